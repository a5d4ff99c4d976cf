/*
 * Reads pagelet definitions once, when the class loads, by unmarshalling the module definition XML
 * with Castor. The result is kept in a static field that every instance shares. The three lookup
 * methods delegate to that object and return null while it is null, which is the case if the load
 * failed.
 */
package com.melnofen.webcas.server;

import blackboard.platform.config.ConfigurationServiceFactory;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.bean.Pagelet;
import com.melnofen.webcas.bean.defs.BeanDefinition;
import com.melnofen.webcas.bean.defs.ModuleParameter;
import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;

/**
 * BeanDefinitionManager class
 */
public class BeanDefinitionManagerServerImpl extends GeneralServerImpl implements BeanDefinitionManagerServer {

	private static final long serialVersionUID = 1L;
	/**
	 * Despite its name, this path is loaded as the Castor mapping, while moduleDefFileName names
	 * the data that is unmarshalled.
	 */
	private static String beanDefFileName = "webapps/portal/WEB-INF/config/webcas_defs.xml";
	private static String moduleDefFileName = "webapps/portal/WEB-INF/config/module_def.xml";
	private static BeanDefinition beanDefs = null;
	
	static {
		try {
			getInstance().update();
		} catch (Exception e) {
			LogWriter.logError("Error initializing BeanDefinitionManagerServerImpl: " + e);
		}
	}

	/**
	 * Private and called only from the static initializer, so the definitions are not reloaded
	 * while the class stays loaded.
	 */
	private void update() {
		Mapping mapping = new Mapping();
		try {
			File mappingFile = ConfigurationServiceFactory.getInstance().resolveFile(beanDefFileName);
			mapping.loadMapping(mappingFile.getAbsolutePath());
			Unmarshaller unmar = new Unmarshaller(mapping);

			File moduleDefFile = ConfigurationServiceFactory.getInstance().resolveFile(moduleDefFileName);
			
			// try-with-resources closes the reader even when unmarshalling throws.
			try (FileReader reader = new FileReader(moduleDefFile)) {
				beanDefs = (BeanDefinition) unmar.unmarshal(reader);
			}
			LogWriter.logInfo(" ** loading BeanDefinition ** ");

			// If unmarshal returned null this line throws; the catch logs it and beanDefs stays
			// null, so every lookup returns null.
			LogWriter.logDebug(" **** module update url: " + beanDefs.getModuleUpdateURL() + ":" + beanDefs.getVersion());

			Vector<BasicEntity> list = beanDefs.getList();
			for (int i = 0; i < list.size(); i++) {
				// Each entry must be a Pagelet; another type throws, ending the logging loop,
				// though beanDefs is already set.
				Pagelet tmp = (Pagelet) list.elementAt(i);
				LogWriter.logDebug("     " + tmp.getId() + ":" + tmp.getName() + ":" + tmp.getDescription());
				
				Vector<ModuleParameter> params = tmp.getProperties();
				// A null properties vector is skipped by the loop condition.
				for (int j = 0; params != null && j < params.size(); j++) {
					ModuleParameter mp = params.elementAt(j);
					LogWriter.logDebug("          param " + mp.getName() + ":" + mp.getValue());
				}
			}
		} catch (Exception e) {
			LogWriter.logError("Error unmarshaling the bean definitions: " + e);
		}
	}

	public static BeanDefinitionManagerServerImpl getInstance() {
		return new BeanDefinitionManagerServerImpl();
	}
	
	@Override
	public Vector<BasicEntity> getPageletList() {
		if (beanDefs == null) {
			return null;
		}
		return beanDefs.getList();
	}

	@Override
	public Pagelet getPageletByName(String name) {
		if (beanDefs == null) {
			return null;
		}
		return beanDefs.getPageletByName(name);
	}

	@Override
	public Pagelet getPageletByNameAndType(String name, String type) {
		if (beanDefs == null) {
			return null;
		}
		return beanDefs.getPageletByNameAndType(name, type);
	}

}
