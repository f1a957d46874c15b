package com.mx.weldavan.ui.animation;

import com.mx.weldavan.util.GxfcThread;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * Renders all of an Animator's animations into an off-screen buffer on its own thread, paced by
 * frameRate, and copies each frame to the Animator.
 */
final class FramePump implements Runnable
{

	private final static Color TRANSPARENT = new Color(0, 0, 0, 0);

	private Animator animator;

	private BufferedImage secondaryBuffer = null;

	private Graphics2D secondaryGraphics = null;

	private BufferedImage primaryBuffer = null;

	private Graphics2D primaryGraphics = null;

	private int width;
	private int height;
	private boolean useBufferSize = false;

	private Rectangle changeRect = null;
	private Rectangle dirtyRect = null;
	private Rectangle bounds = null;

	private int frameRate = 0;
	private long frameCount = 0;
	private long droppedFrames = 0;
	private boolean paused = false;

	private long startTime = 0;
	private long pausedTotal = 0;
	private long pauseStart = 0;

	/**
	 * run holds this for each whole frame and paintFrame holds it while copying, so a half-drawn
	 * buffer is never shown.
	 */
	public Object lock = new Object();

	private Thread thread = null;
	private volatile boolean stopRequested = false;
	private volatile boolean stopped = false;

	/**
	 * FramePump - Constructor
	 * 
	 * @param animator
	 *            Animator object.
	 * @param width
	 *            The width of the frame buffer.
	 * @param height
	 *            The height of the frame buffer.
	 * @param frameRate
	 *            The framerate at which to attempt to render to the Animator
	 *            object.
	 * @param useBufferSize
	 *            If true, the whole frame buffer is scaled to the size of the
	 *            Animator object when painted to the Animator.
	 */
	FramePump(Animator animator, int width, int height, int frameRate, boolean useBufferSize)
	{
		this.animator = animator;
		this.width = width;
		this.height = height;
		this.frameRate = frameRate;
		this.useBufferSize = useBufferSize;
		bounds = animator.getBounds(bounds);
		dirtyRect = new Rectangle();
		changeRect = new Rectangle();
	}

	/**
	 * Runs only once, since stopped is never reset. The thread is joined before contexts and
	 * buffers are released, so run never draws into disposed ones.
	 */
	final synchronized void stop()
	{
		if (!stopped)
		{
			stopped = true;

			if (isRunning())
			{
				System.out.println("Stopping animator frame pump.");
				stopThread();
			}

			if (null != primaryGraphics)
			{
				System.out.println("Disposing of primary graphics context.");
				primaryGraphics.dispose();
				primaryGraphics = null;
			}

			if (null != secondaryGraphics)
			{
				System.out.println("Disposing of seccondary graphics context.");
				secondaryGraphics.dispose();
				secondaryGraphics = null;
			}

			if (null != primaryBuffer)
			{
				System.out.println("Flushing primary frame buffer.");
				primaryBuffer.flush();
				primaryBuffer = null;
			}

			if (null != secondaryBuffer)
			{
				System.out.println("Flushing secondary frame buffer.");
				secondaryBuffer.flush();
				secondaryBuffer = null;
			}
		}
	}

	/**
	 * getDroppedFrames
	 * 
	 * @return The total number of frames dropped by the animation since the
	 *         Animator has been running.
	 */
	final long getDroppedFrames()
	{
		return droppedFrames;
	}

	/**
	 * getFrameRate
	 * 
	 * @return The set framerate at which the Animator is trying to run.
	 */
	final int getFrameRate()
	{
		return frameRate;
	}

	/**
	 * getFrameCount
	 * 
	 * @return The current frame number of the animation, dropped frames
	 *         included.
	 */
	final long getFrameCount()
	{
		return frameCount;
	}

	/**
	 * isPaused
	 * 
	 * @return Return true if the animator is running but is currently paused.
	 */
	final boolean isPaused()
	{
		return paused;
	}

	/**
	 * isRunning
	 * 
	 * @return Return true if the frame pump thread has been started.
	 */
	final boolean isRunning()
	{
		// thread is never cleared, so this stays true after the thread ends.
		if (null != thread) return true;
		return false;
	}

