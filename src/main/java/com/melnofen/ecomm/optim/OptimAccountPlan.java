/*
 * Serializable holder for an account plan's id, name and deposit limits, all kept as strings. The
 * minimum deposit starts at "1000" and the maximum at "100000" until they are set, and the
 * package-private constructor sets only the id.
 */
package com.melnofen.ecomm.optim;

import java.io.Serializable;

public class OptimAccountPlan  implements Serializable
{
	private static final long serialVersionUID = 5488238163539980591L;

	String planName = null;
	String planId = null;
	private String maxDeposit = "100000";
	private String minDeposit = "1000";

	OptimAccountPlan(String id)
	{
		setPlanId(id);
	}

	public void setMaxDeposit(String md)
	{
		maxDeposit = md;
	}

	public String getMaxDeposit()
	{
		return maxDeposit;
	}

	public void setMinDeposit(String md)
	{
		minDeposit = md;
	}

	public String getMinDeposit()
	{
		return minDeposit;
	}

	public void setPlanId(String id)
	{
		planId = id;
	}

	public String getPlanId()
	{
		return planId;
	}

	public void setPlanName(String name)
	{
		planName = name;
	}

	public String getPlanName()
	{
		return planName;
	}
}
