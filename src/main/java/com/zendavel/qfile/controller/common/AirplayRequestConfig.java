/*
 * Holds string constants for a player's HTTP API under /airplay/: URL templates for String.format,
 * one per command, and key names grouped by the command they are named after. Each command
 * template starts with three %s that are joined with no separator before the path, then a %s for
 * the d parameter; play and goto add further ones.
 */
package com.zendavel.qfile.controller.common;

public class AirplayRequestConfig {
	/**
	 * Has only the three leading placeholders, so formatting it yields the base path with a
	 * trailing slash.
	 */
	public static final String BASE = "%s%s%s/airplay/";
	public static final String COMMAND_PLAYLIST_STATUS = "%s%s%s/airplay/api.php?cmd=playlist_status&d=%s";
	/**
	 * Five placeholders: the fifth fills play_item, and keep_playing=1 is fixed in the template.
	 */
	public static final String COMMAND_PLAY = "%s%s%s/airplay/api.php?cmd=playlist&d=%s&keep_playing=1&play_item=%s";
	/**
	 * Six placeholders filled in order, e.g. String.format(COMMAND_PLAYLIST_GOTO, "a", "b", "c",
	 * "x", "7", "m") gives abc/airplay/api.php?cmd=playlist_goto&d=x&id=7&pl_md5=m.
	 */
	public static final String COMMAND_PLAYLIST_GOTO = "%s%s%s/airplay/api.php?cmd=playlist_goto&d=%s&id=%s&pl_md5=%s";
	public static final String COMMAND_CURRENT_ITEM_STATUS = "%s%s%s/airplay/api.php?cmd=status&d=%s";
	public static final String COMMAND_PAUSE = "%s%s%s/airplay/api.php?cmd=pause&d=%s";
	public static final String COMMAND_STOP = "%s%s%s/airplay/api.php?cmd=stop&d=%s";
	
	public static final String PLAYLIST_STATUS_RETURNKEY_PID = "pid";
	public static final String PLAYLIST_STATUS_RETURNKEY_A = "a";
	public static final String PLAYLIST_STATUS_RETURNKEY_ID = "id";
	public static final String PLAYLIST_STATUS_RETURNKEY_PL_MD5 = "pl_md5";
	public static final String PLAYLIST_STATUS_RETURNKEY_NAME = "name";
	public static final String PLAYLIST_STATUS_RETURNKEY_CURRENT_ITEM = "current_item";
	public static final String PLAYLIST_STATUS_RETURNKEY_STATUS = "status";
	public static final String PLAYLIST_STATUS_RETURNKEY_ITEMS = "items";
	public static final String PLAYLIST_STATUS_RETURNKEY_EXT = "ext";
	public static final String PLAYLIST_STATUS_RETURNKEY_URL = "url";
	public static final String PLAYLIST_STATUS_RETURNKEY_TYPE = "type";
	public static final String PLAYLIST_STATUS_RETURNKEY_DURATION = "dur";
	public static final String PLAYLIST_STATUS_RETURNKEY_TRANSITION = "transition";
	public static final String PLAYLIST_STATUS_RETURNKEY_META = "meta";
	public static final String PLAYLIST_STATUS_RETURNKEY_PLAYLIST_INFO = "playlist_info";
	public static final String PLAYLIST_STATUS_RETURNKEY_MESSAGE = "message";
	
	/**
	 * Several constants below share the value "status", so a lookup with any of them reads the
	 * same key.
	 */
	public static final String PLAY_RETURNKEY_STATUS = "status";
	
	public static final String PLAYLIST_GOTO_RETURNKEY_STATUS = "status";

	public static final String CURRENT_ITEM_STATUS_RETURNKEY_POSITION = "position";
	public static final String CURRENT_ITEM_STATUS_RETURNKEY_STATUS = "status";
	public static final String CURRENT_ITEM_STATUS_RETURNKEY_MESSAGE = "message";
	public static final String CURRENT_ITEM_STATUS_RETURNKEY_PL_MD5 = "pl_md5";
	public static final String CURRENT_ITEM_STATUS_RETURNKEY_PLAYITEM_ID = "playitem_id";
	public static final String CURRENT_ITEM_STATUS_RETURNKEY_CURRENT_ITEM = "current_item";
	public static final String CURRENT_ITEM_STATUS_RETURNKEY_DURATION = "duration";

	public static final String PAUSE_RETURNKEY_STATUS = "status";
	
	public static final String STOP_RETURNKEY_STATUS = "status";
}
