/*
 * Stores one preference entry per server, keyed by the server's unique id, in a public HashMap.
 * Jackson serializes the fields directly and ignores getters and setters, so the map and each
 * item's public field are what get persisted.
 */
package com.zendavel.qfile.qsyncpro.common_type;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.HashMap;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public final class ServerPref
{
    public static class PrefItem
    {
        public String selectiveRemotePath;

        public PrefItem()
        {
        }
    }

    public ServerPref()
    {
        ServerPrefMap = null;
        ServerPrefMap = new HashMap<>();
    }

    /**
     * Returns null when no entry exists for the id; putting an existing id again replaces its
     * item.
     */
    public PrefItem getPrefItem(String serverUniqueId)
    {
        return ServerPrefMap.get(serverUniqueId);
    }

    public void setPrefItem(String serverUniqueId, PrefItem prefItem)
    {
        ServerPrefMap.put(serverUniqueId, prefItem);
    }

    public void removePrefItem(String serverUniqueId)
    {
        ServerPrefMap.remove(serverUniqueId);
    }

    public HashMap<String, PrefItem> ServerPrefMap;
}
