/*
 * Turns bitmaps and pictures into integer ids for a replay frame, along one of two paths fixed at
 * construction. Without the pixel buffer pool, each bitmap is hashed from sampled pixels. A hash
 * seen before reuses its id, and a new hash gets a fresh id plus a cropped, scaled, read-only copy
 * that is collected in the frame map. With the pool, raw pixels are copied into a pooled buffer
 * and queued as a pending capture with a fresh id, or the estimated byte count is listed as
 * skipped when the bitmap is oversized. Immutable bitmaps, pictures and hardware copies are
 * memoized in weak maps, and the three getters drain their per-frame collections on each call.
 */
package com.bravemex.replay.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Build;

import com.bravemex.core.BraveMexCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bitmap recorder that caches recorded ids.
 *
 * <p>Deduplicates bitmaps by sampled pixel hash, prepares bitmaps for storage (cropping, scaling,
 * config conversion), and can instead queue raw pixel copies into a pooled buffer.
 */
public class CachingBitmapRecorder implements IBitmapRecorder {
  /**
   * Longest side, in pixels, that a stored bitmap may have; prepareBitmap scales larger ones down
   * and keeps the aspect ratio.
   */
  private static final int MAX_BITMAP_DIMENSION = 1024;

  /**
   * Next id to hand out, shared by the hash path and the pool path. It starts at 1 so the first id
   * differs from NO_BITMAP_ID (0), and reset sets it back to 1.
   */
  private int nextBitmapId = 1;

  /**
   * Ids already returned for immutable bitmaps, keyed first by source bitmap and then by crop
   * rect, with a null key for the full bitmap. Weak keys let entries go once the bitmap is
   * unreachable.
   */
  private final WeakHashMap<Bitmap, Map<Rect, Integer>> rectIdsByBitmap = new WeakHashMap<>();

  /**
   * ARGB_8888 copies of HARDWARE bitmaps, reused while the copy isn't recycled, so a hardware
   * bitmap is read back only once.
   */
  private final WeakHashMap<Bitmap, Bitmap> hardwareCopies = new WeakHashMap<>();

  /**
   * Ids of pictures already recorded, consulted before any rendering happens.
   */
  private final WeakHashMap<Picture, Integer> pictureIds =
      new WeakHashMap<>();

  /**
   * Maps a sampled pixel hash to its id, so bitmaps with the same sampled content share one id and
   * are stored once; entries live until reset.
   */
  private final HashMap<Long, BitmapId> idsByPixelHash = new HashMap<>();

  /**
   * Per-frame outputs, each drained by its getter: queued pooled copies, newly stored bitmaps by
   * id, and byte estimates of bitmaps skipped as oversized.
   */
  private final ArrayList<PendingBitmapCapture> pendingCaptures = new ArrayList<>();
  private final HashMap<Integer, Bitmap> bitmapsInFrame = new HashMap<>();
  private final ArrayList<Integer> skippedBytes = new ArrayList<>();

  private final boolean allowHardware;

  /**
   * Chooses the pooled raw-copy path over the hash-and-store path, for both bitmaps and pictures.
   */
  private final boolean usePixelBufferPool;
  private final BitmapPixelBufferPool pixelBufferPool;

  /**
   * Rect equality is by value, so a caller's equal rect finds the entry stored under the copy made
   * in cacheRecordedId.
   */
  private Integer getCachedId(Bitmap bitmap, Rect rect) {
    Map<Rect, Integer> byRect = rectIdsByBitmap.get(bitmap);
    if (byRect != null) {
      return byRect.get(rect);
    }
    return null;
  }

  /**
   * Returns null when the sampled hash is 0, and callers turn that into NO_BITMAP_ID. Only the
   * first bitmap with a given hash gets a prepared copy to store. Later ones get the same id and a
   * null bitmapToStore, so nothing is stored twice.
   */
  private BitmapRecord getOrCreateBitmapRecord(Bitmap bitmap, Rect rect) {
    long pixelHash = hashPixels(bitmap);
    if (pixelHash == 0L) {
      return null;
    }

    BitmapId bitmapId = idsByPixelHash.get(pixelHash);
    if (bitmapId == null) {
      bitmapId = new BitmapId(nextBitmapId++);
      idsByPixelHash.put(pixelHash, bitmapId);
      return new BitmapRecord(bitmapId, prepareBitmap(bitmap, rect));
    }
    return new BitmapRecord(bitmapId, null);
  }

