// Stand-in for the app's backend: the files it serves (placeholder PNGs made in code, a short tone,
// the update package bytes and the small H5 pages).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    private Media() {}

    /** A solid placeholder whose colour comes from the name; banners and start images get their own shapes. */
    static byte[] png(String name) throws IOException {
        int w = 96, h = 96;
        if (name.contains("banner")) { w = 320; h = 128; }
        else if (name.contains("startup")) { w = 180; h = 320; }
        int c = name.hashCode() * 0x9E3779B1;
        int rgb = 0x404040 | (c & 0xBFBFBF);
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** One second of a 440 Hz tone, 8 kHz 8-bit mono WAV. */
    static byte[] wav() {
        int n = 8000;
        byte[] b = new byte[44 + n];
        String hdr = "RIFF....WAVEfmt ";
        for (int k = 0; k < 16; k++) b[k] = (byte) hdr.charAt(k);
        le(b, 4, 36 + n);
        le(b, 16, 16);
        le(b, 20, 1 | (1 << 16));
        le(b, 24, 8000);
        le(b, 28, 8000);
        le(b, 32, 1 | (8 << 16));
        b[36] = 'd'; b[37] = 'a'; b[38] = 't'; b[39] = 'a';
        le(b, 40, n);
        for (int k = 0; k < n; k++) b[44 + k] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * k / 8000.0));
        return b;
    }

    private static void le(byte[] b, int at, int v) {
        for (int k = 0; k < 4; k++) b[at + k] = (byte) (v >> (8 * k));
    }

    /** The update package: some bytes naming the version. */
    static byte[] update(String version) {
        byte[] head = ("stand-in update package " + version + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[4096];
        for (int k = 0; k < b.length; k++) b[k] = k < head.length ? head[k] : (byte) k;
        return b;
    }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }
}
