package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.OutputWrapper;
import com.brirelin.core.util.io.cache.GeneralCacheManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Helper class to load and manipulate Images
 */
public class ImageHelper {
	
	/**
	 * The image cache
	 */
	private static final Map _images = new ConcurrentHashMap();

	/**
	 * default_image
	 */
	public static final byte[] NULL_IMAGE_DEF = { 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Static fields initialize in textual order, so NULL_IMAGE_DEF above is already set when
	 * getImageNotFound falls back to it.
	 */
	public static final byte[] IMAGE_NOT_FOUND_DEF = getImageNotFound();

	/**
	 * The null assignment to EMPTY_IMAGE_BYTES further down runs after this call. Once class setup
	 * ends that field is null again, and the first later getImageEmpty call reads the file anew.
	 * This constant keeps its bytes.
	 */
	public static final byte[] IMAGE_EMPTY = getImageEmpty();

	public static final String INLINETEXT = "inlineText";

	public static final String TEXTCOLOR = "textColor";

	public static final String TEXTFONT = "textFont";

	public static final String TEXTSIZE = "textSize";

	public static final String TEXTSTYLE = "textStyle";

	public static final String TEXTPOS_X = "posX";

	public static final String TEXTPOS_Y = "posY";

	/**
	 * Icon used when an image file can't be found
	 */
	public static ImageIcon imageNotFound = new ImageIcon(Toolkit
			.getDefaultToolkit().createImage(
					URLHelper.getUserURL(null, "com/brirelin/core/images/files/image_not_found.gif")));
	
	/**
	 * Transparent image icon
	 */
	public static ImageIcon imageEmpty = new ImageIcon(Toolkit
			.getDefaultToolkit().createImage(
					URLHelper.getUserURL(null, "com/brirelin/core/images/files/transp.gif")));

	private static final ImageHelper _instance = new ImageHelper();

	/**
	 * Returns a scaled image instance.
	 * 
	 * @param imageHolder
	 *            Component containing image.
	 * @param image
	 *            Image instance.
	 * @param newWidth
	 *            New width.
	 * @param newHeight
	 *            New height
	 * @return Image Scaled image.
	 */
	public static Image getScaledImage(Component imageHolder, Image image,
			int newWidth, int newHeight) {
		// The input image is returned unchanged when holder or image is null, when either size is
		// zero or negative, or when the first wait is interrupted.
		Image scaledImage = image;
		if ((imageHolder != null) && (image != null) && (newWidth > 0)
				&& (newHeight > 0)) {
			MediaTracker media = new MediaTracker(imageHolder);
			media.addImage(image, 0);
			try {
				// The source must be fully loaded before filtering. The scaled image is tracked
				// under its own ID 1, so the second wait covers only it. An interrupt there
				// returns the scaled image possibly still loading.
				media.waitForID(0);
				ImageFilter replicate = new ReplicateScaleFilter(newWidth,
						newHeight);
				ImageProducer prod = new FilteredImageSource(image.getSource(),
						replicate);
				scaledImage = imageHolder.createImage(prod);
				media.addImage(scaledImage, 1);
				media.waitForID(1);
			} catch (InterruptedException ie) {
			}
		}
		return scaledImage;
	}

	/**
	 * Get the image not found image as byte array.
	 * 
	 * @return byte[] image's bytes
	 */
	public static byte[] getImageNotFound() {
		// Falls back to NULL_IMAGE_DEF when the file can't be read.
		byte[] imgNF = NULL_IMAGE_DEF;
		try {
			imgNF = FileHelper.readFile(URLHelper.getUserURL(null, "com/brirelin/core/images/files/image_not_found.gif"));
		} catch (IOException e) {
			// no se pudo leer la imagen
		}
		return imgNF;
	}

	public static byte[] EMPTY_IMAGE_BYTES = null;

	/**
	 * Get the empty image as byte array.
	 * 
	 * @return byte[] image's bytes
	 */
	public static byte[] getImageEmpty() {
		// Cached after the first read; releaseImageCache() resets it to null so the next call
		// reads the file again.
		if (EMPTY_IMAGE_BYTES == null) {
			byte[] imgNF = NULL_IMAGE_DEF;
			try {
				imgNF = FileHelper.readFile(URLHelper.getUserURL(null, "com/brirelin/core/images/files/transp.gif"));
			} catch (IOException e) {
				// no se pudo leer la imagen
			}
			EMPTY_IMAGE_BYTES = imgNF;
		}
		return EMPTY_IMAGE_BYTES;
	}

	/**
	 * Get the singleton
	 * 
	 * @return ImageHelper
	 */
	public static ImageHelper getInstance() {
		return _instance;
	}

	/**
	 * Get the images map
	 * 
	 * @return Map
	 */
	public Map getImages() {
		return _images;
	}

	/**
	 * Get the images map size
	 * 
	 * @return int
	 */
	public int getLoadedImages() {
		return getImages().size();
	}

	/**
	 * Total of the content sizes recorded on all cached wrappers, in bytes where this class sets
	 * them.
	 */
	public int getLoadedImagesSize() {
		Iterator wrappers = getImageWrappers();
		int size = 0;
		while (wrappers.hasNext()) {
			ResourceWrapper element = (ResourceWrapper) wrappers.next();
			size += element.getContentSize();
		}
		return size;
	}

	/**
	 * Remove an Image
	 * 
	 * @param key
	 *            the image name
	 */
	public void removeImage(String key) {
		if (key != null) {
			getImages().remove(key);
		}
	}

	/**
	 * Get the img HTML tag to Spacer
	 * 
	 * 
	 * @return String
	 */
	public static String getHTMLSpacerImageTag(Document dom) {
		return "<img class=\"spacerImage\" width=\"4px\" alt=\"\" src =\"_images/transp.gif\"></img>";
	}

	/**
	 * Get the images values
	 * 
	 * @return Iterator of ResourceWrapper
	 */

	public Iterator<ResourceWrapper> getImageWrappers() {
		return getImages().values().iterator();
	}

	/**
	 * Release the Image cache
	 */
	public void releaseImageCache() {
		getImages().clear();
		EMPTY_IMAGE_BYTES = null;
	}

	/**
	 * Release the cached images whose key starts with "resources/" followed by
	 * the given prefix
	 * 
	 * @param startsWith
	 */
	public void releaseImageCache(String startsWith) {
		// The ConcurrentHashMap key iterator is weakly consistent, so removing during iteration
		// doesn't throw. The match includes the trailing slash: prefix "icons" removes
		// "resources/icons/a.gif" but not "resources/iconsOld/a.gif".
		Iterator entries = getImages().keySet().iterator();
		while (entries.hasNext()) {
			Object aKey = entries.next();
			if (aKey.toString().startsWith(
					"resources/" + startsWith + "/")) {
				getImages().remove(aKey);
			}
		}
	}

	/**
	 * Release the Internalized Images cache
	 */
	public void releaseInternalizedImages() {
		// Keys are gathered first and removed in a second pass; only entries flagged internalized
		// are dropped.
		Vector result = new Vector();
		Iterator entries = getImages().entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry element = (Map.Entry) entries.next();
			Object key = element.getKey();
			ResourceWrapper value = (ResourceWrapper) element.getValue();
			if (value.isInternalized()) {
				result.add(key);
			}
		}
		for (int r = 0; r < result.size(); r++) {
			getImages().remove(result.get(r));
		}
	}

