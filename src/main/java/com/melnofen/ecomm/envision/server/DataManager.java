/*
 * Serves card-account data over a JDBC connection pool named "envisionpool". It looks up customers
 * by customer number or card number, lists funds and balances, reads transaction history, freezes
 * customers, and calls stored procedures for web payments and purchases. Three lookup tables
 * (point-of-sale entries, transaction-type names and fund names) live in static fields. A
 * background thread, started when the class loads, reloads them every hour, and the instance
 * methods read them to turn numeric ids into names. Every field is static, so all instances share
 * one pool and one set of tables. Most lookups fill a caller-supplied object in place and log
 * database errors rather than throw them.
 */
package com.melnofen.ecomm.envision.server;

import blackboard.ecomm.accounts.user.EnvisionTransactionHistory;
import blackboard.ecomm.accounts.user.TransactionRecord;

import com.melnofen.ecomm.common.IFund;
import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.envision.data.FundBalance;
import com.melnofen.ecomm.envision.data.FundInfo;
import com.melnofen.ecomm.envision.data.POSPOA;
import com.melnofen.ecomm.envision.data.WebPayment;
import com.melnofen.ecomm.envision.data.WebPurchase;
import com.melnofen.ecomm.util.DbConnectionManager;
import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Implements Runnable only to drive the hourly cache reload. The query methods are ordinary
 * instance methods that work on the shared static state.
 */
public class DataManager implements Runnable {
    /**
     * Shared by every method and every instance. Each method takes a connection and hands it back
     * with poolmgr.close, either in a finally block or, in freezeCustomer and updatePaymentAuth,
     * as its last step.
     */
    private static DbConnectionManager poolmgr = new DbConnectionManager("envisionpool");
    /**
     * Cache of POSPOA entries keyed by POSPOA id, read only through getPOSPOA. It stays null until
     * the first reload runs, and getPOSPOA returns early in that case.
     */
    private static OrderedHashtable<Integer,POSPOA> pospoa_table = null;
    /**
     * Maps a transaction-type number to its name, for the type column of history records built in
     * getTransactionRecords.
     */
    private static OrderedHashtable<Integer,String> svtrantypes_table = null;
    /**
     * Maps a fund number to its fund name. getFundsInfo, getCustomerFundsBalances and
     * _getFundNumberByName read it by index, and _getFundNameById reads it by key. It is null
     * until the first load assigns it.
     */
    private static OrderedHashtable<Integer,String> fundnames_table = null;
    static {
        // Runs once, when the class is first used. The reload thread starts here, so right after
        // startup the caches may still be null or not yet filled.
        DataManager dm = new DataManager();
        Thread t = new Thread(dm,"DataManager");
        t.start();
    }

    /**
     * Returns a fresh object on every call. Because all state is static, the instances are
     * interchangeable and carry nothing specific to a caller.
     */
    public static DataManager getInstance() {
        return new DataManager();
    }

    /**
     * Reloads the three caches and then sleeps one hour (60*60*1000 = 3,600,000 ms). Each loader
     * catches its own query errors, so this catch mostly sees an interrupted sleep. Any exception
     * that does reach it skips the sleep, and the loop reloads again at once.
     */
    public void run() {
        while (true) {
            try {
                LogWriter.logInfo("Loading POSPOA, FUNDNAMES, SVTRANSTYPES tables ...");
                // Loaded in this order: POSPOA, then transaction types, then fund names. Each
                // loader takes and returns its own connection.
                _loadPOSPOA();
                _loadSVTranTypes();                
                _loadFundNames();
                Thread.sleep(60*60*1000);
            }
            catch (Exception e) {
                LogWriter.logError("Error sleeping the thread ", e);
            }
        }
    }

    /**
     * Reads every customer row into a table keyed by CUST_ID. On a query error the rows read so
     * far are returned, and the error is only logged.
     */
    public OrderedHashtable<Integer,CardCustomer> getCustomerTable() {
        LogWriter.logDebug("SERVER: getCustomerTable");
        String query =
            "select CUST_ID, CUSTNUM, FIRSTNAME, LASTNAME, FULLNAME from ENVISION.OLCO_CUSTOMERS";
        Connection conn = poolmgr.getConnection();
        Statement stmt = null;
        OrderedHashtable<Integer,CardCustomer> customers = new OrderedHashtable<Integer,CardCustomer>();
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            stmt.execute(query);
            rs = stmt.getResultSet();
            while ((rs != null) && rs.next()) {
                CardCustomer cc = new CardCustomer();
                cc.setId(rs.getInt("CUST_ID"));
                cc.setCustNumber(rs.getString("CUSTNUM"));
                cc.setFirstName(rs.getString("FIRSTNAME"));
                cc.setLastName(rs.getString("LASTNAME"));
                cc.setFullName(rs.getString("FULLNAME"));
                customers.put(cc.getId(), cc);
            }
        }
        catch (Exception e) {
            LogWriter.logError("Error getting customer table:" + e);
        }
        finally {
            try {
                // Errors while closing are ignored, so the pool still gets the connection back on
                // the next line.
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
        return customers;
    }
    
    //
    // fill in the customer object by custnumber
    // the object is left unchanged if no such customer exists
    //
    public void getCustomerByCustNumber(CardCustomer cc) {
        // A null argument does nothing. Otherwise cc must already carry the customer number used
        // as the search key.
        if (cc == null)
            return;
        
        // custnumbers are stored left-padded with zeros to 22 chars
        String paddedCustId = Format.padStringOnLeft(cc.getCustNumber(), "0", 22);
 
        LogWriter.logDebug("SERVER: getCustomerByCustNumber :: customer id : " + paddedCustId);
        
        String query = 
            "select CUST_ID, CUSTNUM, DEFAULTCARDNUM, FIRSTNAME, LASTNAME, FULLNAME, FROZEN from ENVISION.OLCO_CUSTOMERS where CUSTNUM = ?";
        
        LogWriter.logDebug( " ** in getCustomerByCustNumber " + cc.getCustNumber());
        
        Connection conn = poolmgr.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int count = 0;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, paddedCustId);
            rs = stmt.executeQuery();
            // Only the first matching row is copied into cc. A second row is logged as a duplicate
            // and ends the loop, so cc reflects whichever row the database returns first.
            while ((rs != null) && rs.next()) {
                if (count != 0) {
                    LogWriter.logError("Error: more then one customers have the same card number " + cc.getCustNumber());
                    break;
                }
                else {
                    cc.setId(rs.getInt("CUST_ID"));
                    // CUSTNUM is overwritten with the stored value, so after a match cc holds the
                    // padded form rather than the caller's input.
                    cc.setCustNumber(rs.getString("CUSTNUM"));
                    cc.setCardNumber(rs.getString("DEFAULTCARDNUM"));                    
                    cc.setFirstName(rs.getString("FIRSTNAME"));
                    cc.setLastName(rs.getString("LASTNAME"));
                    cc.setFullName(rs.getString("FULLNAME"));
                    // A customer counts as not frozen only when FROZEN is "F" in any case. A null
                    // value, or any other value such as "T" or "N", marks the customer frozen.
                    String frozen = rs.getString("FROZEN");
                    Boolean isFrozen = false;
                    if ( (frozen != null) && (frozen.equalsIgnoreCase("F")))
                    	isFrozen = false;
                    else
                    	isFrozen = true;
                    cc.setIsCustomerFrozen(isFrozen);
                    count ++;
                    
                }
            }
        }
        catch (Exception e) {
            // A failure partway through a row can leave cc partly filled. The error is logged, not
            // thrown, so callers cannot tell this case from "not found".
            LogWriter.logError("Error getting customer by customer number :" +  e);
        } 
        finally {            
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
    }
    
