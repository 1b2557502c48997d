package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendavel.common.qtshttpapi.loginmanager.Server;

/** The common library's name of the NAS server record {@link Server}. */
public class QCL_Server extends Server {

    /** The host of the QTS running on this device itself (a TV box). */
    public static final String QTS_HOST = "localhost";
    public static final String MY_QNAP_CLOUD_LINK = "my_qnap_cloud_link";
    public static final String MY_QNAP_CLOUD_LINK_SHORTENED = "cloudlink";

    public QCL_Server() {
        super();
    }

    public QCL_Server(Server server) {
        super(server);
    }

    protected QCL_Server(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<QCL_Server> CREATOR = new Parcelable.Creator<QCL_Server>() {
        @Override
        public QCL_Server createFromParcel(Parcel in) {
            return new QCL_Server(in);
        }

        @Override
        public QCL_Server[] newArray(int size) {
            return new QCL_Server[size];
        }
    };

    /** The port as a number, or -1 when it holds none. */
    public int getPortInt() {
        try {
            return Integer.parseInt(getPort().trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The shown form of the monitored-folder upload path ({@link #getMonitorFolderUploadDisplayPath()}). */
    public String getDisplayMonitorFolderUploadPath() {
        return getMonitorFolderUploadDisplayPath();
    }
}