  /**
   * Pooled path: the size is estimated first, so an oversized bitmap is never copied. Its size,
   * clamped to int, goes into the skipped list instead.
   */
  private int recordBySize(Bitmap bitmap, Rect rect) {
    long bytes = BitmapSizeUtil.estimateBytes(bitmap);
    if (BitmapSizeUtil.isOversized(bytes)) {
      skippedBytes.add(clampToInt(bytes));
      return NO_BITMAP_ID;
    }
    return queuePixelCapture(bitmap, (int) bytes, rect);
  }

  /**
   * Hash path: the prepared bitmap goes into the frame map only for a newly seen hash.
   */
  private int recordInFrame(Bitmap bitmap, Rect rect) {
    BitmapRecord record = getOrCreateBitmapRecord(bitmap, rect);
    if (record == null) {
      return NO_BITMAP_ID;
    }
    if (record.bitmapToStore != null) {
      bitmapsInFrame.put(record.bitmapId.id, record.bitmapToStore);
    }
    return record.bitmapId.id;
  }

  /**
   * Returns bitmaps recorded in the current frame, keyed by bitmap id. Only bitmaps not yet seen
   * within the frame are included. Clears internal state after returning.
   */
  @Override
  public Map<Integer, Bitmap> getBitmapsInFrame() {
    // Copies before clearing, so the caller's map is unaffected by the next frame's recording.
    HashMap<Integer, Bitmap> result = new HashMap<>(bitmapsInFrame);
    bitmapsInFrame.clear();
    return result;
  }

  @Override
  public List<PendingBitmapCapture> getPendingBitmapCaptures() {
    // Ownership of each pending capture's pooled buffer passes to the caller here; reset releases
    // only buffers that are still queued.
    ArrayList<PendingBitmapCapture> result = new ArrayList<>(pendingCaptures);
    pendingCaptures.clear();
    return result;
  }

  @Override
  public List<Integer> getSkippedBitmapBytesInFrame() {
    ArrayList<Integer> result = new ArrayList<>(skippedBytes);
    skippedBytes.clear();
    return result;
  }

  /**
   * Record the full bitmap and return its bitmap id.
   */
  @Override
  public int recordBitmap(Bitmap bitmap) {
    return recordBitmap(bitmap, null);
  }

  /**
   * Record a bitmap and return its bitmap id. Pass null as rect to capture the full bitmap.
   */
  @Override
  public int recordBitmap(Bitmap bitmap, Rect rect) {
    // Recycled bitmaps can't be read, so they get NO_BITMAP_ID before any cache lookup.
    if (bitmap.isRecycled()) {
      return NO_BITMAP_ID;
    }

    // Only immutable bitmaps are looked up in or added to the id cache, since a mutable bitmap's
    // pixels may have changed since it was last recorded.
    boolean isMutable = bitmap.isMutable();
    if (!isMutable) {
      Integer cachedId = getCachedId(bitmap, rect);
      if (cachedId != null) {
        return cachedId;
      }
    }

    if (isHardwareBlocked(bitmap)) {
      return NO_BITMAP_ID;
    }

    // On API 26+ a HARDWARE bitmap is swapped for a software copy; other bitmaps pass through
    // unchanged.
    Bitmap toCapture = resolveHardwareCopy(bitmap);
    if (toCapture == null) {
      return NO_BITMAP_ID;
    }

    int resolvedId;
    if (usePixelBufferPool) {
      resolvedId = recordBySize(toCapture, rect);
    } else {
      resolvedId = recordInFrame(toCapture, rect);
    }

    // The id is cached against the original bitmap, not the hardware copy, so the next call hits
    // the cache before any copying. Failed records are not cached, so they are retried on the next
    // call.
    if (!isMutable && resolvedId != NO_BITMAP_ID) {
      cacheRecordedId(bitmap, rect, resolvedId);
    }
    return resolvedId;
  }

  /**
   * Record a Picture and return its bitmap id. If the picture has already been recorded in this
   * instance, returns that existing id. Otherwise renders the picture to a Bitmap, registers it,
   * and returns the new id.
   */
  @Override
  public int recordPicture(
      Picture picture) {
    Integer existing = pictureIds.get(picture);
    if (existing != null) {
      return existing;
    }

    int newId;
    if (usePixelBufferPool) {
      newId = recordPictureByPool(picture);
    } else {
      newId = recordPictureInFrame(picture);
    }

    // Only successful ids are remembered, so a picture that produced NO_BITMAP_ID is rendered
    // again on its next call.
    if (newId != NO_BITMAP_ID) {
      pictureIds.put(picture, newId);
    }
    return newId;
  }

