/*
 * Wraps the player status registers and general-purpose registers behind one lazily created shared
 * object, decoding register values into numbers and yes/no answers. Every getter reads the
 * register afresh through the RegisterAccess obtained at construction, so results reflect the
 * player at the moment of the call and nothing is cached. Many registers pack several fields, so
 * methods mask and shift bit ranges or test single bits. Some checks build on others, such as the
 * stereoscopic queries that first ask isProfile5Player. The preference setters do not write player
 * status registers; they store a GeneralPreference through UserPreferenceManager and report
 * success as a boolean, printing and swallowing any exception.
 */
package com.mx.weldavan.bluray.player;

import com.mx.weldavan.bluray.utility.StringKit;

import javax.media.Time;

import org.bluray.system.RegisterAccess;
import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceManager;

/**
 * Obtain through getInstance; the constructor is private, so all callers share one instance and
 * one RegisterAccess.
 */
public class PlayerStatus {
	/**
	 * Player status register numbers used with getPSR; the number in each name matches the value,
	 * and registers not listed here can still be read through getPSR directly.
	 */
	public static final int PSR_01_AUDIO_STN = 1;
	public static final int PSR_02_PG_TXTST_STN = 2;
	public static final int PSR_03_ANGLE_NR = 3;
	public static final int PSR_04_TITLE_NR = 4;
	public static final int PSR_05_CHAPTER_NR = 5;
	public static final int PSR_06_PLAYLIST_ID = 6;
	public static final int PSR_07_PLAYITEM_ID = 7;
	public static final int PSR_08_PRES_TIME = 8;
	public static final int PSR_12_USER_STYLE_NR = 12;
	public static final int PSR_13_PARENTAL_LVL = 13;
	public static final int PSR_14_SECONDARY_AUDIO_STN = 14;
	public static final int PSR_15_PLAYER_CONFIG_AUDIO = 15;
	public static final int PSR_16_LANG_CODE_AUDIO = 16;
	public static final int PSR_17_LANG_CODE_PG_TXTST = 17;
	public static final int PSR_18_MENU_DESCR_LANG_CODE = 18;
	public static final int PSR_19_COUNTRY_CODE = 19;
	public static final int PSR_20_REGION_PLAYBACK_CODE = 20;
	public static final int PSR_21_OUTPUT_MODE = 21;
	public static final int PSR_22_STEREOSCOPIC_STATUS = 22;
	public static final int PSR_23_DISPLAY_CAPABILITY = 23;
	public static final int PSR_24_3D_CAPABILITY = 24;
	public static final int PSR_29_VIDEO_CAPABILITY = 29;
	public static final int PSR_30_PLAYER_CAP_TXTST = 30;
	public static final int PSR_31_PLAYER_PROFILE = 31;
	public static final int TITLE_FIRSTPLAY = 65535;
	public static final int TITLE_TOPMENU 	= 0;
	/**
	 * Set once in the constructor and shared by every method; all register reads and GPR writes go
	 * through it.
	 */
	private RegisterAccess registerAccess = null;
	/**
	 * Lazily created by getInstance on the first call.
	 */
	private static PlayerStatus instance = null;

	private PlayerStatus() {
		registerAccess = RegisterAccess.getInstance();
	}

	/**
	 * Thin pass-through for general-purpose registers; any IllegalArgumentException from
	 * RegisterAccess reaches the caller unchanged.
	 */
	public int getGPR(int register) throws IllegalArgumentException {
		return registerAccess.getGPR(register);
	}

	/**
	 * Reads any player status register by number, for registers without a dedicated getter here.
	 */
	public int getPSR(int register) throws IllegalArgumentException {
		return registerAccess.getPSR(register);
	}

	public void setGPR(int register, int value)
			throws IllegalArgumentException {
		registerAccess.setGPR(register, value);
	}

	public int getAudioStreamNumber() {
		return registerAccess.getPSR(PSR_01_AUDIO_STN);
	}

	/**
	 * A stream number of 255 is treated as no audio stream selected; every other value, including
	 * 0, counts as selected.
	 */
	public boolean isAudioStreamSelected() {
		if (getAudioStreamNumber() != 255)
			return true;
		return false;
	}

	/**
	 * The primary stream number sits in the low 12 bits, so masking with 0xFFF drops the flag bits
	 * and the secondary number held higher up.
	 */
	public int getPrimarySubtitleStreamNumber() {
		int value = registerAccess.getPSR(PSR_02_PG_TXTST_STN);
		return value & 0xFFF;
	}

