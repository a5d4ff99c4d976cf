package com.melnofen.webcas.util;

import blackboard.base.Money;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

/**
 * Castor XML field handler of the catalogue mapping (conf/webcas/webcas_defs.xml): a Money field
 * written as its amount in units, e.g. "12.05".
 */
public class MoneyFieldHandler extends GeneralizedFieldHandler {

    public Object convertUponGet(Object value) {
        return value == null ? null : value.toString();
    }

    public Object convertUponSet(Object value) {
        return value == null ? null : new Money((String) value);
    }

    public Class getFieldType() {
        return Money.class;
    }
}
