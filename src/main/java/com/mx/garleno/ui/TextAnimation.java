package com.mx.garleno.ui;

import com.hdcookbook.grin.animator.AnimationClient;
import com.hdcookbook.grin.animator.DrawRecord;
import com.hdcookbook.grin.animator.RenderContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class draws a simple text display, implemented as an AnimationClient.
 */
public class TextAnimation implements AnimationClient {

    /**
     * The component passed into the initialize() method.
     */
    public Component component;
    private final String[] defaultDrawTargets = new String[] { "T:Default" }; // Required draw target name
    private String[] drawTargets;
    private int drawTarget = 0;
    private DrawRecord textRecord;
    private DrawRecord clearRecord;
    private TextBox textBox;
    private int capacity = 0;
    private int lineCount = 0;
    private String[] lines;
    private boolean updating = false;
    public boolean visible = true;
    /**
     * Align text position value representing left text alignment.
     **/
    public static final int ALIGN_LEFT = 0;
    /**
     * Align text position value representing center text alignment.
     **/
    public static final int ALIGN_CENTER = 1;
    /**
     * Align text position value representing right text alignment.
     **/
    public static final int ALIGN_RIGHT = 2;
    /**
     * Align text position setting.
     **/
    protected int alignment = ALIGN_LEFT;
    /**
     * Font to draw the text item.
     */
    protected Font font;
    /**
     * Font point size; 14 is used when not positive.
     */
    protected int fontSize;

    public TextAnimation() { }
  
    /**
     * Create a TextAnimation with the specified parameters.  
     *
     * @param x the coordinate of the text box.
     * @param y the coordinate of the text box.
     * @param width the width of the text box.
     * @param height the height of the text box.
     * @param arcSize - the arc width and height -  ie arcs radius x and radius y
     * @param background text box background color.
     * @param foreground text box foreground color.
     * @param maxTextLines the maximum number of text lines kept.
     */
    public TextAnimation(int x, int y, int width, int height, int arcSize, Color background, Color foreground, int maxTextLines)
    {
    	// Fixed size
    	this.capacity = maxTextLines;
    	this.lines = new String[this.capacity];
    	// Set and draw box
    	setTextBox(x, y, width, height, arcSize, background, foreground);
        textRecord = new DrawRecord();
        textRecord.setArea(textBox.x, textBox.y, textBox.width, textBox.height);
        // Semi-transparent, so GRIN does not treat this area as fully covering what lies beneath
        // it.
        textRecord.setSemiTransparent();
        clearRecord = new DrawRecord();
        // Overlap record area at 0, 0, 0, 0
        clearRecord.setSemiTransparent();
        setDrawTargets(defaultDrawTargets);
    }

    /**
     * Replaces the box without updating textRecord's area.
     */
    public void setTextBox(int x, int y, int width, int height, int arcSize, Color background, Color foreground) {
    	textBox = new TextBox(x, y, width, height, arcSize, background, foreground);
    }
    
    public TextBox getTextBox() {
    	return textBox;
    }
    
    @Override
    public void initialize(Component component) throws InterruptedException {
    	this.component = component;
        setDrawTargets(defaultDrawTargets);
    }

    @Override
    public void destroy() throws InterruptedException { }

    @Override
    public void nextFrame() throws InterruptedException { }

    @Override
    public synchronized void setCaughtUp() throws InterruptedException { }

    @Override
    public void addDisplayAreas(RenderContext renderContext) throws InterruptedException {
        // setTarget returns the previous target, which is restored after both records are added.
        int oldTarget = renderContext.setTarget(drawTarget);
        // The only possibility influencing location of this text
    	// is its size and location. This cannot change during
    	// call to: '<class>.setText'
        renderContext.addArea(textRecord);
        // Add clear record
        renderContext.addArea(clearRecord);
        renderContext.setTarget(oldTarget);
    }

