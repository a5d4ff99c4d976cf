/*
 * Holds the data for one displayed link as a serializable bean: URL, text, description, icon and
 * target window. Every field starts as null and changes only through the constructor or a setter,
 * with no checks on the values.
 */
package com.melnofen.webcas.util;

import java.io.Serializable;

public class Link implements Serializable {

    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    // ///////////////////////////////////////////////////////////////////////////////
    private static final long serialVersionUID = 4316606994439014628L;

    private String url = null;    
    private String text = null;
    private String icon = null;
    private String desc = null;
    private String target = null;

    public Link() {
    }

    /**
     * Arguments come in the order url, text, desc, icon, which is not the field order. Target is
     * not a parameter, so it stays null until setTarget is called.
     */
    public Link(String url, String text, String desc, String icon) {
        this.url = url;
        this.text = text;
        this.desc = desc;
        this.icon = icon;
    }

    /**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}	
}
