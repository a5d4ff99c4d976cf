/*
 * A serializable holder of seven permission flags, each with a setter that stores the value and an
 * is-getter that returns it. Every flag starts as Boolean.TRUE, so a fresh bean allows everything
 * until a setter turns a flag off.
 */
package blackboard.ecomm.config;

import java.io.Serializable;

public class OLCOPermissionsBean implements Serializable 
{   
    /**
     * Fixes the serialized form's version; changing it makes previously serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7536284122819677278L;
    
    /**
     * The flags are boxed Booleans, not primitives, so each can also hold null once a setter
     * stores one.
     */
    private Boolean _isBalanceAllowed = Boolean.TRUE;
    private Boolean _isHistoryAllowed = Boolean.TRUE;
    private Boolean _isCardDepositAllowed = Boolean.TRUE;
    private Boolean _isOtherDepositAllowed = Boolean.TRUE;
    private Boolean _isSuspendAllowed = Boolean.TRUE;
    private Boolean _isReportLostAllowed = Boolean.TRUE;
    private Boolean _isViewStatements = Boolean.TRUE;
    
    /**
     * Set
     * @param setting
     */
    public void setBalanceAllowed(Boolean setting) 
    {
        // No null check is made: setBalanceAllowed(null) makes isBalanceAllowed() return null, and
        // a caller that unboxes it gets a NullPointerException.
        this._isBalanceAllowed = setting;
    }
    
    /**
     * get
     * @return
     */
    public Boolean isBalanceAllowed() 
    {
        // Returns the stored Boolean object itself, which is Boolean.TRUE until a setter has run.
        return this._isBalanceAllowed;
    }
    
    /**
     * Set
     * @param setting
     */
    public void setHistoryAllowed(Boolean setting) 
    {
        this._isHistoryAllowed = setting;
    }
    
    /**
     * get
     * @return
     */
    public Boolean isHistoryAllowed() 
    {
        return this._isHistoryAllowed;
    }
    
    /**
     * set
     * @param setting
     */
    public void setCardDepositAllowed(Boolean setting) 
    {
        this._isCardDepositAllowed = setting;
    }
    
    /**
     * Get
     * @return
     */
    public Boolean isCardDepositAllowed() 
    {
        return this._isCardDepositAllowed;
    }
    
    /**
     * Set
     * @param setting
     */
    public void setOtherDepositAllowed(Boolean setting) 
    {
        this._isOtherDepositAllowed = setting;
    }
    
    /**
     * Get
     * @return
     */
    public Boolean isOtherDepositAllowed() 
    {
        return this._isOtherDepositAllowed;
    }
    
    /**
     * Set
     * @param setting
     */
    public void setSuspendAllowed(Boolean setting) 
    {
        this._isSuspendAllowed = setting;
    }
    
    /**
     * Get
     * @return
     */
    public Boolean isSuspendAllowed() 
    {
        return this._isSuspendAllowed;
    }
    
    /**
     * Set
     * @param setting
     */
    public void setReportLostAllowed(Boolean setting) 
    {
        this._isReportLostAllowed = setting;
    }
    
    /**
     * Get
     * @return
     */
    public Boolean isReportLostAllowed() 
    {
        return this._isReportLostAllowed;
    }
    
    /**
     * Set
     * @param setting
     */
    public void setViewStatements(Boolean setting) 
    {
        this._isViewStatements = setting;
    }
    
    /**
     * Get
     * @return
     */
    public Boolean isViewStatements() 
    {
        return this._isViewStatements;
    }
}
