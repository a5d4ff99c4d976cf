/*
 * An ordered table of attribute objects that also carries the name of the node they belong to; the
 * no-argument constructor leaves that name null until setNodeName.
 */
package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.util.OrderedHashtable;

public class NodeAttributes extends OrderedHashtable<Object, Object> {

	private static final long serialVersionUID = -8196440852038178474L;
	private String node_name = null;
	
	public NodeAttributes() {
		super();
	}
	
	public NodeAttributes(final String name) {
		super();
		node_name = name;
	}
	
	public String getNodeName() {
		return node_name;
	}
	
	public void setNodeName(final String name) {
		node_name = name;
	}
}
