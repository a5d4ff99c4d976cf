package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

/**
 * Order details kept in an OrderedHashtable, with typed accessors for the
 * common fields.
 */
public class OrderInfo extends OrderedHashtable<Object, Object> implements Serializable
{
    private static final long serialVersionUID = -1949744511398584071L;

    /** Username */
    private String _username;

    /** Summary of the sale or product(s) purchased */
    private String _saleDescription;

    /** Special buyer comments */
    private String _comments;

    /** Pre Auth number */
    private String _preAuthId;

    /** Authentication code */
    private String _authCode;

    /** The total amount in cents */
    private String _totalAmtInCents;

    /** The total amount */
    private String _totalAmt;

    /** The invoice id */
    private Integer _invoiceId;

    /**
     * Starts with an empty table and all typed fields null. The typed fields are separate from the
     * table's entries: a setter adds no key, and values put in the table are not returned by these
     * getters.
     */
    public OrderInfo()
    {
        super();
    }

    /**
     * @return the comments
     */
    public String getComments()
    {
        return _comments;
    }

    /**
     * @param comments
     *            the comments to set
     */
    public void setComments(String comments)
    {
        this._comments = comments;
    }

    /**
     * @return the preAuthId
     */
    public String getPreAuthId()
    {
        return _preAuthId;
    }

    /**
     * @param preAuthId
     *            the preAuthId to set
     */
    public void setPreAuthId(String preAuthId)
    {
        this._preAuthId = preAuthId;
    }

    /**
     * @return the authCode
     */
    public String getAuthCode()
    {
        return _authCode;
    }

    /**
     * @param authCode
     *            the authCode to set
     */
    public void setAuthCode(String authCode)
    {
        this._authCode = authCode;
    }

    /**
     * @return the saleDescription
     */
    public String getSaleDescription()
    {
        return _saleDescription;
    }

    /**
     * @param saleDescription
     *            the saleDescription to set
     */
    public void setSaleDescription(String saleDescription)
    {
        this._saleDescription = saleDescription;
    }

    /**
     * @return the totalAmtInCents
     */
    public String getTotalAmtInCents()
    {
        // Both totals are strings set independently, with nothing here checking they agree, e.g.
        // "1250" in cents alongside "12.50".
        return _totalAmtInCents;
    }

    /**
     * @param totalAmtInCents
     *            the totalAmtInCents to set
     */
    public void setTotalAmtInCents(String totalAmtInCents)
    {
        this._totalAmtInCents = totalAmtInCents;
    }

    /**
     * @return the username
     */
    public String getUsername()
    {
        return _username;
    }

    /**
     * @param username
     *            the username to set
     */
    public void setUsername(String username)
    {
        this._username = username;
    }

    /**
     * @return the invoiceId
     */
    public Integer getInvoiceId()
    {
        // Null until set.
        return _invoiceId;
    }

    /**
     * @param invoiceId
     *            the invoiceId to set
     */
    public void setInvoiceId(Integer invoiceId)
    {
        this._invoiceId = invoiceId;

    }

    /**
     * @return the totalAmt
     */
    public String getTotalAmt()
    {
        return _totalAmt;
    }

    /**
     * @param totalAmt
     *            the totalAmt to set
     */
    public void setTotalAmt(String totalAmt)
    {
        this._totalAmt = totalAmt;
    }
}
