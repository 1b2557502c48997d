package com.zendavel.common.boxremotesercer;

import android.net.Uri;
import android.os.Build;

import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.util.TasEncryptionHelper;
import com.zendavel.debugtools.DebugLog;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.HashMap;

public class BoxServerHelper {
    public final static String TAS_MDEIAPLAYER_PACKAGE_NAME="com.android.gallery3d";
    public final static String TAS_MDEIAPLAYER_PACKAGE_ACTIVITY="com.android.gallery3d.app.MovieActivity";

    public static int BOX_SERVER_TYPE_NAS = 0;
    public static int BOX_SERVER_TYPE_TAS = 1;
    /**
     * Starts as NAS and is switched to TAS only by initTASInfo.
     */
    public static int boxServerType = BoxServerHelper.BOX_SERVER_TYPE_NAS;

    public static int TAS_THUMBNAIL_SIZE_800 = 0;
    public static int TAS_THUMBNAIL_SIZE_400 = 1;
    public static int TAS_THUMBNAIL_SIZE_100 = 2;

    /**
     * Keys of Android system properties, read through getSystemProp.
     */
    public static String TAS_SYSTEMKEY_PORT="rtk.tas.web.http.port";
    public static String TAS_SYSTEMKEY_USERNAME="rtk.tas.api.username";
    public static String TAS_SYSTEMKEY_PASSWORD="rtk.tas.api.password";
    public static String TAS_SYSTEMKEY_CIPHER="rtk.tas.api.cipher";
    public static String TAS_SYSTEMKEY_MODELNAME="rtk.tas.api.modelname";
    public static String TAS_SYSTEMKEY_PRODUCT_MODELNAME="ro.product.model";
    public static String TAS_SYSTEMKEY_QTSFOLDER="persist.android.qtsfolder";
    public static String TAS_SYSTEMKEY_ANDROIDFOLDER="persist.android.androidfolder";
    /**
     * Fallbacks for the two folder properties; the getters strip the trailing slash, giving for
     * example "/storage/QTS".
     */
    private static String TAS_LOCAL_PATH="/storage/QTS/";
    private static String TAS_ANDROID_LOCAL_PATH="/mnt/sdcard/";
    /**
     * Format pattern; %s receives the user name in getQsyncLocalPath.
     */
    private static String TAS_QSYNC_LOCAL_PATH="/homes/%s/.Qsync";
    public static String TAS_DEFAULT_PRE_LOCAL_PATH="/share/CACHEDEV1_DATA";
    public static String TAS_SHARE_PATH="/share";    
    public static String QTS_HOST="localhost";
    public static String QTS_HOSTIP="127.0.0.1";
    public static String TAS_DEFAULT_PORT="8080";
    public static String TAS_DEFAULT_USER="admin";
    public static String TAS_DEFAULT_PASSWORD="admin";
    public static String TAS_DEFAULT_MODULENAME="TAS-X68";
    public static String TAS_DEVICE="TAS-";


    private static boolean isTASDevice = false;
    /**
     * Last server built by getRemoteDataFromSystem; isSameBoxServer compares against it.
     */
    private static BoxServerInfo qTASServer = null;
    /**
     * Set only after initTASInfo finishes without an exception, so a failed check is retried on
     * the next isTASDevice call.
     */
    private static boolean inited = false;
    private static boolean alreadyGetTASServer = false;
    /**
     * Caches filled on first use by the folder getters; an empty value means the property has not
     * been read yet.
     */
    private static String strTASLocalPath = "";
    private static String strTASAndroidLocalPath = "";



