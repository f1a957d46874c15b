/*
 * Runs twelve checks of the player library on a background thread once started, printing one
 * "CHECK name ok" or "CHECK name FAIL why" line per check to System.err. check(i) chooses the job
 * by its index and returns null on success or a text describing what was found, built through
 * expect(). The XletContext saved in initXlet is used by the disc-information and service-context
 * checks. The files staged by PlayerHostTest are read from BDMV/JAR/04000 of the disc root.
 */
package com.mx.weldavan.bluray.player;

import com.mx.weldavan.bluray.device.BackgroundDevice;
import com.mx.weldavan.bluray.device.BasicResourceClient;
import com.mx.weldavan.bluray.device.VideoDevice;

import java.awt.Color;
import java.io.File;

import javax.media.Controller;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceManager;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HVideoDevice;

/**
 * Runs the player library's jobs that need the real player, printing "CHECK name ok" or
 * "CHECK name FAIL why" for each: registers, preferences, disc and storage info, locators,
 * the service context, interactive sound, background and video devices.
 */
public class PlayerHostXlet implements Xlet {

    /**
     * Set by initXlet before startXlet runs; cases 3 and 7 pass it to PlayerInfo and BDJMF.
     */
    private XletContext ctx;

    public void initXlet(XletContext context) {
        ctx = context;
    }

    public void startXlet() {
        // The checks run on their own thread so startXlet returns at once; catching every
        // Throwable means a failing check prints FAIL and the loop goes on to the next one.
        new Thread(new Runnable() {
            public void run() {
                // The position of each name is the case number in check(i), and "video", at index
                // 11, falls through to the default branch.
                String[] names = {"gpr", "psr", "prefs", "paths", "storage", "properties",
                    "locators", "serviceContext", "soundByLocator", "soundByUrl", "background",
                    "video"};
                for (int i = 0; i < names.length; i++) {
                    String why;
                    try {
                        why = check(i);
                    } catch (Throwable t) {
                        why = t.toString();
                    }
                    System.err.println("CHECK " + names[i] + (why == null ? " ok" : " FAIL " + why));
                }
            }
        }).start();
    }

    /**
     * Reads the current most favourite value of the named DVB general preference, used to confirm
     * what the PlayerStatus setters wrote.
     */
    static String pref(String name) {
        GeneralPreference g = new GeneralPreference(name);
        UserPreferenceManager.getInstance().read(g);
        return g.getMostFavourite();
    }

    /** null when all is as expected, else what was found. */
    static String expect(boolean ok, Object found) {
        return ok ? null : String.valueOf(found);
    }

