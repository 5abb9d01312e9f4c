/*
 * Kinds of recorded events, passed with each event to EventAdder.
 */
package com.bravemex.core;

public enum EventType {
    FlatViewCapture,
    ResourceInitializationEvent,
    ImageNonCaptureEvent,
    TouchEvent
}