    @Override
    public void paintFrame(Graphics2D g) throws InterruptedException
    {
    	// Nothing to draw when hidden
    	if(!visible) { return; }
        
    	// The clip, color and composite are saved here and restored at the end so the next client
    	// draws unaffected.
    	Rectangle clipRect = g.getClipBounds();
        Color saveColor = g.getColor();
        Composite saveComposite = g.getComposite();
        
        Rectangle bounds = clipRect.getBounds();
        // Drawing is limited to the part of the clip inside the box.
        Rectangle insideRect = bounds.intersection(textBox);
        g.setClip(insideRect);
        
        Color color = TextBox.getBackground(textBox);
        if(color != null) {
        	g.setColor(color);
        	// Src overwrites the box pixels, alpha included, and SrcOver below blends the text on
        	// top.
        	g.setComposite(AlphaComposite.Src);
			g.fillRect(textBox.x, textBox.y, textBox.width, textBox.height); 
        }
        
		g.setComposite(AlphaComposite.SrcOver);
		int lineIndex = 0, lineAt, lineBottom = textBox.height - 5;
		String line;
		Color foreground = TextBox.getForeground(textBox);
		if(foreground != null) {
			g.setColor(foreground);
		}
    	int fontSize = this.fontSize; 
    	if(fontSize <= 0) { fontSize = 14; }
		Font font = this.font;
		if(font == null) {
			font = new Font("SansSerif", Font.PLAIN, fontSize);
		}
		g.setFont(font);
		FontMetrics fm = null;
		if(component != null) {
			fm = component.getFontMetrics(font);
		}
		if(fm != null) {
			int lineHeight = fm.getHeight(), startX;
			for(int i = 0; i < lineCount; i++) {
				line = lines[i];
				int lineWidth = fm.stringWidth(line);
				lineIndex += 1;
				// The newest line sits at the bottom and older lines stack upward. For example,
				// with height 320, lineHeight 15 and 3 lines, baselines are 285, 300 and 315.
				lineAt = lineBottom - ((lineCount - lineIndex) * lineHeight);
				switch(alignment) {
				case ALIGN_LEFT:  startX = 5; break;
				// For example, width 960 and lineWidth 200 give startX 380 when centered, or 755
				// when right-aligned.
				case ALIGN_CENTER: startX = (textBox.width - lineWidth) / 2; break;
				case ALIGN_RIGHT: startX = textBox.width - lineWidth - 5; break;
				default: startX = 5;
				}
				g.drawString(line, textBox.x + startX, textBox.y + lineAt);
			}
		}
		if(foreground != null) {
			g.setColor(Color.yellow);
			g.drawRect(textBox.x, textBox.y, textBox.width - 1, textBox.height - 1); 
		}
		
		// Restore
		g.setComposite(saveComposite);
        g.setColor(saveColor);
        g.setClip(clipRect);
        
        // Clear next
        clearRecord.setArea(0,0,0,0);
   }

    @Override
    public void paintDone() { }

    @Override
    public void setDrawTargets(String[] drawTargets) { this.drawTargets = drawTargets; }

    @Override
    public String[] getDrawTargets() { return drawTargets; }

    @Override
    public void mapDrawTargets(Hashtable targets) { drawTarget = ((Integer) targets.get(drawTargets[0])).intValue(); }

    /**
     * Get all contiguous strings as a String value, delimited by Newline chars.
     * @return the text lines, each followed by a newline
     */
    public String getText() {
    	// Each line ends with '\n', and the result is empty when there are no lines.
    	StringBuffer buff = new StringBuffer();
    	// Get all text items
    	for(int i = 0; i < lineCount; i++) {
    		buff.append(lines[i]).append('\n');
    	}
    	return buff.toString();
    }

    /**
     * Remove all line entries and set as passed string. Entries are identified by
     * newline or carriage return separation. 
     * @param text the new text
     */
    public synchronized void setText(String text) {
    	// Clear entries
    	this.lineCount = 0;
    	// Parse out and add separate lines
    	StringTokenizer tok = new StringTokenizer(text, "\n\r");
    	// Add each token
    	while(tok.hasMoreTokens()) { addText(tok.nextToken()); }
    }
   
    
    /**
     * Append a text line, dropping the oldest line when full.
     * @param newtext the line to add
     */
    public synchronized void addText(String newtext) {
    	if(updating) { return; }
    	// Capacity must be at least 1. When full, lines shift up and the oldest line is lost.
    	if(this.lineCount == this.capacity) {
    		// Cycle up
    		for(int i = 1; i < this.lineCount; i++) { lines[i - 1] = lines[i]; }
    		this.lineCount -= 1;
    	}
    	// Add new text
    	lines[this.lineCount] = newtext;
    	this.lineCount += 1;
    	textRecord.setChanged();
    }
    
    /**
     * A way of keeping track of rectangles and their colors.
     */
    private final class TextBox extends Rectangle {
		private static final long serialVersionUID = 1L;
		private Color background;
		private Color foreground;