	/**
	 * Get a ResourceWrapper for the image name, loading and caching the image
	 * file if it isn't cached yet.
	 * 
	 * @param baseURL
	 * @param imageName
	 * @param createNullImage
	 * @return ResourceWrapper
	 */
	public ResourceWrapper getImageIconWrapper(URL baseURL, String imageName,
			boolean createNullImage) {

		// The cache key is the image name alone, so the same name under two base URLs shares one
		// entry, whichever was loaded first.
		ResourceWrapper wrapper = null;
		if (imageName != null) {
			String imageKey = imageName;

			if (getImages().get(imageKey) != null) {
				wrapper = (ResourceWrapper) getImages().get(imageKey);
			} else {
				Image img = null;

				try {
					byte[] imageAsByte = null;
					int imageSize = 0;

					// The name is tried as a user URL on its own first; baseURL is used only when
					// that yields null.
					URL imageUrl = URLHelper.getUserURL(imageName);
					imageUrl = imageUrl != null ? imageUrl : URLHelper.getUserURL(baseURL, imageName);

					if (imageUrl != null) {
							imageAsByte = FileHelper.readFile(imageUrl);
							if (imageAsByte!= null){
								
								img = Toolkit.getDefaultToolkit().createImage(imageAsByte);
								imageSize = imageAsByte.length;
							}
					}

					// When nothing loaded and createNullImage is false, nothing is cached and null
					// is returned, so the next call tries again.
					ImageIcon imageIcon = null;
					
					if ( img != null ){
						imageIcon = new ImageIcon (img);
					}
					else if ( createNullImage ){
						// no pude cargar la imagen, logeo el error
						if (LogRegistry.getInstance().logErrors()) {
							LogRegistry.getInstance().error(BrireLinProperties.class,
									"Can't find imagefile:" + imageName);
						}
						// This placeholder is cached under the name, so later calls return it
						// without retrying until the entry is removed or the cache released.
						imageIcon = new ImageIcon(NULL_IMAGE_DEF);
						imageSize = NULL_IMAGE_DEF.length;
					}
					
					if ( imageIcon != null ) {
						wrapper = new ResourceWrapper(imageKey, imageIcon, false);
						wrapper.setContentSize(imageSize);
						getImages().put(imageKey, wrapper);
					}
				} catch (Throwable t) {
					// fall back to the image not found icon
					
					ImageIcon imageIcon = imageNotFound;
					// Any Throwable, from reading or decoding, caches the not-found icon with size
					// 0; like the placeholder it stays until removed.
					int imageSize = 0;

					wrapper = new ResourceWrapper(imageKey, imageIcon, false);
					wrapper.setContentSize(imageSize);
					getImages().put(imageKey, wrapper);
					
					if (LogRegistry.getInstance().logErrors()) {
						LogRegistry.getInstance().error(BrireLinProperties.class,
								"Can't find imagefile: " + t.getMessage());
					}
				}
			}
		}
		return wrapper;
	}

