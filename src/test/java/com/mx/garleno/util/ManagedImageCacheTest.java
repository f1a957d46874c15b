/*
 * Exercises ManagedImageCache through its observer: each fulfilled request releases one permit on
 * ready, and await takes that permit before reading the cache. Test images are PNGs written to a
 * temporary folder that is put on AssetFinder's search path. A blocking AssetFinder helper holds
 * one load mid-flight, and the last test runs the same cache inside the player on a PNG and a
 * JPEG.
 */
package com.mx.garleno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hdcookbook.grin.util.AssetFinder;
import com.hdcookbook.grin.util.ImageManager;
import com.hdcookbook.grin.util.ManagedImage;
import com.mx.testkit.Host;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.junit.Test;

/**
 * Image cache job: ManagedImageCache loads the images named in requests on its
 * ImageLoaderThread through the GRIN ImageManager, tells its ImageCacheObserver, then remove,
 * eviction, flush and dispose release them; a name that cannot be found. In the player, a PNG
 * and a JPEG load with their sizes.
 */
public class ManagedImageCacheTest {

    /**
     * Released once per fulfilled request, failed ones included, so a stray release shows up in
     * the final permit count.
     */
    final Semaphore ready = new Semaphore(0);

    ManagedImage await(ManagedImageCache cache, String name) throws InterruptedException {
        assertTrue(name, ready.tryAcquire(5, TimeUnit.SECONDS));
        return cache.get(name);
    }

    @Test(timeout = 20000)
    public void loadsInTheBackgroundThenReleases() throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        for (String n : new String[] {"a.png", "b.png", "c.png"}) {
            // Widths come from the first letter's code: a gives 97 - 90 = 7, b gives 8 and c gives
            // 9; all are 5 high.
            ImageIO.write(new BufferedImage(n.charAt(0) - 90, 5, BufferedImage.TYPE_INT_ARGB),
                    "png", new File(dir, n));
        }
        AssetFinder.setSearchPath(null, new File[] {dir});
        ManagedImageCache cache = new ManagedImageCache(2, new Container(), c -> ready.release());

        // The first get only queues the load and returns null.
        assertNull(cache.get("a.png"));
        ManagedImage a = await(cache, "a.png");
        assertEquals(7, a.getWidth());
        assertEquals(5, a.getHeight());
        assertTrue(a == cache.get("a.png"));

        // not found: three failed loads fulfil the request with no image, and it stays so
        assertNull(cache.get("none.png"));
        assertNull(await(cache, "none.png"));
        // get with false only looks up and never queues: the b.png asked for here never loads,
        // which the zero permit count at the end confirms.
        assertNull(cache.get("none.png", false));
        assertNull(cache.get("b.png", false));

        // at capacity the least recently used request is evicted and its image released
        cache.get("a.png");
        cache.get("b.png");
        ManagedImage b = await(cache, "b.png");
        assertEquals(8, b.getWidth());
        assertTrue(a.isLoaded());
        // await read b.png last, so a.png is now least recently used and c.png evicts it.
        cache.get("c.png");
        ManagedImage c = await(cache, "c.png");
        assertFalse(a.isLoaded());
        assertNull(cache.get("a.png", false));

        cache.remove(b);
        assertFalse(b.isLoaded());
        assertNull(cache.get("b.png", false));
        cache.flush();
        assertFalse(c.isLoaded());
        assertNull(cache.get("c.png", false));

        cache.dispose();
        // dispose ends the loader thread, and any later get returns null.
        assertFalse(cache.loader.isAlive());
        assertNull(cache.get("a.png"));
        assertEquals(0, ready.availablePermits());
    }

    @Test(timeout = 20000)
    public void removedWhileLoadingGivesBackItsImage() throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        for (String n : new String[] {"d.png", "e.png"}) {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, n));
        }
        Semaphore loading = new Semaphore(0), go = new Semaphore(0);
        // The helper signals when the loader reaches d.png and then holds it there until go is
        // released.
        AssetFinder.setHelper(new AssetFinder() {
            protected URL tryURLHelper(String name) {
                if (name.equals("d.png")) {
                    loading.release();
                    go.acquireUninterruptibly();
                }
                return null;
            }
        });
        AssetFinder.setSearchPath(null, new File[] {dir});
        ManagedImageCache cache = new ManagedImageCache(2, new Container(), c -> ready.release());
        try {
            cache.get("d.png");
            assertTrue(loading.tryAcquire(5, TimeUnit.SECONDS));
            // The request is removed while its load is blocked, before the image is handed back.
            cache.remove("d.png");
            go.release();
            // Waiting for e.png shows that the loader has finished with d.png.
            cache.get("e.png");
            await(cache, "e.png");
            ManagedImage d = ImageManager.getImage("d.png");
            // getImage takes a fresh reference to d.png; it is not loaded, so the removed request
            // released what it loaded, and ungetImage returns the reference.
            assertFalse(d.isLoaded());
            ImageManager.ungetImage(d);
        } finally {
            AssetFinder.setHelper(null);
            cache.dispose();
        }
    }

    static byte[] image(int w, int h, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    @Test
    public void loadsPngAndJpegInThePlayer() throws Exception {
        String out = Host.run(InPlayer.class.getName(), new String[0], Map.of("img/red.png",
                image(40, 30, "png"), "img/green.jpg", image(20, 10, "jpg")), 5);
        assertTrue(out, out.contains("IMAGES red.png=40x30 green.jpg=20x10 none.png=null\n"));
    }

    /** Asks a ManagedImageCache in the player for a PNG, a JPEG and a missing file. */
    public static class InPlayer implements Xlet {

        public void initXlet(XletContext ctx) {
        }

        public void startXlet() {
            AssetFinder.setSearchPath(null,
                    new File[] {new File(System.getProperty("bluray.vfs.root"), "BDMV/JAR/04000/img")});
            Semaphore done = new Semaphore(0);
            ManagedImageCache cache = new ManagedImageCache(3, new Container(), c -> done.release());
            String[] names = {"red.png", "green.jpg", "none.png"};
            StringBuilder line = new StringBuilder("IMAGES");
            try {
                for (String n : names) {
                    cache.get(n);
                }
                // Waits up to 3 s for all three results and ignores whether they arrived; a
                // missing one prints as null.
                done.tryAcquire(3, 3, TimeUnit.SECONDS);
                for (String n : names) {
                    ManagedImage i = cache.get(n, false);
                    line.append(" " + n + "=" + (i == null ? "null" : i.getWidth() + "x" + i.getHeight()));
                }
            } catch (InterruptedException e) {
                line.append(" " + e);
            }
            System.err.println(line);
            cache.dispose();
        }

        public void pauseXlet() {
        }

        public void destroyXlet(boolean unconditional) {
        }
    }
}
