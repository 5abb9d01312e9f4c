/*
 * Records one view's own drawing once, in the constructor, as a byte array of protobuf operations
 * plus the offsets of the bitmap ids written into it. The redaction mode picks the path: Block
 * records nothing; Allow on a hardware-accelerated view draws into a pooled scratch bitmap and
 * records it as a single DRAW_BITMAP; any other case replays background, onDraw and foreground
 * through RecordingCanvas, which writes each canvas call as an operation. Both drawing paths share
 * drawView and the static capture helpers. A cache can later ask isRenderingStale whether the
 * stored bytes still fit the view.
 */
package com.bravemex.replay.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bravemex.RedactionMode;
import com.bravemex.replay.bitmaps.BitmapPool;
import com.bravemex.replay.bitmaps.IBitmapRecorder;
import com.bravemex.replay.protobuf.ByteBufferPool;
import com.bravemex.replay.protobuf.FlatOperationField;
import com.bravemex.replay.protobuf.OperationType;
import com.bravemex.replay.protobuf.ProtocolWriter;
import com.bravemex.replay.protobuf.ProtocolWriter.BitmapIdOffset;
import com.bravemex.replay.support.ViewUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A view's own drawing (background, onDraw, foreground; never its children), recorded at
 * construction on the main thread.
 */
public class AndroidCanvasRendering extends CanvasRendering {
    /**
     * View.onDraw is protected; invoking it through View.class still reaches a subclass override.
     */
    private static final Method ON_DRAW = findOnDraw();

    /**
     * Weak, so the rendering cache does not keep detached views alive.
     */
    private final WeakReference<View> viewRef;
    /**
     * Size at recording time; it sets the scratch bitmap size and is compared again in
     * isRenderingStale.
     */
    private final int width;
    private final int height;
    /**
     * Kept as given by the cache.
     */
    private final boolean rootIsDirty;
    /**
     * The recorded operations; with Block no operation was captured into the writer.
     */
    private final byte[] protobuf;
    /**
     * Filled once, inside the constructor's lambda, from the same writer that produced protobuf,
     * so the offsets match those bytes.
     */
    private final List<BitmapIdOffset> bitmapIdOffsets = new ArrayList<>();

    /**
     * Block records nothing. A view with a layer in Allow mode is drawn into a pooled bitmap and
     * recorded as one DRAW_BITMAP; otherwise each canvas call is recorded as an operation.
     */
    public AndroidCanvasRendering(View view, BitmapPool bitmapPool, ByteBufferPool byteBufferPool,
                                  IBitmapRecorder bitmapRecorder, FontFamilyLocator fontFamilyLocator,
                                  RedactionMode redactionMode, boolean rootIsDirty) {
        this.viewRef = new WeakReference<>(view);
        this.width = view.getWidth();
        this.height = view.getHeight();
        this.rootIsDirty = rootIsDirty;
        // The lambda's return value becomes protobuf; everything read from the writer is taken
        // before the lambda returns.
        this.protobuf = byteBufferPool.using(ByteBufferPool.SizeClass.LARGE, buffer -> {
            ProtocolWriter writer = new ProtocolWriter(buffer);
            // Only Allow combined with acceleration takes the pixel path; Allow without
            // acceleration, RedactText and RemoveText all go through RecordingCanvas, so text can
            // still be masked or dropped there.
            if (redactionMode == RedactionMode.Allow && ViewUtil.isAccelerated(view)) {
                recordAsBitmap(view, writer, bitmapPool, bitmapRecorder);
            } else if (redactionMode != RedactionMode.Block) {
                drawView(view, new RecordingCanvas(
                        view, writer, bitmapRecorder, fontFamilyLocator, redactionMode));
            }
            // Must run after drawing, since the writer gains an offset for each bitmap id it
            // writes.
            bitmapIdOffsets.addAll(writer.getBitmapIdOffsets());
            return writer.asArray();
        });
    }

    @Override
    public byte[] getProtobuf() {
        return protobuf;
    }

