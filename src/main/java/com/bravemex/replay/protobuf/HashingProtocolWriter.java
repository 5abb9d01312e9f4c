package com.bravemex.replay.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class HashingProtocolWriter extends ProtocolWriter {

    public HashingProtocolWriter(ByteBuffer buffer) {
        super(buffer);
    }

    /**
     * Polynomial hash with multiplier 31 over the written bytes, plus 31 times the length. With
     * offset 0 and the single byte 0x05: 31*1+5 = 36, then 36 + 31*1 = 67.
     */
    public int getHash() {
        int limit = buffer.position();
        byte[] array = buffer.array();
        int offset = buffer.arrayOffset();

        int hash = 1;

        for (int i = offset; i < offset + limit; ++i) {
            // & 0xFF reads bytes as unsigned, so 0x80 counts as 128, not -128.
            hash = 31 * hash + (array[i] & 0xFF);
        }

        return hash + 31 * limit;
    }

    private static int hashBytes(int hash, byte[] array, int start, int length) {
        for (int i = start; i < start + length; ++i) {
            hash = 31 * hash + (array[i] & 0xFF);
        }
        return hash;
    }

    /**
     * Computes a hash of the buffer, replacing bitmap IDs at known offsets
     * with their corresponding image hash strings. This produces a content-based
     * hash of the buffer.
     *
     * @param imageHashesByBitmapId map of bitmap IDs to image hash strings
     * @return composite hash of the buffer with bitmap IDs replaced by image hashes
     */
    public int getHash(Map<Integer, String> imageHashesByBitmapId) {
        // Gives exactly the plain getHash() result when there is nothing to substitute.
        if (imageHashesByBitmapId.isEmpty() || getBitmapIdOffsets().isEmpty()) {
            return getHash();
        }

        int limit = buffer.position();
        byte[] array = buffer.array();
        int offset = buffer.arrayOffset();

        List<BitmapIdOffset> sortedOffsets = new ArrayList<>(getBitmapIdOffsets());
        // Regions must be walked left to right; the position check below depends on this order.
        sortedOffsets.sort(Comparator.comparingInt(a -> a.offset));

        List<Replacement> replacements = new ArrayList<>();
        for (BitmapIdOffset entry : sortedOffsets) {
            String hash = imageHashesByBitmapId.get(entry.bitmapId);
            if (hash == null) {
                continue;
            }

            // The fixed 5-byte region at each recorded offset is hashed as the UTF-8 image hash
            // string instead.
            replacements.add(new Replacement(entry.offset, PADDED_VARINT_BYTES, hash.getBytes(StandardCharsets.UTF_8)));
        }

        int hash = 1;
        int effectiveLimit = limit;
        int position = 0;

        for (Replacement r : replacements) {
            // Skips overlapping, empty or out-of-range regions, so no byte is hashed twice and
            // nothing past position is read.
            if (r.offset < position || r.length <= 0 || r.offset + r.length > limit) {
                continue;
            }

            // Hash bytes before this region
            hash = hashBytes(hash, array, offset + position, r.offset - position);
            // Hash the replacement
            hash = hashBytes(hash, r.bytes, 0, r.bytes.length);
            position = r.offset + r.length;
            // Tracks the length of the substituted stream. For example, limit 20 with one 5-byte
            // region replaced by a 64-byte hash gives 79.
            effectiveLimit = effectiveLimit + r.bytes.length - r.length;
        }

        // Hash remaining bytes after the last replacement
        hash = hashBytes(hash, array, offset + position, limit - position);

        return hash + 31 * effectiveLimit;
    }

    private static class Replacement {
        final int offset;
        final int length;
        final byte[] bytes;

        Replacement(int offset, int length, byte[] bytes) {
            this.offset = offset;
            this.length = length;
            this.bytes = bytes;
        }
    }
}
