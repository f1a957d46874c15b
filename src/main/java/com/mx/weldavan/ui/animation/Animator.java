/*
 * Abstract AWT component that holds a list of Animation elements and hands timing, frame counting,
 * dropped-frame counts and painting to a FramePump, built from the constructor's size, rate and
 * video flag. Changes to the list run while holding the pump's lock, and they start or stop each
 * element to match whether the pump is running; reads of the list take no lock. With no pump
 * (after the package-private constructor, or after dispose), list changes are skipped and the
 * status methods return 0, false or null. Subclasses supply createFrameBuffer.
 */
package com.mx.weldavan.ui.animation;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <br>Title: com.mx.weldavan.ui.animation.Animator</br>
 * <br>Description: A simple Component that has animation capabilities.</br>
 */

public abstract class Animator extends Component {

  private static final long serialVersionUID = 1L;

  /**
   * Pads each timecode field to at least two digits, so 5 prints as "05".
   */
  private static final DecimalFormat frameFormat = new DecimalFormat("00");

  /**
   * Rates are counted in frames per 1001 seconds: 30030 is exactly 30 fps, and 30000 is
   * 30000/1001, about 29.97 fps. getTimecode and DroppedFramesAnimation both divide by 1001 for
   * this reason.
   */
  public static final int FRAMERATE_60_000 = 60060;
  public static final int FRAMERATE_59_940 = 60000;
  public static final int FRAMERATE_30_000 = 30030;
  public static final int FRAMERATE_29_970 = 30000;
  public static final int FRAMERATE_24_000 = 24024;
  public static final int FRAMERATE_23_976 = 24000;
  public static final int FRAMERATE_15_000 = 15015;
  public static final int FRAMERATE_14_985 = 15000;
  public static final int FRAMERATE_12_000 = 12012;
  public static final int FRAMERATE_11_988 = 12000;

  // Data members.
  private ArrayList  animations = new ArrayList();
  private FramePump  pump = null;
  private boolean    ready = false;

  Animator() {
  }

  public Animator(int width, int height, int frameRate, boolean usingVideo) {
    pump = new FramePump(this, width, height, frameRate, usingVideo);
  }

  /**
   * Stops the pump and drops it, so later calls to start, paint, add or remove do nothing.
   */
  public synchronized void dispose() {
    if (pump != null) {
      System.out.println("Disposing of frame pump.");
      pump.stop();
      pump = null;
    }
  }

  public long getDropped() {
    long d = 0;
    if (pump != null) {
      d = pump.getDroppedFrames();
    }
    return d;
  }

  public int getFrameRate() {
    int frameRate = 0;
    if (pump != null) {
      frameRate = pump.getFrameRate();
    }
    return frameRate;
  }

  public long getFrame() {
    long f = 0;
    if (pump != null) {
      f = pump.getFrameCount();
    }
    return f;
  }

  public boolean getSrcOver() {
    return false;
  }

  public String getTimecode() {
    String timecode = null;
    if (pump != null) {

      NumberFormat nf = Animator.frameFormat;
      long h = 0;
      long m = 0;
      long s = 0;
      long fn = 0;
      // total up the number of frames
      long f = pump.getFrameCount();
      int frameRate = pump.getFrameRate();
      long delta = 0;

      // delta counts 1/1001 frames within the day (the rate is frames per 1001 s), so no field
      // is rounded before the next is taken and each stays in range. At 30030 (30 fps), 45
      // frames give delta=45045, h=0, m=0, s=45045/30030=1, then 15015/1001=15 frames, which
      // reads "00:00:01:15".
      delta = (f * 1001) % (frameRate * 86400L);
      // Because delta has already been reduced to within one day, hours stay in 0 to 23; each
      // smaller field is then taken from what the larger ones leave.
      h = delta / (frameRate * 3600L);
      delta = delta - (h * 3600 * frameRate);
      m = delta / (60L * frameRate);
      delta = delta - (m * 60 * frameRate);
      s = delta / frameRate;
      delta = delta - (s * frameRate);
      fn = delta / 1001;

      // format the string
      StringBuffer sb = new StringBuffer();
      sb.append(nf.format(h));
      sb.append(":");
      sb.append(nf.format(m));
      sb.append(":");
      sb.append(nf.format(s));
      sb.append(":");
      sb.append(nf.format(fn));

      timecode = sb.toString();
    }
    return timecode;
  }

