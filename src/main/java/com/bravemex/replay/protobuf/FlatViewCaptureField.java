package com.bravemex.replay.protobuf;

/**
 * Field numbers of the FlatViewCapture message: one capture, with its operations in order.
 */
public enum FlatViewCaptureField {
    width(1),
    height(2),
    /**
     * Repeated and length-delimited; each holds one operation's FlatOperationField fields.
     */
    operation(3),
    totalCaptureTime(4),
    snapshotDurationNs(5),
    processDurationNs(6);

    public final int number;

    FlatViewCaptureField(int number) {
        this.number = number;
    }
}
