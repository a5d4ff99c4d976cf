/*
 * Builds Castor JDO Database handles for the current virtual installation. It reads a
 * configuration file template, fills its placeholders with that installation's database host,
 * port, name and credentials, and loads the result as the JDO configuration. Both getters look up
 * the installation from the current context, so one must be set when they are called. Any failure
 * is rethrown wrapped in a RuntimeException.
 */
package com.melnofen.webcas.util;

import blackboard.db.BbDatabase;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.context.UnsetContextException;
import blackboard.platform.persistence.PersistenceServiceFactory;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.util.FileUtil;

import com.melnofen.webcas.PropertiesManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.JDO;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The JDOUtil deals with the configuration and useful methods for 
 * the Castor XP library.
 */
public class JDOUtil 
{
	/**
	 * These are regular expressions, not literal text: braces and dots are escaped because
	 * replaceAll treats its first argument as a pattern, e.g. DB_HOST matches {db.host}.
	 */
	private static final String DB_HOST = "\\{db\\.host\\}";
	private static final String DB_PORT = "\\{db\\.port\\}";
	private static final String DB_NAME = "\\{db\\.name\\}";
	private static final String DB_USER = "\\{db\\.user\\}";
	private static final String DB_PASS = "\\{db\\.password\\}";

	public static Database getDefaultDB() 
	{
		JDO jdo = null;
		Database db = null;

		try {
			VirtualInstallation vi =
				ContextManagerFactory.getInstance().getContext().getVirtualInstallation();
			String dbname = PropertiesManager.getInstance().getProperty("jdo.databasename");
			// This name must match a database in the rewritten configuration, where every webcasdb
			// gets the same dash and installation id appended.
			dbname = dbname + "-" + vi.getBbUid();

			String configXml = parseJDOConfiguration(vi);
			InputSource inputSource = new InputSource(new StringReader(configXml));

			// The configuration comes from the in-memory string, not a file path, and is reloaded
			// on every call.
			JDO.loadConfiguration(inputSource, new DefaultHandler(), null);
			jdo = new JDO(dbname);
			db = jdo.getDatabase();
        
			return db;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Retrieve a db object based on the db name.
	 * The configuration is loaded with this class's class loader.
	 */
	public static Database getDBByName(String name) 
	{
		JDO jdo = null;
		Database db = null;

		try {
			VirtualInstallation vi =
				ContextManagerFactory.getInstance().getContext().getVirtualInstallation();

			String configXml = parseJDOConfiguration(vi);
			InputSource inputSource = new InputSource(new StringReader(configXml));
			// Unlike getDefaultDB, this passes no handler and this class's class loader, and uses
			// the name as given, with no installation suffix.
			JDO.loadConfiguration(inputSource, null, Class.forName("com.melnofen.webcas.util.JDOUtil").getClassLoader());
			jdo = new JDO(name);
			db = jdo.getDatabase();

			return db;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String parseJDOConfiguration(VirtualInstallation vi) 
			throws IOException, UnsetContextException
	{
		String configStr = null;

		File jdoConfigFile = new File(PropertiesManager.getInstance().getProperty("jdo.configuration"));
		configStr = FileUtil.readStringFromFile(jdoConfigFile);

		String host = vi.getDbHost();
		// For a SQL Server named instance, the instance name is appended to the host.
		String dbInstance = vi.getDbInstance();
		// Only a non-empty instance name triggers the database type check, which sets the context
		// to this installation and releases it afterwards.
		if (dbInstance != null && dbInstance.length() > 0) {
			ContextManager ctxMgr = ContextManagerFactory.getInstance();
			ctxMgr.setContext(vi);
			BbPersistenceManager pMgr = PersistenceServiceFactory.getInstance().getDbPersistenceManager();
			DatabaseContainer container = ((DatabaseContainer)pMgr.getContainer());
			BbDatabase db = container.getBbDatabase();
			if (db.isSqlServer()) {
				// Four backslashes in source are two in the string, and replaceAll's replacement
				// turns them into one, e.g. host db1 and instance SQL1 give db1\SQL1.
				host = host + "\\\\" + dbInstance;
			}
			ctxMgr.releaseContext();
		}

		configStr = configStr.replaceAll(DB_HOST, host);
		configStr = configStr.replaceAll(DB_PORT, String.valueOf(vi.getDbPort()));
		configStr = configStr.replaceAll(DB_NAME, vi.getBbUid());
		// User and password are quoted so a $ or backslash in them is inserted literally; the host
		// is left unquoted so the doubled backslash collapses to one.
		configStr = configStr.replaceAll(DB_USER, Matcher.quoteReplacement(vi.getDbUser()));
		configStr = configStr.replaceAll(DB_PASS, Matcher.quoteReplacement(vi.getDbPass()));
		// Each occurrence of webcasdb anywhere in the text becomes webcasdb- followed by the
		// installation id, keeping per-installation names distinct.
		configStr = configStr.replaceAll("webcasdb", "webcasdb-"+vi.getBbUid());

		return configStr;
	}
}
