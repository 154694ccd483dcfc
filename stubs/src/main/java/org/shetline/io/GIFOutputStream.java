package org.shetline.io;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the org.shetline.io GIF library, which no package registry serves. It keeps only the
 * members Tortue calls and hands the encoding to the JDK's javax.imageio GIF writer.
 */
public class GIFOutputStream extends FilterOutputStream {

	public GIFOutputStream(OutputStream out) {
		super(out);
	}

	public void write(Image image) throws IOException {
		BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(image, 0, 0, null);
		ImageIO.write(rgb, "gif", out);
	}
}
