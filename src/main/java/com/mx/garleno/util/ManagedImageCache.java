package com.mx.garleno.util;

import com.hdcookbook.grin.util.ManagedImage;
import com.mx.weldavan.debug.Debug;
import com.mx.weldavan.util.Cache;

import java.awt.Component;
import java.util.Iterator;

/**
 * Manages a cache of image requests. Images are loaded asynchronously: - if
 * the cache already contains a request for a name, its image (or null while
 * it is still pending) is returned to the calling object. - if no request
 * exists, an ImageRequest is created, added to the cache and the
 * ImageLoaderThread is woken up to load it. - once a request is fulfilled, the
 * observer is notified so that the image can be queried again.
 * 
 */

public class ManagedImageCache {

	/**
	 * The cache used for maintaining everything.
	 */
	protected Cache cache;

	/**
	 * Set once by dispose. After that, get and remove do nothing.
	 */
	protected boolean destroyed = false;

	/**
	 * The maintaining runnable.
	 */
	protected ImageLoaderThread loader = null;

	/**
	 * The maximum number of times to attempt to load a failed image.
	 */
	private int maxAttempts = 3;

	/**
	 * The image update observer.
	 */
	protected ImageCacheObserver observer = null;

	/**
	 * Default constructor.
	 * 
	 * @param capacity
	 *            The cache capacity.
	 * @param component
	 *            The component to use as an image observer.
	 * @param observer
	 *            The observer to notify when new images are available.
	 */
	public ManagedImageCache(int capacity, Component component,
			ImageCacheObserver observer) {

		super();
		if (component != null) {
			// Entries map image names to ImageRequest objects. Other code casts values back to
			// ImageRequest.
			this.cache = new Cache(capacity, true);
			this.observer = observer;
			this.loader = new ImageLoaderThread(this, component);
			this.loader.start();
		} else {
			throw new NullPointerException("Component is undefined.");
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param capacity
	 *            The cache capacity.
	 * @param component
	 *            The component to use as an image observer.
	 * @param observer
	 *            The observer to notify when new images are available.
	 * @param max
	 *            Not used; the default attempt limit applies.
	 */
	public ManagedImageCache(int capacity, Component component,
			ImageCacheObserver observer, int max) {

		super();
		if (component != null) {
			this.cache = new Cache(capacity, true);
			this.observer = observer;
			this.loader = new ImageLoaderThread(this, component);
			this.loader.start();
		} else {
			throw new NullPointerException("Component is undefined.");
		}
	}

	/**
	 * Cleans up resources.
	 */
	public void dispose() {

		if (!this.destroyed) {
			// Set before stopping the loader so that further calls are refused while teardown
			// runs.
			this.destroyed = true;
			try {
				if ((this.loader != null) && this.loader.isAlive()) {
					// The loader is stopped and joined before flush so no load runs against
					// requests being released.
					this.loader.halt();
					try {
						this.loader.join();
					} catch (InterruptedException ex) {
						Debug.printStackTrace(ex);
					}
				}
			} catch (Throwable ex) {
				Debug.printStackTrace(ex);
			}
			try {
				flush();
			} catch (Throwable ex) {
				Debug.printStackTrace(ex);
			}
			// Nulled last. Every method checks for a null cache and does nothing when it is null.
			this.cache = null;
		}
	}

	/**
	 * Finalizer.
	 */
	protected synchronized void finalize() {

		if (!this.destroyed) {
			dispose();
		}
	}

	/**
	 * Clears the cache of all load attempts.
	 */
	synchronized public void flush() {

		if (this.cache != null) {
			try {
				// Every removed request releases its image so the ImageManager references are
				// returned.
				Object[] values = this.cache.flush();
				if ((values != null) && (values.length > 0)) {
					for (int row = 0; row < values.length; row++) {
						if ((values[row] != null)
								&& values[row] instanceof ImageRequest) {
							((ImageRequest) values[row]).releaseImage();
						}
					}
				}
			} catch (Exception ex) {
				Debug.printStackTrace(ex);
			}
		}
	}

	/**
	 * Queries the cache to bind an image. If no preexisting image binding
	 * exists, a new one will be registered and processed.
	 * 
	 * @param name
	 *            The image to get.
	 * @return Returns a reference to the requested image, or null if not
	 *         available.
	 */
	synchronized public ManagedImage get(String name) {
		return get(name, true);
	}

	/**
	 * Queries the cache to bind an image. If no preexisting image binding
	 * exists, a new one will be registered and processed.
	 * 
	 * @param name
	 *            The image to get.
	 * @param create
	 *            True to create the image if it doesn't already exist.
	 * @return Returns a reference to the requested image, or null if not
	 *         available.
	 */
	synchronized public ManagedImage get(String name, boolean create) {

		ImageRequest request = null;
		ImageRequest test = null;
		ManagedImage image = null;
		if (name != null) {
			if (this.cache != null) {
				if (!this.destroyed) {
					// An existing entry is returned as it is and never reloaded, even if it
					// failed.
					if ((test = (ImageRequest) this.cache.get(name)) != null) {
						// retrieved an image from the stored bindings
						image = test.getImage();
					} else {
						if (create == true) {
							// registered a new image binding
							request = new ImageRequest(name, this.maxAttempts);
							if ((test = (ImageRequest) this.cache.put(name,
									request)) != null) {
								// release the binding replaced in the cache
								test.releaseImage();
							}
							if (this.loader != null) {
								// Wakes the loader so the new request is picked up without
								// waiting.
								this.loader.notifyMonitor();
							}
						}
					}
				}
			}
		}
		return image;
	}

	/**
	 * Removes the specified image from the cache.
	 */
	synchronized public void remove(ManagedImage image) {

		if (image != null) {
			if (this.cache != null) {
				if (!this.destroyed) {
					boolean found = false;
					ImageRequest item = null;
					for (Iterator<Object> pos = this.cache.iterator(); found == false
							&& pos.hasNext();) {
						item = (ImageRequest) pos.next();
						// Matched by identity, and only the first matching entry is removed.
						if (image == item.getImage()) {
							found = true;
						}
					}
					if (found == true) {
						this.cache.remove(item.getName());
						item.releaseImage();
					}
				}
			}
		}
	}

	/**
	 * Removes the specified image from the cache.
	 */
	synchronized public void remove(String name) {

		ImageRequest request = null;
		if (name != null) {
			if (this.cache != null) {
				if (!this.destroyed) {
					if ((request = (ImageRequest) this.cache.remove(name)) != null) {
						request.releaseImage();
					}
				}
			}
		}
	}

	/**
	 * Accessor method.
	 * 
	 * @return The stored request cache.
	 */
	protected Cache getCache() {
		return this.cache;
	}

	/**
	 * Notifies the observer that new images have been loaded.
	 */
	protected void notifyObserver() {

		// Runs on the loader thread without the cache lock. Observer exceptions are logged and
		// swallowed.
		if (this.observer != null) {
			try {
				this.observer.newImagesAvailable(this);
			} catch (Throwable ex) {
				Debug.printStackTrace(ex);
			}
		}
	}

}
