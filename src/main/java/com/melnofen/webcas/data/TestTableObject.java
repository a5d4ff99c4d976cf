package com.melnofen.webcas.data;

import com.melnofen.webcas.user.BTSUser;
import com.melnofen.webcas.util.LogWriter;

import java.util.Date;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.JDO;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.Query;
import org.exolab.castor.jdo.QueryResults;

/**
 * Loads every BTSUser in one transaction, logs each admin role, then logs how long that took.
 */
public class TestTableObject
{

	public void loadTable() throws PersistenceException
	{
		// Setting the database property
		JDO jdo = new JDO();
		jdo.setDatabaseName("webcasdb");
		jdo.setConfiguration("database.xml");
		// Query all the users and time the transaction
		Database db = jdo.getDatabase();
		QueryResults results = null;
		Date now = null;
		try
		{
			db.begin();
			Query oql = db.getOQLQuery("select c from com.melnofen.webcas.user.BTSUser c");
			results = oql.execute();

			// Timing starts after the query has run, so the logged milliseconds cover iteration,
			// commit and close only.
			now = new Date();
			while (results.hasMore())
			{
				BTSUser t = (BTSUser) results.next();
				LogWriter.logInfo("BTSUser" + t.getAdminRole());
			}
			db.commit();
		}
		finally
		{
			// A failure above leaves the transaction open: it is rolled back before the close.
			if (results != null) results.close();
			if (db.isActive()) db.rollback();
			db.close();
		}
		LogWriter.logInfo("** Time for the trasaction :" + ((new Date()).getTime() - now.getTime()));
	}
}
