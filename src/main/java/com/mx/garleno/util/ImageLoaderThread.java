package com.mx.garleno.util;

import com.mx.weldavan.debug.Debug;
import com.mx.weldavan.util.Cache;

import java.awt.Component;
import java.util.Iterator;

/**
 * Daemon thread that loads unfulfilled requests from a ManagedImageCache one at a time and sleeps
 * on its lock when none are pending.
 */
public class ImageLoaderThread extends Thread {

	/**
	 * The component to be used in calls to {@link ImageRequest#loadImage}.
	 */
	private Component component = null;

	/**
	 * Kills the thread on user request.
	 */
	private volatile boolean halted = false;

	/**
	 * The cache used to store the image stack.
	 */
	private ManagedImageCache imageCache = null;

	/**
	 * Synchronization object.
	 */
	private Object lock = new Object();

	/**
	 * Set under the lock by notifyMonitor; a notify sent while the thread was not yet waiting.
	 */
	private boolean notified = false;

	/**
	 * Constructor.
	 * 
	 * @param cache
	 *            The ManagedImageCache utilizing the instance.
	 * @param component
	 *            The component to bind images to
	 */
	public ImageLoaderThread(ManagedImageCache cache, Component component) {
		super("ImageLoader");
		if (cache != null) {
			this.imageCache = cache;
			this.component = component;
			// A daemon thread does not keep the JVM alive if dispose is never called.
			this.setDaemon(true);
		} else {
			throw new NullPointerException();
		}
	}

	/**
	 * Thread execution.
	 */
	@Override
	public void run() {
		try {
			while (!this.halted) {
				ImageRequest request = this.findPendingRequest();
				// The halted flag is checked again because findPendingRequest stops its scan early
				// once halted is set.
				if (request == null || this.halted) {
					// didn't find anything to do - must be no requests
					// waiting
					synchronized (this.lock) {
						// halt and notifyMonitor set their flags under this same lock, so checking
						// them here stops the thread from waiting after their notify was sent.
						if (!this.halted && !this.notified) {
							this.lock.wait();
						}
						this.notified = false;
					}
				} else {
					try {
						// Runs outside the cache lock, so get and remove are not blocked while an
						// image loads.
						request.loadImage(this.component);
						// A request removed, evicted or flushed while it loaded gives back its
						// image here, under the cache lock that those hold.
						synchronized (this.imageCache) {
							if (this.imageCache.getCache().getKey(request) == null) {
								request.releaseImage();
							}
						}
						// A request that failed maxAttempts times also counts as fulfilled, so the
						// observer is notified even when the image stays null.
						if (request.isFulfilled()) {
							this.imageCache.notifyObserver();
						}
					} catch (Throwable ex) {
						Debug.printStackTrace(ex);
					}
				}
			}
		} catch (InterruptedException ex) {
			Debug.printStackTrace(ex);
		}
		if (this.halted) {
			Debug.log("ImageLoaderThread", Debug.INFO,
					"Received signal to stop.");
		} else {
			Debug.log("ImageLoaderThread", Debug.INFO,
					"Thread interrupted - stopping.");
		}
	}

	/**
	 * Halts the thread on user request.
	 */
	public void halt() {

		if (this.isAlive()) {
			synchronized (this.lock) {
				Debug.log("ImageLoaderThread", Debug.INFO,
						"Sending signal to stop thread.");
				// The flag is set before notify so the woken thread sees it and leaves the loop.
				this.halted = true;
				this.lock.notify();
			}
		}
	}

	/**
	 * Notifies the thread monitor.
	 */
	public void notifyMonitor() {
		synchronized (this.lock) {
			this.notified = true;
			this.lock.notify();
		}
	}

	/**
	 * Queries the cache to find an item which needs to be modified.
	 * 
	 * @return Returns the found item, or null if no unfulfilled items exist.
	 */
	private ImageRequest findPendingRequest() {

		ImageRequest request = null;
		if (this.imageCache != null) {
			try {
				Cache cache = this.imageCache.getCache();
				if (cache != null) {
					// ManagedImageCache's synchronized methods lock the same object, so this scan
					// never runs during get, remove or flush.
					synchronized (this.imageCache) {
						for (Iterator<Object> pos = cache.iterator(); pos
								.hasNext() && !this.halted;) {
							// The cast assumes the cache only ever holds ImageRequest values.
							ImageRequest temp = (ImageRequest) pos.next();
							if (!temp.isFulfilled()) {
								// get the next item which needs to be modified
								request = temp;
								break;
							}
						}
					}
				}
			} catch (Throwable ex) {
				Debug.printStackTrace(ex);
			}
		}
		return request;
	}

}
