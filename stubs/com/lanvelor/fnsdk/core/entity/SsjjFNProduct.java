// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.entity;

import org.json.JSONObject;

public class SsjjFNProduct {
    public String uid;
    public String serverId;
    public String roleId;
    public String productName;
    /** Whole units as text, e.g. "6". */
    public String price;
    public String callbackInfo;

    /** Takes the fields present in json; the others keep their values. */
    public void fromJson(JSONObject json) {
        if (json == null) return;
        uid = json.optString("uid", uid);
        serverId = json.optString("serverId", serverId);
        roleId = json.optString("roleId", roleId);
        productName = json.optString("productName", productName);
        price = json.optString("price", price);
        callbackInfo = json.optString("callbackInfo", callbackInfo);
    }
}
