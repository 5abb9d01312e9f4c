package com.bravemex.replay.touch;

/**
 * One view on a touch path: its mapped id and class name.
 */
public class TouchNode {
    public final int id;
    public final String className;

    public TouchNode(int id, String className) {
        this.id = id;
        this.className = className;
    }
}
