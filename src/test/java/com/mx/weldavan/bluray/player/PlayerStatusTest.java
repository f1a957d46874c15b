/*
 * Checks PlayerStatus by writing PSRs directly through RegisterAccess and reading them back
 * through the decoding getters. Every test sets only the registers it reads, in order, and asserts
 * right after each write. Because both singletons keep their registers for the whole run, a value
 * can carry over from an earlier test unless it is written again.
 */
package com.mx.weldavan.bluray.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/**
 * PlayerStatus job: read and write GPRs, read PSRs and decode the status registers (streams,
 * angle, title, chapter, playlist, play item, time, languages, country, region, capabilities,
 * profiles). The registers are the in-memory test stand-in's.
 */
public class PlayerStatusTest {

    /**
     * The single PlayerStatus instance shared by all tests, which reads the same registers psr()
     * writes.
     */
    static final PlayerStatus STATUS = PlayerStatus.getInstance();

    /**
     * Writes a player status register, so each test can set the state that the next getters
     * decode.
     */
    static void psr(int n, int v) {
        RegisterAccess.getInstance().setPSR(n, v);
    }

    @Test
    public void readsAndWritesRegistersAndDecodesPlayPosition() {
        STATUS.setGPR(7, 1234);
        assertEquals(1234, STATUS.getGPR(7));
        psr(3, 2);
        psr(4, 5);
        psr(5, 12);
        psr(6, 800);
        psr(7, 3);
        // PSR 8 counts 45 kHz ticks: 90001 ticks is 90001 × 10^9 / 45000 ≈ 2000022222.2 ns, read
        // as 2000022222.
        psr(8, 45000 * 2 + 1);
        assertEquals(2, STATUS.getAngleNumber());
        assertEquals(5, STATUS.getTitleNumber());
        assertEquals(12, STATUS.getChapterNumber());
        assertTrue(STATUS.isMovieTitle());
        assertEquals(800, STATUS.getPlayListID());
        assertEquals(3, STATUS.getPlayItemID());
        assertEquals(2000022222L, STATUS.getPresentationTime().getNanoseconds());
        psr(8, 3);
        // 3 ticks is 66666.67 ns, read as 66667, so the result is rounded rather than truncated.
        assertEquals(66667L, STATUS.getPresentationTime().getNanoseconds());
        psr(8, 0xffffffff);
        // 0xffffffff is taken as unsigned 4294967295 ticks, about 95443717666666.67 ns, read as
        // 95443717666667.
        assertEquals(95443717666667L, STATUS.getPresentationTime().getNanoseconds());
        psr(5, 65535);
        // With 65535 in PSR 5 the title no longer counts as a movie title, while getPSR still
        // returns the raw PSR 6 value.
        assertFalse(STATUS.isMovieTitle());
        assertEquals(800, STATUS.getPSR(6));
    }

    @Test
    public void decodesStreamRegisters() {
        psr(1, 255);
        // 255 in PSR 1 means no audio stream is selected.
        assertFalse(STATUS.isAudioStreamSelected());
        // From 0x80050003 the primary subtitle number 3 comes from the low bits and the secondary
        // number 5 from 0x005 in the upper half; the primary counts as presented and the secondary
        // does not.
        psr(2, 0x80050003);
        assertEquals(3, STATUS.getPrimarySubtitleStreamNumber());
        assertEquals(5, STATUS.getSecondarySubtitleStreamNumber());
        assertTrue(STATUS.isPrimarySubtitlePresented());
        assertFalse(STATUS.isSecondarySubtitlePresented());
        // With 0xCFFF0FFF the secondary reads as presented while the primary, whose number is all
        // ones, does not, and neither counts as selected.
        psr(2, 0xCFFF0FFF);
        assertTrue(STATUS.isSecondarySubtitlePresented());
        assertFalse(STATUS.isPrimarySubtitlePresented());
        assertFalse(STATUS.isPrimarySubtitleSelected());
        assertFalse(STATUS.isSecondarySubtitleSelected());
        // From 0xCF000A21 the secondary audio number 0x21 comes from the low byte and the
        // secondary video number 10 from the 0x0A in the next byte.
        psr(14, 0xCF000A21);
        assertEquals(0x21, STATUS.getSecondaryAudioStreamNumber());
        assertFalse(STATUS.isSecondaryAudioSelected());
        assertEquals(10, STATUS.getSecondaryVideoStreamNumber());
        assertTrue(STATUS.isSecondaryVideoSelected());
        assertTrue(STATUS.isSecondaryAudioPresented());
        assertTrue(STATUS.isSecondaryVideoPresented());
        assertTrue(STATUS.isSecondaryVideoFullscreen());
        // With 0x0100FE01 the secondary video stays available but is neither fullscreen nor
        // selected, while secondary audio 1 counts as selected.
        psr(14, 0x0100FE01);
        assertFalse(STATUS.isSecondaryVideoFullscreen());
        assertTrue(STATUS.isSecondaryVideoAvailable());
        assertFalse(STATUS.isSecondaryVideoSelected());
        assertTrue(STATUS.isSecondaryAudioSelected());
    }

