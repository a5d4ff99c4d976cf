/*
 * Holds an ordered list of FulfillmentCenterData. add appends to the current vector, setList swaps
 * in a new one, and getList returns that live vector.
 */
package com.melnofen.webcas.ecomm;

import java.util.Vector;

public class FfcList
{

    private Vector<FulfillmentCenterData> list = new Vector<FulfillmentCenterData>();

    public void add(FulfillmentCenterData data)
    {
        list.add(data);
    }

    public Vector<FulfillmentCenterData> getList()
    {
        return list;
    }

    public void setList(Vector<FulfillmentCenterData> vector)
    {
        list = vector;
    }

}
