/*
 * Extends AccountInfo with a start and end day count, both -1 until set, and replaces
 * AccountInfo's identifier-based dispatch with a single balance request that does not look at the
 * identifier type.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.envision.server.DataManager;

public class FundBalance extends AccountInfo implements EnvisionData, IAccount {

	private static final long serialVersionUID = 3027722626626386122L;
	
	private int _startDays = -1;
	private int _endDays = -1;

	public int getStartDays() {	return _startDays; }
	public void setStartDays(int days) { _startDays = days;	}

	public int getEndDays() { return _endDays; }
	public void setEndDays(int days) { _endDays = days;	}

    public void service() throws Exception {
		DataManager data_mgr = DataManager.getInstance();
        data_mgr.getCustomerFundsBalances(this);
	}
}
