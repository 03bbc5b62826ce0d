/*
 * One load-balancing line of the gateway; toString prints host gw, port 443 and load 20 as
 * gw:443/20.
 */
package com.garvira.sportal.entry;

import java.io.Serializable;

// 网关负载均衡线路
public class SPLoadItem implements Serializable {
    private static final long serialVersionUID = 4518243957726401123L;

    public String host = "";
    public int port = 0;
    public int load = 0;

    @Override
    public String toString() {
        return host + ":" + port + "/" + load;
    }
}
