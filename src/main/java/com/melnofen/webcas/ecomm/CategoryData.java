/*
 * Carries a category's id, name and description as a lighter data object. The copying constructor
 * leaves all three unset when it is given null.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class CategoryData extends BasicEntity {
    private static final long serialVersionUID = 3579364702839148904L;

    private String description = null;

    public CategoryData(){
    }

    public CategoryData(Category c){
        if( c == null )
	    return;

        _id = c.getId();
        _name  = c.getName();
        // The description arrives already passed through Converter.removeSlash by
        // Category.getDescription.
        description = c.getDescription();
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

}
