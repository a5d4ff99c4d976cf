/*
 * Carries a point-of-sale record keyed by the inherited id, with a merchant, a profit center id
 * and a name. service passes the object to DataManager.getPOSPOA, and printData writes the fields
 * to the debug log.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.server.DataManager;
import com.melnofen.webcas.util.LogWriter;

public class POSPOA extends BasicData implements EnvisionData {

	private static final long serialVersionUID = 3145769006404048881L;
	
	private String _merchant = null;
	private Integer _pcId = null;
	private String _name = null;

	/**
	 * setMerchant
	 */
	public void setMerchant(String v) {
		_merchant = v;
	}

	/**
	 * getMerchant
	 */
	public String getMerchant() {
		return _merchant;
	}

	/**
	 * setName
	 */
	public void setName(String v) {
		_name = v;
	}

	/**
	 * getName
	 */
	public String getName() {
		return _name;
	}

	/**
	 * setPcId
	 */
	public void setPcId(int v) {
		// The int is boxed into _pcId, which holds null until this is first called.
		_pcId = v;
  }

  /**
	 * getPcId
	 */
	public int getPcId() {
		return _pcId;
	}

	/**
	 * service
	 */
    public void service() throws Exception {
		DataManager data_mgr = DataManager.getInstance();
		// No field is checked before the call, so a record is passed on as it stands.
		data_mgr.getPOSPOA(this);
	}

	public void printData() {
		LogWriter.logDebug("POSPOA   id        :" + this._id);
		LogWriter.logDebug("POSPOA   merchant  :" + this._merchant);
		LogWriter.logDebug("Profit Center      :" + this._pcId);
		LogWriter.logDebug("POSPOA name        :" + this._name);
	}
}
