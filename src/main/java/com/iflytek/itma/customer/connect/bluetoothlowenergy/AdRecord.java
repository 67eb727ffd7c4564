package com.iflytek.itma.customer.connect.bluetoothlowenergy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One AD structure of an advertisement: its type byte and the data after it.
 */
public class AdRecord {

    private final int type;
    private final byte[] data;

    public AdRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /** Splits a raw scan record (length, type, data; length 0 ends it). */
    public static List<AdRecord> getAdRecord(byte[] scanRecord) {
        List<AdRecord> records = new ArrayList<>();
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            records.add(new AdRecord(scanRecord[i + 1] & 0xFF, Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length)));
            i += length + 1;
        }
        return records;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
