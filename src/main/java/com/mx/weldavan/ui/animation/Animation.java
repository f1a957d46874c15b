/*
 * Represents one element drawn inside an Animator. It keeps its own bounds, colors, font, name,
 * visibility and frame counter, and gets anything it lacks (background, foreground, font, font
 * metrics, graphics, screen position, input listeners) from its parent Animator. Animator.add sets
 * the parent through setParent and calls start if the pump is running; Animator.remove calls stop
 * while the pump is started. Until a parent is set, the inherited lookups return null and
 * isShowing is false.
 */
package com.mx.weldavan.ui.animation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * <p>Title: com.mx.weldavan.ui.animation.Animation</p>
 * <p>Description: Represents a single animation element within an Animator.</p>
 */

public class Animation {

  // Data members.
  protected Color            background = null;
  /**
   * Holds the position within the parent and the size. The setters change this rectangle in place,
   * and each accessor below does nothing, or returns a zero or null default, when this field is
   * null.
   */
  protected Rectangle        bounds = new Rectangle(0, 0, 0, 0);
  protected Font             font = null;
  protected Color            foreground = null;
  protected long             frame = 0;
  protected String           name = null;
  protected Animator         parent = null;
  protected boolean          visible = true;

  public synchronized void dispose() {
  }

  /**
   * A color set on this element wins, otherwise the parent's background is used. With neither, the
   * result is null and paint skips its fill.
   */
  public Color getBackground() {
    Color c = null;
    if (background != null) {
      c = background;
    } else if (parent != null) {
      c = parent.getBackground();
    }
    return c;
  }

  /**
   * Returns a new rectangle copied from the bounds, so a caller that changes it does not move this
   * element.
   */
  public Rectangle getBounds() {
    Rectangle r = null;
    if (bounds != null) {
      r = bounds.getBounds();
    }
    return r;
  }

  /**
   * Copies into the caller's rectangle to avoid an allocation; when bounds is null the passed
   * rectangle comes back unchanged.
   */
  public Rectangle getBounds(Rectangle r) {
    Rectangle rect = r;
    if (rect == null) {
      rect = new Rectangle();
    }
    if (bounds != null) {
      rect.setBounds(bounds);
    }
    return rect;
  }

  /**
   * Gives this element's area in its own coordinates, with the origin at 0,0 and the current size;
   * for example, bounds (40, 10, 100, 20) yield (0, 0, 100, 20).
   */
  public Rectangle getChangeRect(Rectangle r) {
    Rectangle rect = r;
    if (rect == null) {
      rect = new Rectangle();
    }
    if (bounds != null) {
      rect.setBounds(0, 0, bounds.width, bounds.height);
    }
    return rect;
  }

  public Font getFont() {
    Font f = null;
    if (this.font != null) {
      f = this.font;
    } else if (parent != null) {
      f = parent.getFont();
    }
    return f;
  }

  /**
   * Text can only be measured through a parent component; without one this returns null, and
   * DroppedFramesAnimation then falls back to fixed sizes when centering its text.
   */
  public FontMetrics getFontMetrics(Font f) {
    FontMetrics fm = null;
    if (parent != null) {
      fm = parent.getFontMetrics(f);
    }
    return fm;
  }

  public Graphics getGraphics() {
    Graphics g = null;
    if (parent != null) {
      g = parent.getGraphics();
    }
    return g;
  }

  public GraphicsConfiguration getGraphicsConfiguration() {
    GraphicsConfiguration gc = null;
    if (parent != null) {
      gc = parent.getGraphicsConfiguration();
    }
    return gc;
  }

  public Color getForeground() {
    Color c = null;
    if (foreground != null) {
      c = foreground;
    } else if (parent != null) {
      c = parent.getForeground();
    }
    return c;
  }

  public long getFrame() {
    return frame;
  }

  public int getHeight() {
    int height = 0;
    if (bounds != null) {
      height = bounds.height;
    }
    return height;
  }

  public Point getLocation() {
    Point point = null;
    if (bounds != null) {
      point = bounds.getLocation();
    }
    return point;
  }

  /**
   * Unlike getLocation(), which returns null when bounds is null, this reports 0,0 in that case.
   */
  public Point getLocation(Point p) {
    Point point = p;
    if (point == null) {
      point = new Point(0, 0);
    }
    if (bounds != null) {
      point.setLocation(bounds.x, bounds.y);
    } else {
      point.setLocation(0, 0);
    }
    return point;
  }

  /**
   * Starts from the parent's position on screen and adds this element's offset within it.
   */
  public Point getLocationOnScreen() {
    Point point = null;
    if (bounds != null && parent != null) {
      point = parent.getLocationOnScreen();
      point.translate(bounds.x, bounds.y);
    }
    return point;
  }

