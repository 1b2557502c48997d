/*
 * Converts QNE file-listing entries into the app's FileItem model, and maps app-side settings
 * (compression level, sort order, conflict answer) to QNE-side numbers and strings.
 */
package com.zendavel.qfilehd.qne;

import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.ZipController;
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_list;
import com.lanmetro.common.library.util.QCL_HelperUtil;

import org.apache.commons.io.FilenameUtils;

public class QtsStructTransferHelper{

    /**
     * A type of Folder, in any case, or an empty type marks a folder with no extension. Any other
     * type is discarded and recomputed from the lowercased extension of item.name; for example,
     * Report.PDF gets extension PDF and its type from filterType of pdf.
     */
    public static FileItem transferFileItem(qf_list.folderItem item, boolean isNeedSearchPath){

        String fileName = item.name;
        String fileType = "Folder";

        if(item.type.equalsIgnoreCase("Folder") || item.type.isEmpty()){
        }
        else{
            fileType = "";
        }

        String fileExtension;
        if( true == isFolderType(fileType) ){
            fileExtension = "";
        }
        else
            fileExtension = FilenameUtils.getExtension(fileName);

        if(fileType.isEmpty()){
            fileType = ListController.filterType(fileExtension.toLowerCase());
        }

        final String path = item.resource;
        String type = fileType;
        String fullname = path;

        FileItem tf = new FileItem(fileName, fileExtension, "", "", path, "", true, type, "", "", "", "");
        // modify_time is in seconds and is scaled to milliseconds before formatting.
        tf.setTime(QCL_HelperUtil.transferTimeFormat(item.modify_time* 1000L));
        tf.setSize(String.valueOf(item.size));
        // The search path is the directory part of the resource, including its trailing separator;
        // for example, /share/docs/a.txt gives /share/docs/.
        final String base = FilenameUtils.getFullPath(fullname);
        if (isNeedSearchPath == true) tf.setSearchPath(base);
        tf.setRemoteProtocol(item.protocol);
        tf.setSourceType(3);
        return tf;
    }

    /**
     * Case-sensitive prefix check; here it only ever receives Folder or an empty string.
     */
    private static boolean isFolderType(String rtypeString){
        if(rtypeString==null || rtypeString.isEmpty()){
            return false;
        }else{
            return rtypeString.startsWith("Folder");
        }

    }

    /**
     * Normal maps to 5, large to 9 and fast to 1; any other value falls through the default into
     * the normal case.
     */
    public static int getQneCompressLvl(ZipController.CompressLevel compLvl){

        switch(compLvl.getValue()){
            default:
            case LEVEL_NORMAL: return 5;
            case LEVEL_LARGE: return 9;
            case LEVEL_FAST: return 1;
        }

    }

    /**
     * 0 and any unlisted value sort by name.
     */
    public static String getQneCompareOrderTypeString(int type){
        switch (type) {
            default:
                return "name";
            case 1:
                return "modify_time";
            case 2:
                return "size";
            case 3:
                return "type";
        }
    }

    /**
     * 0 overwrites, 2 renames, and 1 or any other value skips.
     */
    public static String getQneFilePolicy(int answer){

        switch (answer){

            default:
                return "skip";
            case 2:
                return "rename";
            case 0:
                return "overwrite";
        }

    }

}
