/*
 * Builds one optim request for a deposit and reads back its result. The constructor fills a
 * key/value map from the recipient user, the credit card and the deposit. It turns the map into a
 * script text that assigns it to $input and calls the optim function named by the Action, storing
 * the result in $output. After the caller sends that text, setResponseString parses the reply and
 * records ReturnValue, plus ReasonText when ReturnValue is positive. allGood and getError read
 * those fields, so they hold values only after a response carrying ReturnValue has been set.
 */
package com.melnofen.ecomm.optim;

import blackboard.base.BbEnum;
import blackboard.data.user.User;
import blackboard.ecomm.communication.MissingIdentifierException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.transaction.CreditCardInfo;
import blackboard.ecomm.transaction.DepositInfo;
import blackboard.persist.PersistenceException;

import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.util.LogWriter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountDeposit implements Command
{

    String _cardId;
    String _accountId;
    String _request;
    String _response;
    String _returnCode;
    String _returnReason;
    Map<String, Object> _rHash;
    String _school;
    String _action;

    public AccountDeposit(DepositInfo depInfo, Action action) throws MissingIdentifierException
    {
        super();

        // The Action selects the function name written after optim:: at the end of the request;
        // for example, ACCOUNT_DEPOSIT gives CardholderAccountDeposit.
        _action = action.getAction();

        StringBuilder req = null;

        User recipient = depInfo.getRecipient();
        CreditCardInfo ccinfo = depInfo.getCreditCardInfo();
        String shipName = recipient.getGivenName() + " " + recipient.getFamilyName();
        String recipientName = Format.padStringOnRight(shipName, " ", 30);

        String idNumber = Format.padStringOnRight(recipient.getCardNumber(), " ", 31);

        Map<String, Object> map = new HashMap<String, Object>();

        // Text values pass through OptimUtil.escape before they are put between single quotes in
        // the request. The three amount entries and the empty AuthenticationType go in as they
        // are.
        map.put("Cardholder", OptimUtil.escape(ReferenceIdUtil.getIdentifier(recipient)));
        try
        {
            // A persistence failure while looking up the identifier key is rethrown as
            // MissingIdentifierException, the only checked exception this constructor declares.
            map.put("Identifier", OptimUtil.escape(ReferenceIdUtil.getIdentifierKey()));
        }
        catch(PersistenceException p)
        {
            throw new MissingIdentifierException(p);
        }
        map.put("CardholderEmail", OptimUtil.escape(recipient.getEmailAddress())); //Blackboard email
        map.put("CardholderFirstName", OptimUtil.escape(recipient.getGivenName())); //Blackboard first name
        map.put("AuthenticationType", "");
        map.put("Recipient", OptimUtil.escape(recipientName)); //Blackboard full name, padded to 30 with trailing spaces
        map.put("Cardnumber", OptimUtil.escape(String.valueOf(ccinfo.getCreditCardNumber()))); //credit card number
        map.put("CardholderZipCode", OptimUtil.escape(recipient.getZipCode())); //Blackboard zip
        map.put("CardholderStreetAddress1", OptimUtil.escape(recipient.getStreet1())); //Blackboard street1
        map.put("Amount2", depInfo.getDollars()); //number of dollars
        map.put("CardholderStreetAddress2", OptimUtil.escape(recipient.getStreet2())); //Blackboard street2
        map.put("Amount3", depInfo.getCents()); //number of cents
        map.put("School", OptimUtil.escape(depInfo.getSchool()));
        map.put("Carddate1", OptimUtil.escape(String.valueOf(ccinfo.getExpirationMonth()))); //credit card expire month
        map.put("Carddate2", OptimUtil.escape(String.valueOf(ccinfo.getExpirationYear()))); //credit card expire year
        map.put("CardholderCountry", OptimUtil.escape(recipient.getCountry())); //Blackboard Country
        map.put("Account", OptimUtil.escape(String.valueOf(depInfo.getAccountId())));
        map.put("CardholderLastName", OptimUtil.escape(recipient.getFamilyName())); //Blackboard last name
        map.put("AccountName", OptimUtil.escape(String.valueOf(depInfo.getAccountName())));
        map.put("CardholderCampusID", OptimUtil.escape(ReferenceIdUtil.getIdentifier(recipient)));
        map.put("num", OptimUtil.escape(recipient.getCardNumber())); //Blackboard card number
        map.put("CardholderCity", OptimUtil.escape(recipient.getCity())); //Blackboard city
        map.put("CreditCardholderName", OptimUtil.escape(ccinfo.getFullName())); //Credit card first and last name
        map.put("Amount", depInfo.getAmount().getSubUnits()); //The amount to deposit in sub-units

        map.put("CardholderState", OptimUtil.escape(recipient.getState())); //Blackboard state
        map.put("CardholderName", OptimUtil.escape(shipName));

        // StringBuilder will make a single string out of the entire thing.
        req = new StringBuilder("$input = {");
        // HashMap fixes no key order, so the pairs can come out in any order. Each pair is written
        // as key => 'value', and a comma and newline follow every pair except the last.
        String key;
        for (Iterator<String> itr = map.keySet().iterator(); itr.hasNext(); )
        {
            key = itr.next();
            req.append(key);
            req.append(" => '");
            req.append(map.get(key));
            req.append("'");
            if (itr.hasNext())
            {
                req.append(",\n");
            }
        }
        // Closes the map with a comma, the brace, a newline and a semicolon; a map holding only
        // School => 'X' would give $input = {School => 'X',}\n ; here.
        req.append(",}\n ;");

        // Appends the call; with ACCOUNT_DEPOSIT this reads
        // $output=optim::CardholderAccountDeposit($input);
        req.append("$output=optim::" + _action + "($input);");

        _request = req.toString();
        LogWriter.logDebug(_action + " Request:" + _request);
    }


    public String getRequestString()
    {
        return _request;
    }


    public boolean allGood()
    {
        // Any positive ReturnValue counts as failure, and zero or a negative value as success.
        // This needs setResponseString to have stored a ReturnValue first, because parseInt throws
        // on a null code.
        if (Integer.parseInt(_returnCode) > 0)
        {
            return false;
        }
        return true;
    }


    public String getError()
    {
        // Holds ReasonText only after a reply whose ReturnValue was positive; otherwise it is
        // null.
        return _returnReason;
    }


    public void setResponseString(String str)
    {
        _response = str;
        // The raw reply is kept and parsed into a map. A reply without ReturnValue leaves the code
        // and reason as they were.
        _rHash = OptimUtil.stringToHash(_response);

        if (_rHash.containsKey("ReturnValue"))
        {
            _returnCode = (String)_rHash.get("ReturnValue");
            if (Integer.parseInt(_returnCode) > 0)
            {
                _returnReason = (String)_rHash.get("ReasonText");
            }
        }
    }

    /**
     * Each constant pairs an enum field name with the optim function name that getAction returns;
     * DEFAULT is defined from BEGIN.
     */
    public static final class Action extends BbEnum
    {
        private static final long serialVersionUID = 4824144586980367568L;
        public static final Action BEGIN = new Action("BEGIN", "BeginWork");
        public static final Action ACCOUNT_DEPOSIT = new Action("ACCOUNT_DEPOSIT", "CardholderAccountDeposit");
        public static final Action COMMIT = new Action("COMMIT", "CommitWork");
        public static final Action ROLLBACK = new Action("ROLLBACK", "RollbackWork");
        public static final Action DEFAULT = (Action)defineDefault(Action.BEGIN);

        private final String _command;

        /**
         * Constructor - this should not be called directly. Instead application level classes should
         * define the enum instances and the DEFAULT value.
         *
         * @param enumFieldName
         *            String
         * @param command
         *            String - The optim function name for the action.
         */
        private Action(String enumFieldName, String command)
        {
            super(enumFieldName);
            _command = command;
        }

        /**
         * Get the optim function name of the action.
         *
         * @return String
         */
        public String getAction()
        {
            return _command;
        }

        /**
         * Get all defined actions.
         */
        public static Action[] getValues()
        {
            return (Action[])BbEnum.getValues(Action.class);
        }

        /**
         * Get the action for its external string form.
         */
        public static Action fromExternalString(String externalString) throws IllegalArgumentException
        {
            // The lookup goes through BbEnum with this class, so it can only yield one of the
            // constants declared above.
            return (Action)BbEnum.fromExternalString(externalString, Action.class);
        }

     }
}
