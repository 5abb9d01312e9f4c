package com.bravemex.replay.protobuf;

/**
 * Field numbers inside one operation of a FlatViewCapture.
 */
public enum FlatOperationField {
    /**
     * The OperationType number.
     */
    type(1),
    viewId(2),
    compositeWidth(3),
    compositeHeight(4),
    left(5),
    top(6),
    right(7),
    bottom(8),
    text(9),
    x0(10),
    y0(11),
    pts(12),
    radii(13),
    color(14),
    bitmapId(15),
    textSize(16),
    fontFamily(17);

    public final int number;

    FlatOperationField(int number) {
        this.number = number;
    }
}
