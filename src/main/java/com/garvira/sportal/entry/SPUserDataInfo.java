/*
 * Collects what the broker returns for a logged-in session: user identity, gateway details, user
 * policy, host-name mappings and the services the user may reach. fromBrokerJSON fills the flat
 * fields and splits "iphosts" lines into IPHost entries through addIPHost. It then sorts services
 * into two lists by their access mode.
 */
package com.garvira.sportal.entry;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPUserDataInfo implements Serializable {
    private static final long serialVersionUID = 5947365848437806608L;
    public String vpn_ip = "";
    public String gateway_version = "";
    public String userpass = "";
    public int needsBind = 0;
    public String machineid = "";
    public int compress = 0;
    public long deviceTime = 0;
    public int eid = 0;
    public int uid = 0;
    public String username = "";
    public String userDomain = "";
    public int userExpires = 0;
    public int rdpOptimize = 0;
    public boolean noBlockHeaderEnabled = true;
    // 国密算法套件(sslsmx_alg_cipher)
    public String smxAlgCipher = "";
    public SPUserPolicy policy = new SPUserPolicy();
    public SPAppInfo pkg_appinfo = null;
    public List<IPHost> iphosts = new ArrayList<IPHost>();
    public List<SPLoadItem> loads = new ArrayList<SPLoadItem>();
    public List<SPServiceInfo> proxySvcList = new ArrayList<SPServiceInfo>();
    public List<SPServiceInfo> ncSvcList = new ArrayList<SPServiceInfo>();
    public String proto_version = "";

    // Convert from broker message
    public static SPUserDataInfo fromBrokerJSON(JSONObject json) {
        SPUserDataInfo userdata = new SPUserDataInfo();
        userdata.needsBind = json.optInt("hostbind_needs");
        userdata.eid = json.optInt("eid");
        userdata.uid = json.optInt("uid");
        userdata.userDomain = json.optString("domain");
        userdata.username = json.optString("username");
        userdata.gateway_version = json.optString("gateway_version", "");
        userdata.proto_version = json.optString("proto_version", "");
        userdata.compress = json.optInt("compress");
        userdata.rdpOptimize = json.optInt("rdp_optimize");
        int tunnelBlockTlv = json.optInt("tunnel_block_tlv");
        // A missing key, or any value other than exactly 1, leaves this true.
        userdata.noBlockHeaderEnabled = (1 != tunnelBlockTlv);
        userdata.smxAlgCipher = json.optString("sslsmx_alg_cipher");
        userdata.policy = SPUserPolicy.fromBrokerJSON(json);

        // Each entry is "<ip> <host>"
        JSONArray iphosts = json.optJSONArray("iphosts");
        for (int i = 0; null != iphosts && i < iphosts.length(); i++) {
            try {
                String ipline = iphosts.optString(i);
                String[] ht = ipline.split(" ");
                userdata.addIPHost(ht[1], ht[0]);
            } catch (Exception e) {
            }
        }

        JSONArray services = json.optJSONArray("services");
        for (int i = 0; null != services && i < services.length(); i++) {
            JSONObject objService = services.optJSONObject(i);
            SPServiceInfo serviceInfo = SPServiceInfo.fromBrokerJSON(objService);
            // Only ACCESS_NC goes to ncSvcList; ACCESS_PROXY, ACCESS_RDP and any other value go to
            // proxySvcList.
            if(serviceInfo.access == SPServiceInfo.ACCESS_NC){
                userdata.ncSvcList.add(serviceInfo);
            }else{
                userdata.proxySvcList.add(serviceInfo);
            }
        }
        return userdata;
    }

    /**
     * Parameters come as host then ip, while the IPHost constructor below takes ip then host.
     */
    public void addIPHost(String host, String ip) {
        if (TextUtils.isEmpty(host)
                || TextUtils.isEmpty(ip)
                || ip.equals("0.0.0.0"))
            return;

        // Host names are matched ignoring case, and the first mapping wins, so a later line for
        // the same host with another address is dropped.
        for (IPHost ipt : iphosts) {
            if (ipt.host.equalsIgnoreCase(host)) {
                return;
            }
        }
        iphosts.add(new IPHost(ip, host));
    }
}
