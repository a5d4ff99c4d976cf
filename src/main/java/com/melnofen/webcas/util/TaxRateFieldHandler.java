package com.melnofen.webcas.util;

import blackboard.ecomm.transaction.TaxRate;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

/**
 * Castor XML field handler of the catalogue mapping (conf/webcas/webcas_defs.xml): a TaxRate field
 * written as its value in hundredths of a percent, e.g. 825 for 8.25%.
 */
public class TaxRateFieldHandler extends GeneralizedFieldHandler {

    public Object convertUponGet(Object value) {
        return value == null ? null : Integer.valueOf((int) ((TaxRate) value).getValue());
    }

    public Object convertUponSet(Object value) {
        return value == null ? null : new TaxRate(((Integer) value).intValue());
    }

    public Class getFieldType() {
        return TaxRate.class;
    }
}
