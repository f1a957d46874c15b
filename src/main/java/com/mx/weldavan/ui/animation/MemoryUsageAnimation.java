/*
 * Draws a bar showing how much of the JVM's current heap is in use, with a centred text label and
 * an optional outline. Each paint reads Runtime totals, fills the used fraction of the width with
 * the fill colour, then builds the label for the current mode: percent used, megabytes free or
 * megabytes used. The label is centred using the font's measured width and ascent when a font is
 * set. The percentage is taken against totalMemory, the heap currently allocated, so it can fall
 * when the heap grows.
 */
package com.mx.weldavan.ui.animation;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class MemoryUsageAnimation extends Animation
{
	public final static int MODE_PERCENT_USED = 0;
	public final static int MODE_MB_FREE = 1;
	public final static int MODE_MB_USED = 2;

	private int mode = MODE_PERCENT_USED;
	private Color fillColor = null;
	private Color outlineColor = null;
	private Runtime runtime = null;

	public MemoryUsageAnimation()
	{
		super();
		runtime = Runtime.getRuntime();
	}

	public Color getFillColor()
	{
		return fillColor;
	}

	public int getMode()
	{
		return mode;
	}

	public Color getOutlineColor()
	{
		return outlineColor;
	}

	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
	}

	/**
	 * Values outside MODE_PERCENT_USED to MODE_MB_USED are ignored, so mode keeps its last valid
	 * value.
	 */
	public void setMode(int mode)
	{
		if (mode >= MODE_PERCENT_USED && mode <= MODE_MB_USED)
		{
			this.mode = mode;
		}
	}

	public void setOutlineColor(Color outlineColor)
	{
		this.outlineColor = outlineColor;
	}

	public void paint(Graphics g)
	{
		super.paint(g);

		// Fill the usage bar.
		int percent = percentUsed();
		// Integer arithmetic gives the bar's pixel width; for example, 37 percent of a 200-pixel
		// width gives 74.
		int width = (percent * getWidth()) / 100;
		int height = getHeight();
		Color c = getFillColor();
		if (null != c)
		{
			g.setColor(c);
			g.fillRect(0, 0, width, height);
		}

		String text = "";
		switch (mode)
		{
			case MODE_PERCENT_USED:
				text = percent + "%";
				break;
			case MODE_MB_FREE:
				text = freeMegabytes() + " MB free";
				break;
			case MODE_MB_USED:
				text = usedMegabytes() + " MB used";
				break;
		}

		// Fallback text extent used when there is no font or no metrics. It is replaced by the
		// string's measured width and ascent when they are available.
		width = getWidth() - 20;
		height = getHeight() - 10;
		Font f = getFont();
		if (null != f)
		{
			g.setFont(f);
			FontMetrics fm = this.getFontMetrics(f);
			if (null != fm)
			{
				width = fm.stringWidth(text);
				height = fm.getAscent();
			}
		}
		// The text is centred horizontally, and the baseline is placed so that the ascent is
		// centred vertically; for example, height 30 and ascent 12 give a baseline at 12 + 9 = 21.
		int left = (getWidth() - width) / 2;
		int bottom = height + (getHeight() - height) / 2;

		c = this.getForeground();
		if (null != c)
		{
			g.setColor(c);
		}
		g.drawString(text, left, bottom);

		c = this.getOutlineColor();
		if (null != c)
		{
			g.setColor(c);
			// Two nested one-pixel rectangles form a two-pixel outline. The -1 and -3 keep the
			// right and bottom strokes inside the component's area.
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
		}
	}

	private int percentUsed()
	{
		int result = 0;
		if (null != runtime)
		{
			long total = runtime.totalMemory();
			long free = runtime.freeMemory();
			try
			{
				// For example, a 64 MB total with 16 MB free gives 75. A zero total would make the
				// long division throw ArithmeticException, which is caught and gives 0.
				result = (int) ((100 * (total - free)) / total);
			} catch (Exception ex)
			{
				result = 0;
			}
		}
		return result;
	}

	private int freeMegabytes()
	{
		int result = 0;
		if (null != runtime)
		{
			long free = runtime.freeMemory();
			try
			{
				// Integer division truncates, so 1.9 MB free is reported as 1.
				result = (int) (free / (1024 * 1024));
			} catch (Exception ex)
			{
				result = 0;
			}
		}
		return result;
	}

	private int usedMegabytes()
	{
		int result = 0;
		if (null != runtime)
		{
			long total = runtime.totalMemory();
			long free = runtime.freeMemory();
			try
			{
				result = (int) ((total - free) / (1024 * 1024));
			} catch (Exception ex)
			{
				result = 0;
			}
		}
		return result;
	}
}
