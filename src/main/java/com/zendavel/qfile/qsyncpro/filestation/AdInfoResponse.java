/*
 * Gson maps the server's JSON reply onto these fields by their SerializedName keys, and every
 * scalar, count included, stays a String.
 */
package com.zendavel.qfile.qsyncpro.filestation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdInfoResponse {
	/**
	 * Gson builds the object through the default constructor, so keys missing from the JSON keep
	 * these empty-string initializers.
	 */
	@SerializedName("status")
	private String status = "";
	@SerializedName("ADSupport")
	private String adSupport = "";
	@SerializedName("TrustedDomainEnable")
	private String trustedDomainEnable = "";
	@SerializedName("count")
	private String count = "";
	/**
	 * Stays null until a reply carries a datas array or the setter runs, so callers must check it
	 * before iterating.
	 */
	@SerializedName("datas")
	private ArrayList<AdInfoDatasResult> adInfoDatasResult = null;
	
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAdSupport() {
		return adSupport;
	}
	public void setAdSupport(String adSupport) {
		this.adSupport = adSupport;
	}
	public String getTrustedDomainEnable() {
		return trustedDomainEnable;
	}
	public void setTrustedDomainEnable(String trustedDomainEnable) {
		this.trustedDomainEnable = trustedDomainEnable;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public ArrayList<AdInfoDatasResult> getAdInfoDatasResult() {
		return adInfoDatasResult;
	}
	public void setAdInfoDatasResult(
			ArrayList<AdInfoDatasResult> adInfoDatasResult) {
		this.adInfoDatasResult = adInfoDatasResult;
	}
	
}