		/**
		 * Create a text box with the specified parameters. 
		 *
		 * @param x the coordinate of the text box.
		 * @param y the coordinate of the text box.
		 * @param width the width of the text box.
		 * @param height the height of the text box.
		 * @param arcSize not used
		 * @param background text box background color.
		 * @param foreground text box foreground color.
		 */
		public TextBox(int x, int y, int width, int height, int arcSize, Color background, Color foreground)
		{
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.background = background;
			this.foreground = foreground;
		}
		
		/**
		 * Get the text box background color.
		 * @param textbox the text box
		 * @return the background color
		 */
		static Color getBackground(TextBox textbox) { return textbox.background; }

		/**
		 * Get the text box foreground color.
		 * @param textbox the text box
		 * @return the foreground color
		 */
		static Color getForeground(TextBox textbox) { return textbox.foreground; }
    }
    
    /* ---------------------------/
    ; getters and setters
    ;   ---------------------------*/
    
    public void setFont(Font font) {
    	this.font = font;
    	this.textRecord.setChanged();
    }
    
    // Font getters
    
    public Font getFont() { return this.font; }

    /* Font size getters and setters */
    
    /**
     * Set the font size used when no font is set.
     * @param size 
     */
    public void setFontSize(int size) { 
    	this.fontSize = size;
		this.textRecord.setChanged();
    }
    
    /**
     * Get the font pt size.
     * @return 
     */
    public int getFontSize() { return this.fontSize; }

    /* -------------------------------/
    ; Constraint setters and getters
    ; 
    ; NOTE: These operations are not
    ; 		thread safe.
    ;	----------------------------*/
    
	/**
	 * Set private location field value.
	 * @param x
	 * @param y
	 */
	public void setLocation(int x, int y) { setBounds(x, y, this.textBox.width, this.textBox.height); }

	/* ---------------------------/
	; ivar getters
	;---------------------------*/
	
	/** Getter for private location field value. */
	public Point getLocation() { return new Point(textBox.x, textBox.y); }
	
	/**
	 * Set private width field value.
	 * @param width
	 */
	public void setWidth(int width) { setBounds(this.textBox.x, this.textBox.y, width, this.textBox.height); }

	/** Getter for private width field value. */
	public int getWidth() { return textBox.width; }
	
	/**
	 * Set private height field value.
	 * @param height
	 */
	public void setHeight(int height) { setBounds(this.textBox.x, this.textBox.y, this.textBox.width, height); }

	/** Getter for private height field value. */
	public int getHeight() { return textBox.height; }
	
	/**
	 * Set private bound field value.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setBounds(int x, int y, int width, int height) {
		// Set text clear area
		clearRecord.setArea(textBox.x, textBox.y, textBox.width, textBox.height);
		clearRecord.setChanged();
		// Set lines available in view rect 
		int availableLines = this.capacity;
		if(textBox.height < height) {
			// Line count is only recomputed when the box grows taller. For example, height 320
			// with fontSize 12 gives 320/13 - 1 = 23. A fontSize not positive counts as the 14 used
			// when painting.
			availableLines = (height / (((this.fontSize > 0) ? this.fontSize : 14) + 1)) - 1;
		}

		// Set view position
		if(x != textBox.x) { textBox.x = x; }
		if(y != textBox.y) { textBox.y = y; }
		
		// View size change
		if(width != textBox.width) { textBox.width = width; }
		if(height != textBox.height) { textBox.height = height; }

		// Update lines array
		if(this.capacity < availableLines) {	// only change if capacity can hold
			// While true, addText drops incoming lines.
			updating = true;
			this.capacity = availableLines;
			this.lines = new String[this.capacity];
			// Reset entry count
			this.lineCount = 0;
			
		}
		// Draw text box
		textRecord.setArea(textBox.x, textBox.y, textBox.width, textBox.height);
		updating = false;
		// Update draw
		this.textRecord.setChanged();
	}

    /*-----------------------------------------/
    ; NOTE: This operation is not thread safe.
    ;
    ; Set private visible fields
    ;-----------------------------------------*/
	/**
	 * Set private visible field value.
	 * @param flag
	 */
	public void setVisible(boolean flag) {
		// If hiding text and was visible
		if((flag == false) &&
			(this.visible != flag)) {
			// Clear last shown position
			clearRecord.setArea(textBox.x, textBox.y,
					textBox.width, textBox.height);	// areaX, areaY, areaWidth, areaHeight
			clearRecord.setChanged();
		}
		// Set new state, leaving clear record area set; the box is repainted on the next frame,
		// so showing it again draws it
		this.visible = flag; 
		this.textRecord.setChanged();
	}
	
	/**
	 * Getter for boolean visible field value.
	 * @return true or false
	 */
	public boolean isVisible() { return this.visible; }
}
