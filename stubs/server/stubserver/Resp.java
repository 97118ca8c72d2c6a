// Stand-in for the app's server: an answer, the envelopes the app's two API generations read, and what the routes
// share (an HTML page, a PNG, money and time as the rows keep them).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resp {
    public static final String JSON = "application/json; charset=UTF-8";

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Resp(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Resp json(int status, String text) {
        return new Resp(status, JSON, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Resp bytes(String contentType, byte[] body) {
        return new Resp(200, contentType, body);
    }

    /** Envelope of index.php/WXAPI/...: {"status":status,"msg":msg,"result":result}; a null result is left out. */
    public static JSONObject w(int status, String msg, Object result) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg).putOpt("result", result);
    }

    /** Envelope of mallapi/...: {"code":code,"msg":msg,"result":result}; a null result is left out. */
    public static JSONObject m(String code, String msg, Object result) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).putOpt("result", result);
    }

    /** An HTML page of this title and body. */
    static Resp page(String title, String body) {
        return bytes("text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Money as the rows and answers write it, e.g. "12.50". */
    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** The time as the rows keep it, e.g. "2024-05-01 12:30:00". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static Resp of(Object answer) {
        if (answer instanceof Resp) {
            return (Resp) answer;
        }
        if (answer instanceof String || answer instanceof JSONObject || answer instanceof JSONArray) {
            return json(200, answer.toString());
        }
        throw new IllegalArgumentException("stubserver: a handler returned " + answer);
    }

    /** A 16x16 PNG of one colour taken from seed: each channel in 64..191, a mid-tone that shows on white and black. */
    public static Resp png(int seed) {
        byte[] row = new byte[16 * 3];
        for (int i = 0; i < row.length; i++) {
            row[i] = (byte) (0x40 + (seed >> (16 - 8 * (i % 3)) & 0x7f));
        }
        byte[][] rows = new byte[16][];
        Arrays.fill(rows, row);
        return bytes("image/png", png(2, rows));
    }

    /** A PNG of 8-bit pixels, row by row: colour type 0 (grey, a byte a pixel) or 2 (RGB, three bytes a pixel). */
    static byte[] png(int colourType, byte[][] rows) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (byte[] row : rows) {
                    z.write(0);
                    z.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(rows[0].length / (colourType == 2 ? 3 : 1));
            d.writeInt(rows.length);
            d.write(new byte[]{8, (byte) colourType, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(png);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
