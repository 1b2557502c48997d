/*
 * Discovers devices on the local network through one of three search modes chosen at construction:
 * UPnP, blocking UDP, or asynchronous UDP. In asynchronous UDP mode, each received packet goes
 * through a dedicated HandlerThread. There its tagged fields are decoded into a Server, and
 * MAC-duplicate or filtered devices are dropped. A sorted snapshot of the accumulated list is then
 * posted to the UI handler. The UPnP and blocking UDP modes instead build a fresh list from their
 * control point each time getServerList is called. Callers construct, optionally set the UI
 * handler, then call start, search for UPnP, stop and finally destroy.
 */
package com.zendavel.common.controller;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.udp.protocol.Protocols;
import com.zendavel.common.udpsearch.PacketReceivedEvent;
import com.zendavel.common.udpsearch.PacketReceivedEventParam;
import com.zendavel.common.udpsearch.ServerDeviceItem;
import com.zendavel.common.udpsearch.UDPControllPoint;
import com.zendavel.common.upnpsearch.UPNPControllPoint;
import com.zendavel.common.util.HelperUtil;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.UPnP;

public class SearchController {
	public static final String TAG = "SearchController - ";

	/**
	 * setSortingType accepts only values from NONE to COUNT; any value other than NONE makes
	 * sortingServerList sort by name.
	 */
	public static final int SORTING_TYPE_NONE = 0;
	public static final int SORTING_TYPE_NAME = 1;
	public static final int SORTING_TYPE_COUNT = 2;

	public static final int SEARCH_UPDATE_UI_SERVER_LIST = 0;

	/**
	 * The search method decides which control point the constructor creates and which branch
	 * start, search, stop and getServerList take.
	 */
	public static final int UNKNOW_SEARCH = 0;
	public static final int UPNP_SEARCH = 1;
	public static final int UDP_SEARCH = 2;
	public static final int UDP_ASYNC_SEARCH = 3;
	private int searchMethod = UNKNOW_SEARCH;
	private UPNPControllPoint upnpControllPoint = null;
	private UDPControllPoint udpControllPoint = null;

	private Handler mUpdateUIServerListHandler = null;
	private HandlerThread mParsePacketHandlerThread = null;
	private Handler mParsePacketHandler = null;
	/**
	 * Created lazily on the parse thread and guarded by synchronizing on the list itself, because
	 * reset and sortingServerList may run on other threads.
	 */
	private ArrayList<Server> mServerList = null;
	private int mSortingType = SORTING_TYPE_NAME;

	private DeviceList devicelist;

	/**
	 * Forwards each non-null packet to the parse thread, so decoding never runs on the caller's
	 * thread; the packet is dropped when no parse handler exists.
	 */
	private PacketReceivedEvent mPacketReceivedEvent = new PacketReceivedEvent() {
		@Override
		public void fire(PacketReceivedEventParam eventParam) {
			if (eventParam != null) {
				Message msg = Message.obtain();
				if (msg != null) {
					msg.what = SEARCH_UPDATE_UI_SERVER_LIST;
					msg.obj = eventParam;
					if (mParsePacketHandler != null) {
						mParsePacketHandler.sendMessage(msg);
					}
				}
			}
		}
	};

