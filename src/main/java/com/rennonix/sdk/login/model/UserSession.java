/*
 * Plain holder for one login session's fields: strings that default to empty, plus an int state.
 * It converts to and from JSON for storage in preferences. fromJson reads every field, but toJson
 * writes only the first fifteen. A round trip therefore leaves the fields after accessToken4399
 * empty and state at zero.
 */
package com.rennonix.sdk.login.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
  /**
   * A missing key yields an empty string instead of an exception. A present key is read with
   * getString.
   */
  private static String getJsonString(JSONObject joSrc, String strID) throws JSONException {
    if (joSrc.has(strID)) {
      return joSrc.getString(strID);
    }
    return "";
  }

  /**
   * A null object returns null. Each missing key becomes an empty string and state is always reset
   * to 0. A JSONException returns null for the whole session, not a partial one.
   */
  public static UserSession fromJson(JSONObject jo) {
    UserSession credential = new UserSession();
    if (jo == null) {
      return null;
    }
    try {
      credential.suid = getJsonString(jo, "suid");
      credential.username = getJsonString(jo, "username");
      credential.accessToken = getJsonString(jo, "access_token");
      credential.autoStr = getJsonString(jo, "autoStr");
      credential.scope = getJsonString(jo, "scope");
      credential.timestamp = getJsonString(jo, "timestamp");
      credential.expiresIn = getJsonString(jo, "expires_in");

      credential.signStr = getJsonString(jo, "signStr");
      credential.targetServerId = getJsonString(jo, "targetServerId");
      credential.comeFrom = getJsonString(jo, "comeFrom");

      credential.verifyToken = getJsonString(jo, "verifyToken");
      credential.isTempAccount = getJsonString(jo, "isTempAccount");
      credential.bindPhone = getJsonString(jo, "bindPhone");

      credential.uid = getJsonString(jo, "uid");
      credential.accessToken4399 = getJsonString(jo, "accessToken4399");

      credential.realName = getJsonString(jo, "real_name");
      credential.close = getJsonString(jo, "close");
      credential.reg = getJsonString(jo, "reg");
      credential.laterAuth = getJsonString(jo, "later_auth");
      credential.suspension = getJsonString(jo, "suspension");
      credential.indulge = getJsonString(jo, "indulge");
      credential.noticeGift = getJsonString(jo, "notice_gift");
      credential.gift = getJsonString(jo, "gift");
      credential.state = 0;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }

    return credential;
  }

  public String suid = "";
  public String username = "";
  public String accessToken = "";
  public String autoStr = "";
  public String scope = "";
  public String timestamp = "";
  public String expiresIn = "";
  public String signStr = "";
  public String targetServerId = "";
  public String comeFrom = "";
  public String verifyToken = "";
  public String isTempAccount = "";
  public String bindPhone = "";
  public String uid = "";
  public String accessToken4399 = "";
  public String realName = "";
  public String close = "";
  public String reg = "";
  public String laterAuth = "";
  public String suspension = "";
  public String indulge = "";
  public String noticeGift = "";
  public String gift = "";
  public int state = 0;

  /**
   * Only the exact text "1" counts; an empty string or "0" is false.
   */
  public boolean isTemporary() {
    return "1".equals(this.isTempAccount);
  }

  /**
   * True only when both suid and username are non-empty.
   */
  public boolean hasCredentials() {
    if (!TextUtils.isEmpty(this.suid)
        && !TextUtils.isEmpty(this.username)) {
      return true;
    }
    return false;
  }

  /**
   * The "" + prefix turns a null field into the text "null" instead of omitting the key.
   * access_token and expires_in use the same key spelling as fromJson. Errors are printed and the
   * partly filled object is returned.
   */
  public JSONObject toJson() {
    JSONObject jo = new JSONObject();
    try {
      jo.put("suid", "" + this.suid);
      jo.put("username", "" + this.username);
      jo.put("access_token", ""
          + this.accessToken);
      jo.put("autoStr", "" + this.autoStr);
      jo.put("scope", "" + this.scope);
      jo.put("timestamp", ""
          + this.timestamp);
      jo.put("expires_in", ""
          + this.expiresIn);
      jo.put("signStr", "" + this.signStr);
      jo.put("targetServerId", ""
          + this.targetServerId);
      jo.put("comeFrom", "" + this.comeFrom);
      jo.put("verifyToken", ""
          + this.verifyToken);
      jo.put("isTempAccount", ""
          + this.isTempAccount);
      jo.put("bindPhone", ""
          + this.bindPhone);
      jo.put("uid", ""
              + this.uid);
      jo.put("accessToken4399", ""
              + this.accessToken4399);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jo;
  }
}
