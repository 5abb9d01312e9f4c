package com.bravemex.replay.protobuf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes protobuf wire format by hand into a heap ByteBuffer. Integers are zigzag varints (as
 * sint32/sint64), floats fixed32, float arrays packed fixed32 and strings UTF-8. A full buffer is
 * an IOException.
 */
public class ProtocolWriter {
    /**
     * Writes the fields of one operation through the given writer.
     */
    public interface Fields {
        void write(ProtocolWriter writer) throws IOException;
    }

    /**
     * Where a bitmap id was written: the offset of its 5 value bytes in the buffer, which
     * HashingProtocolWriter hashes as the bitmap's image hash instead.
     */
    public static class BitmapIdOffset {
        public final int offset;
        public final int bitmapId;

        public BitmapIdOffset(int offset, int bitmapId) {
            this.offset = offset;
            this.bitmapId = bitmapId;
        }
    }

    private static final int WIRE_TYPE_VARINT = 0;
    private static final int WIRE_TYPE_LENGTH_DELIMITED = 2;
    private static final int WIRE_TYPE_FIXED32 = 5;

    /**
     * A varint padded to 5 bytes holds any 32-bit value, so it can be filled in or replaced in
     * place.
     */
    protected static final int PADDED_VARINT_BYTES = 5;

    protected final ByteBuffer buffer;
    private final List<BitmapIdOffset> bitmapIdOffsets = new ArrayList<>();

    public ProtocolWriter(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public void writeField(FlatViewCaptureField field, int value) throws IOException {
        writeInt(field.number, value);
    }

    public void writeField(FlatViewCaptureField field, long value) throws IOException {
        writeLong(field.number, value);
    }

    public void writeField(FlatViewCaptureField field, float value) throws IOException {
        writeFloat(field.number, value);
    }

    public void writeField(FlatViewCaptureField field, float[] values) throws IOException {
        writeFloats(field.number, values);
    }

    public void writeField(FlatViewCaptureField field, String value) throws IOException {
        writeString(field.number, value);
    }

    public void writeField(FlatOperationField field, int value) throws IOException {
        writeInt(field.number, value);
    }

    public void writeField(FlatOperationField field, long value) throws IOException {
        writeLong(field.number, value);
    }

    public void writeField(FlatOperationField field, float value) throws IOException {
        writeFloat(field.number, value);
    }

    public void writeField(FlatOperationField field, float[] values) throws IOException {
        writeFloats(field.number, values);
    }

    public void writeField(FlatOperationField field, String value) throws IOException {
        writeString(field.number, value);
    }

    public void writeRadii(float[] radii) throws IOException {
        writeField(FlatOperationField.radii, radii);
    }

    /**
     * Writes the bitmapId field padded to exactly 5 bytes and remembers where those bytes are.
     */
    public void writeBitmapId(int bitmapId) throws IOException {
        writeTag(FlatOperationField.bitmapId.number, WIRE_TYPE_VARINT);
        int offset = reserve(PADDED_VARINT_BYTES);
        putPaddedVarint(offset, zigzag(bitmapId));
        bitmapIdOffsets.add(new BitmapIdOffset(offset, bitmapId));
    }

    public void captureOperation(OperationType type) throws IOException {
        captureOperation(type, writer -> { });
    }

    /**
     * Writes one operation: its tag, a 5-byte length filled in at the end, its type, then the
     * fields. The fields go through this writer, so the offsets they record are in this buffer.
     */
    public void captureOperation(OperationType type, Fields fields) throws IOException {
        writeTag(FlatViewCaptureField.operation.number, WIRE_TYPE_LENGTH_DELIMITED);
        int lengthOffset = reserve(PADDED_VARINT_BYTES);
        writeField(FlatOperationField.type, type.number);
        fields.write(this);
        putPaddedVarint(lengthOffset, buffer.position() - lengthOffset - PADDED_VARINT_BYTES);
    }

    /**
     * Appends operations written by another writer, with their bitmap id offsets moved to where
     * the bytes land here.
     */
    public void addMessage(byte[] message, List<BitmapIdOffset> offsets) throws IOException {
        int start = buffer.position();
        ensureRemaining(message.length);
        buffer.put(message);
        for (BitmapIdOffset offset : offsets) {
            bitmapIdOffsets.add(new BitmapIdOffset(start + offset.offset, offset.bitmapId));
        }
    }

    public List<BitmapIdOffset> getBitmapIdOffsets() {
        return bitmapIdOffsets;
    }

    /**
     * A copy of the bytes written so far.
     */
    public byte[] asArray() {
        int start = buffer.arrayOffset();
        return Arrays.copyOfRange(buffer.array(), start, start + buffer.position());
    }

    private void writeInt(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, WIRE_TYPE_VARINT);
        writeVarint(zigzag(value) & 0xFFFFFFFFL);
    }

    private void writeLong(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, WIRE_TYPE_VARINT);
        writeVarint((value << 1) ^ (value >> 63));
    }

    private void writeFloat(int fieldNumber, float value) throws IOException {
        writeTag(fieldNumber, WIRE_TYPE_FIXED32);
        writeFixed32(value);
    }

    private void writeFloats(int fieldNumber, float[] values) throws IOException {
        writeTag(fieldNumber, WIRE_TYPE_LENGTH_DELIMITED);
        writeVarint(values.length * 4L);
        for (float value : values) {
            writeFixed32(value);
        }
    }

    private void writeString(int fieldNumber, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeTag(fieldNumber, WIRE_TYPE_LENGTH_DELIMITED);
        writeVarint(bytes.length);
        ensureRemaining(bytes.length);
        buffer.put(bytes);
    }

    private void writeTag(int fieldNumber, int wireType) throws IOException {
        writeVarint((fieldNumber << 3) | wireType);
    }

    /**
     * Unsigned varint: seven bits a byte, lowest first, the high bit set on all but the last.
     */
    private void writeVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            ensureRemaining(1);
            buffer.put((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        ensureRemaining(1);
        buffer.put((byte) value);
    }

    /**
     * Little-endian, whatever the buffer's byte order.
     */
    private void writeFixed32(float value) throws IOException {
        int bits = Float.floatToIntBits(value);
        ensureRemaining(4);
        for (int i = 0; i < 4; i++) {
            buffer.put((byte) (bits >>> (8 * i)));
        }
    }

    /**
     * Skips the given number of bytes, to be filled in later, and returns where they start.
     */
    private int reserve(int length) throws IOException {
        ensureRemaining(length);
        int offset = buffer.position();
        buffer.position(offset + length);
        return offset;
    }

    /**
     * The 32 bits of value as an unsigned varint of exactly 5 bytes: the first four carry the
     * continuation bit even when the rest is zero.
     */
    private void putPaddedVarint(int offset, int value) {
        for (int i = 0; i < PADDED_VARINT_BYTES - 1; i++) {
            buffer.put(offset + i, (byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        buffer.put(offset + PADDED_VARINT_BYTES - 1, (byte) (value & 0x7F));
    }

    private void ensureRemaining(int length) throws IOException {
        if (buffer.remaining() < length) {
            throw new IOException("Buffer full: " + length + " more bytes at " + buffer.position()
                    + " of " + buffer.limit());
        }
    }

    private static int zigzag(int value) {
        return (value << 1) ^ (value >> 31);
    }
}
