/*
 * Checks BDJMF's static helpers against Proxy fakes from FakeMedia: a player built from chosen
 * controls, controls that answer from the answers map by method name or Type.method and record
 * each call in log, and a faked service context. Most tests set answers, call helpers, then
 * compare both the results and the exact order of control calls in log. That order pins down which
 * control each helper uses and what it passes. Absent controls, null players and exceptions thrown
 * from answers test the fallback values.
 */
package com.mx.weldavan.bluray.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.media.Controller;
import javax.media.GainControl;
import javax.media.Player;
import javax.tv.media.AWTVideoSize;
import javax.tv.locator.Locator;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContext;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleControl;
import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.InvalidAngleException;
import org.bluray.media.PanningControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;
import org.junit.Test;

/**
 * BDJMF job: each control group of a JMF player (angle, primary/secondary audio streams,
 * subtitles, gain/mute/panning, synchronous and asynchronous picture-in-picture, video viewport,
 * media-time events) and the title's current player found through the service context, on
 * players, controls and contexts faked with java.lang.reflect.Proxy (the real player: see
 * PlayerHostTest).
 */
public class BDJMFTest extends FakeMedia {

    @Test
    public void drivesEachControlGroupOfAPlayer() {
        // Unqualified answers apply to every fake with that method name, such as
        // listAvailableStreamNumbers for both secondary audio and subtitles.
        answers.put("getCurrentAngle", 2);
        answers.put("getAvailableAngles", 3);
        answers.put("listAvailableStreamNumbers", new int[] {1, 2});
        answers.put("listAvailableLanguages", new String[] {"eng"});
        answers.put("setLevel", 0.5f);
        answers.put("getMute", true);
        answers.put("getLeftRight", -1f);
        answers.put("getDisplay", true);
        answers.put("getCurrentStreamNumber", 4);
        answers.put("getSourceVideoSize", new Dimension(1920, 1080));
        answers.put("setSize", true);
        final Rectangle half = new Rectangle(0, 0, 960, 540);
        // checkSize answers with the full source and the half destination; sz renders it inside
        // brackets, as the log does.
        answers.put("checkSize", new AWTVideoSize(new Rectangle(0, 0, 1920, 1080), half));
        String sz = "[" + answers.get("checkSize") + "]";
        MediaTimeEventListener listener = fake(MediaTimeEventListener.class);
        Player p = player(fake(AngleControl.class), fake(PrimaryAudioControl.class),
                fake(SecondaryAudioControl.class), fake(SubtitlingControl.class),
                fake(GainControl.class), fake(PanningControl.class), fake(PiPControl.class),
                fake(AsynchronousPiPControl.class), fake(AWTVideoSizeControl.class),
                fake(MediaTimeEventControl.class));

        assertEquals(2, BDJMF.getAngle(p));
        assertEquals(3, BDJMF.getAnglesAvailable(p));
        assertTrue(BDJMF.setAngle(p, 3) && BDJMF.setAngleDefault(p));
        assertTrue(BDJMF.setAudioStreamPrimary(p, 2) && BDJMF.setAudioStreamSecondary(p, 1));
        assertArrayEquals(new int[] {1, 2}, BDJMF.listAvailableSecondaryAudioStreamNumbers(p));
        assertArrayEquals(new String[] {"eng"}, BDJMF.listAvailablePrimaryAudioLanguages(p));
        assertTrue(BDJMF.setSubtitleStream(p, 5));
        assertArrayEquals(new int[] {1, 2}, BDJMF.listAvailableSubtitleStreamNumbers(p));
        // setAudioLevel returns what setLevel answers, 0.5, not the requested 0.7.
        assertEquals(0.5f, BDJMF.setAudioLevel(p, 0.7f), 0f);
        assertTrue(BDJMF.getAudioMute(p) && BDJMF.setAudioMute(p, false));
        assertEquals(-1f, BDJMF.getAudioBalance(p), 0f);
        // Panning maps to setPosition with both values, and fade maps to setFrontRear.
        assertTrue(BDJMF.setAudioPanning(p, 0.25f, -0.5f) && BDJMF.setAudioFade(p, 1f));
        assertTrue(BDJMF.getPiPDisplayStatus(p));
        assertEquals(4, BDJMF.getPiPStreamNumber(p));
        assertTrue(BDJMF.setPiPStream(p, 6) && BDJMF.setPiPDisplayFullScreen(p, true));
        assertTrue(BDJMF.setAsynchPiPStream(p, 7) && BDJMF.setAsynchPiPDisplayOnOff(p, true));
        assertTrue(BDJMF.startAsyncPiP(p) && BDJMF.stopAsyncPiP(p));
        // checkVideoViewport reads the source size, then returns the destination that checkSize
        // answers, here half; setVideoViewport repeats both calls and passes the checked size to
        // setSize.
        assertEquals(half, BDJMF.checkVideoViewport(p, half));
        assertTrue(BDJMF.setVideoViewport(p, half));
        // The id 3 is passed to notifyWhen after the time.
        assertTrue(BDJMF.addMediaTimeEvent(p, listener, 5000L, 3));
        assertEquals(Arrays.asList("AngleControl.getCurrentAngle()",
                "AngleControl.getAvailableAngles()", "AngleControl.selectAngle[3]",
                "AngleControl.selectDefaultAngle()", "PrimaryAudioControl.selectStreamNumber[2]",
                "SecondaryAudioControl.selectStreamNumber[1]",
                "SecondaryAudioControl.listAvailableStreamNumbers()",
                "PrimaryAudioControl.listAvailableLanguages()",
                "SubtitlingControl.selectStreamNumber[5]",
                "SubtitlingControl.listAvailableStreamNumbers()", "GainControl.setLevel[0.7]",
                "GainControl.getMute()", "GainControl.setMute[false]",
                "PanningControl.getLeftRight()", "PanningControl.setPosition[0.25, -0.5]",
                "PanningControl.setFrontRear[1.0]", "PiPControl.getDisplay()",
                "PiPControl.getCurrentStreamNumber()", "PiPControl.selectStreamNumber[6]",
                "PiPControl.setFullScreen[true]",
                "AsynchronousPiPControl.selectStreamNumber[7]",
                "AsynchronousPiPControl.setDisplay[true]", "AsynchronousPiPControl.start()",
                "AsynchronousPiPControl.stop()", "AWTVideoSizeControl.getSourceVideoSize()",
                "AWTVideoSizeControl.checkSize" + sz, "AWTVideoSizeControl.getSourceVideoSize()",
                "AWTVideoSizeControl.checkSize" + sz, "AWTVideoSizeControl.setSize" + sz,
                "MediaTimeEventControl.notifyWhen[MediaTimeEventListener, 5000, 3]"), log);
    }

