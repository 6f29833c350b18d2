package com.brirelin.core.images;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.RGBImageFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * <div>
 * ImageTools.java
 * <hr />
 * Image utility methods
 * <hr />
 * </div>
 */
public class ImageTools extends Component {

	/**
	 * Mode values for the int-based merge. Any other value is handled the same way as
	 * MERGE_MODE_HORIZONTAL.
	 */
	public static final int MERGE_MODE_HORIZONTAL = 1;
	public static final int MERGE_MODE_VERTICAL = 2;
	public static final int MERGE_MODE_MELT = 3;
	
	/**
	 * This is an inner (non-static) class, so it can only be created with an enclosing ImageTools;
	 * changeBrightness gets one from getInstance(). It scales R, G and B by percent and keeps
	 * alpha. Values above 100 brighten, clamped at 255.
	 */
	public class BrightnessImageFilter extends RGBImageFilter {
		int percent;

		/**
		 * Constructor.
		 * @param pct Set the percentage for this RGB filter;
		 * 0 is completely black -> 100 leaves the color unchanged
		 */
		public BrightnessImageFilter(int pct) {
			// The result depends only on the color, not on x or y. So an indexed image's palette
			// entries can be filtered once instead of every pixel.
			canFilterIndexColorModel = true;
			percent = pct;
		}

		/**
		 * Implement interface method to operate on an RGB color.
		 *
		 * @param x     Horizontal position.
		 * @param y     Vertical position.
		 * @param rgb   Raw RGB value: Alpha in the high byte, R, G and
		 *              B in the subsequent lower bytes.
		 * @return      Filtered RGB color
		 */
		public int filterRGB(int x, int y, int rgb) {
			// Change brightness for the supplied RGB value:
			int r = (rgb & 0x00ff0000) >> 16;
			int g = (rgb & 0xff00) >> 8;
			int b = rgb & 0xff;

			// Example: r = 200 with percent 50 gives 100. With percent 150 it gives 300, clamped
			// to 255.
			r = Math.min(255, (r * percent) / 100);
			g = Math.min(255, (g * percent) / 100);
			b = Math.min(255, (b * percent) / 100);

			// Each channel is at most 255, so the fields never overlap and the additions act like
			// a bitwise OR. Alpha passes through unchanged.
			return (rgb & 0xff000000) + (r << 16) + (g << 8) + b;
		}
	}
	
	/**
	 * Also non-static, so it likewise needs an enclosing ImageTools instance.
	 */
	class RedBlueSwapFilter extends RGBImageFilter {
		public RedBlueSwapFilter() {
			// IndexColorModels can be filtered directly.
			canFilterIndexColorModel = true;
		}
		
		public int filterRGB (int x, int y, int rgb) {
			// Keeps alpha and green and exchanges red and blue: 0xFF112233 becomes 0xFF332211.
			// Masking before shifting keeps the alpha byte out of the shifted parts.
			return (rgb & 0xFF00FF00)
						| ((rgb & 0xFF0000) >> 16)
						| ((rgb & 0xFF) << 16);
		}
	} 

