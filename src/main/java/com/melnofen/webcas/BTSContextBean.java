package com.melnofen.webcas;

import blackboard.data.user.User;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;

import com.melnofen.webcas.user.BTSUser;
import com.melnofen.webcas.util.LogWriter;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * This bean class is to manage BTS context data.
 */
public class BTSContextBean
{
	/**
	 * These public fields are filled by init; init does not set bts_user, domain_id or sys_type.
	 */
	public User user = null;
	public BTSUser bts_user = null;
	public Integer domain_id = null;
	public boolean isSysAdmin = false;
	public String sys_type = null;
	public String webname = null;
	public String bbuid = null;
		
	private boolean isInit = false;

	public BTSContextBean(){};
	
	/**
	 * Init the virtual installation and user data
	 */
	public void init(HttpServletRequest req) throws Exception
	{
		// Each failed lookup below throws, so isInit is set only when every step succeeds; the
		// context is released either way.
		LogWriter.logDebug("Initializing the BTSContextBean");
					
		ContextManager cm = ContextManagerFactory.getInstance();
		
		Context ctx = null;
		if (cm != null && req != null ) {
			ctx = cm.setContext(req);
		} else {
			throw new Exception("ContextManager is null.");
		}

		try {
			VirtualInstallation vxi = ctx.getVirtualInstallation();
			VirtualHost vh = ctx.getVirtualHost();

			if (vxi != null && vxi.getBbUid() != null) {
				if (vh != null && vh.getHostname() != null) {
					webname = vh.getHostname();
					bbuid = vxi.getBbUid();					
				} else {
					throw new Exception("Sorry, can not get the virtual host instance");
				}
			} else {
				throw new Exception("Sorry, can not get the virtual installation instance");
			}

			user = ctx.getUser();
	
			if (user == null) {
				throw new Exception("Sorry, you have not logged into the Campus eMarket.");	
			}
		
		   	User.SystemRole uarole = user.getSystemRole();
		   	// Reset first, so calling init again on the same bean cannot keep a true from an earlier
		   	// user.
		   	isSysAdmin = false;
		   	if( uarole.compareTo(User.SystemRole.SYSTEM_ADMIN) ==0 ) {
		   		isSysAdmin = true;
		   	}
		} finally {
			cm.releaseContext();
		}
		isInit = true;
	}
	
	/**
	 * Setup the BTSContextBean.  Throw exception if failing
	 * to instantiate the Context framework.
	 * @throws Exception
	 */
	public void setup(HttpServletRequest req) throws Exception
	{
		// init already throws when no user is found, so the check below repeats the same rule.
		init(req);
		if (user == null) {
			throw new Exception("User not initialized");
		}
	}
	
	public boolean isInit()
	{
		return isInit;
	}

}
