// Stand-in for the OCR service that AppImageRecognizeActivity reaches over a raw socket (code default
// 172.16.2.114:7000, setting itma.ocr.host / itma.ocr.port): a small TCP server on 127.0.0.1 speaking the same
// protocol. Its "recognition" is computed from the picture it gets (size and main colour), not the real service.
package standin.ocr;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Request: "__OCRHeadFlags__", the JSON length and the image length as 16-char decimal fields, the JSON
 * {action OCRofflineRec, lang chinese|english, imgType jpg, ...}, then the image bytes. Reply: "__OCRHeadFlags__",
 * the body length (in chars) NUL-padded to 16 chars, a 16-char status field ("0" NUL-padded), then the body JSON:
 * {"ansInUtf8": text} or {"errCode": n, "errStrInUtf8": why}, in ASCII (other characters as JSON escapes).
 */
public class OcrServer {
    private static final String FLAG = "__OCRHeadFlags__";
    private static final String[][] COLOURS = {
            {"000000", "black", "黑色"}, {"FFFFFF", "white", "白色"}, {"FF0000", "red", "红色"}, {"00FF00", "green", "绿色"},
            {"0000FF", "blue", "蓝色"}, {"FFFF00", "yellow", "黄色"}, {"808080", "grey", "灰色"}, {"FFA500", "orange", "橙色"}};

    private final ServerSocket server;
    /** The language and image size of the last request, and the number of requests served. */
    public volatile String lastLang;
    public volatile int lastImageBytes;
    public volatile int requests;

    private OcrServer(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "ocr-standin");
        t.setDaemon(true);
        t.start();
    }

    public static OcrServer start(int port) throws IOException {
        return new OcrServer(port);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                serve(s);
            } catch (IOException e) {
                // a client that went away, or the server closed
            }
        }
    }

    private void serve(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] head = new byte[48];
        in.readFully(head);
        String h = new String(head, StandardCharsets.US_ASCII);
        String body;
        if (!h.startsWith(FLAG)) {
            body = error(1, "bad header");
        } else {
            byte[] json = new byte[Integer.parseInt(h.substring(16, 32).trim())];
            byte[] image = new byte[Integer.parseInt(h.substring(32, 48).trim())];
            in.readFully(json);
            in.readFully(image);
            JsonObject req = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            lastLang = req.get("lang").getAsString();
            lastImageBytes = image.length;
            requests++;
            body = "OCRofflineRec".equals(req.get("action").getAsString()) ? recognize(image, "chinese".equals(lastLang))
                    : error(3, "unknown action");
        }
        StringBuilder ascii = new StringBuilder();
        for (char c : body.toCharArray()) {
            ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        OutputStream out = s.getOutputStream();
        out.write((FLAG + field(ascii.length()) + field(0) + ascii).getBytes(StandardCharsets.US_ASCII));
        out.flush();
        s.shutdownOutput();
        while (in.read() != -1) {
            // until the app closes its side
        }
    }

    private static String field(int n) {
        StringBuilder sb = new StringBuilder(Integer.toString(n));
        while (sb.length() < 16) sb.append('\0');
        return sb.toString();
    }

    private static String error(int code, String why) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errStrInUtf8", why);
        return o.toString();
    }

    /** "red picture 320 x 240" / "红色图片 320×240": the picture's main colour (nearest named one) and its size. */
    private static String recognize(byte[] image, boolean chinese) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        if (img == null) {
            return error(2, "not a picture");
        }
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < img.getHeight(); y += 2) {
            for (int x = 0; x < img.getWidth(); x += 2, n++) {
                int p = img.getRGB(x, y);
                r += p >> 16 & 0xff;
                g += p >> 8 & 0xff;
                b += p & 0xff;
            }
        }
        String[] best = COLOURS[0];
        long bestD = Long.MAX_VALUE;
        for (String[] c : COLOURS) {
            int v = Integer.parseInt(c[0], 16);
            long dr = r / n - (v >> 16), dg = g / n - (v >> 8 & 0xff), db = b / n - (v & 0xff);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ansInUtf8", chinese ? best[2] + "图片 " + img.getWidth() + "×" + img.getHeight()
                : best[1] + " picture " + img.getWidth() + " x " + img.getHeight());
        return o.toString();
    }
}
