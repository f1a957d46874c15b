package com.mx.garleno.util;

/**
 * Called on the image loader thread, not the thread that asked for the image.
 */
public interface ImageCacheObserver {

	/**
	 * The image cache notifies the observer when a load attempt has resulted in
	 * new loaded images being added to the image cache.
	 * 
	 * @param cache
	 *            The managed image cache calling the notification.
	 */
	public void newImagesAvailable(ManagedImageCache cache);

}
