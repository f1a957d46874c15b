/*
 * Paints a single text string over whatever the base class paints, with left, centre or right
 * alignment and an optional two-pixel outline. The baseline is chosen so the font ascent is
 * centred vertically. The setters and paint are synchronized, so a paint never sees text or
 * alignment changing partway through.
 */
package com.mx.weldavan.ui.animation;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class SimpleTextAnimation extends Animation
{
	public final static int ALIGN_LEFT = 0;
	public final static int ALIGN_CENTER = 1;
	public final static int ALIGN_RIGHT = 2;

	protected int alignment = ALIGN_CENTER;
	protected Color outlineColor = null;
	protected String text = null;

	public SimpleTextAnimation()
	{
		super();
	}

	public int getAlignment()
	{
		return alignment;
	}

	public Color getOutlineColor()
	{
		return outlineColor;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * An out-of-range alignment is ignored and the previous one kept.
	 */
	public synchronized void setAlignment(int align)
	{
		if (align >= ALIGN_LEFT && align <= ALIGN_RIGHT)
		{
			this.alignment = align;
		}
	}

	public synchronized void setOutlineColor(Color outlineColor)
	{
		this.outlineColor = outlineColor;
	}

	public synchronized void setText(String text)
	{
		this.text = text;
	}

	public synchronized void paint(Graphics g)
	{
		try
		{
			if (g instanceof Graphics2D)
			{
				Graphics2D g2D = (Graphics2D) g;
				Rectangle oldRect = g2D.getClipBounds();
				// The clip covers the area plus one pixel so the outline drawn at full width and
				// height fits. The caller's clip is restored afterwards.
				g2D.setClip(0, 0, getWidth() + 1, getHeight() + 1);

				super.paint(g);

				// Draw the text
				if (null != text)
				{
					// Without font metrics, the width stays at the full component width, so centre
					// alignment yields left 0.
					int left = 0;
					int width = getWidth();
					int height = getHeight();
					Font f = getFont();
					if (null != f)
					{
						g2D.setFont(f);
						FontMetrics fm = this.getFontMetrics(f);
						if (null != fm)
						{
							width = fm.stringWidth(text);
							height = fm.getAscent();
						}
					}
					// For example, a height of 40 and an ascent of 10 give a baseline at 10 + 15 =
					// 25.
					int bottom = height + (getHeight() - height) / 2;
					switch (alignment)
					{
						case ALIGN_LEFT:
							left = 0;
							break;
						case ALIGN_CENTER:
							left = (getWidth() - width) / 2;
							break;
						case ALIGN_RIGHT:
							// Right alignment sets the string flush against the right edge with no
							// margin.
							left = getWidth() - width;
							break;
					}

					Color c = this.getForeground();
					if (null != c)
					{
						g2D.setColor(c);
					}
					g2D.drawString(text, left, bottom);
				}

				Color c = this.getOutlineColor();
				if (null != c)
				{
					g2D.setColor(c);
					g2D.drawRect(0, 0, getWidth(), getHeight());
					g2D.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
				}

				g2D.setClip(oldRect);
			}
		} catch (Exception ex)
		{
			// Painting errors are ignored.
		}
	}
}