  /**
   * Reset all internal state and release pooled buffers of pending captures.
   */
  @Override
  public void reset() {
    rectIdsByBitmap.clear();
    hardwareCopies.clear();
    pictureIds.clear();
    idsByPixelHash.clear();
    // Buffers of queued captures go back to the pool before the list is cleared; swapping these
    // two steps would drop them without returning them.
    releasePendingCaptures();
    pendingCaptures.clear();
    bitmapsInFrame.clear();
    skippedBytes.clear();
    // Ids restart at 1, so ids issued before reset can be issued again after it.
    nextBitmapId = 1;
  }

  public CachingBitmapRecorder(boolean allowHardware) {
    this(allowHardware, false);
  }

  /**
   * A pool is created only when the pooled path is enabled.
   */
  public CachingBitmapRecorder(boolean allowHardware, boolean usePixelBufferPool) {
    this(allowHardware, usePixelBufferPool,
        usePixelBufferPool ? new BitmapPixelBufferPool() : null);
  }

  /**
   * With usePixelBufferPool true and a null pool, queuePixelCapture returns NO_BITMAP_ID for every
   * capture.
   */
  public CachingBitmapRecorder(boolean allowHardware, boolean usePixelBufferPool,
                BitmapPixelBufferPool pixelBufferPool) {
    this.allowHardware = allowHardware;
    this.usePixelBufferPool = usePixelBufferPool;
    this.pixelBufferPool = pixelBufferPool;
  }

  private static class BitmapId {
    private final int id;

    private BitmapId(int id) {
      this.id = id;
    }
  }

  private static class BitmapRecord {
    private final BitmapId bitmapId;
    private final Bitmap bitmapToStore;

    private BitmapRecord(BitmapId bitmapId, Bitmap bitmapToStore) {
      this.bitmapId = bitmapId;
      this.bitmapToStore = bitmapToStore;
    }
  }

  /**
   * Folds every second pixel in both directions into a base-31 polynomial hash that starts at 31;
   * long overflow wraps. For a 3x3 bitmap the pixels read are (0,0), (0,2), (2,0) and (2,2),
   * column by column. A bitmap with no pixels yields 31.
   */
  private static long hashPixels(Bitmap bitmap) {
    long hash = 31;
    // Samples every other pixel in each direction.
    for (int x = 0; x < bitmap.getWidth(); x += 2) {
      for (int y = 0; y < bitmap.getHeight(); y += 2) {
        int pixel = bitmap.getPixel(x, y);
        hash = hash * 31L + pixel;
      }
    }
    return hash;
  }

