/*
 * Builds request URLs for the server's CGI and RSS endpoints from a session, sends them through
 * HttpRequestUtil, and turns the XML replies into package, volume and storage-pool records. Each
 * request method formats a command template with the session's SSL prefix, host, port and sid,
 * logs the URL with the sid masked, and uses the timeout from getTimeout. Package methods name a
 * package by an integer type, which getQPKGName maps to a server package name; an empty string
 * means the type is unknown. installQPKG and getAvailableAppsList call getQPKGRSS before their own
 * request, and installQPKG also resolves the download location through getAllQPKGInstallPath.
 * Errors inside the request methods are caught and printed, and the method returns an empty
 * string, false, null or a partial list instead.
 */
package com.zendavel.qfile.common.system;

import android.content.Context;
import android.text.TextUtils;

import com.zendavel.qfile.common.system.data.PoolIdListParser;
import com.zendavel.qfile.common.system.data.SYSAppCenterQPKGEntry;
import com.zendavel.qfile.common.system.data.SYSAvailableAppEntry;
import com.zendavel.qfile.common.system.data.SYSVolumeInfo;
import com.zendavel.qfile.common.system.data.SYSXmlQpkgInstallInfo;
import com.zendavel.qfile.common.system.data.SYSXmlQpkgInstallPath;
import com.zendavel.qfile.common.system.data.SYSXmlQpkgInstallPathParser;
import com.zendavel.qfile.common.system.data.SYSXmlQpkgStatus;
import com.zendavel.qfile.common.system.data.SYSXmlQpkgStatusParser;
import com.zendavel.qfile.common.system.data.SYSXmlVolumeInfo;
import com.zendavel.qfile.common.system.data.SYSXmlVolumeInfoParser;
import com.zendavel.qfile.common.system.data.StorageSnapshotsPoolInfo;
import com.zendavel.qfile.common.system.data.StorageSnapshotsPoolInfoParser;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds only static helpers; the one field is the log tag, so calls from different threads share
 * no mutable state.
 */
public class SystemApi {
    private static String TAG = "SystemApi ";
    private static final String SYSTEM = "%s:%s/";
    /**
     * Same as SYSTEM with cgi-bin/ appended; templates built on it take host and port first, then
     * their own arguments in order.
     */
    private static final String SYSTEM_BASE = "%s:%s/cgi-bin/";

    /**
     * The only argument after host and port is the sid. getQPKGStatus sends this with POST rather
     * than GET.
     */
    private static final String COMMAND_SYSTEM_GET_QPKG_STATUS = SYSTEM_BASE + "application/appRequest.cgi?subfunc=qpkg&apply=10&sid=%s";
    private static final String COMMAND_SYSTEM_GET_QPKG_RSS = SYSTEM_BASE + "application/appRequest.cgi?action=getRemoteRSS&apply=9&lang=eng&subfunc=qpkg&sid=%s";
    /**
     * Served from the RSS path rather than cgi-bin. getAllQPKGInstallPath and getAvailableAppsList
     * both fetch it and parse it with the same install-path parser.
     */
    private static final String COMMAND_SYSTEM_GET_QPKG_INSTALL_INFO = SYSTEM + "RSS/rssdoc/qpkgcenter_eng.xml?sid=%s";
    /**
     * Arguments in order: host, port, location, qname, sid; the location is URL encoded before it
     * is inserted.
     */
    private static final String COMMAND_SYSTEM_INSTALL_QPKG = SYSTEM_BASE + "application/appRequest.cgi?subfunc=qpkg&apply=8&location=%s&qname=%s&isZip=1&updateDependency=1&sid=%s";
    /**
     * Arguments in order: host, port, the name from getQPKGName, sid.
     */
    private static final String COMMAND_SYSTEM_ENABLE_QPKG = SYSTEM_BASE + "application/appRequest.cgi?subfunc=qpkg&apply=3&qname=%s&updateDependency=1&sid=%s";
    /**
     * Like COMMAND_SYSTEM_INSTALL_QPKG with a vol_id argument between qname and sid; installQPKG
     * picks it whenever vol_id is non-empty.
     */
    private static final String COMMAND_SYSTEM_INSTALL_QPKG_WITH_VOLUME = SYSTEM_BASE + "application/appRequest.cgi?subfunc=qpkg&apply=8&location=%s&qname=%s&vol_id=%s&isZip=1&updateDependency=1&sid=%s";
    /**
     * Takes only host, port and sid, because volumeID is fixed in the template.
     */
    public static final String COMMAND_SYSTEM_GET_VOLUME_INFO = SYSTEM_BASE + "disk/disk_manage.cgi?store=localVolumeInfo&func=extra_get&Volume_Info=1&qpkg_list=2&volumeID=0&sid=%s";
    /**
     * Its reply is read by PoolIdListParser in getPoolIdList.
     */
    private static final String COMMAND_DASHBOARD_DISK_USAGE_GET_POOL_LIST = SYSTEM_BASE + "disk/disk_manage.cgi?store=poolList&func=extra_get&extra_pool_index=1&sid=%s";

