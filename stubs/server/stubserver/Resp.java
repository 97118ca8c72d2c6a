// Stand-in for the app's server: an answer, and the envelopes the app's two API generations read.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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

    static Resp of(Object answer) {
        if (answer instanceof Resp) {
            return (Resp) answer;
        }
        if (answer instanceof String || answer instanceof JSONObject || answer instanceof JSONArray) {
            return json(200, answer.toString());
        }
        throw new IllegalArgumentException("stubserver: a handler returned " + answer);
    }

    /** A 16x16 PNG of one colour taken from seed. */
    public static Resp png(int seed) {
        int size = 16;
        byte[] rgb = {(byte) (seed >> 16), (byte) (seed >> 8), (byte) seed};
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(size);
            d.writeInt(size);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return bytes("image/png", png.toByteArray());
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
