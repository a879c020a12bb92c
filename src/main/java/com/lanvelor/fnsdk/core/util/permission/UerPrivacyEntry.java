/*
 * Parses the compliance reply into public fields, which keep their defaults (false, 0 and empty
 * strings) unless the reply is good and has a data object.
 */
package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONObject;

/**
 * The compliance config: {"meta":{"code":0},"data":{"isShowUserPrivacy":true,"delayShowHeguiTime":5000,
 * "title":"...","content":"..."}}. A reply that is missing, not JSON or has a code other than 0 is a
 * failed reply: the tip is then not shown.
 */
public class UerPrivacyEntry {
    public boolean isShowUserPrivacy;
    /** ms, counted from when the request was started. */
    public long delayShowHeguiTime;
    public String title = "";
    public String content = "";
    /**
     * False by default, so a text that throws before the code is read counts as a failed reply.
     */
    private boolean replyOk;

    public UerPrivacyEntry parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // A missing meta object throws and is caught below, leaving replyOk false; a code of 0
            // with no data object is a good reply that keeps every default, so no tip is shown.
            replyOk = json.getJSONObject("meta").getInt("code") == 0;
            JSONObject data = json.optJSONObject("data");
            if (replyOk && data != null) {
                isShowUserPrivacy = data.optBoolean("isShowUserPrivacy");
                // optLong gives 0 when the key is absent, which means no delay.
                delayShowHeguiTime = data.optLong("delayShowHeguiTime");
                title = data.optString("title");
                content = data.optString("content");
            }
        } catch (Throwable e) {
            LogUtil.e("parse privacy config fail: " + e);
        }
        return this;
    }

    /** True for a failed reply: no tip now, and none later. */
    public boolean errNoShowHeguiPop() {
        return !replyOk;
    }
}
