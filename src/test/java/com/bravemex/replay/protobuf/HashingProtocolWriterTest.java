/*
 * Checks that HashingProtocolWriter hashes a frame so that each bitmap id region counts as its
 * image hash. The output still parses as FlatViewCapture protobuf, and addMessage moves recorded
 * bitmap id offsets to their place in the frame. getHash() covers the raw bytes, while
 * getHash(map) swaps each mapped id's 5 bytes for the hash string. Two frames that differ only in
 * bitmap id hash alike once both ids map to one image. A full buffer throws.
 */
package com.bravemex.replay.protobuf;

import static com.bravemex.replay.ReplayTestSupport.operations;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.bravemex.replay.ReplayTestSupport.Op;
import com.google.protobuf.ByteString;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class HashingProtocolWriterTest {
    /**
     * 206 characters, over 127, so the OPEN_VIEW text's length prefix needs more than one varint
     * byte.
     */
    private static final String CLASS_NAME = "a.Long" + "View".repeat(50);

    /** The hash of a byte stream as HashingProtocolWriter defines it. */
    private static int hash(byte[] bytes) {
        // Each byte is added unsigned, then 31 times the length; e.g. {1} gives 31*1+1 = 32, plus
        // 31*1, so 63.
        int hash = 1;
        for (byte b : bytes) {
            hash = 31 * hash + (b & 0xFF);
        }
        return hash + 31 * bytes.length;
    }

    /** A frame as CanvasReplay writes it: a view, then its rendering written apart and added. */
    private static HashingProtocolWriter frame(int bitmapId) throws IOException {
        // The rendering goes into its own buffer through a plain ProtocolWriter, so its bitmap id
        // offsets are relative to that buffer until addMessage.
        ProtocolWriter rendering = new ProtocolWriter(ByteBuffer.allocate(64));
        rendering.captureOperation(OperationType.DRAW_BITMAP, w -> {
            w.writeBitmapId(bitmapId);
            // A field after the bitmap id, so the id region sits inside the operation rather than
            // at its end.
            w.writeField(FlatOperationField.right, 8f);
        });
        HashingProtocolWriter writer = new HashingProtocolWriter(ByteBuffer.allocate(512));
        writer.writeField(FlatViewCaptureField.width, 320);
        writer.captureOperation(OperationType.OPEN_VIEW, w -> w.writeField(FlatOperationField.text, CLASS_NAME));
        // Appends the rendering bytes along with its offsets, moved by the writer's current
        // position.
        writer.addMessage(rendering.asArray(), rendering.getBitmapIdOffsets());
        return writer;
    }

    @Test
    public void bitmapIdRegionIsHashedAsItsImageHash() throws IOException {
        HashingProtocolWriter first = frame(1);
        HashingProtocolWriter second = frame(300);
        byte[] bytes = first.asArray();

        // Padded lengths, also one over 127, and the bitmap id read back as protobuf.
        List<Op> ops = operations(ByteString.copyFrom(bytes));
        // DRAW_BITMAP has no text and viewId 0, so it prints bare.
        assertEquals("[OPEN_VIEW " + CLASS_NAME + ", DRAW_BITMAP]", ops.toString());
        assertEquals(1, ops.get(1).bitmapId);
        assertEquals(300, operations(ByteString.copyFrom(second.asArray())).get(1).bitmapId);

        // The recorded region, shifted by addMessage, is the 5-byte zigzag varint after its tag.
        int offset = first.getBitmapIdOffsets().get(0).offset;
        // The byte before the region is the bitmapId tag with wire type 0, a varint.
        assertEquals(FlatOperationField.bitmapId.number << 3, bytes[offset - 1]);
        // Id 1 zigzags to 2, padded to a fixed 5 bytes with continuation bits, so id 300 takes the
        // same width.
        assertArrayEquals(new byte[]{(byte) 0x82, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0},
                java.util.Arrays.copyOfRange(bytes, offset, offset + 5));

        assertEquals(hash(bytes), first.getHash());
        // An empty map leaves every region as bytes, matching getHash().
        assertEquals(first.getHash(), first.getHash(Map.of()));
        assertNotEquals(first.getHash(), second.getHash());

        String image = "ab".repeat(32);
        ByteArrayOutputStream substituted = new ByteArrayOutputStream();
        substituted.write(bytes, 0, offset);
        substituted.write(image.getBytes(StandardCharsets.UTF_8));
        substituted.write(bytes, offset + 5, bytes.length - offset - 5);
        // The 5 id bytes are replaced by the 64-byte UTF-8 hash text, and the length term uses the
        // substituted length.
        assertEquals(hash(substituted.toByteArray()), first.getHash(Map.of(1, image)));
        // With one image hash mapped, ids 1 and 300 give equal hashes, since only their replaced
        // regions differed.
        assertEquals(first.getHash(Map.of(1, image)), second.getHash(Map.of(300, image)));
        assertNotEquals(first.getHash(Map.of(1, image)), first.getHash(Map.of(1, "cd".repeat(32))));

        // A 4-byte buffer can't hold the tag, length and "full", so writing throws IOException.
        assertThrows(IOException.class,
                () -> new ProtocolWriter(ByteBuffer.allocate(4)).writeField(FlatOperationField.text, "full"));
    }
}
