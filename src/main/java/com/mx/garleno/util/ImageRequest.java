package com.mx.garleno.util;

import com.hdcookbook.grin.util.ImageManager;
import com.hdcookbook.grin.util.ManagedImage;
import com.mx.weldavan.debug.Debug;

import java.awt.Component;

/**
 * One cache entry: a name, the image it resolved to, and a limit on failed loads.
 */
public class ImageRequest {

	/**
	 * The image which is being encompassed by the modification.
	 */
	protected ManagedImage image = null;

	/**
	 * The number of failed load attempts.
	 */
	private int failedAttempts = 0;
	/**
	 * The number of times to attempt to load the image.
	 */
	protected int maxAttempts;

	/**
	 * The name of the image to bind.
	 */
	protected String name = null;

	/**
	 * Default constructor.
	 * 
	 * @param name
	 *            The name of the image to bind.
	 * @param maxAttempts
	 *            The number of time to attempt to load the image.
	 */
	public ImageRequest(String name, int maxAttempts) {
		super();
		this.name = name;
		this.maxAttempts = maxAttempts;
	}

	/**
	 * Accessor method.
	 * 
	 * @return The bound image.
	 */
	public ManagedImage getImage() {
		return this.image;
	}

	/**
	 * Accessor method.
	 * 
	 * @return The image name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Determines whether the request has been completed, whether or not the
	 * associated image was actually available.
	 * 
	 * @return True if the image has been loaded or the maximum number of load
	 *         attempts has been reached.
	 */
	public boolean isFulfilled() {
		// Pending only while there is no image and failures are below the limit. With maxAttempts
		// 3, the third failure fulfils the request with a null image. With maxAttempts 0 or less,
		// the request is fulfilled before any load.
		if ((this.image == null) && (this.failedAttempts < this.maxAttempts)) {
			return false;
		}

		return true;
	}

	/**
	 * Loads the image.
	 * 
	 * @param component
	 *            the Component to use for 'images'.
	 */
	public void loadImage(Component component) {
		if (this.name != null) {
			if (this.image != null) {
				// Any earlier image is released before acquiring again, so no image reference is
				// held twice.
				this.releaseImage();
			}
			ManagedImage temp = ImageManager.getImage(this.name);
			if (temp != null) {
				temp.prepare();
				if (!temp.isLoaded()) {
					// image isn't loaded yet
					temp.load(component);
				}
				try {
					// Any dimension of -1 is treated as a failed load and counts against
					// maxAttempts.
					if (temp.getWidth() != -1 && temp.getHeight() != -1) {
						// image is loaded and has valid dimensions
						this.image = temp;
					} else {
						// discard failed image, giving back what was acquired
						this.failedAttempts++;
						temp.unprepare();
						ImageManager.ungetImage(temp);
						Debug.log("ImageRequest", Debug.ERROR,
								"Discarding invalid image.");
					}
				} catch (Throwable ex) {
					this.failedAttempts++;
					temp.unprepare();
					ImageManager.ungetImage(temp);
					Debug.printStackTrace(ex);
					Debug.log("ImageRequest", Debug.ERROR,
							"Discarding invalid image.");
				}
			} else {
				// Counts as a failed attempt, so the request is fulfilled after maxAttempts.
				this.failedAttempts++;
				Debug.log("ImageRequest", Debug.ERROR,
						"Failed to acquire image: " + Debug.quote(this.name));
			}
		}
	}

	/**
	 * Releases the stored image.
	 */
	public void releaseImage() {
		try {
			if (this.image != null) {
				ManagedImage temp = this.image;
				// The field is cleared before unprepare so that the request holds no image even if
				// the release calls throw.
				this.image = null;
				temp.unprepare();
				ImageManager.ungetImage(temp);
			}
		} catch (Throwable ex) {
			Debug.printStackTrace(ex);
		}
	}

}
