/*
 * Stores and reads CustomProperties records through Castor JDO, either by a five-part key (name,
 * user, bean, group and prole id) or by name alone. Each public method hands off to a private do
 * method and rethrows its failure as a RuntimeException. The keyed lookup builds an OQL query and
 * begins and commits a transaction on the database from JDOUtil.getDefaultDB; the keyed setter
 * reuses that lookup, then updates the record it found or creates a new one. The name-only methods
 * go through the inherited getDataTable, addNewEntry, updateEntry and removeEntry helpers.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.util.CustomProperties;
import com.melnofen.webcas.util.JDOUtil;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;
import com.melnofen.webcas.util.XPProperties;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.exolab.castor.jdo.PersistenceException;

public class RepositoryManagerServerImpl extends GeneralServerImpl  implements RepositoryManagerServer {

	private static final long serialVersionUID = 1929198824113889374L;

	/**
	 * Returns a new object on each call, so instances obtained this way share no instance state.
	 */
	public static RepositoryManagerServerImpl getInstance(){
		return new RepositoryManagerServerImpl();
	}

	// Get a custom peoperty by key
	@SuppressWarnings("unchecked")
	public CustomProperties getCustomProperty (String name, Integer user_id, Integer bean_id, Integer group_id, Integer prole_id)  {

		// Null means no match; a failed lookup throws.
		try {
			return doGetCustomProperty(name, user_id, bean_id, group_id, prole_id);
		}catch (Exception e){
			// Any exception, PersistenceException included, is wrapped with the original kept as
			// its cause, so callers only see unchecked failures.
			throw new RuntimeException(e);
		}
	}
	// set a custom property by key
	public void setCustomProperty (String name, Integer user_id, Integer bean_id, Integer group_id, Integer prole_id, XPProperties props)  {

		try{
			doSetCustomProperty(name, user_id, bean_id, group_id, prole_id, props);		
		}catch (Exception e){
			throw new RuntimeException(e);		
		}
	}

	// get a custom peoperty by key
	@SuppressWarnings("unchecked")
	private CustomProperties doGetCustomProperty( String name, Integer user_id, Integer bean_id, Integer group_id, Integer prole_id) throws PersistenceException {


		org.exolab.castor.jdo.Database db = null;
		org.exolab.castor.jdo.Query oql = null;
		org.exolab.castor.jdo.QueryResults results = null;
		Date start = new Date();
		CustomProperties t = null;
		try{
			db = JDOUtil.getDefaultDB();
			db.begin();

			StringBuilder sb = new StringBuilder ();
			// idx numbers the OQL parameters from $1; a null key part is matched with is_undefined
			// and takes no number, e.g. name "a" with bean_id 7 and all else null gives name=$1
			// and beanId=$2.
			int idx = 1;
			sb.append("select c from com.melnofen.webcas.util.CustomProperties c where");
			// check name
			if ( name == null )
				sb.append(" is_undefined(name) ");
			else{
				sb.append(" name=$"+idx);
				idx++;
			}
			// check userid
			if ( user_id== null )
				sb.append(" and is_undefined(userId)");
			else{
				sb.append(" and userId=$"+idx);
				idx++;
			}
			// check beanId
			if ( bean_id == null )
				sb.append(" and is_undefined(beanId) ");
			else{
				sb.append(" and beanId=$"+idx);
				idx++;
			}
			// check groupId
			if ( group_id== null )
				sb.append(" and is_undefined(groupId)");
			else{
				sb.append(" and groupId=$"+idx);
				idx++;
			}
			// check proleId
			if ( prole_id == null )
				sb.append(" and is_undefined(proleId)");
			else{
				sb.append(" and proleId=$"+idx);
				idx++;
			}

			oql = db.getOQLQuery(sb.toString());
			// Values are bound in the same order and with the same null checks as the placeholders
			// above; binding them in another order would compare a value with the wrong field.
			if ( name != null )
				oql.bind(name);
			if ( user_id != null)
				oql.bind(user_id);
			if ( bean_id != null)
				oql.bind(bean_id);
			if ( group_id != null)
				oql.bind(group_id);
			if ( prole_id != null)
				oql.bind(prole_id);

			results = oql.execute();
			// Only the first matching row is used; any further rows with the same key are ignored.
			if ((results != null)&&(results.hasMore())){
				t = (CustomProperties)results.next();
			}
			LogWriter.logPerf("** Time getting a CustomProperties:", start);

		}finally{

			// The finally block closes the results, then commits and closes the database even when
			// the query threw, so the read transaction is ended on the error path too.
			if (null != results ){results.close();} 
			if (null!=db){
				db.commit();
				db.close();
			}

		}

		return t;

	}

	// set a custom property by key
	private void doSetCustomProperty(String name, Integer user_id, Integer bean_id, Integer group_id, Integer prole_id, XPProperties props) throws PersistenceException {

		LogWriter.logDebug("** setting a custom peoperty ");

		org.exolab.castor.jdo.Database db = null;
		Date start = new Date();
		try{
			db = JDOUtil.getDefaultDB();
			db.begin();
			// doGetCustomProperty takes its own database handle from JDOUtil.getDefaultDB and
			// commits it before returning; the record it returns is then passed to db.update here.
			CustomProperties cp = doGetCustomProperty( name,  user_id,  bean_id,  group_id,  prole_id);
			if ( cp != null)
			{
				LogWriter.logDebug(" Updating an old CustomProperties: " + cp.getId());
				// update old entry
				cp.setPropertiesFromTable(props.getProperties());
				// props must not be null on this path, since its table is read to overwrite the
				// stored one.
				db.update(cp);
			}
			else
			{
				// make sure props is also persistent
				if ( props.getId() == -1 )
					this.addNewEntry(props);
				// An id of -1 marks props as not yet stored, so it is added first and the new
				// CustomProperties then refers to a saved XPProperties.
				LogWriter.logDebug(" Creating a new CustomProperties: " + props.getProperties().size());
				cp = new CustomProperties( name,  user_id,  bean_id,  group_id,  prole_id, props);
				db.create(cp);
			}

			LogWriter.logPerf("** Time creating a CustomProperties:", start);

			// Commit is reached only when every step succeeded; on failure the finally block
			// closes db without committing.
			db.commit();
		}finally{
			if (null!=db) db.close();
		}

	}

	// get a custom peoperty by name
	public Object getPropertyByName(String name)  {

		// Returns null when the name is absent or when several rows share it; an error is thrown.
		try {

			// The value is read from the record's properties under the same name used to find the
			// record, which is the key doSetPropertyByName stores it under.
			CustomProperties cp= doGetPropertyByName(name);
			if ( cp == null )
				return null;
			else
				return cp.getProperty(name);
		}catch (Exception e){
			throw new RuntimeException(e);
		}
	}
	// get a custom peoperty by name
	private CustomProperties doGetPropertyByName(String name) throws PersistenceException {

		String oqlstr = "select c from com.melnofen.webcas.util.CustomProperties c where name=$1";
		List<Object> params = new Vector<Object>();
		params.add(name);
		OrderedHashtable<Integer,CustomProperties> oht = this.getDataTable(oqlstr,params);
		if ( oht == null)
			return null;
		// More than one match is logged and reported as null, so callers cannot tell it apart from
		// a missing name.
		if ( oht.size() > 1 )
		{
			LogWriter.logError("Error in repository manager: more than one entry found for " + name);
			return null;
		}
		if ( oht.size() == 1 )
		{
			return oht.getValueAt(0);
		}

		return null;
	}

	// set a custom property by name
	public void setPropertyByName(String name, Object props)  {

		// Only PersistenceException is wrapped here; other runtime exceptions pass through
		// unchanged.
		try{
			doSetPropertyByName(name, props);		
		}catch (PersistenceException e){
			throw new RuntimeException(e);		
		}
	}
	// set a custom property by name
	private void doSetPropertyByName(String name, Object props) throws PersistenceException {
		// get an existing one
		CustomProperties cp= doGetPropertyByName(name);
		if ( cp != null )
		{
			XPProperties xpp = cp.getProperties();
			// When the record has no XPProperties the value is not set, and a null table is
			// written back by updateEntry.
			if ( xpp != null )
				xpp.setProperty(name, props);
			cp.setProperties(xpp);
			this.updateEntry(cp);
		}
		else
		{
			// we need to add a new property.
			// add a new XPProperty to a CustomProperties Object
			XPProperties xpp = new XPProperties();
			xpp.setProperty(name, props);
			// The XPProperties is stored before the CustomProperties that points to it, and that
			// record is created with only its name set here.
			this.addNewEntry(xpp);
			LogWriter.logDebug("do the create XPProperties outside " + xpp.getId());
			cp = new CustomProperties();
			cp.setName(name);
			cp.setProperties(xpp);
			this.addNewEntry(cp);
		}
	}

	// remove a custom peoperty
	public void removePropertyByName(String name)  {
		try {
			doRemovePropertyByName(name);		
		}catch (Exception e){
			throw new RuntimeException(e);		
		}
	}

	// remove a custom peoperty 
	private void doRemovePropertyByName(String name) throws PersistenceException {
		// get an existing one
		CustomProperties cp= doGetPropertyByName(name);
		// cp is null when the name has no record or more than one, and that null is still passed
		// to removeEntry.
		this.removeEntry(cp);
	}
}
