package com.melnofen.webcas;

/**
 * This class is the object for each BTS web application instance.
 * All data in the DB should be associated with a domain.  Access
 * of these data should be secured based on their domain_id.
 */
public class Domain extends BasicEntity
{
	private static final long serialVersionUID = -8032587156837815050L;
	
	/**
	 * Name of the related BB virtual installation
	 */
	private String viWebName = null;
	
	/**
	 * BbUID of the related BB virtual installation
	 */
	private String viBbUID = null;
	
	/**
	 * System type
	 */
	private String sysType = null;
	
	
	/**
	 * The domain id is the inherited _id; the virtual installation fields start null.
	 */
	public Domain()
	{
		super();
	}

	public void setViWebName(String s)
	{
		viWebName = s;
	}
	public String getViWebName()
	{
		return viWebName;
	}
	
	public void setViBbUID(String s)
	{
		viBbUID = s;
	}
	
	public String getViBbUID()
	{
		return viBbUID;
	}
	
	public void setSysType( String s )
	{
		sysType = s;
	}
	
	public String getSysType()
	{
		return sysType;
	}

	
}
