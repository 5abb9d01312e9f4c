package com.bravemex.core;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

/**
 * Implemented by the caller, which receives every recorded event.
 */
public interface EventAdder {
    void addEvent(EventType eventType, MessageLite.Builder event);

    void addEvent(EventType eventType, MessageLite.Builder event, long timestamp);

    void addEvent(EventType eventType, ByteString event, long timestamp);
}
