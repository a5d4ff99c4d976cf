/*
 * Front for pagelet definition lookups that delegates to one server object shared by all instances
 * through a static field. The first construction chooses, from the rmi.status property, an RMI
 * stub or a local implementation; later constructions reuse it. Every lookup catches exceptions,
 * logs them and returns null, so callers must handle null.
 */
package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.bean.Pagelet;
import com.melnofen.webcas.server.BeanDefinitionManagerServer;
import com.melnofen.webcas.server.BeanDefinitionManagerServerImpl;
import com.melnofen.webcas.util.LogWriter;

import java.rmi.Naming;
import java.util.Vector;

public class BeanDefinitionManager {

  private static BeanDefinitionManagerServer bdsmgr = null;

  /**
   * Sets up the shared server instance, remote or local, on first use.
   */
  public BeanDefinitionManager() {
    // If a previous setup attempt failed the field is still null, so this construction tries
    // again.
    if (bdsmgr == null) {
      String status = null;
      try {
        if (((status = PropertiesManager.getInstance().getProperty("rmi.status")) != null) && status.equalsIgnoreCase("on")) {
          //call remote  bean definition  manager
          bdsmgr = (BeanDefinitionManagerServer) Naming.lookup("rmi://" + PropertiesManager.getInstance().getProperty("rmi.server") + "/BeanDefinitionManager");
        }
        else {
          //call local bean definition  manager
          bdsmgr = new BeanDefinitionManagerServerImpl();
        }
      }
      catch (final Exception e) {
        LogWriter.logError("Error : can not start the bean definition  manager : " + e);
      }
    }
  }

  /**
   * Each call returns a new wrapper, but all wrappers share the one static server object.
   */
  public static BeanDefinitionManager getInstance() {
    return new BeanDefinitionManager();
  }

  public Vector<BasicEntity> getPageletList() {
    try {
      // If setup failed the field is null, and the resulting exception is caught below, giving
      // null.
      return bdsmgr.getPageletList();
    }
    catch (final Exception e) {
      LogWriter.logError("Error in BeanDefinitionManager.getPageletList(): " + e);
    }
    return null;
  }

  public Pagelet getPageletByName(final String name) {
    try {
      return bdsmgr.getPageletByName(name);
    }
    catch (final Exception e) {
      LogWriter.logError("Error in BeanDefinitionManager.getPageletByName(): " + e);
    }
    return null;
  }

  public Pagelet getPageletByNameAndType(final String name, final String type) {
    try {
      return bdsmgr.getPageletByNameAndType(name, type);
    }
    catch (final Exception e) {
      LogWriter.logError("Error in BeanDefinitionManager.getPageletByNameAndType(): " + e);
    }
    return null;
  }
}
