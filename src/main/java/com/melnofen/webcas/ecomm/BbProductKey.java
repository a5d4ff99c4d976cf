package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.XPUtil;

/**
 * The product keys for providing the access control for the protected product.
 */
public class BbProductKey extends BasicEntity
{

	private static final long serialVersionUID = -7578602063488362234L;

	/**
	 * The user who has a unique key for a specific product
	 */
	private Integer userPk = null;

	/**
	 * The digitally generated key string
	 */
	private String keyString = "";

	/**
	 * The product it is valid for
	 */
	private Integer prodId = -1;

	/**
	 * Is the key taken or not
	 */
	private Boolean isTaken = Boolean.FALSE;

	public Integer getUserPk()
	{
		return userPk;
	}

	public void setUserPk(Integer userPk)
	{
		this.userPk = userPk;
	}

	public void setKeyString(String s)
	{
		this.keyString = s;
	}

	public String getKeyString()
	{
		return keyString;
	}

	public void setProdId(Integer pid)
	{
		this.prodId = pid;
	}

	public Integer getProdId()
	{
		return this.prodId;
	}

	public void setIsTaken(Boolean it)
	{
		this.isTaken = it;
	}

	public Boolean getIsTaken()
	{
		return this.isTaken;
	}

	public void generate()
	{
		// Both ids must be set; otherwise keyString keeps its previous value and only an error is
		// logged.
		if (this.userPk != null && this.prodId != null)
		{
			String secret_key = PropertiesManager.getInstance().getProperty("product.key.key");
			// The key is derived from "userPk_prodId", for example "42_7", together with the
			// product.key.key property.
			this.keyString = XPUtil.generateDatedDigitalKey(this.userPk + "_" + this.prodId, secret_key);
			LogWriter.logDebug("Generate a key for " + this.userPk + ":" + this.prodId);
		}
		else
		{
			LogWriter.logError("No user name or product id provided for the key generation");
		}
	}
}