	/**
	 * paintFrame - Paints the current frame to the given Graphics object.
	 * 
	 * @param g
	 *            The target graphics context.
	 */
	final void paintFrame(Graphics g)
	{
		synchronized (lock)
		{
			if (null != primaryBuffer)
			{
				if (g instanceof Graphics2D)
				{
					Graphics2D g2 = (Graphics2D) g;
					// With a secondary buffer, the frame is composed there over the background and
					// then copied. Otherwise it goes straight to g with Src, so buffer alpha
					// replaces what is on screen.
					if (null != secondaryGraphics)
					{
						g2 = secondaryGraphics;
						clearArea(g2, 0, 0, animator.getWidth(), animator.getHeight(), animator.getBackground());
					} else
					{
						g2.setComposite(AlphaComposite.Src);
					}
					// Either scale the whole buffer to the Animator or copy its top-left area one
					// to one.
					if (useBufferSize)
					{
						g2.drawImage(primaryBuffer, 0, 0, animator.getWidth(), animator.getHeight(), 0, 0, width, height, animator);
					} else
					{
						g2.drawImage(primaryBuffer, 0, 0, animator.getWidth(), animator.getHeight(), 0, 0, animator.getWidth(),
								animator.getHeight(), animator);
					}

					if (null != secondaryGraphics)
					{
						g.drawImage(secondaryBuffer, 0, 0, null);
					}
				}
			} else
			{
				// Until the first frame exists, only the background is shown.
				clearArea(g, 0, 0, animator.getWidth(), animator.getHeight(), animator.getBackground());
			}
		}
		Toolkit.getDefaultToolkit().sync();
	}

	/**
	 * paintToAnimator - Paints the current frame buffer to the Animator object.
	 */
	private void paintToAnimator()
	{
		if (null != animator)
		{
			Graphics g = animator.getGraphics();
			if (null != g)
			{
				if (g instanceof Graphics2D)
				{
					Graphics2D g2 = (Graphics2D) g;
					g2.setComposite(AlphaComposite.Src);
				}
				// bounds is the changed area in buffer coordinates, which match the Animator's
				// only when not scaling.
				if (!useBufferSize)
				{
					g.setClip(bounds);
				}
				paintFrame(g);
				g.dispose();
			}
		}
	}

	final void pause()
	{
		if (!paused)
		{
			for (Iterator iter = animator.iterator(); iter.hasNext();)
			{
				Animation a = (Animation) iter.next();
				a.pause();
			}

			synchronized (lock)
			{
				paused = true;
				pauseStart = System.currentTimeMillis();
			}
		}
	}

	final void resume()
	{
		if (paused)
		{
			for (Iterator iter = animator.iterator(); iter.hasNext();)
			{
				Animation a = (Animation) iter.next();
				a.resume();
			}

			synchronized (lock)
			{
				// Adding paused time shifts the whole schedule forward, so the pause does not
				// count as lateness and no frames are dropped on resume.
				long pauseDuration = System.currentTimeMillis() - pauseStart;
				pausedTotal += pauseDuration;
				paused = false;
				lock.notifyAll();
			}
		}
	}

	final void start()
	{
		// Calling start again only resumes.
		if (null == thread)
		{
			droppedFrames = 0L;
			for (Iterator iter = animator.iterator(); iter.hasNext();)
			{
				Animation a = (Animation) iter.next();
				a.start();
			}

			stopRequested = false;
			paused = false;
			thread = new GxfcThread(this);
			thread.setName("AnimatorFramePump");
			thread.start();
		} else
		{
			resume();
		}
	}

	final void stopThread()
	{
		if (null != thread && thread.isAlive())
		{
			System.out.println("Signaling thread to stop.");
			stopRequested = true;
			paused = false;
			// Wakes a pump that waits in waitWhilePaused.
			synchronized (lock)
			{
				lock.notifyAll();
			}
			try
			{
				System.out.println("Waiting for thread to stop.");
				// Animations are stopped only after run has exited, so none is advanced
				// afterwards.
				thread.join();
			} catch (InterruptedException e)
			{
				System.out.println("Interrupted while waiting for thread to stop.");
			}
			for (Iterator iter = animator.iterator(); iter.hasNext();)
			{
				Animation a = (Animation) iter.next();
				a.stop();
			}
		}
	}