	/**
	 * Get a cached ResourceWrapper for the image name
	 * 
	 * @param imageName
	 * @param createNullImage
	 * @return ResourceWrapper
	 */
	public ResourceWrapper getImageIconWrapper(String imageName,
			boolean createNullImage) {

		// Cache lookup only: nothing is loaded here, and a null or uncached name gives null.
		ResourceWrapper wrapper = null;
		if (imageName != null) {
			String imageKey = imageName;

			if (getImages().get(imageKey) != null) {
				wrapper = (ResourceWrapper) getImages().get(imageKey);
			}

		}
		return wrapper;
	}

	/**
	 * Put an image in the cache by its name
	 * 
	 * @param key
	 * @param value
	 * @param internalized
	 */
	public void putImage(String key, byte[] value, boolean internalized) {
		// value must not be null; an existing entry under key is replaced.
		ImageIcon newIcon = new ImageIcon(value);
		ResourceWrapper rw = new ResourceWrapper(key, newIcon, internalized);
		rw.setContentSize(value.length);
		getImages().put(key, rw);
	}

	/**
	 * Put an image in the cache by its name
	 * 
	 * @param key
	 * @param value
	 * @param type
	 * @param internalized
	 */
	public void putImageAsBytes(String key, byte[] value, String type,
			boolean internalized) {
		// Null arrays and arrays at or above the cache's maximum object size are dropped without
		// notice, leaving any older entry under key in place.
		if (value != null && value.length < GeneralCacheManager.getInstance().getMaxCacheObjectSize()) {
			ResourceWrapper rw = new ResourceWrapper(key, value, type,
					internalized);
			getImages().put(key, rw);
		}
	}

	/**
	 * Get the URL of an image resource
	 * 
	 * @param imageName
	 * @return URL
	 */
	public static URL getImageUrl(String imageName) {
		ClassLoader cl = BrireLinProperties.class.getClassLoader();
		// Resolved through the class loader of BrireLinProperties; null when no such resource
		// exists.
		URL resourceURL = cl.getResource(imageName);
		return resourceURL;
	}

	/**
	 * Get an image by its name
	 * 
	 * @param imageName
	 * @return Image
	 */
	public Image getImage(String imageName) {
		Image image = null;
		ImageIcon imageIcon = getImageIcon(imageName);
		if (imageIcon != null) {
			image = imageIcon.getImage();
		}
		return image;
	}

	/**
	 * Without a source stream the text is drawn on a new 30 by 30 canvas from createTranspImg.
	 * fontColor must not be null, because htmlToColor reads its length.
	 */
	public static void text2Image(InputStream is, OutputWrapper out,
			String imageExtension, String text, String fontName,
			String fontColor, Integer fontSize, String fontStyle, Integer x,
			Integer y) throws IOException {
		BufferedImage bufferedImage = null;
		if (is == null) {
			bufferedImage = text2Image(text, fontName, htmlToColor(fontColor),
					fontSize, fontStyle, x, y, 30, 30);
		} else {
			ImageIcon image = new ImageIcon(FileHelper.read(is));
			bufferedImage = text2Image(image, text, fontName, htmlToColor(fontColor),
					fontSize, fontStyle, x, y);
		}
		// Encoding into memory first lets out.setSize receive the final byte count before any
		// bytes are written. If ImageIO has no writer for imageExtension, write returns false, the
		// buffer stays empty and size 0 is reported.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(bufferedImage, imageExtension, bos);
		out.setSize(bos.size());
		out.getOutputStream().write(bos.toByteArray());
	}