    /**
     * Arguments in order: host, port, pool id, sid. It is formatted once for each id that
     * getPoolIdList returns.
     */
    public static final String COMMAND_GET_STORAGE_SNAPSHOT_POOL_INFO_BY_POOL_ID = SYSTEM_BASE + "disk/disk_manage.cgi?&store=poolInfo&func=extra_get&Pool_Info=1&poolID=%s&sid=%s";

    /**
     * Server package names returned by getQPKGName and compared exactly with the names in the
     * status reply.
     */
    public static final String QVRPRO_STATION_BETA = "QVRPro";
    public static final String QVRPRO_STATION_OFFICIAL = "QVRProServer";
    public static final String QVRPRO_GUARD = "QVRGuard";
    public static final String MMC_STATUS = "MultimediaConsole";

    public static final String VIDEO_STATION_STATUS = "VideoStationPro";
    public static final String PHOTO_STATION_STATUS = "PhotoStation";
    public static final String MUSIC_STATION_STATUS = "MusicStation";
    public static final String DOWNLOAD_STATION_STATUS = "DownloadStation";
    public static final String MAIL_STATION_STATUS = "qmail";
    public static final String QVR_ELITE = "QVREliteServer";
    public static final String QSYNC_STATION_STATUS = "QsyncServer";
    public static final String QSIRCH = "Qsirch";
    public static final String CAYIN_MEDIA_VIEWER = "CayinMediaViewer";

    public static int getTimeout(String server){
        if(server != null && server.contains("127.0.0.1")){
            return 120000;
        }else {
            return 30000;
        }
    }

    // Hides the session id before a URL is written to the log
    private static String maskSid(String url){
        // Replaces each sid value up to the next & or the end of the string, so
        // "a.cgi?x=1&sid=ab12&y=2" becomes "a.cgi?x=1&sid=***&y=2". Only URLs go through this;
        // responses are logged as received.
        return url.replaceAll("sid=[^&]*", "sid=***");
    }

