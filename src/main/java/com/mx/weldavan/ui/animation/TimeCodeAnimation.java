/*
 * Paints the parent Animator's timecode string centred in the animation's area, with an optional
 * two-pixel outline. The text is skipped when there is no parent, but the outline is still drawn.
 */
package com.mx.weldavan.ui.animation;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TimeCodeAnimation extends Animation
{
	private Color outlineColor = null;

	public TimeCodeAnimation()
	{
		super();
	}

	public Color getOutlineColor()
	{
		return outlineColor;
	}

	public void setOutlineColor(Color outlineColor)
	{
		this.outlineColor = outlineColor;
	}

	public void paint(Graphics g)
	{
		super.paint(g);

		// Draw the text.
		Animator driver = getParent();
		if (null != driver)
		{
			String timecode = driver.getTimecode();

			// Fallback extent used when there is no font or no metrics.
			int width = getWidth() - 20;
			int height = getHeight() - 10;
			Font f = getFont();
			if (null != f)
			{
				g.setFont(f);
				FontMetrics fm = this.getFontMetrics(f);
				if (null != fm)
				{
					// The width is measured on the fixed pattern "00:00:00:00" rather than on the
					// actual timecode, so the left edge stays put from frame to frame as the
					// digits change.
					width = fm.stringWidth("00:00:00:00");
					height = fm.getAscent();
				}
			}
			int left = (getWidth() - width) / 2;
			// The baseline centres the ascent vertically; a height of 30 and an ascent of 12 give
			// 21.
			int bottom = height + (getHeight() - height) / 2;

			Color c = this.getForeground();
			if (null != c)
			{
				g.setColor(c);
			}
			g.drawString(timecode, left, bottom);
		}

		Color c = this.getOutlineColor();
		if (null != c)
		{
			g.setColor(c);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
		}
	}
}