    String check(int i) throws Exception {
        PlayerStatus s = PlayerStatus.getInstance();
        switch (i) {
        // GPR 100 must read back exactly what was written.
        case 0:
            s.setGPR(100, 4321);
            return expect(s.getGPR(100) == 4321, s.getGPR(100));
        case 1:
            // A fresh player must be in the first-play title with no audio stream selected and
            // report profile 2, region B and DTS surround; on failure the message is PSR 31 in
            // hex.
            return expect(s.getTitleNumber() == PlayerStatus.TITLE_FIRSTPLAY && !s.isMovieTitle()
                    && s.isProfile2Player() && s.isRegionBPlayer() && s.isCapableOfDTSSurround()
                    && !s.isAudioStreamSelected(), Integer.toHexString(s.getPSR(31)));
        case 2:
            // The && chain stops at the first setter that fails, and the last term expects age 256
            // to be refused.
            boolean set = s.setInitialAudioLanguage("eng") && s.setMenuLanguage("fra")
                    && s.setInitialSubtitleLanguage(null) && s.setCountry("US")
                    && s.setParentalLevelUserAge(12) && !s.setParentalLevelUserAge(256);
            // Each preference is read back through pref(), and the five values are joined with
            // spaces.
            String got = pref("User Language Audio") + " " + pref("User Language") + " "
                    + pref("User Language Subtitles") + " " + pref("Country Code") + " "
                    + pref("Parental Rating");
            // The preferences come back as decimal numbers: 6647399 is 0x656e67, which
            // PlayerStatusTest reads as "eng", and 16777215 is 0xffffff, the value that
            // PlayerStatusTest reads as no language, matching the null passed for the subtitle
            // language.
            return expect(set && got.equals("6647399 6713953 16777215 21843 12"), set + " " + got);
        case 3:
            // The context has to be set before any path with {org} or {app} is mapped; with org 1
            // and app 4000 the ada path becomes the persistent root, then the 32-character disc
            // id, then /1/4000/x.
            PlayerInfo.setXletContext(ctx);
            String disc = PlayerInfo.getDiscID();
            String ada = PlayerInfo.getPlatformPath("ada://{disc}/{org}/{app}/x");
            File txt = new File(PlayerInfo.getPlatformPath("bd://BDMV/JAR/04000/a.txt"));
            File url = new File(PlayerInfo.getPlatformURL("/BDMV/JAR/04000/a.txt").getPath());
            return expect(disc.length() == 32 && ada.equals(System.getProperty("dvb.persistent.root")
                    + "/" + disc + "/1/4000/x") && txt.isFile() && url.equals(txt), disc + " " + ada
                    + " " + txt + " " + url);
        case 4:
            // Both storage areas must report positive capacity, ADA free space must not exceed ADA
            // capacity, and the BUDA root must equal the bluray.bindingunit.root property.
            return expect(PlayerInfo.getADACapacity() > 0 && PlayerInfo.getBUDACapacity() > 0
                    && PlayerInfo.getADAFreeSpace() <= PlayerInfo.getADACapacity()
                    && PlayerInfo.getBUDAFreeSpace() > 0
                    && PlayerInfo.getBUDARoot().equals(System.getProperty("bluray.bindingunit.root")),
                    PlayerInfo.getADACapacity() + " " + PlayerInfo.getBUDACapacity());
        case 5:
            // The message is empty, so a failure here prints "FAIL " with no detail.
            return expect(PlayerInfo.generatesHoldAndRelease() && !PlayerInfo.generatesRepeatOnHold()
                    && PlayerInfo.isProfile1_1Compatible() && PlayerInfo.isProfile2Compatible()
                    && PlayerInfo.supportsEventExtension() && PlayerInfo.getLocalStorageLevel() == 5,
                    "");
        case 6:
            // A well-formed playlist locator parses to id 1, a malformed one gives null, the
            // three-argument form keeps title 2, and no player is expected for playlist 9.
            return expect(BDJMF.createBDLocator("bd://0.PLAYLIST:00001").getPlayListId() == 1
                    && BDJMF.createBDLocator("bd://x.PLAYLIST") == null
                    && BDJMF.createBDLocator(null, 2, -1).getTitleNumber() == 2
                    && BDJMF.createPlayer(BDJMF.createBDLocator("bd://0.PLAYLIST:00009")) == null,
                    "");
        case 7:
            Object sc = BDJMF.getServiceContext(ctx);
            // A null context must give back the same service context object, and no player is
            // current yet.
            return expect(sc != null && BDJMF.getServiceContext(null) == sc
                    && BDJMF.getCurrentPlayer(ctx) == null, sc);
        case 8:
            InteractiveAudioPlayer bySound = new InteractiveAudioPlayer("bd://SOUND:00");
            boolean made = bySound.getPlayer() != null;
            bySound.dispose();
            return expect(made && bySound.getPlayer() == null, made);
        case 9:
            // Sleeping 300 ms lets the player reach Started before its state is read; gain 2 comes
            // back clamped to 1.0, and stop must leave it Prefetched with media time 0.
            File wav = new File(PlayerInfo.getPlatformPath("/BDMV/JAR/04000/a.wav"));
            InteractiveAudioPlayer sound = new InteractiveAudioPlayer(wav.toURI().toURL());
            sound.play();
            Thread.sleep(300);
            int playing = sound.getState();
            float level = sound.setGainLevel(2f);
            sound.setBalance(-0.5f);
            sound.stop();
            String found = playing + " " + level + " " + sound.getBalance() + " " + sound.getState()
                    + " " + sound.getPlayer().getMediaTime().getNanoseconds();
            sound.dispose();
            return expect(found.equals(Controller.Started + " 1.0 -0.5 " + Controller.Prefetched
                    + " 0") && sound.getPlayer() == null, found);
        case 10:
            // An opaque colour must be accepted and one with alpha 10 refused; while "a" holds the
            // device, "b" must be refused, and after release "b" must get the very same device
            // instance.
            HBackgroundDevice bg = BackgroundDevice.reserveBackgroundDevice(
                    new BasicResourceClient("a"));
            boolean painted = BackgroundDevice.setBackgroundColor(bg, Color.BLUE)
                    && !BackgroundDevice.setBackgroundColor(bg, new Color(0, 0, 255, 10))
                    && BackgroundDevice.setBackgroundImage(bg, BackgroundDevice.getBackgroundImage(
                            PlayerInfo.getPlatformPath("/BDMV/JAR/04000/a.png")));
            boolean refused = BackgroundDevice.reserveBackgroundDevice(
                    new BasicResourceClient("b")) == null;
            BackgroundDevice.releaseBackgroundDevice(bg);
            HBackgroundDevice again = BackgroundDevice.reserveBackgroundDevice(
                    new BasicResourceClient("b"));
            BackgroundDevice.releaseBackgroundDevice(again);
            return expect(bg != null && painted && refused && again == bg, painted + " " + refused);
        default:
            // Reservation works the same as for the background device: a second client is refused
            // until the first releases, and then gets the same device.
            HVideoDevice v = VideoDevice.reserveVideoDevice(new BasicResourceClient("a"));
            boolean vRefused = VideoDevice.reserveVideoDevice(new BasicResourceClient("b")) == null;
            VideoDevice.releaseVideoDevice(v);
            HVideoDevice v2 = VideoDevice.reserveVideoDevice(new BasicResourceClient("b"));
            VideoDevice.releaseVideoDevice(v2);
            // the player's video configuration template is no BD template: keep resolution refused
            return expect(v != null && vRefused && v2 == v && !VideoDevice.setKeepResolution(v, true),
                    vRefused);
        }
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) {
    }
}
