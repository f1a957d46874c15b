/*
 * Keeps at most capacity lines of text and paints them from the bottom up, so the newest line sits
 * just above the bottom edge. Each line is aligned by the inherited alignment. addText discards
 * the oldest line once the array is full, and setText replaces all lines by splitting the text on
 * CR and LF. The methods that touch the line array are synchronized, so paint sees a consistent
 * array and count while another thread appends.
 */
package com.mx.weldavan.ui.animation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.StringTokenizer;

public class MultilineTextAnimation extends SimpleTextAnimation
{
	private int capacity = 0;
	private int lineCount = 0;
	private String[] lines = null;

	public MultilineTextAnimation(int capacity)
	{
		super();
		this.capacity = capacity;
		lines = new String[capacity];
	}

	public synchronized String getText()
	{
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < lineCount; i++)
		{
			// Every line is followed by a newline, the last included, so lines "a" and "b" give
			// "a\nb\n".
			result.append(lines[i]).append('\n');
		}
		return result.toString();
	}

	public synchronized void setText(String text)
	{
		lineCount = 0;
		// Runs of CR and LF count as one delimiter, so empty lines are dropped; "a\r\n\nb" yields
		// just two lines.
		StringTokenizer tokenizer = new StringTokenizer(text, "\n\r");
		while (tokenizer.hasMoreTokens())
		{
			addText(tokenizer.nextToken());
		}
	}

	public synchronized void paint(Graphics g)
	{
		try
		{
			if (g instanceof Graphics2D)
			{
				Graphics2D g2D = (Graphics2D) g;
				Color oldColor = g2D.getColor();
				Composite oldComposite = g2D.getComposite();
				Rectangle oldRect = g2D.getClipBounds();
				// The clip is set to the animation's area plus one pixel so that the outer
				// outline, drawn at full width and height, is not cut off. The caller's clip is
				// restored at the end.
				g2D.setClip(0, 0, getWidth() + 1, getHeight() + 1);

				// Fill the background.
				Color c = this.getBackground();
				if (null != c && null != bounds)
				{
					g2D.setColor(c);
					// Src replaces the pixels with the background colour, its alpha included,
					// instead of blending with them. The composite is then switched to SrcOver for
					// the text.
					g2D.setComposite(AlphaComposite.Src);
					g2D.fillRect(0, 0, bounds.width, bounds.height);
				}
				g2D.setComposite(AlphaComposite.SrcOver);

				// Draw the text, the last line at the bottom
				int vPos = 0;
				int yPos = getHeight() - 5;
				c = this.getForeground();
				if (null != c)
				{
					g2D.setColor(c);
				}
				Font f = getFont();
				g2D.setFont(f);
				FontMetrics fm = this.getFontMetrics(f);
				if (null != fm)
				{
					int fontHeight = fm.getHeight();
					for (int x = 0; x < lineCount; x++)
					{
						String line = lines[x];
						int width = fm.stringWidth(line);
						vPos++;
						// Baselines stack upward from 5 pixels above the bottom edge, one font
						// height apart. With 3 lines, a height of 100 and a font height of 15, the
						// baselines are 65, 80 and 95.
						int lineY = yPos - (lineCount - vPos) * fontHeight;
						int xPos = 5;
						switch (alignment)
						{
							case ALIGN_LEFT:
								xPos = 5;
								break;
							case ALIGN_CENTER:
								xPos = (getWidth() - width) / 2;
								break;
							case ALIGN_RIGHT:
								xPos = getWidth() - width - 5;
								break;
						}
						g2D.drawString(line, xPos, lineY);
					}
				}

				c = this.getOutlineColor();
				if (null != c)
				{
					g2D.setColor(c);
					g2D.drawRect(0, 0, getWidth(), getHeight());
					g2D.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
				}

				g2D.setClip(oldRect);
				g2D.setComposite(oldComposite);
				g2D.setColor(oldColor);
			}
		} catch (Exception ex)
		{
			// Painting errors are ignored.
		}
	}

	public synchronized void addText(String line)
	{
		// When the array is full, every line moves up one slot and lines[0] is lost, which frees
		// the last slot; capacity 3 holding a, b, c becomes b, c, d after adding d.
		if (lineCount == capacity)
		{
			// Lose the top line
			for (int i = 1; i < lineCount; i++)
			{
				lines[i - 1] = lines[i];
			}
			lineCount--;
		}
		lines[lineCount] = line;
		lineCount++;
	}

	public synchronized void clearText()
	{
		// Only the count is reset. The old strings stay in the array but are never read beyond
		// lineCount.
		lineCount = 0;
	}

}
