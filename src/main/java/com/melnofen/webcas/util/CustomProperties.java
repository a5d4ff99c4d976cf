/*
 * Adds four optional Integer ids to the property-bag entity, for a user, bean, group and prole, so
 * one set of properties can be tied to an owner. The ids start null and change only through the
 * full constructor or the setters.
 */
package com.melnofen.webcas.util;

public class CustomProperties extends BaseProperties
{
	private static final long serialVersionUID = -7446002594191446634L;
	private Integer userId, beanId, groupId, proleId;

	public CustomProperties() { 
		super(); 
		userId = null;
		beanId = null;
		groupId = null;
		proleId = null;
	}
   
	public CustomProperties(String name, Integer uid, Integer bid, Integer gid, Integer prid, XPProperties props) {
		super(props);
		// The name goes straight into the inherited _name field; the props were already stored by
		// the superclass constructor.
		super._name = name;
		userId = uid;
		beanId = bid;
		groupId = gid;
		proleId = prid;
	}
   
	public Integer getUserId(){
		return userId;
	}
   
	public void setUserId(Integer user_id){
		this.userId = user_id;
	}
   
	public Integer getBeanId() {
		return beanId;
	}
   
	public void setBeanId(Integer bean_id) {
		this.beanId = bean_id;
	}
   
	public Integer getGroupId() {
		return groupId;
	}
   
	public void setGroupId(Integer grp_id) {
		this.groupId = grp_id;
	}
   
	public Integer getProleId() {
		return proleId;
	}
   
	public void setProleId(Integer pr_id) {
		this.proleId = pr_id;   	
	}
   
	@Override
	public String toString() 
	{
		// Uses the inherited _id, so each stored record prints differently.
		return "CustomProperties_" + _id;
	}
}
