/*
 * Renders text into GIF files with AWT and returns their URIs. createOverlayGIF writes text over
 * an existing background image. createTextGIF draws text on a plain bar sized to fit it, and
 * createTab makes a pair of such bars for normal and mouseover states. Each drawing makes a
 * temporary Frame, calls addNotify so it can create offscreen images, and calls removeNotify
 * afterwards. An ImageTab carries the text, colours, font, offsets, height and output name into
 * each drawing.
 */
package com.melnofen.webcas.util;

import Acme.JPM.Encoders.GifEncoder;
import Acme.JPM.Filters.Smooth;

import com.melnofen.webcas.FileNameManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper class to generate images on the fly.
 */
public class ImageMaker
{
	/**
	 * Returns null when the source file does not exist, before any output file is opened;
	 * otherwise the output file is chosen from the tab's category and name.
	 */
	public static String createOverlayGIF(String source, ImageTab imagetab) throws IOException
	{
		Image image = null;
		
		// check if the source file is correct or not.
		File bg = new File(source);
		if (!bg.exists()) return null;
		
		String category = imagetab.getCategory();
		String name = imagetab.getName();
		
		File f = FileNameManager.getBeanTitleImage(category, name);
		FileOutputStream fout = new FileOutputStream(f);
		
		Frame frame = new Frame();
		Graphics g = null;
		int font_height = 0;
		
		frame.addNotify();
		MediaTracker mt = new MediaTracker(frame);
		
		image = Toolkit.getDefaultToolkit().getImage(source);
		mt.addImage(image, 0);
		
		// Waits for the background to load fully so its width and height are known; an interrupted
		// wait is ignored.
		try { mt.waitForAll(); } catch (Exception e) { }
		int w = image.getWidth(frame);
		int h = image.getHeight(frame);
		
		// The offscreen image matches the background size, so text beyond its edges is clipped.
		Image offscreen = frame.createImage(w, h);
		g = offscreen.getGraphics();
		g.drawImage(image, 0, 0, frame);

		// retrieve the font
		g.setFont(imagetab.getFont());
		
		// retrieve the fg color
		Color fg = imagetab.getFg();
		// White is used when the tab has no foreground colour.
		if (fg == null) fg = Color.white;
		g.setColor(fg);

		// draw string
		Font font = imagetab.getFont();
		if (font != null) {	
			// The height of a capital A in this font, used only for vertical centring.
			font_height = getFontHeight(font);
			g.setFont(font);
		}
		
		LogWriter.logDebug(" ----------------  "+imagetab.getText()+":"+imagetab.getXOffset());
		
		// A y offset of zero centres the text with its baseline at h/2 + font_height/2, e.g. a
		// 24-pixel image and a 10-pixel glyph height give a baseline of 12 + 5 = 17.
		if (imagetab.getYOffset()==0) {
			g.drawString(imagetab.getText(),imagetab.getXOffset(), (h/2 + font_height/2));
		} else {			
			g.drawString(imagetab.getText(),imagetab.getXOffset(), imagetab.getYOffset());
		}
		
		ImageProducer ip = offscreen.getSource();
		GifEncoder encoder = new GifEncoder(ip, fout);
		encoder.encode();
		
		// clean up
		if (g != null) g.dispose();
		if (frame != null) frame.removeNotify();
		
		fout.close();
		
		// Returns the file's URI form rather than its filesystem path.
		return FileNameManager.getURI(f.getPath());		
	}
	