  /**
   * Crops to rect first, then scales so the longer side is 1024, then widens ALPHA_8 to ARGB_8888.
   * Example: a 2048x512 crop has width > height, so it becomes 1024 by round(0.25 * 1024) = 256.
   */
  private static Bitmap prepareBitmap(Bitmap bitmap, Rect rect) {
    Bitmap prepared = bitmap;
    if (rect != null) {
      prepared =
          Bitmap.createBitmap(
              prepared, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
    }

    boolean createdScaled = false;
    int width = prepared.getWidth();
    int height = prepared.getHeight();
    if (width > MAX_BITMAP_DIMENSION || height > MAX_BITMAP_DIMENSION) {
      createdScaled = true;
      int scaledWidth, scaledHeight;

      // Equal sides take the else branch, so a 1500x1500 bitmap becomes 1024x1024.
      if (width > height) {
        scaledWidth = MAX_BITMAP_DIMENSION;
        scaledHeight = Math.round(((float) height / width) * MAX_BITMAP_DIMENSION);
      } else {
        scaledHeight = MAX_BITMAP_DIMENSION;
        scaledWidth = Math.round(((float) width / height) * MAX_BITMAP_DIMENSION);
      }

      prepared = Bitmap.createScaledBitmap(prepared, scaledWidth, scaledHeight, /* filter= */ false);
    }
    if (prepared.getConfig() == Bitmap.Config.ALPHA_8) {
      return prepared.copy(Bitmap.Config.ARGB_8888, false);
    }

    // A freshly scaled immutable bitmap is already a new bitmap, so it is returned as is. In every
    // other case the final copy produces a new immutable bitmap in the same config.
    if (createdScaled && !prepared.isMutable()) {
      return prepared;
    }

    return prepared.copy(prepared.getConfig(), false);
  }

  private static Bitmap copyToArgb(Bitmap bitmap) {
    return bitmap.copy(Bitmap.Config.ARGB_8888, false);
  }

  /**
   * Cache a recorded bitmap id keyed by bitmap and optional rect.
   */
  private void cacheRecordedId(Bitmap bitmap, Rect rect, int bitmapId) {
    // The rect is copied, so later changes to the caller's Rect don't alter the key.
    rectIdsByBitmap
            .computeIfAbsent(bitmap, k -> new HashMap<>())
            .put(rect != null ? new Rect(rect) : null, bitmapId);
  }

  /**
   * Returns null after logging the size and config when copying throws or returns null; callers
   * turn that into NO_BITMAP_ID.
   */
  private Bitmap resolveHardwareCopy(Bitmap bitmap) {
    if (Build.VERSION.SDK_INT < 26 || bitmap.getConfig() != Bitmap.Config.HARDWARE) {
      return bitmap;
    }
    Bitmap cached = hardwareCopies.get(bitmap);
    if (cached != null && !cached.isRecycled()) {
      return cached;
    }
    Bitmap copy;
    try {
      copy = copyToArgb(bitmap);
    } catch (Throwable t) {
      BraveMexCore.debugLog(
          "Failed to copy hardware bitmap for capture; bitmap="
              + bitmap.getWidth()
              + "x"
              + bitmap.getHeight()
              + " config="
              + bitmap.getConfig(),
          t);
      return null;
    }
    if (copy == null) {
      BraveMexCore.debugLog(
          "Failed to copy hardware bitmap for capture; copy returned null; bitmap="
              + bitmap.getWidth()
              + "x"
              + bitmap.getHeight()
              + " config="
              + bitmap.getConfig());
      return null;
    }
    hardwareCopies.put(bitmap, copy);
    return copy;
  }

  /**
   * True only on API 26+ for HARDWARE bitmaps when the constructor disallowed them; it is checked
   * before any copy is attempted.
   */
  private boolean isHardwareBlocked(Bitmap bitmap) {
    return Build.VERSION.SDK_INT >= 26
        && bitmap.getConfig() == Bitmap.Config.HARDWARE
        && !allowHardware;
  }

  /**
   * Size is estimated from the picture's dimensions before anything is allocated. Only the copied
   * pixels are queued, so the rendered bitmap is recycled in finally on every path.
   */
  private int recordPictureByPool(Picture picture) {
    long bytes = BitmapSizeUtil.estimateArgbBytes(picture.getWidth(), picture.getHeight());
    if (BitmapSizeUtil.isOversized(bytes)) {
      skippedBytes.add(clampToInt(bytes));
      return NO_BITMAP_ID;
    }

    Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),
        Bitmap.Config.ARGB_8888);
    try {
      Canvas canvas = new Canvas(bitmap);
      canvas.drawPicture(picture);

      int bitmapSize = bitmap.getByteCount();
      return queuePixelCapture(bitmap, bitmapSize, /* rect= */ null);
    } finally {
      bitmap.recycle();
    }
  }

  /**
   * Goes through the same hash deduplication as bitmaps, so two pictures that draw the same
   * sampled pixels share one id.
   */
  private int recordPictureInFrame(Picture picture) {
    Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawPicture(picture);
    BitmapRecord record = getOrCreateBitmapRecord(bitmap, /* rect= */ null);
    if (record == null) {
      return NO_BITMAP_ID;
    }
    if (record.bitmapToStore != null) {
      bitmapsInFrame.put(record.bitmapId.id, record.bitmapToStore);
    }
    return record.bitmapId.id;
  }

  /**
   * The container goes back to the pool if copying the pixels throws. On success the pending
   * capture owns it. The id is taken only after the copy, so a failure consumes no id. Row bytes
   * and config travel with the buffer so the raw pixels can be interpreted later.
   */
  private int queuePixelCapture(Bitmap bitmap, int byteSize, Rect rect) {
    if (pixelBufferPool == null) {
      return NO_BITMAP_ID;
    }
    BitmapPixelBufferPool.Container container = pixelBufferPool.obtain(byteSize);
    try {
      bitmap.copyPixelsToBuffer(container.buffer);
    } catch (Throwable t) {
      pixelBufferPool.release(container);
      BraveMexCore.debugLog("Failed to copy pixels for capture", t);
      return NO_BITMAP_ID;
    }
    int id = nextBitmapId++;
    pendingCaptures.add(new PendingBitmapCapture(
        id,
        container,
        byteSize,
        bitmap.getWidth(),
        bitmap.getHeight(),
        bitmap.getRowBytes(),
        bitmap.getConfig(),
        rect != null ? new Rect(rect) : null));
    return id;
  }

  private void releasePendingCaptures() {
    if (pixelBufferPool != null) {
      for (PendingBitmapCapture capture : pendingCaptures) {
        pixelBufferPool.release(capture.pixels);
      }
    }
  }

  /**
   * Clamps into 0..Integer.MAX_VALUE; for example, 3,000,000,000 becomes 2,147,483,647.
   */
  private static int clampToInt(long value) {
    return (int) Math.max(0, Math.min(Integer.MAX_VALUE, value));
  }
}