	public int getSecondarySubtitleStreamNumber() {
		int value = registerAccess.getPSR(PSR_02_PG_TXTST_STN);
		// Mask first, then shift: bits 16 to 27 move down to the low 12 bits. Because the mask
		// clears bit 31, the arithmetic shift brings in no sign bits even when the presentation
		// flag is set.
		return (value & 0xFFF0000) >> 16;
	}

	/**
	 * Bit 31 says subtitles are shown and bit 30 picks which stream; primary counts as shown only
	 * when bit 31 is set and bit 30 is clear.
	 */
	public boolean isPrimarySubtitlePresented() {
		if (isSubtitlePresented() && !isSecondarySubtitleValid())
			return true;
		return false;
	}

	public boolean isPrimarySubtitleSelected() {
		// 4095 is the all-ones 12-bit value, which the code treats as no primary subtitle stream
		// chosen.
		if (getPrimarySubtitleStreamNumber() != 4095)
			return true;
		return false;
	}

	public boolean isSecondarySubtitlePresented() {
		if (isSubtitlePresented() && isSecondarySubtitleValid())
			return true;
		return false;
	}

	/**
	 * Same 4095 test, applied to the secondary number taken from bits 16 to 27.
	 */
	public boolean isSecondarySubtitleSelected() {
		if (getSecondarySubtitleStreamNumber() != 4095) {
			return true;
		}
		return false;
	}