    /**
     * Paths under /mnt/media_rw such as this one are mapped to /storage by getTASstoragePath.
     */
    public static String TAS_DOWNLOAD_FOLDER_PATH="/mnt/media_rw/QTS/Download/";
    /**
     * Prefix used by getQsyncLocalPath; setTASpreLocalPath replaces it only with values that start
     * with TAS_SHARE_PATH.
     */
    private static String strTASpreLocalPath = BoxServerHelper.TAS_DEFAULT_PRE_LOCAL_PATH;
    private static long[] golden_Prime_Key = {1, 41, 2377, 147299, 9132313, 566201239,
            35104476161L, 2176477521929L, 134941606358731L, 8366379594239857L, 518715534842869223L};
    /**
     * unHash takes its multiplier from index 6 of this table.
     */
    private static long[] golden_Prime_Value = {1, 59, 1677, 187507, 5952585, 643566407,
            22071637057L, 294289236153L, 88879354792675L, 7275288500431249L, 280042546585394647L};
    /**
     * Character codes in digit order: the position of a code in this array is that character's
     * value in base 62.
     */
    private static int[] char62Tranform={48,49,50,51,52,53,54,55,56,57,
                         65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89,90,
                         97,98,99,100,101,102,103,104,105,106,107,108,109,110,111,112,113,114,115,116,117,118,119,120,121,122};

    private static HashMap<Integer, Integer> char62HashMap = null;


    static {
        // Reverse lookup from character code to digit value, built once so unbase62 maps each
        // character with a single map lookup.
        char62HashMap = new HashMap<Integer, Integer>();
        for(int x=0; x < char62Tranform.length; x++){
            char62HashMap.put(char62Tranform[x], x);
        }
    }

    public static boolean isTASDevice() {
        if(!inited){
            initTASInfo();
        }
        return isTASDevice;
    }




    public static BoxServerInfo getTASServer() {
        // Reads the system properties afresh on every call and replaces qTASServer; nothing is
        // served from a cache.
        return getRemoteDataFromSystem();
    }

    /**
     * True only when a server has already been fetched through getTASServer and the new one has
     * the same password, user name and port; address and model name are not compared.
     */
    public static boolean isSameBoxServer(BoxServerInfo serverNew){
        boolean result = false;
        if(qTASServer != null && serverNew != null){
            result = true;
            if(!qTASServer.getPassword().equals(serverNew.getPassword()) ||
                !qTASServer.getUsername().equals(serverNew.getUsername()) ||
                !qTASServer.getPort().equals(serverNew.getPort())){
                result = false;
            }
        }
        return result;
    }

    public static String transferHostNameToIP(String inputHost){
        String outputHost = inputHost;
        if(inputHost !=null && !inputHost.isEmpty() && inputHost.equals(QTS_HOST)){
            outputHost = QTS_HOSTIP;
        }

        return outputHost;
    }

    public static String transferIPToHost(String inputHost){
        String outputHost = inputHost;
        // Reverse of transferHostNameToIP for the loopback address; inputHost must not be null.
        if(inputHost.equals(QTS_HOSTIP)){
            outputHost = QTS_HOST;
        }

        return outputHost;
    }

    public static int getBoxServerType(){
        return boxServerType;
    }

    private static void setTASServer(BoxServerInfo server) {
        qTASServer = server;
    }

    private static void initTASInfo(){
        try{
            String brand = Build.BRAND;
            String modelName = Build.MODEL;
            if(modelName != null && !modelName.isEmpty()){
                // The model prefix TAS_DEVICE and the brand are both compared case-insensitively.
                // If either test fails the device stays NAS, but the check is still marked done.
                if(modelName.toLowerCase().startsWith(BoxServerHelper.TAS_DEVICE.toLowerCase())){
                    if(brand != null && !brand.isEmpty() && brand.toLowerCase().equalsIgnoreCase("qnap")){
                        isTASDevice = true;
                        boxServerType = BoxServerHelper.BOX_SERVER_TYPE_TAS;
                    }
                }
            }
            inited = true;
        }catch(Exception e){
            DebugLog.log("Exception: "+e.toString());
        }
    }