    @Test
    public void gainAndPiPLookupsSkipTheirSubtypes() {
        // Qualified keys give each gain control its own answer, so each result shows which control
        // was called.
        answers.put("PrimaryGainControl.setLevel", 0.1f);
        answers.put("GainControl.setLevel", 0.2f);
        answers.put("SecondaryGainControl.getLevel", 0.3f);
        GainControl overall = fake(GainControl.class);
        PiPControl pip = fake(PiPControl.class);
        Player p = player(fake(PrimaryGainControl.class), fake(SecondaryGainControl.class),
                overall, fake(AsynchronousPiPControl.class), pip);
        // PrimaryGainControl and SecondaryGainControl are listed before the plain GainControl, and
        // AsynchronousPiPControl before PiPControl, so getting overall and pip back shows that the
        // lookups pass over them.
        assertSame(overall, BDJMF.getGainControl(p));
        assertSame(pip, BDJMF.getPiPControl(p));
        assertEquals(0.1f, BDJMF.setAudioLevelPrimary(p, 1f), 0f);
        assertEquals(0.2f, BDJMF.setAudioLevel(p, 1f), 0f);
        assertEquals(0.3f, BDJMF.getAudioLevelSecondary(p), 0f);
        assertTrue(BDJMF.setAudioMuteSecondary(p, true) && BDJMF.setAudioMutePrimary(p, false));
        assertEquals(Arrays.asList("PrimaryGainControl.setLevel[1.0]", "GainControl.setLevel[1.0]",
                "SecondaryGainControl.getLevel()", "SecondaryGainControl.setMute[true]",
                "PrimaryGainControl.setMute[false]"), log);
        // Without a plain GainControl, the gain lookup is null and setAudioLevel gives -1; with
        // only the asynchronous PiP control, the PiP stream number is -1.
        Player noOverall = player(fake(PrimaryGainControl.class), fake(AsynchronousPiPControl.class));
        assertNull(BDJMF.getGainControl(noOverall));
        assertEquals(-1f, BDJMF.setAudioLevel(noOverall, 1f), 0f);
        assertEquals(-1, BDJMF.getPiPStreamNumber(noOverall));
    }

