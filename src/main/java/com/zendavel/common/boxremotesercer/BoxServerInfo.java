/*
 * Holds a server's login and address. The user name and password are set at construction and
 * cannot change. Address, port and model name start as empty strings and are filled in afterwards
 * through setters. The port is kept as text, and no value is checked here.
 */
package com.zendavel.common.boxremotesercer;

/** The account and address of the QTS running on a TV box. */
public class BoxServerInfo {
    private String username;
    private String password;
    private String address = "";
    private String port = "";
    private String modelName = "";

    public BoxServerInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
