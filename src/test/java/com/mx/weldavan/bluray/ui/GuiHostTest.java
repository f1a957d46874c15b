/*
 * Stages a png, a system TrueType font and that font's family name, runs GuiHostXlet in the player
 * through Host.run, and asserts that every named GUI check printed "CHECK name ok".
 */
package com.mx.weldavan.bluray.ui;

import static org.junit.Assert.assertTrue;

import com.mx.testkit.Host;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * GUI job: GuiHostXlet runs GUI's helpers in the player (scene, screen resolution, HAVi
 * components placed against an Anchor, images, fonts) and reports each check.
 */
public class GuiHostTest {

    @Test
    public void helpersBuildAndPlaceTheScene() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The xlet expects this image to measure exactly 40×30 when it loads it back.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
        files.put("a.png", png.toByteArray());
        Path ttf;
        try (Stream<Path> s = Files.walk(Paths.get("/usr/share/fonts"))) {
            // The first .ttf under /usr/share/fonts in sorted order is used, so the same font is
            // chosen on every run; get() throws if none is installed.
            ttf = s.filter(p -> p.toString().endsWith(".ttf")).sorted().findFirst().get();
        }
        files.put("f.ttf", Files.readAllBytes(ttf));
        // The family name is staged as a file so the xlet can compare it with the name of the font
        // it loads.
        files.put("f.name", Font.createFont(Font.TRUETYPE_FONT, ttf.toFile()).getFamily().getBytes());
        String out = Host.run(GuiHostXlet.class.getName(), new String[0], files, 5);
        for (String c : new String[] {"scene", "resolution", "text", "button", "adjust", "image", "icon",
            "graphicButton", "font"}) {
            // The whole output is the assertion message, so a failure shows every CHECK line.
            assertTrue(out, out.contains("CHECK " + c + " ok"));
        }
    }
}
