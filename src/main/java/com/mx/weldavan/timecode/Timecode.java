package com.mx.weldavan.timecode;

/**
 * The Timecode class provides methods for representing timecode and converting
 * between string timecode and other types.
 */

public class Timecode {

  //-------------------------------------------------------------------------------------------------------------------

  /**
   * NTSC non-drop-frame timecode with a frame rate of 30 fps.
   */
  public static final int TYPE_NTSC_NDF_3000     = 0;

  /**
   * NTSC non-drop-frame timecode with a frame rate of 29.97 fps.
   */
  public static final int TYPE_NTSC_NDF_2997     = 1;

  /**
   * NTSC drop-frame timecode with a frame rate of 29.97 fps.
   */
  public static final int TYPE_NTSC_DF_2997      = 2;

  /**
   * PAL non-drop-frame timecode with a frame rate of 25 fps.
   */
  public static final int TYPE_PAL_NDF_2500      = 3;

  /**
   * Film non-drop-frame timecode with a frame rate of 24 fps.
   */
  public static final int TYPE_FILM_NDF_2400     = 4;

  /**
   * Film non-drop-frame timecode with a frame rate of 23.976 fps.
   */
  public static final int TYPE_FILM_NDF_2398     = 5;

  //-------------------------------------------------------------------------------------------------------------------

  /**
   * Static array of strings containing the names of all of the timecode types
   * supported by this class.
   */
  public static final String[] TYPES = {
    "NTSC-NDF (30)",
    "NTSC-NDF (29.97)",
    "NTSC-DF (29.97)",
    "PAL (25)",
    "Film (24)",
    "Film (23.976)"
  };

  //-------------------------------------------------------------------------------------------------------------------

  private long nanoseconds;

  //-------------------------------------------------------------------------------------------------------------------
  //  Constructors.
  //-------------------------------------------------------------------------------------------------------------------

  /**
   * Initializes the new Timecode object with the specified time in
   * floating point seconds.
   * @param seconds time in seconds
   */

  public Timecode(double seconds) {
    // The cast truncates toward zero, so fractions of a nanosecond are dropped: 1.5 s gives
    // 1,500,000,000 ns.
    nanoseconds = (long) (seconds * 1000000000.0);
  }

  /**
   * Initializes the new Timecode object with the specified time in
   * nanoseconds.
   * @param nanoseconds time in nanoseconds
   */

  public Timecode(long nanoseconds) {
    this.nanoseconds = nanoseconds;
  }

  //-------------------------------------------------------------------------------------------------------------------
  //  Public methods.
  //-------------------------------------------------------------------------------------------------------------------

  /**
   * Returns the time represented by this object in nanoseconds.
   */

  public long getNanoseconds() {
    return nanoseconds;
  }

  /**
   * Returns the time represented by this object in seconds.
   */

  public double getSeconds() {
    // Divides as a double, so a value built from seconds comes back with its fraction but not
    // always exactly.
    return nanoseconds / 1000000000.0;
  }

  /**
   * Parses a timecode of the specified type and returns an object
   * representing that timecode.
   * @param timecode a string conforming to the format "HH:MM:SS:FF" for non-dropframe timecodes or the format "HH:MM:SS;FF" for drop-frame timecodes
   * @param type the type of timecode represented in the specified string
   */

  public static Timecode parseTimecode(String timecode, int type) {

    // --- perform the quick check of structure (doesn't catch everything, but catches most common errors

    if (timecode.length() != 11 || timecode.charAt(2) != ':' || timecode.charAt(5) != ':' || (timecode.charAt(8) != ':'&& timecode.charAt(8) != ';')) {
      // The separator at index 8 may be ':' or ';' for every type; it does not have to match the
      // drop-frame setting of the type.
      throw new IllegalArgumentException("Invalid timecode format: " + timecode);
    }

    // --- extract the various pieces

    int hours = Integer.parseInt(timecode.substring(0, 2));
    // parseInt throws NumberFormatException on non-digits. A parsed "-1" is still caught by the
    // range check below.
    int minutes = Integer.parseInt(timecode.substring(3, 5));
    int seconds = Integer.parseInt(timecode.substring(6, 8));
    int fields = Integer.parseInt(timecode.substring(9, 11));

    // --- validate the timecode values

    if (hours < 0 || hours >= 24 ||
        minutes < 0 || minutes >= 60 ||
        seconds < 0 || seconds >= 60 ||
        fields < 0 || fields >= 30) {
      // This caps frames at 29 for every type. The switch below narrows the limit to the real
      // frame rate of the type.
      throw new IllegalArgumentException("Invalid timecode format: " + timecode);
    }

    // --- translate the timecode according to the type into a frame count

    long frameCount;
    switch (type) {
    case TYPE_NTSC_NDF_3000:
    case TYPE_NTSC_NDF_2997:

      if (fields >= 30) {
        throw new IllegalArgumentException("Invalid frame count for this timecode type: " + fields);
      }

      // Both NTSC non-drop types label 30 frames per second. For example, 01:00:00:00 is 108000
      // frames.
      frameCount = ((hours * 60l + minutes) * 60l + seconds) * 30 + fields;
      break;

    case TYPE_NTSC_DF_2997:

      if (fields >= 30) {
        throw new IllegalArgumentException("Invalid frame count for this timecode type: " + fields);
      }

      frameCount = ((hours * 60l + minutes) * 60l + seconds) * 30 + fields;
      // Two frame numbers are skipped at every minute except each tenth, counted over all minutes
      // so far. At 00:10:00;00 there are 10 minutes, so 2*(10-1)=18 are dropped: 18000-18=17982.
      frameCount -= 2 * ((60 * hours + minutes) - (60 * hours + minutes) / 10); // drop frame adjustment
      break;

    case TYPE_PAL_NDF_2500:

      if (fields >= 25) {
        throw new IllegalArgumentException("Invalid frame count for this timecode type: " + fields);
      }

      frameCount = ((hours * 60l + minutes) * 60l + seconds) * 25 + fields;
      break;

    case TYPE_FILM_NDF_2400:
    case TYPE_FILM_NDF_2398:

      if (fields >= 24) {
        throw new IllegalArgumentException("Invalid frame count for this timecode type: " + fields);
      }

      frameCount = ((hours * 60l + minutes) * 60l + seconds) * 24 + fields;
      break;

    default:
      throw new IllegalArgumentException("Unrecognized timecode type");

    }

    // --- translate the frame count into real time

    long time;
    // Any unknown type has already been rejected by the first switch, so this default is a second
    // guard.
    switch (type) {
    case TYPE_NTSC_NDF_3000:
      time = (frameCount * 1000000000L / 30L);
      break;

    case TYPE_NTSC_NDF_2997:
    case TYPE_NTSC_DF_2997:
      // 29.97 fps is 1001/30000 s per frame, so 30 frames give exactly 1,001,000,000 ns. Integer
      // division truncates the rest.
      time = (frameCount * 1001000000L / 30L);
      break;

    case TYPE_PAL_NDF_2500:
      time = (frameCount * 1000000000L / 25L);
      break;

    case TYPE_FILM_NDF_2400:
      time = (frameCount * 1000000000L / 24L);
      break;

    case TYPE_FILM_NDF_2398:
      // 23.976 fps is 1001/24000 s per frame, so 24 frames give 1.001 s.
      time = (frameCount * 1001000000L / 24L);
      break;

    default:
      throw new IllegalArgumentException("Unrecognized timecode type");

    }

    // --- we've successfully parsed the timecode

    return new Timecode(time);

  }

}
