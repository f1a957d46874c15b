/*
 * Drives InteractiveAudioPlayer against proxy players and controls from FakeMedia and checks the
 * exact sequence of logged calls. Each test builds a sound with loaded(), which plants the proxies
 * straight into the sound's package-visible fields, so no real media is opened.
 */
package com.mx.weldavan.bluray.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.util.Arrays;

import javax.media.Controller;
import javax.media.GainControl;

import org.bluray.media.PanningControl;
import org.junit.Test;

/**
 * InteractiveAudioPlayer job: play, stop (rewound), unload and dispose a sound, its gain and
 * panning, on a faked player and controls, and a load that replaces a loaded player (loading
 * itself goes through the real player: see PlayerHostTest).
 */
public class InteractiveAudioPlayerTest extends FakeMedia {

    /**
     * The sound is built from a null path, and then its player and both controls are overwritten
     * with proxies that log into this test's log.
     */
    InteractiveAudioPlayer loaded() {
        InteractiveAudioPlayer sound = new InteractiveAudioPlayer((String) null);
        sound.soundPlayer = player();
        sound.gainControl = fake(GainControl.class);
        sound.panningControl = fake(PanningControl.class);
        return sound;
    }

    @Test
    public void playsStopsRewoundAndUnloads() {
        // Reporting Started makes the sound treat the player as running, so stop really stops it.
        answers.put("Player.getState", Controller.Started);
        InteractiveAudioPlayer sound = loaded();
        sound.play();
        sound.stop();
        sound.play();
        sound.dispose();
        assertNull(sound.getPlayer());
        assertEquals(Controller.Unrealized, sound.getState());
        sound.play();
        // The second stop also rewinds with setMediaTime(0); dispose stops and closes the player;
        // the play after dispose logs nothing because the sound no longer has a player.
        assertEquals(Arrays.asList("Player.start()", "Player.stop()", "Player.setMediaTime(0)",
                "Player.start()", "Player.stop()", "Player.close()"), log);
        log.clear();
        // With the player reported as Unrealized, stop makes no call at all.
        answers.put("Player.getState", Controller.Unrealized);
        loaded().stop();
        assertEquals(Arrays.asList(), log);
    }

    @Test
    public void loadingAgainStopsAndClosesTheLoadedPlayer() {
        // Each load on a sound that already has a player stops and closes that player first; only
        // those calls reach the proxy, because the replacement player is not one of them.
        loaded().load((String) null);
        loaded().load((URL) null);
        assertEquals(Arrays.asList("Player.stop()", "Player.close()", "Player.stop()",
                "Player.close()"), log);
    }

    @Test
    public void clampsGainAndPansThroughTheControls() {
        // The bare "setLevel" key answers setLevel on any control with 1f, so setGainLevel returns
        // that value; "getFrontRear" gives getFade its -0.5.
        answers.put("setLevel", 1f);
        answers.put("getFrontRear", -0.5f);
        InteractiveAudioPlayer sound = loaded();
        // The requested levels are clamped before reaching the control: 1.5 is sent as 1.0 and
        // -0.2 as 0.0.
        assertEquals(1f, sound.setGainLevel(1.5f), 0f);
        sound.setGainLevel(-0.2f);
        sound.setMute(true);
        sound.setBalance(0.25f);
        sound.setFade(1f);
        sound.setPanningPosition(-1f, 0.5f);
        assertEquals(-0.5f, sound.getFade(), 0f);
        assertEquals(Arrays.asList("GainControl.setLevel[1.0]", "GainControl.setLevel[0.0]",
                "GainControl.setMute[true]", "PanningControl.setLeftRight[0.25]",
                "PanningControl.setFrontRear[1.0]", "PanningControl.setPosition[-1.0, 0.5]",
                "PanningControl.getFrontRear()"), log);
        // After unload the controls are gone: setGainLevel returns 0, getMute false and getBalance
        // 0, without touching any control.
        sound.unload();
        assertEquals(0f, sound.setGainLevel(0.5f), 0f);
        assertFalse(sound.getMute());
        assertEquals(0f, sound.getBalance(), 0f);
    }
}