	/**
	 * Tests bit 30, the flag the two Presented methods use to choose between primary and
	 * secondary.
	 */
	public boolean isSecondarySubtitleValid() {
		int value = registerAccess.getPSR(PSR_02_PG_TXTST_STN);
		if ((value & 0x40000000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isSubtitlePresented() {
		int value = registerAccess.getPSR(PSR_02_PG_TXTST_STN);
		// 0x80000000 is bit 31, the sign bit, so the test uses != 0 rather than > 0; a register
		// read as negative still reports true.
		if ((value & 0x80000000) != 0) {
			return true;
		}
		return false;
	}

	public int getAngleNumber() {
		return registerAccess.getPSR(PSR_03_ANGLE_NR);
	}

	public int getTitleNumber() {
		return registerAccess.getPSR(PSR_04_TITLE_NR);
	}

	public int getChapterNumber() {
		return registerAccess.getPSR(PSR_05_CHAPTER_NR);
	}

	/**
	 * Decides from the chapter register, not the title register: any chapter number from 1 to
	 * 65534 counts, while 0 and 65535 or above do not.
	 */
	public boolean isMovieTitle() {
		int chapterNum = registerAccess.getPSR(PSR_05_CHAPTER_NR);
		if (chapterNum > 0 && chapterNum < 65535) {
			return true;
		}
		return false;
	}

	public int getPlayListID() {
		return registerAccess.getPSR(PSR_06_PLAYLIST_ID);
	}

	public int getPlayItemID() {
		return registerAccess.getPSR(PSR_07_PLAYITEM_ID);
	}

	public long getPresentationTime45kHz() {
		// The register is a Java int, so masking with 0xFFFFFFFFL reads it as unsigned; a raw -1
		// becomes 4294967295 ticks instead of a negative time.
		return registerAccess.getPSR(PSR_08_PRES_TIME) & 0xFFFFFFFFL;
	}

	public Time getPresentationTime() {
		// Each 45 kHz tick lasts 1,000,000/45 nanoseconds. The division truncates, so carry adds
		// one when the remainder out of 45 exceeds 22, rounding to the nearest nanosecond. For 3
		// ticks, 3,000,000/45 is 66666 remainder 30, giving 66667 ns; for 1 tick the remainder is
		// 10 and the result stays 22222 ns. The largest unsigned tick count times 1,000,000 still
		// fits in a long.
		long time = getPresentationTime45kHz();
		int carry = ((time * 1000000L % 45L) > 22L) ? 1 : 0;
		long nanoSec = (time * 1000000L / 45L + carry);
		return new Time(nanoSec);
	}

	public int getUserStyleNumber() {
		return registerAccess.getPSR(PSR_12_USER_STYLE_NR);
	}

	/**
	 * 255 marks no user style chosen, matching the audio stream check.
	 */
	public boolean isUserStyleSelected() {
		if (getUserStyleNumber() != 255)
			return true;
		return false;
	}

	public int getParentalLevelUserAge() {
		return registerAccess.getPSR(PSR_13_PARENTAL_LVL);
	}

	/**
	 * Allowed when the stored level is at least the requested one; with a stored 12, a request of
	 * 12 passes and 13 fails.
	 */
	public boolean isParentalAccessAllowed(int parentalLevel) {
		int value = registerAccess.getPSR(PSR_13_PARENTAL_LVL);
		if (value >= parentalLevel) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts 0 to 255 only; anything else returns false without writing. The value is stored as
	 * its decimal text in the preference rather than written to the register, and any failure from
	 * the preference manager is printed and turned into false.
	 */
	public boolean setParentalLevelUserAge(int value) {
		boolean rc = false;
		if ((value >= 0) && (value <= 255)) {
			try {
				GeneralPreference preference = new GeneralPreference(
						"Parental Rating");
				preference.add(String.valueOf(value));
				UserPreferenceManager manager = UserPreferenceManager
						.getInstance();
				manager.write(preference);
				rc = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rc;
	}

	/**
	 * Bit 30 of this register flags secondary audio as presented; the low byte holds its stream
	 * number.
	 */
	public boolean isSecondaryAudioPresented() {
		int value = registerAccess.getPSR(PSR_14_SECONDARY_AUDIO_STN);
		if ((value & 0x40000000) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only stream numbers 1 to 32 count as selected; 0 and values above 32, such as 255, do not.
	 */
	public boolean isSecondaryAudioSelected() {
		int value = getSecondaryAudioStreamNumber();
		if ((value > 0) && (value <= 32)) {
			return true;
		}
		return false;
	}

	public boolean isSecondaryVideoPresented() {
		// Register 14 carries secondary video state too: bit 31 flags it presented and bits 8 to
		// 15 hold its stream number.
		int value = registerAccess.getPSR(PSR_14_SECONDARY_AUDIO_STN);
		if ((value & 0x80000000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isSecondaryVideoFullscreen() {
		int value = registerAccess.getPSR(PSR_14_SECONDARY_AUDIO_STN);
		// 0xF000000 equals 251658240, so this is true only when bits 24 to 27 are all set; any
		// other value in that nibble gives false.
		if ((value & 0xF000000) == 251658240) {
			return true;
		}
		return false;
	}

	public boolean isSecondaryVideoAvailable() {
		int value = getSecondaryVideoStreamNumber();
		// Unlike isSecondaryVideoSelected, 254 also counts here alongside the numbers 1 to 32.
		if (((value > 0) && (value <= 32)) || value == 254) {
			return true;
		}
		return false;
	}

	public boolean isSecondaryVideoSelected() {
		int value = getSecondaryVideoStreamNumber();
		if ((value > 0) && (value <= 32)) {
			return true;
		}
		return false;
	}

	public int getSecondaryAudioStreamNumber() {
		int value = registerAccess.getPSR(PSR_14_SECONDARY_AUDIO_STN);
		return value & 0xFF;
	}

	public int getSecondaryVideoStreamNumber() {
		int value = registerAccess.getPSR(PSR_14_SECONDARY_AUDIO_STN);
		// Shifting before masking is fine here because the 0xFF mask removes any sign bits the
		// shift brings in.
		return (value >> 8) & 0xFF;
	}

	/**
	 * Register 15 pairs its capability bits: either bit of a pair makes the Stereo check true,
	 * while each Surround check tests only the upper bit. With only 0x2 set, both LPCM checks
	 * return true; with only 0x1 set, only this one does. Since & binds tighter than |, the test
	 * reads as (value & 0x1) | (value & 0x2).
	 */
	public boolean isCapableOfLPCMStereo() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);

		if ((value & 0x1 | value & 0x2) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfLPCMSurround() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x2) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same pairing one step up: 0x4 or 0x8 for stereo, 0x8 alone for surround.
	 */
	public boolean isCapableOf192kLPCMHzStereo() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x4 | value & 0x8) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOf192kHzLPCMSurround() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x8) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDolbyStereo() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x10 | value & 0x20) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDolbySurround() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x20) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDDPlusStereo() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x40 | value & 0x80) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDDPlusSurround() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x80) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDTSStereo() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x100 | value & 0x200) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDTSSurround() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x200) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * The pairs continue in order through 0x4000 and 0x8000 for the last format below.
	 */
	public boolean isCapableOfDTSHDStereo() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x400 | value & 0x800) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDTSHDSurround() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x800) != 0) {
			return true;
		}

		return false;
	}

	public boolean isCapableOfDolbyLLStereo() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x1000 | value & 0x2000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDolbyLLSurround() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x2000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDolbyTrueHDStereo() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x4000 | value & 0x8000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfDolbyTrueHDSurround() {
		int value = registerAccess.getPSR(PSR_15_PLAYER_CONFIG_AUDIO);
		if ((value & 0x8000) != 0) {
			return true;
		}
		return false;
	}

	public int getInitialAudioLanguageCode() {
		return registerAccess.getPSR(PSR_16_LANG_CODE_AUDIO);
	}

	/**
	 * Turning the packed code into text is left to StringKit.languageCodeToString.
	 */
	public String getInitialAudioLanguage() {
		int value = registerAccess.getPSR(PSR_16_LANG_CODE_AUDIO);
		return StringKit.languageCodeToString(value);
	}

	public boolean setInitialAudioLanguageCode(int code) {
		boolean rc = false;
		// Only 24-bit codes are accepted. Any other code returns false without touching
		// preferences.
		if ((code >= 0) && (code <= 16777215)) {
			try {
				GeneralPreference preference = new GeneralPreference(
						"User Language Audio");
				preference.add(String.valueOf(code));
				UserPreferenceManager manager = UserPreferenceManager
						.getInstance();
				manager.write(preference);
				rc = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rc;
	}

	/**
	 * Packs three characters into 24 bits, keeping only the low 8 bits of each, so "eng" becomes
	 * 0x656E67. A null language stores 16777215, the all-ones 24-bit code, while a non-null string
	 * of any other length returns false and writes nothing.
	 */
	public boolean setInitialAudioLanguage(String language) {
		boolean rc = false;
		if (language != null) {
			if (language.length() == 3) {
				int value = (language.charAt(0) & 0xFF) << 16 | (language
						.charAt(1) & 0xFF) << 8 | language.charAt(2) & 0xFF;
				rc = setInitialAudioLanguageCode(value);
			}
		} else {
			rc = setInitialAudioLanguageCode(16777215);
		}
		return rc;
	}

	public int getInitialSubtitleLanguageCode() {
		return registerAccess.getPSR(PSR_17_LANG_CODE_PG_TXTST);
	}

	public String getInitialSubtitleLanguage() {
		int value = registerAccess.getPSR(PSR_17_LANG_CODE_PG_TXTST);
		return StringKit.languageCodeToString(value);
	}

	/**
	 * Same 24-bit range check as the audio setter, stored under the subtitle preference name
	 * instead.
	 */
	public boolean setInitialSubtitleLanguageCode(int code) {
		boolean rc = false;
		if ((code >= 0) && (code <= 16777215)) {
			try {
				GeneralPreference preference = new GeneralPreference(
						"User Language Subtitles");
				preference.add(String.valueOf(code));
				UserPreferenceManager manager = UserPreferenceManager
						.getInstance();
				manager.write(preference);
				rc = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rc;
	}

	/**
	 * Packs and handles null the same way as setInitialAudioLanguage.
	 */
	public boolean setInitialSubtitleLanguage(String language) {
		boolean rc = false;
		if (language != null) {
			if (language.length() == 3) {
				int value = (language.charAt(0) & 0xFF) << 16 | (language
						.charAt(1) & 0xFF) << 8 | language.charAt(2) & 0xFF;
				rc = setInitialSubtitleLanguageCode(value);
			}
		} else {
			rc = setInitialSubtitleLanguageCode(16777215);
		}
		return rc;
	}

	public int getMenuLanguageCode() {
		return registerAccess.getPSR(PSR_18_MENU_DESCR_LANG_CODE);
	}

	public String getMenuLanguage() {
		int value = registerAccess.getPSR(PSR_18_MENU_DESCR_LANG_CODE);
		return StringKit.languageCodeToString(value);
	}

	/**
	 * Same pattern for the menu language, under a third preference name.
	 */
	public boolean setMenuLanguageCode(int code) {
		boolean rc = false;
		if ((code >= 0) && (code <= 16777215)) {
			try {
				GeneralPreference preference = new GeneralPreference(
						"User Language");
				preference.add(String.valueOf(code));
				UserPreferenceManager manager = UserPreferenceManager
						.getInstance();
				manager.write(preference);
				rc = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rc;
	}

	public boolean setMenuLanguage(String language) {
		boolean rc = false;
		if (language != null) {
			if (language.length() == 3) {
				int value = (language.charAt(0) & 0xFF) << 16 | (language
						.charAt(1) & 0xFF) << 8 | language.charAt(2) & 0xFF;
				rc = setMenuLanguageCode(value);
			}
		} else {
			rc = setMenuLanguageCode(16777215);
		}
		return rc;
	}

	public int getCountryCode() {
		return registerAccess.getPSR(PSR_19_COUNTRY_CODE);
	}

	public String getCountry() {
		int value = registerAccess.getPSR(PSR_19_COUNTRY_CODE);
		return StringKit.countryCodeToString(value);
	}

	/**
	 * Country codes are 16 bits, so only 0 to 65535 are accepted; null passed to setCountry maps
	 * to 65535.
	 */
	public boolean setCountryCode(int code) {
		boolean rc = false;

		if ((code >= 0) && (code <= 65535)) {
			try {
				GeneralPreference preference = new GeneralPreference(
						"Country Code");
				preference.add(String.valueOf(code));
				UserPreferenceManager manager = UserPreferenceManager
						.getInstance();
				manager.write(preference);
				rc = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return rc;
	}

	/**
	 * Only two-character strings are packed; other lengths return false and write nothing, and
	 * null stores 65535, the all-ones 16-bit code.
	 */
	public boolean setCountry(String country) {
		boolean rc = false;

		if (country != null) {
			if (country.length() == 2) {
				// The two characters are packed into 16 bits, as getCountry reads them back. For
				// example, "US" gives 0x5553.
				int value = (country.charAt(0) & 0xFF) << 8
						| country.charAt(1) & 0xFF;
				rc = setCountryCode(value);
			}
		} else {
			rc = setCountryCode(65535);
		}

		return rc;
	}

	public int getRegionCode() {
		return registerAccess.getPSR(PSR_20_REGION_PLAYBACK_CODE);
	}

	/**
	 * Bits 0, 1 and 2 of register 20 are tested separately, so more than one region check can be
	 * true at once.
	 */
	public boolean isRegionAPlayer() {
		int value = registerAccess.getPSR(PSR_20_REGION_PLAYBACK_CODE);
		if ((value & 0x1) != 0) {
			return true;
		}
		return false;
	}

	public boolean isRegionBPlayer() {
		int value = registerAccess.getPSR(PSR_20_REGION_PLAYBACK_CODE);
		if ((value & 0x2) != 0) {
			return true;
		}
		return false;
	}

	public boolean isRegionCPlayer() {
		int value = registerAccess.getPSR(PSR_20_REGION_PLAYBACK_CODE);
		if ((value & 0x4) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Each stereoscopic check first calls isProfile5Player and returns false when it fails,
	 * whatever the bits say, so two registers are read per call.
	 */
	public boolean isStereoscopicPreferred() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_21_OUTPUT_MODE);
			stereo = (value & 0x1) != 0;
		}
		return stereo;
	}

	public boolean isStereoscopicOutput() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_22_STEREOSCOPIC_STATUS);
			stereo = (value & 0x1) != 0;
		}

		return stereo;
	}

	public boolean isStereoscopicDisplayConnected() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_23_DISPLAY_CAPABILITY);
			stereo = (value & 0x1) != 0;
		}

		return stereo;
	}

	/**
	 * Bit 2 of the display capability register, beside bit 0 used by
	 * isStereoscopicDisplayConnected.
	 */
	public boolean isStereoscopicDisplayGlassesFree() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_23_DISPLAY_CAPABILITY);
			stereo = (value & 0x4) != 0;
		}

		return stereo;
	}

	/**
	 * Register 24 bits run from 0x1 to 0x80, each tested by one method; the limited BD-J bit 0x80
	 * sits above the secondary audio bit 0x40.
	 */
	public boolean isCapableOfStereoscopic720p50() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_24_3D_CAPABILITY);
			stereo = (value & 0x1) != 0;
		}

		return stereo;
	}

	public boolean isCapableOfStereoscopic720pWithCABAC() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_24_3D_CAPABILITY);
			stereo = (value & 0x2) != 0;
		}

		return stereo;
	}

	public boolean isCapableOfStereoscopicPG() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_24_3D_CAPABILITY);
			stereo = (value & 0x4) != 0;
		}

		return stereo;
	}

	public boolean isCapableOfStereoscopicIG() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_24_3D_CAPABILITY);
			stereo = (value & 0x8) != 0;
		}

		return stereo;
	}

	public boolean isCapableOfStereoscopicDialogRegionOffset() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_24_3D_CAPABILITY);
			stereo = (value & 0x10) != 0;
		}

		return stereo;
	}

	public boolean isCapableOfStereoscopicBDJ() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_24_3D_CAPABILITY);
			stereo = (value & 0x20) != 0;
		}

		return stereo;
	}

	public boolean isCapableOfLimitedStereoscopicBDJ() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_24_3D_CAPABILITY);
			stereo = (value & 0x80) != 0;
		}

		return stereo;
	}

	public boolean isCapableOfStereoscopicSecondaryAudio() {
		boolean stereo = false;

		if (isProfile5Player()) {
			int value = registerAccess.getPSR(PSR_24_3D_CAPABILITY);
			stereo = (value & 0x40) != 0;
		}

		return stereo;
	}

	/**
	 * Bits 0 and 1 of register 29, with no profile check first.
	 */
	public boolean isCapableOfHDSecondaryVideo() {
		int value = registerAccess.getPSR(PSR_29_VIDEO_CAPABILITY);
		if ((value & 0x1) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOf50HzVideo() {
		int value = registerAccess.getPSR(PSR_29_VIDEO_CAPABILITY);
		if ((value & 0x2) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Register 30 character set bits run from 0x8 to 0x80 and style features from 0x1000 to
	 * 0x10000; the 65536 tested further down is 0x10000.
	 */
	public boolean isCapableOfTextSTShiftJIS() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 0x8) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfTextSTEUCKR() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 0x10) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfTextSTGB18030() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 0x20) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfTextSTCNGB() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 0x40) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfTextSTBIG5() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 0x80) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfTextSTInlineStyles() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 0x1000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfTextSTOutline() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 0x2000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfTextSTAdvancedFlow() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 0x4000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfTextSTUserStyles() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 0x8000) != 0) {
			return true;
		}
		return false;
	}

	public boolean isCapableOfTextSTSelectingUnsupportedLang() {
		int value = registerAccess.getPSR(PSR_30_PLAYER_CAP_TXTST);
		if ((value & 65536) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps the low 16 bits; the profile bits above them are read by the isProfile methods.
	 */
	public int getPlayerVersionCode() {
		int value = registerAccess.getPSR(PSR_31_PLAYER_PROFILE);
		return value & 0xFFFF;
	}

	/**
	 * 983040 is 0xF0000, bits 16 to 19. A zero field means this check, 0x10000 matches
	 * isProfile1_1Player, 0x30000 isProfile2Player and 0x80000 isProfile3Player; other field
	 * values match none of the four.
	 */
	public boolean isProfile1Player() {
		int value = registerAccess.getPSR(PSR_31_PLAYER_PROFILE);
		if ((value & 983040) == 0) {
			return true;
		}
		return false;
	}

	public boolean isProfile1_1Player() {
		int value = registerAccess.getPSR(PSR_31_PLAYER_PROFILE);
		if ((value & 983040) == 65536) {
			return true;
		}
		return false;
	}

	public boolean isProfile2Player() {
		int value = registerAccess.getPSR(PSR_31_PLAYER_PROFILE);
		if ((value & 983040) == 196608) {
			return true;
		}
		return false;
	}

	public boolean isProfile3Player() {
		int value = registerAccess.getPSR(PSR_31_PLAYER_PROFILE);
		if ((value & 983040) == 524288) {
			return true;
		}
		return false;
	}

	/**
	 * 1048576 is 0x100000, bit 20, outside the 0xF0000 field, so this check can be true together
	 * with any of the other profile checks.
	 */
	public boolean isProfile5Player() {
		int value = registerAccess.getPSR(PSR_31_PLAYER_PROFILE);

		if ((value & 1048576) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the instance, and with it the RegisterAccess reference, on the first call; later
	 * calls return that same object.
	 */
	public static PlayerStatus getInstance() {
		if (instance == null) {
			instance = new PlayerStatus();
		}
		return instance;
	}
}
