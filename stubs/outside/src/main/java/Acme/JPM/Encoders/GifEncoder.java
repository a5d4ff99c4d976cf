/* Stand-in for the Acme GIF encoder: writes an image as GIF through javax.imageio. */
package Acme.JPM.Encoders;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class GifEncoder {

    private final Image image;
    private final OutputStream out;

    public GifEncoder(Image image, OutputStream out) {
        this.image = image;
        this.out = out;
    }

    public GifEncoder(ImageProducer producer, OutputStream out) {
        this(Toolkit.getDefaultToolkit().createImage(producer), out);
    }

    public void encode() throws IOException {
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
        try {
            if (!grabber.grabPixels()) {
                throw new IOException("Could not read the image");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while reading the image", e);
        }
        int width = grabber.getWidth();
        int height = grabber.getHeight();
        BufferedImage rendered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        rendered.setRGB(0, 0, width, height, (int[]) grabber.getPixels(), 0, width);
        // This stub has no colour-count check, unlike the Acme encoder, which throws an
        // IOException when the image has too many colours for a GIF palette.
        if (!ImageIO.write(rendered, "gif", out)) {
            throw new IOException("No GIF writer");
        }
        out.flush();
    }
}
