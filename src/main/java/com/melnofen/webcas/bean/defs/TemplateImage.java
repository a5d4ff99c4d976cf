/*
 * Serializable settings for drawing text over a template image: the image source, an x/y pixel
 * offset defaulting to 10 and 10, a text color, font and font size.
 */
package com.melnofen.webcas.bean.defs;

import java.io.Serializable;

public class TemplateImage implements Serializable {

  private static final long serialVersionUID = -244192537047935088L;
  private String src = null;
  private Integer xoffset = 10;  // pixels from left
  private Integer yoffset = 10;  // pixels from top
  private String color = "black";
  private String font = "Verdana";
  private Integer fontsize = 10;

  public TemplateImage() {
  }

  public void setSrc(final String s) {
    src = s;
  }

  public String getSrc() {
    return src;
  }

  /**
   * The int setters box into Integer fields and the getters unbox; since these fields start
   * non-null and setters take primitives, the getters never unbox null.
   */
  public void setXoffset(final int x) {
    xoffset = x;
  }

  public int getXoffset() {
    return xoffset;
  }

  public void setYoffset(final int y) {
    yoffset = y;
  }

  public int getYoffset() {
    return yoffset;
  }

  public void setFont(final String f) {
    font = f;
  }

  public String getFont() {
    return font;
  }

  public void setColor(final String c) {
    color = c;
  }

  public String getColor() {
    return color;
  }

  public void setFontsize(final int fs) {
    fontsize = fs;
  }

  public int getFontsize() {
    return fontsize;
  }
}
