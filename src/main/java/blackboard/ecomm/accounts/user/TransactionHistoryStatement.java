/*
 * Base for statements and histories: it holds the user identifier and identifier type used in
 * server queries, plus the record list that subclasses fill. The User constructor derives both
 * values through ReferenceIdUtil; service and printData do nothing here.
 */
package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;
import blackboard.ecomm.communication.ReferenceIdUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class TransactionHistoryStatement implements Serializable
{
	private static final long serialVersionUID = 3755897827323736105L;
	protected String _userIdentifier;
	protected String _identifierType;

	/**
	 * Package-visible, so subclasses can read another instance's list directly. It starts empty,
	 * though TransactionHistory resets it to null to mark the records as not yet loaded.
	 */
	List<TransactionRecord> _records = new ArrayList<TransactionRecord>();

	/**
	 * builds the statement from an identifier directly, without looking up user info
	 *
	 */
	public TransactionHistoryStatement(String userIdentifier, String identifierType)
    {
        _userIdentifier = userIdentifier;
        _identifierType = identifierType;
    }

	public TransactionHistoryStatement(User user) throws Exception
	{
	    this(ReferenceIdUtil.getIdentifier(user),ReferenceIdUtil.getIdentifierKey());
	}

    public String getUserIdentifier()
	{
        return _userIdentifier;
    }

    public String getIdentifierType()
    {
     return _identifierType;
   }

    public void service() throws Exception {}

    public void printData() {}

}
