package com.iflytek.pushclient.core.connection.frame;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads one frame: a type byte, the body length as a 4-byte big-endian int, then the body. */
public class FrameReader {

    public static Frame read(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        int type = din.readUnsignedByte();
        int length = din.readInt();
        if (length < 0) {
            throw new IOException("bad frame length " + length);
        }
        byte[] body = new byte[length];
        din.readFully(body);
        return new Frame(type, body);
    }
}
