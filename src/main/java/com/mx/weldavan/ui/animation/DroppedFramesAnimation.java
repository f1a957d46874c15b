/*
 * Draws the parent Animator's dropped-frame statistics as a horizontal fill bar with centered text
 * and an optional outline two pixels thick, on top of the background drawn by Animation.paint. The
 * mode chooses the text: total dropped frames, percent dropped, or average dropped or played
 * frames per second. Values are kept as integers in hundredths and printed with two decimals.
 */
package com.mx.weldavan.ui.animation;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * <br>Title: DroppedFramesAnimation</br>
 * <br>Description: Displays dropped frame statistics of the parent Animator in one of several modes.</br>
 */

public class DroppedFramesAnimation extends Animation {

  public static final int MODE_TOTAL_DROPPED = 0;
  public static final int MODE_PERCENT_DROPPED = 1;
  public static final int MODE_AVERAGE_DROPPED = 2;
  public static final int MODE_AVERAGE_PLAYED = 3;

  // Data members.
  private int mode = MODE_TOTAL_DROPPED;
  private boolean longDisplay = false;
  private Color fillColor = null;
  private Color outlineColor = null;

  public Color getFillColor() {
    return fillColor;
  }

  public boolean getLongDisplay() {
    return longDisplay;
  }

  public int getMode() {
    return mode;
  }

  public Color getOutlineColor() {
    return outlineColor;
  }

  public void setFillColor(Color c) {
    this.fillColor = c;
  }

  public void setLongDisplay(boolean d) {
    this.longDisplay = d;
  }

  /**
   * A value outside the four modes is ignored and the previous mode is kept.
   */
  public void setMode(int mode) {

    if (mode >= MODE_TOTAL_DROPPED && mode <= MODE_AVERAGE_PLAYED) {
      this.mode = mode;
    }
  }

  public void setOutlineColor(Color c) {
    this.outlineColor = c;
  }

  public void paint(Graphics g) {
    super.paint(g);

    Animator a = null;
    int w = getWidth();
    int h = getHeight();
    int p = 0;
    if ((a = getParent()) != null) {
      long dropped = a.getDropped();
      long frames = a.getFrame();
      // no frames yet means nothing dropped
      if (frames != 0) {
        // p is the dropped share in hundredths of a percent; for example, 3 dropped of 400 frames
        // gives 30000 / 400 = 75, which reads as 0.75 %.
        p = (int) ((10000 * dropped) / frames);
      }
    }
    // The played mode fills by the played share instead. The bar width scales fill out of 10000:
    // with w = 200 and p = 75, x = 200 * 75 / 10000 = 1 pixel, or 198 pixels in the played mode.
    int fill = (mode == MODE_AVERAGE_PLAYED) ? (10000 - p) : p;
    int x = (w * fill) / 10000;

    Color c = null;
    if ((c = getFillColor()) != null) {
      // first draw the fill
      g.setColor(c);
      g.fillRect(0, 0, x, h);
    }
    String percent = "-";
    if (longDisplay) {
      percent = "Dropped: ";
    }
    
    switch (mode) {
      case MODE_TOTAL_DROPPED:
        percent += String.valueOf((a = getParent()) != null ? a.getDropped() : 0) + " frames";
        break;
      case MODE_PERCENT_DROPPED:
        // Splits hundredths into a whole part and a fraction, padding a one-digit fraction with a
        // zero, so p = 105 reads "1.05 %" rather than "1.5 %".
        int whole = p / 100;
        int fraction = p % 100;
        if (fraction == 0) {
          percent += String.valueOf(whole) + ".00 %";
        } else if (fraction < 10) {
          percent += String.valueOf(whole) + "." + "0" + String.valueOf(fraction) + " %";
        } else {
          percent += String.valueOf(whole) + "." + String.valueOf(fraction) + " %";
        }
        break;
      case MODE_AVERAGE_DROPPED:
        // p is reused here for the rate, after the bar has already been drawn from the percentage.
        p = computeAverageDropped();
        whole = p / 100;
        fraction = p % 100;
        if (fraction == 0) {
          // In this mode the "-" or "Dropped: " prefix is kept after "Avg: ", while the played
          // mode replaces it entirely.
          percent = "Avg: " + percent + String.valueOf(whole) + ".00/s";
        } else if (fraction < 10) {
          percent = "Avg: " + percent + String.valueOf(whole) + "." + "0" + String.valueOf(fraction) + "/s";
        } else {
          percent = "Avg: " + percent + String.valueOf(whole) + "." + String.valueOf(fraction) + "/s";
        }
        break;
      case MODE_AVERAGE_PLAYED:
        p = computeAveragePlayed();
        whole = p / 100;
        fraction = p % 100;
        if (fraction == 0) {
          percent = "Avg: " + String.valueOf(whole) + ".00/s";
        } else if (fraction < 10) {
          percent = "Avg: " + String.valueOf(whole) + "." + "0" + String.valueOf(fraction) + "/s";
        } else {
          percent = "Avg: " + String.valueOf(whole) + "." + String.valueOf(fraction) + "/s";
        }
        break;
      default: break;
    }

    FontMetrics fm = null;
    Font f = null;
    // Without a font or font metrics, these defaults put the text 10 pixels from the left with its
    // baseline 5 pixels above the bottom: (w - (w - 20)) / 2 = 10 and (h - 10) + 10 / 2 = h - 5.
    int ww = w - 20;
    int hh = h - 10;
    if ((f = getFont()) != null) {
      g.setFont(f);
      if ((fm = getFontMetrics(f)) != null) {
        ww = fm.stringWidth(percent);
        hh = fm.getAscent();
      }
    }
    int percentageX = (w - ww) / 2;
    int percentageY = hh + (h - hh) / 2;

    // second draw the text
    if ((c = getForeground()) != null) {
      g.setColor(c);
    }
    g.drawString(percent, percentageX, percentageY);

    // finally draw the outline
    if ((c = getOutlineColor()) != null) {
      g.setColor(c);
      // This inner rectangle, one pixel inside the first, makes the outline two pixels thick.
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
      g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
    }
  }

  private int computeAverageDropped() {
    int average = 0;
    Animator a = null;

    if ((a = getParent()) != null) {
      long d = a.getDropped();
      long f = a.getFrame();
      int frameRate = a.getFrameRate();
      try {
        // Multiplies dropped per frame by frameRate / 1001 frames per second and by 100. For
        // example, 30 dropped of 3000 frames at 30000 gives 90000000 / 3003000 = 29, shown as
        // 0.29/s. With zero frames, the division throws ArithmeticException, which is caught and
        // gives 0.
        average = (int) (100 * d * frameRate / (f * 1001));
      } catch (Exception e) {
        average = 0;
      }
    }

    return average;
  }

  private int computeAveragePlayed() {
    int average = 0;
    Animator a = null;

    if ((a = getParent()) != null) {
      long d = a.getDropped();
      long f = a.getFrame();
      int frameRate = a.getFrameRate();
      long p = f - d;
      try {
        // Uses the same formula with played frames (total minus dropped) in place of dropped ones.
        average = (int) (100 * p * frameRate / (f * 1001));
      } catch (Exception e) {
        average = 0;
      }
    }

    return average;
  }
}
