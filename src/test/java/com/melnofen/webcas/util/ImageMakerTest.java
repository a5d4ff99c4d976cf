/*
 * Writes tab, text and overlay GIFs through ImageMaker and reads them back from disk with ImageIO.
 * The test checks the returned web paths, the image sizes and the corner colours. The files land
 * under docs/images/AUTO, and each run uses a random tab name so files left by earlier runs are
 * not read.
 */
package com.melnofen.webcas.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melnofen.webcas.MiddlewareServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Needs a display (AWT frames): run under Xvfb (xvfb-run). */
class ImageMakerTest {

    @BeforeAll
    static void settings() throws Exception {
        assertFalse(GraphicsEnvironment.isHeadless(), "ImageMaker opens AWT frames: run the tests under xvfb-run");
        MiddlewareServer.start();
    }

    @Test
    void tabTextAndOverlayImagesAreWrittenAsGifsUnderTheDocumentFolder() throws Exception {
        String name = "Tab" + UUID.randomUUID().toString().substring(0, 8);
        // Style g returns a path with no extension, and the _off and _on GIFs are written beside
        // it; an unknown style such as x returns null.
        assertEquals("/webapps/portal/webcas/images/AUTO/tab/" + name, ImageMaker.createTab(name, 'g'));
        BufferedImage off = ImageIO.read(new File("docs/images/AUTO/tab/" + name + "_off.gif"));
        BufferedImage on = ImageIO.read(new File("docs/images/AUTO/tab/" + name + "_on.gif"));
        assertEquals(24, off.getHeight());
        assertEquals(new Color(50, 100, 100).getRGB(), off.getRGB(0, 0));
        assertEquals(Color.white.getRGB(), on.getRGB(0, 0));
        assertNull(ImageMaker.createTab(name, 'x'));

        ImageTab tab = new ImageTab(Color.blue, Color.white, new Font("Dialog", Font.BOLD, 12), "Deposit");
        tab.setOffset(4, 16);
        tab.setHeight(22);
        // The space in this name becomes an underscore in the file name, and the image takes the
        // height of 22 set above.
        tab.setName(name + " text");
        String text = ImageMaker.createTextGIF(tab);
        assertEquals("/webapps/portal/webcas/images/AUTO/tab/" + name + "_text.gif", text);
        File textFile = new File("docs/images/AUTO/tab/" + name + "_text.gif");
        assertEquals(22, ImageIO.read(textFile).getHeight());

        // A null background lets the base image show through: the overlay keeps the text GIF's
        // width, and its top right pixel keeps that image's blue.
        ImageTab overlay = new ImageTab(null, Color.yellow, new Font("Dialog", Font.PLAIN, 10), "New");
        overlay.setOffset(2, 0);
        overlay.setCategory("bean" + name);
        overlay.setName("title");
        assertEquals("/webapps/portal/webcas/images/AUTO/bean" + name + "/title.gif",
                ImageMaker.createOverlayGIF(textFile.getPath(), overlay));
        BufferedImage over = ImageIO.read(new File("docs/images/AUTO/bean" + name + "/title.gif"));
        assertEquals(ImageIO.read(textFile).getWidth(), over.getWidth());
        assertEquals(Color.blue.getRGB(), over.getRGB(over.getWidth() - 1, 0));
        // A base file that does not exist gives null rather than a path.
        assertNull(ImageMaker.createOverlayGIF("docs/images/none.gif", overlay));
    }
}
