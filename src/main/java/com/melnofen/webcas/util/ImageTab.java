/*
 * Mutable holder of the settings ImageMaker reads when drawing a text image: colours, font, text,
 * x and y offsets, image height, shadow flag, and the category and name that choose the output
 * file. The constructor defaults category to tab, name to auto, height to 20, both offsets to
 * zero, and no shadow.
 */
package com.melnofen.webcas.util;

import java.awt.Color;
import java.awt.Font;

public class ImageTab 
{
	private String category;
	private String name;
	private Color  bg;
	private Color  fg;
	private Font   font;
	private int    xoffset;
	private int    yoffset;
	private String text;
	private int    height;
	private boolean hasShadow;
	
	public ImageTab(Color bg, Color fg, Font font, String text) {
		this.category = "tab";
		this.name = "auto";
		this.bg = bg;
		this.fg = fg;
		this.font = font;
		this.xoffset = 0;
		// A y offset of zero makes createOverlayGIF centre the text; createTextGIF uses it as the
		// baseline, so zero puts the text above the bar.
		this.yoffset = 0;
		this.height = 20;
		this.hasShadow = false;
		this.text = text;
	}
	
	/**
	 * Define the XY offsets of the text in the image bar.
	 */
	public void setOffset(int xf, int yf) {
		xoffset = xf;
		yoffset = yf;
	}
	
	/**
	 * Return the x offset of the text in the picture.
	 */
	public int getXOffset() {
		return xoffset;
	}
	
	/**
	 * Return the y offset of the text in the picture.
	 */
	public int getYOffset() {
		return yoffset;
	}
	
	public Font getFont() {
		return font;
	}
	
	public Color getBg() {
		return bg;
	}
	
	public Color getFg() {
		return fg;
	}
	
	public void setBg(Color bg) {
		this.bg = bg;
	}
	
	public void setFg(Color fg) {
		this.fg = fg;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getCategory() {
		return category;
	}
	
	public void setCategory(String cat) {
		category = cat;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String n) {
		name = n;
	}
	
	public void setHeight(int h) {
		height = h;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHasShadow(boolean h) {
		hasShadow = h;
	}
	
	public boolean getHasShadow() {
		return hasShadow;
	}
}