	public final void run()
	{
		try
		{
			System.out.println("Starting frame pump...");
			startTime = System.currentTimeMillis();

			while (!stopRequested)
			{
				long frameStart = 0L;

				synchronized (lock)
				{
					frameCount++;

					// while paused, block
					if (paused) waitWhilePaused();

					// while the display is not late, sleep until it's time to
					// render another frame
					// if the display is very late, drop frames
					long late = 0L;
					while (!stopRequested)
					{
						// Due time of frame frameCount, in milliseconds. With frameRate 30000,
						// frame 30 is due 1001 ms after start. frameRate must be nonzero; zero
						// throws ArithmeticException out of run.
						long targetRenderTime = startTime + pausedTotal + frameCount * 1001L * 1000L / frameRate;
						frameStart = System.currentTimeMillis();
						late = frameStart - targetRenderTime;
						if (late < 0L)
						{
							// The thread sleeps while holding lock, so paintFrame, pause and
							// resume wait up to this long.
							Thread.sleep(-late);
						} else
						{
							// A frame up to one period late is still rendered.
							if (late <= (1001000 / frameRate))
							{
								break;
							}

							// drop frames to catch up
							long framesToDrop = late * frameRate / 1002001L;
							droppedFrames += framesToDrop;
							frameCount += framesToDrop;
						}
					}

					if (!stopRequested)
					{

						// set the bounds to empty
						bounds.setBounds(0, 0, 0, 0);
						dirtyRect.setBounds(bounds);
						for (Iterator iter = animator.iterator(); iter.hasNext();)
						{
							Animation a = (Animation) iter.next();
							// Every animation is advanced, visible or not, so hidden ones keep
							// pace.
							a.advanceToFrame(frameCount);
							if (a.isVisible())
							{
								changeRect = a.getChangeRect(changeRect);
								changeRect.translate(a.getX(), a.getY());
								if (bounds.width == 0)
								{
									bounds.setBounds(changeRect);
								} else
								{
									bounds.add(changeRect);
								}
								// Only non-opaque animations need their area cleared first, since
								// opaque ones cover it fully.
								if (!a.isOpaque())
								{
									if (dirtyRect.width == 0)
									{
										dirtyRect.setBounds(changeRect);
									} else
									{
										dirtyRect.add(changeRect);
									}
								}
							}
						}
						// On the first frame this does nothing, because primaryGraphics is still
						// null.
						clearArea(primaryGraphics, dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height, animator.getBackground());

						// Buffers are created lazily on the pump thread, at the first frame.
						if (null == primaryBuffer)
						{
							int w = this.width;
							int h = height;
							primaryBuffer = animator.createFrameBuffer(w, h);
							if (null != primaryBuffer)
							{
								primaryGraphics = primaryBuffer.createGraphics();
								if (null != primaryGraphics)
								{
									clearArea(primaryGraphics, 0, 0, w, h, animator.getBackground());
									// The buffer is cleared with Src, then switched to SrcOver so
									// animations blend over one another.
									primaryGraphics.setComposite(AlphaComposite.SrcOver);
								} else
								{
									System.err.println("Failed to create graphics context for frame buffer");
								}
							} else
							{
								System.err.println("Failed to create frame buffer.");
							}
							GraphicsConfiguration conf = animator.getGraphicsConfiguration();
							if (conf.getColorModel().getTransparency() != Transparency.TRANSLUCENT)
							{
								// On non-translucent displays, frames are
								// composed in a buffer of the animator's exact
								// size before being drawn to the animator.
								secondaryBuffer = conf.createCompatibleImage(animator.getWidth(), animator.getHeight());
								if (null != secondaryBuffer)
								{
									secondaryGraphics = secondaryBuffer.createGraphics();
								} else
								{
									System.err.println("Failed to create Non-translucent Fix frame buffer.");
								}
							}
						}

						if (null != primaryGraphics)
						{
							// Only the union of changed areas is repainted.
							primaryGraphics.setClip(bounds);
							int lastX = 0;
							int lastY = 0;
							if (null != animator)
							{
								Iterator iter = animator.iterator();
								while (iter != null && iter.hasNext())
								{
									Animation a = (Animation) iter.next();
									if (a.isVisible())
									{
										int x = a.getX();
										int y = a.getY();
										// Translating by the difference puts each animation at its
										// own origin. The accumulated offset is undone after the
										// loop.
										primaryGraphics.translate(x - lastX, y - lastY);
										a.paint(primaryGraphics);
										lastX = x;
										lastY = y;
									}
								}
								primaryGraphics.translate(-lastX, -lastY);

								// Reset the clip to the whole frame buffer.
								primaryGraphics.setClip(0, 0, primaryBuffer.getWidth(), primaryBuffer.getHeight());
								animator.getToolkit().sync();
							}
						}

						// This runs inside lock, and paintFrame takes lock again, which Java
						// monitors allow.
						paintToAnimator();
					}
				}

			}
			System.out.println("Received signal to stop.");
		} catch (InterruptedException e)
		{
			System.out.println("Frame pump interrupted.");
		}
		System.out.println("Exiting thread.");
	}

	private void waitWhilePaused() throws InterruptedException
	{
		synchronized (lock)
		{
			// The loop also ends on stopRequested. resume wakes it with notifyAll.
			while (paused && !stopRequested)
			{
				lock.wait();
			}
		}
	}

	/**
	 * Fills with Src, so pixels and their alpha are replaced. A null background clears to fully
	 * transparent. Colour and composite are restored afterwards; a null or non-2D context is
	 * ignored.
	 */
	private static void clearArea(Graphics g, int x, int y, int w, int h, Color bgColor)
	{
		if (null != g && (g instanceof Graphics2D))
		{
			Graphics2D g2D = (Graphics2D) g;
			Color oldColor = g2D.getColor();
			Composite oldComposite = g2D.getComposite();
			Color useColor = bgColor;
			if (null == useColor) useColor = TRANSPARENT;
			g2D.setColor(useColor);
			g2D.setComposite(AlphaComposite.Src);
			g2D.fillRect(x, y, w, h);

			g2D.setComposite(oldComposite);
			g2D.setColor(oldColor);
		}
	}
}
