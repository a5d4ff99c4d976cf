/*
 * Holds a set of pagelet definitions in the inherited list, together with an update URL and a
 * version string. Lookups scan the list in insertion order and return the first pagelet whose
 * name, and optionally type, matches ignoring case, or null when none does.
 */
package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.ListEntity;
import com.melnofen.webcas.bean.Pagelet;
import com.melnofen.webcas.util.LogWriter;

public class BeanDefinition extends ListEntity {

  private static final long serialVersionUID = -6012136402839590446L;
  private String moduleUpdateURL = null;
  private String version = null;

  public BeanDefinition() {
  }

  public String getModuleUpdateURL() {
    return moduleUpdateURL;
  }

  public String getVersion() {
    return version;
  }

  public void setModuleUpdateURL(final String u) {
    moduleUpdateURL = u;
  }

  public void setVersion(final String v) {
    version = v;
  }

  /**
   * No duplicate check is made, so a lookup returns the earliest added pagelet with a matching
   * name.
   */
  public void addPagelet(final Pagelet m) {
    list.add(m);
  }

  /**
   * Linear search over all pagelets; could be costly if there are many beans.
   */
  public Pagelet getPageletByName(final String name) {
    Pagelet pagelet = null;
    String tmpName;

    for (int i = 0; i < list.size(); i++) {
      pagelet = (Pagelet) list.elementAt(i);
      if (pagelet != null) {
        tmpName = pagelet.getName();
        // Pagelets with a null name are skipped, and a null argument never matches, so it yields
        // null.
        if ((tmpName != null) && tmpName.equalsIgnoreCase(name)) {
          return pagelet;
        }
      }
    }

    return null;
  }

  /**
   * Linear search over all pagelets; could be costly if there are many beans.
   */
  public Pagelet getPageletByNameAndType(final String name, final String type) {
    Pagelet pagelet = null;
    String tmpName, tmpType;

    for (int i = 0; i < list.size(); i++) {
      pagelet = (Pagelet) list.elementAt(i);
      if (pagelet != null) {
        tmpName = pagelet.getName();
        tmpType = pagelet.getType();
        // Both name and type must be non-null and match ignoring case.
        if ((tmpName != null) && tmpName.equalsIgnoreCase(name) &&
            (tmpType != null) && tmpType.equalsIgnoreCase(type)) {
          return pagelet;
        }
      }
    }

    return null;
  }

  /**
   * Writes only the update URL and version, not the pagelets.
   */
  public void logBeanDefinition() {
    LogWriter.logInfo("Defs:moduleUpdateURL:" + moduleUpdateURL);
    LogWriter.logInfo("Defs:Version          :" + version);
  }
}
