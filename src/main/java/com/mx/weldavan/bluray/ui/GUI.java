package com.mx.weldavan.bluray.ui;

import com.mx.weldavan.debug.Debug;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import org.dvb.ui.FontFactory;
import org.dvb.ui.FontFormatException;
import org.dvb.ui.FontNotAvailableException;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;
import org.havi.ui.HStaticIcon;
import org.havi.ui.HStaticText;
import org.havi.ui.HTextButton;
import org.havi.ui.HVisible;

/**
 * Provides various static factory methods to ease common GUI tasks.
 */
public final class GUI {
    /**
     * Fill color for component to clear a rectangular region.
     * @see GUI#clearRect(java.awt.Graphics2D,java.awt.Rectangle)
     * @see GUI#clearRect(java.awt.Graphics2D,int,int,int,int) 
     */
    public static final Color CLEAR = new Color(0, 0, 0, 0);

    /**
     * Value indicating automatic configuration for component layout of certain components,
     * such as static text and button.
     */
    public static final int AUTO =-1;

    /**
     * Clear <code>graphics</code> rectangular region specified as
     * <code>x</code>, <code>y</code><code>width</code>, <code>height</code>.
     * @param graphics Graphics context controlling the offscreen bitmap on which <code>clearRect</code>
     * will affect.
     * @param x Horizontal position of region to clear, measured in pixels,
     * from the left-most coordinate of the offscreen image bitmap.
     * @param y Vertical position of region to clear, measured in pixels,
     * from the top-most coordinate of the offscreen image bitmap.
     * @param width The width, in pixels.
     * @param height The height, in pixels.
     */
    public static void clearRect(Graphics2D graphics, int x, int y, int width, int height) {
        // The caller's color and composite are saved here and restored after the fill, so the
        // clear leaves no visible change in the graphics state. Locking on graphics keeps other
        // code that also locks on it from drawing with CLEAR/Src in between.
        synchronized(graphics) {
            Color color = graphics.getColor();
            Composite composite = graphics.getComposite();
            graphics.setColor(CLEAR);
            // With the default SrcOver rule, a fill with a fully transparent color would leave the
            // pixels unchanged. Src replaces the destination pixels, alpha included, which is what
            // actually clears the region.
            graphics.setComposite(AlphaComposite.Src);
            graphics.fillRect(x, y, width, height);
            graphics.setComposite(composite);
            graphics.setColor(color);
        }
    }

