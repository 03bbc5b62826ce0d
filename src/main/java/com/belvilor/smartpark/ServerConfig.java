/*
 * Holds fixed server endpoints as compile-time constants: an HTTP service URL, a primary IP and a
 * backup IP.
 */
package com.belvilor.smartpark;

public final  class ServerConfig
{
    public static final String HTTP_SERVER_URL = "http://api-server.example:8083/AG/HttpServer";
    public static final String SERVER_IP ="203.0.113.20";

public static final String BACKUP_SERVER_IP="203.0.113.21";

}
