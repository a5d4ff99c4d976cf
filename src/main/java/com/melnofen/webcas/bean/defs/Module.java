/*
 * Describes one module: a note, error message, description, type, template number and optional
 * template image, with its parameters held as ModuleParameter entries in the inherited list.
 * getModuleProperties turns those entries into an ordered name-to-value table, and logModule
 * writes the scalar fields to the info log.
 */
package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.ListEntity;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.util.Vector;

public class Module extends ListEntity {

  private static final long serialVersionUID = 5225320154948089716L;
  private String note = null;
  private String err_msg = null;
  private String desc = null;
  /**
   * Defaults to "jsp", and setType maps null back to "jsp", so getType never returns null.
   */
  private String type = "jsp";
  private Integer template = 0;
  private TemplateImage templateImage = null;

  public Module() {
  }

  public void setType(String t) {
    if (t == null) {
      t = "jsp";
    }

    this.type = t;
  }

  public String getType() {
    return type;
  }

  public void setNote(final String n) {
    note = n;
  }

  public String getNote() {
    return note;
  }

  public void setErrorMessage(final String e) {
    err_msg = e;
  }

  public String getErrorMessage() {
    return err_msg;
  }

  public void setDescription(final String d) {
    desc = d;
  }

  public String getDescription() {
    return desc;
  }

  public void setParams(final Vector<BasicEntity> v) {
    // Replaces the list reference itself; passing null makes getModuleProperties return null.
    list = v;
  }

  public void addParam(final String n, final String v) {
    list.add(new ModuleParameter(n, v));
  }

  public void addParam(final ModuleParameter mp) {
    list.add(mp);
  }

  public Vector<BasicEntity> getParams() {
    return list;
  }

  /**
   * Returns null, not an empty table, when there is no list. Each element is cast to
   * ModuleParameter, so the list must hold only those; null entries are skipped.
   */
  public OrderedHashtable<String, String> getModuleProperties() {
    if (list == null) {
      return null;
    }

    final OrderedHashtable<String, String> oht = new OrderedHashtable<String, String>();
    ModuleParameter mp = null;

    for (int i = 0; i < list.size(); i++) {
      mp = (ModuleParameter) list.elementAt(i);
      if (mp != null) {
        oht.put(mp.getName(), mp.getValue());
      }
    }

    return oht;
  }

  public void setTemplate(final Integer i) {
    this.template = i;
  }

  public Integer getTemplate() {
    return this.template;
  }

  public void setTemplateImage(final TemplateImage t) {
    this.templateImage = t;
  }

  public TemplateImage getTemplateImage() {
    return this.templateImage;
  }

  /**
   * Type, parameters and template image are not written.
   */
  public void logModule() {
    LogWriter.logInfo("**** Begin Module ****");
    LogWriter.logInfo("Module:" + this.getId());
    LogWriter.logInfo("------ Attributes ---------");
    LogWriter.logInfo("---------------------------");
    LogWriter.logInfo("Note         :" + note);
    LogWriter.logInfo("Error Message:" + err_msg);
    LogWriter.logInfo("Description  :" + desc);
    LogWriter.logInfo("Template     :" + template);
    LogWriter.logInfo(" *********** End   Module ***************** ");
  }
}