  private static final byte[] NULL_IMAGE_DEF =
    { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

  /**
   * Lazily created single instance. It exists because createImage is a Component instance method
   * and the filter classes need an enclosing object.
   */
  private static ImageTools _instance;

  private ImageTools() {
  };

  public static ImageTools getInstance() {
    if (_instance == null) {
      _instance = new ImageTools();
    }
    return _instance;
  }
  
  /**
   * Merges two images and returns a new image from the two
   * given ones, placed side by side, one below the other or
   * on top of each other.
   * @param image1 The first image
   * @param image2 The second image
   * @param componen The component, on which the merged image
   * should be drawn and is used as an image observer 
   * (to load the images in case it had problems)
   * @return A new merged image 
   */
	public static Image merge(final Image image1, final Image image2, final ImageObserver componen, Color background, boolean horizontal, boolean vertical) {
		Graphics2D g2; // For Graphics manipulation of the image itself to paint the images on it
		int posX2 = 0; // Position where to paint the second image
		int posY2 = 0; // Position where to paint the second image

		int width; // New Image width
		int height; // New Image height

		// A lone image is returned itself, not copied. At least one of the two must be non-null,
		// since both are read below.
		if ((image1 == null) && (image2 != null))
			return image2;
		if ((image1 != null) && (image2 == null))
			return image1;

		// horizontal takes precedence when both flags are true; with neither, the images overlap
		// at the origin. Example: 16x16 and 24x10 side by side give 40x16, with the second at x =
		// 16. Stacked they give 24x26 with it at y = 16, and overlapped 24x16.
		if (horizontal) {
			width = image1.getWidth(componen) + image2.getWidth(componen); // Width of both images together
			height = image1.getHeight(componen) > image2.getHeight(componen) ? image1.getHeight(componen) 
								: image2.getHeight(componen);
			posX2 = image1.getWidth(componen);
		}
		
		else if (vertical) {
			width = image1.getWidth(componen) > image2.getWidth(componen) ? image1.getWidth(componen) 
					: image2.getWidth(componen);
			height = image1.getHeight(componen) + image2.getHeight(componen); 
			posY2 = image1.getHeight(componen);
		}
		else {
			width = image1.getWidth(componen) > image2.getWidth(componen) ? image1.getWidth(componen) 
					: image2.getWidth(componen);
			height = image1.getHeight(componen) > image2.getHeight(componen) ? image1.getHeight(componen) 
					: image2.getHeight(componen);			
		}
		
		// TYPE_INT_RGB has no alpha, so transparent parts of either image show the background.
		// With a null background fill does nothing and those parts stay black.
		BufferedImage myImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		fill(myImage, background);

		g2 = myImage.createGraphics();

		// Draw both images, the second one at its computed offset
		g2.drawImage(image1, 0, 0, componen);
		// Drawn after image1, so where the two overlap image2 covers it.
		g2.drawImage(image2, posX2, posY2, componen);

		return myImage;
	}

	/**
   * Merges two images and returns a new image from the two
   * given ones, arranged according to the given mode.
   * @param image1 The first image
   * @param image2 The second image
   * @param componen The component, on which the merged image
   * should be drawn and is used as an image observer 
   * (to load the images in case it had problems)
   * @param mode The mode as an integer for the merged image, being one of the values
   * HORIZONTAL, VERTICAL, MELT
   * @return A new merged image 
   */
  public static Image merge(final Image image1, final Image image2,
      final ImageObserver componen, Color background, int mode) {
    Graphics2D g2; // For Graphics manipulation of the image itself to paint the images on it
    int posX2 = 0; // Position where to paint the second image
    int posY2 = 0; // Position where to paint the second image

    int width; // New Image width
    int height; // New Image height

    if ((image1 == null) && (image2 != null))
      return image2;
    if ((image1 != null) && (image2 == null))
      return image1;

    // Same sizing as the boolean merge. The default branch repeats the horizontal one, so an
    // unknown mode places the images side by side.
    switch (mode) {
      case MERGE_MODE_HORIZONTAL:
        width = image1.getWidth(componen) + image2.getWidth(componen); // Width of both images together
        height = image1.getHeight(componen) > image2.getHeight(componen) ? image1
            .getHeight(componen)
            : image2.getHeight(componen);
        posX2 = image1.getWidth(componen);
        break;

      case MERGE_MODE_VERTICAL:
        width = image1.getWidth(componen) > image2.getWidth(componen) ? image1
            .getWidth(componen)
            : image2.getWidth(componen);
        height = image1.getHeight(componen) + image2.getHeight(componen);
        posY2 = image1.getHeight(componen);
        break;

      case MERGE_MODE_MELT:
        width = image1.getWidth(componen) > image2.getWidth(componen) ? image1
            .getWidth(componen)
            : image2.getWidth(componen);
        height = image1.getHeight(componen) > image2.getHeight(componen) ? image1
            .getHeight(componen)
            : image2.getHeight(componen);
        break;

      default:
        width = image1.getWidth(componen) + image2.getWidth(componen); // Width of both images together
        height = image1.getHeight(componen) > image2.getHeight(componen) ? image1
            .getHeight(componen)
            : image2.getHeight(componen);
        posX2 = image1.getWidth(componen);
        break;
    }

    BufferedImage myImage = new BufferedImage(width, height,
        BufferedImage.TYPE_INT_RGB);
    fill(myImage, background);

    g2 = myImage.createGraphics();

    // Draw both images, the second one at its computed offset
    g2.drawImage(image1, 0, 0, componen);
    g2.drawImage(image2, posX2, posY2, componen);

    return myImage;
  }

  /**
   * Makes every pixel of the given color in the BufferedImage transparent
   * by clearing its alpha value
   * @param bImage The BufferedImage to be modified
   * @param color The color to be interpeted as transparent
   */
  public static void makeTransparent(BufferedImage bImage, final Color color) {
    // Alpha is forced to 0xFF on both sides of the comparison, so only R, G and B decide a match.
    int markColor = color.getRGB() | 0xFF000000;
    int y;
    int x;

    for (y = 0; y < bImage.getHeight(); y++) {
      for (x = 0; x < bImage.getWidth(); x++) {
        int col = bImage.getRGB(x, y);
        // A match keeps its RGB value with alpha 0. On an image without an alpha channel setRGB
        // drops the alpha, so no pixel becomes transparent there.
        if ((col | 0xFF000000) == markColor) {
          // turn alpha for this transparent pixel and put it in the image. 
          bImage.setRGB(x, y, 0x00FFFFFF & col);
        }
      }
    }
  }

  /**
   * Clears the given bufferedImage by setting every pixel
   * to the value 0xFFFFFF
   * @param bImage The BufferedImage to be cleared
   */
  public static void clear(BufferedImage bImage) {
    int y;
    int x;

    for (y = 0; y < bImage.getHeight(); y++) {
      for (x = 0; x < bImage.getWidth(); x++) {
        // 0xFFFFFF has alpha 0: it gives white on an RGB image and full transparency on an ARGB
        // one.
        bImage.setRGB(x, y, 0XFFFFFF);
      }
    }
  }

  /**
   * Fills the image with the given color
   * @param image The image to fill
   */
  public static void fill(BufferedImage image, Color color) {
    // A null color leaves the image untouched.
    if (color != null) {
      int y;
      int x;

      for (y = 0; y < image.getHeight(); y++) {
        for (x = 0; x < image.getWidth(); x++) {
          image.setRGB(x, y, color.getRGB());
        }
      }
    }
  }

  /**
   * Merges two imageIcons and returns a new merged imageIcon from the two
   * given ones.
   * @param icon1 The first icon
   * @param icon2 The second icon
  * @param componen The component, on which the merged image
   * should be drawn and is used as an image observer 
   * (to load the images in case it had problems)
   * @return A new imageIcon whichs contains the merged image.
   */

  public static ImageIcon merge(
      final ImageIcon icon1,
      final ImageIcon icon2,
      final ImageObserver componen, Color background, int mode) {

    // Same rule as the image merge: a lone icon is returned itself, and at least one icon must be
    // non-null.
    if ((icon1 == null) && (icon2 != null))
      return icon2;
    if ((icon1 != null) && (icon2 == null))
      return icon1;

    Image image1 = icon1.getImage();
    Image image2 = icon2.getImage();

    return new ImageIcon(merge(image1, image2, componen, background, mode));
  }

  /**
   * Merges two imageIcons and returns a new merged imageIcon from the two
   * given ones.
   * @param icon1 The first icon
   * @param icon2 The second icon
   * @param componen The component, on which the merged image
   * should be drawn and is used as an image observer 
   * (to load the images in case it had problems)
   * @return A new imageIcon whichs contains the merged image.
   */
  public static ImageIcon merge(
      final ImageIcon icon1,
      final ImageIcon icon2,
      final ImageObserver componen, Color background, boolean horizontal, boolean vertical) {

    if ((icon1 == null) && (icon2 != null))
      return icon2;
    if ((icon1 != null) && (icon2 == null))
      return icon1;

    Image image1 = icon1.getImage();
    Image image2 = icon2.getImage();

    return new ImageIcon(merge(image1, image2, componen, background, horizontal, vertical));
  }

  public static void main(String[] args) {
  }

  public static ImageIcon createEmptyImageIcon() {
    return new ImageIcon(NULL_IMAGE_DEF);
  }

  public static Image createEmptyImage() {
    return createEmptyImageIcon().getImage();
  }

  /**
   * brightness is the BrightnessImageFilter percent: 100 keeps colors and 50 halves each channel.
   * The filter runs when the result's pixels are produced.
   */
  public static Image changeBrightness(Image aImage, int brightness){
    return getInstance().createImage(new FilteredImageSource(aImage.getSource(),
                                       getInstance().new BrightnessImageFilter(brightness)));
  }

  /**
   * Saves the given component as a jpeg image
   * @param myComponent The component to create the image from
   * @param filename The filename of the image (e.g. 'c:\\image.jpg')
   * @throws IOException if the file cannot be created or written
   */
  public static void saveComponentAsJPEG(Component myComponent, String filename) throws IOException
  {
  	// This runs outside the try. A component with zero width or height makes the BufferedImage
  	// constructor throw IllegalArgumentException to the caller. Failures inside the try are
  	// printed and passed on to the caller.
  	BufferedImage myImage = createImageFromComponent(myComponent);
  	
    try {
      OutputStream out = new FileOutputStream(filename);
      try {
        // The RGB image has no alpha channel, matching what JPEG stores.
        ImageIO.write(myImage, "jpeg", out);
      } finally {
        out.close();
      }
    }

    catch (Exception e) {
      System.out.println(e);
      throw e;
    }
  }

  /**
   * Creates a image from the given component
   * @param myComponent The component from which to create the image
   * @return A buffered image with the size of the component
   */
  public static BufferedImage createImageFromComponent(Component myComponent)
  {
    // Uses the current size, so the component must already have a nonzero width and height.
    Dimension size = myComponent.getSize();
  	return createImageFromComponent(myComponent, size.width, size.height);
  }

  /**
   * Creates a image from the given component
   * @param myComponent The component from which to create the image
   * @param width The width of the image to be created
   * @param height The height of the image to be created
   * @return A buffered image with the given size
   */
  public static BufferedImage createImageFromComponent(Component myComponent, int width, int height)
  {
  	BufferedImage myImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = myImage.createGraphics();
    // paintAll also paints child components. Anything outside width by height is clipped.
    myComponent.paintAll(g2);

    return myImage;
  }

	/**
	 * Creates an invisible buffered-image for use in offline-graphics.
	 * @param width Width of the image
	 * @param height Height of the image
	 * @return Buffered image without
	 * transparent color (no transparent-mode)
	 */
	public static BufferedImage createOfflineImage(int width, int height) {
	  return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

  /**
   * Creates a general image with the given string painted in the 
   * given background color
   * @param text The text to be painted
   * @param width The width of the image to be created
   * @param height The height of the image to be created
   * @param font The font for the text (currently not applied)
   * @param fontColor The color, in which the text should be painted
   * @param background The backgroundColor foe the image to be created
   * @return The image with the painted text
   */
  public static BufferedImage createStringImage(String text, int width, int height, Font font, Color fontColor, Color background)
  {
  	BufferedImage myImage = createOfflineImage(width, height);
  	fill(myImage, background);
  	Graphics2D g2 = myImage.createGraphics();
  	g2.setColor(fontColor != null ? fontColor : Color.black);
  	// The y argument is the text baseline, so it is placed one font ascent below y = 5.
  	g2.drawString(text, 5, 5 + g2.getFontMetrics().getAscent());

    return myImage;
  }
}