    @Override
    public List<BitmapIdOffset> getBitmapIdOffsets() {
        return bitmapIdOffsets;
    }

    /**
     * Stale when the view is dirty, gone, or no longer the size recorded.
     */
    public boolean isRenderingStale(boolean dirty) {
        View view = viewRef.get();
        // For example, recorded at 100x50 and now 120x50 gives stale even when not dirty; a view
        // already collected also counts as stale.
        return dirty || view == null || view.getWidth() != width || view.getHeight() != height;
    }

    /**
     * The bitmap shows what the view shows at its scroll offset, and is placed there, because
     * the node translates by minus the scroll before the rendering.
     */
    private void recordAsBitmap(View view, ProtocolWriter writer, BitmapPool bitmapPool,
                                IBitmapRecorder bitmapRecorder) {
        // A bitmap cannot be created with a zero or negative side, so an empty view records
        // nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        int scrollX = view.getScrollX();
        int scrollY = view.getScrollY();
        bitmapPool.using(width, height, bitmap -> {
            Canvas canvas = new Canvas(bitmap);
            // Shifts the content so the visible part lands at the bitmap's origin; with scrollY
            // 200, content row 200 becomes bitmap row 0.
            canvas.translate(-scrollX, -scrollY);
            drawView(view, canvas);
            // The recorder copies the pixels, so the bitmap can go back to the pool.
            int bitmapId = bitmapRecorder.recordBitmap(bitmap);
            // The destination sits at the scroll offset; scroll (0, 200) on a 100x50 view gives
            // (0, 200, 100, 250).
            captureBitmap(writer, bitmapId, scrollX, scrollY, scrollX + width, scrollY + height);
            return null;
        });
    }

