/*
 * Builds a full-screen scene through GUI and places components against it, printing one CHECK line
 * for each helper it tests. Each position check compares the exact bounds expected from the anchor
 * and size rules. Files staged by GuiHostTest under BDMV/JAR/04000 provide the image and font, and
 * a missing none.png exercises each helper's null result. Any exception stops the remaining checks
 * and is reported as "run", and destroyXlet disposes of the scene.
 */
package com.mx.weldavan.bluray.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.havi.ui.HScene;
import org.havi.ui.HStaticText;
import org.havi.ui.HTextButton;
import org.havi.ui.HVisible;

/**
 * GUI job in the player: GUI's scene, screen, image, font and HAVi component helpers, each
 * component placed against an Anchor. Prints "CHECK name ok" or "CHECK name FAIL why".
 */
public class GuiHostXlet implements Xlet {

    /**
     * Kept so destroyXlet can dispose of the scene built in startXlet.
     */
    private HScene scene;

    static void check(String name, boolean ok, Object why) {
        System.err.println("CHECK " + name + (ok ? " ok" : " FAIL " + why));
    }

    static boolean at(Component c, int x, int y, int w, int h) {
        // True only for a component that exists and has exactly these bounds.
        return c != null && c.getBounds().equals(new Rectangle(x, y, w, h));
    }

    public void initXlet(XletContext ctx) {
    }

    public void startXlet() {
        try {
            String dir = System.getProperty("bluray.vfs.root") + "/BDMV/JAR/04000/";
            URL png = new File(dir + "a.png").toURI().toURL();
            // This file is never staged, so every helper that is given it must return null.
            URL none = new File(dir + "none.png").toURI().toURL();

            // The scene must fill 1920×1080 with a blue BACKGROUND_FILL.
            scene = GUI.createHScene(0, 0, 1920, 1080, Color.BLUE);
            check("scene", at(scene, 0, 0, 1920, 1080) && scene.getBackground() == Color.BLUE
                    && scene.getBackgroundMode() == HScene.BACKGROUND_FILL, scene);
            Dimension screen = GUI.getScreenResolution();
            check("resolution", new Dimension(1920, 1080).equals(screen), screen);

            // MIDDLE_CENTER puts the point (960, 540) at the centre of the 200×100 text, so its
            // corner is at (860, 490).
            HStaticText text = GUI.addHStaticText(scene, "Hello", 960, 540, 200, 100, 1, 0,
                    Anchor.MIDDLE_CENTER, false, Color.WHITE);
            check("text", at(text, 860, 490, 200, 100) && text.getParent() == scene
                    && text.getForeground() == Color.WHITE, text);
            // With GUI.AUTO as x, the 300-wide button lands at 810, which is (1920 − 300) / 2.
            HTextButton button = GUI.addHTextButton(scene, "OK", GUI.AUTO, 100, 300, 80, 1, 0,
                    Anchor.TOP_RIGHT, true, null);
            check("button", at(button, 810, 100, 300, 80) && button.getParent() == scene
                    && button.getBordersEnabled(), button);
            // the player's components give no preferred size: one that does
            HVisible sized = new HVisible() {
                public Dimension getPreferredSize() {
                    return new Dimension(80, 20);
                }

                public Dimension getMinimumSize() {
                    return new Dimension(10, 30);
                }
            };
            // AUTO size gives width 80 and height 30, because the minimum height beats the
            // preferred 20; TOP_RIGHT puts the right edge at 1920, so x is 1840.
            GUI.adjustBounds(sized, scene, 1920, 0, GUI.AUTO, GUI.AUTO, 0, 0, Anchor.TOP_RIGHT);
            boolean auto = at(sized, 1840, 0, 80, 30);
            // Negative sizes act as lower bounds: width max(50, 80) = 80 and height 60;
            // BOTTOM_CENTER at (0, 1080) gives x −40 and y 1020.
            GUI.adjustBounds(sized, scene, 0, 1080, -50, -60, 0, 0, Anchor.BOTTOM_CENTER);
            boolean atLeast = at(sized, -40, 1020, 80, 60);
            // Width max(100, 80) = 100 and height 10, raised to the minimum 30; with these
            // alignment arguments the AUTO position is the bottom right: 1920 − 100 = 1820 and
            // 1080 − 30 = 1050.
            GUI.adjustBounds(sized, scene, GUI.AUTO, GUI.AUTO, -100, 10, 2, HVisible.VALIGN_BOTTOM, 0);
            check("adjust", auto && atLeast && at(sized, 1820, 1050, 100, 30), sized);

            // The image must load at the staged 40×30, and a missing file must give null.
            Image image = GUI.getImageResource(png, scene);
            check("image", image != null && image.getWidth(null) == 40 && image.getHeight(null) == 30
                    && GUI.getImageResource(none, scene) == null, image);
            // Counted now so the check below can show that the failed icon and button calls added
            // nothing to the scene.
            int count = scene.getComponentCount();
            // The AUTO size is taken from the 40×30 image, and BOTTOM_RIGHT at (1920, 1080) puts
            // the corner at (1880, 1050).
            Component icon = GUI.addHStaticIcon(scene, png, 1920, 1080, GUI.AUTO, GUI.AUTO, 0, 0,
                    Anchor.BOTTOM_RIGHT, false);
            check("icon", at(icon, 1880, 1050, 40, 30) && icon.getParent() == scene
                    && GUI.addHStaticIcon(scene, none, 0, 0, 10, 10, 0, 0, 0, false) == null, icon);
            // A graphic button needs all three images: the call with none.png as its third image
            // must return null.
            Component gbutton = GUI.addHGraphicButton(scene, png, png, png, 100, 200, GUI.AUTO, 50,
                    0, 0, Anchor.MIDDLE_LEFT, false);
            check("graphicButton", gbutton != null && gbutton.getParent() == scene
                    && GUI.addHGraphicButton(scene, png, png, none, 0, 0, 9, 9, 0, 0, 0, false) == null
                    && scene.getComponentCount() == count + 2, gbutton);

            String family = new String(Files.readAllBytes(new File(dir + "f.name").toPath()));
            // The font must come back at size 30 under the staged family name; a missing font file
            // gives no factory, and a null factory gives no font.
            Font font = GUI.getFont(GUI.getFontFactory(new File(dir + "f.ttf").toURI().toURL()),
                    family, Font.PLAIN, 30);
            check("font", font != null && font.getSize() == 30 && family.equals(font.getName())
                    && GUI.getFontFactory(none) == null && GUI.getFont(null, family, 0, 30) == null,
                    font);
            // The scene is shown only after every check has run.
            scene.setVisible(true);
        } catch (Throwable t) {
            // The test never looks for "run", so this failure shows up as the missing CHECK lines
            // for the checks that did not run.
            check("run", false, t);
            t.printStackTrace();
        }
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) {
        if (scene != null) {
            scene.dispose();
        }
    }
}
