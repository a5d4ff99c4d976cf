/*
 * Pairs an Invoice with an OrderRecord as a persistent BasicEntity link. Both references start
 * null and are set by their own setters.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class OrderMembership extends BasicEntity
{
    private static final long serialVersionUID = 1819398427606957719L;

    private Invoice invoice = null;

    private OrderRecord orderRecord = null;

    public OrderMembership()
    {
    }

    public void setInvoice(Invoice invoice)
    {
        this.invoice = invoice;
    }

    public Invoice getInvoice()
    {
        return invoice;
    }

    public void setOrderRecord(OrderRecord orderRecord)
    {
        this.orderRecord = orderRecord;
    }

    public OrderRecord getOrderRecord()
    {
        return orderRecord;
    }
}
