/*
 * Serves admin user, domain and registry data over RMI by building OQL queries and passing them to
 * the inherited getDataTable, addNewEntry, updateEntry and removeEntry helpers. Nothing is cached
 * here, so each call queries afresh. User lookups turn query failures into RemoteException, while
 * the domain and registry methods mostly log the error and return null. addDomain and
 * addRegistryEntry first look up an existing record and return it instead of creating a duplicate.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.Domain;
import com.melnofen.webcas.Registry;
import com.melnofen.webcas.user.BTSUser;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import org.exolab.castor.jdo.PersistenceException;

public class UserManagerServerImpl extends GeneralServerImpl implements
		UserManagerServer {
	private static final long serialVersionUID = 2850912711781291797L;

	public void update() {
		try {
			// The returned table is not kept, and any exception is ignored.
			getAllAdminBTSUserTable();
		} catch (Exception e) {
		}

	}

	public static UserManagerServerImpl getInstance() {
		return new UserManagerServerImpl();
	}

	public BTSUser getAdminBTSUser(Integer id, Integer domain)
			throws RemoteException {
		return doGetAdminBTSUser(id, domain);
	}

	private BTSUser doGetAdminBTSUser(Integer id, Integer domain)
			throws RemoteException {
		// Matches on baseUser, while getAdminBTSUserById matches on id, and these are different
		// fields.
		String sqlstr = "select c from com.melnofen.webcas.user.BTSUser c where "
				+ "baseUser = $1 and domain = $2";
		List<Object> params = new Vector<Object>();
		params.add(id);
		params.add(domain);

		OrderedHashtable<Integer, BTSUser> oht = null;

		try {
			oht = getDataTable(null, sqlstr, params);
		} catch (Exception e) {
			LogWriter.logError("Error getting the user table ", e);
			throw new RemoteException("Error getting the user table: " + e);
		}

		// When several rows match, the first in table order is returned, and null when none match.
		if (oht == null || oht.size() < 1) {
			return null;
		}
		return oht.getValueAt(0);
	}

	private BTSUser getAdminBTSUserById(Integer id, Integer domain)
			throws RemoteException {
		String sqlstr = "select c from com.melnofen.webcas.user.BTSUser c where "
				+ "id = $1 and domain = $2";
		List<Object> params = new Vector<Object>();
		params.add(id);
		params.add(domain);

		OrderedHashtable<Integer, BTSUser> oht = null;

		try {
			oht = getDataTable(null, sqlstr, params);
		} catch (Exception e) {
			LogWriter.logError("Error getting the user table ", e);
			throw new RemoteException("Error getting the user table: " + e);
		}

		if (oht == null || oht.size() < 1) {
			return null;
		}
		return oht.getValueAt(0);
	}
	
	public OrderedHashtable<Integer, BTSUser> getCertainAdminTable(Integer domain, Integer role) throws RemoteException {
		String sqlstr = "select c from com.melnofen.webcas.user.BTSUser c where domain = $1 and adminRole=$2";
		List<Object> params = new Vector<Object>();
		params.add(domain);
		params.add(role);
		OrderedHashtable<Integer, BTSUser> oht = null;
		
		try{
			oht = getDataTable(null, sqlstr, params);
		} catch (Exception e) {
			LogWriter.logError("Error getting the user table ", e);
			throw new RemoteException("Error getting the certain admin table: " + e);
		}
		// Returned as is, without the empty check that the single-user lookups make.
		return oht;
	}

	public OrderedHashtable<Integer, BTSUser> getAdminBTSUserTable(Integer domain)
			throws RemoteException {
		String sqlstr = "select c from com.melnofen.webcas.user.BTSUser c where domain = $1";
		List<Object> params = new Vector<Object>();
		params.add(domain);
		OrderedHashtable<Integer, BTSUser> oht = null;

		try {
			oht = getDataTable(null, sqlstr, params);
		} catch (Exception e) {
			LogWriter.logError("Error getting the user table ", e);
			throw new RemoteException("Error getting the user table: " + e);
		}

		return oht;

	}

	public OrderedHashtable<Integer, BTSUser> getAllAdminBTSUserTable()
			throws RemoteException {
		// Has no filter, so it returns users of every domain.
		String sqlstr = "select c from com.melnofen.webcas.user.BTSUser c";

		OrderedHashtable<Integer, BTSUser> oht = null;

		try {
			oht = getDataTable(null, sqlstr, null);
		} catch (Exception e) {
			LogWriter.logError("Error getting the user table ", e);
			throw new RemoteException("Error getting the user table: " + e);
		}

		return oht;

	}

	public void updateBTSUser(BTSUser o) throws Exception {
		// Only users with an admin role of 1 or more are saved. Anything else, including null, is
		// logged and dropped without an exception.
		if (o == null || o.getAdminRole() == null || o.getAdminRole() < 1) {
			LogWriter.logError("BTSUser is not an admin, cann't save it");
		} else {
			updateEntry(o);
		}
	}

	public void addNewBTSUser(BTSUser o) throws Exception {
		if (o == null || o.getAdminRole() == null || o.getAdminRole() < 1) {
			LogWriter.logError("BTSUser is not an admin, cann't save it");
		} else {
			addNewEntry(o);
		}
	}

	public void removeBTSUser(Integer id, Integer domain) {
		try {
			// Looks the user up by the id field, not baseUser, and only within the given domain. A
			// missing user is a silent no-op, and any failure is only logged.
			BTSUser user = getAdminBTSUserById(id, domain);
			if (user == null) {
				return;
			}
			removeEntry(user);
		} catch (Exception e) {
			LogWriter.logError("Error removing a user ", e);
		}
	}

	/** Domain stuff **/

	/**
	 * Add a new domain.
	 */
	public Domain addDomain(String hostname, String bbuid) throws RemoteException {
		Domain d = getDomain(hostname, bbuid);
		if (d != null) {
			LogWriter.logInfo("Domain " + d.getId() + " already exists.");
			return d;
		}
		d = new Domain();
		d.setViWebName(hostname);
		d.setViBbUID(bbuid);
		// New domains start with system type "OPTIM", which setSystemType can change later.
		d.setSysType(new String("OPTIM"));
		try {
			return (Domain) addNewEntry(d);
		} catch (Exception e) {
			LogWriter.logError("Error creating new domain object ", e);
		}
		// Null here means creation failed, and the error has already been logged.
		return null;
	}

	/**
	 * Return Domain searching by bbuid.
	 */
	public Domain getDomain(String hostname, String bbuid) throws RemoteException {
		// Hostname is ignored. Returns null, with an error logged, for zero or several matches. A
		// first-time addDomain therefore logs an error before creating the domain. A failed query
		// throws.
		String osqlstr = "select c from com.melnofen.webcas.Domain c where c.viBbUID = $1";
		List<Object> params = new Vector<Object>();
		params.add(bbuid);
		try {
			OrderedHashtable<Integer, Domain> result = null;
			result = getDataTable(osqlstr, params);
			if (result == null || result.size() == 0) {
				throw new Exception("No such domain exists " + bbuid);
			}
			if (result.size() != 1) {
				throw new Exception("Domain is not unique " + bbuid + ":"
						+ result.size());
			}
			return result.getValueAt(0);
		} catch (PersistenceException e) {
			throw new RemoteException("Error getting domain " + bbuid, e);
		} catch (Exception e) {
			LogWriter.logError("Error getting domain:", e);
			return null;
		}
	}

	/** Registry stuff **/

	/**
	 * Return the Registry entry for a key within a domain.
	 */
	public Registry getRegistryEntry(String key, Integer domain) throws RemoteException {
		// Keys are unique only within a domain. Returns null for zero or several matches; a failed
		// query throws.
		String osqlstr = "select c from com.melnofen.webcas.Registry c where c.registryKey = $1 and c.domain = $2";
		List<Object> params = new Vector<Object>();
		params.add(key);
		params.add(domain);
		try {
			OrderedHashtable<Integer, Registry> result = null;
			result = getDataTable(osqlstr, params);
			if (result == null || result.size() == 0) {
				throw new Exception("No such Registry Entry exists " + key);
			}
			if (result.size() != 1) {
				throw new Exception("Registry Entry is not unique " + key + ":"
						+ result.size());
			}
			return result.getValueAt(0);
		} catch (PersistenceException e) {
			throw new RemoteException("Error getting registry entry " + key, e);
		} catch (Exception e) {
			LogWriter.logError("Error getting registry:", e);
			return null;
		}
	}

	/**
	 * Add a new registry entry.
	 */
	public Registry addRegistryEntry(String key, String value, String desc,
			Integer domain) throws RemoteException {
		// An existing entry is returned unchanged, so value and desc are not applied to it.
		Registry r = getRegistryEntry(key, domain);
		if (r != null) {
			LogWriter.logInfo("Registry Entry " + r.getRegistryKey()
					+ " already exists.");
			return r;
		}
		r = new Registry();
		r.setRegistryKey(key);
		r.setRegistryValue(value);
		r.setDescription(desc);
		r.setDomain(domain);
		try {
			return (Registry) addNewEntry(r);
		} catch (Exception e) {
			LogWriter.logError("Error creating new registry object ", e);
		}
		return null;
	}

	/**
	 * Set the system type.
	 */
	public void setSystemType(Integer domain, String systype) {
		String osqlstr = "select c from com.melnofen.webcas.Domain c where c.id = $1";
		List<Object> params = new Vector<Object>();
		params.add(domain);
		try {
			OrderedHashtable<Integer, Domain> result = null;
			result = getDataTable(osqlstr, params);
			if (result == null || result.size() == 0) {
				throw new Exception("No such domain exists " + domain);
			}
			if (result.size() != 1) {
				throw new Exception("Domain is not unique " + domain + ":"
						+ result.size());
			}
			Domain d = result.getValueAt(0);
			d.setSysType(systype);
			// A failed save is logged in this inner catch, and lookup errors reach the outer one.
			// Neither reaches the caller.
			try {
				updateEntry(d);
			} catch (Exception e) {
				LogWriter.logError("Error updating domain object ", e);
			}
		} catch (Exception e) {
			LogWriter.logError("Error getting domain:", e);
		}
	}

	/**
	 * Return the domain that holds the system type.
	 */
	public Domain getSystemType(Integer domain) {
		// Unlike getDomain, this method logs every failure, persistence errors included, and
		// returns null.
		String osqlstr = "select c from com.melnofen.webcas.Domain c where c.id = $1";
		List<Object> params = new Vector<Object>();
		params.add(domain);
		try {
			OrderedHashtable<Integer, Domain> result = null;
			result = getDataTable(osqlstr, params);
			if (result == null || result.size() == 0) {
				throw new Exception("No such domain exists " + domain);
			}
			if (result.size() != 1) {
				throw new Exception("Domain is not unique " + domain + ":"
						+ result.size());
			}
			return result.getValueAt(0);
		} catch (Exception e) {
			LogWriter.logError("Error getting domain:", e);
			return null;
		}
	}

}