	/** 
	 * This is a helper method which will create gif file based on the 
	 * parameters in the imageTab.
	 */
	public static String createTextGIF(ImageTab image_tab) throws IOException
	{
		Font font = image_tab.getFont();
		int w = 0, h = 0;
		String text = image_tab.getText();
		String name = image_tab.getName();
		
    	File f = FileNameManager.getTabImage(name);
    	FileOutputStream fout = new FileOutputStream(f);
    	    	        
    	Frame frame = new Frame();
    	Graphics2D g = null;
    	int font_w = 0;
    	
    	frame.addNotify();
    	// A throwaway 10x10 image exists only to get a Graphics2D for measuring the text width.
    	Image offscreen = frame.createImage(10, 10);
    	g = (Graphics2D) offscreen.getGraphics();
    	g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    	g.setFont(font);
    	
    	FontRenderContext fontctx = g.getFontRenderContext();
    	Rectangle2D rect = font.getStringBounds(text, fontctx);
    	font_w = new Double(rect.getWidth()).intValue();
    	
    	// The width is the text width plus the x offset on both sides, e.g. 60-pixel text with
    	// offset 5 gives 70.
    	w = font_w + image_tab.getXOffset() * 2;
    	g.dispose();
    	
    	// The height comes from the tab, not the font, so vertical placement rests entirely on the
    	// y offset.
    	h = image_tab.getHeight();
    	offscreen = frame.createImage(w,h); 
    	g = (Graphics2D) offscreen.getGraphics();
    	g.setFont(font);
    	g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    	
    	g.setColor(image_tab.getBg());
    	g.fillRect(0,0, w,h);
    	
    	if (image_tab.getHasShadow()) {
    		// draw drop-shadow
    		g.setColor(new Color(0,0,0));
    		// The shadow is black text shifted two pixels right and down, drawn first so the main
    		// text covers it.
    		g.drawString(image_tab.getText(),image_tab.getXOffset() + 2, image_tab.getYOffset() + 2);    		    		
    	}
    	
    	g.setColor(image_tab.getFg());    	    	
    	g.drawString(image_tab.getText(),image_tab.getXOffset(), image_tab.getYOffset());
    	
    	// smooth the text using the ACME library.
    	Smooth sm = new Smooth(offscreen.getSource(), 0);
    	// The filtered image is built from the offscreen source, so the encoder sees the smoothed
    	// pixels rather than the raw drawing.
    	Image newimage = frame.createImage(new FilteredImageSource(offscreen.getSource(), sm));
    	
    	GifEncoder encoder = new GifEncoder(newimage, fout);
    	encoder.encode();
    	
    	// clean up
    	if (g != null) g.dispose();
    	if (frame != null) frame.removeNotify();
    	
    	fout.close();
    	
    	return FileNameManager.getURI(f.getPath());
	}
	
	/**
	 * Measures the height of the string "A" with antialiased text, using its own throwaway frame.
	 */
	private static int getFontHeight(Font font) 
	{
		int h = 0;
		Graphics2D g = null;
		
    	Frame frame = new Frame();
    	frame.addNotify();
    	Image offscreen = frame.createImage(10, 10);
    	g = (Graphics2D) offscreen.getGraphics();
    	g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    	g.setFont(font);
    	
    	FontRenderContext fontctx = g.getFontRenderContext();
    	Rectangle2D rect = font.getStringBounds("A", fontctx);
    	h = new Double(rect.getHeight()).intValue();
    	
		// clean up
    	if (g != null) g.dispose();
    	if (frame != null) frame.removeNotify();
    	
		return h;		
	}

	/**
	 * This method will create a image link which is good for displaying both normal
	 * and mouseover appearences.  The return value the file name.
	 */
	public static String createTab(String text, char c)
	{
		Font font = null;
		font = new Font("Verdana", Font.BOLD, 10);
		
		Color fg = null;
		Color bg = null;
		
		// The letter picks the colour scheme; any letter other than g, s or y returns null before
		// any file is written.
		switch (c) { 
			case 'g' : fg = Color.white; bg = new Color(50, 100, 100); break;			
			case 's' : fg = new Color(50,100,100); bg = new Color(204,204,204); break;
			case 'y' : fg = new Color(50,100,100); bg = new Color(204,204,153); break;
			default  : return null;
		}
		
		ImageTab imagetab = new ImageTab(bg, fg, font, text);
		// Text starts at x 0 with its baseline at y 17 in a 24-pixel bar.
		imagetab.setOffset(0, 17);
		imagetab.setHeight(24);
		
		// create the default one
		String image = null;
		// The _off image uses the chosen colours; its URI is overwritten, so only the _on URI is
		// used below.
		imagetab.setName(text + "_off");
		imagetab.setHasShadow(false);
		try {
			image = createTextGIF(imagetab);
		} catch (IOException e) {
			LogWriter.logError("Error im ImageMaker.createTab() :"+e);
			return null;
		}
		
		// The _on image uses a white background and foreground 50,100,100 whatever the letter.
		bg = Color.white;
		fg = new Color(50,100,100);		
		imagetab.setFg(fg);
		imagetab.setBg(bg);
		imagetab.setName(text + "_on");
		imagetab.setHasShadow(false);
		try {
			image = createTextGIF(imagetab);
		} catch (IOException e) {
			LogWriter.logError("Error im ImageMaker.createTab() :"+e);
			return null;
		}
		
		// Cuts seven characters, the length of _on.gif, so a URI ending that way leaves the prefix
		// shared with the _off image.
		return image.substring(0, image.length() - 7);
	}
}
