package com.bravemex.replay.protobuf;

/**
 * Kinds of operation; the number is written in the operation's type field.
 */
public enum OperationType {
    OPEN_VIEW(0),
    CLOSE_VIEW(1),
    SAVE(2),
    RESTORE(3),
    SAVE_LAYER_ALPHA(4),
    TRANSLATE(5),
    CONCAT(6),
    CLIP_RECT(7),
    DRAW_COLOR(8),
    DRAW_RECT(9),
    DRAW_ROUND_RECT(10),
    DRAW_OVAL(11),
    DRAW_TEXT(12),
    DRAW_BITMAP(13);

    public final int number;

    OperationType(int number) {
        this.number = number;
    }
}
