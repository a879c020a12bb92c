// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.log2.LogReportManager;
import com.lanvelor.fnsdk.platform.FNConfig;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/** Keeps what the host knows of the player and hands the adapter's log calls to the log2 reporter. */
public class SsjjFNLogManager {
    public static String fnGameId;
    public static String fnPlatId;

    private static SsjjFNLogManager instance = new SsjjFNLogManager(); // not final: a test swaps in a failing order service
    private static final AtomicLong orderSeq = new AtomicLong();

    /** The player as far as the host knows it; the adapter passes uid, role name and server only. */
    public String uid, roleName, serverId;

    public static SsjjFNLogManager getInstance() {
        return instance;
    }

    public void logAppOpen(Activity activity) {
        fnGameId = FNConfig.fn_gameId;
        fnPlatId = FNConfig.fn_platformId;
        LogReportManager.init(activity);
    }

    /** The log2 reporter has no log for this moment. */
    public void logBeforeLogin() {
    }

    /**
     * The FN order service is out of reach: the order id is made here (digits only, so no "_"). Asking for an
     * order is the host's pay log (the adapter makes no other pay call on the log manager).
     */
    public void getOrderId(SsjjFNProduct product, String extJson, SsjjFNOrderListener listener) {
        LogReportManager.logPay(product.price);
        Bundle values = new Bundle();
        values.putString("orderId", System.currentTimeMillis() + "" + orderSeq.incrementAndGet());
        listener.onCompleted(values);
    }

    public void logLoginFinish(String uid) {
        this.uid = uid;
        LogReportManager.logLoginFinish(uid);
    }

    public void logSelectServer(String level, String uid, String serverName, String serverId) {
        this.serverId = serverId;
        LogReportManager.logSelectServer(level, uid, serverName, serverId);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        this.roleName = roleName;
        this.serverId = serverId;
        LogReportManager.logCreateRole(roleName, uid, serverId);
    }

    public void logRoleLevel(String level, String uid, String serverId) {
        this.serverId = serverId;
        LogReportManager.logRoleLevel(level, uid, serverId);
    }

    public String getUid() {
        return uid;
    }

    /** The adapter never hands the host a role id. */
    public String getRoleId() {
        return null;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    /** The adapter never hands the host a user name. */
    public String getUsername() {
        return null;
    }

    /** No time service in the stand-in: the device clock, in seconds. */
    public long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** Real-name state; the stand-in host never checks, so "0". */
    public String getSMZT() {
        return "0";
    }

    /** The stand-in host adds no fields of its own to a log. */
    public void fillJson(JSONObject json) {
    }

    public void fillSS(JSONObject json) {
    }

    public void fillYDExtJson(JSONObject json) {
    }

    /** The player fields common to the host's requests. */
    public SsjjFNParams fillCommonAll() {
        return new SsjjFNParams().put("uid", uid).put("username", null)
                .put("server", serverId).put("roleid", null);
    }
}
