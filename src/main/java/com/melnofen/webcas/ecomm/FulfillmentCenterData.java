/*
 * Carries a light copy of a fulfillment center's id, name and description, the form FfcList holds.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class FulfillmentCenterData extends BasicEntity
{
    private static final long serialVersionUID = 5136153223921075173L;

    private String description = ""; // center description

    public FulfillmentCenterData()
    {
    }

    public FulfillmentCenterData(FulfillmentCenter center)
    {
        // A null center leaves the id and name at their BasicEntity defaults and the description
        // empty.
        if (center == null)
            return;

        this._id = center.getId();
        this._name = center.getName();
        // The value comes through FulfillmentCenter.getDescription, so it has already been through
        // removeSlash; getDescription here returns it as stored.
        this.description = center.getDescription();
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }
}
