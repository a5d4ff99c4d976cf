/*
 * Deprecated serializable plan record keyed by an id, with a name and with minimum and maximum
 * deposit amounts that are kept as unparsed strings.
 */
package com.melnofen.ecomm.common;

import java.io.Serializable;

@Deprecated
public class OLCOAccountPlan implements Serializable {
	private static final long serialVersionUID = 6022151726674263369L;

	String planName = null;

	String planId = null;

	private String maxDeposit = "100000";

	private String minDeposit = "1000";

	/**
	 * Package-private, so only classes in this package can create plans.
	 */
	OLCOAccountPlan(String id) {
		setPlanId(id);
	}

	public void setMaxDeposit(String md) {
		maxDeposit = md;
	}

	public String getMaxDeposit() {
		return maxDeposit;
	}

	public void setMinDeposit(String md) {
		minDeposit = md;
	}

	public String getMinDeposit() {
		return minDeposit;
	}

	public void setPlanId(String id) {
		planId = id;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanName(String name) {
		planName = name;
	}

	public String getPlanName() {
		return planName;
	}

}
