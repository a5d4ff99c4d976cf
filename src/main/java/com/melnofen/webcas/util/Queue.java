/*
 * A Vector bounded to defaultSize elements, 10 unless changed: push removes the oldest first
 * element before adding a new one.
 */
package com.melnofen.webcas.util;

import java.util.Vector;

public class Queue extends Vector<Object> {
	private static final long serialVersionUID = -5613030900924316012L;
	private int defaultSize = 10;
	
	public void setDefaultSize(int size) {
		defaultSize = size;
	}
	
	public void push(Object item) {
		if(this.size() >= defaultSize) this.removeElementAt(0);
		
		this.addElement(item);
	}
}