  public String getName() {
    return name;
  }

  public Animator getParent() {
    return parent;
  }

  public Dimension getSize() {
    Dimension d = null;
    if (bounds != null) {
      d = bounds.getSize();
    }
    return d;
  }

  public Dimension getSize(Dimension d) {
    Dimension dim = d;
    if (dim == null) {
      dim = new Dimension(0, 0);
    }
    if (bounds != null) {
      dim.setSize(bounds.width, bounds.height);
    } else {
      dim.setSize(0, 0);
    }
    return dim;
  }

  public boolean isOpaque() {
    return true;
  }

  public int getWidth() {
    int width = 0;
    if (bounds != null) {
      width = bounds.width;
    }
    return width;
  }

  public int getX() {
    int x = 0;
    if (bounds != null) {
      x = bounds.x;
    }
    return x;
  }

  public int getY() {
    int y = 0;
    if (bounds != null) {
      y = bounds.y;
    }
    return y;
  }

  public void setBackground(Color background) {
    this.background = background;
  }

  public void setBounds(int x, int y, int width, int height) {
    if (bounds != null) {
      bounds.setBounds(x, y, width, height);
    }
  }

  public void setBounds(Rectangle r) {
    if (bounds != null) {
      bounds.setBounds(r);
    }
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public void setForeground(Color foreground) {
    this.foreground = foreground;
  }

  public void setLocation(int x, int y) {
    if (bounds != null) {
      bounds.setLocation(x, y);
    }
  }

  public void setLocation(Point p) {
    if (bounds != null) {
      bounds.setLocation(p);
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSize(Dimension d) {
    if (bounds != null) {
      bounds.setSize(d);
    }
  }

  public void setSize(int width, int height) {
    if (bounds != null) {
      bounds.setSize(width, height);
    }
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * The listener is added to the parent component, so it gets events for the whole Animator area,
   * not only for this element's bounds.
   */
  public void addKeyListener(KeyListener l) {
    if (parent != null) {
      parent.addKeyListener(l);
    }
  }

  public void addMouseListener(MouseListener l) {
    if (parent != null) {
      parent.addMouseListener(l);
    }
  }

  public void addMouseMotionListener(MouseMotionListener l) {
    if (parent != null) {
      parent.addMouseMotionListener(l);
    }
  }

  /**
   * The frame counter only moves forward. An equal frame is accepted, while a smaller one throws
   * and leaves the counter unchanged.
   */
  public void advanceToFrame(long frame) throws IllegalArgumentException {
    if (frame < this.frame) {
      throw new IllegalArgumentException("Frame must be greater than or equal to current frame.");
    } else {
      this.frame = frame;
    }
  }

  /**
   * These are empty hooks for subclasses; Animator calls start when this element joins a running
   * pump and stop when it is removed while started.
   */
  protected void pause() {
  }

  protected void resume() {
  }

  protected void start() {
  }

  protected void stop() {
  }

  /**
   * Needs both this element's own flag and a parent that is itself showing, so a visible element
   * with no parent reports false.
   */
  public boolean isShowing() {
    if (visible && parent != null && parent.isShowing()) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * Paints in local coordinates from 0,0, matching getChangeRect. Nothing is drawn when there is
   * no background or bounds, or when the Graphics is not a Graphics2D.
   */
  public void paint(Graphics g) {

    if (g instanceof Graphics2D) {

      Graphics2D g2 = (Graphics2D) g;

      Color c = null;
      if ((c = getBackground()) != null && bounds != null) {
        // fill the bounds with the background color, replacing what is underneath
        Color original = g2.getColor();
        Composite originalComposite = g2.getComposite();
        g2.setColor(c);
        // Src copies the color, alpha included, instead of blending, so a translucent background
        // replaces what was underneath. The color and composite are restored afterwards, so
        // subclass drawing after super.paint uses the caller's settings.
        g2.setComposite(AlphaComposite.Src);
        g2.fillRect(0, 0, bounds.width, bounds.height);
        g2.setComposite(originalComposite);
        g2.setColor(original);
      }
    }
  }

  public void removeKeyListener(KeyListener l) {
    if (parent != null) {
      parent.removeKeyListener(l);
    }
  }

  public void removeMouseListener(MouseListener l) {

    if (parent != null) {
      parent.removeMouseListener(l);
    }
  }

  public void removeMouseMotionListener(MouseMotionListener l) {

    if (parent != null) {
      parent.removeMouseMotionListener(l);
    }
  }

  protected void setParent(Animator a) {
    this.parent = a;
  }
}
