/*
 * Wraps a Vector of category data. setList replaces the held vector, and getList returns that same
 * vector, so callers share it.
 */
package com.melnofen.webcas.ecomm;

import java.util.Vector;

public class CategoryList {
	private Vector<CategoryData> list = new Vector<CategoryData>();

	public void add(CategoryData data){
		list.add(data);
	}

	public Vector<CategoryData> getList(){
		return list;
	}

	public void setList(Vector<CategoryData> list){
		this.list = list;
	}

}
