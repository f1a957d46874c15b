/*
 * Checks GUI's position helpers against a 1920x1080 Container and its clearRect on a small image,
 * with no player needed. Each position comes from alignHorizontal or alignVertical, given a
 * container, a coordinate or GUI.AUTO, a size, an alignment and an anchor.
 */
package com.mx.weldavan.bluray.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.havi.ui.HVisible;
import org.junit.Test;

/**
 * GUI job, rules off the player: the align helpers against each kind of Anchor, AUTO with an
 * alignment (HVisible's vertical constants), and clearRect leaving the caller's colour.
 */
public class GuiTest {

    @Test
    public void alignHelpersAndClear() {
        Container c = new Container();
        c.setSize(1920, 1080);
        // These are the expected x values per anchor column for x=960 and width 100: left keeps
        // 960, centre gives 960-50=910, right gives 960-100=860, and the unknown anchor 9 leaves
        // 960. The v table does the same per row with height 50 around 540.
        int[] h = {960, 910, 860, 960};
        int[] v = {540, 515, 490, 540};
        int[][] anchors = {{Anchor.TOP_LEFT, Anchor.MIDDLE_LEFT, Anchor.BOTTOM_LEFT},
            {Anchor.TOP_CENTER, Anchor.MIDDLE_CENTER, Anchor.BOTTOM_CENTER},
            {Anchor.TOP_RIGHT, Anchor.MIDDLE_RIGHT, Anchor.BOTTOM_RIGHT}, {9, 9, 9}};
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 3; row++) {
                int a = anchors[col][row];
                assertEquals("h" + a, h[col], GUI.alignHorizontal(c, 960, 100, 0, a));
                // The unknown anchor 9 leaves y at 540 in every row, so the row table is not used
                // for that column.
                assertEquals("v" + a, col == 3 ? 540 : v[row], GUI.alignVertical(c, 540, 50, 0, a));
            }
        }
        // With AUTO the alignment places the box: 0 gives 0, 1 gives (1920-100)/2=910, 2 gives
        // 1920-100=1820, and 3 yields -1. Vertically the values are (1080-50)/2=515 and
        // 1080-50=1030.
        int[] autoH = {0, 910, 1820, -1};
        int[] autoV = {0, 515, 1030, -1};
        // The last entry, 1, is an alignment the vertical helper does not place, so it expects -1.
        int[] valign = {HVisible.VALIGN_TOP, HVisible.VALIGN_CENTER, HVisible.VALIGN_BOTTOM, 1};
        for (int al = 0; al < 4; al++) {
            assertEquals(autoH[al], GUI.alignHorizontal(c, GUI.AUTO, 100, al, Anchor.BOTTOM_RIGHT));
            assertEquals(autoV[al], GUI.alignVertical(c, GUI.AUTO, 50, valign[al], Anchor.BOTTOM_RIGHT));
        }
        // An explicit position passes through unchanged even with a null container.
        assertEquals(7, GUI.alignHorizontal(null, 7, 100, 1, Anchor.MIDDLE_CENTER));

        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 4, 4);
        // The cleared pixels become zero, fully transparent, while the rest stays red. The later
        // fillRect shows the Graphics still paints in the caller's colour afterwards.
        GUI.clearRect(g, new Rectangle(1, 1, 2, 2));
        assertEquals(0, img.getRGB(1, 1));
        assertEquals(Color.RED.getRGB(), img.getRGB(0, 0));
        g.fillRect(1, 1, 1, 1);
        assertEquals(Color.RED.getRGB(), img.getRGB(1, 1));
    }
}
