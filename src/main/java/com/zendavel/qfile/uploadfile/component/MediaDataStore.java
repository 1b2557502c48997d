/*
 * Holds one media record's id, data string, type and modification time, keeping the time as
 * formatted text and ordering records by comparing that text.
 */
package com.zendavel.qfile.uploadfile.component;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaDataStore implements Comparable<MediaDataStore> {
	private int    mID = 0;
		private String mData = "";
		private String mDateModified = "";
		private String mType = "";
		
		public int getID() {
			return mID;
		}
		public void setID(int id){
			mID = id;
		}
		public String getData() {
			return mData;
		}
		public void setData(String data){
			mData = data;
		}
		public String getDateModified(){
			return mDateModified;
		}
		/**
		 * Input is seconds, so it is multiplied by 1000 for Date, then formatted in the default
		 * time zone; the fixed-width layout makes string order follow time order.
		 */
		public void setDateModified(long datemodified){
			Date date = new Date((long) datemodified*1000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			mDateModified = sdf.format(date);
		}
		public String getType(){
			return mType;
		}
		public void setType(String type) {
			mType = type;
		}
		
		@Override
		public int compareTo(MediaDataStore  arg0){
			// Throws when this record's time was never set; the other record's empty time is not
			// checked and sorts before any set time.
			if(mDateModified.equals("")){
				throw new IllegalArgumentException();
			}
			return mDateModified.compareTo(arg0.getDateModified());
		}
}
