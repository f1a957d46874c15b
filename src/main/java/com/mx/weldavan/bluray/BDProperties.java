/*
 * Defines dotted key strings for player capability and configuration properties: AACS
 * capabilities, per-profile version numbers, memory sizes, remote-control key capabilities,
 * storage and file-system roots, and video modes.
 */
package com.mx.weldavan.bluray;

/**
 * Interface fields are implicitly public static final, so each key is a compile-time constant that
 * is usable in switch labels and inlined where it is used.
 */
public interface BDProperties {

	// AACS
	String AACS_BLURAY_ONLINE_CAPABILITY = "aacs.bluray.online.capability";
	String AACS_BLURAY_MC_CAPABILITY = "aacs.bluray.mc.capability";

	// Misc
	String DVB_PERSISTENT_ROOT = "dvb.persistent.root";
	String BLURAY_AUDIOMIXING_CHANNELS = "bluray.audiomixing.channels";
	String BLURAY_BINDINGUNIT_ROOT = "bluray.bindingunit.root";
	String BLURAY_DISC_AVPLAYBACK_READCAPABILITY = "bluray.disc.avplayback.readcapability";
	String BLURAY_EVENT_EXTENSION = "bluray.event.extension";
	String BLURAY_LOCALSTORAGE_LEVEL = "bluray.localstorage.level";
	/**
	 * The memory keys cover audio, audio with images, images, Java heap and font cache.
	 */
	String BLURAY_MEMORY_AUDIO = "bluray.memory.audio";
	String BLURAY_MEMORY_AUDIOPLUSIMG = "bluray.memory.audio_plus_img";
	String BLURAY_MEMORY_IMAGES = "bluray.memory.images";
	String BLURAY_MEMORY_JAVAHEAP = "bluray.memory.java_heap";
	String BLURAY_MEMORY_FONTCACHE = "bluray.memory.font_cache";
	/**
	 * Profiles 1, 2 and 5 each have major, minor and micro version keys, matching the
	 * BLURAY_PROFILE_1, _2 and _5 keys below.
	 */
	String BLURAY_P1_VERSION_MAJOR = "bluray.p1.version.major";
	String BLURAY_P1_VERSION_MINOR = "bluray.p1.version.minor";
	String BLURAY_P1_VERSION_MICRO = "bluray.p1.version.micro";
	String BLURAY_P2_VERSION_MAJOR = "bluray.p2.version.major";
	String BLURAY_P2_VERSION_MINOR = "bluray.p2.version.minor";
	String BLURAY_P2_VERSION_MICRO = "bluray.p2.version.micro";
	String BLURAY_P5_VERSION_MAJOR = "bluray.p5.version.major";
	String BLURAY_P5_VERSION_MINOR = "bluray.p5.version.minor";
	String BLURAY_P5_VERSION_MICRO = "bluray.p5.version.micro";
	String BLURAY_PROFILE_1 = "bluray.profile.1";
	String BLURAY_PROFILE_2 = "bluray.profile.2";
	String BLURAY_PROFILE_5 = "bluray.profile.5";
	String BLURAY_RCCAPABILITY_HOLDANDRELEASE = "bluray.rccapability.holdandrelease";
	String BLURAY_RCCAPABILITY_RELEASE = "bluray.rccapability.release";
	String BLURAY_RCCAPABILITY_REPEATONHOLD = "bluray.rccapability.repeatonhold";
	String BLURAY_VIDEO_FULLSCREENSD = "bluray.video.fullscreenSD";
	String BLURAY_VIDEO_FULLSCREENSDPG = "bluray.video.fullscreenSDPG";
	String BLURAY_VFS_ROOT = "bluray.vfs.root";
	/**
	 * Standard Java system property key, unlike the Blu-ray-specific keys above.
	 */
	String FILE_SEPARATOR = "file.separator";

}