    @Test
    public void decodesPlayerSettingRegisters() {
        // Language registers hold three ASCII bytes: 0x656e67 reads as "eng" and 0x667261 as
        // "fra", while 0xffffff reads as null; country 0x4a50 reads as "JP".
        psr(16, 0x656e67);
        psr(17, 0xffffff);
        psr(18, 0x667261);
        psr(19, 0x4a50);
        // Region code 2 makes this a region B player only.
        psr(20, 2);
        // With parental level 12, age 12 is allowed and age 13 is refused.
        psr(13, 12);
        assertEquals("eng", STATUS.getInitialAudioLanguage());
        assertEquals(null, STATUS.getInitialSubtitleLanguage());
        assertEquals("fra", STATUS.getMenuLanguage());
        assertEquals("JP", STATUS.getCountry());
        assertTrue(STATUS.isRegionBPlayer());
        assertFalse(STATUS.isRegionAPlayer() || STATUS.isRegionCPlayer());
        assertTrue(STATUS.isParentalAccessAllowed(12));
        assertFalse(STATUS.isParentalAccessAllowed(13));
        // 0x0022 in PSR 15 gives LPCM and Dolby in both stereo and surround, and neither DTS nor
        // DD+ stereo.
        psr(15, 0x0022);
        assertTrue(STATUS.isCapableOfLPCMStereo() && STATUS.isCapableOfLPCMSurround());
        assertTrue(STATUS.isCapableOfDolbyStereo() && STATUS.isCapableOfDolbySurround());
        assertFalse(STATUS.isCapableOfDTSStereo() || STATUS.isCapableOfDDPlusStereo());
        // 2 in PSR 29 gives 50 Hz video but no HD secondary video.
        psr(29, 2);
        assertTrue(STATUS.isCapableOf50HzVideo());
        assertFalse(STATUS.isCapableOfHDSecondaryVideo());
        // 0x1010 in PSR 30 gives EUC-KR text subtitles and inline styles, but not Shift-JIS.
        psr(30, 0x1010);
        assertTrue(STATUS.isCapableOfTextSTEUCKR() && STATUS.isCapableOfTextSTInlineStyles());
        assertFalse(STATUS.isCapableOfTextSTShiftJIS());
    }

    @Test
    public void decodesProfilesAndGatesStereoscopicQueriesOnProfile5() {
        // With PSR 24 fully set, profile 2 still reports no stereoscopic BD-J: that query needs
        // profile 5; the player version code is the low 16 bits of PSR 31, 0x0203.
        psr(24, 0xff);
        psr(31, 0x00030203);
        assertTrue(STATUS.isProfile2Player());
        assertFalse(STATUS.isProfile1Player() || STATUS.isProfile1_1Player()
                || STATUS.isProfile3Player() || STATUS.isProfile5Player());
        assertEquals(0x0203, STATUS.getPlayerVersionCode());
        assertFalse(STATUS.isCapableOfStereoscopicBDJ());
        psr(31, 0x00100000);
        // 0x00100000 reads as profile 5 and as profile 1 at the same time, which unlocks
        // stereoscopic BD-J.
        assertTrue(STATUS.isProfile5Player() && STATUS.isProfile1Player());
        assertTrue(STATUS.isCapableOfStereoscopicBDJ());
        // With only 0x40 left in PSR 24, stereoscopic secondary audio stays on while stereoscopic
        // BD-J turns off.
        psr(24, 0x40);
        assertTrue(STATUS.isCapableOfStereoscopicSecondaryAudio());
        assertFalse(STATUS.isCapableOfStereoscopicBDJ());
        psr(31, 0x00010000);
        assertTrue(STATUS.isProfile1_1Player());
        psr(31, 0x00080000);
        assertTrue(STATUS.isProfile3Player());
    }
}
