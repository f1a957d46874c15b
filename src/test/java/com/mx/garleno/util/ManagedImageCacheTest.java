package com.mx.garleno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hdcookbook.grin.util.AssetFinder;
import com.hdcookbook.grin.util.ManagedImage;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Image cache job: ManagedImageCache loads the images named in requests on its
 * ImageLoaderThread through the GRIN ImageManager, tells its ImageCacheObserver, then remove,
 * eviction, flush and dispose release them; a name that cannot be found.
 */
public class ManagedImageCacheTest {

    final Semaphore ready = new Semaphore(0);

    ManagedImage await(ManagedImageCache cache, String name) throws InterruptedException {
        assertTrue(name, ready.tryAcquire(5, TimeUnit.SECONDS));
        return cache.get(name);
    }

    @Test(timeout = 20000)
    public void loadsInTheBackgroundThenReleases() throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        for (String n : new String[] {"a.png", "b.png", "c.png"}) {
            ImageIO.write(new BufferedImage(n.charAt(0) - 90, 5, BufferedImage.TYPE_INT_ARGB),
                    "png", new File(dir, n));
        }
        AssetFinder.setSearchPath(null, new File[] {dir});
        ManagedImageCache cache = new ManagedImageCache(2, new Container(), c -> ready.release());

        assertNull(cache.get("a.png"));
        ManagedImage a = await(cache, "a.png");
        assertEquals(7, a.getWidth());
        assertEquals(5, a.getHeight());
        assertTrue(a == cache.get("a.png"));

        // not found: three failed loads fulfil the request with no image, and it stays so
        assertNull(cache.get("none.png"));
        assertNull(await(cache, "none.png"));
        assertNull(cache.get("none.png", false));
        assertNull(cache.get("b.png", false));

        // at capacity the least recently used request is evicted and its image released
        cache.get("a.png");
        cache.get("b.png");
        ManagedImage b = await(cache, "b.png");
        assertEquals(8, b.getWidth());
        assertTrue(a.isLoaded());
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
        assertFalse(cache.loader.isAlive());
        assertNull(cache.get("a.png"));
        assertEquals(0, ready.availablePermits());
    }
}
