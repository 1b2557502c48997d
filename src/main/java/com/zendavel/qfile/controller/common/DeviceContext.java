/*
 * Mutable holder of one device's identity strings plus a service URL, an eth value and a plMd5
 * value, with no logic beyond getters and setters.
 */
package com.zendavel.qfile.controller.common;

public class DeviceContext {

	/**
	 * Every field starts as the empty string, and the constructor overwrites six of them. svcUrl,
	 * eth and plMd5 stay empty until their setters run, and a null constructor argument replaces
	 * the empty default with null.
	 */
	private String deviceId = "";
	private String deviceName = "";

    private String mac = "";
	private String protoVers = "";
    private String model = "";
    private String deviceType = "";
	private String svcUrl = "";
	private String eth = "";

	private String plMd5 = "";
	
	public DeviceContext(String deviceId, String deviceName, String mac, String protoVers, String model, String deviceType){
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.mac = mac;
		this.protoVers = protoVers;
		this.model = model;
		this.deviceType = deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	/**
	 * getDeviceMac/setDeviceMac and getMac/setMac read and write the same mac field, so either
	 * pair sees the other's changes.
	 */
	public String getDeviceMac() {
		return mac;
	}
	public void setDeviceMac(String mac) {
		this.mac = mac;
	}
	public String getDeviceProtoVer() {
		return protoVers;
	}
	public void setDeviceProtoVer(String protoVers) {
		this.protoVers = protoVers;
	}
	public String getDeviceModel() {
		return model;
	}
	public void setDeviceModel(String model) {
		this.model = model;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSvcUrl() {
		return svcUrl;
	}

	public void setSvcUrl(String svcUrl) {
		this.svcUrl = svcUrl;
	}

	public String getEth() {
		return eth;
	}

	public void setEth(String eth) {
		this.eth = eth;
	}

	public String getPlMd5() {
		return plMd5;
	}

	public void setPlMd5(String plMd5) {
		this.plMd5 = plMd5;
	}

}
