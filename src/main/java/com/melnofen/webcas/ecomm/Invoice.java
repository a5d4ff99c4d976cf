package com.melnofen.webcas.ecomm;

import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManagerFactory;

import com.melnofen.webcas.util.BaseProperties;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.exolab.castor.jdo.Database;

/**
 * Scalar invoice fields live here, while billing, shipping, payment, order and other info are kept
 * in the inherited properties under fixed keys.
 */
public class Invoice extends BaseProperties
{

    private static final long serialVersionUID = -3496555345345239082L;

    /* invoice info start */
    private Integer _userPk = null;

    private String _billName = "";

    private Date _orderTime = null;

    private Date _processTime = null;

    private String _processor = "";

    private String _note = "";

    /**
     * Null until set. getInvoiceStatus then returns null.
     */
    private String _status = null;

    private Vector<OrderRecord> _orderRecordList = new Vector<OrderRecord>();

    /**
     * None of the four amounts is computed from the others in this class.
     */
    private Integer _totalAmount = 0;

    private Integer _shAmount = 0;

    private Integer _taxAmount = 0;

    private Integer _subTotal = 0;

    private String _preAuthId = null;

    private String _authCode = null;

    private String _payRefOrderNumber = null;

    private String _shType = "";
    
    private Integer _vendorPk = null;

    private boolean _isAutoFulfill = false;

    /**
     * @return the user info
     */
    public Integer getUserPk()
    {
        return _userPk;
    }

    /**
     * @param userPk
     *            the new user info
     */
    public void setUserPk(Integer userPk)
    {
        _userPk = userPk;
    }
    
    public Integer getVendorPk()
    {
    	return _vendorPk;
    }
    
    public void setVendorPk(Integer vendorPk)
    {
    	_vendorPk = vendorPk;
    }

    /**
     * @param name
     *            the bill name
     */
    public void setBillName(String name)
    {
        _billName = name;
    }

    /**
     * @return the bill name
     */
    public String getBillName()
    {
        return _billName;
    }

    /**
     * @param date
     *            the order time
     */
    public void setOrderTime(Date date)
    {
        _orderTime = date;
    }

    /**
     * @return the order time
     */
    public Date getOrderTime()
    {
        return _orderTime;
    }

    /**
     * @param date
     *            the process time
     */
    public void setProcessTime(Date date)
    {
        _processTime = date;
    }

    /**
     * @return the process time
     */
    public Date getProcessTime()
    {
        return _processTime;
    }

    /**
     * @param processor
     *            - process' name
     */
    public void setProcessor(String processor)
    {
        _processor = processor;
    }

    /**
     * @return the process' name
     */
    public String getProcessor()
    {
        return _processor;
    }

    /**
     * @param billing
     *            the bill info
     */
    public void setBillingInfo(BillingInfo billing)
    {
        // The key string must match the one in getBillingInfo, or the stored object is not found.
        properties.addProperty("billing_info", billing);
    }

    /**
     * @return the bill info
     */
    public BillingInfo getBillingInfo()
    {
        return (BillingInfo) properties.getProperty("billing_info");
    }

    /**
     * @param shipping
     *            the shipping info
     */
    public void setShippingInfo(ShippingInfo shipping)
    {
        properties.addProperty("shipping_info", shipping);
    }

    /**
     * @return the shipping info
     */
    public ShippingInfo getShippingInfo()
    {
        return (ShippingInfo) properties.getProperty("shipping_info");
    }

    /**
     * @param payment
     *            the payment info
     */
    public void setPaymentInfo(PaymentInfo payment)
    {
        properties.addProperty("payment_info", payment);
    }

    /**
     * @return the payment info
     */
    public PaymentInfo getPaymentInfo()
    {
        return (PaymentInfo) properties.getProperty("payment_info");
    }