    @Test
    public void failuresGiveFixedValues() {
        // A null player gives -1 for the angle and the level, 0 angles and an empty array instead
        // of throwing.
        assertEquals(-1, BDJMF.getAngle(null));
        assertEquals(0, BDJMF.getAnglesAvailable(null));
        assertEquals(-1f, BDJMF.getAudioLevel(null), 0f);
        assertEquals(0, BDJMF.listAvailableSubtitleLanguages(null).length);
        // A player with no controls makes the setters return false, the viewport null and the
        // stream lists empty.
        Player bare = player();
        assertFalse(BDJMF.setAngle(bare, 1) || BDJMF.setAudioBalance(bare, 0f)
                || BDJMF.setSubtitleStream(bare, 1) || BDJMF.startAsyncPiP(bare));
        assertNull(BDJMF.getVideoViewport(bare));
        assertEquals(0, BDJMF.listAvailablePrimaryAudioStreamNumbers(bare).length);

        // The fakes throw the exceptions put in answers, and each helper turns its control's
        // refusal into false.
        answers.put("selectAngle", new InvalidAngleException());
        answers.put("selectStreamNumber", new StreamNotAvailableException());
        answers.put("setFullScreen", new IllegalStateException());
        answers.put("setSubtitling", true);
        Player p = player(fake(AngleControl.class), fake(PrimaryAudioControl.class),
                fake(SubtitlingControl.class), fake(PiPControl.class),
                fake(AsynchronousPiPControl.class));
        assertFalse(BDJMF.setAngle(p, 9));
        assertFalse(BDJMF.setAudioStreamPrimary(p, 9));
        assertFalse(BDJMF.setPiPStream(p, 9) || BDJMF.setAsynchPiPStream(p, 9));
        assertFalse(BDJMF.setPiPDisplayFullScreen(p, true));
        // the display flag is still set after a refused stream, yet the result is false
        assertFalse(BDJMF.setSubtitleStream(p, 9, true));
        assertEquals("SubtitlingControl.setSubtitling[true]", log.get(log.size() - 1));
        answers.remove("selectStreamNumber");
        // With selectStreamNumber answering normally again, the same call succeeds.
        assertTrue(BDJMF.setSubtitleStream(p, 2, false));
    }

