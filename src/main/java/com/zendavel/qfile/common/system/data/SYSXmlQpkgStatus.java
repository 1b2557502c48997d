/*
 * Holds parsed package status as seven parallel lists with one entry per item, plus single fields
 * for the platform and for download and update progress. SYSXmlQpkgStatusParser appends to all
 * seven lists together each time a qItem closes, so entries at the same index describe the same
 * item. The item count is kept apart from the lists and is not derived from their sizes. Getters
 * return the live lists, so a caller that edits a returned list changes this object.
 */
package com.zendavel.qfile.common.system.data;

import java.util.ArrayList;

public class SYSXmlQpkgStatus 
{
	//Dataset Info
	private int         mItemCount      =     0;
	private String      mPlatform       =     "";
	
	//Item
	private ArrayList<String>   mName           =     new ArrayList<>();
	private ArrayList<String>   mDisplayName    =     new ArrayList<>();
	private ArrayList<String>   mVersion        =     new ArrayList<>();
	private ArrayList<String>   mEnable         =     new ArrayList<>();
	private ArrayList<String>   mInstalled      =     new ArrayList<>();
	private ArrayList<String>   mStatus         =     new ArrayList<>();
	private ArrayList<String>   mInstallPath    =     new ArrayList<>();

	private String              mDownloadPercent=     "";
	private String              mUpdateStatus   =     "";
	private String              mDownloadStatus =     "";
	private String              mProcessQpkg    =     "";
	private String              mUpdateQpkg     =     "";
	
	 	 
	public int      getItemCount()              {return mItemCount;}
	public void     increaseItemCount ()         {mItemCount++;}

	public ArrayList<String>          getDisplayName()             {return mDisplayName;}
	/**
	 * The list setters append rather than replace: calling setDisplayName("a") then
	 * setDisplayName("b") leaves two entries.
	 */
	public void                       setDisplayName(String t)     {this.mDisplayName.add(t);}
	
	public ArrayList<String>          getVersion()                 {return mVersion;}
	public void                       setVersion(String t)         {this.mVersion.add(t);}
	/**
	 * Drops the newest entry and does nothing on an empty list, so a call before setVersion
	 * overwrites the last value instead of adding one.
	 */
	public void                       removeVersion()              {if(mVersion.size() > 0){mVersion.remove(mVersion.size()-1);}}
	
	public ArrayList<String>          getEnable()                  {return mEnable;}
	public void                       setEnable(String t)          {this.mEnable.add(t);}
	
	public ArrayList<String>          getInstalled()               {return mInstalled;}
	public void                       setInstalled(String t)       {this.mInstalled.add(t);}
	
	public ArrayList<String>          getInstallPath()             {return mInstallPath;}
	public void                       setInstallPath(String t)     {this.mInstallPath.add(t);}

    public ArrayList<String>          getName()                    {return mName;}
    public void                       setName(String t)            {this.mName.add(t);}
	
	public String                     getPlatform()                {return mPlatform;}
	/**
	 * Scalar setters overwrite, so the last value set is the one kept.
	 */
	public void                       setPlatform(String t)        {this.mPlatform = t;}
	
	public ArrayList<String>          getStatus()                  {return mStatus;}
	public void                       setStatus(String t)          {this.mStatus.add(t);}
	
	public String                     getDownloadPercent()         {return mDownloadPercent;}
	public void                       setDownloadPercent(String t) {this.mDownloadPercent = t;}
	
	public String                     getUpdateStatus()            {return mUpdateStatus;}
	public void                       setUpdateStatus(String t)    {this.mUpdateStatus = t;}
	
	public String                     getDownloadStatus()          {return mDownloadStatus;}
	public void                       setDownloadStatus(String t)  {this.mDownloadStatus = t;}
	
	public String                     getProcessQpkg()             {return mProcessQpkg;}
	public void                       setProcessQpkg(String t)     {this.mProcessQpkg = t;}
	
	public String                     getUpdateQpkg()              {return mUpdateQpkg;}
	public void                       setUpdateQpkg(String t)      {this.mUpdateQpkg = t;}
}
