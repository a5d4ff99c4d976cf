/*
 * Links a Vendor to a FulfillmentCenter as a persistent BasicEntity record. Both references start
 * null and are set independently, so either side may be missing until its setter runs.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class FulfillmentMembership extends BasicEntity
{
    private static final long serialVersionUID = 174885047940091959L;

    private Vendor vendor = null;

    private FulfillmentCenter fulfillmentCenter = null;

    public FulfillmentMembership()
    {
    }

    public void setVendor(Vendor vendor)
    {
        this.vendor = vendor;
    }

    public Vendor getVendor()
    {
        return vendor;
    }

    public void setFulfillmentCenter(FulfillmentCenter fulfillmentCenter)
    {
        this.fulfillmentCenter = fulfillmentCenter;
    }

    public FulfillmentCenter getFulfillmentCenter()
    {
        return fulfillmentCenter;
    }
}
