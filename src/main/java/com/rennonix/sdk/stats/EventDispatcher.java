/*
 * Turns a game event code into a named analytics event and passes it to EventLogger.sendEvent.
 * Before that, it copies serverId, role id, role name or level from the bundle into shared static
 * state, which EventLogger stamps onto every event. Pay success goes to the pay-order report
 * instead.
 */
package com.rennonix.sdk.stats;

import android.app.Activity;
import android.os.Bundle;

import com.rennonix.sdk.XSDK;
import com.rennonix.sdk.device.DeviceInfo;

public class EventDispatcher {
    public static void dispatchEvent(Activity activity, int event, Bundle params) {
        if (event == XSDK.PAY_SUCCESS) {
            // 上报充值订单
            EventLogger.reportPayOrder(activity, params);
            // Returning here keeps a pay event from also going through sendEvent.
            return;
        }
        // Unknown event codes leave the name empty, and sendEvent drops empty names, so nothing is
        // sent for them.
        String name = "";
        if (params != null && params.keySet().contains("serverId")) {
            // Set before the switch so that the common parameters built for this same event
            // already carry the new server id.
            DeviceInfo.getInstance(activity).serverId = (String) params
                    .get("serverId");
        }
        switch (event) {
            case XSDK.OPEN_APP:
                name = EventLogger.openGameEvent;
                break;
            case XSDK.OPEN_LOGIN:
                name = EventLogger.openLoginEvent;
                break;
            case XSDK.SELECT_SERVER:
                name = EventLogger.selectServerEvent;
                break;
            case XSDK.CREATE_ROLE:
                if (params != null && params.keySet().contains("roleId")) {
                    EventLogger.roleId = (String) params.get("roleId");
                }
                if (params != null && params.keySet().contains("roleName")) {
                    EventLogger.roleName = (String) params.get("roleName");
                }
                name = EventLogger.createRoleEvent;
                break;
            case XSDK.LEVEL_UP:
                if (params != null && params.keySet().contains("level")) {
                    EventLogger.roleLevel = (String) params.get("level");
                }
                name = EventLogger.roleLevelChangeEvent;
                break;
            default:
                break;
        }

        EventLogger.sendEvent(activity, name);
    }
}
