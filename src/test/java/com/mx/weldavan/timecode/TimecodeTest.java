/*
 * Checks Timecode.parseTimecode for each frame rate type by comparing nanosecond results, along
 * with its rejection of bad input and the constructor that takes seconds.
 */
package com.mx.weldavan.timecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Timecode job: parse each timecode type, drop-frame included, into seconds and nanoseconds.
 */
public class TimecodeTest {

    static long ns(String timecode, int type) {
        return Timecode.parseTimecode(timecode, type).getNanoseconds();
    }

    @Test
    public void parsesEachTypeIntoNanoseconds() {
        // 15 frames at 30 per second add 0.5 s to the hour.
        assertEquals(3600000000000L + 500000000L, ns("01:00:00:15", Timecode.TYPE_NTSC_NDF_3000));
        // 30 frames of 1001/30000 s each make 1.001 s.
        assertEquals(1001000000L, ns("00:00:01:00", Timecode.TYPE_NTSC_NDF_2997));
        // 10 minutes drop 18 frame numbers: 17982 frames of 1001/30000 s
        assertEquals(17982L * 1001000000L / 30L, ns("00:10:00;00", Timecode.TYPE_NTSC_DF_2997));
        // the first label after minute 1 is ;02: frame 1800
        assertEquals(1800L * 1001000000L / 30L, ns("00:01:00;02", Timecode.TYPE_NTSC_DF_2997));
        // 2 s plus one frame of 1/25 s gives 2.04 s. On the next line, 12 frames at 24 per second
        // add 0.5 s to 61 s.
        assertEquals(2040000000L, ns("00:00:02:01", Timecode.TYPE_PAL_NDF_2500));
        assertEquals(61500000000L, ns("00:01:01:12", Timecode.TYPE_FILM_NDF_2400));
        assertEquals(1001000000L, ns("00:00:01:00", Timecode.TYPE_FILM_NDF_2398));
        assertEquals(1.5, new Timecode(1.5).getSeconds(), 0.0);
        assertEquals(1500000000L, new Timecode(1.5).getNanoseconds());
    }

    @Test
    public void rejectsMalformedTimecodes() {
        // Pairs of timecode and type: a one-digit hour, a wrong separator, hours 24 and minutes
        // 60, frame numbers too high for types 3 and 5, and a non-digit. Type 6 fails even with
        // 00:00:00:00, so the type itself is checked.
        String[][] bad = {{"1:00:00:00", "0"}, {"00-00-00:00", "0"}, {"24:00:00:00", "0"},
                {"00:60:00:00", "0"}, {"00:00:00:25", "3"}, {"00:00:00:24", "5"},
                {"00:00:00:00", "6"}, {"0a:00:00:00", "0"}};
        for (String[] b : bad) {
            try {
                Timecode.parseTimecode(b[0], Integer.parseInt(b[1]));
                fail(b[0] + " type " + b[1]);
            } catch (IllegalArgumentException expected) {
                // NumberFormatException is one too
            }
        }
    }
}
