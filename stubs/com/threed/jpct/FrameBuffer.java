/*
 * Stand-in for the jPCT renderer's FrameBuffer: its size only; nothing is drawn.
 */
package com.threed.jpct;

public class FrameBuffer {
    private final int width, height;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
