/*
 * Holds process-wide settings in one lazily created instance: the server host, one address string
 * per port, fixed service endpoint URLs, a token and a key translation map. setHost rewrites all
 * six static address fields as host:port whenever the host is non-empty, while getHost returns a
 * built-in default until a host is set. translate looks a key up in the map given to setMappings
 * and returns the key itself when there is no entry.
 */
package com.belvilor.starrtc.base;

import app.util.ValueUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置
 */
public class AppConfig
{
    /**
     * Static and public, so every reader sees whatever setHost last wrote; each field name ends in
     * the port it targets.
     */
    public static String serverAddr10086 = "203.0.113.10:10086";
    public static String serverAddr19903 = "203.0.113.10:19903";
    public static String serverAddr19906 = "203.0.113.10:19906";
    public static String serverAddr19928 = "203.0.113.10:19928";
    public static String serverAddr19931 = "203.0.113.10:19931";
    public static String serverAddr19932 = "203.0.113.10:19932";

    public final String groupListUrl = "http://www.starrtc.com/aec/group/list.php";
    public final String groupMembersUrl = "http://www.starrtc.com/aec/group/members.php";
    public final String saveUrl = "http://www.starrtc.com/aec/list/save.php";
    public final String deleteUrl = "http://www.starrtc.com/aec/list/del.php";
    public final String queryUrl = "http://www.starrtc.com/aec/list/query.php";

    private String token;

    private Map<String, String> mappings = new HashMap<>();

    private String customHost;

    public String getHost()
    {
        // A custom host wins whenever it is non-empty; otherwise the built-in default is returned.
        if (!ValueUtils.isStringEmpty(customHost))
        {
            return customHost;
        }
        else
        {
            return "203.0.113.20";
        }
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String value)
    {
        token = value;
    }

    private AppConfig()
    {
    }

    public static AppConfig getInstance()
    {
        return SingletonHolder.instance;
    }

    public void setHost(String host)
    {
        customHost = host;

        // A null or empty host resets getHost to the default but leaves the address fields at
        // their previous values. With host "h", serverAddr10086 becomes "h:10086".
        if (!ValueUtils.isStringEmpty(customHost))
        {
            serverAddr10086 = host + ":10086";
            serverAddr19903 = host + ":19903";
            serverAddr19906 = host + ":19906";
            serverAddr19928 = host + ":19928";
            serverAddr19931 = host + ":19931";
            serverAddr19932 = host + ":19932";
        }
    }

    public void setMappings(Map<String, String> value)
    {
        // Replaces rather than merges: any previous entries are dropped before the new ones are
        // copied in.
        mappings.clear();
        mappings.putAll(value);
    }

    public String translate(String key)
    {
        // Checks containsKey rather than the result of get, so a key explicitly mapped to null
        // returns null instead of the key.
        if (mappings.containsKey(key))
        {
            return mappings.get(key);
        }

        return key;
    }

    /**
     * The holder class is initialised by the JVM the first time getInstance runs, which creates
     * the single instance lazily and only once.
     */
    private static class SingletonHolder
    {
        static AppConfig instance = new AppConfig();
    }
}