    private static String getSystemProp(String key, String defaultValue) {
        String value = "";
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached by
            // reflection. With no default the one-argument get is used, which returns "" for an
            // unset key.
            Class<?> classType = Class.forName("android.os.SystemProperties");
            if (defaultValue == null || defaultValue.length()==0) {
                Method method = classType.getDeclaredMethod("get", new Class<?>[] { String.class });
                value = (String) method.invoke(classType, new Object[] { key });

            } else {
                Method method = classType.getDeclaredMethod("get", new Class<?>[] { String.class, String.class });
                value = (String) method.invoke(classType, new Object[] { key, defaultValue });
            }
         } catch (Exception e) {
                // Any reflection failure is only printed, and the caller gets "" rather than the
                // default.
                e.printStackTrace();
         }
         return value;
    }

    public static String getQsyncLocalPath(){
        // With the default prefix and user, this gives "/share/CACHEDEV1_DATA/homes/admin/"
        // followed by the folder name from TAS_QSYNC_LOCAL_PATH.
        String qsyncLocalPath = strTASpreLocalPath+ String.format(TAS_QSYNC_LOCAL_PATH, getSystemProp(TAS_SYSTEMKEY_USERNAME, TAS_DEFAULT_USER));
        return qsyncLocalPath;
    }

    public static String getTASpreLocalPath() {
        return strTASpreLocalPath;
    }


    public static void setTASpreLocalPath(String taspreLocalPath) {
        if(taspreLocalPath != null && taspreLocalPath.startsWith(TAS_SHARE_PATH)){
            strTASpreLocalPath = taspreLocalPath;
        }

    }

    private static BoxServerInfo getRemoteDataFromSystem(){
        // Clearing first means isSameBoxServer sees no server if building the new one throws.
        setTASServer(null);
        // The model name falls back from TAS_SYSTEMKEY_MODELNAME to
        // TAS_SYSTEMKEY_PRODUCT_MODELNAME and then to Build.MODEL, taking the first non-empty
        // value.
        String modelName = getSystemProp(TAS_SYSTEMKEY_MODELNAME, "");
        if(modelName == null || modelName.isEmpty()){
            modelName = getSystemProp(TAS_SYSTEMKEY_PRODUCT_MODELNAME, "");
        }

        if(modelName == null || modelName.isEmpty()){
            modelName=Build.MODEL;
        }
        String port=getSystemProp(TAS_SYSTEMKEY_PORT, TAS_DEFAULT_PORT);
        

        BoxServerInfo newServer = new BoxServerInfo(getSystemProp(TAS_SYSTEMKEY_USERNAME, TAS_DEFAULT_USER), getPasswordFromSystem());
        // The address is always the host name QTS_HOST, never the IP form.
        newServer.setAddress(QTS_HOST);
        newServer.setPort(port);
        newServer.setModelName(modelName);
        setTASServer(newServer);
        alreadyGetTASServer = true;
        return newServer;
    }

    private static String getPasswordFromSystem(){
        // A non-empty cipher property takes precedence and is decrypted. Only when it is empty is
        // the plain password property used, falling back to TAS_DEFAULT_PASSWORD.
        String pwd = getSystemProp(TAS_SYSTEMKEY_CIPHER, "");
        if(pwd == null || pwd.isEmpty()){
            pwd = getSystemProp(TAS_SYSTEMKEY_PASSWORD, TAS_DEFAULT_PASSWORD);
        }else{
            pwd = TasEncryptionHelper.decrypt(pwd);
        }
        return pwd;
    }

    public static String getTASLocalPath(){
        if(strTASLocalPath == null || strTASLocalPath.isEmpty()){
            strTASLocalPath= getSystemProp(TAS_SYSTEMKEY_QTSFOLDER, TAS_LOCAL_PATH);
        }
        // Trims one trailing slash on every call, so the fallback "/storage/QTS/" is returned as
        // "/storage/QTS", ready to be joined to a path that starts with "/".
        if(strTASLocalPath!=null&&strTASLocalPath.endsWith("/")){
            strTASLocalPath=strTASLocalPath.substring(0, strTASLocalPath.length()-1);
        }
        return strTASLocalPath;
    }
    
    public static String getTASAndroidLocalPath(){
        if(strTASAndroidLocalPath == null || strTASAndroidLocalPath.isEmpty()){
            strTASAndroidLocalPath= getSystemProp(TAS_SYSTEMKEY_ANDROIDFOLDER, TAS_ANDROID_LOCAL_PATH);
        }
        if(strTASAndroidLocalPath!=null&&strTASAndroidLocalPath.endsWith("/")){
            strTASAndroidLocalPath=strTASAndroidLocalPath.substring(0, strTASAndroidLocalPath.length()-1);
        }
        return strTASAndroidLocalPath;
    }

    public static Uri getTasLocalTransferUri(Server server, String localPath){
        Uri myUri = null;
        if(isTASDevice() && server != null && server.isTVRemoteByAuto() && localPath != null && !localPath.isEmpty()){
            myUri = Uri.parse(getTasLocalTransferPath(server, localPath));
        }else{
            myUri = Uri.parse(localPath);
        }
        return myUri;
    }

    /**
     * realpath wins over prefix. realpath is mapped through getRealTransferLocalPath, while prefix
     * is joined to the local folder; with both empty the result is "".
     */
    public static String getTasLocalTransferPath(Server server, String prefix, String realpath, boolean appendFile){
        String lPath = "";
        if(realpath != null && !realpath.isEmpty()){
            lPath = getTasLocalRealTransferPath(server, realpath, appendFile);
        }else if(prefix != null && !prefix.isEmpty()){
            lPath = getTasLocalTransferPath(server, prefix, appendFile);
        }
        return lPath;

    }

    public static String getTasLocalTransferPath(Server server, String localPath){
        return getTasLocalTransferPath(server, localPath, true);
    }

    public static String getTasLocalTransferPath(Server server, String localPath, boolean appendFile){

        String localTransferPath = "";
        if (appendFile){
            localTransferPath = "file://";
        }

        if(isTASDevice() && server != null && server.isTVRemoteByAuto() && localPath != null && !localPath.isEmpty()){
            if(localPath != null && !localPath.startsWith("/")){
                localPath = "/"+localPath;
            }
            localTransferPath += getTASLocalPath() + localPath;
        }else{
            localTransferPath = localPath;
        }
        return localTransferPath;
    }

    /**
     * Maps a server path under TAS_SHARE_PATH to a local one; any other path, including null or
     * empty, is returned unchanged.
     */
    private static String getRealTransferLocalPath(String path){
        String newPath = path;
        if(newPath != null && !newPath.isEmpty()){
            String tempPath = "";
            if(!newPath.startsWith("/")){
                tempPath = "/"+newPath;
            }else{
                tempPath = newPath;
            }
            if(tempPath.startsWith(TAS_SHARE_PATH)){
                int pos = 0;
                // Strip the share root and the volume folder
                for(int i=0; i < 2 ; i++){
                    // Each pass drops the first segment, so
                    // "/share/CACHEDEV1_DATA/Multimedia/a.jpg" becomes
                    // "/CACHEDEV1_DATA/Multimedia/a.jpg" and then "/Multimedia/a.jpg", which is
                    // then placed under getTASLocalPath. Once no further "/" is found, a shorter
                    // path keeps what is left.
                    pos = tempPath.indexOf("/",1);
                    if(pos > 0 && pos < tempPath.length()){
                        tempPath = tempPath.substring(pos, tempPath.length());
                    }
                }
                if(tempPath.startsWith("/androiddata/media/0")){
                    // The prefix before media/0 holds no "0", so the first "0" found is that one;
                    // "/androiddata/media/0/DCIM/a.jpg" leaves "/DCIM/a.jpg", which is placed
                    // under getTASAndroidLocalPath.
                    pos = tempPath.indexOf("0");
                    if(pos > 0 && pos < tempPath.length()){
                        tempPath = tempPath.substring(pos+1, tempPath.length());
                        newPath = BoxServerHelper.getTASAndroidLocalPath()+tempPath;
                    }

                }else{
                    newPath = BoxServerHelper.getTASLocalPath()+tempPath;
                }
            }
        }
        return newPath;
    }

    public static String getTasLocalRealTransferPath(Server server, String localPath, boolean appendFile){

        String localTransferPath = "";
        if (appendFile){
            localTransferPath = "file://";
        }

        // Same checks as getTasLocalTransferPath, but the path is rewritten by
        // getRealTransferLocalPath instead of being appended to the local folder.
        if(isTASDevice() && server != null && server.isTVRemoteByAuto() && localPath != null && !localPath.isEmpty()){
            if(localPath != null && !localPath.startsWith("/")){
                localPath = "/"+localPath;
            }
            localPath = getRealTransferLocalPath(localPath);
            localTransferPath += localPath;
        }else{
            localTransferPath = localPath;
        }
        return localTransferPath;
    }

    public static String getTasThumbnailLocalTransferPath(Server server, String localPath){
        return getTasThumbnailLocalTransferPath(server, localPath, false);
    }

    public static String getTasThumbnailLocalTransferPath(Server server, String localPath, boolean getOriginal){
        // Prefixes are tried in the order s800, default, s100 inside the ".@__thumb" folder. When
        // none exists, the result is "" unless getOriginal is set.
        String localTransferPath = "file://";
        if(isTASDevice() && server != null && server.isTVRemoteByAuto() && localPath != null && !localPath.isEmpty()){
            if(localPath != null && !localPath.startsWith("/")){
                localPath = "/"+localPath;
            }

            localPath = getRealTransferLocalPath(localPath);
            // localPath starts with "/" here, so lastIndexOf is at least 0, and folder is "" for a
            // file at the root.
            String folder = localPath.substring(0, localPath.lastIndexOf("/"));
            String name = localPath.substring(localPath.lastIndexOf("/")+1);

            String orgName = name;
            name = "s800"+orgName;
            localTransferPath = "file://"+folder+"/.@__thumb"+"/"+name;
            // Each candidate is checked on the local file system with File.exists, and the first
            // one that exists is returned.
            File newThumbnail=new File(folder+"/.@__thumb"+"/"+name);
            if(!newThumbnail.exists()){
                name = "default"+orgName;
                localTransferPath = "file://"+folder+"/.@__thumb"+"/"+name;
                File newThumbnail_pre=new File(folder+"/.@__thumb"+"/"+name);
                if(!newThumbnail_pre.exists()){
                    name = "s100"+orgName;
                    localTransferPath = "file://"+folder+"/.@__thumb"+"/"+name;
                    File newThumbnail_pre2=new File(folder+"/.@__thumb"+"/"+name);
                    if(!newThumbnail_pre2.exists()){
                        if(getOriginal){
                            localTransferPath = "file://"+folder+"/"+orgName;
                        }else{
                            localTransferPath = "";
                        }
                    }
                }
            }
        }
        else{
            localTransferPath = localPath;
        }
        return localTransferPath;
    }

    public static String getTasThumbnailLocalTransferPath(Server server, String localPath, int size){
        String localTransferPath = "";
        if(isTASDevice() && server != null && server.isTVRemoteServer() && localPath != null && !localPath.isEmpty()){
            if(localPath != null && !localPath.startsWith("/")){
                localPath = "/"+localPath;
            }

            int pos = localPath.lastIndexOf("/");
            String folder = localPath.substring(0, pos+1);
            String name = localPath.substring(pos+1);
            String tFilename = "";
            if(size == TAS_THUMBNAIL_SIZE_800){
                tFilename = "s800"+name;
            }else if(size == TAS_THUMBNAIL_SIZE_400){
                tFilename = "default"+name;
            }else{ // By Default size = TAS_THUMBNAIL_SIZE_100
                tFilename = "s100"+name;
            }

            localTransferPath = "file://"+ folder + ".@__thumb"+"/" + tFilename;
        }
        return localTransferPath;
    }

    /**
     * fileName is appended without a separator to the mapped realPath or to the prefix path, and
     * the result goes to the size form, which adds the scheme.
     */
    public static String getTasThumbnailLocalTransferPath(Server server, String prefix, String realPath, String fileName, int size){
        String transferPath = "";
        if(realPath != null && !realPath.isEmpty()){
            transferPath = getRealTransferLocalPath( realPath ) + fileName;
        }else if(prefix != null && !prefix.isEmpty()){
            transferPath = getTasLocalTransferPath(server, prefix, false) + fileName;
        }
        if(transferPath != null && !transferPath.isEmpty()){
            return getTasThumbnailLocalTransferPath(server, transferPath, size);
        }
        return "";
    }

    public static String getTasThumbnailLocalTransferPathByFileID(Server server, String fileID, int fileType, int quality){

        String localThumbPath = "";
        String systemPathPrefix = "file:///share/CACHEDEV1_DATA/.system/thumbnail/";
        if(isTASDevice() && server != null && server.isTVRemoteServer() 
            && (fileID != null && !fileID.isEmpty()))
        {
            long unHashId = unHash(fileID);
            String hex = Long.toHexString(unHashId);
            DebugLog.log("hex String : "+hex);
            String folderName = "";

            // The folder is the last two hex digits of the decoded id, padded with a zero: id 10
            // gives "a" and folder "0a", while id 300 gives "12c" and folder "2c".
            if(hex.length() < 2 ){
                folderName = "0" + hex;
            }else{
                folderName = hex.substring(hex.length()-2, hex.length());
            }

            String tFilename = "";
            if(quality == 0 ){
                tFilename = unHashId+".jpg";
            }else if(quality == 1){
                tFilename = unHashId+"-1.jpg";
            }else{
                tFilename = unHashId+"-2.jpg";
            }

            localThumbPath = systemPathPrefix+ fileType + folderName+"/"+tFilename;
        }
        DebugLog.log("Thumbpath by ID :" +fileID +" | Path:"+localThumbPath);
        return localThumbPath;
    }

    
    // Decodes a base-62 media id and multiplies it by the inverse prime modulo 62^length
    public static long unHash(String mediaID){
        // The modulus grows with the id length: a 3-character id works modulo 62^3 = 238328.
        // BigInteger keeps the product from overflowing before the modulus is taken.
        long ceil = (long) Math.pow(62.0, mediaID.length());
        long mmi = golden_Prime_Value[6];
        long num = unbase62(mediaID);

        BigInteger Bmmi = BigInteger.valueOf(mmi);
        BigInteger Bceil = BigInteger.valueOf(ceil);
        BigInteger Bnum = BigInteger.valueOf(num);
        long dec = Bnum.multiply(Bmmi).mod(Bceil).longValue();
        return dec;
    }

    public static long unbase62(String mediaID){
        int x;
        long dec, result = 0;
        // Reversing puts the last character first, so position x carries the weight 62^x; a
        // two-character id yields 62 times the first character's index plus the second's. Every
        // character must appear in char62Tranform, or the lookup gives null and unboxing throws
        // NullPointerException.
        String revID = new StringBuilder(mediaID).reverse().toString();
        for( x=0; x < revID.length(); x++){
            dec = (int)char62HashMap.get((int)revID.charAt(x));
            result += (long) Math.pow(62.0,x) * dec;
        }
        return  result;
    }
    
    public static String getTASstoragePath(String localPath){
        String newLocalPath = localPath;
        // Example: "/mnt/media_rw/QTS/Download/a.mp4" keeps the text after "media_rw" and becomes
        // "/storage/QTS/Download/a.mp4". localPath must not be null.
        if(localPath.contains("/mnt/media_rw")){
            String temp = localPath;
            int pos = temp.indexOf("media_rw");
            temp = localPath.substring(pos+8, localPath.length());
            newLocalPath = "/storage"+temp;
        }
        return newLocalPath;
    }
}
