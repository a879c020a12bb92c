package com.rennonix.sdk.login.model;

import android.text.TextUtils;

/**
 * One saved account as stored in the dn table (AccountDao). UserManager keeps these in a TreeSet,
 * so they sort newest first by timestamp, and two different accounts (suid) never compare equal.
 */
public class AccountRecord implements Comparable {
  public String username = "";
  public String isTempAccount = "";
  public String suid = "";
  /** Milliseconds as text. */
  public String timestamp = "";
  public String appLabel = "";
  public String packageName = "";
  public String sign = "";
  public String autoStr = "";
  /** Not stored in the table. */
  public String accessToken = "";
  public long rowId;

  public AccountRecord() {
  }

  public AccountRecord(AccountRecord src) {
    this.username = src.username;
    this.isTempAccount = src.isTempAccount;
    this.suid = src.suid;
    this.timestamp = src.timestamp;
    this.appLabel = src.appLabel;
    this.packageName = src.packageName;
    this.sign = src.sign;
    this.autoStr = src.autoStr;
    this.accessToken = src.accessToken;
    this.rowId = src.rowId;
  }

  /**
   * A record without suid or username is not saved.
   */
  public boolean isInvalid() {
    return TextUtils.isEmpty(suid) || TextUtils.isEmpty(username);
  }

  /**
   * Newer timestamp first; equal timestamps are ordered by suid.
   */
  @Override
  public int compareTo(Object o) {
    AccountRecord other = (AccountRecord) o;
    int retV = Long.valueOf(other.timestamp).compareTo(Long.valueOf(this.timestamp));
    if (retV == 0) {
      retV = ("" + this.suid).compareTo("" + other.suid);
    }
    return retV;
  }
}