	public SearchController(Context context, int search_method) {
		searchMethod = search_method;
		// Without a network at construction, neither the parse thread nor any control point is
		// created, so start later returns false and the other methods do nothing for the network.
		if (!HelperUtil.checkNetwork()) {
			return;
		}
		// The parse handler is bound to its own looper, so every packet is decoded serially on
		// that thread in arrival order.
		if (mParsePacketHandlerThread == null && mParsePacketHandler == null) {
			mParsePacketHandlerThread = new HandlerThread(
					"SearchLocalServerParsePacketHandlerThread");
			mParsePacketHandlerThread.start();
			mParsePacketHandler = new Handler(
					mParsePacketHandlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					PacketReceivedEventParam eventParam = (PacketReceivedEventParam) msg.obj;
					if (eventParam != null) {
						byte[] returnUDPPaket = eventParam.getByteArrayData();
						if (returnUDPPaket != null) {
							short commandId = Protocols
									.getCmdHeaderCommandId(returnUDPPaket);

							// Only packets with command id 1 are decoded; any other packet leaves
							// the list and the UI untouched.
							if (commandId == 1) {
								final int IS_CONFIGURED = 32;
								final int SERVER_NAME = 1;
								final int HTTP_ENABLE = 257;

								final int ADMIN_PORT_NUMBER = 53;
								final int ADMIN_SECURE_PORT_NUMBER = 263;
								final int WEB_PORT_NUMBER = 261;
								final int WEB_SECURE_PORT_NUMBER = 262;

								final int IS_SECURE_WEB_ENABLE = 258;
								final int IS_SECURE_ADMIN_ENABLE = 259;

								final int MODEL_NAME = 40;
								final int INTERNALMODE_NAME = 41;
								final int DISPLAYMODEL_NAME = 73;
								
								final int MYCLOUDNAS = 552;

								// Keeps only the part after the first slash, so "/host" becomes
								// "host"; a string without a slash is kept whole because indexOf
								// gives -1 and the substring starts at 0.
								String ip = eventParam.getLocalAddress();
								ip = ip.substring(ip.indexOf("/") + 1,
										ip.length());

								// The string is decoded over the whole buffer, so unused trailing
								// zero bytes remain in it until trim removes them when the Server
								// is built.
								byte[] bytData = new byte[23412];
								Protocols.getTagData(returnUDPPaket,
										returnUDPPaket.length, SERVER_NAME,
										bytData, bytData.length);
								String server_name = new String(bytData, 0,
										bytData.length);

								// for model checking

								bytData = new byte[1024];
								Protocols.getTagData(returnUDPPaket,
										returnUDPPaket.length, MODEL_NAME,
										bytData, bytData.length);
								String modelName = new String(bytData, 0,
										bytData.length);

								bytData = new byte[1024];
								Protocols.getTagData(returnUDPPaket,
										returnUDPPaket.length,
										INTERNALMODE_NAME, bytData,
										bytData.length);
								String internalModelName = new String(bytData,
										0, bytData.length);
								bytData = new byte[1024];
								Protocols.getTagData(returnUDPPaket,
										returnUDPPaket.length,
										DISPLAYMODEL_NAME, bytData,
										bytData.length);
								String displayModelName = new String(bytData,
										0, bytData.length);
								
								bytData = new byte[1024];
								Protocols.getTagData(returnUDPPaket,
										returnUDPPaket.length,
										MYCLOUDNAS, bytData,
										bytData.length);
								// An all-zero buffer means the tag was absent or empty, so the
								// value becomes "" instead of a string of zero characters.
								boolean isMycloudnasNotEmpty=false;
								String MYCLOUDSEARCH=null;
								for(int i = 0; i<bytData.length ; i++)
									if(bytData[i]!=0) isMycloudnasNotEmpty=true;
								MYCLOUDSEARCH = new String(bytData,0,bytData.length);
								if(!isMycloudnasNotEmpty) MYCLOUDSEARCH = "";
								
								if(MYCLOUDSEARCH!=""&&!MYCLOUDSEARCH.isEmpty()){
								}
								
								// The match is case-insensitive and checks only the start of the
								// model name against two fixed prefixes.
								boolean isToGoBox = false;
								if (modelName != null
										&& (modelName.toLowerCase().startsWith("tgb") || modelName
												.toLowerCase().startsWith("qgenie"))) {
									isToGoBox = true;
								}
								
								String preamble = Protocols.getCmdHeaderMacAddress(returnUDPPaket);
								int isConfigured = Protocols.getTagDataInt(returnUDPPaket, returnUDPPaket.length, IS_CONFIGURED);
								String fwVersion=Protocols.getVersionNumber(returnUDPPaket,returnUDPPaket.length);
								
								for (int i = 0; i < bytData.length; i++) {
									bytData[i] = 0;
								}
								
								int isWebEnable = Protocols.getTagDataInt(returnUDPPaket, returnUDPPaket.length, HTTP_ENABLE);
								int isSecureWebEnable = Protocols.getTagDataInt(returnUDPPaket, returnUDPPaket.length, IS_SECURE_WEB_ENABLE);
								int isSecureAdminEnable = Protocols
										.getTagDataInt(returnUDPPaket,
												returnUDPPaket.length,
												IS_SECURE_ADMIN_ENABLE);
								
								int adminPortNumber = Protocols.getTagDataInt(
										returnUDPPaket, returnUDPPaket.length,
										ADMIN_PORT_NUMBER);
								// Zero or negative ports are normalized to -1; for example, a web
								// port of 8080 with isWebEnable 0 also becomes -1, so a disabled
								// service never gets a usable port.
								if (adminPortNumber <= 0) {
									adminPortNumber = -1;
								}
								int adminSecurePortNumber = Protocols
										.getTagDataInt(returnUDPPaket,
												returnUDPPaket.length,
												ADMIN_SECURE_PORT_NUMBER);
								if (adminSecurePortNumber <= 0 || isSecureAdminEnable==0) {
									adminSecurePortNumber = -1;
								}
								int webPortNumber = Protocols.getTagDataInt(
										returnUDPPaket, returnUDPPaket.length,
										WEB_PORT_NUMBER);
								if (webPortNumber <= 0 || isWebEnable==0) {
									webPortNumber = -1;
								}
								int webSecurePortNumber = Protocols
										.getTagDataInt(returnUDPPaket,
												returnUDPPaket.length,
												WEB_SECURE_PORT_NUMBER);
								if (webSecurePortNumber <= 0 || isSecureWebEnable==0) {
									webSecurePortNumber = -1;
								}
								
								// Skip devices whose mac is already in the list
								boolean isFoundDuplicate = false;
								// The first packet creates the list, so the duplicate scan is
								// skipped for it; later packets are matched by preamble against
								// every stored server.
								if (mServerList == null) {
									mServerList = new ArrayList<Server>();
								} else if (mServerList.size() > 0) {
									synchronized (mServerList) {
										for (Server server : mServerList) {
											if (server.getPreamble().equals(preamble))
												isFoundDuplicate = true;
										}
									}
								}
								boolean isSkipCase = false;

								// Flagged devices that report this fixed preamble are skipped
								// instead of being added.
								if (isToGoBox == true && preamble.equals("00-00-00-00-00-00")) {
									isSkipCase = true;
								}
								
								Protocols.getMacAddressListInBytes(returnUDPPaket);
								
								//Mac 0
								String mac0;
								// Dashes in the preamble become colons to form mac0; a null
								// preamble gives an empty string.
								if(preamble!=null) mac0= preamble.replaceAll("-", ":");
								else mac0="";
								
								// Devices whose model name starts with the excluded prefix are
								// rejected by supportDeviceModelName.
								if (!isFoundDuplicate && !isSkipCase && supportDeviceModelName(modelName)) {
									synchronized (mServerList) {
										Server server = new Server.Builder().setName(server_name.trim())
										.setHost(ip.toString())
										.setConfigured(isConfigured == 1)
										.setSystemPort(Integer.toString(adminPortNumber))
										.setSystemSSLPort(Integer.toString(adminSecurePortNumber))                        
										.setWebPort(Integer.toString(webPortNumber))
										.setWebSSLPort(Integer.toString(webSecurePortNumber))
										.setMac0(mac0)
										.setPreamble(preamble)
										.setFirmwareVersion(fwVersion)
										.setIsSecureWebEnable(isSecureWebEnable==1)
										.setIsSecureAdminEnable(isSecureAdminEnable==1)
										.setModelName(modelName)
										.setInternalModelName(internalModelName)
										.setDisplayModelName(displayModelName)
										.setIsQGenie(isToGoBox)
										.setMycloudnas(MYCLOUDSEARCH.trim())
										.build();
										mServerList.add(server);
									}
								}

								// The UI handler receives a sorted clone, not the live list, so
								// the UI thread can read it while the parse thread keeps
								// appending. It is posted for every command-1 packet, even one
								// that added nothing.
								if (mUpdateUIServerListHandler != null) {
									Message message = Message.obtain();
									if (message != null) {
										message.what = SEARCH_UPDATE_UI_SERVER_LIST;
										message.obj = sortingServerList(mServerList);
										mUpdateUIServerListHandler
												.sendMessage(message);
									}
								}
							}
						}
					}
				}
			};
		}

