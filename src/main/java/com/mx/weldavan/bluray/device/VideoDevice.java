package com.mx.weldavan.bluray.device;

import com.mx.weldavan.debug.Debug;

import org.bluray.ui.BDVideoConfigTemplate;
import org.davic.resources.ResourceClient;
import org.havi.ui.HScreen;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

/**
 * Static helpers for the default HAVi video device. Failures are logged and never thrown.
 */
public class VideoDevice {
	/**
	 * Use reserve and release to get exclusive use of the video device.
	 * 
	 * @param videoDevice
	 *            HVideoDevice
	 */
	public static void releaseVideoDevice(HVideoDevice videoDevice) {
		try {
			if (videoDevice != null) {
				videoDevice.releaseDevice();
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Use reserve and release to get exclusive use of the video device.
	 * 
	 * @param client
	 *            ResourceClient
	 * @return HVideoDevice
	 */
	public static HVideoDevice reserveVideoDevice(ResourceClient client) {
		HVideoDevice videoDevice = null;

		try {
			HScreen screen = HScreen.getDefaultHScreen();
			if (screen != null) {
				HVideoDevice tempDevice = screen.getDefaultHVideoDevice();
				if (tempDevice != null) {
					// A refused reservation returns null, the same result as having no device.
					if (tempDevice.reserveDevice(client)) {
						videoDevice = tempDevice;
					}
				}
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return videoDevice;
	}

	/**
	 * This method sets the resolution or keep resolution setting of the video.
	 * 
	 * @param videoDevice
	 *            HVideoDevice
	 * @param keepResolution
	 *            true to keep, else let BD-J control
	 * @return boolean value indicating success
	 */
	public static boolean setKeepResolution(HVideoDevice videoDevice, boolean keepResolution) {
		boolean success = false;

		try {
			if (videoDevice != null) {
				// Get the config of the video
				HVideoConfiguration vc = videoDevice.getCurrentConfiguration();
				HVideoConfigTemplate configTemplate = vc.getConfigTemplate();

				// Only a BD template can take the keep-resolution preference. Any other template
				// logs and returns false.
				if (configTemplate instanceof BDVideoConfigTemplate) {
					BDVideoConfigTemplate bdt = (BDVideoConfigTemplate) configTemplate;
					// Priority 5 when not keeping the resolution, 1 when keeping it
					int preference = BDVideoConfigTemplate.REQUIRED_NOT;

					if (keepResolution) {
						preference = BDVideoConfigTemplate.REQUIRED;
					}

					// Set on the template taken from the current configuration, so its other
					// preferences are carried into the request.
					bdt.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION, null, preference);

					// This only chooses a configuration. Success depends on setVideoConfiguration
					// accepting it.
					vc = videoDevice.getBestConfiguration(bdt);
					if (vc != null) {
						success = videoDevice.setVideoConfiguration(vc);
						if (!success) {
							Debug.log("VideoDevice", Debug.ERROR, "Failed to set video configuration.");
						}
					} else {
						Debug.log("VideoDevice", Debug.ERROR,
								"Video device did not return a compatible configuration.");
					}
				} else {
					Debug.log("VideoDevice", Debug.ERROR, "Video device did not return BDVideoConfigTemplate.");
				}
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return success;
	}
}