	/**
	 * Only checks the cache; never loads the image.
	 */
	public boolean isCached(String imageName) {
		return getImageIconWrapper(imageName, true) != null;
	}

	/**
	 * Get the font style
	 * 
	 * @param style
	 * @return int
	 */
	public static int getFontStyle(String style) {
		int styleValue = Font.PLAIN;
		if (style != null) {
			if (style.equalsIgnoreCase("BOLD")) {
				styleValue = Font.BOLD;
			} else if (style.equalsIgnoreCase("ITALIC")) {
				styleValue = Font.ITALIC;
			}
		}
		return styleValue;
	}

	/**
	 * Get the color according to htmlColor
	 * 
	 * @param htmlColor
	 *            as String (#456DEA)
	 * @return Color
	 */
	public static Color htmlToColor(String htmlColor) {
		// Accepts "#RRGGBB" or six hex digits without the hash. Shorter strings throw, and non-hex
		// digits throw NumberFormatException.
		if (htmlColor.length() < 6) {
            throw new IllegalArgumentException(htmlColor+" is not a valid HTML-color string");
        }
		int startIndex = 1;
		int endIndex = htmlColor.length();
		if (htmlColor.length() != 7 || htmlColor.charAt(0) != '#'){
			startIndex = 0;
		}
		// Offsets count from the end. "#456DEA" gives start 1 and end 7, so r = "45", g = "6D", b
		// = "EA"; "456DEA" gives the same split from start 0.
		int r = Integer.parseInt(htmlColor.substring(startIndex,endIndex-4), 16);
		int g = Integer.parseInt(htmlColor.substring(startIndex+2,endIndex-2), 16);
		int b = Integer.parseInt(htmlColor.substring(startIndex+4,endIndex), 16);
		
		return new Color(r,g,b);
	}

