/*
 * Keeps one shared cache of logged-in sessions per server and obtains new ones when none can be
 * reused. Sessions are stored by server unique ID, then by sid. acquireSession either reuses a
 * matching session verified within 180 seconds, re-verifies an older one, or runs a login search.
 * The search lists candidate addresses and probes them on background threads, which push answering
 * addresses into a shared queue and count the responses. A polling loop then logs in through
 * queued addresses in arrival order until it gets a sid, a stop code, a cancellation or a timeout.
 * init, or a configuration passed to acquireSession, must run before any login, and callers
 * receive new Session objects built from the cached ones.
 */
package com.zendavel.common.qtshttpapi.loginmanager;

import android.content.Context;
import android.os.SystemClock;

import com.zendavel.common.R;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.qtshttpapi.util.QNAPCommonResource;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.zendavel.tutkcontroller.VlinkController;
import com.zendavel.qfile.controller.ServerController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionManager
{
    /**
     * Status codes returned by the release methods. SUCCESS is also written into the result
     * controller when a cached session is reused or verified.
     */
    public static final int 					SUCCESS 		                 			= 0;
    public static final int 					FAILED 		                 			= 1;
    public static final int 					NOT_FOUND 		                 		= 2;
    public static final int 					INVALID_PARAM                				= 3;
    
    private static final String					ERROR_INIT_CONFIG_WITH_NULL					= "SessionManager configuration can not be initialized with null";
    
    /**
     * Lazily created by getSingletonObject under the class lock. Every instance method works on
     * this one object's maps, queue and counters.
     */
    private static SessionManager				mThis				             		= null;
    private static int							mReferenceCount                 		= 0;
    /**
     * Static, so it applies to every server. While true, the five-argument acquireSession skips
     * the 180-second reuse shortcut and re-verifies the first matching session. The flag drops
     * back to false after that verify call, whether the verify passed or failed.
     */
    private static boolean						mForceSessionVerify						= false;
    
    /**
     * Two-level cache from server unique ID to a map of sid to Session. Inner maps are created on
     * first use under the outer map's lock, so two concurrent first calls for one server do not
     * install two different inner maps. Scans of an inner map hold that inner map as a lock.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Session>> mServerUidToSessionsMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, Session>>();
    /**
     * Addresses whose probe answered, in arrival order. Probe threads add to it and the
     * getValidSession loop polls it, so the first address to answer is the first one logged into.
     */
    private ConcurrentLinkedQueue<IPInfoItem> 	mLoginPriorityQueue   						= new ConcurrentLinkedQueue<>();
    /**
     * Number of candidate addresses whose probe has ended or was skipped. getValidSession compares
     * it with the candidate count to decide when waiting can stop.
     */
    private volatile int 							hasResponseAddressCount                     = 0;
    /**
     * Guards the read-increment-write in addResponseAddressCount. volatile alone would still let
     * two probe threads lose an increment.
     */
    private final Object                    mResponseCountLock              = new Object();
    /**
     * Held for a whole full search, since the queue and the count above are shared by all servers.
     */
    private final Object                    mLoginRunLock                   = new Object();
    
    /**
     * These four fields are set once by init from the configuration. setActivityContext and
     * setLoginStatusListener can replace the context and the listener later.
     */
    private Context                         mContext                        = null;
    /**
     * Performs every network call made here: login, two-step login, verify, logout, qsync logout,
     * station check and getQsyncSid.
     */
    private AuthenticationAPI               mAuthAPI                      	= null;
    /**
     * Passed into every AuthInfo and vlink lookup built here. It may be null; the two direct
     * notify calls check for that first.
     */
    private LoginStatusListener             mStatusListener                 = null;
    private SessionManagerConfiguration     mConfiguration                  = null;

    /**
     * Seconds since getVerifiedPeriod within which a cached session is returned without contacting
     * the server. Example: verified at 380000 ms and checked at 500000 ms gives 120 s, so the
     * session is reused. Checked at 600000 ms it gives 220 s, so verify runs.
     */
    public static final int VERIFY_SESSION_INTERVAL_IN_SECONDS  = 180;
    /**
     * Wait budgets in seconds for the probe-and-login loop in getValidSession. INTERNET_WAIT_TIME
     * applies when the connective type is 3 and LAN_WAIT_TIME otherwise. The two TUTK values
     * replace them for the loop when the server has a vlink host name.
     */
    private static final int INTERNET_WAIT_TIME	 	= 12;
    private static final int LAN_WAIT_TIME   		= 6;
    /**
     * Also used as the probe timeout for the cloudlink address.
     */
    private static final int INTERNAL_TUTK_WAIT_TIME 	= 120;
    private static final int INTERNET_TUTK_WAIT_TIME 	= 360;
    /**
     * Addresses that need the vlink lookup first: cloudlink items, plus type-3 items when auto
     * ports are on. The list is shared across searches and guarded by locking on itself. A single
     * worker thread resolves the tunnel and then probes every item in it.
     */
    private ArrayList<IPInfoItem> mNeedVlinkItem  = new ArrayList<IPInfoItem>();

    // For two step verification
    private Session sessionTwoStep  = new Session();


    /**
     * Creates the instance on the first call. Being synchronized on the class, concurrent first
     * callers all get the same object.
     */
    public static synchronized SessionManager getSingletonObject()
    {
        if (mThis == null)
        {
            mThis = new SessionManager();
        }
        return mThis;
    }

    public static synchronized SessionManager acquireSingletonObject()
    {
        mReferenceCount++;
        return getSingletonObject();
    }

    public static synchronized void releaseSingletonObject()
    {
        mReferenceCount--;
    }

    /**
     * Only the first non-null configuration is applied; later calls leave the stored context, API
     * and listener untouched. A null configuration throws even after initialization.
     */
    public void init(SessionManagerConfiguration configuration)
    {
        if(configuration == null)
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        
        if(mConfiguration == null)
        {
            mConfiguration = configuration;
            mContext = configuration.context;
            mAuthAPI = configuration.authAPI;
            mStatusListener = configuration.statusListener;

            // Setting up NetworkCheck
            NetworkCheck.networkIsAvailable(mContext); 
        }
    }
    
    public boolean isInited()
    {
        return mConfiguration != null ? true:false;
    }
        
    /**
     * Reports whether any cached session for this server matches its current user, password, SSL
     * scheme and server identity. It makes no network call and ignores age and sid. For an unseen
     * server it creates an empty inner map as a side effect.
     */
    public boolean checkSession(Server server, CommandResultController ctx)
    {
        boolean result = false;
        try
        {
            String serverId = server.getUniqueID();
            ConcurrentHashMap<String, Session> sidToSessionMap = null;
            synchronized (mServerUidToSessionsMap) 
            {
                sidToSessionMap = mServerUidToSessionsMap.get(serverId);
                if (sidToSessionMap == null)
                {
					sidToSessionMap = new ConcurrentHashMap<>();
                    mServerUidToSessionsMap.put(serverId, sidToSessionMap);
                }
            }
            
            // The scan holds the inner map, so a concurrent login storing into it waits until the
            // scan ends.
            synchronized (sidToSessionMap) 
            {
                for(Map.Entry<String,Session> entry : sidToSessionMap.entrySet()) 
                {  
                    Session session = entry.getValue();
                    if(session != null)
                    {
                        if(isUserSessionCreated(server, session))
                        {
                            result = true;
                            break;
                        }
                        else
                        {
                            DebugLog.log("isUserSessionCreated fail");
                        }
                    }
                }
            }
            
        } 
        catch (Exception e) 
        {
            // Any exception, such as a null server, is logged and reported as false.
            DebugLog.log(e);
        }
        
        return result;
    }

	/**
	 * Logs in through one given address instead of searching, using createNewSession with that
	 * item. Unless ctx was cancelled, it then merges stored addresses into server and returns a
	 * copy of the first cached session that matches the server. That can be an older match rather
	 * than the one just created. A null server, cancellation or failure yields an empty Session.
	 */
	public Session acquireSession(Server server, IPInfoItem connectAddr, CommandResultController ctx)
    {
        Session sessionResult = null;
        try 
        {
            // Check argument
            if(server == null)
                return new Session();

            String serverId = server.getUniqueID();
            ConcurrentHashMap<String, Session> sidToSessionMap = null;
            synchronized (mServerUidToSessionsMap)
            {
                sidToSessionMap = mServerUidToSessionsMap.get(serverId);
                if (sidToSessionMap == null)
                {
					sidToSessionMap = new ConcurrentHashMap<>();
                    mServerUidToSessionsMap.put(serverId, sidToSessionMap);
                }
            }
            // The new session serves only as a success test. The result is taken from the cache
            // below, where createNewSession has already stored it.
            Session sessionNew = createNewSession(server,connectAddr,sidToSessionMap, ctx);
            // A null ctx counts as not cancelled.
            if((ctx != null?ctx.isCancelled():false)==false)
            {
                ServerController servController = new ServerController(mContext);
                if(servController != null)
                {
                    Server servFromDB = servController.getServer(serverId);
                    // The merge runs only when the database holds an equal server. A non-empty
                    // DDNS, external IP or cloud name from the database replaces the in-memory
                    // value. Local IPs are copied only when the caller's list is empty. Example:
                    // caller DDNS "a" and database DDNS "b" gives "b"; caller local IPs {} and
                    // database {x} gives {x}.
                    if(servFromDB != null && server.equals(servFromDB))
                    {
                        // Keep the address information stored for this server
                        if(servFromDB.getDDNS().equals("") == false)
                        {
                            server.setDDNS(servFromDB.getDDNS());
                        }
                        if(servFromDB.getExternalIP().equals("") == false)
                        {
                            server.setExternalIP(servFromDB.getExternalIP());
                        }
                        if(server.getLocalIP().size() == 0 && servFromDB.getLocalIP().size() > 0)
                        {
                            server.setLocalIP(servFromDB.getLocalIP());
                        }
                        if(servFromDB.getMycloudnas().equals("") == false)
                        {
                            server.setMycloudnas(servFromDB.getMycloudnas());
                        }

                        // Writes the merged server back, so later logins start from the combined
                        // address set.
                        servController.updateServer(serverId, server);
                    }
                }

                // Re-registers the inner map in case a remove or release call dropped the server's
                // entry while the login ran. This keeps the session stored by createNewSession
                // reachable.
                mServerUidToSessionsMap.put(serverId, sidToSessionMap);

                // The null check covers a login call that produced no session object.
                if(sessionNew != null && sessionNew.getSid().length() > 0)
                {
                    synchronized (sidToSessionMap) 
                    {
                        for(Map.Entry<String,Session> entry : sidToSessionMap.entrySet()) 
                        {
                            Session session = entry.getValue();
                            if(isUserSessionCreated(server, session))
                            {
                                // Attaches the caller's merged server to the cached session before
                                // the copy is made.
                                session.setServer(server);
                                sessionResult = new Session(session);
                                break;
                            }
                        }
                    }
                }
            }
        } 
        catch (Exception e) 
        {
            DebugLog.log(e);
        }

        if(sessionResult == null)
        {
            sessionResult = new Session();
        }
        return sessionResult;
    }


    // For two step verification
	public Session acquireSessionTwoStepVerification(Server server, IPInfoItem connectAddr, CommandResultController ctx, int codeType)
	{
		// Same flow as the single-address acquireSession, but the login goes through
		// loginTwoStepVerification with codeType and no address list. The result is again a copy
		// of the first matching cached session, or an empty Session.
		Session sessionResult = null;
		try
		{
			// Check argument
			if(server == null)
				return new Session();

			String serverId = server.getUniqueID();
			ConcurrentHashMap<String, Session> sidToSessionMap = null;
			synchronized (mServerUidToSessionsMap)
			{
				sidToSessionMap = mServerUidToSessionsMap.get(serverId);
				if (sidToSessionMap == null)
				{
					sidToSessionMap = new ConcurrentHashMap<>();
					mServerUidToSessionsMap.put(serverId, sidToSessionMap);
				}
			}
			// Returns the shared sessionTwoStep object, not a private copy.
			Session sessionNew = createNewSessionTwoStepVerification(server,connectAddr,sidToSessionMap, ctx, codeType);
			DebugLog.log("newSession = " + sessionNew);
			if((ctx != null?ctx.isCancelled():false)==false)
			{
				ServerController servController = new ServerController(mContext);
				if(servController != null)
				{
					Server servFromDB = servController.getServer(serverId);
					if(servFromDB != null && server.equals(servFromDB))
					{
						// Keep the address information stored for this server
						if(servFromDB.getDDNS().equals("") == false)
						{
							server.setDDNS(servFromDB.getDDNS());
						}
						if(servFromDB.getExternalIP().equals("") == false)
						{
							server.setExternalIP(servFromDB.getExternalIP());
						}
						if(server.getLocalIP().size() == 0 && servFromDB.getLocalIP().size() > 0)
						{
							server.setLocalIP(servFromDB.getLocalIP());
						}
						if(servFromDB.getMycloudnas().equals("") == false)
						{
							server.setMycloudnas(servFromDB.getMycloudnas());
						}

						servController.updateServer(serverId, server);
					}
				}

				mServerUidToSessionsMap.put(serverId, sidToSessionMap);

				if(sessionNew != null && sessionNew.getSid().length() > 0)
				{
					synchronized (sidToSessionMap)
					{
						for(Map.Entry<String,Session> entry : sidToSessionMap.entrySet())
						{
							Session session = entry.getValue();
							DebugLog.log("isUserSessionCreated = " + isUserSessionCreated(server, session));
							if(isUserSessionCreated(server, session))
							{
								session.setServer(server);
								sessionResult = new Session(session);
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}

		if(sessionResult == null)
		{
			sessionResult = new Session();
		}
		return sessionResult;
	}

    public Session acquireSession(Server server, CommandResultController ctx)
    {
        // Plain search with no station check and no cloud-link flag. Because the configuration is
        // null, a manager that was never initialized returns an empty Session here.
        return acquireSession(server, false, false, ctx, null);
    }
    
    /** For callers holding a plain ErrorHandlingContext: the outcome is copied back into it. */
    public Session acquireSession(Server server, com.zendavel.common.errorhandling.ErrorHandlingContext ctx)
    {
        // A CommandResultController, or null, is passed through unchanged. Any other context gets
        // a temporary controller whose results are copied back afterwards: the same four fields
        // copyBack handles.
        if (ctx == null || ctx instanceof CommandResultController)
            return acquireSession(server, (CommandResultController) ctx);
        // The temporary controller carries only the login_status_listener extra from the caller's
        // context.
        CommandResultController result = resultFor(ctx);
        Session session = acquireSession(server, result);
        ctx.setErrorCode(result.getErrorCode());
        ctx.setNewIP(result.getLastConnectIP());
        ctx.setLoginProcessTime(result.getLoginProcessTime());
        ctx.setBreakFlag(result.getBreakFlag());
        return session;
    }

    public Session acquireSession(Server server, CommandResultController ctx, boolean checkStationBusyStatus)
    {
        return acquireSession(server, checkStationBusyStatus, false, ctx, null);
    }

    /** The same two forms for callers holding a plain ErrorHandlingContext (see above). */
    public Session acquireSession(Server server, IPInfoItem connectAddr, com.zendavel.common.errorhandling.ErrorHandlingContext ctx)
    {
        if (ctx == null || ctx instanceof CommandResultController)
            return acquireSession(server, connectAddr, (CommandResultController) ctx);
        CommandResultController result = resultFor(ctx);
        Session session = acquireSession(server, connectAddr, result);
        copyBack(result, ctx);
        return session;
    }

    public Session acquireSession(Server server, com.zendavel.common.errorhandling.ErrorHandlingContext ctx, boolean checkStationBusyStatus)
    {
        if (ctx == null || ctx instanceof CommandResultController)
            return acquireSession(server, (CommandResultController) ctx, checkStationBusyStatus);
        CommandResultController result = resultFor(ctx);
        Session session = acquireSession(server, result, checkStationBusyStatus);
        copyBack(result, ctx);
        return session;
    }

    /**
     * Builds the temporary controller for the ErrorHandlingContext overloads, forwarding only the
     * login_status_listener extra.
     */
    private static CommandResultController resultFor(com.zendavel.common.errorhandling.ErrorHandlingContext ctx)
    {
        CommandResultController result = new CommandResultController();
        result.setExtraInfo("login_status_listener", ctx.getExtraInfo("login_status_listener"));
        return result;
    }

    /**
     * Runs after the login call has returned, so the caller's context receives the final error
     * code, last connect IP, process time and break flag.
     */
    private static void copyBack(CommandResultController result, com.zendavel.common.errorhandling.ErrorHandlingContext ctx)
    {
        ctx.setErrorCode(result.getErrorCode());
        ctx.setNewIP(result.getLastConnectIP());
        ctx.setLoginProcessTime(result.getLoginProcessTime());
        ctx.setBreakFlag(result.getBreakFlag());
    }

    /** The context that later sessions connect with (the login screen's). */
    public static void setActivityContext(Context context)
    {
        // Replaces mContext even after init, so ServerController and every AuthInfo built
        // afterwards use this context. It also creates the singleton if needed.
        getSingletonObject().mContext = context;
    }
    
    public Session acquireSession(Server server, boolean needCheckCloudLink, CommandResultController ctx)
    {
        return acquireSession(server, false, needCheckCloudLink, ctx, null);
    }
    
	/**
	 * Main entry: reuse, re-verify or log in anew. The order is: lazy init, scan the cache, drop
	 * sessions that failed, run the full search under mLoginRunLock, reset the tried-address list
	 * when all addresses were tried, merge database addresses, then return a copy of the first
	 * matching cached session. Every failure path, including an exception, returns an empty
	 * Session rather than null.
	 */
	public Session acquireSession(Server server, boolean checkStationBusyStatus, boolean needCheckCloudLink,
			CommandResultController ctx, SessionManagerConfiguration configuration) 
	{
		Session sessionResult = null;
		try 
		{
		    // init throws when configuration is null, and the catch below turns that into an empty
		    // Session. An uninitialized manager therefore needs a configuration passed here.
		    if(isInited() == false)
		    {
		        init(configuration);
		    }
			// Check argument
			if (server == null)
			{
				return new Session();
			}

			// Read once before the scan, so every cached session is aged against the same instant.
			long lastTryConnectTime = SystemClock.uptimeMillis();
			String serverId = server.getUniqueID();
			// Sids of sessions that failed the checks below; they are removed after the scan.
			ArrayList<String> removeSidList = new ArrayList<String>();

			ConcurrentHashMap<String, Session> sidToSessionMap = null;

			synchronized (mServerUidToSessionsMap)
			{
				sidToSessionMap = mServerUidToSessionsMap.get(serverId);
				if (sidToSessionMap == null) 
				{
					sidToSessionMap = new ConcurrentHashMap<>();
					mServerUidToSessionsMap.put(serverId, sidToSessionMap);
				}
			}

			synchronized (sidToSessionMap)
			{
				for (Map.Entry<String, Session> entry : sidToSessionMap.entrySet())
				{
					Session session = entry.getValue();
					// Sessions for another user, password or SSL scheme, or without a sid, are
					// skipped and stay cached.
					if(session == null || isUserSessionCreated(server, session) == false || session.getSid().length() <= 0)
						continue;

					// check session is available
					boolean validSession = false;
					// a session is only reused inside the same network domain
					if(NetworkCheck.sameDomain(session.getDeviceIP()))
					{
						// A session whose device IP is outside the current domain leaves
						// validSession false and is queued for removal below.
						boolean stationOk = true;
						if(checkStationBusyStatus)
						{
							// Runs only when requested. A false result also marks the session for
							// removal.
							stationOk = mAuthAPI.validateStationStatus(session, ctx);
						}

						if(stationOk)
						{
							// Whole seconds since the last verification, truncated. Example:
							// 500000 − 380500 = 119500 ms, divided by 1000 gives 119.5, and the
							// cast gives 119.
							int timeVerifySec = (int) 
									((lastTryConnectTime - session.getVerifiedPeriod()) / 1000.0F);

							// recently verified session is reused without verifying again
							if (timeVerifySec <= VERIFY_SESSION_INTERVAL_IN_SECONDS && mForceSessionVerify == false)
							{
								if (ctx != null)
								{
									ctx.setErrorCode(SUCCESS);
								}
								if (session.getServerName().equals(server.getName()) == false)
								{
									session.setServerName(server.getName());
								}
								session.setServer(server);
								return new Session(session);
							}

							// Network verification runs for sessions older than the interval, or
							// for any session when forced. The force flag is cleared after any
							// verify, whatever its result.
							validSession = mAuthAPI.verify(session, ctx);
							mForceSessionVerify = false;
						}
					}

					if (validSession == false)
					{
						// keep invalidate session for removal while loop end
						removeSidList.add(session.getSid());
						continue;
					}

					if (ctx != null)
					{
						ctx.setErrorCode(SUCCESS);
					}
					if (session.getServerName().equals(server.getName()) == false)
					{
						session.setServerName(server.getName());
					}

					// Set only after a network verify succeeded; the time-based reuse path above
					// leaves it unchanged.
					server.setSameNasConfirmSuccess(true); 

					session.setServer(server);
					return new Session(session);
				}
			}

			// remove all invalidate user sessions
			for (String sid : removeSidList) 
			{
				// Removal happens after the loop, outside the inner-map lock.
				sidToSessionMap.remove(sid);
			}
			removeSidList.clear();

			// create new session
			synchronized (mLoginRunLock)
			{
				// The return value is ignored. A successful login is found by the cache scan
				// below, because createNewSession stored it there.
				createNewSession(server, sidToSessionMap, ctx, needCheckCloudLink);
			}

			// reset the tried list once every address has been tried
			boolean hasConnectAddr = true;
			// Checks whether every address of getConnectList appears among the tried-list values;
			// a single untried address keeps the list. Example: connect list [A, B] with tried {A,
			// B} clears it, while tried {A} keeps it. An empty connect list also clears it.
			for (String address : server.getConnectList())
			{
				if (server.getAlreadytryList().containsValue(address))
				{
					continue;
				}
				else 
				{
					hasConnectAddr = false;
					break;
				}
			}

			if(hasConnectAddr)
			{
				server.cleanAlreadyConnectList();
			}

			// check cancel
			if((ctx != null?ctx.isCancelled():false)==false)
			{
                // Same database merge as in the single-address overload.
                ServerController servController = new ServerController(mContext);
                if(servController != null)
                {
                    Server servFromDB = servController.getServer(serverId);
                    if(servFromDB != null && server.equals(servFromDB))
                	{
                	    // Keep the address information stored for this server
                	    if(servFromDB.getDDNS().equals("") == false)
                	    {
                	        server.setDDNS(servFromDB.getDDNS());
                	    }
                        if(servFromDB.getExternalIP().equals("") == false)
                        {
                            server.setExternalIP(servFromDB.getExternalIP());
                        }
                        if(server.getLocalIP().size() == 0 && servFromDB.getLocalIP().size() > 0)
                        {
                            server.setLocalIP(servFromDB.getLocalIP());
                        }
                        if(servFromDB.getMycloudnas().equals("") == false)
                        {
                            server.setMycloudnas(servFromDB.getMycloudnas());
                        }

                        servController.updateServer(serverId, server);	
                	}
                }
                
                // Same re-registration as in the single-address overload, keeping the freshly
                // stored session reachable.
                mServerUidToSessionsMap.put(serverId, sidToSessionMap);

                synchronized (sidToSessionMap) 
                {
                    for(Map.Entry<String,Session> entry : sidToSessionMap.entrySet()) 
                    {
                        Session session = entry.getValue();
                        if (isUserSessionCreated(server, session))
                        {
                            session.setServer(server);
                            sessionResult = new Session(session);
                            break;
                        }
                    }
                }
			}
		} 
		catch (Exception e) 
		{
			DebugLog.log(e);
		}

		if(sessionResult == null)
		{
			sessionResult = new Session();
		}
		return sessionResult;
	}
    
	/**
	 * Drops one session from the cache without logging out. session.getServer() must be non-null.
	 * The inner map is put back even when it has just become empty.
	 */
	public void removeSession(Session session) 
	{
        if (session == null)
            return;

        ConcurrentHashMap<String, Session> sidToUserMap = 
            mServerUidToSessionsMap.get(session.getServer().getUniqueID());
	    if (sidToUserMap != null)
        {
	        sidToUserMap.remove(session.getSid());
	        mServerUidToSessionsMap.put(session.getServer().getUniqueID(), sidToUserMap);
        }
	}
	
	/**
	 * The method is used to remove all session with designated server
	 */
	public void removeAllSession(Server server)
	{
	    // Forgets every cached session of the server without any logout call. An unknown server or
	    // an empty inner map returns without change.
	    if (server == null)
            return;

        ConcurrentHashMap<String, Session> sidToUserMap = mServerUidToSessionsMap
                .get(server.getUniqueID());
        if (sidToUserMap == null || sidToUserMap.size() == 0)
            return;
        
        sidToUserMap.clear();
        mServerUidToSessionsMap.remove(server.getUniqueID());
	}

	/**
	 * Logs out one cached session and removes it. The lookup is by sid, so userToBeReleased must
	 * be non-null. Returns INVALID_PARAM for a null server and NOT_FOUND when the server or sid is
	 * not cached. Otherwise it returns SUCCESS whatever the logout calls reported. It is
	 * synchronized on the manager instance.
	 */
	public synchronized int releaseSession(Server server, Session userToBeReleased, CommandResultController ctx)
	{
		if (server == null)
			return INVALID_PARAM;

		ConcurrentHashMap<String, Session> sidToUserMap = mServerUidToSessionsMap
				.get(server.getUniqueID());
		if (sidToUserMap == null || sidToUserMap.size() == 0)
		{
			return NOT_FOUND;
		}

		Session session = sidToUserMap.get(userToBeReleased.getSid());
		if (session == null)
		{
			return NOT_FOUND;
		}

		// logout from qsync first
        if (session.getQsyncSid() != null && session.getQsyncSid().length() > 0)
        {
            mAuthAPI.qsyncLogout(session, ctx);
        }
        
		if (session.getSid() != null)
		{
		    mAuthAPI.logout(session, ctx);
		}

		sidToUserMap.remove(session.getSid());

		// The server's entry is dropped once its last session is gone. The next checkSession or
		// acquireSession then creates a fresh inner map.
		if (sidToUserMap.size() == 0)
		{
			mServerUidToSessionsMap.remove(server.getUniqueID());
		}

		return SUCCESS;
	}

	/**
	 * Logs out every cached session of one server, qsync sid first and then sid, then clears and
	 * removes its entry. Returns INVALID_PARAM for a null server and NOT_FOUND when nothing is
	 * cached.
	 */
	public int releaseAllSessions(Server server, CommandResultController ctx)
	{
		if (server == null)
			return INVALID_PARAM;

		ConcurrentHashMap<String, Session> sidToSessionMap = mServerUidToSessionsMap
				.get(server.getUniqueID());
		if (sidToSessionMap == null || sidToSessionMap.size() == 0)
		{
			return NOT_FOUND;
		}

		synchronized (sidToSessionMap)
		{
			for (Map.Entry<String, Session> entry : sidToSessionMap.entrySet())
			{
                Session session = entry.getValue();
                if(session != null && session.getQsyncSid() != null && session.getQsyncSid().length() > 0)
                {
                    mAuthAPI.qsyncLogout(session, ctx);
                }
                
                if (session != null && session.getSid() != null && session.getSid().length() > 0)
                {
                    mAuthAPI.logout(session, ctx);
                }
			}
		}

		// Clearing happens after the inner-map lock is released.
		sidToSessionMap.clear();
		mServerUidToSessionsMap.remove(server.getUniqueID());

		return SUCCESS;
	}

	/**
	 * Logs out every session of every server and empties the whole cache. It returns SUCCESS
	 * regardless of the logout results.
	 */
	public int releaseAll(CommandResultController ctx)
	{
		// The outer map is locked first, then each inner map. Code that nests these two locks
		// should take them in the same order to avoid deadlock.
		synchronized (mServerUidToSessionsMap)
		{
			for (Map.Entry<String, ConcurrentHashMap<String, Session>> entryUidAndUser : mServerUidToSessionsMap.entrySet())
			{
				ConcurrentHashMap<String, Session> sidToSessionMap = entryUidAndUser.getValue();
				synchronized (sidToSessionMap)
				{
					for (Map.Entry<String, Session> entrySidAndUser : sidToSessionMap.entrySet())
					{
						Session session = entrySidAndUser.getValue();
						if(session != null && session.getQsyncSid() != null && session.getQsyncSid().length() > 0)
						{
                            mAuthAPI.qsyncLogout(session, ctx);
						}
						
                        if (session != null && session.getSid() != null && session.getSid().length() > 0)
                        {
                            mAuthAPI.logout(session, ctx);
                        }
					}
				}

				sidToSessionMap.clear();
			}
		}

		mServerUidToSessionsMap.clear();
		return SUCCESS;
	}

	private boolean isUserSessionCreated(Server server, Session session)
	{
		boolean result = false;

		if (server == null || session == null ||
			server.getUsername().equals(session.getUsername()) == false || 
			server.getPassword().equals(session.getPassword()) == false ||
			(server.getSSL().equals("1") && session.getSSL().equals("http://")) ||
			(server.getSSL().equals("0") && session.getSSL().equals("https://"))){ return result; }

		Server targetServer = session.getServer();
		if(targetServer != null)
		{
			result = server.equals(targetServer);
			DebugLog.log("isEqual: "+result);
		}

		return result;
	}

	/**
	 * Single-address login used by acquireSession(server, connectAddr, ctx). A type-4 item becomes
	 * a tunnel: the vlink controller is fetched onto ctx when missing, the server port is mapped
	 * to a local port, and the item points at it. Any other item goes through getLoginList with
	 * that item selected. The list is logged into directly, without probing. Unless a stop code or
	 * cancellation intervenes, a session with a sid is stored. ctx must be non-null.
	 */
	private Session createNewSession(Server server, IPInfoItem connectIPInfoItem, ConcurrentHashMap<String, Session> sidToUserMap, CommandResultController ctx)
	{
        DebugLog.log("createNewSession2");
		Session sessionNew = new Session();
        ArrayList<IPInfoItem> connectAddrList = new ArrayList<IPInfoItem>();
		if (sidToUserMap == null)
        {
            return sessionNew;
        }
        String hostname = QNAPCommonResource.getVlinkHostName(server);
        if(connectIPInfoItem.getConnectIPType() == 4)
        {
            if (ctx.getVlinkController() == null
                    || ctx.getVlinkController().getVlinkId().length() <= 0)
            {
                // get cloudlink information for the connection
                if(hostname != null && hostname.length() > 0)
                {
                    VlinkController vlinkController = CloudLinkInfoManager.getInstance().getVlinkInfo(
                            new VlinkInfoConfiguration.Builder().setServer(server)
                                    .setLoginStatusListener(mStatusListener).setContext(mContext).build(),
                            ctx, true);

                    if (vlinkController != null)
                    {
                        ctx.setVlinkController(vlinkController);
                    }
                }
            }

            String port = server.getPort();
            // The server port must parse as an integer; it is the remote port forwarded through
            // the tunnel.
            int portInt = Integer.parseInt(port);
            if(ctx.getVlinkController().getVlinkId().length() > 0)
            {
                // reconnect and add each take and release their own wrapper reference. add returns
                // the mapped local port, and only a positive value makes the item usable.
                TutkTunnelWrapper tutkwrapper = TutkTunnelWrapper.acquireSingletonObject();
                tutkwrapper.reconnect(ctx.getVlinkController().getVlinkId());
                TutkTunnelWrapper.releaseSingletonObject();

                int localPort = TutkTunnelWrapper.acquireSingletonObject().add(
                        ctx.getVlinkController().getVlinkId(), portInt);

                TutkTunnelWrapper.releaseSingletonObject();
                if (localPort > 0)
                {
                    server.setVlinkId(ctx.getVlinkController().getVlinkId());
                    server.setMappedLocalPort(localPort);
                    // The item now targets the local end of the tunnel, so the login goes through
                    // the mapped port.
                    connectIPInfoItem.setPort(Integer.toString(localPort));
                    connectAddrList.add(connectIPInfoItem);
                }
            }
        }
        else
        {
            // With a selected item, getLoginList returns only that item. When manual ports are
            // used and the item is the host name, it returns two port variants instead.
            connectAddrList = getLoginList(server,null, false, connectIPInfoItem, ctx);
        }

        // An empty list, for example from a tunnel that mapped no port, returns the empty Session.
        if(connectAddrList.size() == 0)
        {
            return sessionNew;
        }
        
        if(ctx != null && ctx.isCancelled() == true)
        {
            return sessionNew;
        }
        
        if(ctx != null && ctx.isCancelled() == true)
        {
            return sessionNew;
        }

        DebugLog.log("createNewSession2 SessionManager.login start");
        if(ctx != null)
        {
            ctx.reset();
        }
        synchronized (sidToUserMap)
        {
            AuthInfo authInfo = new AuthInfo.Builder(mContext).setServer(server)
                                                              .setIPInfoList(connectAddrList)
                                                              .setLoginStatusListener(mStatusListener)
                                                              .setCheckUrl(false).build();

            // The login runs while holding the inner map, so checkSession and cache scans for this
            // server wait for it.
            sessionNew = mAuthAPI.login(authInfo, ctx);
            DebugLog.log("createNewSession2 SessionManager.login end");

            // Codes accepted by checkLoginError, plus 41 and 49, stop here, and the session is
            // returned without being stored.
            if(checkLoginError(ctx.getErrorCode()) == true || ctx.getErrorCode() == 41
                    || ctx.getErrorCode() == 49) {
                return sessionNew;
            }

            if(ctx != null && ctx.isCancelled() == true)
            {
                return sessionNew;
            }

            // When login reports code 13, the qsync step is skipped and 13 is set again before
            // storing. The caller sees the code even though the session is kept.
            boolean isWFMenable = true;
            if(ctx != null && ctx.getErrorCode() == 13)
                isWFMenable = false;
            if(sessionNew != null && sessionNew.getSid().length() > 0)
            {
                if(ctx != null && ctx.isCancelled() == true)
                {
                    return sessionNew;
                }

                // Call QsyncLogin if needed
                if(ErrorCode.validNASFWversion("4.0.0", sessionNew.getFirmwareVersion()) && isWFMenable == true)
                {
                    // Reached only when validNASFWversion accepts the firmware against "4.0.0" and
                    // code 13 was not reported. ctx is set to SUCCESS first, so getQsyncSid starts
                    // from a clean result.
                    if(ctx != null)
                    {
                        ctx.reset();
                        ctx.setErrorCode(SUCCESS);
                    }

                    mAuthAPI.getQsyncSid(sessionNew, ctx);
                }

                if (isWFMenable == false)
                    ctx.setErrorCode(13);

                // Stored under its sid even when the qsync step did not succeed.
                sidToUserMap.put(sessionNew.getSid(), sessionNew);
            }
        }

	    return sessionNew;
	}

	/**
	 * Two-step variant of the single-address login. No address list is built,
	 * loginTwoStepVerification receives codeType, and the same stop codes return early. The result
	 * lives in the sessionTwoStep field and is stored under its sid when it has one. ctx must be
	 * non-null.
	 */
	private Session createNewSessionTwoStepVerification(Server server, IPInfoItem connectIPInfoItem,
										 ConcurrentHashMap<String, Session> sidToUserMap, CommandResultController ctx, int codeType)
	{
		DebugLog.log("createNewSessionTwoStepVerification");
		if (sidToUserMap == null)
		{
			// A null map returns whatever sessionTwoStep held from an earlier call.
			return sessionTwoStep;
		}
		DebugLog.log("createNewSessionTwoStepVerification ctx.isCancelled() = " + ctx.isCancelled());

		if(ctx != null && ctx.isCancelled() == true)
		{
			return sessionTwoStep;
		}

		DebugLog.log("createNewSessionTwoStepVerification SessionManager.login start");
		if(ctx != null)
		{
			ctx.reset();
		}
		synchronized (sidToUserMap)
		{
			AuthInfo authInfo = new AuthInfo.Builder(mContext).setServer(server)
					.setIPInfoList(null)
					.setLoginStatusListener(mStatusListener)
					.setCheckUrl(false).build();

			sessionTwoStep = mAuthAPI.loginTwoStepVerification(authInfo, ctx, codeType);
			DebugLog.log("sessionTwoStep = " + sessionTwoStep);
			DebugLog.log("createNewSession2 SessionManager.login end");

			if(checkLoginError(ctx.getErrorCode()) == true || ctx.getErrorCode() == 41
					|| ctx.getErrorCode() == 49) {
				return sessionTwoStep;
			}

			if(ctx != null && ctx.isCancelled() == true)
			{
				return sessionTwoStep;
			}
			if(sessionTwoStep != null && sessionTwoStep.getSid().length() > 0)
				sidToUserMap.put(sessionTwoStep.getSid(), sessionTwoStep);
		}

		return sessionTwoStep;
	}
	
    /**
     * Tries only the address kind recorded as the server's first priority, then makes one login
     * call with that list. 1 means the local IPs, or the host when it is a LAN external IP. 3
     * means the cloud name, 7 DDNS, 2 the external IP and 4 a cloudlink tunnel. Any other value
     * leaves the list empty and returns null. connectList belongs to the caller and is filled in
     * place.
     */
    private Session connectFirstPriority(Server server, VlinkController vlinkController, ArrayList<IPInfoItem> connectList,CommandResultController ctx)
    {
        // connect first priority first.
        int firstPriority = server.getLoginFirstPriority();
        Session sessionNew = null;
        String hostFullName = server.getHost();
        // A host name without a dot is expanded when the stored cloud name equals the host plus
        // the fixed cloud suffix. Example: host "nas1" whose cloud name is "nas1" plus that suffix
        // becomes the suffixed name, while "nas1.lan" stays as it is.
        if(hostFullName.isEmpty() == false)
        {
            int occurance = hostFullName.indexOf(".");
            if(occurance==-1 && server.getMycloudnas().equals(server.getHost()+".myqnapcloud.com"))
            {
                // myqnapcloud
                hostFullName = server.getHost()+".myqnapcloud.com";
            }
        }
        if(firstPriority == 1)
        {
            boolean bLanIpExist = false;
            // lan first
            for(HashMap.Entry<String, String> entry : server.getLocalIP().entrySet())
            {
                String connectAddress = entry.getValue();
                IPInfoItem connectAddr = null;
                
                // Check network type
                int connectiveType = NetworkCheck.getConnectiveType();
                if(connectiveType == 2)
                {
                    bLanIpExist = true;
                    
                    // Manual ports get their item from LoginUtil.getConnetItem, while auto ports
                    // build the item directly from server.getPort().
                    if(server.isUseAutoPort()==false)
                    {
                        connectAddr = LoginUtil.getConnetItem(server,hostFullName, connectAddress, true, 1,true);
                        connectList.add(connectAddr);
                    }
                    else
                    {
                        connectAddr = new IPInfoItem(connectAddress, server.getPort(), -1, 1, 1, true/*logined*/, false/*favorite*/);
                        connectList.add(connectAddr);
                    }
                }
                
           }
            
            if(bLanIpExist == false)
            {
                // Used only when no local IP was added.
                if(QNAPCommonResource.checkIsLanExternalIP(hostFullName) == true)
                {
                    IPInfoItem connectAddr = null;
                    
                    if(server.isUseAutoPort()==false)
                    {
                        connectAddr = LoginUtil.getConnetItem(server,hostFullName, hostFullName, true, 1, true);
                        connectList.add(connectAddr);
                    }
                    else
                    {
                        connectAddr = new IPInfoItem(hostFullName, server.getPort(), -1, 1, 1, true/*logined*/, false/*favorite*/);
                        connectList.add(connectAddr);
                    }
                }
            }
        }
        else if(firstPriority == 3)
        {
            IPInfoItem connectAddr = null;
            if(server.isUseAutoPort()==false)
            {
                connectAddr = LoginUtil.getConnetItem(server,hostFullName, server.getMycloudnas(), true, 3,false);
                connectList.add(connectAddr);
            }
            else
            {  
                connectAddr = new IPInfoItem(server.getMycloudnas(), server.getPort(), -1, 3, 2, true/*logined*/, false/*favorite*/);
                connectList.add(connectAddr);
            }
        }
        else if(firstPriority == 7)
        {
            // DDNS
            IPInfoItem connectAddr = null;
            if(server.isUseAutoPort()==false)
            {
                connectAddr = LoginUtil.getConnetItem(server,hostFullName, server.getDDNS(), true, 7,false);
                connectList.add(connectAddr);
            }
            else
            {  
                connectAddr = new IPInfoItem(server.getDDNS(), server.getPort(), -1, 7, 2, true/*logined*/, false/*favorite*/);
                connectList.add(connectAddr);
            }
        }
        else if(firstPriority == 2)
        {
            IPInfoItem connectAddr = null;
            if(server.isUseAutoPort()==false)
            {
                connectAddr = LoginUtil.getConnetItem(server,hostFullName, server.getExternalIP(), true, 2,false);
                connectList.add(connectAddr);
            }
            else
            {  
                connectAddr = new IPInfoItem(server.getExternalIP(), server.getPort(), -1, 2, 2, true/*logined*/, false/*favorite*/);
                connectList.add(connectAddr);
            }
        }
        else if(firstPriority == 4)
        {
            // The cloudlink item is added even when no tunnel was mapped; its port then stays
            // empty.
            IPInfoItem connectAddr = new IPInfoItem("cloudlink", "", -1, 4, 3, true/*logined*/, false/*favorite*/);
            // The looked-up controller replaces the parameter only inside this method and is
            // handed to AuthInfo below.
            vlinkController = CloudLinkInfoManager.getInstance().getVlinkInfo(
                    new VlinkInfoConfiguration.Builder().setServer(server)
                            .setLoginStatusListener(mStatusListener).setContext(mContext).build(),
                    ctx, true);

            String port = server.getPort();
            int portInt = Integer.parseInt(port);
            if(vlinkController != null && vlinkController.getVlinkId().length() > 0)
            {
                TutkTunnelWrapper tutkwrapper = TutkTunnelWrapper.acquireSingletonObject();
                tutkwrapper.reconnect(vlinkController.getVlinkId());
                TutkTunnelWrapper.releaseSingletonObject();

                int localPort = TutkTunnelWrapper.acquireSingletonObject().add(
                        vlinkController.getVlinkId(), portInt);

                TutkTunnelWrapper.releaseSingletonObject();
                if (localPort > 0)
                {
                    server.setVlinkId(vlinkController.getVlinkId());
                    server.setMappedLocalPort(localPort);
                    connectAddr.setPort(Integer.toString(localPort));
                }
            }
            connectList.add(connectAddr);
        }
        
        if (connectList.size() > 0)
        {
            AuthInfo authInfo = new AuthInfo.Builder(mContext).setServer(server)
                    .setVlinkController(vlinkController).setIPInfoList(connectList)
                    .setLoginStatusListener(mStatusListener).setCheckUrl(false).build();

            // One login call over the whole list, unlike the one-address-at-a-time loop in
            // getValidSession.
            sessionNew = mAuthAPI.login(authInfo,ctx);
            if(sessionNew!=null)
            {
                return sessionNew;
            }
        }
        return sessionNew;
    }
    
	private Session createNewSession(Server server, ConcurrentHashMap<String, Session> sidToUserMap, CommandResultController ctx, boolean needCheckCloudLink)
	{
		Session sessionNew = new Session();

		if((ctx != null?ctx.isCancelled():false)==true)
		{
			return sessionNew;
		}

		if (sidToUserMap == null)
		{
			return sessionNew;
		}

		synchronized (sidToUserMap) 
		{
			ArrayList<IPInfoItem> connectList = new ArrayList<IPInfoItem>();
			// ctx is never null from here on, because it carries the vlink controller and error
			// codes between the steps.
			if (ctx == null)
			{
				ctx = new CommandResultController();
			}
			// Starts from any controller already on the caller's ctx. Later steps adopt one they
			// leave on ctx.
			VlinkController vlinkController = ctx.getVlinkController();

			// Clears results left from any earlier search before this server's run.
			mLoginPriorityQueue.clear();
			hasResponseAddressCount = 0;
			
			// The first-priority shortcut runs only on a fresh attempt, with an empty tried list,
			// and only when the server remembers its first priority.
			if(server.getAlreadytryList().size() == 0 && server.isRememberLoginFirstPriority())
			{
			    DebugLog.log("createNewSession - connectFirstPriority");
			    sessionNew = connectFirstPriority(server, vlinkController, connectList,ctx);
			    if((ctx != null?ctx.isCancelled():false)==true)
			    {
			        return sessionNew;
			    }
			    // A stop code after the shortcut returns at once, without caching.
			    if(sessionNew!=null && (ctx.getErrorCode() == 41
                        || ctx.getErrorCode() == 49)) {
                    return sessionNew;
			    }
			    if(sessionNew!=null && (checkLoginError(ctx.getErrorCode()) == true || ctx.getErrorCode() == 41
	                        || ctx.getErrorCode() == 49)) {
	                return sessionNew;
	            }
			    else
			    {
	                boolean isWFMenable = true;
	                if(ctx != null && ctx.getErrorCode() == 13)
	                    isWFMenable = false;
	                
	                if((ctx != null?ctx.isCancelled():false)==true)
	                {
	                    return sessionNew;
	                }
	                
	                if(sessionNew != null && sessionNew.getSid().length() > 0)
	                {
	                    // Call QsyncLogin if needed
	                    if(ErrorCode.validNASFWversion("4.0.0", sessionNew.getFirmwareVersion()))
	                    {
	                        if(isWFMenable == true && ctx != null)
	                        {
	                            ctx.reset();
	                            ctx.setErrorCode(SUCCESS);
	                        }

	                        mAuthAPI.getQsyncSid(sessionNew, ctx);
	                    }

	                    if (isWFMenable == false)
	                        ctx.setErrorCode(13);
	                    // A success through the shortcut is cached and returned, and the full
	                    // search is skipped.
	                    sidToUserMap.put(sessionNew.getSid(), sessionNew);

	                    return sessionNew;
	                }

	                // On failure the search continues, picking up a vlink controller the shortcut
	                // left on ctx.
	                if(ctx.getVlinkController() != null && vlinkController == null)
	                {
	                    vlinkController = ctx.getVlinkController();
	                }
			    }
			}

            if((ctx != null?ctx.isCancelled():false)==true)
            {
                return sessionNew;
            }
           
            DebugLog.log("prepareConnectList start");
			if(DebugLog.getEnable() && mStatusListener != null)
			{
			    mStatusListener.notifyConnectionTypeChange("prepare Connect List");
			}

			// Starts false. The vlink worker sets it when the lookup reports LAN IPs the server
			// did not know, and retryLogin reads it through isGetNewIPs.
			ctx.setGetNewIPs(false);
			DebugLog.log("1002 start 1st run ~~~ ");
			// First run over all addresses, not LAN-only, with skipMyqnapcloud true.
			sessionNew = getValidSession(server, vlinkController, false, true, ctx);

            // Cleared so the retry starts with an empty queue and a zero count.
            mLoginPriorityQueue.clear();
            hasResponseAddressCount = 0;

			// getValidSession sets isReturnNow on cancellation or a stop code, and that ends the
			// whole search.
			if((ctx != null && ctx.isReturnNow()))
			{
			    return sessionNew;
			}

			// The connective type is read after the first run and used in the LAN-only retry test
			// below.
			int type = NetworkCheck.getConnectiveType();

			if(ctx != null && ctx.getVlinkController() != null && vlinkController == null)
            {
                vlinkController = ctx.getVlinkController();
            }

			if (sessionNew == null || sessionNew.getSid().length() <= 0)
            {
                DebugLog.log("1002 1st run fail !!!!   goto second ");
                // First run failed, retry with the vlink information
                String vlinkhost = QNAPCommonResource.getVlinkHostName(server);
                if(vlinkhost != null && vlinkhost.length() > 0)
                {
                    boolean skipMyqnapcloud = false;
        
                    // Retry with skipMyqnapcloud false. retryLogin searches again only when new
                    // LAN IPs were found or the ports changed.
                    sessionNew = retryLogin(server, vlinkController, false, skipMyqnapcloud, ctx);
                    if((ctx != null && ctx.isReturnNow()))
                    {
                        return sessionNew;
                    }
                }
                else
                {
                    DebugLog.log("1002 second run no vlinkHostName");
                }
            }
            else
            {
                if (type == 2
                        && server.getLastConnectAddr() != null
                        && server.getLastConnectAddr().isEmpty() == false
                        && server.getLastConnectAddr().equals("127.0.0.1"))
                {
                    boolean skipMyqnapcloud = false;
                    Session sessionTemp = new Session();
                    sessionTemp = retryLogin(server, vlinkController, true, skipMyqnapcloud, ctx);
                    if ((ctx != null && ctx.isReturnNow()))
                    {
                        return sessionTemp;
                    }
                    if (sessionTemp != null && sessionTemp.getSid().length() > 0)
                    {
                        sessionNew = sessionTemp;
                    }
                }
            }

			DebugLog.log("finish login process ========================================!!!");
			boolean isWFMenable = true;
			// As in the shortcut, code 13 only skips the ctx reset. getQsyncSid still runs when
			// validNASFWversion passes.
			if(ctx != null && ctx.getErrorCode() == 13)
				isWFMenable = false;

			if(sessionNew != null && sessionNew.getSid().length() > 0)
			{
			    if((ctx != null?ctx.isCancelled():false)==true)
                {
                    return sessionNew;
                }
			    
				// Call QsyncLogin if needed
				if(ErrorCode.validNASFWversion("4.0.0", sessionNew.getFirmwareVersion()))
				{
					if(isWFMenable == true && ctx != null)
					{
						ctx.reset();
						ctx.setErrorCode(SUCCESS);
					}

					mAuthAPI.getQsyncSid(sessionNew, ctx);
				}

                // Stored under its sid, so the caller's cache scan finds it.
                sidToUserMap.put(sessionNew.getSid(), sessionNew);
			}
		}

		return sessionNew;
	}

    /**
     * Second search, run only when the previous one gave a reason. The reason is either new LAN
     * IPs reported by the vlink worker (isGetNewIPs) or, with auto ports, a port that differs from
     * the one getLoginList recorded on ctx. Otherwise it returns an empty Session without network
     * traffic.
     */
    private Session retryLogin(Server server, VlinkController vlinkController,
            boolean checkIPexist, boolean skipMyQnapcloud, CommandResultController ctx)
    {
        Session session = new Session();

        boolean bCheckPort = false;
        boolean bCloudLinkLastSuccess = false;
        
        if (server.isUseAutoPort())
        {
            bCheckPort = checkPortChange(server, vlinkController, ctx);
        }

        if (ctx.isGetNewIPs() || bCheckPort || bCloudLinkLastSuccess)
        {
            session = getValidSession(server, vlinkController, checkIPexist, skipMyQnapcloud, ctx);
        }

        return session;
    }
	
    /**
     * Recomputes the internal and external ports by the same rules as getLoginList. It reports
     * true when either port differs from the ones getLoginList stored on ctx. Example with SSL
     * "1": vlink https external 8443 gives "8443"; vlink 0 with server external https 443 gives
     * "443". If both are 0, getPort() is kept, and a value parsing to 0 or less falls back to the
     * user-input port.
     */
    private boolean checkPortChange(Server server, VlinkController vlinkController, CommandResultController ctx)
    {
        boolean bPortChange = false;
        String portInternal = server.getPort();
        String portExternal = server.getPort();

        if (server.isUseAutoPort() == false)
        {
            portInternal = server.getUserInputInternalPort();
            portExternal = server.getUserInputExternalPort();
        }
        else
        {
            // A controller fetched here is stored on ctx only. The local variable stays null, so
            // this call uses the server's stored ports.
            if(vlinkController == null)
            {
                if (ctx.getVlinkController() != null
                        && ctx.getVlinkController().getVlinkId().length() > 0)
                {
                    vlinkController = ctx.getVlinkController();
                }
                else
                {
                    ctx.setVlinkController(CloudLinkInfoManager.getInstance().getVlinkInfo(
                            new VlinkInfoConfiguration.Builder().setServer(server).setLoginStatusListener(mStatusListener)
                                    .setContext(mContext).build(),
                            ctx, true));
                }
            }

            if (vlinkController != null)
            {

                if (server.getSSL().equals("1"))
                {
                    int httpsEx = vlinkController.getHttpsExternalServicePort();
                    if (httpsEx > 0)
                        portExternal = Integer.toString(httpsEx);
                    else
                    {
                        if (server.getExternalHttpsPort() > 0)
                            portExternal = Integer.toString(server.getExternalHttpsPort());
                    }

                    int httpsIn = vlinkController.getHttpsInternalServicePort();
                    if (httpsIn > 0)
                        portInternal = Integer.toString(httpsIn);
                    else
                    {
                        if (server.getInternalHttpsPort() > 0)
                            portInternal = Integer.toString(server.getInternalHttpsPort());
                    }
                }
                else
                {
                    int httpEx = vlinkController.getHttpExternalServicePort();
                    if (httpEx > 0)
                        portExternal = Integer.toString(httpEx);
                    else
                    {
                        if (server.getExternalHttpPort() > 0)
                            portExternal = Integer.toString(server.getExternalHttpPort());
                    }

                    int httpIn = vlinkController.getHttpInternalServicePort();
                    if (httpIn > 0)
                        portInternal = Integer.toString(httpIn);
                    else
                    {
                        if (server.getInternalHttpPort() > 0)
                            portInternal = Integer.toString(server.getInternalHttpPort());
                    }
                }
            }
            else
            {
                if (server.getSSL().equals("1"))
                {

                    if (server.getExternalHttpsPort() > 0)
                        portExternal = Integer.toString(server.getExternalHttpsPort());
                    if (server.getInternalHttpsPort() > 0)
                        portInternal = Integer.toString(server.getInternalHttpsPort());
                }
                else
                {
                    if (server.getExternalHttpPort() > 0)
                        portExternal = Integer.toString(server.getExternalHttpPort());
                    if (server.getInternalHttpPort() > 0)
                        portInternal = Integer.toString(server.getInternalHttpPort());
                }
            }

            // Integer.parseInt throws on a non-numeric port. Nothing here catches it, so it
            // reaches the try in acquireSession.
            if (Integer.parseInt(portInternal) <= 0)
                portInternal = server.getUserInputInternalPort();

            if (Integer.parseInt(portExternal) <= 0)
                portExternal = server.getUserInputExternalPort();

        }

        // The ports on ctx are null until getLoginList sets them. equals then returns false and a
        // change is reported.
        if (portInternal.equals(ctx.getOrgInternalPort()) == false)
        {
            bPortChange = true;
        }

        if (portExternal.equals(ctx.getOrgExternalPort()) == false)
        {
            bPortChange = true;
        }

        return bPortChange;

    }
	
	/**
	 * Runs one full probe-and-login pass. putValidAddressToQueue probes the candidates from
	 * getLoginList concurrently, while this thread polls mLoginPriorityQueue and logs in through
	 * each answered address alone, in arrival order. A sid ends the pass with that session.
	 * Cancellation or a stop code ends it with ctx.setReturnNow(true). When every probe has
	 * answered or the wait budget runs out, it returns an empty Session. ctx must be non-null.
	 */
	private Session getValidSession(Server server, VlinkController vlinkController,
            boolean checkOnlyLan, boolean skipMyqnapcloud, CommandResultController ctx)
    {
        Session sessionResult = new Session();
        
        int lastType = NetworkCheck.getConnectiveType();
        int LoginTimeOut = 0;
        int totalAddressCount = 0;
        
        try 
        {
            // The probe timeout is INTERNET_WAIT_TIME (12 s) for connective type 3 and
            // LAN_WAIT_TIME (6 s) otherwise.
            if(lastType == 3)
            {
                LoginTimeOut = INTERNET_WAIT_TIME;
            }
            else
            {
                LoginTimeOut = LAN_WAIT_TIME;
            }
            
            // get connect list.
            if(server != null && server.isTVRemoteByAuto())
            {
                // TVRemote
                totalAddressCount = 1;
                // Auto TV-remote servers skip probing. One item for host and port is queued
                // directly with status 80 and counted as answered.
                IPInfoItem itemTemp = new IPInfoItem(server.getHost(), server.getPort(), -1, 1, 1, false, false);
                itemTemp.setAddress(server.getHost());
                itemTemp.setPort(server.getPort());
                itemTemp.setFirmware(LoginHelper.NO_FIRMWARE_RETURN);
                itemTemp.setUrlStatus(80);
                mLoginPriorityQueue.add(itemTemp);
                hasResponseAddressCount = hasResponseAddressCount +1;
            }
            else 
            {
                DebugLog.log("1002 1.get connect ip list  orgConnectList ");
                // Also records the computed ports on ctx for a later checkPortChange.
                ArrayList<IPInfoItem> orgConnectList = getLoginList(server,vlinkController,checkOnlyLan, null, ctx);
                if(server.getSSL().equals("1"))
                {
                }
                DebugLog.log("1002 2.start cgi check and add to queue");

                // Candidates raise hasResponseAddressCount as their probes end or are skipped, and
                // the loop compares that count with this total.
                totalAddressCount = orgConnectList.size();
                // A separate controller handed to the probe threads. They return early once it is
                // cancelled.
                CommandResultController ctxForCancel = new CommandResultController();

                // Returns right after starting the probe threads. Results arrive in the queue
                // while the loop below runs.
                putValidAddressToQueue(server, orgConnectList, LoginTimeOut, skipMyqnapcloud, ctx, ctxForCancel);
                if(ctx != null && ctx.getVlinkController() != null && vlinkController == null)
                {
                    vlinkController = ctx.getVlinkController();
                }
            }

            // Start of the wait budget; the time spent starting the probes is not counted.
            Date start = new Date();
            int timeoutCount = 0;
            
            if((ctx != null?ctx.isCancelled():false)==true)
            {
                ctx.setReturnNow(true);
                return sessionResult;
            }
            
            DebugLog.log("1002 3.get from queue > newConnectList > convert mLoginPriorityQueue to IP and port");

            if(ctx != null)
            {
                ctx.reset();
            }

            boolean isQueueOK = true;

            DebugLog.log("1002 SessionManager. start check queue -> ");
            // cloudlink connections need a longer wait
            String vlinkHostName = QNAPCommonResource.getVlinkHostName(server);
            if(vlinkHostName != null && vlinkHostName.isEmpty() == false)
            {
                // With a vlink host name the loop waits longer: INTERNET_TUTK_WAIT_TIME (360 s)
                // for type 3 and INTERNAL_TUTK_WAIT_TIME (120 s) otherwise. The probe timeout
                // already passed to the threads is not changed.
                if(lastType == 3)
                {
                    LoginTimeOut = INTERNET_TUTK_WAIT_TIME;
                }
                else
                {
                    LoginTimeOut = INTERNAL_TUTK_WAIT_TIME;
                }
            }
            
            while (isQueueOK)
            {
                if((ctx != null?ctx.isCancelled():false)==true)
                {
                    ctx.setReturnNow(true);
                    return sessionResult;
                }
                
                if(mLoginPriorityQueue.size() > 0)
                {
                    ArrayList<IPInfoItem> newConnectList = new ArrayList<IPInfoItem>();
                    Session sessionTemp = new Session();

                    // poll can return null if the queue emptied after its size was read. The loop
                    // then simply tries again.
                    IPInfoItem itemLogin = mLoginPriorityQueue.poll();
                    if (itemLogin == null)
                    {
                        continue;
                    }

                    // certificate problem reported by the address check
                    if (itemLogin.getUrlStatus() == 65)
                    {
                        // A probe status of 65 ends the search with error code 41 on ctx and an
                        // empty session.
                        ctx.setErrorCode(41);
                        DebugLog.log("1002  CERTIFICATE!! :" + itemLogin.getAddress());
                        ctx.setReturnNow(true);
                        return sessionTemp;
                    }
                    
                    // Entries with status 71 are dropped without a login attempt.
                    if (itemLogin.getUrlStatus() == 71)
                    {
                        continue;
                    }
                    
                    // Each login uses a one-item list, so a failure moves on to the next answered
                    // address.
                    newConnectList.add(itemLogin);
                    
                    if(ctx.getVlinkController() != null && vlinkController == null)
                    {
                        vlinkController = ctx.getVlinkController();
                    }

                    DebugLog.log("1002 ****************");
                    DebugLog.log("1002 SessionManager. login start by : " + itemLogin.getAddress());
                    AuthInfo authInfo = new AuthInfo.Builder(mContext).setServer(server)
                                                                      .setIPInfoList(newConnectList)
                                                                      .setLoginStatusListener(mStatusListener)
                                                                      .setVlinkController(vlinkController)
                                                                      .setCheckUrl(false)
                                                                      .build();

                    sessionTemp = mAuthAPI.login(authInfo, ctx);
                    DebugLog.log("1002 SessionManager.login end by : " + itemLogin.getAddress());
                    DebugLog.log("1002 ****************");
                    
                    if((ctx != null?ctx.isCancelled():false)==true)
                    {
                        ctx.setReturnNow(true);
                        return sessionTemp;
                    }
                    
                    // Codes from checkLoginError, plus 41 and 49, end the whole search. Other
                    // failures continue with the next queued address.
                    if (sessionTemp != null && 
                       (checkLoginError(ctx.getErrorCode()) == true || ctx.getErrorCode() == 41
                        || ctx.getErrorCode() == 49))
                    {
                        DebugLog.log("1002 SessionManager.login false get error code return");
                        ctx.setReturnNow(true);
                        return sessionTemp;
                    }
                    
                    // return login ID
                    if (sessionTemp != null && sessionTemp.getSid().length() > 0)
                    {
                        sessionResult = sessionTemp;
                        return sessionResult;
                    } 
                }
                
                Date StopCurrent2 = new Date();
                // Milliseconds elapsed since start.
                timeoutCount = (int)(StopCurrent2.getTime() - start.getTime());

                boolean isLoginWaitReady = false;
                // The budget in milliseconds plus one, so the strict test below allows exactly
                // LoginTimeOut seconds. Example: 6 s gives 6001, so waiting continues while
                // timeoutCount is at most 6000 ms.
                int doubleTimeOut = LoginTimeOut * 1000 + 1;
                
                // Waiting continues when ctx asks to continue and addresses are queued. It also
                // continues while the budget lasts and the count has not passed the total.
                if(ctx.isContinueLogin() && mLoginPriorityQueue.size() > 0)
                {
                    isLoginWaitReady = true;
                }
                else if(timeoutCount < doubleTimeOut && hasResponseAddressCount <= totalAddressCount)
                {
                    isLoginWaitReady = true;
                }
                
                if(isLoginWaitReady)
                {
                    // When the last probe has answered, the count is pushed one past the total,
                    // which grants one more pass. quickLogin counts before it queues, so an
                    // address queued just after the final count is still polled. On the pass after
                    // that the count exceeds the total and the loop ends. Example: with 3
                    // addresses the count reaches 3 and becomes 4; the next test, 4 <= 3, fails.
                    if (hasResponseAddressCount == totalAddressCount)
                    {
                        hasResponseAddressCount = hasResponseAddressCount+1;
                    }
                    
                    if(mLoginPriorityQueue.size() == 0)
                    {
                    	// A short sleep while nothing is queued, so the loop polls every 50 ms
                    	// instead of spinning.
                    	SystemClock.sleep(50);
						if(mStatusListener != null)
						{
							mStatusListener.notifyConnectionTypeChange(mContext.getString(R.string.preparing));
						}
                    }
                    
                    isQueueOK = true;
                }
                else
                {
                    DebugLog.log("1002 timeput : processTime> " + timeoutCount);
                    DebugLog.log("1002 timeput : processTimeWaitCount> " + doubleTimeOut);
                    isQueueOK = false;
                } 
            }
            
        }
		catch (Exception e)
		{
			// Any exception, for example a non-numeric port in getLoginList, ends the pass with an
			// empty Session and without setting isReturnNow.
			DebugLog.log(e);
		}
		
		return sessionResult;
    }

    /**
     * put valid address to queue
     */
    private void putValidAddressToQueue(final Server server,final ArrayList<IPInfoItem> orgConnectList
            , final int timeout,final boolean skipMyqnapcloud, final CommandResultController ctx
            , final CommandResultController ctxForCancel)
    {
        // Starts one probe thread per direct address and returns without waiting. Empty entries
        // are counted as answered at once. Cloudlink items, and type-3 items when auto ports are
        // on, are collected in mNeedVlinkItem. A single worker, started with the first such item,
        // resolves the vlink controller and tunnel before probing them.
        if(server==null)
        {
            return;
        }
    	
        try
        {
            // The whole loop holds mNeedVlinkItem. The worker's own synchronized block below
            // therefore waits until every vlink item has been added.
            synchronized (mNeedVlinkItem)
            {
            // Left over from any previous search, so it is cleared before refilling.
            mNeedVlinkItem.clear();
            
            DebugLog.log("1002 SessionManager. start ping----->  address count: " + orgConnectList.size());
            for (int ii = 0; ii < orgConnectList.size(); ii++ )
            {
                final IPInfoItem itemTemp = orgConnectList.get(ii);

                if(itemTemp == null || itemTemp.getAddress().isEmpty() == true)
                {
                    addResponseAddressCount();
                }
                else
                {

                    DebugLog.log("1002 putValidAddressToQueue. index  : " + ii + " , address : " + itemTemp.getAddress());

                    if((itemTemp.getConnectIPType() == 3 && server.isUseAutoPort()) 
                            || itemTemp.getConnectIPType() == 4)
                    {
                        mNeedVlinkItem.add(itemTemp);
                        // Only the first collected item starts the worker; it picks up later items
                        // from the shared list.
                        if(mNeedVlinkItem.size() == 1)
                        {
                            Thread threadResult = new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        boolean skipLogin = false;
                                        CommandResultController ctxTemp = new CommandResultController();
                                        DebugLog.log("1002 putValidAddressToQueue. TUTK >new VlinkController");
                                        // Reuses a controller already on ctx when it has a vlink
                                        // ID. Otherwise it looks one up, and prefers a controller
                                        // reported on the temporary ctxTemp.
                                        if(ctx.getVlinkController() != null && ctx.getVlinkController().getVlinkId().length() > 0)
                                        {
                                            DebugLog.log("1002 putValidAddressToQueue. ctx.getVlinkController() != null  1");
                                        }
                                        else
                                        {
                                            ctx.setVlinkController(CloudLinkInfoManager.getInstance().getVlinkInfo(
                                                    new VlinkInfoConfiguration.Builder().setServer(server).setLoginStatusListener(mStatusListener)
                                                            .setContext(mContext).build(),
                                                    ctxTemp, true));

                                            if(ctx.getVlinkController() == null)
                                            {
                                                DebugLog.log("1002 putValidAddressToQueue. TUTK >ctx.getVlinkController() == null?????");
                                            }
                                            if(ctxTemp.getVlinkController() != null)
                                            {
                                                DebugLog.log("1002 putValidAddressToQueue. TUTK >ctxTemp.getVlinkController() != null");
                                                ctx.setVlinkController(ctxTemp.getVlinkController());
                                            }
                                        }
                                        
                                        // Cancellation or a return request on the main ctx is
                                        // checked between the slow steps. The worker then sets
                                        // isReturnNow and stops.
                                        if((ctx != null?(ctx.isCancelled() || ctx.isReturnNow()):false)==true)
                                        {
                                            ctx.setReturnNow(true);
                                            return;
                                        }

                                        if(ctxForCancel!=null && ctxForCancel.isCancelled()==true)
                                        {
                                            return;
                                        }
                                        if (ctx.getVlinkController() != null)
                                        {
                                            VlinkController tempVlinkControl = ctx.getVlinkController();
                                            
                                            String vlinkHostName2 = QNAPCommonResource.getVlinkHostName(server);
                                            
                                            HashMap<String,String> local_IPs = new HashMap<String,String>();
                                            // Tunnel work needs a vlink host name. Without one
                                            // nothing is mapped, skipLogin stays false, and the
                                            // items are still probed below.
                                            if(vlinkHostName2 != null && vlinkHostName2.length() > 0)
                                            {
                                                // New LAN IPs are detected when any IP from the
                                                // lookup is missing from the server's local IPs. The
                                                // server's list is then replaced by the lookup's,
                                                // and isGetNewIPs is set so retryLogin searches
                                                // again. Example: server {A} with lookup {A, B}
                                                // gives true; lookup {A} gives false.
                                                boolean bNewIP = false;
                                                if (tempVlinkControl != null)
                                                {
                                                    local_IPs = tempVlinkControl.getLanIPs();
                                                    if (local_IPs != null && local_IPs.size() > 0)
                                                    {
                                                        for (HashMap.Entry<String, String> entryTemp : local_IPs
                                                                .entrySet())
                                                        {
                                                            boolean bFind = false;
                                                            for (HashMap.Entry<String, String> entry : server
                                                                    .getLocalIP().entrySet())
                                                            {
                                                                if (entry.getValue().equals(
                                                                        entryTemp.getValue()))
                                                                {
                                                                    bFind = true;
                                                                    break;
                                                                }
                                                            }
                                                            if (bFind == false)
                                                            {
                                                                bNewIP = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (bNewIP)
                                                    {
                                                        server.setLocalIP(local_IPs);
                                                        ctx.setGetNewIPs(true);
                                                        DebugLog.log(
                                                                "1002 putValidAddressToQueue. TUTK > ~~~~~ new ip get!!!!!");
                                                    }
                                                }

                                                if ((ctx != null ? (ctx.isCancelled() || ctx.isReturnNow()) : false) == true)
                                                {
                                                    ctx.setReturnNow(true);
                                                    return;
                                                }

                                                if (ctxForCancel != null && ctxForCancel.isCancelled() == true)
                                                {
                                                    return;
                                                }
                                                
                                                // map the port through the tunnel
                                                DebugLog.log(
                                                        "1002 putValidAddressToQueue. TUTK  get mapped port!!!!");
                                                // The item's port must parse as an integer. If it
                                                // does not, the catch below counts one response.
                                                String port = itemTemp.getPort();
                                                int portInt = Integer.parseInt(port);
                                                if (tempVlinkControl != null && tempVlinkControl
                                                        .getVlinkId().length() > 0)
                                                {
                                                    // Same tunnel setup as in the single-address login.
                                                    // A positive mapped port is saved on the server for
                                                    // the cloudlink probe.
                                                    TutkTunnelWrapper tutkwrapper = TutkTunnelWrapper
                                                            .acquireSingletonObject();
                                                    tutkwrapper.reconnect(
                                                            tempVlinkControl.getVlinkId());
                                                    TutkTunnelWrapper.releaseSingletonObject();

                                                    int localPort = TutkTunnelWrapper.acquireSingletonObject()
                                                            .add(tempVlinkControl.getVlinkId(), portInt);
                                                    DebugLog.log(
                                                            "1002 putValidAddressToQueue.mappedLocalPort >"
                                                                    + localPort);
                                                    TutkTunnelWrapper
                                                            .releaseSingletonObject();

                                                    if (localPort > 0 && server != null)
                                                    {
                                                        server.setVlinkId(
                                                                tempVlinkControl.getVlinkId());
                                                        server.setMappedLocalPort(localPort);
                                                    }

                                                }
                                                else
                                                {
                                                    // Without a vlink ID, skipLogin makes the cloudlink
                                                    // item count as answered without a probe.
                                                    skipLogin = true;
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Without a vlink controller at all, the cloudlink
                                            // item is likewise counted without a probe.
                                            skipLogin = true;
                                        }
                                         
                                        if((ctx != null?(ctx.isCancelled() || ctx.isReturnNow()):false)==true)
                                        {
                                            ctx.setReturnNow(true);
                                            return;
                                        }

                                        if(ctxForCancel!=null && ctxForCancel.isCancelled()==true)
                                        {
                                            return;
                                        }
                                        
                                        DebugLog.log("1002 putValidAddressToQueue. TUTK  prepare ready!!!!!");
                                        DebugLog.log("1002 putValidAddressToQueue. mNeedVlinkItem.size() :"+mNeedVlinkItem.size() );
                                         
                                        synchronized (mNeedVlinkItem)
                                        {
                                        for(int jj = 0; jj < mNeedVlinkItem.size(); jj ++)
                                        {
                                            final IPInfoItem itemVlink = mNeedVlinkItem.get(jj);
                                            
                                            if(itemVlink == null || itemVlink.getAddress() == null || itemVlink.getAddress().isEmpty()==true)
                                            {
                                                
                                            }
                                            else if(itemVlink.getAddress().equalsIgnoreCase("cloudlink") && skipLogin)
                                            {
                                                // Cloudlink without a tunnel is counted as answered
                                                // and never queued.
                                                addResponseAddressCount();
                                            }
                                            else if(itemVlink.getAddress().equalsIgnoreCase("cloudlink") 
                                                    && server.isSslCertificatePass())
                                            {
                                                // certificate already accepted, skip the address check
                                                itemVlink.setPort(Integer.toString(server.getMappedLocalPort()));
                                                // Status 80 is neither of the two values the login
                                                // loop filters out, so this item is logged into like
                                                // any answered address.
                                                itemVlink.setFirmware(LoginHelper.NO_FIRMWARE_RETURN);
                                                itemVlink.setUrlStatus(80);
                                                mLoginPriorityQueue.add(itemVlink);
                                                addResponseAddressCount();
                                            }
                                            else
                                            {
                                                 Thread threadResult = new Thread(new Runnable()
                                                 {
                                                     @Override
                                                     public void run()
                                                     {
                                                         // Cloudlink probes use INTERNAL_TUTK_WAIT_TIME and
                                                         // the mapped local port when one exists, where -1
                                                         // means none. Other vlink items take the
                                                         // controller's external service port for the
                                                         // server's SSL mode when that port is positive.
                                                         int newTimeOut = timeout;
                                                         if(itemVlink.getAddress().equalsIgnoreCase("cloudlink"))
                                                         {
                                                             newTimeOut = INTERNAL_TUTK_WAIT_TIME;
                                                             
                                                             if(server != null && server.getMappedLocalPort() != -1)
                                                             {
                                                                 itemVlink.setPort(Integer.toString(server.getMappedLocalPort()));
                                                             }
                                                         }
                                                         else
                                                         {
                                                             if(ctx.getVlinkController() != null)
                                                             {
                                                                 String portExternal = "";
                                                                 if(server.getSSL().equals("1"))
                                                                 {
                                                                     int httpsEx = ctx.getVlinkController().getHttpsExternalServicePort();
                                                                     if(httpsEx > 0)
                                                                         portExternal = Integer.toString(httpsEx);
                                                                 }
                                                                 else
                                                                 {
                                                                     int httpEx = ctx.getVlinkController().getHttpExternalServicePort();
                                                                     if(httpEx > 0)
                                                                         portExternal = Integer.toString(httpEx);
                                                                 }
                                                                 
                                                                 if(portExternal.isEmpty() == false)
                                                                 {
                                                                     itemVlink.setPort(portExternal);
                                                                 }
                                                             }
                                                         }

                                                         DebugLog.log("1002 putValidAddressToQueue. new thread >>>+" + itemVlink.getAddress() + ",port:" + itemVlink.getPort());
                                                         // quickLogin counts the response and queues the item
                                                         // if it answers.
                                                         quickLogin(server, newTimeOut, itemVlink, ctx, ctxForCancel);
                                                     }
                                                 });
                                                 threadResult.start();
                                            }
                                        }
                                        }
                                    } 
                                    catch (Exception e)
                                    {
                                        // An exception anywhere in the worker adds a single
                                        // response and is logged.
                                        addResponseAddressCount();
                                        DebugLog.log(e);
                                    }   
                                }
                            });
                            threadResult.start();
                        }

                    }
                    else
                    {
                        // Each direct address is probed on its own thread with the probe timeout.
                        Thread threadResult = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                quickLogin(server, timeout, itemTemp, ctx, ctxForCancel);
                            }

                        });
                        threadResult.start();
                    }
                }

            }
            }
        } 
        catch (Exception e) 
        {
            DebugLog.log(e);
        }
    }
    
    /*
     * quick Login
     * */
    private void quickLogin(Server server, int timeout, IPInfoItem itemTemp
            , CommandResultController ctx, CommandResultController ctxForCancel)
    {
        // Probes one address with LoginHelper.checkUrlIsExist using a private ctxTemp, then counts
        // the response. A non-empty firmware string queues the item, with ctxTemp's error code as
        // its status and the certificate common name. A failed probe is queued only when ctxTemp
        // reports 65, so the login loop can end the search with that error. Other failures are
        // only counted.
        try 
        {
            boolean useSSL = server.getSSL().equals("1");
            String serverID = "";
            if(server != null)
            {
                serverID = server.getUniqueID();
            }

            boolean skipLogin = false;

            int newTimeOut = timeout;
            
            CommandResultController ctxTemp = new CommandResultController();
            // Returns without probing when the main ctx is cancelled or asks to return; the login
            // loop has stopped waiting in that case.
            if((ctx != null?(ctx.isCancelled() || ctx.isReturnNow()):false)==true)
            {
                ctx.setReturnNow(true);
                return;
            }

            if(ctxForCancel!=null && ctxForCancel.isCancelled()==true)
            {
                return;
            }
            
            // cgi_bin check
            DebugLog.log("1002 start ping . itemTemp.getAddress() :" + itemTemp.getAddress() + ",port : " + itemTemp.getPort());
            String firmware = "";
            if(skipLogin == false)
            {
                firmware = LoginHelper.checkUrlIsExist(mContext, itemTemp.getAddress(), itemTemp.getPort(),
                        useSSL, serverID, server.isSslCertificatePass(),
                        newTimeOut, ctxTemp);
            }
            // Counted before queuing. getValidSession's extra pass covers an item that lands in
            // the queue just after its count.
            addResponseAddressCount();

            if (firmware != null && firmware.isEmpty() == false)
            {
                //add this to queue
                DebugLog.log("1002 ping success >>>>>>>>>>>>>>>>> " + hasResponseAddressCount + ",IP:" + itemTemp.getAddress()+",firmware :"+firmware);
                itemTemp.setCertificateCommonName(ctxTemp != null?ctxTemp.getCertificateCommonName():"");
                itemTemp.setUrlStatus(ctxTemp != null?ctxTemp.getErrorCode():80);
                // When checkUrlIsExist returns LoginHelper.NO_FIRMWARE_RETURN, the item's firmware
                // field is left as it was.
                if(LoginHelper.NO_FIRMWARE_RETURN.equals(firmware) == false)
                {
                    itemTemp.setFirmware(firmware);
                }
                mLoginPriorityQueue.add(itemTemp);
            } 
            else
            {
                // queue certificate failures so the login loop can report them
                if(ctxTemp.getErrorCode() == 65)
                {
                    DebugLog.log("1002  ping fail set error CERTIFICATE code ->>>>>>>>>> " + hasResponseAddressCount + ",IP:" + itemTemp.getAddress());
                    itemTemp.setCertificateCommonName(ctxTemp != null?ctxTemp.getCertificateCommonName():"");
                    itemTemp.setUrlStatus(ctxTemp != null?ctxTemp.getErrorCode():80);
                    mLoginPriorityQueue.add(itemTemp);
                }
                
                DebugLog.log("1002  ping fail ->>>>>>>>>> " + hasResponseAddressCount + ",IP:" + itemTemp.getAddress());
            }

        } 
        catch (Exception e) 
        {
            // An exception is counted as a response too.
            addResponseAddressCount();
            DebugLog.log(e);
        }
    }

    private void addResponseAddressCount()
    {
        synchronized (mResponseCountLock)
        {
            hasResponseAddressCount = hasResponseAddressCount + 1;
        }
    }

    /**
     * Error codes after which the search stops instead of trying the next address. Callers also
     * stop on 41 and 49, which they test separately. Any other code, including 0, returns false.
     */
    private boolean checkLoginError(int errcode)
    {
        boolean hasError = false;
        switch (errcode) 
        {
            case 3:
            case 14:
            case 15:
            case 17:
            case 18:
            case 20:
            case 21:
            case 23:
            case 24:
            case 25:
            case 32:
            case 33:
            case 35:
            case 36:
            case 37:
            case 40:
            case 56:
            case 57:
            case 72:
            case 73:
                hasError = true;
                break;
        }
        return hasError;
    }

    /**
     * This method is used to get connect list from Server instance
     */
    private ArrayList<IPInfoItem> getLoginList(Server server, VlinkController vlinkController, boolean checkOnlyLan, IPInfoItem selectItem, CommandResultController ctx)
    {
        // Builds the candidate list and records the chosen internal and external ports on ctx.
        // With a selectItem, only that address is returned, or two port variants of it. Otherwise
        // the order is: LAN IPs from the vlink controller, the server's local IPs and the host
        // name, then, unless checkOnlyLan, the cloud name, DDNS, a cloudlink entry and the
        // external IP. Each is skipped when already present. Probes start in this order, but
        // logins follow probe answers. ctx must be non-null.
        ArrayList<IPInfoItem> IPList = new ArrayList<IPInfoItem>();

        final String hostName = QNAPCommonResource.getFullHostName(server);
        IPList.clear(); 

        String finalPortInt = server.getPort();
        String portExternalStr = server.getPort();
        
        // Manual ports come straight from the user's input. Auto ports prefer the vlink
        // controller's service ports for the SSL mode, then the server's stored ports, then
        // getPort(); a result of 0 or less falls back to the user input. Example with SSL "0":
        // vlink http internal 0 and server internal http 8080 gives "8080".
        if (server.isUseAutoPort() == false)
        {
            finalPortInt = server.getUserInputInternalPort();
            portExternalStr = server.getUserInputExternalPort();
        }
        else
        {
            // A controller left on ctx by an earlier step is used when none was passed.
            if(vlinkController == null && ctx.getVlinkController() != null)
            {
                vlinkController = ctx.getVlinkController();
            }
            
            if(vlinkController != null)
            {
                if (server.getSSL().equals("1"))
                {

                    int httpsEx = vlinkController.getHttpsExternalServicePort();
                    if (httpsEx > 0)
                        portExternalStr = Integer.toString(httpsEx);
                    else
                    {
                        if (server.getExternalHttpsPort() > 0)
                            portExternalStr = Integer.toString(server.getExternalHttpsPort());
                    }

                    int httpsIn = vlinkController.getHttpsInternalServicePort();
                    if (httpsIn > 0)
                        finalPortInt = Integer.toString(httpsIn);
                    else
                    {
                        if (server.getInternalHttpsPort() > 0)
                            finalPortInt = Integer.toString(server.getInternalHttpsPort());
                    }
                }
                else
                {
                    int httpEx = vlinkController.getHttpExternalServicePort();
                    if (httpEx > 0)
                        portExternalStr = Integer.toString(httpEx);
                    else
                    {
                        if (server.getExternalHttpPort() > 0)
                            portExternalStr = Integer.toString(server.getExternalHttpPort());
                    }

                    int httpIn = vlinkController.getHttpInternalServicePort();
                    if (httpIn > 0)
                        finalPortInt = Integer.toString(httpIn);
                    else
                    {
                        if (server.getInternalHttpPort() > 0)
                            finalPortInt = Integer.toString(server.getInternalHttpPort());
                    }
                }
            }
            else
            {
                if (server.getSSL().equals("1"))
                {
                    if (server.getExternalHttpsPort() > 0)
                        portExternalStr = Integer.toString(server.getExternalHttpsPort());
                    if (server.getInternalHttpsPort() > 0)
                        finalPortInt = Integer.toString(server.getInternalHttpsPort());
                }
                else
                {
                    if (server.getExternalHttpPort() > 0)
                        portExternalStr = Integer.toString(server.getExternalHttpPort());
                    if (server.getInternalHttpPort() > 0)
                        finalPortInt = Integer.toString(server.getInternalHttpPort());
                }
            }

            if (Integer.parseInt(finalPortInt) <= 0)
                finalPortInt = server.getUserInputInternalPort();

            if (Integer.parseInt(portExternalStr) <= 0)
                portExternalStr = server.getUserInputExternalPort();
        }

        // Saved so checkPortChange can later tell whether the ports moved.
        ctx.setOrgInternalPort(finalPortInt);
        ctx.setOrgExternalPort(portExternalStr);

        String vlinkHostName = QNAPCommonResource.getVlinkHostName(server);
        if(vlinkHostName != null && vlinkHostName.isEmpty() == false) 
        {
            DebugLog.log("0706 ##########get vlinkHostName -> " + vlinkHostName);
        }
        
       	// Host type 1 makes the host entry internal, and 0 is resolved from the host name below.
       	// Any other value is used as the entry's type, with external ports.
       	int HostType = server.getDuplicateHostInfoType();
        
        if(server.getSSL().equals("1"))
        {
        }

        ArrayList<IPInfoItem> LanIpList = new ArrayList<IPInfoItem>();
        ArrayList<IPInfoItem> orgLanIpList = new ArrayList<IPInfoItem>();
        
        HashMap<String,String> addIPList = new HashMap<String, String>();
        HashMap<String, String> local_IPs = new HashMap<String, String>();
       
        // address chosen by the user
        if(selectItem != null)
        {
            // When the selected item is the host name itself, two copies are returned, one with
            // the internal and one with the external user port. Otherwise the caller's item is
            // changed in place: port type 1 gets the internal port and any other type the external
            // one.
            if (server.isUseAutoPort() == false)
            {
                if (hostName.equals(selectItem.getAddress()))
                {
                    IPInfoItem LanItem = new IPInfoItem(selectItem);
                    LanItem.setPort(server.getUserInputInternalPort());
                    orgLanIpList.add(LanItem);

                    IPInfoItem POuterItem = new IPInfoItem(selectItem);
                    POuterItem.setPort(server.getUserInputExternalPort());
                    orgLanIpList.add(POuterItem);
                }
                else
                {
                    if (selectItem.getPorttype() == 1)
                    {
                        selectItem.setPort(server.getUserInputInternalPort());
                    }
                    else
                    {
                        selectItem.setPort(server.getUserInputExternalPort());
                    }
                    orgLanIpList.add(selectItem);
                }
            }
            else
            {
                // With auto ports, a LAN address gets the internal port and anything else the
                // external one; the item is changed in place.
                if (QNAPCommonResource.checkIsLanIP(selectItem.getAddress()) == true)
                {
                    selectItem.setPort(finalPortInt);
                } 
                else
                {
                    selectItem.setPort(portExternalStr);
                }
                orgLanIpList.add(selectItem);
            }
        }
        else
        {
            // When both a vlink controller and a vlink host name exist, the controller's LAN IPs
            // replace the server's local IPs and are listed first.
            if(vlinkController != null && vlinkHostName != null && vlinkHostName.length() > 0)
            {
                DebugLog.log("getConnectList -> setLocalIP????  should not be happen?!!");
                // Update local IPs
                local_IPs = vlinkController.getLanIPs();
                server.setLocalIP(local_IPs);
            }
            
            // Add from vlink info
            if(local_IPs != null && local_IPs.size() > 0)
            {
                for (HashMap.Entry<String, String> entry : local_IPs.entrySet())
                {
                    // addIPList removes duplicate IP values across both sources. Example: vlink
                    // {x} and server {x, y} give x, then y.
                    if(addIPList.containsValue(entry.getValue()) == false)
                    {
                        IPInfoItem LanItem = null;
                        if (server.isUseAutoPort() == false)
                        {
                            LanItem = LoginUtil.getConnetItem(server, hostName, entry.getValue(),
                                    false, 1, true);
                            LanIpList.add(LanItem);
                        }
                        else
                        {
                            LanItem = new IPInfoItem(entry.getValue(), finalPortInt, -1,
                                    1, 1, false/* logined */,
                                    false/* favorite */);
                            LanIpList.add(LanItem);
                        }
                        addIPList.put(entry.getValue(), entry.getValue());
                    }
                }
            }
            
            // Add from server local IPs
            if(server.getLocalIP().size() > 0)
            {
                for (HashMap.Entry<String, String> entry : server.getLocalIP().entrySet())
                {
                    if(addIPList.containsValue(entry.getValue()) == false)
                    {
                        IPInfoItem LanItem = null;
                        if (server.isUseAutoPort() == false)
                        {
                            LanItem = LoginUtil.getConnetItem(server, hostName, entry.getValue(),
                            	false, 1, true);
                            LanIpList.add(LanItem);
                        }
                        else
                        {
                            LanItem = new IPInfoItem(entry.getValue(), finalPortInt, -1, 
                            	1, 1, false/* logined */, 
                            	false/* favorite */);
                            LanIpList.add(LanItem);
                        }
                        addIPList.put(entry.getValue(), entry.getValue());
                    }
                }
            }

            // add hostName to connect list when it is not in the list yet
            if(checkConflict(LanIpList, hostName) == false)
            {
                // Reached only when the host name is not already listed as a LAN IP.
                boolean bIsInternal = true;
                if (HostType != 1)
                {
                    bIsInternal = false;
                }

                // Type 0 is resolved from the name. A name containing the cloud-service domain
                // gives 3, a LAN IP gives 1, a DDNS name gives 7, and anything else gives 2. Only
                // 1 keeps the entry internal.
                if (HostType == 0)
                {
                    // host name is myqnapcloud
                    if(hostName.toLowerCase().contains("myqnapcloud"))
                    {
                        bIsInternal = false;
                        HostType = 3;
                    }
                    // host name is local ip
                    else if(QNAPCommonResource.checkIsLanIP(hostName))
                    {
                        bIsInternal = true;
                    	HostType = 1;
                    }
                    else if(QNAPCommonResource.checkIsDDNS(hostName))
                    {
                        bIsInternal = false;
                    	HostType = 7;
                    }
                    else
                    {
                        bIsInternal = false;
                    	HostType = 2;
                    }
                }

                // A LAN-only search with a non-LAN host returns the LAN IPs without the host
                // entry.
                if (checkOnlyLan && HostType != 1)
                {
                    return LanIpList;
                }

                if(server.isUseAutoPort() == false)
                {
                    // Manual ports list the host twice: once as built by LoginUtil.getConnetItem,
                    // and once with the external user port and port type 2.
                    IPInfoItem HostItem = LoginUtil.getConnetItem(server, hostName, hostName, false, HostType, bIsInternal);
                    LanIpList.add(HostItem);

                    IPInfoItem HostItem2 = new IPInfoItem(HostItem);
                    HostItem2.setPort(server.getUserInputExternalPort());
                    HostItem2.setPorttype(2);
                    LanIpList.add(HostItem2);
                }
                else
                {
                    // Auto ports use the internal port for an internal host and the external port
                    // otherwise, with port type 1 or 2 to match.
                    IPInfoItem HostItem = new IPInfoItem(hostName, (bIsInternal ? finalPortInt : portExternalStr), -1, HostType, (bIsInternal ? 1 : 2), false,/*logined*/ false/*favorite*/);
                    LanIpList.add(HostItem);
                }
            }

            if (checkOnlyLan)
            {
            	IPList = LanIpList;
            }
            else
            {
                // add myqnapcloud to connect list
                if(server.getMycloudnas().isEmpty() == false && checkConflict(LanIpList, server.getMycloudnas()) == false)
                {
                    // The cloud name is listed as type 3 with the external port.
                    IPInfoItem HostItem = null;
                    if(server.isUseAutoPort()==false)
                    {
                        HostItem = LoginUtil.getConnetItem(server, hostName, server.getMycloudnas(), false, 3, false);
                        LanIpList.add(HostItem);
                    }
                    else
                    {
                        HostItem = new IPInfoItem(server.getMycloudnas(), portExternalStr, -1, 3, 2,/*logined*/ false,/*favorite*/ false);
                        LanIpList.add(HostItem);
                    }
                }

                // add DDNS to connect list
                if(server.getDDNS().isEmpty() == false && checkConflict(LanIpList, server.getDDNS()) == false)
                {
                    // DDNS is listed as type 7 with the external port.
                    IPInfoItem HostItem = null;
                    if(server.isUseAutoPort() == false)
                    {
                        HostItem = LoginUtil.getConnetItem(server, hostName, server.getDDNS(), false, 7, false);
                        LanIpList.add(HostItem);
                    }
                    else
                    {
                        HostItem = new IPInfoItem(server.getDDNS(), portExternalStr, -1, 7, 2,/*logined*/ false,/*favorite*/ false);
                        LanIpList.add(HostItem);
                    }
                }

                // Add TUTK for look up
                if(server.isQGenie() == false && vlinkHostName != null && vlinkHostName.isEmpty()==false)
                {
                    // The cloudlink entry has the fixed address "cloudlink" and the internal port,
                    // and putValidAddressToQueue routes it to the vlink worker. It is not added
                    // when server.isQGenie() is true.
                    IPInfoItem HostItem = new IPInfoItem("cloudlink", finalPortInt, -1, 4, 3,/*logined*/ false,/*favorite*/ false);
                    LanIpList.add(HostItem);
                }

                // add external IP to connect list
                if(server.getExternalIP().isEmpty() == false && checkConflict(LanIpList, server.getExternalIP()) == false)
                {
                    // The external IP comes last, as type 2 with the external port.
                    IPInfoItem HostItem = null;
                    if(server.isUseAutoPort() == false)
                    {
                        HostItem = LoginUtil.getConnetItem(server, hostName, server.getExternalIP(), false, 2, false);
                        LanIpList.add(HostItem);
                    }
                    else
                    {
                        HostItem = new IPInfoItem(server.getExternalIP(), portExternalStr, -1, 2, 2,
                                /*logined*/ false,/*favorite*/ false);
                        LanIpList.add(HostItem);
                    }
                }

                IPList = LanIpList;
            }
            orgLanIpList = IPList;
        }

        return orgLanIpList;
    }
 
    /**
     * Exact, case-sensitive address match. An empty list gives false.
     */
    private boolean checkConflict(ArrayList<IPInfoItem> LanIpList, String addr)
    {
        boolean bHasIP = false;
        
        for (IPInfoItem ConnectItem : LanIpList)
        {
            if(ConnectItem.getAddress().equals(addr))
            {
                bHasIP = true;
                break;
            }
        }
        
        return bHasIP;
    }
     
    /**
     * Register a listener that can listen to status
     */
    public void setLoginStatusListener(LoginStatusListener listener)
    {
        // Replaces the listener set by init. AuthInfo objects and vlink lookups built afterwards
        // use the new one.
        mStatusListener = listener;
    }

    public boolean getForceSessionVerify()
    {
        return mForceSessionVerify;
    }
    
    /**
     * Applies to the next reuse check of any server, because the flag is static.
     */
    public void setForceSessionVerify(boolean force) {
        mForceSessionVerify = force;
    }
}
