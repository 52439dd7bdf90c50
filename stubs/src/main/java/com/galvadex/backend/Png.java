/*
 * Placeholder pictures of the backend stand-in (see Backend): the logos and program pictures it serves are PNGs of
 * one solid colour, made here.
 */
package com.galvadex.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Makes single-colour PNGs. colour turns a hue and a brightness into packed RGB. solid writes the
 * PNG signature, an IHDR for 8-bit truecolour, one deflated IDAT of identical rows each led by
 * filter byte 0, and an empty IEND.
 */
final class Png {

    private Png() {
    }

    /** An RGB colour (0xRRGGBB) of a hue in degrees, half saturated, at a brightness of 0..1. */
    static int colour(int hue, float brightness) {
        float chroma = brightness * 0.5f;
        float x = chroma * (1 - Math.abs(hue / 60f % 2 - 1));
        float[] rgb = hue < 60 ? new float[]{chroma, x, 0} : hue < 120 ? new float[]{x, chroma, 0}
                : hue < 180 ? new float[]{0, chroma, x} : hue < 240 ? new float[]{0, x, chroma}
                : hue < 300 ? new float[]{x, 0, chroma} : new float[]{chroma, 0, x};
        float m = brightness - chroma;
        int colour = 0;
        for (float channel : rgb) colour = colour << 8 | Math.round((channel + m) * 255);
        return colour;
    }

    static byte[] solid(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) deflater.write(row);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerOut = new DataOutputStream(header);
            headerOut.writeInt(width);
            headerOut.writeInt(height);
            headerOut.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
