/*
 * Holds one audio track's metadata as strings, layered on FileItem. Many fields here mirror an
 * inherited field. Their setters write both copies, and their getters return the local copy unless
 * it is null or empty, in which case they fall back to the inherited one. An entry can be built
 * empty, copied from another AudioEntry, converted from a plain FileItem or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must list the fields in exactly the same order, after
 * the FileItem part.
 */
package com.zendavel.common.structobject;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioEntry extends FileItem implements Parcelable {
	/**
	 * Every field starts as an empty string, so an unset value reads as "" rather than null, and
	 * the getters' fallbacks treat "" as unset.
	 */
	private String fileName = "";
	private String fileType = "";
	private String extension = "";
	private String linkID = "";
	private String songID = "";
	private String imagePath = "";
	private String audioPlayTime = "";
	private String title = "";
	private String artist = "";
	private String album = "";
	private String trackNumber = "";
	private String genre = "";
	private String year = "";
	private String favorite = "";
	private String path = "";
	private String url = "";
	private String publicValue = "";
	private String albumArtist = "";
	private String useCount = "";
	private String filePath = "";
	private String formatID = "";
	private String mediaType = "";
	private String iOrderNr = "";
	private String did = "";
	private String rating = "";
	private String expiration = "";
	private String isExpired = "";
	private String owner = "";
	private String shared = "";
	private String editbyo = "";
	private String plType = "";
	private String dateCreated = ""; 
	private String disc = "";
	private String order = "";
	private String prefix = "";
	
	/**
	 * These two are written to and read from the parcel last, after prefix.
	 */
	private String fileSize = "";
	private String realPath = "";
	
	public AudioEntry() {
	}
	
	/**
	 * Copy constructor. Values are read through getters, so wherever a getter falls back to the
	 * inherited field, the copy stores that fallback value in its own field. extension and
	 * audioPlayTime come through the inherited getExtention and getAudioPlaytime, not through
	 * getExtension and getAudioPlayTime. A null source leaves every field at its empty default.
	 */
	public AudioEntry(AudioEntry fileItem) {
		if(fileItem != null) {
			super.fileItem(fileItem);
			this.fileName = fileItem.getFileName();
			this.fileType = fileItem.getFileType();
			this.extension = fileItem.getExtention();
			this.linkID = fileItem.getLinkID();
			this.songID = fileItem.getSongID();
			this.imagePath = fileItem.getImagePath();
			this.audioPlayTime = fileItem.getAudioPlaytime();
			this.title = fileItem.getTitle();
			this.artist = fileItem.getArtist();
			this.album = fileItem.getAlbum();
			this.trackNumber = fileItem.getTrackNumber();
			this.genre = fileItem.getGenre();
			this.year = fileItem.getYear();
			this.favorite = fileItem.getFavorite();
			this.path = fileItem.getPath();
			this.url = fileItem.getUrl();
			this.publicValue = fileItem.getPublicValue();
			this.albumArtist = fileItem.getAlbumArtist();
			this.useCount = fileItem.getUseCount();
			this.filePath = fileItem.getFilePath();
			this.formatID = fileItem.getFormatID();
			this.mediaType = fileItem.getMediaType();
			this.iOrderNr = fileItem.getiOrderNr();
			this.did = fileItem.getDid();
			this.rating = fileItem.getRating();
			this.expiration = fileItem.getExpiration();
			this.isExpired = fileItem.getIsExpired();
			this.owner = fileItem.getOwner();
			this.shared = fileItem.getShared();
			this.editbyo = fileItem.getEditbyo();
			this.plType = fileItem.getPlType();
			this.dateCreated = fileItem.getDateCreated();
			this.disc = fileItem.getDisc();
			this.order = fileItem.getOrder();
			this.prefix = fileItem.getPrefix();
			
			this.fileSize = fileItem.getFileSize();
			this.realPath = fileItem.getRealPath();
		}
	}

	/**
	 * Converts a generic FileItem by filling only the fields the two types share. songID, title,
	 * url, fileType and the rest stay "". A null source leaves the entry empty.
	 */
	public AudioEntry(FileItem fileItem) {
		if(fileItem != null) {
			super.fileItem(fileItem);
			this.fileName = fileItem.getName();
			this.extension = fileItem.getExtention();
			// Falls back to getDuration() when getAudioPlaytime() is null or empty.
			this.audioPlayTime = (fileItem.getAudioPlaytime() == null || fileItem.getAudioPlaytime().equals("")) ? fileItem.getDuration() : fileItem.getAudioPlaytime();
			this.artist = fileItem.getArtist();
			this.album = fileItem.getAlbum();
			this.trackNumber = fileItem.getTrackNumber();
			this.genre = fileItem.getGenre();
			this.path = fileItem.getPath();
			this.linkID = fileItem.getLinkID();
			this.year = fileItem.getYear();
			this.albumArtist = fileItem.getAlbumArtist();
			// discNumber is not declared in this class, so this line sets the inherited field, not
			// disc.
			this.discNumber = fileItem.getDiscNumber();
			// Joins folder and name with one slash: path /Music and name a.mp3 give /Music/a.mp3.
			this.filePath = fileItem.getPath() + "/" + fileItem.getName();
			
			// The size comes from getSize(), so getFileSize returns it even before the inherited
			// size is consulted.
			this.fileSize = fileItem.getSize();
		}
	}
	
	/**
	 * Rebuilds an entry written by writeToParcel. Because a Parcel is read sequentially,
	 * super.fileItem(in) must consume exactly what super.writeToParcel wrote. The reads that
	 * follow match the write order one for one, and a missing or swapped line would shift every
	 * later field. A null Parcel leaves the defaults.
	 */
	public AudioEntry(Parcel in)
	{
		if(in != null)
		{
			super.fileItem(in);
			fileName = in.readString();
			fileType = in.readString();
			extension = in.readString();
			linkID = in.readString();
			songID = in.readString();
			imagePath = in.readString();
			audioPlayTime = in.readString();
			title = in.readString();
			artist = in.readString();
			album = in.readString();
			trackNumber = in.readString();
			genre = in.readString();
			year = in.readString();
			favorite = in.readString();
			path = in.readString();
			url = in.readString();
			publicValue = in.readString();
			albumArtist = in.readString();
			useCount = in.readString();
			filePath = in.readString();
			formatID = in.readString();
			mediaType = in.readString();
			iOrderNr = in.readString();
			did = in.readString();
			rating = in.readString();
			expiration = in.readString();
			isExpired = in.readString();
			owner = in.readString();
			shared = in.readString();
			editbyo = in.readString();
			plType = in.readString();
			dateCreated = in.readString();
			disc = in.readString();
			order = in.readString();
			prefix = in.readString();
			
			fileSize = in.readString();
			realPath = in.readString();
		}
	}
	
	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	public int describeContents() {
        return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Writes the FileItem part first, then each field at the position the Parcel constructor
		// reads it. A new field must be added at the same position in both methods.
		super.writeToParcel(dest, flags);
		dest.writeString(fileName);
		dest.writeString(fileType);
		dest.writeString(extension);
		dest.writeString(linkID);
		dest.writeString(songID);
		dest.writeString(imagePath);
		dest.writeString(audioPlayTime);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(trackNumber);
		dest.writeString(genre);
		dest.writeString(year);
		dest.writeString(favorite);
		dest.writeString(path);
		dest.writeString(url);
		dest.writeString(publicValue);
		dest.writeString(albumArtist);
		dest.writeString(useCount);
		dest.writeString(filePath);
		dest.writeString(formatID);
		dest.writeString(mediaType);
		dest.writeString(iOrderNr);
		dest.writeString(did);
		dest.writeString(rating);
		dest.writeString(expiration);
		dest.writeString(isExpired);
		dest.writeString(owner);
		dest.writeString(shared);
		dest.writeString(editbyo);
		dest.writeString(plType);
		dest.writeString(dateCreated);
		dest.writeString(disc);
		dest.writeString(order);
		dest.writeString(prefix);
		
		dest.writeString(fileSize);
		dest.writeString(realPath);
	}

	/**
	 * Lets Android recreate entries and arrays of them from a Parcel. The Parcelable contract
	 * requires a public static field named CREATOR.
	 */
	public static final Parcelable.Creator<AudioEntry> CREATOR
	= new Parcelable.Creator<AudioEntry>() {
		public AudioEntry createFromParcel(Parcel in) {
			return new AudioEntry(in);
		}

		public AudioEntry[] newArray(int size) {
			return new AudioEntry[size];
		}
	};
	
	public String getFileName() {
		// Falls back to the inherited name. setFileName writes both, keeping them in step.
		return (fileName == null || fileName.equals("")) ? name : fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
		this.name = fileName;
	}
	public String getFileType() {
		return (fileType == null || fileType.equals("")) ? type : fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
		this.type = fileType;
	}
	public String getExtension() {
		// Falls back to the inherited extention when the local value is null or empty.
		return (extension == null || extension.equals("")) ? this.extention : extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
		this.extention = extension;
	}
    public String getLinkID() {
		// The local linkID hides the inherited one, so super.linkID must be named explicitly to
		// reach it.
		return (linkID == null || linkID.equals("")) ? super.linkID : linkID;
	}
	public void setLinkID(String linkID) {
		this.linkID = linkID;
		super.linkID = linkID;
	}
    public String getSongID() {
		return songID;
	}
	public void setSongID(String songID) {
		this.songID = songID;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getAudioPlayTime() {
		// The two fields differ only in case: audioPlayTime is local and audioPlaytime is
		// inherited.
		return (audioPlayTime == null || audioPlayTime.equals("")) ? audioPlaytime : audioPlayTime;
	}
	public void setAudioPlayTime(String audioPlayTime) {
		this.audioPlayTime = audioPlayTime;
		this.audioPlaytime = audioPlayTime;
	}
	public String getTitle() {
		return (title == null || title.equals("")) ? super.title : title;
	}
	public void setTitle(String title) {
		this.title = title;
		super.title = title;
	}
	public String getArtist() {
		return (artist == null || artist.equals("")) ? super.artist : artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
		super.artist = artist;
	}
	public String getAlbum() {
		// Unlike getArtist, this returns only the local value with no fallback, although setAlbum
		// also writes super.album. getYear behaves the same way.
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
		super.album = album;
	}
	public String getTrackNumber() {
		return (trackNumber == null || trackNumber.equals("")) ? super.trackNumber : trackNumber;
	}
	public void setTrackNumber(String trackNumber) {
		this.trackNumber = trackNumber;
		super.trackNumber = trackNumber;
	}
	public String getGenre() {
		return (genre == null || genre.equals("")) ? super.genre : genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
		super.genre = genre;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
		super.year = year;
	}
	public String getFavorite() {
		// favorite, url, publicValue and the later fields up to prefix exist only here: their
		// setters write one field and their getters do no fallback.
		return favorite;
	}
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
	public String getPath() {
		return (path == null || path.equals("")) ? super.path : path;
	}
	public void setPath(String path) {
		this.path = path;
		super.path = path;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPublicValue() {
		return publicValue;
	}
	public void setPublicValue(String publicValue) {
		this.publicValue = publicValue;
	}
	public String getAlbumArtist() {
		return albumArtist;
	}
	public void setAlbumArtist(String albumArtist) {
		this.albumArtist = albumArtist;
	}
	public String getUseCount() {
		return useCount;
	}
	public void setUseCount(String useCount) {
		this.useCount = useCount;
	}
	public String getFilePath() {
		// Set by the FileItem constructor as path plus "/" plus name. Otherwise it is only set
		// through setFilePath or a copy.
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFormatID() {
		return formatID;
	}

	public void setFormatID(String formatID) {
		this.formatID = formatID;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getiOrderNr() {
		return iOrderNr;
	}

	public void setiOrderNr(String iOrderNr) {
		this.iOrderNr = iOrderNr;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(String isExpired) {
		this.isExpired = isExpired;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getShared() {
		return shared;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	public String getEditbyo() {
		return editbyo;
	}

	public void setEditbyo(String editbyo) {
		this.editbyo = editbyo;
	}

	public String getPlType() {
		return plType;
	}

	public void setPlType(String plType) {
		this.plType = plType;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDisc() {
		return disc;
	}

	public void setDisc(String disc) {
		this.disc = disc;
	}
	
	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getFileSize() {
		// Falls back to the inherited size. setFileSize writes both fields.
		return (fileSize == null || fileSize.equals("")) ? size : fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
		this.size = fileSize;
	}

	public String getRealPath() {
		// realPath has no inherited counterpart. It changes only through setRealPath, the copy
		// constructor or the parcel.
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}
}
