/*
 * Stand-in for GRIN's DrawRecord (com.hdcookbook.grin.animator), written from this project's
 * callers.
 */
package com.hdcookbook.grin.animator;

import java.awt.Rectangle;

/**
 * An area a client draws to, and whether it changed since the last frame.
 */
public class DrawRecord {

    final Rectangle area = new Rectangle();
    boolean changed = true;

    public DrawRecord() {
    }

    public void setArea(int x, int y, int width, int height) {
        if (area.x != x || area.y != y || area.width != width || area.height != height) {
            area.setBounds(x, y, width, height);
            changed = true;
        }
    }

    /**
     * The engine clears every changed area before painting, so each area is drawn as
     * semi-transparent already.
     */
    public void setSemiTransparent() {
    }

    public void setChanged() {
        changed = true;
    }
}