    /**
     * @param orderInfo
     *            - invoice status info
     */
    public void setOrderInfo(OrderInfo orderInfo)
    {
        properties.addProperty("order_info", orderInfo);
    }

    /**
     * @return the invoice status info
     */
    public OrderInfo getOrderInfo()
    {
        return (OrderInfo) properties.getProperty("order_info");
    }

    /**
     * @param items
     *            the set of items
     */
    public void setItems(OrderedHashtable<?, BbItem> items)
    {
        // Appends to the existing record list rather than replacing it, so calling this twice
        // duplicates records. A null map is ignored, and null items or items without a product are
        // skipped with a log entry.
        if (items == null)
            return;
        for (int i = 0; i < items.size(); i++)
        {
            BbItem bb_item = items.getValueAt(i);
            if (bb_item == null)
            {
                LogWriter.logInfo("Warning: null items in the invoice");
                continue;
            }
            BbProduct bb_prod = bb_item.getProduct();
            if (bb_prod == null)
            {
                LogWriter.logInfo("Warning: null product in the invoice");
                continue;
            }
            OrderRecord order_record = new OrderRecord();

            // A failure partway still adds the record with the fields set before it. For example,
            // a product with no vendor gives a record with every field but the vendor.
            try
            {
                order_record.setRecordStatus(OrderRecord.Status.STATUS_OPEN);
                order_record.setProductId(bb_prod.getProductId());
                order_record.setProductName(bb_prod.getName());
                order_record.setNumberOfProduct(bb_item.getNumberOfItems());
                order_record.setPaid(bb_prod.getListPrice());
                order_record.setTaxRate(bb_prod.getTax());
                order_record.setNote(bb_item.getNote());
                order_record.setVendor(bb_prod.getVendor().getId());
            } catch (Exception e)
            {
                LogWriter.logError("Warning: error setting the order record", e);
            }

            _orderRecordList.add(order_record);
        }
    }

    /**
     * @return the list of items
     */
    public List<OrderRecord> getItems()
    {
        // Returns the live list, not a copy.
        return _orderRecordList;
    }

    /**
     * @param otherInfo
     *            set the other info object
     */
    public void setOtherInfo(OtherInfo otherInfo)
    {
        properties.addProperty("other_info", otherInfo);
    }

    /**
     * @return the other info object
     */
    public OtherInfo getOtherInfo()
    {
        return (OtherInfo) properties.getProperty("other_info");
    }

    /**
     * @return invoice status code
     */
    public String getStatus()
    {
        return _status;
    }

    /**
     * @param status
     *            the invoice status code
     */
    public void setStatus(String status)
    {
        _status = status;
    }

    /**
     * @return the enumeration of Status object
     */
    public Status getInvoiceStatus()
    {
        // Maps the stored code to the shared constants. Returns null when the status is null or
        // matches none of "O", "P", "F" or "C".
        if (_status != null)
        {
            if (_status.equals(Status.STATUS_OPEN.getStatusCode()))
            {
                return Status.STATUS_OPEN;
            } else if (_status
                    .equals(Status.STATUS_PARTIAL_FULFILLED.getStatusCode()))
            {
                return Status.STATUS_PARTIAL_FULFILLED;
            } else if (_status.equals(Status.STATUS_FULFILLED.getStatusCode()))
            {
                return Status.STATUS_FULFILLED;
            } else if (_status.equals(Status.STATUS_CANCELLED.getStatusCode()))
            {
                return Status.STATUS_CANCELLED;
            }

        }
        return null;
    }

    /**
     * @param invoiceStatus
     *            the invoice status
     */
    public void setInvoiceStatus(Status invoiceStatus)
    {
        // A null argument throws NullPointerException.
        _status = invoiceStatus.getStatusCode();
    }

    /**
     * @param note
     *            the note
     */
    public void setNote(String note)
    {
        _note = note;
    }

    /**
     * @return the note
     */
    public String getNote()
    {
        return _note;
    }

