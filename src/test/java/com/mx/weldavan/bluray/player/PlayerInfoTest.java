/*
 * Checks PlayerInfo's mapping of content paths to platform paths and URLs, and the flags it reads
 * from system properties. The first test installs a proxy XletContext so {app} becomes 4000 and
 * {org} becomes 1, then compares the results against the roots read from system properties. The
 * second test sets properties step by step and clears them in a finally block, so they never leak
 * into other tests.
 */
package com.mx.weldavan.bluray.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.tv.xlet.XletContext;

import org.junit.Test;

/**
 * PlayerInfo job: mapping of "/", "bd://", "ada://", "buda://" paths with {app} and {org}
 * tokens to platform paths and URLs; remote-control capabilities and profile checks from the
 * player's properties. Disc id, {disc} and data areas need the player: see PlayerHostTest.
 */
public class PlayerInfoTest {

    /** The roots the player sets before PlayerInfo loads; the pom sets them for tests. */
    static final String DISC = System.getProperty("bluray.vfs.root");
    static final String ADA = System.getProperty("dvb.persistent.root");
    static final String BUDA = System.getProperty("bluray.bindingunit.root");

    @Test
    public void mapsContentPathsWithTokensToPlatformPathsAndUrls() throws Exception {
        // The proxy answers getXletProperty with "4000" for "dvb.app.id" and "1" for any other
        // key, which is how {org} becomes 1.
        PlayerInfo.setXletContext((XletContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {XletContext.class},
                (proxy, m, args) -> "dvb.app.id".equals(args[0]) ? "4000" : "1"));
        // A path starting with "/" maps under the disc root, with {app} replaced by 4000.
        assertEquals(DISC + "/BDMV/JAR/4000/x.txt",
                PlayerInfo.getPlatformPath("/BDMV/JAR/{app}/x.txt"));
        assertEquals(DISC + "/BDMV/a", PlayerInfo.getPlatformPath("bd://BDMV/a"));
        assertEquals(DISC + "/BDMV/a", PlayerInfo.getPlatformPath("BDMV/a"));
        assertEquals(ADA + "/1/4000/s.dat", PlayerInfo.getPlatformPath("ada://{org}/{app}/s.dat"));
        assertEquals(BUDA + "/1/f", PlayerInfo.getPlatformPath("buda://{org}/f"));
        // The directory helpers build root/org/app/ from their arguments and always end with a
        // slash.
        assertEquals(ADA + "/12/34/", PlayerInfo.getADADirectory("12", "34"));
        assertEquals(BUDA + "/1/4000/", PlayerInfo.getBUDADirectory("1", "4000"));
        // File paths become file: URLs, the path inside a jar: URL is mapped the same way, and
        // other schemes such as http pass through unchanged, braces included.
        assertEquals("file:" + DISC + "/a.png", PlayerInfo.getPlatformURL("/a.png").toString());
        assertEquals("jar:file:" + DISC + "/BDMV/x.jar!/a.class",
                PlayerInfo.getPlatformURL("jar:/BDMV/x.jar!/a.class").toString());
        assertEquals("http://h/a{b}", PlayerInfo.getPlatformURL("http://h/a{b}").toString());
        // An unclosed token, an unknown token such as {user}, and a null path all give null.
        assertNull(PlayerInfo.getPlatformPath("/a/{app"));
        assertNull(PlayerInfo.getPlatformPath("/a/{user}/b"));
        assertNull(PlayerInfo.getPlatformPath(null));
    }

    @Test
    public void readsCapabilitiesAndProfilesFromProperties() {
        String[] keys = {"bluray.rccapability.release", "bluray.rccapability.holdandrelease",
            "bluray.p1.version.major", "bluray.p1.version.minor", "bluray.profile.2",
            "bluray.event.extension", "bluray.localstorage.level"};
        try {
            // This first set of values must all be rejected: hold-and-release alone without the
            // release key, major version 1 without minor 1, lower-case "yes" (the comparison is
            // case-sensitive) and a storage level that is not a number, which gives -1.
            System.setProperty(keys[1], "YES");
            System.setProperty(keys[2], "1");
            System.setProperty(keys[4], "yes");
            System.setProperty(keys[6], "x");
            assertFalse(PlayerInfo.generatesHoldAndRelease());
            assertFalse(PlayerInfo.isProfile1_1Compatible());
            assertFalse(PlayerInfo.isProfile2Compatible());
            assertFalse(PlayerInfo.supportsEventExtension());
            assertEquals(-1, PlayerInfo.getLocalStorageLevel());
            // Once the missing keys are set and the values are in the accepted form, every flag
            // turns true and the level reads as 5.
            System.setProperty(keys[0], "YES");
            System.setProperty(keys[3], "1");
            System.setProperty(keys[4], "YES");
            System.setProperty(keys[5], "YES");
            System.setProperty(keys[6], "5");
            assertTrue(PlayerInfo.generatesHoldAndRelease() && PlayerInfo.generatesKeyRelease());
            assertTrue(PlayerInfo.isProfile1_1Compatible() && PlayerInfo.isProfile2Compatible());
            assertTrue(PlayerInfo.supportsEventExtension());
            assertEquals(5, PlayerInfo.getLocalStorageLevel());
        } finally {
            for (String k : keys) {
                System.clearProperty(k);
            }
        }
    }
}
