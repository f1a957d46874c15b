/*
 * Stand-in for GRIN's RenderContext (com.hdcookbook.grin.animator), written from this project's
 * callers.
 */
package com.hdcookbook.grin.animator;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Collects the draw records of one frame.
 */
public class RenderContext {

    private final ArrayList records = new ArrayList();
    private int target = 0;

    /**
     * @param newTarget the draw target index.
     * @return the previous target.
     */
    public int setTarget(int newTarget) {
        int old = target;
        target = newTarget;
        return old;
    }

    /**
     * The draw target chosen by setTarget is ignored, so all targets share one changed area;
     * GRIN's render context keeps areas per target.
     */
    public void addArea(DrawRecord record) {
        records.add(record);
    }

    /**
     * @return the union of the changed areas, which are then marked unchanged.
     */
    Rectangle takeChangedArea() {
        Rectangle union = new Rectangle();
        for (int i = 0; i < records.size(); i++) {
            DrawRecord r = (DrawRecord) records.get(i);
            if (r.changed && !r.area.isEmpty()) {
                if (union.isEmpty()) {
                    union.setBounds(r.area);
                } else {
                    union.add(r.area);
                }
            }
            r.changed = false;
        }
        records.clear();
        return union;
    }
}