    /**
     * As View.draw does for the view itself: the background at the scroll offset, onDraw, then
     * the foreground.
     */
    private static void drawView(View view, Canvas canvas) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setBounds(0, 0, view.getWidth(), view.getHeight());
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            // The bitwise or is zero only when both offsets are zero, which skips the translate
            // pair.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                // Shifting by the scroll keeps the background fixed to the view's frame while the
                // content scrolls; the reverse shift afterwards leaves onDraw with the matrix it
                // was given.
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }
        try {
            // Exceptions thrown by onDraw itself arrive as InvocationTargetException, a
            // ReflectiveOperationException, so they also become IllegalStateException.
            ON_DRAW.invoke(view, canvas);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to draw " + view.getClass().getName(), e);
        }
        // Public, so it is called directly rather than through reflection.
        view.onDrawForeground(canvas);
    }

    private static Method findOnDraw() {
        try {
            // Looked up once when the class loads; a failure here makes the class unusable.
            Method onDraw = View.class.getDeclaredMethod("onDraw", Canvas.class);
            onDraw.setAccessible(true);
            return onDraw;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Canvas calls cannot throw IOException, so a full buffer fails the recording unchecked.
     */
    private static void capture(ProtocolWriter writer, OperationType type,
                                ProtocolWriter.Fields fields) {
        try {
            writer.captureOperation(type, fields);
        } catch (IOException e) {
            // The unchecked exception escapes the canvas call and the constructor's recording.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * NO_BITMAP_ID leaves the bitmapId field out; the destination is still written.
     */
    private static void captureBitmap(ProtocolWriter writer, int bitmapId,
                                      float left, float top, float right, float bottom) {
        capture(writer, OperationType.DRAW_BITMAP, w -> {
            // The operation is written in both cases, so the destination box is kept even without
            // an image.
            if (bitmapId != IBitmapRecorder.NO_BITMAP_ID) {
                w.writeBitmapId(bitmapId);
            }
            writeBounds(w, left, top, right, bottom);
        });
    }

    private static void writeBounds(ProtocolWriter w, float left, float top, float right,
                                    float bottom) throws IOException {
        // Shared by bitmaps, clips, shapes and round rects; always the four sides in this order.
        w.writeField(FlatOperationField.left, left);
        w.writeField(FlatOperationField.top, top);
        w.writeField(FlatOperationField.right, right);
        w.writeField(FlatOperationField.bottom, bottom);
    }

    /**
     * Each character but whitespace becomes '*', so the text keeps its length and word breaks.
     */
    private static String redact(String text) {
        // For example "ab c" becomes "** *".
        StringBuilder redacted = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            redacted.append(Character.isWhitespace(c) ? c : '*');
        }
        return redacted.toString();
    }

    /**
     * Writes each call as an operation. Saves, restores, transforms and clips also reach super, so
     * the view's code sees a real save count and matrix; draw calls do not. It has no pixels.
     */
    private static class RecordingCanvas extends Canvas {
        private final ProtocolWriter writer;
        private final IBitmapRecorder bitmapRecorder;
        private final FontFamilyLocator fontFamilyLocator;
        private final RedactionMode redactionMode;
        /**
         * The part of the view on screen, in its own (scrolled) coordinates.
         */
        private final RectF visibleArea;
        /**
         * Save counts returned by recorded saves, newest first. A layer save (saveLayer) is not
         * recorded, so its restore must not be either, or the operations lose their balance.
         */
        private final ArrayDeque<Integer> recordedSaves = new ArrayDeque<>();

        RecordingCanvas(View view, ProtocolWriter writer, IBitmapRecorder bitmapRecorder,
                        FontFamilyLocator fontFamilyLocator, RedactionMode redactionMode) {
            this.writer = writer;
            this.bitmapRecorder = bitmapRecorder;
            this.fontFamilyLocator = fontFamilyLocator;
            this.redactionMode = redactionMode;
            // Scroll (0, 200) on a 100x50 view gives (0, 200, 100, 250), matching what
            // recordAsBitmap places on screen.
            this.visibleArea = new RectF(view.getScrollX(), view.getScrollY(),
                    view.getScrollX() + view.getWidth(), view.getScrollY() + view.getHeight());
        }

        @Override
        public int save() {
            // super.save returns the count before the save, the value restoreToCount takes to undo
            // it; that is what gets pushed.
            return recordSave(super.save());
        }

        /**
         * RippleDrawable saves with flags.
         */
        @Override
        public int save(int saveFlags) {
            return recordSave(super.save(saveFlags));
        }

        @Override
        public void restore() {
            // Computed before super.restore changes the count. After a save from count 1,
            // getSaveCount is 2, so this passes 1 and pops the recorded save of 1; after an
            // unrecorded saveLayer on top, it passes 2 and pops nothing.
            recordRestores(getSaveCount() - 1);
            super.restore();
        }

        @Override
        public void restoreToCount(int saveCount) {
            // restoreToCount(1) pops every recorded save whose count is 1 or more, one RESTORE
            // each.
            recordRestores(saveCount);
            super.restoreToCount(saveCount);
        }

        @Override
        public void translate(float dx, float dy) {
            // The offsets go in x0 and y0; super also gets the call so getMatrix, used by
            // getClipBounds, includes it.
            capture(writer, OperationType.TRANSLATE, w -> {
                w.writeField(FlatOperationField.x0, dx);
                w.writeField(FlatOperationField.y0, dy);
            });
            super.translate(dx, dy);
        }

        @Override
        public void scale(float sx, float sy) {
            // Scale and rotate are both written as CONCAT; scale(2, 3) gives values 2,0,0, 0,3,0,
            // 0,0,1.
            Matrix matrix = new Matrix();
            matrix.setScale(sx, sy);
            recordConcat(matrix);
            super.scale(sx, sy);
        }

        @Override
        public void rotate(float degrees) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            recordConcat(matrix);
            super.rotate(degrees);
        }

        @Override
        public void concat(Matrix matrix) {
            // A null matrix is the identity.
            if (matrix != null) {
                recordConcat(matrix);
            }
            // super still gets a null matrix.
            super.concat(matrix);
        }

        @Override
        public boolean clipRect(Rect rect) {
            // Recorded in the coordinates current at the call; no intersection with earlier clips
            // happens here.
            recordClip(rect.left, rect.top, rect.right, rect.bottom);
            return super.clipRect(rect);
        }

        @Override
        public boolean clipRect(float left, float top, float right, float bottom) {
            recordClip(left, top, right, bottom);
            return super.clipRect(left, top, right, bottom);
        }

        @Override
        public boolean clipRect(int left, int top, int right, int bottom) {
            recordClip(left, top, right, bottom);
            return super.clipRect(left, top, right, bottom);
        }

        /**
         * Without pixels the canvas clip is empty, and Layout would draw no line: the view's
         * visible area, in the current coordinates, stands for it.
         */
        @Override
        public boolean getClipBounds(Rect bounds) {
            Matrix inverse = new Matrix();
            // A non-invertible matrix, such as a zero scale, reports an empty clip.
            if (!getMatrix().invert(inverse)) {
                return false;
            }
            RectF clip = new RectF(visibleArea);
            // After translate(10, 0), visibleArea (0, 200, 100, 250) maps to (-10, 200, 90, 250).
            inverse.mapRect(clip);
            if (bounds != null) {
                clip.roundOut(bounds);
            }
            // The emptiness test uses the unrounded rect, so it does not depend on whether bounds
            // was given.
            return !clip.isEmpty();
        }

        @Override
        public void drawColor(int color) {
            recordColor(color);
        }

        @Override
        public void drawColor(int color, PorterDuff.Mode mode) {
            // The mode is not recorded, only the color.
            recordColor(color);
        }

        @Override
        public void drawPaint(Paint paint) {
            // Only the paint's color is written, as a DRAW_COLOR.
            recordColor(paint.getColor());
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // Rects and ovals keep the bounds and the paint color; other paint settings are not
            // written.
            recordShape(OperationType.DRAW_RECT, rect.left, rect.top, rect.right, rect.bottom, paint);
        }

        @Override
        public void drawRect(Rect rect, Paint paint) {
            recordShape(OperationType.DRAW_RECT, rect.left, rect.top, rect.right, rect.bottom, paint);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            recordShape(OperationType.DRAW_RECT, left, top, right, bottom, paint);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, paint);
        }

        @Override
        public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry,
                                  Paint paint) {
            capture(writer, OperationType.DRAW_ROUND_RECT, w -> {
                writeBounds(w, left, top, right, bottom);
                // The two corner radii go as one two-value array, rx then ry.
                w.writeRadii(new float[]{rx, ry});
                w.writeField(FlatOperationField.color, paint.getColor());
            });
        }

        @Override
        public void drawOval(RectF oval, Paint paint) {
            recordShape(OperationType.DRAW_OVAL, oval.left, oval.top, oval.right, oval.bottom, paint);
        }

        @Override
        public void drawOval(float left, float top, float right, float bottom, Paint paint) {
            recordShape(OperationType.DRAW_OVAL, left, top, right, bottom, paint);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // The circle's bounding square; center (50, 50) with radius 10 gives (40, 40, 60, 60).
            recordShape(OperationType.DRAW_OVAL,
                    cx - radius, cy - radius, cx + radius, cy + radius, paint);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            recordText(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            recordText(text, x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            // end is exclusive, so start 2 and end 5 record three characters.
            recordText(text.substring(start, end), x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            recordText(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                                float x, float y, boolean isRtl, Paint paint) {
            // Only the drawn range is kept; context and direction are dropped.
            recordText(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                                float x, float y, boolean isRtl, Paint paint) {
            recordText(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // The destination is the bitmap's own size placed at left, top.
            captureBitmap(writer, bitmapRecorder.recordBitmap(bitmap),
                    left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            // src goes to the recorder along with the bitmap; dst alone sets where it is drawn.
            captureBitmap(writer, bitmapRecorder.recordBitmap(bitmap, src),
                    dst.left, dst.top, dst.right, dst.bottom);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            captureBitmap(writer, bitmapRecorder.recordBitmap(bitmap, src),
                    dst.left, dst.top, dst.right, dst.bottom);
        }

        /**
         * The destination is the bitmap's bounds mapped through the matrix.
         */
        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            RectF dst = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // mapRect gives the axis-aligned box of the mapped corners, so a 90-degree rotation of
            // a 100x50 bitmap yields a 50x100 box.
            matrix.mapRect(dst);
            captureBitmap(writer, bitmapRecorder.recordBitmap(bitmap),
                    dst.left, dst.top, dst.right, dst.bottom);
        }

        @Override
        public void drawPicture(Picture picture) {
            // Without a destination the picture is placed at the origin at its own size.
            captureBitmap(writer, bitmapRecorder.recordPicture(picture),
                    0, 0, picture.getWidth(), picture.getHeight());
        }

        @Override
        public void drawPicture(Picture picture, RectF dst) {
            captureBitmap(writer, bitmapRecorder.recordPicture(picture),
                    dst.left, dst.top, dst.right, dst.bottom);
        }

        @Override
        public void drawPicture(Picture picture, Rect dst) {
            captureBitmap(writer, bitmapRecorder.recordPicture(picture),
                    dst.left, dst.top, dst.right, dst.bottom);
        }

        private int recordSave(int saveCount) {
            // Pushed before the SAVE is written, so recordRestores sees it even if later
            // operations fail.
            recordedSaves.push(saveCount);
            capture(writer, OperationType.SAVE, w -> { });
            return saveCount;
        }

        /**
         * One RESTORE for each recorded save that restoring to this count undoes.
         */
        private void recordRestores(int saveCount) {
            // The deque is newest first, so popping stops at the first save made below saveCount.
            while (!recordedSaves.isEmpty() && recordedSaves.peek() >= saveCount) {
                recordedSaves.pop();
                capture(writer, OperationType.RESTORE, w -> { });
            }
        }

        /**
         * The nine values of the 3x3 matrix.
         */
        private void recordConcat(Matrix matrix) {
            float[] values = new float[9];
            // getValues fills the nine entries row by row, with the translation in the third and
            // sixth.
            matrix.getValues(values);
            capture(writer, OperationType.CONCAT, w -> w.writeField(FlatOperationField.pts, values));
        }

        private void recordClip(float left, float top, float right, float bottom) {
            capture(writer, OperationType.CLIP_RECT, w -> writeBounds(w, left, top, right, bottom));
        }

        private void recordColor(int color) {
            capture(writer, OperationType.DRAW_COLOR, w -> w.writeField(FlatOperationField.color, color));
        }

        private void recordShape(OperationType type, float left, float top, float right, float bottom,
                                 Paint paint) {
            capture(writer, type, w -> {
                writeBounds(w, left, top, right, bottom);
                w.writeField(FlatOperationField.color, paint.getColor());
            });
        }

        /**
         * RemoveText records no text; RedactText masks it. A null typeface is Typeface.DEFAULT.
         */
        private void recordText(String text, float x, float y, Paint paint) {
            if (redactionMode == RedactionMode.RemoveText) {
                return;
            }
            // Any other mode that reaches here, such as Allow on an unaccelerated view, keeps the
            // text as drawn.
            String recorded = redactionMode == RedactionMode.RedactText ? redact(text) : text;
            Typeface typeface = paint.getTypeface() != null ? paint.getTypeface() : Typeface.DEFAULT;
            capture(writer, OperationType.DRAW_TEXT, w -> {
                w.writeField(FlatOperationField.text, recorded);
                w.writeField(FlatOperationField.x0, x);
                w.writeField(FlatOperationField.y0, y);
                w.writeField(FlatOperationField.color, paint.getColor());
                w.writeField(FlatOperationField.textSize, paint.getTextSize());
                // The locator turns the typeface into the family name written with the text.
                w.writeField(FlatOperationField.fontFamily, fontFamilyLocator.getFontFamily(typeface));
            });
        }
    }
}
