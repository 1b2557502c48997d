/*
 * Callback through which a login attempt reports its error code, the resulting session and an
 * error-handling context.
 */
package com.zendavel.qfile.activity.serverlogin;

import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.loginmanager.Session;

public interface LoginEventListener 
{
	public abstract void loginFinished(int errcode, Session session, ErrorHandlingContext ctx);
	
} //interface LoginEventListener