    /**
     * Returns the download location the server lists for target's package and platform, or an
     * empty string. It fetches the package-center XML and looks up the entries under the name from
     * getQPKGName. It then takes the location of the first entry whose platform ID equals
     * target.getPlatformType(). installQPKG URL-encodes this result and sends it as the location
     * argument.
     */
    public static String getAllQPKGInstallPath(Context context, QCL_Session session, SYSAppCenterQPKGEntry target, QBW_CommandResultController cancelController){

        try {
            // Stays empty when no entry matches the platform, so a miss and a failure both give
            // the caller "".
            String result = "";
            String destUrl = String.format(session.getSSL() + COMMAND_SYSTEM_GET_QPKG_INSTALL_INFO,
                    session.getServerHost(),
                    session.getPortString(),
                    session.getSid());
            DebugLog.log(TAG+"getAllQPKGInstallPath destUrl:" + maskSid(destUrl));
            // The reply comes back as a string, so this call waits for it; cancelController is
            // passed through to the request.
            String strResult = HttpRequestUtil.get(context, destUrl, getTimeout(session.getServerHost()),session.getServer(), cancelController);
            DebugLog.log(TAG+"getAllQPKGInstallPath response:" + strResult);
            if(!TextUtils.isEmpty(strResult)) {
                // The reply is turned back into bytes with the default charset so the SAX reader
                // can read it as a byte stream.
                InputStream input = new ByteArrayInputStream(strResult.getBytes());
                SYSXmlQpkgInstallPathParser mSaxParser = new SYSXmlQpkgInstallPathParser();
                try {
                    SAXParserFactory mSaxParserFactory = SAXParserFactory.newInstance();
                    SAXParser mSaxParser2 = mSaxParserFactory.newSAXParser();
                    XMLReader mXmlReader = mSaxParser2.getXMLReader();
                    // A null reader skips parsing and falls through to the final empty-string
                    // return.
                    if (mXmlReader != null) {
                        mXmlReader.setContentHandler(mSaxParser);
                        InputSource mInputSource = new InputSource();
                        mInputSource.setByteStream(input);
                        mXmlReader.parse(mInputSource);
                        SYSXmlQpkgInstallPath data = mSaxParser.getXMLData();
                        if (data != null) {
                            // An unknown package type gives an empty key, and the method returns
                            // before it reads the parsed install info.
                            String qpkgKey = getQPKGName(target.getQpkgType());
                            if(qpkgKey.equals("")) {
                                return result;
                            }
                            ArrayList<SYSXmlQpkgInstallInfo> items = data.getInstallInfo().get(qpkgKey);
                            // Only the first entry that matches the platform is used; later
                            // entries for the same platform are ignored.
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getPlatformID().equals(target.getPlatformType())) {
                                    result = items.get(i).getLocation();
                                    break;
                                }
                            }
                            return result;
                        }
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends the remote-RSS request and reads authPassed from a QDocRoot reply, but returns nothing
     * either way. Success, failure and exceptions all end the same, and the outcome shows only in
     * the log. installQPKG and getAvailableAppsList call it first and carry on whatever happened.
     */
    public static void getQPKGRSS(Context context, final QCL_Session session,QBW_CommandResultController cancelController){

        try {
            String destUrl = String.format(session.getSSL() + COMMAND_SYSTEM_GET_QPKG_RSS,
                    session.getServerHost(),
                    session.getPortString(),
                    session.getSid());
            DebugLog.log(TAG + "getQPKGRSS destUrl:" + maskSid(destUrl));
            String strResult = HttpRequestUtil.get(context, destUrl, getTimeout(session.getServerHost()),session.getServer(), cancelController);
            DebugLog.log(TAG+"getQPKGRSS response:" + strResult);
            if(!TextUtils.isEmpty(strResult)) {
                // Only replies containing QDocRoot are parsed; anything else is just logged above.
                if(strResult.contains("QDocRoot")){
                    QCL_DocXMLParser parser = new QCL_DocXMLParser(strResult.getBytes());
                    String authPassed = parser.getTagValue("authPassed");
                    DebugLog.log(TAG+"getQPKGRSS authPassed:" + authPassed);
                    if(authPassed != null && authPassed.equals("1")){
                        return;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return;
    }

    /**
     * Returns the pool IDs from the pool-list reply. It returns an empty list when the reply is
     * empty, lacks QDocRoot or the request throws. getStorageSnapshotsPoolInfoList depends on that
     * empty list to make no further requests.
     */
    public static ArrayList<String> getPoolIdList(Context context, final QCL_Session session,QBW_CommandResultController cancelController){

        // Created empty before the try, so each failure path returns a non-null list.
        ArrayList<String> list = new ArrayList<String>();
        try {
            String destUrl = String.format(session.getSSL() + COMMAND_DASHBOARD_DISK_USAGE_GET_POOL_LIST,
                    session.getServerHost(),
                    session.getPortString(),
                    session.getSid());
            DebugLog.log(TAG + "getPoolIdList destUrl:" + maskSid(destUrl));
            String strResult = HttpRequestUtil.get(context, destUrl, getTimeout(session.getServerHost()),session.getServer(), cancelController);
            if(!TextUtils.isEmpty(strResult)) {
                if(strResult.contains("QDocRoot")){
                    PoolIdListParser idListParser = new PoolIdListParser();
                    // The handler and the reply bytes go to QCL_SaxXMLParser, and the object from
                    // getParseData is cast back to PoolIdListParser to read the IDs.
                    QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(strResult.getBytes(), idListParser);
                    PoolIdListParser tempParser = (PoolIdListParser) xmlParser.getParseData();
                    list = tempParser.getPoolIdList();
                    DebugLog.log(TAG+"getPoolIdList = " + list);
                    return list;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Fetches local volume info and turns the parser's parallel lists into SYSVolumeInfo records,
     * one per item. It returns null on an empty reply, a null reader, a null parse result or any
     * exception. Otherwise it returns a list that may be empty, so callers must tell null apart
     * from having no volumes.
     */
    public static ArrayList<SYSVolumeInfo> getVolumeInfo(Context context, final QCL_Session session,QBW_CommandResultController cancelController){

        try {
            String destUrl = String.format(session.getSSL() + COMMAND_SYSTEM_GET_VOLUME_INFO,
                    session.getServerHost(),
                    session.getPortString(),
                    session.getSid());
            DebugLog.log(TAG + "getVolumeInfo destUrl:" + maskSid(destUrl));
            String strResult = HttpRequestUtil.get(context, destUrl, getTimeout(session.getServerHost()),session.getServer(), cancelController);
            if(!TextUtils.isEmpty(strResult)) {
                InputStream input = new ByteArrayInputStream(strResult.getBytes());
                SYSXmlVolumeInfoParser mSaxParser = new SYSXmlVolumeInfoParser();
                try {
                    SAXParserFactory mSaxParserFactory = SAXParserFactory.newInstance();
                    SAXParser mSaxParser2 = mSaxParserFactory.newSAXParser();
                    XMLReader mXmlReader = mSaxParser2.getXMLReader();
                    if (mXmlReader != null) {
                        mXmlReader.setContentHandler(mSaxParser);
                        InputSource mInputSource = new InputSource();
                        mInputSource.setByteStream(input);
                        mXmlReader.parse(mInputSource);
                        SYSXmlVolumeInfo data = mSaxParser.getXMLData();
                        if (data != null) {
                            ArrayList<SYSVolumeInfo> list = new ArrayList<SYSVolumeInfo>();
                            // The same index i is read from the number, label and status lists.
                            // Each list must hold at least getItemCount() elements; a shorter one
                            // throws and the method returns null.
                            for(int i = 0; i < data.getItemCount(); i++){
                                SYSVolumeInfo entry = new SYSVolumeInfo();
                                entry.setVolumeNumber(data.getVolumeNo().get(i));
                                entry.setVolumeLabel(data.getVolumeLabel().get(i));
                                // A null or empty status becomes -1; otherwise the text is parsed,
                                // e.g. "0" gives 0. Non-numeric text throws, and the outer catch
                                // turns that into a null result.
                                entry.setVolumeStatus((data.getVolumeStatus().get(i) != null && !data.getVolumeStatus().get(i).equals(""))?Integer.parseInt(data.getVolumeStatus().get(i)):-1);
                                list.add(entry);
                            }
                            return list;
                        }
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects snapshot pool info for each pool. It first gets the IDs from getPoolIdList, then
     * sends one pool-info request per ID and keeps the first parsed entry of each reply. Replies
     * that are null, lack QDocRoot or parse to no entries add nothing. With IDs "1" and "2" and
     * only the second answering, the list holds one element. It never returns null.
     */
    public static ArrayList<StorageSnapshotsPoolInfo> getStorageSnapshotsPoolInfoList(Context context, final QCL_Session session,QBW_CommandResultController cancelController){
        // Created before the try, so an exception partway through the loop still returns the pools
        // gathered so far.
        ArrayList<StorageSnapshotsPoolInfo> poolInfoArrayList = new ArrayList<StorageSnapshotsPoolInfo>();
        try {
            ArrayList<String> poolIdList = getPoolIdList(context,session, cancelController);
            // Computed once, because every pool request goes to the same host.
            int timeout = getTimeout(session.getServerHost());
            for(int i = 0; i < poolIdList.size(); i++){
                String destUrl = String.format(session.getSSL() + COMMAND_GET_STORAGE_SNAPSHOT_POOL_INFO_BY_POOL_ID,
                        session.getServerHost(),
                        session.getPortString(),
                        poolIdList.get(i),
                        session.getSid());
                DebugLog.log(TAG + "getStorageSnapshotsPoolInfoList " + i + " destUrl:" + maskSid(destUrl));
                String strResult = HttpRequestUtil.get(context, destUrl, timeout, session.getServer(), cancelController);
                // A null check is used here instead of TextUtils.isEmpty; an empty reply is still
                // dropped because it cannot contain QDocRoot.
                if(strResult != null && strResult.contains("QDocRoot")){
                    StorageSnapshotsPoolInfoParser poolParser = new StorageSnapshotsPoolInfoParser();
                    QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(strResult.getBytes(), poolParser);
                    StorageSnapshotsPoolInfoParser tempParser = (StorageSnapshotsPoolInfoParser) xmlParser.getParseData();
                    // Only index 0 is kept, which gives at most one entry per requested pool ID.
                    if(tempParser.getPoolInfoArrayList().size() > 0){
                        poolInfoArrayList.add(tempParser.getPoolInfoArrayList().get(0));
                    }
                    DebugLog.log(TAG+"getStorageSnapshotsPoolInfoList poolInfoArrayList = " + poolInfoArrayList);
                }
            }
            return poolInfoArrayList;
        } catch (Exception e){
            e.printStackTrace();
        }
        return poolInfoArrayList;
    }

    /**
     * Lists the packages in the package-center XML as SYSAvailableAppEntry records, after first
     * calling getQPKGRSS. It uses the same URL and parser as getAllQPKGInstallPath, but reads the
     * name, display name, version and volume-select lists instead of install locations. It returns
     * null on any failure or an empty reply.
     */
    public static ArrayList<SYSAvailableAppEntry> getAvailableAppsList(Context context, final QCL_Session session, QBW_CommandResultController cancelController) {

        try {

            // Its result is not checked; the catalogue request below runs either way.
            getQPKGRSS(context,session, cancelController);

            String destUrl = String.format(session.getSSL() + COMMAND_SYSTEM_GET_QPKG_INSTALL_INFO,
                    session.getServerHost(),
                    session.getPortString(),
                    session.getSid());
            DebugLog.log(TAG+"getAvailableAppsList destUrl:" + maskSid(destUrl));
            String strResult = HttpRequestUtil.get(context, destUrl, getTimeout(session.getServerHost()), session.getServer(), cancelController );
            if(!TextUtils.isEmpty(strResult)) {
                InputStream input = new ByteArrayInputStream(strResult.getBytes());
                SYSXmlQpkgInstallPathParser mSaxParser = new SYSXmlQpkgInstallPathParser();
                try {
                    SAXParserFactory mSaxParserFactory = SAXParserFactory.newInstance();
                    SAXParser mSaxParser2 = mSaxParserFactory.newSAXParser();
                    XMLReader mXmlReader = mSaxParser2.getXMLReader();
                    if (mXmlReader != null) {
                        mXmlReader.setContentHandler(mSaxParser);
                        InputSource mInputSource = new InputSource();
                        mInputSource.setByteStream(input);
                        mXmlReader.parse(mInputSource);
                        SYSXmlQpkgInstallPath data = mSaxParser.getXMLData();
                        if (data != null) {
                            ArrayList<SYSAvailableAppEntry> list = new ArrayList<SYSAvailableAppEntry>();
                            // The loop length comes from the name list, and the same index is read
                            // from the other three lists, so each must be at least as long.
                            for(int i = 0; i < data.getQpkgname().size(); i++) {
                                SYSAvailableAppEntry entry = new SYSAvailableAppEntry();
                                entry.setQpkgName(data.getQpkgname().get(i));
                                entry.setDisplayName(data.getDisplayName().get(i));
                                entry.setVersion(data.getVersion().get(i));
                                // Empty volume-select text becomes 0; otherwise the text is
                                // parsed, so "1" gives 1. A null element or non-numeric text
                                // throws, and the method returns null.
                                entry.setInstallToVolumeSelectable(!data.getVolumeSelect().get(i).equals("") ? Integer.parseInt(data.getVolumeSelect().get(i)) : 0);
                                list.add(entry);
                            }
                            return list;
                        }
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the server to install target's package and returns true only when the reply is a
     * QDocRoot document with authPassed equal to "1". An empty vol_id selects the plain install
     * command, and any other value selects the one that names a volume. A null vol_id throws
     * inside the try and gives false. The platform check runs before the try, so an exception
     * raised there reaches the caller.
     */
    public static boolean installQPKG(Context context, final QCL_Session session, SYSAppCenterQPKGEntry target, String vol_id, QBW_CommandResultController cancelController){

        if(target.getPlatformType().equals("")){
            return false;
        }

        try {

            // Runs before the install path is resolved; its outcome does not change what follows.
            getQPKGRSS(context, session, cancelController);

            // An unmatched platform gives an empty location, which is still encoded and sent.
            // Encoding turns characters such as / and : into %2F and %3A, so the location fits
            // inside one query parameter.
            String installPath = URLEncoder.encode(getAllQPKGInstallPath(context, session, target, cancelController), "UTF-8");
            String destUrl  = "";
            String qpkgName = getQPKGName(target.getQpkgType());
            if(qpkgName.equals("")){
                return false;
            }
            // Example: a vol_id of "" uses COMMAND_SYSTEM_INSTALL_QPKG, while a vol_id of "2" uses
            // the volume template with vol_id=2.
            if(vol_id.equals("")) {
                destUrl = String.format(session.getSSL() + COMMAND_SYSTEM_INSTALL_QPKG,
                        session.getServerHost(),
                        session.getPortString(),
                        installPath,
                        qpkgName,
                        session.getSid());
            }else{
                destUrl = String.format(session.getSSL() + COMMAND_SYSTEM_INSTALL_QPKG_WITH_VOLUME,
                        session.getServerHost(),
                        session.getPortString(),
                        installPath,
                        qpkgName,
                        vol_id,
                        session.getSid());
            }
            DebugLog.log(TAG+"getQPKGRSS destUrl:" + maskSid(destUrl));
            String strResult = HttpRequestUtil.get(context, destUrl, getTimeout(session.getServerHost()),session.getServer(), cancelController);
            if(!TextUtils.isEmpty(strResult)) {
                if(strResult.contains("QDocRoot")){
                    QCL_DocXMLParser parser = new QCL_DocXMLParser(strResult.getBytes());
                    String authPassed = parser.getTagValue("authPassed");
                    DebugLog.log(TAG+"installQPKG authPassed:" + authPassed);
                    // A missing authPassed tag, or any value other than "1", counts as failure.
                    if (authPassed != null){
                        if(authPassed.equals("1")){
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the enable command for target's package and, like installQPKG, returns true only when
     * a QDocRoot reply carries authPassed "1". Every other outcome returns false, including an
     * unknown package type.
     */
    public static boolean enableQPKG(Context context, final QCL_Session session, SYSAppCenterQPKGEntry target, QBW_CommandResultController cancelController){

        try {
            String qpkgName = getQPKGName(target.getQpkgType());
            // getQPKGName never returns null, so this catches exactly the unknown-type case.
            if(TextUtils.isEmpty(qpkgName)){
                return false;
            }

            String destUrl = String.format(session.getSSL() + COMMAND_SYSTEM_ENABLE_QPKG,
                    session.getServerHost(),
                    session.getPortString(),
                    qpkgName,
                    session.getSid());

            DebugLog.log(TAG+"getQPKGStatus destUrl:" + maskSid(destUrl));
            String strResult = HttpRequestUtil.get(context, destUrl, getTimeout(session.getServerHost()),session.getServer(), cancelController);

            DebugLog.log(TAG+"getQPKGStatus response:" + strResult);
            if(!TextUtils.isEmpty(strResult)) {
                if(strResult.contains("QDocRoot")) {
                    QCL_DocXMLParser parser = new QCL_DocXMLParser(strResult.getBytes());
                    String authPassed = parser.getTagValue("authPassed");
                    DebugLog.log(TAG + "enableQpkg authPassed:" + authPassed);
                    if (authPassed != null) {
                        if (authPassed.equals("1")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Handles a single package by wrapping target in a list, calling the list overload and
     * returning its first element. When that call yields null or an empty list, target itself
     * comes back unchanged, so the return alone does not show whether the status was refreshed. On
     * success the result is a new object, not target.
     */
    public static SYSAppCenterQPKGEntry getQPKGStatus(Context context, final QCL_Session session, SYSAppCenterQPKGEntry target, QBW_CommandResultController cancelController){

        List<SYSAppCenterQPKGEntry> targetList = new ArrayList<>();
        targetList.add(target);

        List<SYSAppCenterQPKGEntry> list = getQPKGStatus(context,session, targetList, cancelController);
        if(list != null && !list.isEmpty()){
            return list.get(0);
        }else{
            return target;
        }
    }

    /**
     * Fetches the server's package status and builds a new SYSAppCenterQPKGEntry for each
     * requested package. Entries are keyed by the name from getQPKGName and filled from the server
     * item with that name. Each is removed from the map once matched, and packages the server does
     * not list are appended afterwards with status -1. It returns null when the reply is empty or
     * unparsable, when no target maps to a known name, or when anything throws.
     */
    public static List<SYSAppCenterQPKGEntry> getQPKGStatus(Context context, final QCL_Session session, List<SYSAppCenterQPKGEntry> targetList, QBW_CommandResultController cancelController){

        try {
            String destUrl = String.format(session.getSSL() + COMMAND_SYSTEM_GET_QPKG_STATUS,
                    session.getServerHost(),
                    session.getPortString(),
                    session.getSid());
            DebugLog.log(TAG+"getQPKGStatus destUrl:" + maskSid(destUrl));
            // Unlike the other requests, this one uses HttpRequestUtil.post.
            String strResult = HttpRequestUtil.post(context, destUrl, getTimeout(session.getServerHost()),session.getServer(), cancelController);
            DebugLog.log(TAG+"getQPKGStatus response:" + strResult);
            if(!TextUtils.isEmpty(strResult)) {
                InputStream input = new ByteArrayInputStream(strResult.getBytes());
                SYSXmlQpkgStatusParser mSaxParser = new SYSXmlQpkgStatusParser();
                try {
                    SAXParserFactory mSaxParserFactory = SAXParserFactory.newInstance();
                    SAXParser mSaxParser2 = mSaxParserFactory.newSAXParser();
                    XMLReader mXmlReader = mSaxParser2.getXMLReader();
                    if (mXmlReader != null) {
                        mXmlReader.setContentHandler(mSaxParser);
                        InputSource mInputSource = new InputSource();
                        mInputSource.setByteStream(input);
                        mXmlReader.parse(mInputSource);
                        SYSXmlQpkgStatus data = mSaxParser.getXMLData();
                        if(data != null){

                            Map<String,SYSAppCenterQPKGEntry> qpkgMap = new HashMap<>();
                            for(SYSAppCenterQPKGEntry target:targetList){
                                SYSAppCenterQPKGEntry qpkg = new SYSAppCenterQPKGEntry();
                                // The platform comes from the reply, so every entry gets the same
                                // value whatever the target held.
                                qpkg.setPlatformType(data.getPlatform()); //set platform from NAS
                                qpkg.setQpkgType(target.getQpkgType());
                                // -1 stays as the status of entries the server does not list.
                                qpkg.setQpkgStatus(-1);
                                String qpkgName = getQPKGName(target.getQpkgType());
                                // Targets of an unknown type get no map slot and are left out of
                                // the result. Two targets of the same type share one slot, the
                                // later replacing the earlier, so only one entry comes back for
                                // them.
                                if (!qpkgName.equals("")) {
                                    qpkgMap.put(qpkgName, qpkg);
                                }
                            }

                            int itemCount = data.getItemCount();
                            // With no known names there is nothing to match, so null is returned
                            // even though the request succeeded.
                            if(qpkgMap.isEmpty()){
                                return null;
                            }
                            List<SYSAppCenterQPKGEntry> list = new ArrayList<>();
                            // Walks the server items in reply order, and matched entries are
                            // appended in that order.
                            for(int i = 0 ; i < itemCount; i++){
                                String qpkgName = data.getName().get(i);
                                if (qpkgMap.containsKey(qpkgName)) {
                                    SYSAppCenterQPKGEntry qpkg = qpkgMap.get(qpkgName);

                                    qpkg.setQpkgName(qpkgName);
                                    qpkg.setDisplayName(data.getDisplayName().get(i));
                                    qpkg.setVersion(data.getVersion().get(i));
                                    // Only the exact text "TRUE" counts as enabled and only "1" as
                                    // installed; "true" gives false.
                                    qpkg.setEnabled(data.getEnable().get(i).equals("TRUE")?true:false);
                                    qpkg.setInstalled(data.getInstalled().get(i).equals("1")?true:false);

                                    qpkg.setInstallPath(data.getInstallPath().get(i));

                                    // A null status element makes this switch throw, and the catch
                                    // below prints it before the method returns null. Status text
                                    // maps to queue 0, download 1 or 2, install 3, "null" 4,
                                    // complete 5, and anything else -1.
                                    switch (data.getStatus().get(i)){
                                        case "queue":{
                                            qpkg.setQpkgStatus(0);
                                            break;
                                        }
                                        case "download":{
                                            qpkg.setQpkgStatus(1);
                                            DebugLog.log(TAG + "getQPKGStatus data.getUpdateQpkg():" + data.getUpdateQpkg());
                                            DebugLog.log(TAG + "getQPKGStatus targetName:" + qpkgName);
                                            // The percent is set only when the package being
                                            // updated is this one. Empty percent text gives -1;
                                            // otherwise "45" gives 45.
                                            if(data.getUpdateQpkg() != null && !data.getUpdateQpkg().isEmpty() && data.getUpdateQpkg().equals(qpkgName)) {
                                                qpkg.setQpkgDownloadPercent((data.getDownloadPercent() != null && !data.getDownloadPercent().equals(""))?Integer.parseInt(data.getDownloadPercent()):-1);
                                            }
                                            // The status moves from 1 to 2 when the download
                                            // status parses to 2 or 3 and this package is the one
                                            // being processed. A non-numeric download status
                                            // throws, and the method returns null.
                                            if(data.getDownloadStatus() != null && !data.getDownloadStatus().isEmpty() && (Integer.parseInt(data.getDownloadStatus()) == 2 || Integer.parseInt(data.getDownloadStatus()) == 3) && data.getProcessQpkg() != null && !data.getProcessQpkg().isEmpty() && data.getProcessQpkg().equals(qpkgName)){
                                                qpkg.setQpkgStatus(2);
                                            }
                                            break;
                                        }
                                        case "install":{
                                            qpkg.setQpkgStatus(3);
                                            // The install percent is set only for the package
                                            // named by getProcessQpkg; other entries keep the new
                                            // object's value.
                                            if(data.getUpdateStatus() != null && !data.getUpdateStatus().isEmpty() && qpkgName.equals(data.getProcessQpkg())){
                                                // Update status "0" to "3" maps to 20, 50, 80 and
                                                // 100, and any other non-empty value gives -1.
                                                switch (data.getUpdateStatus()) {
                                                    case "0":
                                                        qpkg.setQpkgInstallPercent(20);
                                                        break;
                                                    case "1":
                                                        qpkg.setQpkgInstallPercent(50);
                                                        break;
                                                    case "2":
                                                        qpkg.setQpkgInstallPercent(80);
                                                        break;
                                                    case "3":
                                                        qpkg.setQpkgInstallPercent(100);
                                                        break;
                                                    default:
                                                        qpkg.setQpkgInstallPercent(-1);
                                                        break;
                                                }
                                            }
                                            break;
                                        }
                                        // Matches the literal text "null" from the reply, not a
                                        // Java null.
                                        case "null":{
                                            qpkg.setQpkgStatus(4);
                                            //musicStation is applied to such scenarios.
                                            if(qpkgName.equalsIgnoreCase(MUSIC_STATION_STATUS)) {
                                                // Uses the same 20/50/80/100 mapping as the install
                                                // case, again only when this package is the one
                                                // being processed.
                                                if(data.getUpdateStatus() != null && !data.getUpdateStatus().isEmpty() && qpkgName.equals(data.getProcessQpkg())){
                                                    switch (data.getUpdateStatus()) {
                                                        case "0":
                                                            qpkg.setQpkgInstallPercent(20);
                                                            break;
                                                        case "1":
                                                            qpkg.setQpkgInstallPercent(50);
                                                            break;
                                                        case "2":
                                                            qpkg.setQpkgInstallPercent(80);
                                                            break;
                                                        case "3":
                                                            qpkg.setQpkgInstallPercent(100);
                                                            break;
                                                        default:
                                                            qpkg.setQpkgInstallPercent(-1);
                                                            break;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        case "complete":{
                                            qpkg.setQpkgStatus(5);
                                            break;
                                        }
                                        default: {
                                            qpkg.setQpkgStatus(-1);
                                            break;
                                        }
                                    }
                                    list.add(qpkg);
                                    // Removing matched names lets the loop stop early and leaves
                                    // only unmatched targets for the tail.
                                    qpkgMap.remove(qpkgName);
                                }
                                // Once every requested name is found, the remaining server items
                                // are not read.
                                if(qpkgMap.isEmpty()){
                                    break;
                                }
                            }
                            // Unmatched targets carry only platform, type and status -1. They
                            // follow HashMap iteration order, which is not the order of
                            // targetList.
                            if(!qpkgMap.isEmpty()){
                                for (Map.Entry<String, SYSAppCenterQPKGEntry> entry : qpkgMap.entrySet()) {
                                    list.add(entry.getValue());
                                }
                            }
                            return list;
                        }
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a package type from 0 to 12 to the server package name used in URLs and in matching
     * status items; for example 2 gives MUSIC_STATION_STATUS and 7 gives QSYNC_STATION_STATUS. Any
     * other value gives an empty string, which each caller checks for and treats as an unknown
     * package.
     */
    private static String getQPKGName(int qpkgType){
        switch (qpkgType){
            case 0: {
                return VIDEO_STATION_STATUS;
            }
            case 1: {
                return PHOTO_STATION_STATUS;
            }
            case 2: {
                return MUSIC_STATION_STATUS;
            }
            case 3: {
                return DOWNLOAD_STATION_STATUS;
            }
            case 4: {
                return MAIL_STATION_STATUS;
            }
            case 5: {
                return QVRPRO_STATION_BETA;
            }
            case 6: {
                return QVRPRO_STATION_OFFICIAL;
            }
            case 7: {
                return QSYNC_STATION_STATUS;
            }
            case 8: {
                return QVRPRO_GUARD;
            }
            case 9: {
                return QVR_ELITE;
            }
            case 10: {
                return MMC_STATUS;
            }
            case 11: {
                return QSIRCH;
            }
            case 12: {
                return CAYIN_MEDIA_VIEWER;
            }
        }
        return "";
    }
}
