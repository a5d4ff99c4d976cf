/*
 * Holds system setup values as plain get/set properties with no validation; OLCOMetaStoreManager
 * writes it to the repository and reads it back under /admin/config/OLCOSystemSetupBean.
 */
package com.melnofen.ecomm.common;

import java.io.Serializable;

public class OLCOSystemSetupBean implements Serializable
{
    /**
     * These are the defaults for a freshly constructed bean: strings start empty rather than null,
     * credit cards start allowed, and the three tia values start as "0", "0" and "1".
     */
    private String uploadDir="";
    private Boolean allowCreditCards=Boolean.TRUE;
    private String productKey="";
    private String smtpHost="";
    private String mwareServer="";
    private String mwarePort="";
    private String mwareKey="";
    private String tiaTerminal="0";
    private String tiaTender="0";
    private String tiaSequenceNumber="1";
    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible class
     * changes; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -81182582995152515L;

    public OLCOSystemSetupBean()
    {
    }


    public void setUploadDir(String ud)
    {
        uploadDir=ud;
    }
    public String getUploadDir()
    {
        return uploadDir;
    }


    /**
     * Null is accepted and replaces the TRUE default, so readers of getAllowCreditCards must
     * handle null.
     */
    public void setAllowCreditCards(Boolean cc)
    {
        allowCreditCards=cc;
    }
    public Boolean getAllowCreditCards()
    {
        return allowCreditCards;
    }

    public void setProductKey(String pk)
    {
        productKey=pk;
    }
    public String getProductKey()
    {
        return productKey;
    }

    public void setSmtpHost(String smtp)
    {
        smtpHost=smtp;
    }
    public String getSmtpHost()
    {
        return smtpHost;
    }

    public void setMwareServer(String ms)
    {
        mwareServer=ms;
    }
    public String getMwareServer()
    {
        return mwareServer;
    }

    public void setMwarePort(String ms)
    {
        mwarePort=ms;
    }
    public String getMwarePort()
    {
        return mwarePort;
    }

    public void setMwareKey(String ms)
    {
        mwareKey=ms;
    }
    public String getMwareKey()
    {
        return mwareKey;
    }

    public String getTiaTender() {
		return tiaTender;
	}

	public void setTiaTender(String tiaTender) {
		this.tiaTender = tiaTender;
	}

	public String getTiaTerminal() {
		return tiaTerminal;
	}

	public void setTiaTerminal(String tiaTerminal) {
		this.tiaTerminal = tiaTerminal;
	}

	public String getTiaSequenceNumber() {
		return tiaSequenceNumber;
	}

	public void setTiaSequenceNumber(String tiaSequenceNumber) {
		this.tiaSequenceNumber = tiaSequenceNumber;
	}

}
