/* Stand-in for the Acme smoothing filter: a box blur of the given radius (0 leaves the image as it is). */
package Acme.JPM.Filters;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

/**
 * Buffers the pixels from setPixels as default-model ARGB in an array that setDimensions
 * allocates, so setDimensions must come first. When a static image or single frame completes, it
 * sends one top-down pass in which each channel is the mean over the square of the given radius,
 * clipped at the edges.
 */
public class Smooth extends ImageFilter {

    private final int radius;
    private int width;
    private int height;
    private int[] pixels;

    /** producer: the image to be filtered (the filter receives it through a FilteredImageSource). */
    public Smooth(ImageProducer producer, int radius) {
        this.radius = Math.max(0, radius);
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
        super.setDimensions(width, height);
    }

    public void setColorModel(ColorModel model) {
        super.setColorModel(ColorModel.getRGBdefault());
    }

    public void setHints(int hints) {
        super.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | (hints & SINGLEFRAME));
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] data, int offset, int scansize) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                pixels[(y + row) * width + x + col] = model.getRGB(data[offset + row * scansize + col] & 0xff);
            }
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] data, int offset, int scansize) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                pixels[(y + row) * width + x + col] = model.getRGB(data[offset + row * scansize + col]);
            }
        }
    }

    public void imageComplete(int status) {
        if (pixels != null && (status == STATICIMAGEDONE || status == SINGLEFRAMEDONE)) {
            consumer.setPixels(0, 0, width, height, ColorModel.getRGBdefault(), smooth(), 0, width);
        }
        super.imageComplete(status);
    }

    /** Each channel of each pixel becomes the mean of the pixels within radius (clipped at the edges). */
    private int[] smooth() {
        if (radius == 0) {
            return pixels;
        }
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int yy = Math.max(0, y - radius); yy <= Math.min(height - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(width - 1, x + radius); xx++) {
                        int p = pixels[yy * width + xx];
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                result[y * width + x] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return result;
    }
}
