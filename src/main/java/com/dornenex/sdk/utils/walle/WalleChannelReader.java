/*
 * Finds the ZIP end-of-central-directory record at the file's end, takes the central directory's
 * offset from it, reads the signing block that ends just before that offset, and walks its pairs
 * for CHANNEL_ID. The matching value is parsed as JSON into a map; any format mismatch, IO error
 * or JSON error gives null, the same as a missing pair. Each call reopens and rescans the
 * installed APK, and nothing is cached.
 */
package com.dornenex.sdk.utils.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel values that the packing tool writes into the installed APK: a JSON object of
 * strings, stored as one id-value pair of the APK Signing Block (the block of signature scheme v2
 * that sits just before the ZIP central directory). An APK without that pair gives null.
 */
public class WalleChannelReader {

    /** Id of the pair that holds the channel JSON. */
    private static final int CHANNEL_ID = 0x71777777;
    /** "APK Sig Block 42", read as two little-endian longs. */
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    public static String get(Context context, String key) {
        Map<String, String> map = getChannelInfoMap(context);
        return map == null ? null : map.get(key);
    }

    public static Map<String, String> getChannelInfoMap(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            byte[] value = findPair(file.getChannel(), CHANNEL_ID);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The value of the signing block's pair with that id, or null. */
    private static byte[] findPair(FileChannel apk, int id) throws IOException {
        long centralDir = centralDirectoryOffset(apk);
        // The smallest possible block is 32 bytes: its leading size field plus the 24-byte footer.
        if (centralDir < 32) {
            return null;
        }
        // The block ends with its size (uint64) and the magic, right before the central directory.
        ByteBuffer footer = read(apk, centralDir - 24, 24);
        long blockSize = footer.getLong();
        if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI
                || blockSize < 24 || blockSize > centralDir - 8 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        // E.g. centralDir 10000 and blockSize 4000 give start 5992; the pairs then fill bytes 6000
        // to 9975 and the footer starts at 9976.
        long start = centralDir - blockSize - 8;
        // The leading size must repeat the footer's size, otherwise this is not a signing block.
        if (read(apk, start, 8).getLong() != blockSize) {
            return null;
        }
        // Pairs: uint64 length, then a uint32 id and length - 4 bytes of value.
        ByteBuffer pairs = read(apk, start + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            // length counts the 4-byte id, so a value under 4 or one past the buffer means a
            // broken block.
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (pairId == id) {
                return value;
            }
        }
        return null;
    }

    /** Finds the ZIP end-of-central-directory record (it may be followed by a comment). */
    private static long centralDirectoryOffset(FileChannel apk) throws IOException {
        long size = apk.size();
        if (size < EOCD_SIZE) {
            return -1;
        }
        // The record is 22 bytes plus a comment of at most 0xFFFF bytes, so only that tail is
        // searched, backwards from the last place it could start.
        int tail = (int) Math.min(size, EOCD_SIZE + 0xFFFF);
        ByteBuffer buf = read(apk, size - tail, tail);
        for (int pos = tail - EOCD_SIZE; pos >= 0; pos--) {
            if (buf.getInt(pos) == EOCD_SIGNATURE
                    && (buf.getShort(pos + 20) & 0xFFFF) == tail - pos - EOCD_SIZE) {
                // The uint32 offset is masked so a set high bit does not make it negative.
                return buf.getInt(pos + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(FileChannel apk, long position, int length) throws IOException {
        // ZIP and signing-block fields are little-endian.
        ByteBuffer buf = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            // A positional read may return fewer bytes than asked, so it loops until the buffer is
            // full; -1 means the file ended early.
            if (apk.read(buf, position + buf.position()) < 0) {
                throw new IOException("short APK");
            }
        }
        buf.flip();
        return buf;
    }
}
