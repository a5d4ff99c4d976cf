/*
 * Keeps process-wide caches of user groups, primary roles, admin roles and a per-user string of
 * group ids, and answers lookups from them. The static block fills these caches when the class
 * loads, and update refills them. Because the tables are static, every instance from getInstance
 * sees the same data. updateUserGroups rewrites one user's membership rows in a single transaction
 * and then rebuilds the per-user strings. Vendor and fulfillment-center lists are queried directly
 * and are not cached.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.ecomm.FulfillmentCenter;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.user.AdminRole;
import com.melnofen.webcas.user.PrimaryRole;
import com.melnofen.webcas.user.UserGroup;
import com.melnofen.webcas.user.UserGroupMembership;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.JDOUtil;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.OQLQuery;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.QueryResults;

public class UserGroupManagerServerImpl extends GeneralServerImpl implements
		UserGroupManagerServer {
	private static final long serialVersionUID = -2753396042642732628L;

	private static final String LOAD_STRING = "SELECT c from com.melnofen.webcas.user.UserGroup c";

	/**
	 * Maps a user id to that user's group ids joined by commas, such as "3,5". loadUserGroupInfo
	 * replaces it as a whole.
	 */
	private static OrderedHashtable<Integer, String> _userGroupInfo = new OrderedHashtable<Integer, String>();

	private static OrderedHashtable<Integer, UserGroup> _groupTable = new OrderedHashtable<Integer, UserGroup>();

	private static OrderedHashtable<Integer, PrimaryRole> _pRoleTable = new OrderedHashtable<Integer, PrimaryRole>();

	private static OrderedHashtable<Integer, AdminRole> _aRoleTable = new OrderedHashtable<Integer, AdminRole>();

	static {
		try {
			// The instance is only a handle, since update writes the static tables, so they are
			// filled once per class load. Exceptions are dropped here, and update logs its own.
			UserGroupManagerServerImpl mgr = UserGroupManagerServerImpl.getInstance();
			mgr.update();
        } catch(Exception e) {}
	}

	/**
	 * Loads the group, primary-role and admin-role tables first, then the per-user group strings. If loadCache
	 * throws, loadUserGroupInfo is skipped and the error is only logged.
	 */
	public void update() {
		try {
			loadCache();
			loadUserGroupInfo();
		} catch (Exception e) {
			LogWriter.logError("Error loading the user group table :", e);
		}
	}


	/**
	 * Each call makes a new object, and all state lives in the static tables, so instances are
	 * interchangeable.
	 */
	public static UserGroupManagerServerImpl getInstance() {
		return new UserGroupManagerServerImpl();
	}


	public String getUserGroupInfo(Integer user_id) {
		// -1 is treated as no user and gives null, as does a user with no membership rows. user_id
		// itself must not be null, because intValue would throw.
		if (user_id.intValue() == -1 || _userGroupInfo == null) {
			return null;
		}
		return _userGroupInfo.get(user_id);
	}

	/**
	 * Rebuilds the whole user-to-groups map from every membership row. Memberships (7,3) and (7,5)
	 * give 7 -> "3,5", in row order. The new table replaces the old one only once it is built, so
	 * the old one stays if the query fails.
	 */
	public void loadUserGroupInfo() throws PersistenceException {
		Date start = new Date();
		String oqlstr = "SELECT c from com.melnofen.webcas.user.UserGroupMembership c";
		OrderedHashtable<Integer, String> userGroupInfo = new OrderedHashtable<Integer, String>();
		OrderedHashtable<Integer, UserGroupMembership> oht = getDataTable(
				oqlstr, null);
		// A null result leaves the previous table in place.
		if (oht == null) {
			return;
		}
		for (int i = 0; i < oht.size(); i++) {
			StringBuilder sb = new StringBuilder();
			UserGroupMembership t = oht.getValueAt(i);
			// The first row for a user stores the bare group id. Later rows append "," and the id
			// to the stored string.
			if (!userGroupInfo.containsKey
					(t.getBTSUserId())) {
				userGroupInfo.put(t.getBTSUserId(), t
						.getGroupId().toString());
			} else {
				sb.append(userGroupInfo.get
						(t.getBTSUserId()));
				sb.append(",");
				sb.append(t.getGroupId());
				userGroupInfo.put(t.getBTSUserId(), sb.toString());
			}
		}
		_userGroupInfo = userGroupInfo;

		LogWriter.logPerf("Time to load the user's group info", start);
	}

	public OrderedHashtable<Integer, UserGroup> getUserGroupTable() {
		return _groupTable;
	}

	public OrderedHashtable<Integer, PrimaryRole> getUserRoleTable() {
		return _pRoleTable;
	}

	public OrderedHashtable<Integer, AdminRole> getAdminRoleTable() {
		return _aRoleTable;
	}

    public Integer getLayoutManagerBTSUserType() {
        // Scans in table order and returns the id of the first admin role named exactly "Layout
        // Manager", matched case-sensitively, or null if none matches.
        for(int i = 0 ; i < _aRoleTable.size(); i++) {
            AdminRole ar = _aRoleTable.getValueAt(i);
            if(ar != null && "Layout Manager".equals(ar.getName())) {
                return ar.getId();
            }
        }
        return null;
    }

	public UserGroup getGroupById(Integer id) {
		return _groupTable.getValue(id);
	}

	public PrimaryRole getPrimaryRoleById(Integer id) {
		return _pRoleTable.getValue(id);
	}

	public PrimaryRole getPrimaryRoleByName(String n) {
		if (_pRoleTable == null) {
			return null;
		}
		for (int i = 0; i < _pRoleTable.size(); i++) {
			PrimaryRole pr = _pRoleTable.getValueAt(i);
			// The match ignores case, so "admin" finds a role named "Admin". The first match in
			// table order wins, and n must be non-null once the table has entries.
			if (pr != null && n.equalsIgnoreCase(pr.getName())) {
				return pr;
			}
		}
		return null;
	}

	public Enumeration<Integer> getPrimaryRoles() {
		return _pRoleTable.keys();
	}

	/**
	 * Reloads the group, primary-role and admin-role tables. The logged time covers the three
	 * queries.
	 */
	protected void loadCache() throws PersistenceException {
		Date start = new Date();

		String groupQuery = "SELECT c from com.melnofen.webcas.user.UserGroup c";
		String primaryRoleQuery = "SELECT c from com.melnofen.webcas.user.PrimaryRole c";
		String adminRoleQuery = "SELECT c from com.melnofen.webcas.user.AdminRole c";

		// Each table is reassigned as soon as its own query returns. If a later query throws, the
		// earlier tables are already replaced and the later ones keep their old contents.
		_groupTable = getDataTable(groupQuery, null);

		_pRoleTable = getDataTable(primaryRoleQuery, null);

		_aRoleTable = getDataTable(adminRoleQuery, null);


		LogWriter.logPerf("** Time loading " + groupQuery
				+ " :", start);
	}


	public void addNewObject(UserGroup o) throws Exception {
		// Presence of the id in the cached group table decides the route, so a known id is updated
		// and an unknown one inserted. updateObject makes the opposite check, so while the table
		// is unchanged each call reaches exactly one of addNewEntry or updateEntry.
		if (isValidObject(o.getId())) {
			updateObject(o);
			return;
		}
		addNewEntry(o);
	}


	public void updateObject(UserGroup o) throws Exception {
		if (!isValidObject(o.getId())) {
			addNewObject(o);
			return;
		}
		updateEntry(o);
	}

	public void updateUserGroups(Integer uid, String groups) {
		// Persistence errors are only logged, so callers cannot tell the update failed. A
		// NumberFormatException from a non-numeric group id is not caught here and reaches the
		// caller.
		try {
            updateUserGroupInfo(uid, groups);
        } catch (PersistenceException e) {
            LogWriter.logError("Error UserGroupManagerServerImpl.updateUserGroups ", e);
        }
	}

	/**
	 * Makes the user's membership rows match the comma-separated group list. With rows 3 and 5 and
	 * groups "5,8", row 3 is removed, 5 is kept and 8 is created. Repeated ids collapse in the
	 * set, and a non-numeric id fails in Integer.valueOf, which rolls the whole update back.
	 */
	private void updateUserGroupInfo(Integer uid, String groups)
			throws PersistenceException {
		Database db = null;
		OQLQuery oql = null;
		QueryResults results = null;
		Date start = new Date();
		boolean done = false;
		try {
			db = JDOUtil.getDefaultDB();
			db.begin();
			// add new usergroupinfo for this user
			Enumeration<String> grps_enum = Converter.split(groups, ",");
			HashSet<String> hs = new HashSet<String>();
			// The null check covers split returning no enumeration. The set then stays empty, so
			// every existing membership row for the user is removed.
			while (grps_enum != null && grps_enum.hasMoreElements()) {
				hs.add(grps_enum.nextElement());
			}
			oql = db
					.getOQLQuery("SELECT c from com.melnofen.webcas.user.UserGroupMembership c where userId=$1");
			oql.bind(uid);
			results = oql.execute();
			while (results.hasMore()) {
				UserGroupMembership t = (UserGroupMembership) results.next();
				// Matching rows are taken out of the set, so after the loop it holds only the
				// groups that still need new rows.
				if (hs.contains(t.getGroupId().toString())) {
					hs.remove(t.getGroupId().toString());
					continue;
				} else {
					db.remove(t);
				}
			}
			Iterator<String> it = hs.iterator();
			while (it.hasNext()) {
				String tmp = it.next();
				UserGroupMembership new_ugm = new UserGroupMembership(uid,
						Integer.valueOf(tmp));
				LogWriter.logDebug(getClass(), "groupmembership " + uid + ":"
						+ tmp);
				db.create(new_ugm);
			}
			// Set only after every remove and create has succeeded. The finally block commits on
			// this flag and otherwise rolls back an active transaction.
			done = true;
		} finally {
			// Results and query are closed before the commit or rollback, and the database is
			// closed last in both cases.
			if (null != results) {
				results.close();
			}
			if (null != oql) {
				oql.close();
			}
			if (null != db) {
				if (done) {
					db.commit();
				} else if (db.isActive()) {
					db.rollback();
				}
				db.close();
			}
		}
		// Reached only when the transaction did not throw, so the cache is rebuilt from committed
		// rows. It reloads every user, not just uid.
		loadUserGroupInfo();

		LogWriter.logPerf(
				"Time to update a user's group info and reload the groupTable",
				start);
	}

	public boolean isValidObject(Integer id) {
		return _groupTable.containsKey(id);
	}

	public UserGroup getObjectById(Integer id) {
		if (!_groupTable.containsKey(id)) {
			return null;
		}

		return _groupTable.get(id);

	}

	public OrderedHashtable<Integer, Vendor> getVendorListByUserId(
			Integer btsid) {
		// Only vendors with status 1 that belong to this user are returned.
		String osqlstr = "SELECT c from com.melnofen.webcas.ecomm.Vendor c "
				+ "where c.userPk=$1 and c.status=1";
		List<Object> params = new Vector<Object>();
		params.add(btsid);

		OrderedHashtable<Integer, Vendor> result = null;
		try {
			result = getDataTable(osqlstr, params);
		} catch (Exception e) {
			LogWriter.logError("Error getting the vendor list with user id "
					+ btsid + ":", e);
		}
		// Null when the query throws, after the error is logged.
		return result;
	}


	public OrderedHashtable<Integer, FulfillmentCenter> getFfcenterListByUserName(
			String user_name, Integer domain_id) {
		// Matches the user name against contactUid and excludes deleted centers and centers of
		// other domains.
		String osqlstr = "SELECT c from com.melnofen.webcas.ecomm.FulfillmentCenter c "
				+ "where c.contactUid=$1 and c.isDeleted=0 and c.domain=$2";
		List<Object> params = new Vector<Object>();
		params.add(user_name);
		params.add(domain_id);

		OrderedHashtable<Integer, FulfillmentCenter> result = null;
		try {
			result = getDataTable(osqlstr, params);
		} catch (Exception e) {
			LogWriter.logError("Error getting the vendor list with user name "
					+ user_name + ":", e);
		}
		// Null on a failed query, after the error is logged.
		return result;
	}

}
