/*
 * Static helpers for storage checks, turning a DOM document into an XML string, creating
 * directories, and reading and writing text files. One read/write group keeps per-server caches in
 * the app cache directory. Their file name comes from the path, and their subdirectory from the
 * server id, both hashed, so a read finds a write only when both use the same path and id. Another
 * pair uses app-private internal files through Context.openFileInput and openFileOutput. Failures
 * are mostly logged and turned into empty strings or false instead of being thrown.
 */
package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.zendavel.qfile.qsyncpro.common.UtilStringQsync;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_StorageUtils;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class FileController {

    /**
     * Compares with the literal value of Environment.MEDIA_MOUNTED, so read-only and other states
     * return false.
     */
    public static boolean checkExternalStorageMount() {
        String state = Environment.getExternalStorageState();
        if (state.equals("mounted")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes an XML declaration with UTF-8 and standalone=true, then walks the tree from the root
     * element through dealNode. Serializer setup errors come back as RuntimeException.
     */
    public static String xmltoStr(Document document) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            dealNode(document.getDocumentElement(), serializer);
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void dealNode(Node node, XmlSerializer ser) {
        try {
            // Type 3 is Node.TEXT_NODE: its value is written as text with no surrounding tag.
            if (node.getNodeType() == 3) {
                ser.text(node.getNodeValue());
                return;
            }
            // Tags and attributes are written without a namespace, using the node names as they
            // stand.
            ser.startTag("", node.getNodeName());
            String str = node.getNodeValue();
            if (str != null)
                ser.text(str);
            NamedNodeMap attrs = node.getAttributes();
            // Element nodes return an attribute map even when they have no attributes, so their
            // attributes, children and closing tag are all written in this branch.
            if (attrs != null) {
                int i = 0;
                for (int length = attrs.getLength(); i < length; i++) {
                    Node attr = attrs.item(i);
                    ser.attribute("", attr.getNodeName(), attr.getNodeValue());
                }

                NodeList children = node.getChildNodes();

                i = 0;
                for (int n = children.getLength(); i < n; i++) {
                    // Recursion goes depth-first, so child elements and text come out in document
                    // order inside the parent's tags.
                    dealNode(children.item(i), ser);
                }
                ser.endTag("", node.getNodeName());
            }
        } catch (IllegalArgumentException ex) {
            // Serializer errors are only logged. xmltoStr then goes on and can return partial XML.
            DebugLog.log(ex);
        } catch (IllegalStateException ex) {
            DebugLog.log(ex);
        } catch (IOException ex) {
            DebugLog.log(ex);
        }
    }

    /**
     * The path is resolved against the external storage root, not the working directory.
     */
    public static boolean isFileExist(String path) {
        File externalPath = Environment.getExternalStorageDirectory();
        File file = new File(externalPath, path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPathFileExist(String path) {
        File file = new File(path);
        if (file.exists())
            return true;
        else
            return false;
    }

    /**
     * Returns true even when mkdir fails, because its result is ignored. Only a thrown exception
     * gives false. Only the last path segment is created, so its parent must already exist.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean mkdir(String path) {
        File externalPath = Environment.getExternalStorageDirectory();
        File dir = new File(externalPath, path);
        try {
            if (dir.exists()) {
                return true;
            } else {
                dir.mkdir();
                return true;
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
            return false;
        }
    }

    /**
     * A null path is treated as empty, giving the temp folder itself. The folder and any missing
     * parents are created before it is returned.
     */
    public static QCL_File getTempDirectoryFile(Context context, String path) {
        if (path == null) {
            path = "";
        }
        QCL_File qclDir = new QCL_File(context,Environment.getExternalStorageDirectory()
                .getAbsolutePath() + UtilStringQsync.getTempFolderPath(), path);
        if (!qclDir.exists()) {
            DebugLog.log("200724 - mkdirs:" + qclDir.getPath());
            qclDir.mkdirs();
        }
        return qclDir;
    }

    /**
     * Returns null when no internal cache directory is available. Otherwise the result sits under
     * its "download" subfolder and is created if missing.
     */
    public static QCL_File getCacheDirectoryFile(Context context, String path){
        if ( path==null ) path = "";
        File f = QCL_StorageUtils.getInternalCacheDir(context,"");
        if ( f== null ) return null;
        QCL_File qclDir = new QCL_File(context,f.getAbsolutePath()+"/download", path);
        if ( !qclDir.exists() ) {
            DebugLog.log("200724 - mkdirs:"+qclDir.getPath());
            qclDir.mkdirs();
        }
        return qclDir;
    }
    @Deprecated
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean copyFile(String sdcard, File file) {
        File externalPath = Environment.getExternalStorageDirectory();
        InputStream in = null;
        OutputStream outStream = null;
        try {
            // Open your file
            File out = new File(externalPath, sdcard); //sdcard  : file path

            in = new FileInputStream(file);

            // Open the empty file as your Output stream
            outStream = new FileOutputStream(out);
            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
            // Close your streams
            in.close();
            outStream.close();

            return true;
        } catch (FileNotFoundException e) {
            DebugLog.log("File Not Found Exception: "+e.toString());

        } catch (IOException e)  {
            DebugLog.log("IO Exception: "+e.toString());
        } finally {
            // The finally block closes the streams again on every path. Closing a FileInputStream
            // or FileOutputStream a second time does nothing.
            try { if (in != null) in.close(); } catch (IOException e) { DebugLog.log(e); }
            try { if (outStream != null) outStream.close(); } catch (IOException e) { DebugLog.log(e); }
        }
        return false;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean checkDirectory(File path, String dirName) {
        File dir = new File(path, dirName);
        if (dir.exists()) {
            return true;
        } else {
            DebugLog.log("200724 - mkdir:"+dir.getPath());
            // Returns mkdir's result, so this is false when the parent does not exist or creation
            // fails. An existing entry counts as true even if it is a plain file.
            return new File(path, dirName).mkdir();
        }
    }

    public static String read(QCL_Server server, String path, Context ct) {
        String str = "";
        // "root" is used as the file name as it stands. Any other path is formatted, URL-encoded,
        // passed through replaceBlank and replaced by its hashCode as a decimal string, which can
        // be negative.
        if (!"root".equals(path)) {
            path = SyncUtils.formatDir(path);
            try {
                path = URLEncoder.encode(path, "UTF-8");
                path = CgiController.replaceBlank(path);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every JVM must support, so this catch is not expected to run.
                // If it did, the unencoded path would still be hashed.
                e.printStackTrace();
            }
            path = String.valueOf(path.hashCode());
        }

        File f2 = ct.getCacheDir();
        String ip_dir = "";
        // When a server is given, its unique id must not be null. The subdirectory name is the
        // id's hashCode; for example, id "a" gives 97, so files go under "97/".
        if (server != null && !server.getUniqueID().isEmpty()) {
            ip_dir = String.valueOf(server.getUniqueID().hashCode());

            // If the subdirectory cannot be made, the file is looked up in the cache root instead,
            // where entries from different servers share one namespace.
            if (!FileController.checkDirectory(f2, ip_dir + "/")) {
                ip_dir = "";
            } else {
                ip_dir += "/";
            }
        }

        String fName = SyncUtils.formatDir(f2.getAbsolutePath()) + ip_dir + path;

        File f = new File(fName);
        // A missing file and a directory both return "", the same as an empty file, so callers
        // cannot tell these cases apart.
        if (f.isDirectory() || !f.exists()) {
            return "";
        }

        BufferedReader reader = null;
        StringBuffer StrBuffer = new StringBuffer();
        String myLine;

        try {
            reader = new BufferedReader(new FileReader(fName));

            while ((myLine = reader.readLine()) != null) {
                // readLine drops line terminators, and each line gets the platform separator back.
                // Non-empty output therefore always ends with a separator, and "\r\n" is
                // normalized.
                StrBuffer.append(myLine).append(System.getProperty("line.separator"));
            }

            str = StrBuffer.toString();
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            str = "";
        } catch (IOException e) {
            DebugLog.log(e);
            str = "";
        }finally{
            if( reader != null ){
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
        }

        return str;
    }

    /**
     * Same lookup as the QCL_Server overload, but it takes the id string directly. A null or empty
     * id reads from the cache root. For equal ids both overloads resolve to the same file, so
     * either can read what write stored.
     */
    public static String read(String uniqueID, String path, Context ct) {
        String str = "";
        if (!"root".equals(path)) {
            path = SyncUtils.formatDir(path);
            try {
                path = URLEncoder.encode(path, "UTF-8");
                path = CgiController.replaceBlank(path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            path = String.valueOf(path.hashCode());
        }

        File f2 = ct.getCacheDir();
        String ip_dir = "";
        if (uniqueID != null && !uniqueID.isEmpty()) {
            ip_dir = String.valueOf(uniqueID.hashCode());

            if (!FileController.checkDirectory(f2, ip_dir + "/")) {
                ip_dir = "";
            } else {
                ip_dir += "/";
            }
        }

        String fName = SyncUtils.formatDir(f2.getAbsolutePath()) + ip_dir + path;

        File f = new File(fName);
        if (f.isDirectory() || !f.exists()) {
            return "";
        }

        BufferedReader reader = null;
        StringBuffer StrBuffer = new StringBuffer();
        String myLine;

        try {
            reader = new BufferedReader(new FileReader(fName));

            while ((myLine = reader.readLine()) != null) {
                StrBuffer.append(myLine).append(System.getProperty("line.separator"));
            }

            str = StrBuffer.toString();
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            str = "";
        } catch (IOException e) {
            DebugLog.log(e);
            str = "";
        }finally{
            if( reader != null ){
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
        }

        return str;
    }

    /**
     * Derives the file name and server subdirectory exactly as read does, then overwrites the file
     * with str. It returns true in every case, including when nothing was written.
     */
    public static boolean write(QCL_Server server, String path, String str, Context ct) {
        File f = ct.getCacheDir();
        if (!"root".equals(path)) {
            path = SyncUtils.formatDir(path);
            try {
                path = URLEncoder.encode(path, "UTF-8");
                path = CgiController.replaceBlank(path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            path = String.valueOf(path.hashCode());
        }

        String ip_dir = "";
        if (server != null && !server.getUniqueID().isEmpty()) {
            ip_dir = String.valueOf(server.getUniqueID().hashCode());

            if (!FileController.checkDirectory(f, ip_dir + "/")) {
                ip_dir = "";
            } else {
                ip_dir += "/";
            }
        }

        // If the cache directory is not writable, the write is skipped without logging.
        if (f.canWrite()) {
            BufferedWriter bw = null;
            try {
                File gpxfile = new File(f, ip_dir + path);
                DebugLog.log("file path: " + gpxfile.getAbsolutePath());
                // FileWriter truncates any existing file and encodes with the platform default
                // charset.
                FileWriter gpxwriter = new FileWriter(gpxfile);
                bw = new BufferedWriter(gpxwriter);
                bw.write(str);
                bw.flush();
                bw.close();
            } catch (IOException e) {
                DebugLog.log(e);
            } finally {
                if (bw != null) {
                    try { bw.close(); } catch (IOException e) { DebugLog.log(e); }
                }
            }
        }
        return true;
    }

    /**
     * Checks an app-private internal file. The name must not contain a path separator, or
     * Android's openFileInput throws IllegalArgumentException.
     */
    public static boolean isFileExist(Context ct, String path) {
        try {
            FileInputStream fis = ct.openFileInput(path);
            try { fis.close(); } catch (IOException e) { DebugLog.log(e); }
            return true;
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            return false;
        }
    }

    public static String read(Context ct, String path) {
        FileInputStream fis = null;
        try {
            fis = ct.openFileInput(path);
            StringBuffer sb = new StringBuffer();
            int ch;
            // Each byte is widened to one char (0–255), which matches decoding the file as
            // ISO-8859-1.
            while ((ch = fis.read()) != -1) {
                sb.append((char) ch);
            }

            fis.close();
            path = sb.toString();
            // Turning the chars back into ISO-8859-1 bytes restores the original bytes, which are
            // then decoded as UTF-8. For example, stored bytes C3 A9 become chars 'Ã' and '©',
            // then bytes C3 A9 again, then "é".
            path = new String(path.getBytes("ISO-8859-1"), "UTF-8");
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            path = "";
        } catch (IOException e) {
            DebugLog.log(e);
            path = "";
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException e) { DebugLog.log(e); }
            }
        }

        // The path variable holds the result, so a missing or unreadable file returns "".
        return path;
    }

    /**
     * Replaces the app-private file in MODE_PRIVATE. getBytes uses the platform default charset,
     * which is UTF-8 on Android, so the read method decodes it back correctly. It returns false on
     * any IOException.
     */
    public static boolean write(Context ct, String path, String strxml) {
        try {
            FileOutputStream fos = ct.openFileOutput(path, Context.MODE_PRIVATE);
            fos.write(strxml.getBytes());
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