    //
    // fill in the customer object by cardnumber
    // the object is left unchanged if no such customer exists
    //
    public void getCustomerByCardNumber(CardCustomer cc) {
        // Does nothing for a null argument. Unlike the customer-number lookup, this one leaves
        // cc's card number as the caller gave it and does not read a default card.
        if (cc == null)
            return;
        
        LogWriter.logDebug("SERVER: getCustomerByCardNumber :: card number : " + cc.getCardNumber());
        
        String query = 
            "select a.CUST_ID, CUSTNUM, FIRSTNAME, LASTNAME, FULLNAME, FROZEN, b.RETIRED from ENVISION.OLCO_CUSTOMERS a, ENVISION.OLCO_CARDS b where a.CUST_ID=b.CUST_ID and b.CARDNUM = ?";                
        Connection conn = poolmgr.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int count = 0;
        try {
            stmt = conn.prepareStatement(query);
            // card numbers are stored left-padded with zeros to 22 chars
            stmt.setString(1, Format.padStringOnLeft(cc.getCardNumber(), "0", 22));
            rs = stmt.executeQuery();
            while ((rs != null) && rs.next()) {
                if (count != 0) {
                    LogWriter.logError("Error: more then one customer have the same card number " + cc.getCustNumber());
                    break;
                }
                else {
                    cc.setId(rs.getInt("CUST_ID"));
                    cc.setCustNumber(rs.getString("CUSTNUM"));
                    cc.setFirstName(rs.getString("FIRSTNAME"));
                    cc.setLastName(rs.getString("LASTNAME"));
                    cc.setFullName(rs.getString("FULLNAME"));
                    // RETIRED follows the same rule as FROZEN: only "F" in any case means the card
                    // is active. A null value, "T" or anything else marks it retired.
                    String retired = rs.getString("RETIRED");
                    String frozen = rs.getString("FROZEN");
                    if ( (retired != null) && (retired.equalsIgnoreCase("F")) ){
                        cc.setIsCardRetired(false);
                     }else{
                        cc.setIsCardRetired(true);
                     }
                     if ( (frozen != null) && (frozen.equalsIgnoreCase("F")) ){
                    	cc.setIsCustomerFrozen(false);
                     }else{
                    	cc.setIsCustomerFrozen(true);
                     }
                     LogWriter.logDebug( cc.getId() + ":"
                            + cc.getCardNumber() + ":"
                            + cc.getCustNumber() + ":"                            
                            + cc.getIsCardRetired()
                            );                    
                    count ++;
                }
            }
        }
        catch (Exception e) {
            LogWriter.logError("Error getting customer by card number :" +  e);
        } finally {            
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
    }

    //
    // freezeCustomer
    //
	
    public void freezeCustomer(CardCustomer cc, String identifierType) throws SQLException {

        // Resolves cc's CUST_ID with one of the lookups and then passes it to the freeze
        // procedure. An identifierType of "CampusID" searches by customer number and "Card"
        // searches by card number. Any other value sends whatever id cc already holds.
        LogWriter.logDebug("SERVER: freezeCustomer");
        
        String query = "{call ENVISION.OLCO_FREEZECUSTOMER (?, ?, ?) }";
        Connection conn = poolmgr.getConnection();
        CallableStatement statement = conn.prepareCall(query);
        
        // look up the customer id from the given identifier
        if(identifierType.equals("CampusID")){
        	getCustomerByCustNumber(cc);
        }else if(identifierType.equals("Card")){
        	getCustomerByCardNumber(cc);
        }
        
        // If the lookup found no match, cc keeps the id it had before, and that id is sent to the
        // procedure unchanged.
        statement.setInt(1, cc.getId());
        statement.registerOutParameter(2, Types.INTEGER);
        statement.registerOutParameter(3, Types.VARCHAR);
        ResultSet set = statement.executeQuery();
        
        // check for any error
        int error = statement.getInt(2); 
        String error_text = statement.getString(3); 
        // Out parameter 2 is the error code and parameter 3 is its text. A nonzero code is logged
        // and copied onto cc. A zero code leaves cc's error fields as they were.
        if (error != 0) {
        	LogWriter.logError("Error freezing customer "
                        + cc.getId() + ": " + error_text);
        	cc.setError(error);
        	cc.setErrorText("Error freezing customer " + cc.getId() + ": " + error_text);
        	
        }

        // close all jdbc resources 
        set.close();
        statement.close();
        poolmgr.close(conn);
    }

    //
    // fill account_info with all known funds
    //
    public void getFundsInfo(AccountInfo account_info) {
        // Relies on the reload thread having loaded fundnames_table. It replaces any funds already
        // on account_info with every cached fund, in table order, carrying only the id and name.
        int max = fundnames_table.size();
        account_info.clearFunds();
        for (int i = 0; i < max; i++) {
            Integer fid = fundnames_table.getKeyAt(i);
            String fname = fundnames_table.getValueAt(i);
            
            FundInfo fund = new FundInfo();
            fund.setId(fid.intValue());
            fund.setFundName(fname);
            
            account_info.addFund(fund);
        }
    }
 
    
    /**
     * Maps the card number to a CUST_ID, stores that id on account_info and appends the customer's
     * fund rows. An unknown card is only logged, and account_info is left unchanged.
     */
    public void getCustomerFundsInfoByCardNumber(AccountInfo account_info) throws Exception {
        String card_num = account_info.getCardNumber();
        LogWriter.logDebug( " **ENVISION TS :: In getCustomerFundsInfoByCardNumber " + card_num );
        // Returns null when no card matches or the query fails. That null is what sends control to
        // the else branch.
        String cust_id = _getCustIdFromCardNum(card_num);
        if (cust_id != null ) {
            Integer c_id = Integer.valueOf(cust_id);
            account_info.setId(c_id.intValue());
            getCustomerFundsInfo(account_info);
        } else {
            LogWriter.logDebug( " **ENVISION TS :: No customerid for card number '" + card_num + "'" );
        }
    }

    // 
    // get the customer fundsinfo for the account_info customer number
    //
    public void getCustomerFundsInfoByCustNumber(AccountInfo account_info) throws Exception {
        String cust_num = account_info.getCustNumber();
        
        LogWriter.logDebug( " **ENVISION TS :: in getCustomerFundsInfoByCustNumber " + cust_num );
        
        // No null check here. An unknown customer number makes _getCustIdFromCustNum return null,
        // and Integer.valueOf(null) then throws NumberFormatException to the caller.
        Integer cust_id = Integer.valueOf(_getCustIdFromCustNum(cust_num));
        account_info.setId(cust_id.intValue());
        getCustomerFundsInfo(account_info);
    }
    
    //
    // get the customer fund balances for the fund_balance identifier
    //
    public void getCustomerFundsBalances(FundBalance fund_balance) throws Exception {
    	String cust_num = null;
    	CardCustomer cc = new CardCustomer();
        // The identifier type decides the search. "CampusID" uses the customer number. "Card" uses
        // the card number and also stores the card owner's customer number on fund_balance,
        // because getCustomerFundBalance searches by customer number. Any other type leaves
        // cust_num null and cc unfilled.
        if(fund_balance.getIdentifierType().equals("CampusID")){
        	cust_num = fund_balance.getCustNumber();
        	cc.setCustNumber(cust_num);
        	getCustomerByCustNumber(cc);
        }else if(fund_balance.getIdentifierType().equals("Card")){
        	cust_num = fund_balance.getCardNumber();
        	cc.setCardNumber(cust_num);
        	fund_balance.setCustNumber(getDefaultCustNumberByCardNumber(cust_num));
        	getCustomerByCardNumber(cc);
        }
        
        LogWriter.logDebug( " ** SERVER : In getCustomerFundsBalancesByCustNumber : "
        		+ cust_num + ", identifierType : " + fund_balance.getIdentifierType());
        
        // A customer that was not found is detected by an id of -1. The exception message names
        // the identifier that was searched.
        if(cc == null || cc.getId() == -1){
        	throw new Exception("No such user existed:" + cust_num);
        }
        fund_balance.setId(cc.getId());
      
        // The identifier "-1" is a special request. Instead of balances, fund_balance receives
        // every cached fund's id and name, and the method returns. The customer lookup above must
        // still succeed before this point.
        if (cust_num != null && cust_num.equals("-1")) {
            int max = fundnames_table.size();
            fund_balance.clearFunds();
            for (int i = 0; i < max; i++) {
                Integer fid = fundnames_table.getKeyAt(i);
                String fname = fundnames_table.getValueAt(i);
                
                FundInfo fund = new FundInfo();
                fund.setId(fid.intValue());
                fund.setFundName(fname);
                
                fund_balance.addFund(fund);
            }

            return;
        }

        // Normal path: start and end balances, found through the customer number that was set on
        // fund_balance above.
        getCustomerFundBalance(fund_balance);
    }
    
    /**
     * Appends one FundInfo per row of the customer's fund view, for the id already set on
     * account_info. Existing funds are not cleared first. The fund id is not read from the row; it
     * is looked up by FUNDNAME in the cached table and is -1 when no cached name matches.
     */
    public void getCustomerFundsInfo(AccountInfo account_info) {
        
        LogWriter.logDebug("SERVER: getCustomerFundsInfo :: custId : " + account_info.getId());
        
        String query = 
            "select * from OLCO_CUSTOMERFUNDSINFO where CUST_ID = ?";
        Connection conn = poolmgr.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setInt(1, account_info.getId());
            rs = stmt.executeQuery();
            int count = 0;
            while ((rs != null) && rs.next()) {
                FundInfo fund_info = new FundInfo();
                fund_info.setCustomerId(rs.getInt("CUST_ID"));
                String fundname = rs.getString("FUNDNAME");
                fund_info.setFundName(fundname);
                fund_info.setCreditLimit(rs.getInt("CREDITLIMIT"));
                fund_info.setAvailable(rs.getInt("AVAILABLEFUNDS"));
                fund_info.setIsActive(rs.getString("ACTIVEFUND"));
                fund_info.setId(_getFundNumberByName(fundname));

                account_info.addFund(fund_info);                
                count ++;
            }
        }
        catch (Exception e) {
            LogWriter.logError("Error getting customer table:" + e);
        }
        finally {
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
        return;
    }

    /**
     * Reports, for each fund, the available balance at two cutoffs, each a number of days back
     * from today. Example: with today at 40000, getStartDays 30 and getEndDays 0 give cutoffs of
     * 39970 and 40000. For each fund, the AVAILFUNDS of its highest SVTRAN_ID posted before a
     * cutoff becomes that fund's start or end balance.
     */
    public void getCustomerFundBalance(FundBalance fund_balance) {
        LogWriter.logDebug("SERVER: getCustomerFundBalance");
        // If the customer number is unknown, cust_id is null and Integer.parseInt throws inside
        // the try. That exception is only logged, so fund_balance comes back with no funds added.
        String cust_id = _getCustIdFromCustNum(fund_balance.getCustNumber());
        // Opens a separate pooled connection of its own, and returns 0 if its query fails.
        int julianDate = getTodayDate();
        int endDays = julianDate - fund_balance.getEndDays();
        int startDays = julianDate - fund_balance.getStartDays();
        
        // The inner query picks, per fund, the latest SVTRAN_ID posted after day 0 and before the
        // cutoff. The outer join then reads that transaction's AVAILFUNDS. A fund with no post
        // before the cutoff produces no row.
        String startQuery =
       	     "select AF.FUNDNUMBER, AF.AVAILFUNDS from ENVISION.OLCO_STATEMENTAVAILFUNDS AF, " +
       	     "( select FUNDNUMBER, MAX(SVTRAN_ID) \"SVTRAN_ID\" " +
       	     "from ENVISION.OLCO_STATEMENTMAXALLOC " +
       	     "where POSTDATETIME > 0 " +
       	     "and POSTDATETIME < ? " +
       	     "and CUST_ID = ? " +
       	     "group by FUNDNUMBER ) MAXALLOC " +
       	     "where AF.SVTRAN_ID = MAXALLOC.SVTRAN_ID " +
       	     "and AF.FUNDNUMBER = MAXALLOC.FUNDNUMBER";
       
        // Same text as the start query. Only the bound cutoff differs: endDays here, startDays
        // there.
        String endQuery =
       	     "select AF.FUNDNUMBER, AF.AVAILFUNDS from ENVISION.OLCO_STATEMENTAVAILFUNDS AF, " +
       	     "( select FUNDNUMBER, MAX(SVTRAN_ID) \"SVTRAN_ID\" " +
       	     "from ENVISION.OLCO_STATEMENTMAXALLOC " +
       	     "where POSTDATETIME > 0 " +
       	     "and POSTDATETIME < ? " +
       	     "and CUST_ID = ? " +
       	     "group by FUNDNUMBER ) MAXALLOC " +
       	     "where AF.SVTRAN_ID = MAXALLOC.SVTRAN_ID " +
       	     "and AF.FUNDNUMBER = MAXALLOC.FUNDNUMBER";
       
        LogWriter.logDebug( startQuery );
        
        Connection conn = poolmgr.getConnection();
        PreparedStatement stmt = null;
        PreparedStatement endStmt = null;
        ResultSet rs = null;
        ResultSet endRs = null;
        try {
            stmt = conn.prepareStatement(startQuery);
            stmt.setInt(1, startDays);
            stmt.setInt(2, Integer.parseInt(cust_id));
            rs = stmt.executeQuery();      
            
            endStmt = conn.prepareStatement(endQuery);
            endStmt.setInt(1, endDays);
            endStmt.setInt(2, Integer.parseInt(cust_id));
            endRs = endStmt.executeQuery();   
            
            int count = 0;
            int fundNum = -1;
            // Each start row becomes a new fund with an end balance of 0, which the end rows below
            // may then fill in.
            while ((rs != null) && rs.next()) {
                FundInfo fund_info = new FundInfo();
                fundNum =rs.getInt("FUNDNUMBER");
                fund_info.setId(fundNum);
                fund_info.setFundName(_getFundNameById(fundNum));
                fund_info.setStartBalance(rs.getInt("AVAILFUNDS"));
                fund_info.setEndBalance(0);
                fund_balance.addFund(fund_info);                
                count ++;
            }
            List<FundInfo> fInfo = null;
            int i = 0; 
            boolean fundAvail = false;
            // Merges end rows into the fund list by fund id, searching the list linearly. Example:
            // start rows {1: 500} and end rows {1: 300, 2: 100} give fund 1 going from 500 to 300
            // and a new fund 2 going from 0 to 100.
            while ((endRs != null) && endRs.next()) {
            	fundNum =endRs.getInt("FUNDNUMBER");
            	fInfo = fund_balance.getFunds();
            	for (i=0; i<fInfo.size();i++){
            		FundInfo fund = fInfo.get(i);
            		if(fund != null && fund.getId() == fundNum){
            			fundAvail = true;
            			break;
            		}            			
            	}
            	if (fundAvail){
            		// i still points at the matching fund, because the search loop broke on it.
            		// fundAvail is reset so the next end row starts clean.
            		fInfo.get(i).setEndBalance(endRs.getInt("AVAILFUNDS"));
            		fundAvail = false;
            	}else{
            		FundInfo fund_info = new FundInfo();
            		fund_info.setId(fundNum);
            		fund_info.setFundName(_getFundNameById(fundNum));
            		fund_info.setEndBalance(endRs.getInt("AVAILFUNDS"));
            		fund_info.setStartBalance(0);
            		fund_balance.addFund(fund_info);  
            		count ++;
            	}            		
            }
            
            // count covers rows from both queries, so this runs only when neither cutoff found any
            // post. The customer then gets every fund number it has in the allocation view, each
            // with zero start and end balances.
            if (count == 0) {
                LogWriter.logDebug( "SERVER: getCustomerFundBalance: Funds have zero balances");
                // list the customer's existing funds with zero balances
                String query = "select FUNDNUMBER from ENVISION.OLCO_STATEMENTMAXALLOC where CUST_ID = ? group by FUNDNUMBER";
                LogWriter.logDebug(query);
                // The start statement is closed and the variable reused for this query, so the
                // finally block closes the newest statement and result set.
                rs.close();
                stmt.close();
                stmt = conn.prepareStatement(query);
                stmt.setInt(1, Integer.parseInt(cust_id));
                rs = stmt.executeQuery(); 
                
                while ((rs != null) && rs.next()) {
                    FundInfo fund_info = new FundInfo();
                    fund_info.setCustomerId(Integer.parseInt(cust_id));
                    fund_info.setId(rs.getInt("FUNDNUMBER"));
                    fund_info.setFundName(_getFundNameById(fund_info.getId()));
                    fund_info.setStartBalance(0);
                    fund_info.setEndBalance(0);
                    fund_balance.addFund(fund_info);                
                    count ++;
                }
            }
        }
        catch (Exception e) {
            LogWriter.logError("Error getting fund balances: " + e);
        }
        finally {
            try {
                rs.close();
                stmt.close();
                endRs.close();
                endStmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
    }
    
    /**
     * Scans the cached fund names linearly and without regard to case. The first match wins. The
     * result is -1 when nothing matches or the name is null.
     */
    public int _getFundNumberByName(String name) {
        for (int i = 0; i < fundnames_table.size(); i++) {
            Integer key = fundnames_table.getKeyAt(i);
            String value = fundnames_table.getValueAt(i);
            if ( (name != null) && (key != null) && (value != null) && 
                 (name.equalsIgnoreCase(value)) ) {
                return key.intValue();
            }
        }
        return -1;
    }
    
    /**
     * Returns null for an id that is not in the cache. The int is autoboxed to match the Integer
     * keys.
     */
    public String _getFundNameById(int id) {
        return fundnames_table.get(id);
    }

    
    /**
     * Posts a web payment through the payment stored procedure and writes its results back onto
     * wp. Without a card number, the customer's default card is fetched first. With neither a card
     * nor a customer number, it throws before taking a connection.
     */
    public void processPayment(WebPayment wp) throws Exception {
        LogWriter.logDebug("SERVER: processPayment");
        
        if (wp.getCardNumber() == null) {
            if (wp.getCustNumber() == null) {
                throw new Exception("Sorry, default card number or customer number is not set.");
            }
            
            String defaultCardNumber = getDefaultCardNumberByCustNumber(wp.getCustNumber());
            wp.setCardNumber(defaultCardNumber);
        }
        
        // Padded the same way as the stored card numbers and written back, so wp holds the padded
        // form afterwards.
        String paddedCardNumber = Format.padStringOnLeft(wp.getCardNumber(), "0", 22);
        
        wp.setCardNumber(paddedCardNumber);
        
        
        // TODO -- change data types for wp.getAmount and wp.getActualDate
        String query =
            "{call ENVISION.DOWEBPAYMENT(?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?)}";
        
        Connection conn = null;
        CallableStatement statement = null;
        ResultSet set = null;
        
        try{
        	conn = poolmgr.getConnection();
        	statement = conn.prepareCall(query);
        	// Parameter positions: 1 card, 2 fund, 3 date, 4 amount, 5 transaction type, and 6 to
        	// 8 the credit card number, expiry and auth number. Positions 3 and 4 are both inputs
        	// and outputs. Positions 9 to 24 are outputs, and 25 and 26 carry the error code and
        	// its text.
        	int start = 1;
        	statement.setString(start++, wp.getCardNumber());  //1
        	statement.setInt(start++, wp.getFundNumber());
        	statement.setFloat(start++, wp.getActualDate());
        	statement.setInt(start++, wp.getAmount());
        	statement.setInt(start++, wp.getTransType());
        
        	statement.setString(start++, wp.getCcardNumber()); // 6
        	statement.setString(start++, wp.getCcardExp());
        	statement.setString(start++, wp.getAuthNumber());
        
        	statement.registerOutParameter(3, Types.FLOAT);
        	statement.registerOutParameter(4, Types.FLOAT);
        
        	// registerOutParameter
        	statement.registerOutParameter(9, Types.INTEGER);  
        	statement.registerOutParameter(10, Types.INTEGER);
        	statement.registerOutParameter(11, Types.INTEGER);
        	statement.registerOutParameter(12, Types.INTEGER);
        	statement.registerOutParameter(13, Types.INTEGER);
        	statement.registerOutParameter(14, Types.INTEGER);
        	statement.registerOutParameter(15, Types.INTEGER);
        	statement.registerOutParameter(16, Types.INTEGER);
        	statement.registerOutParameter(17, Types.INTEGER);
        	statement.registerOutParameter(18, Types.INTEGER);
        	statement.registerOutParameter(19, Types.INTEGER);
        	statement.registerOutParameter(20, Types.INTEGER);
        	statement.registerOutParameter(21, Types.VARCHAR);  
        	statement.registerOutParameter(22, Types.VARCHAR);
        	statement.registerOutParameter(23, Types.VARCHAR);
        	statement.registerOutParameter(24, Types.VARCHAR);
        	statement.registerOutParameter(25, Types.INTEGER);  //error
        	statement.registerOutParameter(26, Types.VARCHAR);  //error_descr
        
        	set = statement.executeQuery();
        
        	// check for any error
        	int error = statement.getInt(25);
        	String error_text = statement.getString(26);
        	wp.setError(error);
        	wp.setErrorText(error_text);
        	// The date returned in position 3 replaces wp's date whether or not the call
        	// succeeded.
        	wp.setActualDate(statement.getFloat(3));
        
        	// On success, position 10 is the transaction number and positions 11 to 20 hold five
        	// fund-number/amount pairs: i = 0 reads 11 and 12, and i = 4 reads 19 and 20.
        	// Positions 21 to 24 are display flags.
        	if (error == 0) {
        		wp.setTranNum(statement.getLong(10));  // trannum
        		start = 11;
        		wp.clearEnrichFundsLists();
        		for (int i=0; i < 5; i++) {
        			wp.addEnrichFundsNumber(statement.getInt(start++));  // fund number
        			wp.addEnrichFundsAmount(statement.getInt(start++));  // fund amount
        		}
        		wp.setIsBirthday(statement.getString(21));
        		wp.setShowBirthday(statement.getString(22));
        		wp.setShowLastName(statement.getString(23));
        		wp.setShowSVFunds(statement.getString(24));
        	} else {
        		// the account cannot take the payment; report it by fund name
        		wp.setError(error);
        		
        		// On failure the procedure's own text is only logged. wp gets a message built from
        		// the cached fund name, which reads "null" when the fund number is not in the
        		// cache.
        		String fundName=_getFundNameById(wp.getFundNumber());
        		StringBuilder errorText = new StringBuilder("Sorry, The account ");
        		errorText.append(fundName);
        		errorText.append(" is not able to take despoits at this time. Please contact card office. ");
        		
        		wp.setErrorText(errorText.toString());
        			
        		LogWriter.logError( "Error code**:" + error + ":" + error_text);
        	}
        }catch(SQLException e){
        	// SQL failures are printed and rethrown as a plain Exception carrying only the
        	// message. The finally block still releases the result set, statement and connection.
        	e.printStackTrace();
        	throw new Exception(e.getMessage());
        }finally{
        	if(null != set){ 
        		set.close();
        	}
        
        	if(null != statement){
        		statement.close();
        	}
        
        	if(null != poolmgr){
        		poolmgr.close(conn);
        	}
        }
    }

    /**
     * Posts a web purchase through the purchase stored procedure. It resolves and pads the card
     * number as processPayment does, but inside the try, so the finally block releases the
     * statement and connection even when no card can be found.
     */
    public void processPurchase(WebPurchase wp) 
            throws Exception {

        LogWriter.logDebug("SERVER: processPurchase");

        // TODO -- update datatypes
        String query =
            "{call ENVISION.DOWEBPURCHASE(?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?)}";
        Connection conn = poolmgr.getConnection();
        CallableStatement statement = null;
        ResultSet set = null;
        try {
            statement = conn.prepareCall(query);

            if (wp.getCardNumber() == null) {
                if (wp.getCustNumber() == null) {
                    throw new Exception("Sorry, default card number or customer number is not set.");
                }
            
                String defaultCardNumber = getDefaultCardNumberByCustNumber(wp.getCustNumber());
                wp.setCardNumber(defaultCardNumber);
            }
        
            String paddedCardNumber = Format.padStringOnLeft(wp.getCardNumber(), "0", 22);
        
            wp.setCardNumber(paddedCardNumber);

            // Positions: 1 card, 2 transaction type, 3 time (sent as 0, returned as the posted
            // time), 4 total (sent and returned), 5 transaction number, 6 to 9 display flags, 10
            // error code, 11 error text.
            statement.setString(1, wp.getCardNumber());
            statement.setInt(2, wp.getTransType());
            statement.setFloat(3, 0); // TIME
            statement.setInt(4, wp.getTotal()); // TOTAL

            statement.registerOutParameter(3, Types.FLOAT);
            statement.registerOutParameter(4, Types.INTEGER);
            statement.registerOutParameter(5, Types.INTEGER);
            statement.registerOutParameter(6, Types.VARCHAR);
            statement.registerOutParameter(7, Types.VARCHAR);
            statement.registerOutParameter(8, Types.VARCHAR);
            statement.registerOutParameter(9, Types.VARCHAR);
            statement.registerOutParameter(10, Types.INTEGER);
            statement.registerOutParameter(11, Types.VARCHAR); // error

            set = statement.executeQuery();

            // check for any error
            int error = statement.getInt(10);
            String error_text = statement.getString(11);
            wp.setError(error);
            wp.setErrorText(error_text);
            wp.setActualDate(statement.getFloat(3));
        
            // A nonzero code keeps the procedure's own error text on wp, unlike processPayment,
            // and skips reading the transaction number and the flags.
            if (error == 0) {
                wp.setTranNum(statement.getLong(5));
                wp.setIsBirthday(statement.getString(6));
                wp.setShowBirthday(statement.getString(7));
                wp.setShowLastName(statement.getString(8));
                wp.setShowSVFunds(statement.getString(9));
            }else {
                wp.setError(error);
                wp.setErrorText(error_text);
                LogWriter.logError("Error code**:" + error + ":" + error_text);
            }
            
		
        } finally {
            if (set != null) {
                set.close();
            }
            if (statement != null) {
                statement.close();
            }
            poolmgr.close(conn);
        }
    }
    
    //
    // update payment auth with the transaction number
    //
    public void updatePaymentAuth(WebPayment wp) 
            throws SQLException {
        // Records the card authorization number against a transaction that has already been
        // posted. Out parameters 3 and 4 are copied onto wp whatever their values.
        LogWriter.logDebug("SERVER: updatePaymentAuth");

        String query =
            "{call ENVISION.OLCO_UPDATESVCREDITCARDINFO(?, ?, ?, ?)}";
        Connection conn = poolmgr.getConnection();
        CallableStatement statement = conn.prepareCall(query);

        // The long transaction number is narrowed to int, so values above 2147483647 wrap around.
        statement.setInt(1, (int) wp.getTranNum());
        statement.setString(2, wp.getAuthNumber());
        statement.registerOutParameter(3, Types.INTEGER);
        statement.registerOutParameter(4, Types.VARCHAR); // error

        ResultSet set = statement.executeQuery();

        // check for any error
        int error = statement.getInt(3);
        String error_text = statement.getString(4);
        wp.setError(error);
        wp.setErrorText(error_text);

        set.close();
        statement.close();
        poolmgr.close(conn);
    }

    /**
     * Fills th with the records of one fund for one customer over a window of days. The identifier
     * is a customer number when the type is "CampusID" and a card number for any other type. An
     * unknown identifier throws. A customer with no fund rows gets no records, and addRecords is
     * not called.
     */
    public void getTransactionRecords(EnvisionTransactionHistory th) throws Exception {
        List<TransactionRecord> records = new ArrayList<TransactionRecord>();
        LogWriter.logDebug("SERVER: getTransactionHistory");
        
        if (th == null) {
            return;
        }
        
        String custNum = th.getUserIdentifier();
        
        String strCustId = null;
        if (th.getIdentifierType().equals("CampusID")) {
            strCustId = _getCustIdFromCustNum(custNum);
        } else {
            strCustId = _getCustIdFromCardNum(custNum);
        }
        
        LogWriter.logDebug("SERVER: getTransactionRecords : Identifier type :: " + th.getIdentifierType() +
                        ", Customer Id : " + strCustId);
        
        if (strCustId == null) {
            throw new Exception("Cannot find the cust_id from custnum" + custNum);
        }
        
        int start = th.getStartDay();
        int days =  th.getDays();
       
        LogWriter.logDebug("StartDay : " + start + ", TotalNumDays : " + days);
        
        AccountInfo accountInfo = new AccountInfo();
        int custId = Integer.parseInt(strCustId);
        accountInfo.setId(custId);
        // Only used to check that the customer has at least one fund row. The query below filters
        // by the requested fund alone.
        getCustomerFundsInfo(accountInfo);
        
        Vector<IFund> funds = accountInfo.getVectorFunds();
        if (funds.size() <=0 )
            return;
      
        // A getEndDays of -1 ends the window today; any other value ends it that many days back.
        // The window opens days + 1 days earlier, and both bounds are exclusive. Example: today
        // 40000, getEndDays 5 and days 30 give end_day 39995 and start_day 39964, so posts
        // strictly between those two values qualify.
        int start_day = 0;
        int end_day = 0;
        if (th.getEndDays() == -1) {
            end_day = getTodayDate();            
        } else {
            end_day = getTodayDate() - th.getEndDays();             
        }
        
        start_day = end_day - days - 1;
        
        LogWriter.logDebug("ENVSERV : getTransactionRecords 0 :: days : " + days + ", start_day : " + start_day + ", end_day : " + end_day);

        Connection conn = poolmgr.getConnection();
        PreparedStatement stmt = null;

        ResultSet rs = null;
        try {
            StringBuilder queryBuf = new StringBuilder("select * from ENVISION.OLCO_STATEMENTREPORT");
            queryBuf.append(" where CUST_ID = ?");
            queryBuf.append(" and POSTDATETIME > ?");
            queryBuf.append(" and POSTDATETIME < ?");
            queryBuf.append(" and FUNDNUMBER = ?");
            queryBuf.append(" order by POSTDATETIME");
            
            LogWriter.logDebug("ENVSERV : getTransactionRecords 1 :: " + queryBuf.toString());
            stmt = conn.prepareStatement(queryBuf.toString());
            
            stmt.setInt(1, Integer.parseInt(strCustId));
            stmt.setInt(2, start_day);
            stmt.setInt(3, end_day);
            // getAccountId must parse as an int because it is the FUNDNUMBER filter. A value that
            // does not parse is only logged, and th then receives an empty list.
            stmt.setInt(4, Integer.parseInt(th.getAccountId()));
            
            // Make the database query       
            rs = stmt.executeQuery();
            
            // Extract the transaction information
            while ((rs != null) && rs.next()) {            
                TransactionRecord tr = new TransactionRecord();
                
                tr.setTransAmount(rs.getInt("AMOUNT"));
                
                // The point-of-sale name comes from the cached POSPOA table. An id that is not in
                // the cache leaves the new POSPOA as constructed, and its name is used as it
                // stands.
                int pospoa = rs.getInt("POSPOA");
                POSPOA pp = new POSPOA();
                pp.setId(pospoa);
                getPOSPOA(pp);
                
                if (pp == null) {
                    LogWriter.logError("Null POSPOA");
                    continue;
                }
                
                tr.setTransLocation(pp.getName());
                tr.setTransDate(rs.getDouble("POSTDATETIME"));
                
                int fnumber = rs.getInt("FUNDNUMBER");
                // Fund and transaction-type names come from the caches and are null for ids that
                // were not loaded.
                tr.setTransFund(_getFundNameById(fnumber));

                int ttype = rs.getInt("TRANTYPE");
                tr.setTransType(_getTranTypeById(ttype));
                
                records.add(tr);
            }
        }
        catch (Exception e) {
            // A failure partway through is only logged. The records read before it are still added
            // to th below.
            LogWriter.logError("Error getting transaction history: " + e);
        }
        finally {
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
       
        th.addRecords(records);
    }

    /**
     * Returns today as a day count taken from the database clock: the Julian day of SYSDATE
     * (to_char format 'J'), plus 1, minus 2415019. This is the scale that the history and balance
     * queries compare POSTDATETIME against. A query failure is swallowed, and the result is then
     * 0.
     */
    public int getTodayDate() {
        Connection conn = poolmgr.getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        int days = 0; 
        try {
            String query = "select (to_char(SYSDATE, 'J') + 1 - 2415019) as DAYS from dual";
            stmt = conn.createStatement();
            stmt.execute(query);
            rs = stmt.getResultSet();
            // The query yields a single row, so days ends up holding that row's value.
            while ((rs != null) && rs.next()) {
                days = rs.getInt("DAYS");
            }
        }
        catch (Exception e) {
            
        }
        finally {
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
        return days;
    }
    
    /**
     * Copies the merchant, name and profit-center id from the cached entry with the same id onto
     * the caller's object. A cache that is not yet loaded, a null argument or an unknown id leaves
     * the object untouched.
     */
    public void getPOSPOA(POSPOA pospoa) {
        LogWriter.logDebug("SERVER: getPOSPOA");
        
        if ( (pospoa_table == null) || (pospoa == null) ) {
            return;
        }
        
        LogWriter.logDebug(" POSPOA id " + pospoa.getId());
        
        POSPOA pp = pospoa_table.get(pospoa.getId());
        
        if (pp == null) {
            LogWriter.logDebug( "POSPOA with id " + pospoa.getId() + " doesn't exist");
            return;
        }
        
        pospoa.setMerchant(pp.getMerchant());
        pospoa.setName(pp.getName());
        pospoa.setPcId(pp.getPcId());
    }

    /**
     * Returns the CUST_ID that owns the card as a decimal string, or null when no card matches or
     * the query fails. Only the first row is used; a second row logs a duplicate. Since -1 also
     * serves as the not-found value, a stored CUST_ID of -1 likewise yields null.
     */
    public String _getCustIdFromCardNum(String card_num) {
        
        // card numbers are stored left-padded with zeros to 22 chars
        String paddedCardId = Format.padStringOnLeft(card_num, "0", 22);
        
        LogWriter.logDebug("In _getCustIdFromCardNum :: card number : " + paddedCardId);
        
        String query = 
            "select a.CUST_ID from ENVISION.OLCO_CUSTOMERS a, ENVISION.OLCO_CARDS b where a.CUST_ID=b.CUST_ID and b.CARDNUM = ?";
        Connection conn = poolmgr.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int cust_id = -1;
        int count = 0;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, paddedCardId);
            rs = stmt.executeQuery();
            while ((rs != null) && rs.next()) {
                if (count != 0) {
                    LogWriter.logError( "Error: more then one customer have the same custnum" + paddedCardId);
                    break;
                }
                else {
                    cust_id = rs.getInt("CUST_ID");
                    count ++;
                }
            }
        }
        catch (Exception e) {
            LogWriter.logError( "Error getting cust_id by custnum:" + e);
        }
        finally {
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }

        if (cust_id == -1) {
            return null;
        }
        else {
            return Integer.valueOf(cust_id).toString();
        }
    }

    /**
     * Works like the card variant but is keyed on CUSTNUM with the same padding. Callers turn the
     * string back into a number with Integer.parseInt or Integer.valueOf.
     */
    public String _getCustIdFromCustNum(String cust_num) {
        
        String paddedCustId = Format.padStringOnLeft(cust_num, "0", 22);
        
        LogWriter.logDebug("In _getCustIdFromCustNum:" + paddedCustId);
        
        String query = 
            "select CUST_ID from ENVISION.OLCO_CUSTOMERS where CUSTNUM = ?";
        Connection conn = poolmgr.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int cust_id = -1;
        int count = 0;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, paddedCustId);
            rs = stmt.executeQuery();
            while ((rs != null) && rs.next()) {
                if (count != 0) {
                    LogWriter.logError( "Error: more then one customer have the same custnum" + paddedCustId);
                    break;
                }
                else {
                    cust_id = rs.getInt("CUST_ID");
                    count ++;
                }
            }
        }
        catch (Exception e) {
            LogWriter.logError( "Error getting cust_id by custnum:" + e);
        }
        finally {
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }

        if (cust_id == -1) {
            return null;
        }
        else {
            return Integer.valueOf(cust_id).toString();
        }
    }

    // 
    // Load POSPOA table into memory
    //
    public static void _loadPOSPOA() {
        // Reads only the id, profit-center id and name of each row. The new table is assigned to
        // the field before the query runs. If the query fails, the field holds only the rows read
        // before the error, possibly none.
        String query = "select * from ENVISION.OLCO_POSPOA";
 
        Connection conn = poolmgr.getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        pospoa_table = new OrderedHashtable<Integer,POSPOA>();
        try {
            stmt = conn.createStatement();
            stmt.execute(query);
            rs = stmt.getResultSet();
            while ((rs != null) && rs.next()) {
                POSPOA pp = new POSPOA();
                pp.setId(rs.getInt("POSPOA"));
                pp.setPcId(rs.getInt("PROFITCENTER_ID"));
                pp.setName(rs.getString("POSPOANAME"));
            
                pospoa_table.put(pp.getId(), pp);
            }
        }
        catch (Exception e) {
            LogWriter.logError("Error loading POSPOA: ", e);
        }
        finally {
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
        
        pospoa_table.logTable();
    }

    // 
    // Load FUNDNAMES table into memory
    //
    public static void _loadFundNames() {
        // Runs last in each reload cycle, after POSPOA and the transaction types.
        String query = "select * from ENVISION.OLCO_FUNDNAMES";

        Connection conn = poolmgr.getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        // The same holds for fund names: after a failed load, name and id lookups return null or
        // -1. The new table is filled before it replaces the old one, so readers never see it half
        // loaded.
        OrderedHashtable<Integer,String> table = new OrderedHashtable<Integer,String>();
        try {
            stmt = conn.createStatement();
            stmt.execute(query);
            rs = stmt.getResultSet();
            while ((rs != null) && rs.next()) {
                table.put(rs.getInt("FUNDNUMBER"), rs.getString("FUNDNAME"));
            }
        }
        catch (Exception e) {
            LogWriter.logError("Error loading FUNDNAMES: ", e);
        }
        finally {
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
        fundnames_table = table;
        fundnames_table.logTable();
    }

    // 
    // Load SVTRANTYPES table into memory
    //
    public static void _loadSVTranTypes() {
        // Like _loadPOSPOA, assigns a fresh table to the field before reading. After a failed
        // query the table holds only the rows read so far, and _getTranTypeById returns null for
        // the rest.
        String query = "select * from ENVISION.OLCO_SVTRANTYPES";

        Connection conn = poolmgr.getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        svtrantypes_table = new OrderedHashtable<Integer,String>();
        try {
            stmt = conn.createStatement();
            stmt.execute(query);
            rs = stmt.getResultSet();
            while ((rs != null) && rs.next()) {
                svtrantypes_table.put(rs.getInt("SVTRANTYPENUM"), rs.getString("SVTRANTYPENAME"));
            }
        }
        catch (Exception e) {
            LogWriter.logError("Error loading SVTRANTYPES: ", e);
        }
        finally {
            try {
                rs.close();
                stmt.close();
            }
            catch (Exception e) {
            }
            poolmgr.close(conn);
        }
        
        svtrantypes_table.logTable();
    }

    /**
     * Returns null for a type number that is not cached.
     */
    private String _getTranTypeById(int tt) {
        return svtrantypes_table.get(tt);
    }

    /**
     * Returns the CUSTNUM, as stored, of the customer who owns the card, or null when nothing
     * matches or the query fails. Unlike the CUST_ID lookups, it reads every row and keeps the
     * last one, with no duplicate warning.
     */
    public String getDefaultCustNumberByCardNumber(String card_no) {
     String query = 
            "select a.CUSTNUM from ENVISION.OLCO_CUSTOMERS a, ENVISION.OLCO_CARDS b where a.CUST_ID=b.CUST_ID and b.CARDNUM = ?";
     Connection conn = poolmgr.getConnection();
     PreparedStatement stmt = null;
     ResultSet rs = null;
     String result = null;
     try {
             stmt = conn.prepareStatement(query);
             stmt.setString(1, Format.padStringOnLeft(card_no, "0", 22));
             rs = stmt.executeQuery();
             while ((rs != null) && rs.next()) {
                 result = rs.getString("CUSTNUM");
             }
     }
     catch (Exception e) {
             LogWriter.logError( "Error getting default student id from card_no:" + e);
             // Returning from the catch still runs the finally block, so the connection goes back
             // to the pool before null is returned.
             return result;
     } finally {
             try {
                     rs.close();
                     stmt.close();
                     }
     catch (Exception e) {
            }
             poolmgr.close(conn);
     }
     return result;
 }



 /**
  * Returns the customer's DEFAULTCARDNUM, or null when nothing matches or the query errors. With
  * several rows the last one wins. processPayment and processPurchase call it when wp has no card
  * number and pad the result afterwards.
  */
 public String getDefaultCardNumberByCustNumber(String cust_id) {
    
	 // custnumbers are stored left-padded with zeros to 22 chars
     String paddedCustId = Format.padStringOnLeft(cust_id, "0", 22);
    
     LogWriter.logDebug("In getDefaultCardNumberByCustNumber: " + paddedCustId);
        
     String query = 
         "select DEFAULTCARDNUM from ENVISION.OLCO_CUSTOMERS where CUSTNUM = ?";
     Connection conn = poolmgr.getConnection();
     PreparedStatement stmt = null;
     ResultSet rs = null;
     String result = null;
     try {
         stmt = conn.prepareStatement(query);
         stmt.setString(1, paddedCustId);
         rs = stmt.executeQuery();
         while ((rs != null) && rs.next()) {
             result = rs.getString("DEFAULTCARDNUM");
         }
     }
     catch (Exception e) {
         LogWriter.logError( "Error getting default card number from cust_id:" + e);
         // As in the card variant, the finally block still runs after this return, so the
         // connection is handed back.
         return result;
     } finally {
         try {
             rs.close();
             stmt.close();
        }
         catch (Exception e) {
        }
         poolmgr.close(conn);
     }
     return result;
 }

}
