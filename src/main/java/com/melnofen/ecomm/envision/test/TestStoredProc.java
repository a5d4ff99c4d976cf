/*
 * Manual checks against the database pool named envisionpool. main loads the OLCO_CUSTOMERS table
 * and logs how many entries came back. testConnectionPool, which main does not call, logs the
 * descript column of every aprolog row. Both methods follow the same pattern: take a pooled
 * connection, run a plain Statement, then in finally close the result set and statement before
 * returning the connection with poolmgr.close, ignoring close errors.
 */
package com.melnofen.ecomm.envision.test;

import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.util.DbConnectionManager;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class TestStoredProc {
    public static void main(String[] args) {

    
    TestStoredProc test_proc = new TestStoredProc();
    String id = "0000000000000000000518";
    AccountInfo account = new AccountInfo();
    account.setCustNumber(id);

    try
    {
      // getCustomerTable catches its own errors and returns whatever rows it read, so a failed
      // query shows up here as a small or zero count, not as an exception.
      OrderedHashtable<Integer, CardCustomer> oht = test_proc.getCustomerTable();
      LogWriter.logDebug("Number of customers " + oht.size());

        
    }
    catch (Exception e)
    {
      LogWriter.logError("Error getting date:" + e);
    }   

    }
    
    // Gets a connection from the pool and logs every row of a simple query.
    public static void testConnectionPool()
    {
      // A new manager is built on each call from the pool name; the connection it hands out goes
      // back through poolmgr.close in finally, even when the query fails.
      DbConnectionManager poolmgr = new DbConnectionManager("envisionpool");
      Connection conn = poolmgr.getConnection();
      Statement stmt = null;
      ResultSet rset = null;
      try
      {
        stmt = conn.createStatement();
        rset = stmt.executeQuery("select descript from  aprolog");
        while(rset.next())
        {
            LogWriter.logDebug(rset.getString(1));
        }      
      }
      catch (Exception e)
      {
        LogWriter.logError("Error getting data from db " + e);
      }
      finally
      {
          // The result set is closed before its statement; an error while closing either one is
          // swallowed, so the connection below is still returned to the pool.
          try {
              if (rset != null)
                  rset.close();
              if (stmt != null)
                  stmt.close();
          } catch (Exception ex)
          {}
          poolmgr.close(conn);
      }
        
    }
    
    /***
     * Reads all rows of the OLCO_CUSTOMERS table.
     * @return the customers keyed by customer id
     */
    public OrderedHashtable<Integer, CardCustomer> getCustomerTable()
    {
        String query =
                "select CUST_ID, CUSTNUM, FIRSTNAME, LASTNAME, FULLNAME from OLCO_CUSTOMERS";
        DbConnectionManager poolmgr = new DbConnectionManager("envisionpool");
        Connection conn = poolmgr.getConnection();
        Statement stmt = null;
        // Created before the try, so the caller gets an empty table rather than null when the
        // query fails.
        OrderedHashtable<Integer, CardCustomer> customers =
            new OrderedHashtable<Integer, CardCustomer>();
        ResultSet rs = null;
        try
        {
          stmt = conn.createStatement();
          stmt.execute(query);
          rs = stmt.getResultSet();
          // rs is checked for null because getResultSet gives null when the statement yields no
          // result set. Each row becomes one CardCustomer built from the five selected columns.
          while (rs != null && rs.next())
          {
              CardCustomer cc = new CardCustomer();
              cc.setId(rs.getInt("CUST_ID"));
              cc.setCustNumber(rs.getString("CUSTNUM"));
              cc.setFirstName(rs.getString("FIRSTNAME"));
              cc.setLastName(rs.getString("LASTNAME"));
              cc.setFullName(rs.getString("FULLNAME"));
              // Entries are keyed by the CUST_ID integer read above.
              customers.put(cc.getId(), cc);
              LogWriter.logDebug
                    (" one record with id:" + cc.getId());              
              
          } 
          
        }
        catch (Exception e)
        {
          // Rows read before the failure stay in the table and are still returned.
          LogWriter.logError("Error getting customer table:" + e);
        }
        finally
        {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            } catch (Exception ex)
            {}
            poolmgr.close(conn);
        }
        
        // Returned after the finally block has run, so the connection is already back in the pool
        // when the caller uses the data.
        return customers;
    }
}