    /**
     * @param v
     *            a set of order records
     */
    public void setOrderRecordList(Vector<OrderRecord> v)
    {
        _orderRecordList = v;
    }

    /**
     * @return the set of order records
     */
    public Vector<OrderRecord> getOrderRecordList()
    {
        return _orderRecordList;
    }

    @Override
    public void jdoBeforeCreate(Database db)
    {
        // The superclass hook runs first, so the creation time set below is the value kept.
        super.jdoBeforeCreate(db);
        _dtCreated = new Date();
    }

    /**
     * @param totalAmount
     *            the total amount of the product in cent
     */
    public void setTotalAmount(Integer totalAmount)
    {
        _totalAmount = totalAmount;
    }

    /**
     * @return the total amount of the product in cent
     */
    public Integer getTotalAmount()
    {
        return _totalAmount;
    }

    /**
     * @param subTotal
     *            the sub-total of the product in cent
     */
    public void setSubtotal(Integer subTotal)
    {
        _subTotal = subTotal;
    }

    /**
     * @return the sub-total of the product in cent
     */
    public Integer getSubtotal()
    {
        return _subTotal;
    }

    /**
     * @param shAmount
     *            the shipping/handling amount in cent
     */
    public void setShAmount(Integer shAmount)
    {
        _shAmount = shAmount;
    }

    /**
     * @return the shipping/handling amount in cent
     */
    public Integer getShAmount()
    {
        return _shAmount;
    }

    /**
     * @param taxAmount
     *            the tax amount in cent
     */
    public void setTaxAmount(Integer taxAmount)
    {
        _taxAmount = taxAmount;
    }

    /**
     * @return the tax amount in cent
     */
    public Integer getTaxAmount()
    {
        return _taxAmount;
    }

    /**
     * @return the pre auth number generated by the pre auth processing
     */
    public String getPreAuthId()
    {
        // Returns "" instead of null when no pre-auth id is set, unlike getAuthCode and
        // getPayRefOrderNumber.
        if (_preAuthId == null)
            return "";
        return _preAuthId;
    }

    /**
     * @param preAuthId
     *            - the pre auth number generated by the pre auth processing
     */
    public void setPreAuthId(String preAuthId)
    {
        _preAuthId = preAuthId;
    }

    /**
     * @return type of shipping and handling
     */
    public String getShType()
    {
        return _shType;
    }

    /**
     * @param shType
     *            - type of shipping and handling
     */
    public void setShType(String shType)
    {
        _shType = shType;
    }

    /**
     * @return the authentication code
     */
    public String getAuthCode()
    {
        return _authCode;
    }

    /**
     * @param authCode
     *            - the authentication code
     */
    public void setAuthCode(String authCode)
    {
        _authCode = authCode;
    }

    /**
     * @return the pay reference order number
     */
    public String getPayRefOrderNumber()
    {
        return _payRefOrderNumber;
    }

    /**
     * @param payRefOrderNumber
     *            - the pay reference order number
     */
    public void setPayRefOrderNumber(String payRefOrderNumber)
    {
        _payRefOrderNumber = payRefOrderNumber;
    }

