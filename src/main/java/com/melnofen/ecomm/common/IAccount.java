/*
 * Serializable account with a UID, a fund Vector and addFund.
 */
package com.melnofen.ecomm.common;

import java.io.Serializable;
import java.util.Vector;

public interface IAccount extends Serializable {
	String getAccountUID();

	Vector<IFund> getVectorFunds();

	void addFund(IFund fund);
}
