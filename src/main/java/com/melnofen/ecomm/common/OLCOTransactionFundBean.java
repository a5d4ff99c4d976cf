package com.melnofen.ecomm.common;

import java.util.List;

/**
 * It is assumed that this is used to set report information for a particular fund.
 * Only information that is needed for use by the transaction report tab is included
 * here.
 */

public class OLCOTransactionFundBean
{
    private String _fundName;
    private String _startBalance;
    private String _endBalance;
    private List<?> _transaction;

    public OLCOTransactionFundBean(){
    }

    public void setFundName(String fundName){
        _fundName = fundName;
    }
    public String getFundName(){
        return _fundName;
    }

    public void setStartBalance(String startBalance){
        _startBalance = startBalance;
    }
    public String getStartBalance(){
        return _startBalance;
    }

    public void setEndBalance(String endBalance){
        _endBalance = endBalance;
    }
    public String getEndBalance(){
        return _endBalance;
    }

    public void setTransactionInfo (List<?> transaction){
        _transaction = transaction;
    }
    public List<?> getTransactionInfo(){
        return _transaction;
    }
}
