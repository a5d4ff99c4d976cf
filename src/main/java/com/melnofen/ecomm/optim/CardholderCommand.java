/*
 * Base for optim commands that identify a cardholder only by an identifier and its type. The
 * constructor resolves both from the user and then builds the request, which calls whatever a
 * subclass returns from getPerlClass. That call runs during construction, before the subclass's
 * field initializers, so getPerlClass must not depend on those fields. setResponseString stores
 * the reply and delegates to parseResponseData, which subclasses may override. parseResponseData
 * fills the return code, its int value and the reason.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;
import blackboard.ecomm.communication.ReferenceIdUtil;

import java.util.Map;

public abstract class CardholderCommand implements Command
{

    // User Identity
    protected String _userIdentifier = null;
    /**
     * Both fields are read by initRequestString, so they must be set before it runs, as the
     * constructor does.
     */
    protected String _identifierType = null;

    // Request/Response String
    protected String _request = null;
    protected String _response = null;

    // Response Data
    protected String _returnCode = null;
    /**
     * Stays -1 until a response with ReturnValue arrives, so getIsSuccessful reports false before
     * then.
     */
    protected int _returnValue = -1;
    protected String _returnReason = null;

    // ---------------------------------------------------------------------------
    // Create a new CardholderCommand

    public CardholderCommand(User user)
            throws Exception
    {
        // Determine optim identifier.
        _userIdentifier = ReferenceIdUtil.getIdentifier(user);
        _identifierType = ReferenceIdUtil.getIdentifierKey();
        initRequestString();
    }


    // ---------------------------------------------------------------------------
    // Abstract Methods

    public abstract String getPerlClass();


    // ---------------------------------------------------------------------------
    // Public Methods

    public boolean getIsSuccessful()
    {
        // Success means exactly 0; a negative value counts as failure here.
        return getReturnValue() == 0;
    }


    public String getUserIdentifier()
    {
        return _userIdentifier;
    }


    public String getIdentifierType()
    {
        return _identifierType;
    }


    protected void setReturnCode(String returnCode)
    {
        _returnCode = returnCode;
        // Keeps the string and int forms in step. A non-numeric code throws NumberFormatException
        // after _returnCode is already set, which leaves _returnValue at its old value.
        _returnValue = Integer.parseInt(_returnCode);
    }


    public String getReturnCode()
    {
        return _returnCode;
    }


    protected int getReturnValue()
    {
        return _returnValue;
    }


    protected void setReturnReason(String returnReason)
    {
        _returnReason = returnReason;
    }


    public String getReturnReason()
    {
        return _returnReason;
    }


    protected void initRequestString()
    {
        StringBuilder requestBuf = new StringBuilder("$input = {Cardholder => '");
        requestBuf.append(OptimUtil.escape(getUserIdentifier()));
        requestBuf.append("',\n");
        requestBuf.append("Identifier => '");
        requestBuf.append(OptimUtil.escape(getIdentifierType()));
        requestBuf.append("',}\n;");
        // The call target is exactly what getPerlClass returns, with no prefix added here; a
        // return of optim::CardholderLookup gives $output=optim::CardholderLookup($input);
        requestBuf.append("$output=");
        requestBuf.append(getPerlClass());
        requestBuf.append("($input);");

        _request = requestBuf.toString();
    }


    public String getRequestString()
    {
        return _request;
    }


    public void setResponseString(String responseString)
    {
        _response = responseString;
        parseResponseData();
    }


    protected void parseResponseData()
    {
        Map<String, Object> responseHash = OptimUtil.stringToHash(_response);
        if (responseHash.containsKey("ReturnValue"))
        {
            setReturnCode((String)responseHash.get("ReturnValue"));
            // ReasonText is stored only for a positive value; a reply without ReturnValue changes
            // nothing.
            if (getReturnValue() > 0)
            {
                setReturnReason((String)responseHash.get("ReasonText"));
            }
        }
    }
}