  // ____________________________
  // Collection interface methods
  // ----------------------------

  public void add(int index, Animation a) {
    // A null element throws. With no pump, the element is neither inserted nor given a parent. An
    // element added while the pump runs is started at once, like one that was present when
    // playback began.
    if (a == null) {
      throw new IllegalArgumentException("Animation must not be null.");
    } else if (animations != null) {
      if (pump != null) {
        synchronized (pump.lock) {
          animations.add(index, a);
          a.setParent(this);
          if (pump.isRunning()) {
            a.start();
          }
        }
      }
    }
  }

  /**
   * Appends to the end, otherwise working like the indexed add; returns false when there is no
   * pump.
   */
  public boolean add(Animation a) {
    boolean result = false;
    if (a == null) {
      throw new IllegalArgumentException("Animation must not be null.");
    } else if (animations != null) {

      if (pump != null) {
        synchronized (pump.lock) {
          result = animations.add(a);
          a.setParent(this);
          if (pump.isRunning()) {
            a.start();
          }
        }
      }

    }

    return result;
  }

  /**
   * Empties the list while holding the pump lock, like add and remove; with no pump the list is
   * left as it is.
   */
  public void clear() {
    if (animations != null && pump != null) {
      synchronized (pump.lock) {
        animations.clear();
      }
    }
  }

  /**
   * This and the other read methods below take no lock, unlike the methods that change the list.
   */
  public boolean contains(Animation a) {
    boolean result = false;
    if (animations != null) {
      result = animations.contains(a);
    }
    return result;
  }

  public int count() {
    int result = 0;
    if (animations != null) {
      result = animations.size();
    }
    return result;
  }

  public Animation get(int index) {
    Animation a = null;
    if (animations != null) {
      a = (Animation) animations.get(index);
    }
    return a;
  }

  public int indexOf(Animation a) {
    int index = -1;
    if (animations != null) {
      index = animations.indexOf(a);
    }
    return index;
  }

  public boolean isPaused() {
    boolean result = false;
    if (pump != null) {
      result = pump.isPaused();
    }
    return result;
  }

  public boolean isStarted() {
    boolean result = false;
    if (pump != null) {
      result = pump.isRunning();
    }
    return result;
  }

  /**
   * Walks the live list, not a copy.
   */
  public Iterator iterator() {
    Iterator i = null;
    if (animations != null) {
      i = animations.iterator();
    }
    return i;
  }

  public int lastIndexOf(Animation a) {
    int index = -1;
    if (animations != null) {
      index = animations.lastIndexOf(a);
    }
    return index;
  }

  /**
   * Painting is left entirely to the pump's current frame; elements are not painted here directly.
   */
  public void paint(Graphics g) {

  // render the current image to the graphics object
    if (pump != null) {
      pump.paintFrame(g);
    }
  }

  public void pause() {
    if (pump != null) {
      pump.pause();
    }
  }

  /**
   * A bad index throws IndexOutOfBoundsException, as ArrayList.remove does; the removed element is
   * stopped only while the pump is running.
   */
  public Animation remove(int index) {
    Animation a = null;
    if (animations != null && pump != null) {
      synchronized (pump.lock) {
        a = (Animation) animations.remove(index);
        if (a != null && isStarted()) {
          a.stop();
        }
      }
    }
    return a;
  }

  public boolean remove(Animation a) {
    boolean result = false;
    if (animations != null && pump != null) {
      synchronized (pump.lock) {
        result = animations.remove(a);
        if (result && isStarted()) {
          a.stop();
        }
      }
    }
    return result;
  }

  public void resume() {
    if (pump != null) {
      pump.resume();
    }
  }

  public void start() {
    if (pump != null) {
      pump.start();
    }
  }

  public void stop() {
    if (pump != null) {
      pump.stop();
    }
  }

  protected abstract BufferedImage createFrameBuffer(int width, int height);
}
