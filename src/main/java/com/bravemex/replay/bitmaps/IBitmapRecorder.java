/*
 * Contract for turning bitmaps and pictures into frame-scoped ids, with NO_BITMAP_ID (0) returned
 * for anything not recorded.
 */
package com.bravemex.replay.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;

import java.util.List;
import java.util.Map;

public interface IBitmapRecorder {
  int NO_BITMAP_ID = 0;

  Map<Integer, Bitmap> getBitmapsInFrame();

  List<Integer> getSkippedBitmapBytesInFrame();

  List<PendingBitmapCapture> getPendingBitmapCaptures();

  int recordBitmap(Bitmap bitmap);

  int recordBitmap(Bitmap bitmap, Rect rect);

  int recordPicture(Picture picture);

  void reset();
}
