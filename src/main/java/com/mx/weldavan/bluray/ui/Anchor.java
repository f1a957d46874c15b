package com.mx.weldavan.bluray.ui;

/**
 * Component anchors.
 */
public interface Anchor {
    /**
     * Anchor component location at the top left corner of the
     * bounding rectangle.
     */
    public static final int TOP_LEFT        = 0;
    /**
     * Anchor component horizontal location at the left side of
     * the bounding rectangle, and center component vertically.
     */
    public static final int MIDDLE_LEFT     = 1;
    /**
     * Anchor component location at the bottom left corner of the
     * bounding rectangle.
     */
    public static final int BOTTOM_LEFT     = 2;
    /**
     * Anchor component horizontally to the center of the bounding
     * rectangle, and at the top of the bounding rectangle vertically.
     */
    public static final int TOP_CENTER      = 3;
    /**
     * Anchor component location at the center of the
     * bounding rectangle.
     */
    public static final int MIDDLE_CENTER   = 4;
    /**
     * Anchor component horizontally to the center of the bounding
     * rectangle, and at the bottom of the bounding rectangle vertically.
     */
    public static final int BOTTOM_CENTER   = 5;
    /**
     * Anchor component location at the top right corner of the
     * bounding rectangle.
     */
    public static final int TOP_RIGHT       = 6;
    /**
     * Anchor component horizontally at the right side of the bounding 
     * rectangle, and at the center of the bounding rectangle vertically.
     */
    public static final int MIDDLE_RIGHT    = 7;
    /**
     * Anchor component location at the bottom right corner of the
     * bounding rectangle.
     */
    public static final int BOTTOM_RIGHT    = 8;
}
