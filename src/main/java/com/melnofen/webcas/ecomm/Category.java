package com.melnofen.webcas.ecomm;

import blackboard.platform.intl.LocalizationUtil;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;

public class Category extends BasicEntity {
    private static final long serialVersionUID = -4511219232929184706L;

    private String description = null;
    private Boolean status = Boolean.TRUE;
    private Boolean treeAvailability = Boolean.TRUE; //Visibility settings.
    private Integer parent = -1;

    private String headerType = "S";
    private String header = null;

    public static final String RESOURCE_BUNDLE="product_category";

    /**
     * Copies every field except the id, so the target keeps its own identity. The description
     * comes from getDescription, so the copy holds the slash-stripped form.
     */
    public void copyFrom(Category cat){
        _name = cat.getName();
		description = cat.getDescription();
		status = cat.getStatus();
		treeAvailability=cat.getTreeAvailability();
		parent = cat.getParent();
		header = cat.getHeader();
		headerType=cat.getHeaderType();
    }

    /** Gets the uiname of u Category.
     * @return uiname of u Category
     */
    public String getUIName() {
		// The stored name is the lookup key in the product_category bundle.
		return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, super.getName());
    }

    /** Sets the description of u Category.
     * @param description of u Category
     */
    public void setDescription(String description) {
		this.description = description;
    }

    /** Gets the uidescription of u Category.
     * @return uidescription of u Category
     */
    public String getUIDescription() {
		// The key is the slash-stripped description, not the raw stored value.
		return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getDescription());
    }

    /** Gets the description of u Category.
     * @return description of u Category
     */
    public String getDescription() {
		// Every read goes through Converter.removeSlash, so the raw stored value is never
		// returned.
		return Converter.removeSlash(description);
    }

    /** Sets the status of u Category.
     * @param status of u Category
     */
    public void setStatus(Boolean status) {
	this.status = status;
    }

    /** Gets the status of u Category.
     * @return status of u Category
     */
    public Boolean getStatus() {
	return status;
    }

    /** Sets the parent of u Category.
     * @param parent of u Category
     */
    public void setParent(Integer cat) {
	parent = cat;
    }

    /** Gets the parent of u Category.
     * @return parent of u Category
     */
    public Integer getParent() {
		return parent;
    }
    
    public String getHeader(){
    	return header;
    }
    public void setHeader(String header){
		this.header=header;
	}
    
	public String getHeaderType(){
		return headerType;
	}
	public void setHeaderType(String headerType){
		this.headerType= headerType;
	}
	

	public Boolean getTreeAvailability()
	{
		return treeAvailability;
	}
	public void setTreeAvailability(Boolean treeAvailability) {
		this.treeAvailability = treeAvailability;
	}

}
