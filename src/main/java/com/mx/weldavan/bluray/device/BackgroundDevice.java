package com.mx.weldavan.bluray.device;

import com.mx.weldavan.debug.Debug;

import java.awt.Color;
import java.net.URL;

import org.davic.resources.ResourceClient;
import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HBackgroundImage;
import org.havi.ui.HScreen;
import org.havi.ui.HStillImageBackgroundConfiguration;

/**
 * Static helpers around the default HAVi background device. No method throws an exception: each
 * one logs it and returns null or false.
 */
public class BackgroundDevice {
	/**
	 * Use getBackgroundImage() to get an HBackgroundImage, then call
	 * setBackgroundImage() to render it on the screen.
	 * 
	 * @param url
	 *            Fully qualified URL to image
	 * @return HBackgroundImage
	 */
	public static HBackgroundImage getBackgroundImage(String url) {
		// A null url gives a null image and creates no HBackgroundImage.
		HBackgroundImage image = null;

		if (url != null) {
			image = new HBackgroundImage(url);
		}

		return image;
	}

	/**
	 * Use getBackgroundImage() to get an HBackgroundImage, then call
	 * setBackgroundImage() to render it on the screen.
	 * 
	 * @param url
	 *            URL to the image
	 * @return HBackgroundImage
	 */
	public static HBackgroundImage getBackgroundImage(URL url) {
		HBackgroundImage image = null;

		if (url != null) {
			image = new HBackgroundImage(url);
		}

		return image;
	}

	/**
	 * Use reserve and release to get exclusive use of the background rendering
	 * device.
	 * 
	 * @param backgroundDevice
	 *            HBackgroundDevice
	 */
	public static void releaseBackgroundDevice(HBackgroundDevice backgroundDevice) {
		try {
			// A null device is ignored and nothing is logged.
			if (backgroundDevice != null) {
				backgroundDevice.releaseDevice();
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}

	/**
	 * Use reserve and release to get exclusive use of the background rendering
	 * device.
	 * 
	 * @param client
	 *            Who is reserving device.
	 * @return HBackgroundDevice
	 */
	public static HBackgroundDevice reserveBackgroundDevice(ResourceClient client) {
		HBackgroundDevice backgroundDevice = null;

		try {
			HScreen screen = HScreen.getDefaultHScreen();
			if (screen != null) {
				HBackgroundDevice tempDevice = screen.getDefaultHBackgroundDevice();
				if (tempDevice != null) {
					// A refused reservation leaves the result null, so callers cannot tell it
					// apart from having no device.
					if (tempDevice.reserveDevice(client)) {
						backgroundDevice = tempDevice;
					}
				}
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return backgroundDevice;
	}

	/**
	 * This method sets both the configuration and the color of the background.
	 * 
	 * @param backgroundDevice
	 *            HBackgroundDevice
	 * @param color
	 *            Cannot include alpha channel, otherwise setBackgroundColor
	 *            will be ignored.
	 * @return boolean value indicating success
	 */
	public static boolean setBackgroundColor(HBackgroundDevice backgroundDevice, Color color) {
		boolean success = false;

		try {
			if ((backgroundDevice != null) && (color != null)) {
				// A color whose alpha is below 255 returns false and logs nothing.
				if (color.getAlpha() == 255) // No Alpha chan
				{
					// Get the current background configuration
					HBackgroundConfiguration configuration = backgroundDevice.getCurrentConfiguration();
					// The current configuration is reapplied unchanged. Only its color is altered,
					// and only after the device accepts it.
					if (configuration != null) {
						// Try and set the device to this configuration
						success = backgroundDevice.setBackgroundConfiguration(configuration);
						if (success) {
							// If ok, set the new background color
							configuration.setColor(color);
						} else {
							Debug.log("BackgroundDevice", Debug.WARNING, "Failed to set background configuration.");
						}
					} else {
						Debug.log("BackgroundDevice", Debug.WARNING, "Background device did not return a configuration.");
					}
				}
			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return success;
	}

	/**
	 * This method sets both the configuration and the image of the background.
	 * 
	 * @param backgroundDevice
	 *            HBackgroundDevice
	 * @param backgroundImage
	 *            HBackgroundImage
	 * @return boolean value indicating success
	 */
	public static boolean setBackgroundImage(HBackgroundDevice backgroundDevice, HBackgroundImage backgroundImage) {
		boolean success = false;

		try {
			if ((backgroundDevice != null) && (backgroundImage != null)) {
				// Get the current background configuration
				HBackgroundConfiguration configuration = backgroundDevice.getCurrentConfiguration();

				// Get configuration template
				HBackgroundConfigTemplate template = configuration.getConfigTemplate();

				// Require still image support
				template.setPreference(HBackgroundConfigTemplate.STILL_IMAGE, HBackgroundConfigTemplate.REQUIRED);

				// Use template to get best config for background image
				configuration = backgroundDevice.getBestConfiguration(template);

				// getBestConfiguration can return a configuration that is not a still-image one,
				// and the image cannot be shown on it.
				if ((configuration != null) && (configuration instanceof HStillImageBackgroundConfiguration)) {
					HStillImageBackgroundConfiguration siConfig = (HStillImageBackgroundConfiguration) configuration;

					// Try and set the device to this configuration
					success = backgroundDevice.setBackgroundConfiguration(siConfig);

					// displayImage runs only once the device has switched to the still-image
					// configuration.
					if (success) {
						// If ok, display the image
						siConfig.displayImage(backgroundImage);
					} else {
						Debug.log("BackgroundDevice", Debug.WARNING, "Failed to set background configuration.");
					}
				} else {
					Debug.log("BackgroundDevice", Debug.WARNING,
							"Background device did not return a compatible configuration.");
				}

			}
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}

		return success;
	}
}