	public static BufferedImage text2Image(ImageIcon image, String text,
			String fontName, Color fontColor, Integer fontSize,
			String fontStyle, Integer x, Integer y) throws IOException {

		if (image == null){
			 throw new IllegalArgumentException(image+" is not a valid ImageIconn");
		}
		
		// Defaults are 11 point, Tahoma and black.
		if (fontSize == null) {
			fontSize = 11;
		}
		if (fontName == null) {
			fontName = "Tahoma";
		}

		Font font = new Font(fontName, getFontStyle(fontStyle), fontSize);

		// colors
		if (fontColor == null) {
			fontColor = Color.BLACK;
		}

		// Identity transform with antialiasing and fractional metrics; the bounds only feed the
		// centering below.
		FontRenderContext frc = new FontRenderContext(null, true, true);
		Rectangle2D bounds = font.getStringBounds(text, frc);

		// The canvas takes the icon's size. An icon that failed to load reports -1, and the
		// BufferedImage constructor then throws.
		BufferedImage bi = new BufferedImage(image.getIconWidth(), image
				.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(image.getImage(), 0, 0, null);
		g.setColor(fontColor);
		g.setFont(font);

		// x and y are the baseline origin for drawString. For a 100x40 icon and text 60 wide and
		// 14 high, x = (100 - 60) / 2 = 20 and y = (40 + 7) / 2 = 23.
		if (x == null) {
			int tw = (int) bounds.getWidth();
			int iw = bi.getWidth();
			int cx = (iw - tw) / 2;
			x = cx;
		}

		if (y == null) {
			int th = (int) bounds.getHeight();
			int ih = bi.getHeight();
			int cy = (ih + th / 2) / 2;
			y = cy;
		}

		g.drawString(text, x, y);
		g.dispose();
		return bi;
	}

	/**
	 * Same defaults and centering as the icon variant, drawn on a width by height canvas from
	 * createTranspImg.
	 */
	public static BufferedImage text2Image(String text, String fontName,
			Color fontColor, Integer fontSize, String fontStyle, Integer x,
			Integer y, int width, int height) throws IOException {

		if (fontSize == null) {
			fontSize = 11;
		}
		if (fontName == null) {
			fontName = "Tahoma";
		}
		Font font = new Font(fontName, getFontStyle(fontStyle), fontSize);
		// colors
		if (fontColor == null) {
			fontColor = Color.BLACK;
		}

		FontRenderContext frc = new FontRenderContext(null, true, true);
		Rectangle2D bounds = font.getStringBounds(text, frc);

		BufferedImage bi = createTranspImg(width,height);

		Graphics2D g = bi.createGraphics();
		
		g.setColor(Color.WHITE);

		g.setColor(fontColor);
		g.setFont(font);

		if (x == null) {
			int tw = (int) bounds.getWidth();
			int iw = bi.getWidth();
			int cx = (iw - tw) / 2;
			x = cx;
		}

		if (y == null) {
			int th = (int) bounds.getHeight();
			int ih = bi.getHeight();
			int cy = (ih + th / 2) / 2;
			y = cy;
		}

		g.drawString(text, x, y);
		g.dispose();
		return bi;
	}
	
	/**
	 * The Clear pass empties the pixels, and the SrcOver fill with a fully transparent colour leaves
	 * them so, so the result is a transparent image of the given size.
	 */
	public static BufferedImage createTranspImg(int width, int height ){
		BufferedImage bi = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D g2d = bi.createGraphics();
		
		g2d.setComposite(AlphaComposite.Clear);
		g2d.fillRect (0, 0, width, height);
		
		g2d.setComposite(AlphaComposite.SrcOver); 
		g2d.setColor (new Color(0, 0, 0, 0)); 
		g2d.fillRect (0, 0, width, height); 
		
		return bi;
	}

	/**
	 * Get an ImageIcon by its name
	 * 
	 * @param imageName
	 * @return ImageIcon
	 */
	public ImageIcon getImageIcon(String imageName) {
		// Loads and caches the image on a miss, as getImageIconWrapper does with createNullImage
		// true.
		return getImageIcon(null, imageName);
	}

	/**
	 * Get an ImageIcon by its name, resolved against the base URL
	 * 
	 * @param baseURL
	 * @param imageName
	 * @return ImageIcon
	 */
	public ImageIcon getImageIcon(URL baseURL, String imageName) {
		ResourceWrapper wrapper = getImageIconWrapper(baseURL, imageName, true);
		if (wrapper != null) {
			Object content = wrapper.getContent();

			// Byte-backed entries are decoded into a fresh ImageIcon on every call; icon-backed
			// entries return the shared cached icon.
			if (content instanceof byte[]) {
				return new ImageIcon((byte[]) content);
			} else if (content instanceof ImageIcon) {
				return (ImageIcon) content;
			}
		}
		return null;
	}

	/**
	 * Get the cached bytes of an image, or null if it isn't cached as bytes
	 * 
	 * @param imageName
	 * @return byte[]
	 */
	public byte[] getImageBytes(String imageName) {
		// Cache lookup only; null for names not cached and for entries holding an ImageIcon.
		ResourceWrapper wrapper = getImageIconWrapper(imageName, true);
		if (wrapper != null) {
			Object content = wrapper.getContent();
			if (content instanceof byte[]) {
				return (byte[]) content;
			} else if (content instanceof ImageIcon) {
				return null;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Create an byte array of Image
	 * 
	 * @param image
	 * @param type
	 * @return byte[]
	 */
	public static byte[] createByteArray(Image image, String type) {
		return createByteArray(new ImageIcon(image), type);
	}

	/**
	 * Create an byte array of ImageIcon
	 * 
	 * @param i
	 * @param type
	 * @return byte[]
	 */
	public static byte[] createByteArray(ImageIcon i, String type) {
		BufferedImage bi = new BufferedImage(i.getIconWidth(), i
				.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2 = bi.createGraphics();
		g2.drawImage(i.getImage(), 0, 0, null);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// On an IOException the error is logged and the bytes written so far, possibly none,
			// are returned. An unknown type also yields an empty array.
			ImageIO.write(bi, type, baos);
		} catch (IOException e) {
			LogRegistry.getInstance().printStackTrace(e);
		}
		return baos.toByteArray();
	}

	/**
	 * Create an empty BufferedImage with the size of the ImageIcon
	 * 
	 * @param i
	 * @return BufferedImage
	 */
	public static BufferedImage createBufferedImage(ImageIcon i) {
		BufferedImage bi = new BufferedImage(i.getIconWidth(), i
				.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		return bi;
	}

	/**
	 * Create a Graphics2D on a new image with the ImageIcon drawn on it
	 * 
	 * @param i
	 * @return Graphics2D
	 */
	public static Graphics2D createGraphics2D(ImageIcon i) {
		// The caller owns the returned Graphics2D and must dispose it; its backing image is not
		// returned.
		BufferedImage bi = new BufferedImage(i.getIconWidth(), i
				.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2 = bi.createGraphics();
		g2.drawImage(i.getImage(), 0, 0, null);
		return g2;
	}

}
