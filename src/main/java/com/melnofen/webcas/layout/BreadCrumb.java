/*
 * Keeps a static registry of crumbs keyed by url. Each crumb holds any number of parents, also
 * keyed by url, plus the url of one active parent. getTrace climbs from the active parent and then
 * through each ancestor's first parent, returning the chain from the top ancestor down to this
 * crumb. printTrace writes that chain as an HTML bar in which every crumb but the last is a link.
 */
package com.melnofen.webcas.layout;

import com.melnofen.webcas.util.OrderedHashtable;

import java.util.Vector;

import javax.servlet.jsp.PageContext;

/**
 *  Bread crumb class 
 */
public class BreadCrumb {

	/**
	 * Shared by every crumb; the constructor and update register into it, and setParent only
	 * accepts parents found here.
	 */
	private static OrderedHashtable<String, BreadCrumb> _crumbs = new OrderedHashtable<String, BreadCrumb>();
	// n to 1 relationship 
	private final OrderedHashtable<String, BreadCrumb> _parents = new OrderedHashtable<String, BreadCrumb>();
	/**
	 * Active parent url; the trace starts here rather than at the first parent, and this value
	 * need not be a key of _parents.
	 */
	private String _parentUrl = "";
	private String _name = "";
	private String _url = "";
	
	public BreadCrumb() {}
	
	/**
	 * Registers the new crumb under its url; p must not be null and becomes its first and active
	 * parent.
	 */
	public BreadCrumb(BreadCrumb p,String n,String u) {
		_parents.add(p.getUrl(), p);
		_parentUrl = p.getUrl();
		_name = n;
		_url = u;
		_crumbs.add(_url, this);
	}
	
	public void setParentUrl(String purl) {
		_parentUrl = purl;
	}
	
	public int getNumParents() {
		return _parents.size();
	}
	
	public void setParent(String purl) {
		BreadCrumb p = _crumbs.get(purl);
		if ( p != null ) {
			_parents.add(purl, p);
		}
		_parentUrl = purl;
	}
	
	public BreadCrumb getParent() {
		// Index 0 is the parent the climb follows for every ancestor above the first step.
		if ( _parents.size() == 0 ) return null;
		return _parents.getValueAt(0);
	}
	public BreadCrumb getParent(String url) {
		if ( url == null ) return null;
		return _parents.get(url);
	}
	
	public String getName() {
		return _name;
	}
	
	public String getUrl() {
		return _url;
	}
	
	public void update(String purl,String n,String u) {
	
		// if the parent url is in the collection then 
		// set it as the active parent
		if ( _parents.containsKey(purl) ) {
			// Only a url already among the parents becomes active; otherwise the active parent is
			// left unchanged.
			setParent(purl);
		} 
		_name = n;
		_url = u;
		_crumbs.add(_url,this);
	}
	public boolean hasParent(String purl) {
		return _parents.containsKey(purl);
	}
	
	// limits the depth of the parent crawl
	private int _count = 0;
	public Vector<BreadCrumb> getTrace() {
		_count = 0;
		return getList(this,_parentUrl);
	}
	public Vector<BreadCrumb> getList(BreadCrumb bc,String purl) {
		// recursive crawl up the tree  to get the parent 
		BreadCrumb tmp_parent = null;
		if ( purl != null ) tmp_parent = bc.getParent(purl);
		else tmp_parent = bc.getParent();
		Vector<BreadCrumb> list = new Vector<BreadCrumb>();
		// Calls entered with a count of 0 to 9 recurse, so at most ten ancestors are added and a
		// parent cycle stops after ten steps, giving at most eleven crumbs.
		if ( _count < 10 && tmp_parent != null ) {
			_count++;
			Vector<BreadCrumb> p_list = this.getList(tmp_parent,null);
			for (int i = 0; i < p_list.size();i++) {
				list.add(p_list.elementAt(i));
			}
		}
		list.add(bc);
		
		return list;
	}
	
	
	
	public void printTrace(PageContext pc) throws Exception {
		Vector<BreadCrumb> trace = getTrace();
		pc.getOut().println("<BODY  BGCOLOR=\"#FFFFFF\"  LINK=\"#003366\"  ALINK=\"#669999\"  VLINK=\"#003366\"  MARGINWIDTH=\"5\"  MARGINHEIGHT=\"0\"  LEFTMARGIN=\"5\"  TOPMARGIN=\"0\" >");
		pc.getOut().println("<table border=\"0\" width=\"100%\" bgcolor=\"#F0F0F0\" cellpadding=\"1\" cellspacing=\"0\"><tr> ");
		pc.getOut().println("<td  valign=\"middle\" bgcolor=\"#F0F0F0\">");
		// The trace always holds at least this crumb, since getList appends bc unconditionally, so
		// the last element below exists even with no parents.
		for(int i = 0; i < trace.size()-1; i++) {
			BreadCrumb bc = trace.elementAt(i);
			pc.getOut().println("&nbsp;<a href=\"" + bc.getUrl() + "\" target=\"_self\"> " + bc.getName() + " </a> &nbsp;&gt; ");
		}
		// get the last element 
		BreadCrumb bc = trace.elementAt((trace.size()-1));
		pc.getOut().println("&nbsp;" + bc.getName() + " &nbsp;");
		pc.getOut().println("</td>");
		pc.getOut().println("</tr></table>");
	}
}
