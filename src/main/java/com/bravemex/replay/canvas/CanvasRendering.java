package com.bravemex.replay.canvas;

import com.bravemex.replay.protobuf.ProtocolWriter.BitmapIdOffset;

import java.util.List;

/**
 * One view's recorded drawing: operations in FlatViewCapture form, and where their bitmap ids
 * are.
 */
public abstract class CanvasRendering {
    public abstract byte[] getProtobuf();

    /**
     * Offsets into getProtobuf(); the writer that adds the bytes moves them to their place.
     */
    public abstract List<BitmapIdOffset> getBitmapIdOffsets();
}