    /**
     * Clear region in <code>graphics</code> identified by <code>rectangle</code>.
     * @param graphics Graphics context controlling the offscreen bitmap on which <code>clearRect</code>
     * will affect.
     * @param rectangle Rectangular region of offscreen image bitmap to clear.
     */
    public static void clearRect(Graphics2D graphics, Rectangle rectangle) {
        // The rectangle must not be null, since its fields are read directly.
        clearRect(graphics, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    /**
     * Acquires a <code>HStaticIcon</code> instance, sets location and size, and
     * adds the new instance to the top-level container.
     * @param container Top-level container.
     * @param source URL of icon.
     * @param x Horizontal position of icon.
     * @param y Vertical position of icon.
     * @param width Width of icon. A value of <code>AUTO</code> implies that the 
     * implied width will be used.
     * @param height Height of icon. A value of <code>AUTO</code> implies that the 
     * implied height will be used.
     * @param horizontalAlignment One of <code>HVisible.LEFT</code>, <code>HVisible.RIGHT</code>,
     * or <code>HVisible.CENTER</code>.
     * @param verticalAlignment One of <code>HVisible.TOP</code>, <code>HVisible.BOTTOM</code>,
     * or <code>HVisible.MIDDLE</code>.
     * @param anchor One of the component anchors specified in {@link Anchor}.
     * @param borderEnabled If set to <code>true</code>, render a border
     * around component boundaries.
     * @return Handle to a new <code>HStaticIcon</code> instance.
     */
    public static HStaticIcon addHStaticIcon(Container container, URL source, int x, int y,
            int width, int height, int horizontalAlignment, int verticalAlignment, int anchor, boolean borderEnabled) {
        HStaticIcon icon =null;
        // If the container or URL is null, or the image fails to load, nothing is added and null
        // is returned.
        if (container != null && source != null) synchronized(container) {
            Image image =getImageResource(source, container);
            if (image != null) {
                // AUTO sizes come from the loaded image. getImageResource only returns images
                // whose width is known, so these are not -1.
                if (width == AUTO) width =image.getWidth(container);
                if (height == AUTO) height =image.getHeight(container);
                // Alignment runs after AUTO sizes are resolved, since centering and right/bottom
                // anchoring depend on them.
                x =GUI.alignHorizontal(container, x, width, horizontalAlignment, anchor);
                y =GUI.alignVertical(container, y, height, verticalAlignment, anchor);
                icon =new HStaticIcon(image, x, y, width, height);
                icon.setHorizontalAlignment(horizontalAlignment);
                icon.setVerticalAlignment(verticalAlignment);
                icon.setBordersEnabled(borderEnabled);
                container.add(icon);
            }
        }
        return icon;
    }

    /**
     * Creates an instance of <code>HStaticText</code>, sets location and size, and
     * adds the new component to the top-level container.
     * @param container The top-level container.
     * @param text A string of text to be displayed.
     * @param x Horizontal position of component.
     * @param y Vertical position of component.
     * @param width Width of component. A value of <code>AUTO</code> implies that the 
     * implied width will be used.
     * @param height Height of component. A value of <code>AUTO</code> implies that the 
     * implied height will be used.
     * @param horizontalAlignment One of <code>HVisible.LEFT</code>, <code>HVisible.RIGHT</code>,
     * or <code>HVisible.CENTER</code>.
     * @param verticalAlignment One of <code>HVisible.TOP</code>, <code>HVisible.BOTTOM</code>,
     * or <code>HVisible.MIDDLE</code>.
     * @param anchor One of the component anchors specified in {@link Anchor}.
     * @param borderEnabled If set to <code>true</code>, render a border
     * around component boundaries.
     * @param foregroundColor A <code>Color</code> instance representing component's foreground color.
     * @return Handle to a new <code>HStaticText</code> instance, or <code>null</code> if the method
     * failed.
     */
    public static HStaticText addHStaticText(Container container, String text, int x, int y,
            int width, int height, int horizontalAlignment, int verticalAlignment, int anchor,
            boolean borderEnabled, Color foregroundColor) {
        HStaticText staticText =null;
        // A null container returns null with nothing added. Otherwise the component is added to
        // the container before its bounds are set by adjustBounds.
        if (container != null) synchronized(container) {
            staticText =new HStaticText(text);
            container.add(staticText);
            adjustBounds(staticText, container, x, y, width, height, horizontalAlignment, verticalAlignment, anchor);
            staticText.setHorizontalAlignment(horizontalAlignment);
            staticText.setVerticalAlignment(verticalAlignment);
            staticText.setBordersEnabled(borderEnabled);
            // A null color keeps the component's existing foreground.
            if (foregroundColor != null) staticText.setForeground(foregroundColor);
        }
        return staticText;
    }

    /**
     * Displays a text button at position specified by <code>x</code> and <code>y</code>, with a label
     * of <code>text</code>, <code>width</code> and <code>height</code>, <code>horizontalAlignment</code>,
     * <code>verticalAlignment</code>, and <code>anchor</code>; configurable background color, and borders.
     * @param container Top-level container.
     * @param label The label string for the <code>TextButton</code>.
     * @param x Horizontal position of icon.
     * @param y Vertical position of icon.
     * @param width Width of icon. A value of <code>AUTO</code> implies that the 
     * implied width will be used.
     * @param height Height of icon. A value of <code>AUTO</code> implies that the 
     * implied height will be used.
     * @param horizontalAlignment One of <code>HVisible.LEFT</code>, <code>HVisible.RIGHT</code>,
     * or <code>HVisible.CENTER</code>.
     * @param verticalAlignment One of <code>HVisible.TOP</code>, <code>HVisible.BOTTOM</code>,
     * or <code>HVisible.MIDDLE</code>.
     * @param anchor One of the component anchors specified in {@link Anchor}.
     * @param borderEnabled If set to <code>true</code>, render a border
     * around component boundaries.
     * @param foregroundColor A <code>Color</code> instance representing component's foreground color;
     * a value of <code>null</code> implies the current foreground color will be unchanged.
     * @return Handle to a new <code>TextButton</code> instance.
     */
    public static HTextButton addHTextButton(final Container container, String label, int x, int y,
            int width, int height, int horizontalAlignment, int verticalAlignment, int anchor,
            boolean borderEnabled, Color foregroundColor) {
        HTextButton button =null;
        // A null container returns null with nothing added. The button is added before its bounds
        // are set.
        if (container != null) synchronized(container) {
            button =new HTextButton(label);
            container.add(button);
            GUI.adjustBounds(button, container, x, y, width, height, horizontalAlignment, verticalAlignment, anchor);
            button.setHorizontalAlignment(horizontalAlignment);
            button.setVerticalAlignment(verticalAlignment);
            button.setBordersEnabled(borderEnabled);
            // A null color keeps the button's existing foreground.
            if (foregroundColor != null) button.setForeground(foregroundColor);
        }
        return button;
    }

    /**
     * Displays a <code>GraphicButton</code> at position specified by <code>x</code> and <code>y</code>, using
     * icons found using the <code>source, source2, source3</code>, parameters, <code>width</code> and
     * <code>height</code>, <code>horizontalAlignment</code>, <code>verticalAlignment</code>, and <code>anchor</code>;
     * configurable background color, and borders.
     * @param container Top-level container.
     * @param source URL of default state icon.
     * @param source2 URL of focused state icon.
     * @param source3 URL of pressed state icon.
     * @param x Horizontal position of icon.
     * @param y Vertical position of icon.
     * @param width Width of icon. A value of <code>AUTO</code> implies that the 
     * implied width will be used.
     * @param height Height of icon. A value of <code>AUTO</code> implies that the 
     * implied height will be used.
     * @param horizontalAlignment One of <code>HVisible.LEFT</code>, <code>HVisible.RIGHT</code>,
     * or <code>HVisible.CENTER</code>.
     * @param verticalAlignment One of <code>HVisible.TOP</code>, <code>HVisible.BOTTOM</code>,
     * or <code>HVisible.MIDDLE</code>.
     * @param anchor One of the component anchors specified in {@link Anchor}.
     * @param borderEnabled If set to <code>true</code>, render a border
     * around component boundaries.
     * @return Handle to a new <code>GraphicButton</code> instance.
     */
    public static HGraphicButton addHGraphicButton(final Container container, URL source, URL source2,
        URL source3, int x, int y, int width, int height, int horizontalAlignment, int verticalAlignment,
        int anchor, boolean borderEnabled) {
        HGraphicButton button =null;
        // All three state images are required. If any URL is null or any image fails to load, no
        // button is created and null is returned.
        if (container != null && source != null && source2 != null && source3 != null) synchronized(container) {
            Image image =GUI.getImageResource(source, container);
            Image focusedImage =GUI.getImageResource(source2, container);
            Image armedImage =GUI.getImageResource(source3, container);
            if(image != null && focusedImage != null && armedImage != null) {
                // AUTO sizes are taken from the default-state image only. The focused and armed
                // images are not measured.
                if (width == AUTO) width =image.getWidth(container);
                if (height == AUTO) height =image.getHeight(container);
                x =GUI.alignHorizontal(container, x, width, horizontalAlignment, anchor);
                y =GUI.alignVertical(container, y, height, verticalAlignment, anchor);
                button =new HGraphicButton(image, focusedImage, armedImage, x, y, width, height);
                button.setHorizontalAlignment(horizontalAlignment);
                button.setVerticalAlignment(verticalAlignment);
                button.setBordersEnabled(borderEnabled);
                container.add(button);
            }
        }
        return button;
    }

    /**
     * Set the bounds of <code>HVisible</code> component based on <code>x</code> and <code>y</code>, 
     * <code>width</code> and <code>height</code>, <code>horizontalAlignment</code>, <code>verticalAlignment</code>, 
     * and <code>anchor</code> parameters.
     * @param component The <code>HVisibile</code> instance whose bounding volume is being adjusted.
     * @param container Top-level container to which <code>component</code> belongs to.
     * @param x Horizontal location of the component.
     * @param y Vertical location of the component.
     * @param width Width of the component. If the supplied value is -ve, the method treats
     * the absolute value of <code>width</code> as the minimum.
     * @param height Height of the component. If the supplied value is -ve, the method treats
     * the absolute value of <code>height</code> as the minimum.
     * @param horizontalAlignment Horizontal alignment characteristics of the component.
     * @param verticalAlignment Vertical alignment charcteristics of the component.
     * @param anchor One of the component anchors specified in {@link Anchor}.
     */
    public static void adjustBounds(HVisible component, Container container, int x, int y, int width, int height,
            int horizontalAlignment, int verticalAlignment, int anchor) {
        if (container != null && component != null) {
            Dimension preferred =component.getPreferredSize();
            if (preferred != null) {
                // A non-positive preferred size is only logged, and its values are still used
                // below.
                if (preferred.width <= 0 || preferred.height <= 0) {
                    Debug.log(LOGNAME, Debug.WARNING, "HVisible.getPreferredSize() returned a zero or negative length dimension.");
                }
                // AUTO is -1, so a width of -1 always means "use the preferred width" and never
                // "minimum of 1". Any other negative width is a minimum: -50 with a preferred
                // width of 80 gives 80, and -120 gives 120.
                if (width == AUTO) width =preferred.width;
                else if (width < 0) {
                    width =-width;
                    if (preferred.width > width) width =preferred.width;
                }
                // Height follows the same rule as width, in a different layout. AUTO takes the
                // preferred height, and any other negative value is the lower bound for the
                // preferred height.
                if (height == AUTO || height < 0) {
                    if (height != AUTO) {
                        height =-height;
                        if (preferred.height > height) height =preferred.height;
                    }
                    else height =preferred.height;
                }
            }
            else Debug.log(LOGNAME, Debug.ERROR, "HVisible.getPreferredSize() returned null.");
            Dimension minimum =component.getMinimumSize();
            if (minimum != null) {
                if (minimum.width <= 0 || minimum.height <= 0) {
                    Debug.log(LOGNAME, Debug.WARNING, "HVisible.getMinimumSize() returned a zero or negative length dimension.");
                }
                // The minimum size raises height only. Width keeps the value worked out above.
                if (height < minimum.height) height =minimum.height;
            }
            else Debug.log(LOGNAME, Debug.ERROR, "HVisible.getMinimumSize() returned null.");
            // Alignment must come after the final width and height are known, because center and
            // right/bottom anchors subtract them.
            x =GUI.alignHorizontal(container, x, width, horizontalAlignment, anchor);
            y =GUI.alignVertical(container, y, height, verticalAlignment, anchor);
            component.setBounds(x, y, width, height);
        }
    }

    /**
     * Return alignment of the <code>left</code> coordinate, given the <code>alignment</code>,
     * <code>width</code>, <code>anchor</code>, and width of the <code>container</code>.
     * @param container Top-level container.
     * @param left X coordinate of component.
     * @param width Width of component.
     * @param alignment 0 (left), 1 (center) or 2 (right); only used when <code>left</code> is <code>AUTO</code>.
     * @param anchor Location of the anchor used to locate structure in X and Y components.
     * @return Returns aligned coordinate.
     */
    public static int alignHorizontal(Container container, int left, int width, int alignment, int anchor) {
        int aligned =left;
        if (container != null) synchronized(container) {
            // A left of -1 (AUTO) means auto alignment, and the anchor is then ignored. An
            // alignment other than 0, 1 or 2 leaves the result at -1.
            if (left ==AUTO) {
                // Auto align
                switch (alignment) {
                    case HVisible.HALIGN_LEFT:
                        aligned =0;
                        break;
                    case HVisible.HALIGN_CENTER:
                        // Integer division truncates. With a container 1920 wide and width 201,
                        // this gives (1920 - 201) / 2 = 859. A component wider than the container
                        // gets a negative x.
                        aligned =(container.getWidth() -width) /2;
                        break;
                    case HVisible.HALIGN_RIGHT:
                        aligned =container.getWidth() -width;
                        break;
                }
            }
            else {
                // Here left is the anchor point, not the left edge. With left 960 and width 200,
                // center anchors give 860 and right anchors give 760. Unknown anchors are treated
                // as left anchors.
                switch(anchor) {
                    case Anchor.TOP_LEFT:
                    case Anchor.MIDDLE_LEFT:
                    case Anchor.BOTTOM_LEFT:
                        aligned =left;
                        break;
                    case Anchor.TOP_CENTER:
                    case Anchor.MIDDLE_CENTER:
                    case Anchor.BOTTOM_CENTER:
                        aligned =left -(width /2);
                        break;
                    case Anchor.TOP_RIGHT:
                    case Anchor.MIDDLE_RIGHT:
                    case Anchor.BOTTOM_RIGHT:
                        aligned =left -width;
                        break;
                    default:
                        aligned =left;
                        break;
                }
            }
        }
        return aligned;
    }

    /**
     * Return alignment of the <code>top</code> coordinate, given <code>alignment</code>, 
     * <code>height</code>, <code>anchor</code>, and height of the <code>container</code>.
     * @param container Top-level container.
     * @param top Y coordinate of component.
     * @param height Height of component.
     * @param alignment <code>HVisible.VALIGN_TOP</code>, <code>VALIGN_CENTER</code> or <code>VALIGN_BOTTOM</code>;
     * only used when <code>top</code> is <code>AUTO</code>.
     * @param anchor Location of the anchor used to locate structure in X and Y components.
     * @return Returns aligned coordinate.
     */
    public static int alignVertical(Container container, int top, int height, int alignment, int anchor) {
        int aligned =top;
        if (container != null) synchronized(container) {
            // A top of -1 (AUTO) means auto alignment from the container height, and the anchor is
            // then ignored. An alignment other than VALIGN_TOP, VALIGN_CENTER or VALIGN_BOTTOM leaves
            // the result at -1.
            if (top ==AUTO) {
                // Auto align
                switch (alignment) {
                    case HVisible.VALIGN_TOP:
                        aligned =0;
                        break;
                    case HVisible.VALIGN_CENTER:
                        // With a container 1080 high and height 100, this gives (1080 - 100) / 2 =
                        // 490.
                        aligned =(container.getHeight() -height) /2;
                        break;
                    case HVisible.VALIGN_BOTTOM:
                        aligned =container.getHeight() -height;
                        break;
                }
            }
            else {
                // Here top is the anchor point. With top 1080 and height 100, middle anchors give
                // 1030 and bottom anchors give 980. Unknown anchors are treated as top anchors.
                switch (anchor) {
                    case Anchor.TOP_LEFT:
                    case Anchor.TOP_CENTER:
                    case Anchor.TOP_RIGHT:
                        aligned =top;
                        break;
                    case Anchor.MIDDLE_LEFT:
                    case Anchor.MIDDLE_CENTER:
                    case Anchor.MIDDLE_RIGHT:
                        aligned =top -(height /2);
                        break;
                    case Anchor.BOTTOM_LEFT:
                    case Anchor.BOTTOM_CENTER:
                    case Anchor.BOTTOM_RIGHT:
                        aligned =top -height;
                        break;
                    default:
                        aligned =top;
                        break;
                }
            }
        }
        return aligned;
    }

    /**
     * Constructs an instance of <code>HScene</code> (cannot be
     * configured via <code>HSceneTemplate</code>).
     * @param xPosition Horizontal position of scene, relative to screen resolution.
     * @param yPosition Vertical position of scene, relative to screen resolution.
     * @param width Width of scene (in pixels).
     * @param height Height of scene (in pixels).
     * @param backgroundColor An instance of <code>java.awt.Color</code>; a value of
     * <code>null</code> leaves the scene's background mode and color unchanged.
     * @return A new <code>HScene</code>.
     */
    public static HScene createHScene(int xPosition, int yPosition, int width, int height, Color backgroundColor) {
        // This configures the default scene. A missing scene is logged and null is returned to the
        // caller.
        HScene scene =HSceneFactory.getInstance().getDefaultHScene();
        if (scene != null) {
            scene.setLocation(xPosition, yPosition);
            scene.setSize(width, height);
            if(backgroundColor != null) {
                // The background color is only painted when the mode is BACKGROUND_FILL, so the
                // mode is set alongside it. A null color leaves both unchanged.
                scene.setBackgroundMode(HScene.BACKGROUND_FILL);
                scene.setBackground(backgroundColor);
            }
        } else {
            Debug.log(LOGNAME, Debug.ERROR, "Failed to acquire default scene.");
        }
        return scene;
    }

    /**
     * Attempt to initialize and return a new <code>FontFactory</code>;
     * uses the default constructor if <code>url</code>
     * is <code>null</code>.
     * @param url The URL to the font object to be loaded; a <code>null</code> will
     * imply the default font factory.
     * @return Font factory instance.
     */
    public static FontFactory getFontFactory(URL url) {
        // Both construction paths log any failure and return null, so callers must check the
        // result.
        FontFactory result=null;
        if(url != null) {
            try {
                result =new FontFactory(url);
            } catch(FontFormatException exception) {
                Debug.log(LOGNAME, Debug.ERROR, "Unable to load font - " + exception.getMessage());
            } catch(IOException exception) {
                Debug.log(LOGNAME, Debug.ERROR, "Unable to access font file - " + exception.getMessage());
            }
        }
        else {
            try {
                result =new FontFactory();
            } catch(FontFormatException exception) {
                Debug.log(LOGNAME, Debug.ERROR, "Unable to load font - " + exception.getMessage());
            } catch(IOException exception) {
                Debug.log(LOGNAME, Debug.ERROR, "Unable to access font file - " + exception.getMessage());
            }
        }
        return result;
    }

    /**
     * Create a font, given a font <code>family</code>, <code>point</code> size, and
     * <code>style</code> description (e.g., the returned font may be PLAIN BLACK ARIAL 12pt).
     * @param factory The font factory being used to create the font; a
     * value of <code>null</code> implies the <code>getFontFactory(null)</code> method
     * should be used.
     * @param family The typographic font family.
     * @param style The <code>java.awt.font.style</code> of the font being created.
     * @param pointSize The point size of the font being created.
     * @return An initialized instance of <code>java.awt.Font</code>, represented by <code>family</code>
     * <code>style</code> and height <code>pointSize</code>.
     */
    public static Font getFont(FontFactory factory, String family, int style, int pointSize) {
        Font font=null;
        // A null factory falls back to the default factory. If that also fails, or family is null,
        // null is returned.
        if(factory == null) factory =getFontFactory(null);
        if(factory != null && family != null) {
            try {
                // Create font object
                font =factory.createFont(family, style, pointSize);
            } catch(FontFormatException exception) {
                Debug.log(LOGNAME, Debug.ERROR, "Unable to load font - " + exception.getMessage());
            } catch(FontNotAvailableException exception) {
                Debug.log(LOGNAME, Debug.ERROR, "Font not available - " + exception.getMessage());
            } catch(IOException exception) {
                Debug.log(LOGNAME, Debug.ERROR, "Unable to access font file - " + exception.getMessage());
            }
        }
        return font;
    }

    /**
     * Attempt to load the image at <code>fileURL</code>, and return a new instance
     * of <code>Image</code> on the success of the image load operation.
     * @param fileURL URL of the image file to load.
     * @param context The component used to track and measure the image.
     * @return A new <code>Image</code> constructed from <code>fileURL</code>,
     * or <code>null</code>.
     */
    public static Image getImageResource(URL fileURL, Component context) {
        Image image =null;
        if (fileURL != null && context != null) synchronized(context) {
            // createImage loads asynchronously. Waiting on the tracker blocks this thread until
            // loading finishes or fails, so later getWidth/getHeight calls for AUTO sizing return
            // real values instead of -1.
            MediaTracker tracker =new MediaTracker(context);
            image =Toolkit.getDefaultToolkit().createImage(fileURL);
            if (image !=null) try {
                tracker.addImage(image, 0);
                tracker.waitForAll();
                // A failed load does not throw out of waitForAll. A width still below zero after
                // waiting is taken as the failure signal, and null is returned.
                if (image.getWidth(context) < 0) {
                    Debug.log(LOGNAME, Debug.ERROR, "Failed to load image: " + Debug.quote(fileURL.toString()));
                    image =null;
                }
            } catch (Exception exception) {
                Debug.log(LOGNAME, Debug.ERROR, "Error while loading image: " + Debug.quote(fileURL.toString()));
                image =null;
            }
            else Debug.log(LOGNAME, Debug.ERROR, "Unable to load image: " + Debug.quote(fileURL.toString()));
        }
        return image;
    }

    /**
     * Retrieve the width and height (in pixels) of the current configuration
     * of the default graphics device.
     * @return A <code>java.awt.Dimension</code> instance specifying the resolution.
     */
    public static Dimension getScreenResolution() {
        // Each step from screen to template may be missing. The first missing one is logged, and
        // null is returned.
        Dimension screenResolution =null;
        HScreen screen =HScreen.getDefaultHScreen();
        if (screen != null) {
            HGraphicsDevice device =screen.getDefaultHGraphicsDevice();
            if (device != null) {
                HGraphicsConfiguration configuration =device.getCurrentConfiguration();
                if (configuration != null) {
                    HGraphicsConfigTemplate template =configuration.getConfigTemplate();
                    if (template != null) {
                        screenResolution =(Dimension)(template.getPreferenceObject(HGraphicsConfigTemplate.PIXEL_RESOLUTION));
                        if (screenResolution ==null) {
                            Debug.log(LOGNAME, Debug.ERROR, "Failed to acquire PIXEL_RESOLUTION preference.");
                        }
                    }
                    else Debug.log(LOGNAME, Debug.ERROR, "Failed to acquire configuration template.");
                }
                else Debug.log(LOGNAME, Debug.ERROR, "Failed to acquire device configuration.");
            }
            else Debug.log(LOGNAME, Debug.ERROR, "Failed to acquire default graphics device.");
        }
        else Debug.log(LOGNAME, Debug.ERROR, "Failed to acquire default screen.");
        return screenResolution;
    }

    /** Tag used to identify log output. */
    private static final String LOGNAME ="GUI";
}
