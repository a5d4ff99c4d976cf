/*
 * Gives subclasses Castor JDO helpers for reading and writing entities. Each method takes its own
 * Database from JDOUtil and begins a transaction. It then runs one OQL query or one create, remove
 * or update, and commits and closes in its finally block, so no database or transaction is kept
 * between calls. The query helpers first count the $ placeholders in the OQL text. When that count
 * does not match what the caller supplies, they return null without opening the database.
 */
package com.melnofen.webcas.server;

import blackboard.platform.log.LogServiceFactory;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.JDOUtil;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.Query;
import org.exolab.castor.jdo.QueryResults;

public class GeneralServerImpl implements Serializable {

	private static final long serialVersionUID = -1471806767940745236L;

	

	/**
	 * Runs the query on the default database.
	 */
	protected <T extends BasicEntity> OrderedHashtable getDataTable(String osqlstr,
			List<Object> params) throws PersistenceException {
		return getDataTable(null,osqlstr,params);
	}	
	
		@SuppressWarnings("unchecked")
	protected <T extends BasicEntity> OrderedHashtable getDataTable(String dbname,String osqlstr,
			List<Object> params) throws PersistenceException {
		
		StringTokenizer st = new StringTokenizer(osqlstr, "$");
		// Splitting on $ yields one more token than there are placeholders: "SELECT e FROM E e
		// WHERE e.a = $1 AND e.b = $2" gives three tokens, so np is 2. A $ at the very end yields
		// no extra token and is not counted.
		int np = st.countTokens() - 1;
		// A null params list passes only when there are no placeholders; otherwise its size must
		// equal np.
		if (params == null && np != 0 || (params != null && np != params.size())) {
			LogWriter.logError("Error getting data table: params does not match $");
			return null;
		}
		
		Database db = null;
		Query oql = null;
		QueryResults results = null;
		// Results are keyed by entity id; rows that are null or have a null id are left out.
		OrderedHashtable<Integer, T> table = new OrderedHashtable<Integer, T>();
		try {
			if ( dbname == null ) db = JDOUtil.getDefaultDB();
			else db = JDOUtil.getDBByName(dbname);
			db.begin();

			oql = db.getOQLQuery(osqlstr);

			// Values bind in list order, one per placeholder.
			for (int i = 0; i < np; i++) {
				oql.bind(params.get(i));
			}
			// Execution errors are logged and thrown, like failures opening the database or
			// parsing the query.
			try {
				results = oql.execute();
				while (results != null && results.hasMore()) {
					T t = (T) results.next();
					// this check is probably overkill
					if (t != null && t.getId() != null) {
						table.put(t.getId(), t);
					}
				}
			} catch (Exception e) {
				LogServiceFactory.getInstance().logError("Error executing query", e);
				// Rethrown after logging; the finally block still closes the results and the
				// database.
				throw e;
			}
		} finally {
			if (null != results) {
				results.close();
			}

			// The commit runs on success and on error alike, before close.
			if (null != db) {
				db.commit();
				db.close();
			}
		}
		return table;
	}

	@SuppressWarnings("unchecked")
	protected <T extends BasicEntity> T getDataById(String osqlstr, Integer id) throws PersistenceException {
		StringTokenizer st = new StringTokenizer(osqlstr, "$");
		int np = st.countTokens() - 1;
		// Exactly one placeholder is required, for the id.
		if (np != 1) {
			LogWriter.logError("Error getting data table: id is required");
			return null;
		}
		
		Database db = null;
		Query oql = null;
		QueryResults results = null;
		Date start = new Date();
		T t = null;
		try {
			db = JDOUtil.getDefaultDB();
			db.begin();

			oql = db.getOQLQuery(osqlstr);
			oql.bind(id);
			results = oql.execute();

			// Only the first row is returned; t stays null when the query matches nothing.
			if (results != null && results.hasMore()) {
				t = (T) results.next();
			}
			// Timed from before the database opens; logged only when the query succeeded.
			LogWriter.logPerf("** Load data by id ",start);
		} finally {
			if (null != results) {
				results.close();
			}

			if (null != db) {
				db.commit();
				db.close();
			}
		}
		return t;
	}
	
	
	
	@SuppressWarnings("unchecked")
	protected <T extends BasicEntity> T getDataByName(String osqlstr, String name) throws PersistenceException {
		StringTokenizer st = new StringTokenizer(osqlstr, "$");
		int np = st.countTokens() - 1;
		if (np != 1) {
			LogWriter.logError("Error getting data : name  is required");
			return null;
		}
		
		Database db = null;
		Query oql = null;
		QueryResults results = null;
		T t = null;
		try {
			db = JDOUtil.getDefaultDB();
			db.begin();

			oql = db.getOQLQuery(osqlstr);
			oql.bind(name);
			results = oql.execute();

			if (results.hasMore()) {
				t = (T) results.next();
			}
		} finally {
			if (null != results) {
				results.close();
			}

			if (null != db) {
				db.commit();
				db.close();
			}
		}
		return t;
	}
	
	
	/**
	 * Returns the object it was given once create and commit succeed; on failure the exception
	 * propagates with no commit, and the database is still closed.
	 */
	protected BasicEntity addNewEntry(BasicEntity be) throws PersistenceException {
		LogWriter.logDebug("** add a new Entry ** " + be.getClass().getName());
		Database db = null;
		try {
			db = JDOUtil.getDefaultDB();
			db.begin();
			db.create(be);
			db.commit();
		} finally {
			if (null != db) {
				db.close();
			}
		}
		return be;
	}

	protected void removeEntry(BasicEntity be) throws PersistenceException {
		LogWriter.logDebug("** remove an entry ** " + be.getClass().getName());
		Database db = null;
		try {
			db = JDOUtil.getDefaultDB();
			db.begin();
			// note this is to reload the be so it is registered as 
			// persistent in the JDO cache
			BasicEntity tmp_be = (BasicEntity)db.load(be.getClass(),be.getId());
			if ( tmp_be != null ) {
				db.remove(tmp_be);
			}
			db.commit();
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}
	/**
	 * Same as removeEntry(BasicEntity) but needs only the class and id, not an entity instance;
	 * nothing is removed when load yields null.
	 */
	protected void removeEntry(Class<?> c,Integer be_id) throws PersistenceException {
		LogWriter.logDebug("** remove an entry ** " + be_id);
		Database db = null;
		try {
			db = JDOUtil.getDefaultDB();
			db.begin();
			// note this is to reload the be so it is registered as 
			// persistent in the JDO cache
			BasicEntity tmp_be = (BasicEntity)db.load(c,be_id);
			if ( tmp_be != null ) {
				db.remove(tmp_be);
			}
			db.commit();
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * A null entity returns without opening the database.
	 */
	protected void updateEntry(BasicEntity be) throws PersistenceException {
		if (be == null) {
			return;
		}

		LogWriter.logDebug(" ** update an entry " + be.getId() );
		Database db = null;
		try {
			db = JDOUtil.getDefaultDB();
			db.begin();
			LogWriter.logDebug(" id " + be.getId());
			db.update(be);
			db.commit();
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

}