    /**
     * True when no non-null record is open, including when the list is null or empty. Records
     * start open (setItems); a non-null record with a null status throws NullPointerException.
     */
    public boolean isAllOrderRecordProcessed()
    {
        for (int i = 0; _orderRecordList != null && i < _orderRecordList.size(); i++)
        {
            OrderRecord record = _orderRecordList.get(i);
            if (record != null
                    && record.getRecordStatus().equals(
                            OrderRecord.Status.STATUS_OPEN))
                return false;
        }
        return true;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public List<OrderRecord> getOrderRecordListByVendor(Integer vendor_id)
    {
        // Returns a new list of records whose vendor id matches. A null id gives an empty list.
        // Comparison is by int value, so distinct Integer objects with equal values match.
        List<OrderRecord> result = new Vector<OrderRecord>();
        if (vendor_id == null)
            return result;
        OrderRecord tmpor = null;
        Integer tmpvid = null;
        for (int i = 0; _orderRecordList != null && i < _orderRecordList.size(); i++)
        {
            tmpor = _orderRecordList.get(i);
            if (tmpor != null)
            {
                tmpvid = tmpor.getVendor();
                if (tmpvid != null && tmpvid.intValue() == vendor_id.intValue())
                {
                    result.add(tmpor);
                }
            }
        }
        return result;
    }
    /**
     * @deprecated
     */
    @Deprecated
    public List<OrderRecord> getOrderRecordListByFFCenter(Integer center_id)
    {
        // Same as the vendor filter, matching on the fulfillment center id instead.
        List<OrderRecord> result = new Vector<OrderRecord>();
        if (center_id == null)
            return result;
        OrderRecord tmpor = null;
        Integer tmpfid = null;
    
        for (int i = 0; _orderRecordList != null && i < _orderRecordList.size(); i++)
        {
            tmpor = _orderRecordList.get(i);
            if (tmpor != null)
            {
                tmpfid = tmpor.getFfcenter();
                if (tmpfid != null && tmpfid.intValue() == center_id.intValue())
                {
                    result.add(tmpor);
                }
            }
        }
        return result;
    }

    /**
     * Groups records by vendor id. Within each group, records keep their order in the record list.
     */
    public OrderedHashtable<Integer, List<OrderRecord>> getConsolidatedOrderList()
    {
        OrderedHashtable<Integer, List<OrderRecord>> result = new OrderedHashtable<Integer, List<OrderRecord>>();
        OrderRecord tmpor = null;
        Integer tmpvid = null;
        for (int i = 0; _orderRecordList != null && i < _orderRecordList.size(); i++)
        {
            tmpor = _orderRecordList.get(i);
            if (tmpor != null)
            {
                tmpvid = tmpor.getVendor();

                List<OrderRecord> tmpvalue = result.getValue(tmpvid);
                if (tmpvalue == null)
                    tmpvalue = new Vector<OrderRecord>();
                tmpvalue.add(tmpor);
                result.put(tmpvid, tmpvalue);
            }
        }
        return result;
    }
    
    /**
     * The constructor is private, so only the four constants below exist, and each code maps to
     * one shared instance.
     */
    public final static class Status implements java.io.Serializable
    {
        private String _code = null;

        private String _display = null;

        private Status(String code, String display)
        {
            this._code = code;
            this._display = display;
        }

        public String getStatusCode()
        {
            return _code;
        }

        public String getDisplayStatus()
        {
            // The display string is a key into the "bbmarket" bundle, resolved on each call.
            BbResourceBundle bundle = BundleManagerFactory.getInstance()
                    .getBundle("bbmarket");
            return bundle.getString(_display);
        }

        /**
         * This overloads rather than overrides equals(Object), so calls through Object or
         * collections do not use it. Returns false when either code is null.
         */
        public boolean equals(Status status)
        {
            if (_code != null && status != null)
            {
                return _code.equals(status.getStatusCode());
            }
            return false;
        }

        public final static Status STATUS_OPEN = new Status("O",
                "invoice.status.open");

        public final static Status STATUS_PARTIAL_FULFILLED = new Status("P",
                "invoice.status.partial");

        public final static Status STATUS_FULFILLED = new Status("F",
                "invoice.status.fulfilled");

        public final static Status STATUS_CANCELLED = new Status("C",
                "invoice.status.cancelled");

    }


    
    public boolean isAutoFulfill()
    {
        return _isAutoFulfill;
    }

    /**
     * if the invoice need be auto-fulfill, set it here
     * @param isAutofulfill
     */
    public void setAutoFulfill(boolean isAutofulfill)
    {
        this._isAutoFulfill = isAutofulfill;
    }
}
