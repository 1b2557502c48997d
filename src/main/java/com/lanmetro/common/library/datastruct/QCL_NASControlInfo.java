/*
 * Carries a fixed target for a NAS request: the address, the port as text and the server record,
 * filled in through the Builder and unchangeable once build() returns.
 */
package com.lanmetro.common.library.datastruct;

/** Which NAS to send an app-install (or other control) request to, and at which address. */
public class QCL_NASControlInfo {

    private final String connectionIp;
    private final String connectionPort;
    private final QCL_Server server;

    private QCL_NASControlInfo(Builder b) {
        connectionIp = b.connectionIp;
        connectionPort = b.connectionPort;
        server = b.server;
    }

    public String getConnectionIp() {
        return connectionIp;
    }

    public String getConnectionPort() {
        return connectionPort;
    }

    public QCL_Server getServer() {
        return server;
    }

    public static class Builder {
        /**
         * Fields start empty, and the setters turn null into "", so getConnectionIp and
         * getConnectionPort never return null; the server stays null unless setServer is called.
         */
        private String connectionIp = "";
        private String connectionPort = "";
        private QCL_Server server;

        public Builder setConnectionIp(String ip) {
            connectionIp = ip == null ? "" : ip;
            return this;
        }

        public Builder setConnectionPort(String port) {
            connectionPort = port == null ? "" : port;
            return this;
        }

        public Builder setConnectionPort(int port) {
            connectionPort = String.valueOf(port);
            return this;
        }

        public Builder setServer(QCL_Server server) {
            this.server = server;
            return this;
        }

        /**
         * Later setter calls on the same builder change only objects built after them.
         */
        public QCL_NASControlInfo build() {
            return new QCL_NASControlInfo(this);
        }
    }
}
