/*
 * Static helpers for a NAS client: they pick a cache folder, resolve a server's host name (adding
 * the cloud suffix to bare device names), classify addresses as cloud domain, DDNS name, dotted
 * IPv4 or private LAN IP, and compare addresses case-insensitively. checkIsSameNAS combines these
 * checks into a localized warning, cleanSever resets a server copy, getImageIdFromModelName maps a
 * model string to a drawable, and setConnectionInfo hands an HTTPS connection to the SSL utility.
 * No mutable state is shared; getVlinkHostName builds on getFullHostName, checkIsLanIP on
 * checkIsLanExternalIP and countOccurrences, and checkIsDDNS on checkIsMyQNAPcloud.
 */
package com.zendavel.common.qtshttpapi.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zendavel.cerificate.CertificateHelper;
import com.zendavel.common.R;
import com.zendavel.common.boxremotesercer.BoxServerHelper;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.util.HttpRequestSSLUtil;

import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class QNAPCommonResource
{
	public static final String MYCLOUDNAS_LOWER_CASE = "mycloudnas";
	/**
	 * Lowercase marker that getVlinkHostName looks for anywhere in a host name.
	 */
	public static final String MYQNAPCLOUD_LOWER_CASE = "myqnapcloud";
	/**
	 * Suffix appended to dot-less host names and searched for by checkIsMyQNAPcloud.
	 */
	public static final String MYQNAPCLOUD_FULL_PATH = ".myqnapcloud.com";
	
	/**
	 * Prefers the external cache directory and falls back to the internal one; returns an empty
	 * string when the context is null or neither directory is available.
	 */
	public static String getAvailableCacheDirPath(Context context)
	{
		String cachePath = "";
		if(context != null)
		{
			if(context.getExternalCacheDir() != null)
			{
				cachePath = context.getExternalCacheDir().toString();
			}
			else
			{
				if(context.getCacheDir() != null)
				{
					cachePath = context.getCacheDir().toString();
				}
			}
		}
		return cachePath;
	}


	/**
	 * Case-insensitive prefix test, so "ES1640dc" gives true; a null model name throws because
	 * toLowerCase is called on it.
	 */
	public static boolean isESNAS(String modelname)
	{
		boolean result = false;
		
		String temp = modelname.toLowerCase();
		if(temp.startsWith("es"))
		{
			result = true;
		}
		return result;
	}

	/**
	 * get full server host name,
	 * PLEASE DO NOT USE SERVER'S HOST NAME DIRECTLY!!!!!
	 */
	public static String getFullHostName(Server selServer) {
		String hostName = "";
		// A host with no dot is taken as a device name and gets the cloud suffix, so "mynas"
		// becomes "mynas.myqnapcloud.com"; hosts that already contain a dot are returned
		// unchanged.
		if(selServer != null && selServer.getHost().isEmpty() == false) {
			hostName = selServer.getHost();
			
			if (hostName.isEmpty() == false) {
				// The empty branch keeps the bare host as-is for an auto-detected TV remote server
				// on a TAS device, so no suffix is added there.
				if (selServer.isTVRemoteByAuto() && BoxServerHelper.isTASDevice()) {
				}
				else {
					if (hostName.indexOf(".") == -1) {
						hostName = selServer.getHost() + MYQNAPCLOUD_FULL_PATH;
					}
				}
			}
		}
		return hostName;
	}

	/**
	 * get MyQNAPCloud domain for APP internal use, 
	 * please use it for VLINK.
	 */
	public static String getVlinkHostName(Server selServer) {
		// Returns the resolved host when it contains the cloud marker, otherwise the server's
		// mycloudnas value when that contains it, otherwise an empty string.
		if(selServer == null || (selServer.getHost().isEmpty() && selServer.getMycloudnas().isEmpty())) {
			return "";
		}
		String hostname = QNAPCommonResource.getFullHostName(selServer);
		if(hostname != null && !hostname.isEmpty() && hostname.toLowerCase().contains(QNAPCommonResource.MYQNAPCLOUD_LOWER_CASE)) {
			return hostname;
		}else {
			if( selServer.getMycloudnas() != null && !selServer.getMycloudnas().isEmpty() && selServer.getMycloudnas().toLowerCase().contains(QNAPCommonResource.MYQNAPCLOUD_LOWER_CASE) ) {
				return selServer.getMycloudnas();
			}else {
				return "";
			}
		}
	}

	/**
	 * Uses the same dot-less test that getFullHostName uses to decide when to append the suffix.
	 */
	public static boolean checkHostIsDeviceName(Server selServer) {
		boolean result = false;
		if(selServer != null && selServer.getHost().isEmpty() == false) {
			String hostName = selServer.getHost();
			if (hostName.isEmpty() == false) {
				if (hostName.indexOf(".") == -1) {
					result = true;
				}
			}
		}
		return result;
	}
	
	public static boolean checkIsDDNS(String domainName) {
		boolean result = false;
		
		if(domainName != null && domainName.isEmpty() == false) {
			
			if(checkIsMyQNAPcloud(domainName)) {
				result = false;
			}
			else {
				
				if(domainName.charAt(0) == '.' || domainName.charAt(domainName.length()-1) == '.') {
					result = false;
				}
				else if(domainName.indexOf(".") != -1) {
					// Any single letter is enough; this is what separates a domain from a dotted
					// numeric address.
					for(int i = 0; i < domainName.length(); i++) {
						if(
								(domainName.charAt(i) >= 'A' && domainName.charAt(i) <= 'Z') 
								|| (domainName.charAt(i) >= 'a' && domainName.charAt(i) <= 'z') 
						) {
							result = true;
							break;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	public static boolean checkIsLanExternalIP(String input) {
		boolean result = false;
		if(input != null && !input.isEmpty() && countOccurrences(input,".") == 3 && input.charAt(0) !=' ' && input.charAt(input.length()-1) != ' ') {
			for(int i = 0; i < input.length(); i++) {
				if( (input.charAt(i) < '0' || input.charAt(i) > '9') && input.charAt(i) != '.') {
					return false;
				}
			}
			return true;//is lan ip format
		}
		return result;
	}
	
	public static boolean checkIsLanIP(String input) {

		boolean checkLan = false;
		boolean result = false;
		
		if(checkIsLanExternalIP(input) == false) {
			result = false;
		}
		else {
			// String.split drops trailing empty parts, so "10.0.0." yields three parts and fails
			// the length test below.
			String[] iplist = input.split("\\.");
			
			if(iplist.length == 4) {
				
				int 	value1 	= 0;
				int 	value2 	= 0;
				String 	strValue = "";
				int 	value 	= 0;
				int 	count 	= 0;
				
				checkLan = true;
				
				for(String str : iplist) {
					strValue = str;
					value = 0;
					
					// An empty middle segment leaves value at 0 instead of failing the parse.
					if(strValue != null && !strValue.isEmpty()) {
						try {
							value = Integer.parseInt(strValue);
						} catch (NumberFormatException e) {
							return false;
						}
					}
					if(value < 0 || value > 255) {
						return false;
					}
					
					if(count == 0) {
						value1 = value;
					}
					else if(count == 1) {
						value2 = value;
					}
					
					// The range test runs after every octet, but it depends only on the first two,
					// so a later octet above 255 still returns false through the check above.
					if(checkLan) {
						if(value1 == 10) {
							result = true;
						}
						else if(value1 == 172) {
							if(value2 >= 16 && value2 <= 31) {
								result = true;
							}
						}
						else if(value1 == 192) {
							if(value2 == 168) {
								result = true;
							}
						}
					}
					count++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Counts matches that do not overlap, because the search resumes after each match: "aaaa" with
	 * "aa" gives 2.
	 */
	public static int countOccurrences(String container, String content) {
		int occurrences = 0;
		int currIndex = 0;
		
	    while (true) {
	        int lastIndex = container.indexOf(content, currIndex);

	        if (lastIndex != -1) {
	        	currIndex = lastIndex + content.length();
	            occurrences += 1;
	        }
	        else {
	            break;
	        }
	    }
	    return occurrences;
	}

	/**
	 * Case-insensitive substring test for the full cloud suffix; null or empty input gives false.
	 */
	public static boolean checkIsMyQNAPcloud(String domainName) {
		boolean result = false;
		
		if(domainName != null && domainName.isEmpty() == false) {
			result = true;
			if(!domainName.toLowerCase().contains(QNAPCommonResource.MYQNAPCLOUD_FULL_PATH)) {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Case-insensitive equality; both empty gives true, one empty and one not gives false, and any
	 * null gives false.
	 */
	@SuppressLint("DefaultLocale") public static boolean checkIPTheSame(String ip_new, String ip_comp) {
		boolean result = false;

		if(ip_new != null && ip_comp != null) {
			if( ip_new.isEmpty() && ip_comp.isEmpty())
			{
				result = true;
			}
			else if( ip_new.isEmpty() == false && ip_comp.isEmpty() == false)
			{
				if(ip_new.toLowerCase().equals(ip_comp.toLowerCase()))
				{
					result = true;
				}
			}
		}
		
		return result;
	}

	/**
	 * Unlike checkIPTheSame, an empty value compared with a non-empty one counts as the same,
	 * because result starts true; only two differing non-empty values, or a null, give false.
	 */
	public static boolean checkTwoAddressIsTheSame(String address1, String address2) {
		boolean result = true;

		if(address1 != null && address2 != null) {
			if( address1.isEmpty() && address2.isEmpty()) {
				result = true;
			}
			else if( address1.isEmpty() == false && address2.isEmpty() == false) {
				if(address1.toLowerCase().equals(address2.toLowerCase()) == false) {
					result = false;
				}
			}
		}
		else {
			result = false;
		}
		
		return result;
	}

	/**
	 * Reads domains[1] as the expected cloud name and domains[2] as the expected DDNS name, and
	 * lists each mismatch on its own line in the R.string.login_wrong_nas message. Returns an
	 * empty string when newObj is null or nothing differs.
	 */
	public static String checkIsSameNAS(Context ct, Server newObj, String[] domains) {
		
		String warningMessage = "";
		String warningNASItemMessage = "";
		
		if(newObj != null)
		{
			// The cloud comparison runs only when ErrorCode.validNASFWversion accepts the firmware
			// against "4.0.0" and an expected cloud name is present, or when the same-NAS
			// confirmation already succeeded.
			if(ErrorCode.validNASFWversion("4.0.0",newObj.getFWversion()) && domains[1] != null && (newObj.isSameNasConfirmSuccess() || domains[1].isEmpty() == false)) {
				
				// Without a stored mycloudnas, the resolved host name is used instead, and only
				// when it is itself a cloud domain.
				if(newObj.getMycloudnas().isEmpty())
				{
					 String domainName = QNAPCommonResource.getFullHostName(newObj);
					if(QNAPCommonResource.checkIsMyQNAPcloud(domainName) && QNAPCommonResource.checkIPTheSame(domainName, domains[1]) == false){
						
						warningNASItemMessage += "myQNAPcloud";
					}
				}
				else if(QNAPCommonResource.checkIPTheSame(newObj.getMycloudnas(), domains[1]) == false) {
					
					warningNASItemMessage += "myQNAPcloud";
				}
			}

			// DDNS is skipped for servers flagged with an unknown domain/IP; because of
			// checkTwoAddressIsTheSame's empty rule, only two differing non-empty names raise the
			// warning.
			if(newObj.isUnknownDomainIP() == false) {
				if(domains[2] != null && QNAPCommonResource.checkTwoAddressIsTheSame(newObj.getDDNS(), domains[2]) == false) {
					
					if(warningNASItemMessage.isEmpty() == false) {
						warningNASItemMessage += "\n";
					}
					warningNASItemMessage += "DDNS";
				}
			}
			
			if(warningNASItemMessage.isEmpty() == false) {
				warningMessage = ct.getResources().getString(R.string.login_wrong_nas, warningNASItemMessage);
			}
		}
		
		return warningMessage;
	}

	/**
	 * Removes the stored certificate for the server's unique ID, then clears device identity,
	 * same-NAS and login data on a copy; the setters below act on that copy, not on newObj.
	 */
	public static Server cleanSever(Server newObj, Context ct) {

		CertificateHelper.removeCertification(newObj.getUniqueID(), ct);
		
		Server temp = new Server(newObj);
		
		temp.setMAC0("");
		temp.setModelName("");
		temp.setFWversoin("");
		temp.setInternalModelName("");
		temp.setDisplayModelName("");
		temp.setIsQGenie(false);
		temp.setSameNasConfirmSuccess(false);
		
		temp.cleanLoginRelatedList();
		
		temp.setTVRemoteServer(false);
		
		return temp;
	}

	/**
	 * Tests are ordered: QGenie prefixes, ES models and fixed model prefixes come first, then the
	 * text is split on "-" into a series and a bay part; anything unmatched keeps ic_nas_unknown.
	 */
	public static int getImageIdFromModelName(String modelname) {

		int resId = R.drawable.ic_nas_unknown;

		if (modelname == null || modelname.equals("")) {
			resId = R.drawable.ic_nas_unknown;
		} else {
			modelname = modelname.toLowerCase();
			
			// QGenie image
			if (modelname.startsWith("tgb") || modelname.startsWith("qgenie") )
				resId = R.drawable.ic_qgenie;
			else
			if(isESNAS(modelname)) {
				resId = R.drawable.ic_nas_2;
			}
			// TS-251C
			// TS-212P
			else if (modelname.startsWith("ts-251c") || modelname.startsWith("ts-212p")) {
				resId = R.drawable.ic_nas_2_212p;
			}
			//TS-112P
			else if(modelname.startsWith("ts-112p")){
				resId = R.drawable.ic_nas_1_112p;
			}
			//TS-128
			else if(modelname.startsWith("ts-128")){
				resId = R.drawable.ic_tas_1;
			}
			//TS-228
			else if(modelname.startsWith("ts-228")){
				resId = R.drawable.ic_tas_2;
			}
			// slot and bay definition
			else {
				boolean checkU_Series = false;
				boolean checkMini_Series = false;
				// A name with no "-" gives a single part and falls into the empty branch below, so
				// it stays unknown.
				String[] splitString = modelname.split("-");
				String seriesString = "";
				String bayString = "";
				int bayNumber = 0;

				if (splitString != null && splitString.length > 0) {
					seriesString = splitString[0];

					if(seriesString.startsWith("is")) {
						resId = R.drawable.ic_nas_is;
					}
					else if(seriesString.startsWith("hs")) {
						resId = R.drawable.ic_nas_hs;
					}
					else if(seriesString.startsWith("tas")) {
						if(splitString.length <= 1 || splitString[1] == null || splitString[1].toString().equals("")) {
						}
						else {
							// For TAS only the first character of the bay part counts: "tas-268"
							// gives 2 and ic_tas_2, any other digit gives ic_tas_1, and a
							// non-digit gives unknown.
							String firstMumber = splitString[1].substring(0, 1);

							Pattern p = Pattern.compile("[^0-9]");
							String pureNumber = (p.matcher(firstMumber)).replaceAll("");
							pureNumber = pureNumber.trim();
							if (pureNumber == null || pureNumber.isEmpty())
								resId = R.drawable.ic_nas_unknown;
							else{
								if(Integer.parseInt(pureNumber) == 2)
									resId = R.drawable.ic_tas_2;
								else
									resId = R.drawable.ic_tas_1;
							}
						}
					}
					else if(splitString.length <= 1 || splitString[1] == null || splitString[1].toString().equals(""))	{
					}
					else {
						String 	currentString 	= "";

						bayString = splitString[1];

						// check series type
						if (bayString.contains("u"))
							checkU_Series = true;
						else if (bayString.contains("mini"))
							checkMini_Series = true;

						// keep only the digits of the bay string

						Pattern p = Pattern.compile("[^0-9]");
						// All non-digits are stripped, so "453u" becomes "453"; the "u" or "mini"
						// marker was recorded just above.
						currentString = (p.matcher(bayString)).replaceAll("");
						currentString = currentString.trim();
						if (currentString == null || currentString.isEmpty())
							resId = R.drawable.ic_nas_unknown;
						else {
							// Series ts, gs, cs, ss and tvs divide the digits by 100, vs and tds
							// divide by 1000, and any other series keeps the unknown icon.
							if (!seriesString.startsWith("ts") && !seriesString.startsWith("gs") && !seriesString.startsWith("cs") && !seriesString.startsWith("ss") && !seriesString.startsWith("tvs")) {
								if (seriesString.startsWith("vs") || seriesString.startsWith("tds")) {
									// For example, "tds-16489u" gives 16489 / 1000 = 16, a U model
									// over 12, so ic_nas_4u.
									bayNumber = Integer.parseInt(currentString) / 1000;

									if (checkU_Series) {
										if (bayNumber > 0 && bayNumber <= 4)
											resId = R.drawable.ic_nas_1u;
										else if (bayNumber > 4 && bayNumber <= 8)
											resId = R.drawable.ic_nas_2u;
										else if (bayNumber > 8 && bayNumber <= 12)
											resId = R.drawable.ic_nas_3u;
										else if (bayNumber > 12)
											resId = R.drawable.ic_nas_4u;
									} else {
										if (checkMini_Series) {
											if (bayNumber > 0)
												resId = R.drawable.ic_nas_mini;
										} else if (bayNumber == 1)
											resId = R.drawable.ic_nas_1;
										else if (bayNumber == 2)
											resId = R.drawable.ic_nas_2;
										else if (bayNumber == 4)
											resId = R.drawable.ic_nas_4;
										else if (bayNumber == 5)
											resId = R.drawable.ic_nas_5;
										else if (bayNumber == 6)
											resId = R.drawable.ic_nas_6;
										else if (bayNumber == 8)
											resId = R.drawable.ic_nas_8;
										else if (bayNumber >= 10)
											resId = R.drawable.ic_nas_10;
									}
								}
							} else {
								// For example, "ts-453u" gives 453 / 100 = 4, a U model, so
								// ic_nas_1u, and "tvs-872" gives 8, so ic_nas_8; bay counts 3, 7
								// and 9 keep the unknown icon.
								bayNumber = Integer.parseInt(currentString) / 100;

								if (checkU_Series) {
									if (bayNumber > 0 && bayNumber <= 4)
										resId = R.drawable.ic_nas_1u;
									else if (bayNumber > 4 && bayNumber <= 8)
										resId = R.drawable.ic_nas_2u;
									else if (bayNumber > 8 && bayNumber <= 12)
										resId = R.drawable.ic_nas_3u;
									else if (bayNumber > 12)
										resId = R.drawable.ic_nas_4u;
								} else {
									if (checkMini_Series) {
										if (bayNumber > 0)
											resId = R.drawable.ic_nas_mini;
									} else if (bayNumber == 1)
										resId = R.drawable.ic_nas_1;
									else if (bayNumber == 2)
										resId = R.drawable.ic_nas_2;
									else if (bayNumber == 4)
										resId = R.drawable.ic_nas_4;
									else if (bayNumber == 5)
										resId = R.drawable.ic_nas_5;
									else if (bayNumber == 6)
										resId = R.drawable.ic_nas_6;
									else if (bayNumber == 8)
										resId = R.drawable.ic_nas_8;
									else if (bayNumber >= 10)
										resId = R.drawable.ic_nas_10;
								}
							}
						}

					}
				} else {
					// not splited -> set unknown modelname

					resId = R.drawable.ic_nas_unknown;
				}
			}

		}

		return resId;
	}
	
	/**
	 * Builds an HttpRequestSSLUtil from the context, server ID and allow flag and lets it
	 * configure the connection; exceptions are logged and not rethrown, so callers get no failure
	 * signal.
	 */
	public static void setConnectionInfo(HttpsURLConnection httpsConn, String uniqueID, boolean allow, Context context){
		try{
			DebugLog.log("setConnectionInfo called, serverID :" + uniqueID);
			HttpRequestSSLUtil sslUtil;
			sslUtil = new HttpRequestSSLUtil(context, uniqueID, allow);
			sslUtil.setConnectionInfo(httpsConn);
		}catch(Exception e){
			DebugLog.log(e);
		}
	}
}
