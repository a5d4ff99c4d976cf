/* Stand-in for the payment gateway client's CcApiMoney: an amount in sub-units with a numeric currency code. */
package com.clearcommerce.ccxclientapi;

public class CcApiMoney {

    private final String subUnits;
    private final String currency;

    public CcApiMoney(String subUnits, String currency) {
        this.subUnits = subUnits;
        this.currency = currency;
    }

    public String toString() {
        return subUnits + " (currency " + currency + ")";
    }
}
