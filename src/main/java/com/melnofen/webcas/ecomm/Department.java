package com.melnofen.webcas.ecomm;

import blackboard.platform.intl.BundleManagerFactory;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;

public class Department extends BasicEntity
{
    private static final long serialVersionUID = -202196514236526455L;

    private String description = "";

    private Integer categoryId = null;

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        // The field keeps exactly what was set. Only the getter passes it through
        // Converter.removeSlash.
        return Converter.removeSlash(description);
    }

    /**
     * @return the localized value for the product from property bundle.
     *         If the description is not defined in the resource bundle, then
     *         return the internal string in database.
     * */
    public String getUIDescription() {
        // The raw description, not the removeSlash form, is the key looked up in the
        // "product_category" bundle.
        return BundleManagerFactory.getInstance()
                .getBundle("product_category")
                .getStringWithDefault(description);
    }

    public void setCategoryId(Integer cat_id)
    {
        this.categoryId = cat_id;
    }

    public Integer getCategoryId()
    {
        return categoryId;
    }

}
