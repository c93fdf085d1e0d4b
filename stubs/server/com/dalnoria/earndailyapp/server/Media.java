// The backend replacement's own placeholder media and pages (part of the replacement server, not the
// app): solid-colour PNGs, short video byte blobs, an apk-like update file and the plain HTML help /
// privacy / terms / content-policy pages.
package com.dalnoria.earndailyapp.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    static final int[] PALETTE = {0xE53935, 0x8E24AA, 0x3949AB, 0x039BE5, 0x00897B, 0x7CB342, 0xFDD835, 0xFB8C00,
            0x6D4C41, 0x546E7A, 0xD81B60, 0x5E35B1, 0x1E88E5, 0x00ACC1, 0x43A047, 0xC0CA33, 0xFFB300, 0xF4511E};

    private Media() {
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A short byte blob with an MP4 file-type box; the player stand-in only reads it to the end. */
    static byte[] clip(int seed) {
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 8, 0, 'f', 'r', 'e', 'e'};
        byte[] clip = java.util.Arrays.copyOf(head, 24 + 2048);
        for (int i = head.length; i < clip.length; i++) {
            clip[i] = (byte) (seed + i);
        }
        return clip;
    }

    /** A small apk-like zip (a manifest entry naming the app's package) for the app's update download. */
    static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.dalnoria.earndailyapp\" />".getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String page(String name) {
        String title;
        String body;
        switch (name) {
            case "help":
                title = "Help center";
                body = "<p>Watch videos, share them and check in every day to earn points. Points turn into money "
                        + "in the wallet and can be redeemed by PayTM or PayPal.</p>"
                        + "<p>Write to <a href=\"mailto:support@example.com\">support@example.com</a>, call "
                        + "<a href=\"tel:+910000000000\">+91 00000 00000</a> or "
                        + "<a href=\"whatsapp://send?phone=910000000000\">message us on WhatsApp</a>.</p>";
                break;
            case "privacy":
                title = "Privacy policy";
                body = "<p>We keep your name, email, mobile number and profile picture to run your account, and "
                        + "the videos you upload, like and watch to build your feed. We do not sell them.</p>";
                break;
            case "terms":
                title = "Terms and conditions";
                body = "<p>Points are earned once per bonus. Redeeming needs at least the method's minimum points. "
                        + "Accounts that abuse bonuses may be closed.</p>";
                break;
            case "content-policy":
                title = "Content policy";
                body = "<p>Upload only videos you made or may share. No violence, hate, nudity or spam. Uploads "
                        + "stay pending until they are reviewed.</p>";
                break;
            default:
                return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