		if (searchMethod == UPNP_SEARCH) {
			UPnP.setEnable(UPnP.USE_ONLY_IPV4_ADDR);
			upnpControllPoint = new UPNPControllPoint(context);
		} else if (searchMethod == UDP_SEARCH || searchMethod == UDP_ASYNC_SEARCH) {
			udpControllPoint = new UDPControllPoint();
		}
	}

	/**
	 * Returns true only when a search method is set and the network check passes, even if the
	 * matching control point is null. UDP_ASYNC_SEARCH registers the packet callback here.
	 */
	public boolean start() throws SocketException {
		boolean isStart = false;
		if (searchMethod != UNKNOW_SEARCH && HelperUtil.checkNetwork()) {
			if (searchMethod == UPNP_SEARCH) {
				if (upnpControllPoint != null) {
					upnpControllPoint.start();
				}
			} else if (searchMethod == UDP_SEARCH) {
				if (udpControllPoint != null) {
					udpControllPoint.start();
				}
			} else if (searchMethod == UDP_ASYNC_SEARCH) {
				if (udpControllPoint != null) {
					udpControllPoint.asyncStartEx(mPacketReceivedEvent);
				}
			}
			isStart = true;
		}

		return isStart;
	}

	/**
	 * Only UPnP sends an explicit search. The UDP modes return true without doing anything, and
	 * UNKNOW_SEARCH returns false.
	 */
	public boolean search() {
		boolean isSearch = true;
		if (searchMethod == UNKNOW_SEARCH) {
			isSearch = false;
		} else if (searchMethod == UPNP_SEARCH) {
			if (upnpControllPoint != null) {
				upnpControllPoint.search();
			}
		}
		return isSearch;
	}

	/**
	 * For asynchronous UDP, queued packet messages are also removed, so packets received before
	 * the stop are not parsed afterwards.
	 */
	public boolean stop() {
		boolean isStop = false;
		if (searchMethod != UNKNOW_SEARCH) {
			if (searchMethod == UPNP_SEARCH) {
				if (upnpControllPoint != null) {
					upnpControllPoint.stop();
				}
			} else if (searchMethod == UDP_SEARCH) {
				if (udpControllPoint != null) {
					udpControllPoint.stop();
				}
			} else if (searchMethod == UDP_ASYNC_SEARCH) {
				if (udpControllPoint != null) {
					udpControllPoint.asyncStop();
				}
				if (mParsePacketHandler != null) {
					mParsePacketHandler.removeMessages(SEARCH_UPDATE_UI_SERVER_LIST);
				}
			}
			isStop = true;
		}
		return isStop;
	}

	/**
	 * Stops the search and quits the parse thread's looper; the thread field is cleared first, so
	 * a second call skips this block.
	 */
	public void destroy() {
		stop();
		if (mParsePacketHandler != null && mParsePacketHandlerThread != null) {
			mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
			HandlerThread handlerThread = mParsePacketHandlerThread;
			mParsePacketHandlerThread = null;
			handlerThread.getLooper().quit();
		}
	}

	public void setUpdateUIHandler(Handler handler) {
		mUpdateUIServerListHandler = handler;
	}

	/**
	 * Returns null for UNKNOW_SEARCH. For UDP_ASYNC_SEARCH it returns an empty list, because those
	 * results reach callers only through the UI handler.
	 */
	public ArrayList<Server> getServerList() {
		ArrayList<Server> listServer = null;
		if (searchMethod == UNKNOW_SEARCH) {

		} else {
			listServer = new ArrayList<Server>();
			if (searchMethod == UPNP_SEARCH && upnpControllPoint != null) {
				devicelist = upnpControllPoint.getDeviceList();

				for (int i = 0; i < devicelist.size(); ++i) {
					Device dev = (Device) devicelist.get(i);
					// Only devices whose manufacturer string contains a fixed substring are
					// listed.
					if (dev.getManufacture().indexOf("QNAP") != -1) {						
						String serverHost = dev.getLocation();
						String prefix="http://";
						int hostEnd = serverHost.indexOf(":", prefix.length());
						if (hostEnd == -1) {
							hostEnd = serverHost.indexOf("/", prefix.length());
						}
						if (hostEnd == -1) {
							hostEnd = serverHost.length();
						}
						serverHost = serverHost.substring(serverHost.indexOf("http://")+prefix.length(), hostEnd);
						Server server = new Server(dev.getFriendlyName(),serverHost);
						listServer.add(server);
					}
				}
			} else if (searchMethod == UDP_SEARCH && udpControllPoint != null) {
				ArrayList<ServerDeviceItem> deviceList = udpControllPoint
						.getDeviceList();
				// Each blocking-UDP device item becomes a Server with only its name and local
				// address set.
				int deciveListSize = deviceList.size();
				ServerDeviceItem SDI;
				for (int i = 0; i < deciveListSize; i++) {
					SDI = (ServerDeviceItem) deviceList.get(i);
					Server server = new Server(SDI.getServerName(),SDI.getLocalAddress());
					listServer.add(server);
				}
			}
		}		
		return listServer;
	}

	/**
	 * Clears accumulated asynchronous results under the list lock, so later packets of the same
	 * devices are no longer treated as duplicates.
	 */
	public void reset() {
		if (mServerList != null) {
			synchronized (mServerList) {
				mServerList.clear();
			}
		}
	}

	/**
	 * Returns false only for a non-empty model name starting with a fixed prefix, ignoring case. A
	 * null or empty model name is accepted.
	 */
	private boolean supportDeviceModelName(String modelName) {
		if (modelName != null && !"".equals(modelName)	&& modelName.toLowerCase().startsWith("nmp"))
			return false;
		return true;
	}

	public int getSortingType() {
		return mSortingType;
	}

	public void setSortingType(int type) {
		if (type >= SORTING_TYPE_NONE && type <= SORTING_TYPE_COUNT) {
			mSortingType = type;
		}
	}

	/**
	 * The list is cloned under its lock, and the clone is sorted outside the lock, so the parse
	 * thread is blocked only during the copy. It returns null when the input is null.
	 */
	private ArrayList<Server> sortingServerList(ArrayList<Server> originServerList) {
		ArrayList<Server> returnServerList = null;
			if (originServerList != null) {
				synchronized (originServerList) {
					returnServerList = (ArrayList<Server>) originServerList.clone();
				}
				// Lists with zero or one entry are returned unsorted, since there is nothing to
				// order.
				if (mSortingType != SORTING_TYPE_NONE && returnServerList != null && returnServerList.size() > 1) {
					Collections.sort(returnServerList, new Comparator<Server>() {
						@Override
						public int compare(Server arg0, Server arg1) {
							String friendlyName1 = arg0.getName();
							String friendlyName2 = arg1.getName();
							// Null or empty names sort before all others and compare equal to each
							// other; other names compare ignoring case. For example, "b", "" and
							// "A" become "", "A", "b".
							if (friendlyName1 == null || friendlyName1.length() <= 0) {
								return (friendlyName2 == null || friendlyName2.length() <= 0) ? 0 : -1;
							}
							if (friendlyName2 == null || friendlyName2.length() <= 0) {
								return 1;
							}
							return friendlyName1.compareToIgnoreCase(friendlyName2);
						}
					});
				}
			}
		return returnServerList;
	}
}
