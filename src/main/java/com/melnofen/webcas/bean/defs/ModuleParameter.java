/*
 * A name/value pair used as a module or pagelet property, with the name kept in the inherited
 * _name field and the value here.
 */
package com.melnofen.webcas.bean.defs;

import com.melnofen.webcas.BasicEntity;

public class ModuleParameter extends BasicEntity {

  private static final long serialVersionUID = 1517370567596574354L;
  private String value = null;

  public ModuleParameter() {
  }

  public ModuleParameter(final String n, final String v) {
    this._name = n;
    this.value = v;
  }

  public void setValue(final String v) {
    this.value = v;
  }

  public String getValue() {
    return this.value;
  }
}