    @Test
    public void mediaTimeEventsTakePositiveTimesAndAreRemovedOnlyWithEventExtension() {
        MediaTimeEventListener l = fake(MediaTimeEventListener.class);
        Player p = player(fake(MediaTimeEventControl.class));
        // A time of 0 is refused before any call; 5000 is logged as the first entry.
        assertFalse(BDJMF.addMediaTimeEvent(p, l, 0L));
        assertTrue(BDJMF.addMediaTimeEvent(p, l, 5000L));
        // Without the bluray.event.extension property, removal returns false and calls nothing.
        assertFalse(BDJMF.removeMediaTimeEvent(p, l, 5000L));
        System.setProperty("bluray.event.extension", "YES");
        try {
            // Removal is a notifyWhen call with the time negated, so an already negative time is
            // refused; the id variant keeps its id after the time.
            assertFalse(BDJMF.removeMediaTimeEvent(p, l, -5000L));
            assertTrue(BDJMF.removeMediaTimeEvent(p, l, 5000L));
            assertTrue(BDJMF.removeMediaTimeEvent(p, l, 5000L, 3));
        } finally {
            // Clearing the property keeps it from reaching other tests in the same JVM.
            System.clearProperty("bluray.event.extension");
        }
        assertEquals(Arrays.asList("MediaTimeEventControl.notifyWhen[MediaTimeEventListener, 5000]",
                "MediaTimeEventControl.notifyWhen[MediaTimeEventListener, -5000]",
                "MediaTimeEventControl.notifyWhen[MediaTimeEventListener, -5000, 3]"), log);
    }

    @Test
    public void defaultViewportIsReadOnlyWhileStarted() {
        Rectangle full = new Rectangle(0, 0, 1920, 1080);
        answers.put("getDefaultSize", new AWTVideoSize(full, full));
        answers.put("getSize", new AWTVideoSize(full, new Rectangle(10, 10, 100, 100)));
        Player p = player(fake(AWTVideoSizeControl.class));
        // Before Player.getState answers Started, the default viewport is null and getDefaultSize
        // is not called, as the log shows.
        assertNull(BDJMF.getDefaultVideoViewport(p));
        // getVideoViewport returns the destination of getSize.
        assertEquals(new Rectangle(10, 10, 100, 100), BDJMF.getVideoViewport(p));
        answers.put("Player.getState", Controller.Started);
        assertEquals(full, BDJMF.getDefaultVideoViewport(p));
        // without a source size nothing is checked or applied
        assertFalse(BDJMF.setVideoViewport(p, full));
        assertNull(BDJMF.checkVideoViewport(p, full));
        // Each viewport call stops after getSourceVideoSize, which has no answer here.
        assertEquals(Arrays.asList("AWTVideoSizeControl.getSize()",
                "AWTVideoSizeControl.getDefaultSize()", "AWTVideoSizeControl.getSourceVideoSize()",
                "AWTVideoSizeControl.getSourceVideoSize()"), log);
    }

    @Test
    public void currentPlayerIsTheFirstContentHandlerThatIsAPlayer() throws Exception {
        // Every fake handler answers getServiceContentLocators with one locator.
        answers.put("getServiceContentLocators", new Locator[] {fake(Locator.class)});
        // The player is a Proxy of both Player and ServiceContentHandler that answers straight
        // from answers and logs nothing.
        Object player = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Player.class, ServiceContentHandler.class},
                (proxy, m, args) -> answers.get(m.getName()));
        // The handlers are one that is not a Player, then the player, then one that throws on any
        // call, so reaching past the player fails the test.
        answers.put("getServiceContentHandlers", new ServiceContentHandler[] {
            fake(ServiceContentHandler.class), (ServiceContentHandler) player,
            (ServiceContentHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {Player.class, ServiceContentHandler.class}, (proxy, m, args) -> {
                        throw new AssertionError("handler after the player inspected");
                    })});
        XletContext xlet = fake(XletContext.class);
        // Puts a fake ServiceContext in BDJMF's static serviceContext field by reflection; the
        // finally block resets it to null so other tests do not see it.
        Field cached = BDJMF.class.getDeclaredField("serviceContext");
        cached.setAccessible(true);
        cached.set(null, fake(ServiceContext.class));
        try {
            assertSame(player, BDJMF.getCurrentPlayer(xlet));
            // A null xlet context gives null even with the field set.
            assertNull(BDJMF.getCurrentPlayer(null));
            answers.put("getServiceContentHandlers", new ServiceContentHandler[0]);
            // An empty handler list gives null.
            assertNull(BDJMF.getCurrentPlayer(xlet));
        } finally {
            cached.set(null, null);
        }
    }
}
