/*
 * Holds password rules: length bounds, counts of character classes, expiry and alert days, and two
 * flags. fromBrokerRsp reads them from a broker JSON response. toJSON writes them back under the
 * same keys, with every value as a string and the flags as "1" or "0".
 */
package com.garvira.sportal.entry;

import app.device.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SPPasswordPolicy implements Serializable {
    private static final long serialVersionUID = 5428926930065993788L;
    /**
     * These defaults survive only when fromBrokerRsp gets null or the plain constructor is used.
     */
    public int minLen = 6;
    public int maxLen = 32;
    public int digit = 0;
    public int lower = 0;
    public int upper = 0;
    public int special = 0;
    public int expireDays = 0;
    public int alertDays = 0;
    public boolean resetFirstLogon = false;
    public boolean sameToOld = false;

    public SPPasswordPolicy() {}

    /**
     * For a non-null object every field is overwritten, so a missing key becomes 0 or false. For
     * example, an absent "min_len" gives minLen 0, not 6.
     */
    public static SPPasswordPolicy fromBrokerRsp(JSONObject jobj) {
        SPPasswordPolicy pp = new SPPasswordPolicy();
        if(jobj != null) {
            pp.minLen = jobj.optInt("min_len");
            pp.maxLen = jobj.optInt("max_len");
            pp.digit = jobj.optInt("digit");
            pp.lower = jobj.optInt("lower");
            pp.upper = jobj.optInt("upper");
            pp.special = jobj.optInt("special");
            pp.expireDays = jobj.optInt("expire_days");
            pp.alertDays = jobj.optInt("alert_days");
            // Any nonzero integer counts as true.
            pp.resetFirstLogon = jobj.optInt("reset_1st_logon") != 0;
            pp.sameToOld = jobj.optInt("same_to_old") != 0;
        }
        return pp;
    }

    public JSONObject toJSON() {
        JSONObject jobj = new JSONObject();
        JsonUtils.putValue(jobj, "min_len", String.valueOf(minLen));
        JsonUtils.putValue(jobj, "max_len", String.valueOf(maxLen));
        JsonUtils.putValue(jobj, "digit", String.valueOf(digit));
        JsonUtils.putValue(jobj, "lower", String.valueOf(lower));
        JsonUtils.putValue(jobj, "upper", String.valueOf(upper));
        JsonUtils.putValue(jobj, "special", String.valueOf(special));
        JsonUtils.putValue(jobj, "expire_days", String.valueOf(expireDays));
        JsonUtils.putValue(jobj, "alert_days", String.valueOf(alertDays));
        JsonUtils.putValue(jobj, "reset_1st_logon", resetFirstLogon?"1":"0");
        JsonUtils.putValue(jobj, "same_to_old", sameToOld?"1":"0");
        return jobj;
    }
}
