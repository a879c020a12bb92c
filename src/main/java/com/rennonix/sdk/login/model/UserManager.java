/*
 * Stores and restores login sessions in two places. Full session snapshots go into private
 * preferences as encoded JSON under a key the caller chooses (saveSession and getSession). Account
 * records go through AccountDao. storeSessionRecord builds a plaintext record and merges it with
 * every stored record that still decrypts and verifies. It then encrypts each field with slices of
 * a device-derived key, signs the record and upserts it. getSessions reads the table back as
 * UserSession objects. Static helpers keep a comma-joined list of usernames seen today in a
 * separate preferences file.
 */
package com.rennonix.sdk.login.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.utils.CryptoUtil;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.sdk.utils.StringCodec;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserManager {

  private Context context = null;
  private DeviceInfo appInfo = null;
  /**
   * Filled lazily by getDeviceKey. It is the key material for every field encryption and for
   * computeSign.
   */
  private String deviceKey = null;

  /** Preference keys of the saved sessions: the last account login and the last guest login. */
  public static  String accountSlot = SdkConstants.normal;
  public static  String guestSlot = SdkConstants.tempUseType;

  /**
   * Uses the default time zone, so the day changes at local midnight. The result is compared with
   * the stored "time" value.
   */
  public static String todayDate() {
    long currentTime = System.currentTimeMillis();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    String dateString = formatter.format(currentTime);
    return dateString;
  }

  /**
   * Appends userName to today's comma-joined list, or starts a new list when the stored day isn't
   * today. Repeat logins add the name again. apply() writes asynchronously.
   */
  public static void saveUserInfo(Context context,String userName){
    if(context == null){
      return;
    }
    if(userName == null){
      return;
    }

    SharedPreferences shared = context.getSharedPreferences(SdkConstants.todayLoginUsersKey, Context.MODE_PRIVATE);
    String time = shared.getString("time", "");
    String userInfo = shared.getString("userInfo", "");

    if(time != null && userInfo != null && time.equals(todayDate())){
      userInfo = userInfo+","+userName;
    }else {
      time = todayDate();
      userInfo = userName;
    }
    SharedPreferences.Editor edit = shared.edit();
    edit.putString("userInfo", userInfo);
    edit.putString("time", time);
    edit.apply();
  }

  /**
   * True only when the stored day is today and userName exactly equals one of the comma-separated
   * entries. A list from an earlier day counts as empty.
   */
  public static Boolean containsUser(Context context, String userName) {
    Boolean retV = false;
    if (context == null) {
      return retV;
    }
    if (userName == null) {
      return retV;
    }

    SharedPreferences shared = context.getSharedPreferences(SdkConstants.todayLoginUsersKey, Context.MODE_PRIVATE);
    String time = shared.getString("time", "");
    String userInfo = shared.getString("userInfo", "");
    if (time != null && userInfo != null && time.length()>0 && userInfo.length() >0 && time.equals(todayDate())) {
      String[] userInfoArr = userInfo.split(",");
      List userList = Arrays.asList(userInfoArr);
      retV = userList.contains(userName);
    }

    return retV;
  }


  /**
   * Linear scan that returns the first session whose username matches exactly. An empty username
   * or no match gives null, and every entry must be a UserSession or the cast throws.
   */
  public static UserSession findSessionByUsername(ArrayList sessions, String username) {
    UserSession item = null;
    if (sessions == null) {
      return item;
    }
    if (TextUtils.isEmpty(username)) {
      item = null;
      return item;
    }
    for (int i = 0; i < sessions.size(); ++i) {
      item = (UserSession) sessions.get(i);
      if (username.equals(item.username)) {
        return item;
      }
    }
    return null;
  }

  public UserManager(Context context) {
    this.context = context;
    appInfo = DeviceInfo.getInstance(context);
  }

  // Signature binding a stored record's encrypted autoStr and suid to this device.
  private String computeSign(Context context, AccountRecord target) {
    // Hashes deviceId, "*", then autoStr and suid joined by a space. The hash is encrypted with
    // the second half of the device key, prefixed with "0", and the second half of that text is
    // returned. Example: a 32-character key uses its last 16 characters. A null target yields the
    // text "null", which decryptRecord rejects.
    String retV = "null";

    if (target == null) {
      return retV;
    }

    String sign = target.autoStr + " " + target.suid;
    retV = "" + CryptoUtil.hash(appInfo.deviceId + "*" + sign);
    String key = getDeviceKey(context);

    retV = "0" + CryptoUtil.encrypt(retV, key.substring(key.length() / 2));
    return retV.substring(retV.length() / 2);
  }
  /**
   * Merges headRec with every stored record that decrypts, all in plaintext. A stored record whose
   * suid equals headRec's, ignoring case, is left out so headRec replaces it. A TreeSet with no
   * comparator uses AccountRecord's natural ordering, which sets the result order and drops any
   * two records that compare equal.
   */
  private ArrayList loadValidRecords(AccountRecord headRec) {
    ArrayList retV = null;
    SQLiteDatabase db = AccountDao.getDatabase();

    ArrayList records = AccountDao.queryAll(db);
    TreeSet cols = new TreeSet();
    if (headRec != null) {
      cols.add(headRec);
    }
    for (int i = 0; i < records.size(); ++i) {
      AccountRecord tmpRec = (AccountRecord) records.get(i);
      if (tmpRec == null) {
        continue;
      }
      AccountRecord tmp = decryptRecord(this.context, tmpRec);
      if (tmp == null) {
        // records that fail verification are purged
        if (tmpRec.rowId > 0L)
          AccountDao.deleteByRowId(db, tmpRec.rowId + "");
      }
      else {
        if ((headRec == null) ||
                !(("" + tmp.suid).equalsIgnoreCase(headRec.suid))) {
          cols.add(tmp);
        }
      }
    }

    // Closes the connection taken from getDatabase, so each load opens its own.
    if (db != null) {
      db.close();
    }
    retV = new ArrayList();
    for (Iterator iterator = cols.iterator(); iterator.hasNext(); ) {
      Object object = iterator.next();
      if (object != null) {
        retV.add(object);
      }
    }

    return retV;
  }

  /**
   * Returns encrypted copies. Entries for which encryptRecord gives null (null inputs) are
   * dropped.
   */
  private ArrayList encryptRecords(ArrayList records)
  {
    ArrayList retV = new ArrayList();

    for (Iterator iterator = records.iterator(); iterator.hasNext(); ) { Object obj = iterator.next();
      AccountRecord item = encryptRecord(this.context, (AccountRecord)obj);
      if (item != null) {
        retV.add(item);
      }
    }
    return retV;
  }


  /**
   * Mode 0 is MODE_PRIVATE, and apply() commits in the background.
   */
  private void putPref(Context context, String key, String value)
  {
    SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), 0);

    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.apply();
  }

  /**
   * records must be plaintext. They are encrypted here and upserted by their encrypted td. That
   * matches an earlier row only if encrypting the same suid with the same key gives the same text
   * each time.
   */
  private void saveRecords(Context context, ArrayList records)
  {
    SQLiteDatabase db = AccountDao.getDatabase();
    ArrayList tmpAry = encryptRecords(records);

    AccountDao.saveAll(db, tmpAry);
    if (db != null) {
      db.close();
    }
  }
  /**
   * Works on a copy, so the caller's record stays plaintext. Each field gets its own key: a suffix
   * of the device key plus a digit. With a 32-character key, autoStr uses the last 12 characters +
   * "2" (32/3*2 = 20) and suid the last 22 + "3". username uses the last 8 + "4", and appLabel and
   * packageName use the last character + "5" and "6". sign is computed last, over the encrypted
   * autoStr and suid.
   */
  private AccountRecord encryptRecord(Context context, AccountRecord record) {
    AccountRecord retV = null;
    if (record == null) {
      return retV;
    }
    String key = System.currentTimeMillis() + "";

    retV = new AccountRecord(record);
    key = getDeviceKey(context);

    retV.autoStr = CryptoUtil.encrypt(retV.autoStr, key.substring(key.length() / 3 * 2) + "2");
    retV.suid = CryptoUtil.encrypt(retV.suid, key.substring(key.length() / 3 * 1) + "3");
    retV.username = CryptoUtil.encrypt(retV.username, key.substring(key.length() / 4 * 3) + "4");
    retV.appLabel = CryptoUtil.encrypt(retV.appLabel, key.substring(key.length() - 1) + "5");
    retV.packageName = CryptoUtil.encrypt(retV.packageName, key.substring(key.length() - 1) + "6");

    retV.sign = computeSign(context, retV);
    return retV;
  }

  /**
   * Builds the record to keep from the bundle. It is stamped with the current time in milliseconds
   * and with this app's label and package, then the table is rewritten from the merged list.
   */
  private void storeLoginBundle(Context context, Bundle bundle) {
    AccountRecord headRec = new AccountRecord();
    headRec.suid = bundle.getString("suid");
    headRec.username = bundle.getString("username");
    headRec.accessToken = bundle.getString("access_token");
    headRec.autoStr = bundle.getString("autoStr");
    headRec.timestamp = String.valueOf(System.currentTimeMillis());
    headRec.isTempAccount = bundle.getString("isTempAccount");
    headRec.appLabel = this.appInfo.appLabel;
    headRec.packageName = context.getPackageName();

    ArrayList arrayList = loadValidRecords(headRec);
    saveRecords(context, arrayList);
  }

  /**
   * Rejects a record whose stored sign doesn't match a freshly computed one, but only when autoStr
   * is non-empty, so records with a blanked autoStr skip the check. Decryption uses the same key
   * slices as encryptRecord. A result with an empty username, or an empty suid, returns null.
   */
  private AccountRecord decryptRecord(Context context, AccountRecord src) {
    AccountRecord retV = null;
    if (src == null) {
      return retV;
    }
    String key = System.currentTimeMillis() + "";

    if (!TextUtils.isEmpty(src.autoStr)) {
      String inspect = computeSign(context, src) + "";

      if ((inspect.length() == 0) ||
              (inspect.equalsIgnoreCase("null")) || (
              !inspect.equalsIgnoreCase(src.sign))) {
        return retV;
      }
    }

    retV = new AccountRecord(src);
    key = getDeviceKey(context);

    retV.autoStr = CryptoUtil.decrypt(retV.autoStr, key.substring(key.length() / 3 * 2) + "2");
    retV.suid = CryptoUtil.decrypt(retV.suid, key.substring(key.length() / 3 * 1) + "3");
    retV.username = CryptoUtil.decrypt(retV.username, key.substring(key.length() / 4 * 3) + "4");
    retV.appLabel = CryptoUtil.decrypt(retV.appLabel, key.substring(key.length() - 1) + "5");
    retV.packageName = CryptoUtil.decrypt(retV.packageName, key.substring(key.length() - 1) + "6");

    if (!TextUtils.isEmpty(retV.username))
    {
      if (TextUtils.isEmpty(retV.suid)) {
        retV = null;
      }
    }
    else retV = null;

    return retV;
  }

  private ArrayList loadAllRecords() {
    return loadValidRecords(null);
  }

  /**
   * Deletion matches the encrypted form of suid, made by encrypting a record that holds only this
   * suid.
   */
  private void removeRecord(Context context, String suid) {
    if (TextUtils.isEmpty(suid)) {
      return;
    }
    SQLiteDatabase db = AccountDao.getDatabase();

    AccountRecord arg = new AccountRecord();
    arg.suid = suid;
    arg = encryptRecord(this.context, arg);
    AccountDao.deleteBySuid(db, arg.suid);
    if (db != null)
      db.close();
  }

  private static String getPrefsName()
  {
    return SdkConstants.userPrefsFile;
  }

  /**
   * Keeps the row but empties its autoStr. Because decryptRecord skips the signature check for an
   * empty autoStr, the row still loads afterwards. When nothing matches, save receives null and
   * returns.
   */
  private void blankRecordPassword(Context context, String suid)
  {
    if (TextUtils.isEmpty(suid)) {
      return;
    }
    AccountRecord record = new AccountRecord();
    record.suid = suid;
    record = encryptRecord(this.context, record);

    SQLiteDatabase db = AccountDao.getDatabase();
    record = AccountDao.findBySuid(db, record.suid);
    if (record != null) {
      record.autoStr = "";
    }
    AccountDao.save(db, record);
    if (db != null)
      db.close();
  }

  /**
   * Like blankRecordPassword, but the row is found by encrypted username, and only the first match
   * is changed.
   */
  private void clearRecordByUsername(Context context, String username)
  {
    if (TextUtils.isEmpty(username)) {
      return;
    }
    AccountRecord record = new AccountRecord();
    record.username = username;
    record = encryptRecord(this.context, record);

    SQLiteDatabase db = AccountDao.getDatabase();
    record = AccountDao.findByUsername(db, record.username);
    if (record != null) {
      record.autoStr = "";
    }
    AccountDao.save(db, record);
    if (db != null)
      db.close();
  }

  private String getPref(Context context, String key)
  {
    SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), 0);
    return prefs.getString(key, "");
  }

  /**
   * Uses the same inputs as AccountDao.getDeviceKey and is cached per instance. A result shorter
   * than 3 characters becomes three spaces, so the length/2, /3 and /4 slices in the crypto
   * helpers stay in range.
   */
  public String getDeviceKey(Context context) {
    if (this.deviceKey == null) {
      this.deviceKey = ("" + CryptoUtil.hash(
              this.appInfo.deviceId + Build.MODEL));
      if (this.deviceKey.length() < 3) {
        this.deviceKey = "   ";
      }
    }

    return this.deviceKey;
  }

  /**
   * Converts each loaded record into a UserSession, copying only suid, username, autoStr, token,
   * temp flag and timestamp. A load failure is logged and yields an empty list.
   */
  public ArrayList getSessions() {
    ArrayList accounts = new ArrayList();
    try {
      accounts = loadAllRecords();
    }catch (Exception e) {

      Log.e("base", e.toString());
    }


    SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());

    AccountRecord account = null;
    UserSession credential = null;
    ArrayList result;
    if (accounts == null) {
      result = new ArrayList();
      return result;
    }
    ArrayList sessions = new ArrayList();
    for (int i = 0; i < accounts.size(); ++i) {
      account = (AccountRecord) accounts.get(i);
      credential = new UserSession();
      credential.suid = account.suid;
      credential.username = account.username;
      credential.autoStr = account.autoStr;
      credential.accessToken = account.accessToken;
      credential.isTempAccount = account.isTempAccount;
      credential.timestamp = account.timestamp;

      sessions.add(credential);

      // The timestamp must parse as a long, which holds for records written by storeLoginBundle
      // with currentTimeMillis.
      LogUtils.log("", format.format(new Date(Long.valueOf(credential.timestamp)
              .longValue())) + "\t \t" + credential.suid + "\t \t" +
              credential.username);
    }
    return sessions;
  }

  public void removeSession(UserSession credential) {
    if (credential == null)
      return;
    removeRecord(this.context, credential.suid);
  }

  /**
   * A null credential writes an empty string, which getSession treats as no session. Otherwise the
   * JSON form is encoded with StringCodec before it is stored.
   */
  public void saveSession(UserSession credential, String consumerKey) {
    if (credential == null) {
      putPref(this.context, consumerKey, "");
      return;
    }
    JSONObject jo = credential.toJson();
    String value = StringCodec.encode(jo.toString());
    putPref(this.context, consumerKey, value);
  }

  /**
   * Blank or whitespace-only names are ignored. The matching record stays but loses its autoStr.
   */
  public void removeSessionByUsername(String username) {
    if ((username == null) || (username.trim().length() == 0)) {
      return;
    }
    clearRecordByUsername(this.context, username);
  }

  /**
   * Reverses saveSession. Returns null for a missing key, unparsable JSON, or a session without a
   * username or autoStr.
   */
  public UserSession getSession(String key) {
    String cred_string = getPref(this.context, key);
    if (TextUtils.isEmpty(cred_string)) {
      return null;
    }
    cred_string = StringCodec.decode(cred_string);
    UserSession credential = null;
    try {
      credential = UserSession.fromJson(new JSONObject(cred_string));
    } catch (JSONException e) {
      return null;
    }
    if ((TextUtils.isEmpty(credential.username))
            || (TextUtils.isEmpty(credential.autoStr))) {
      credential = null;
      return null;
    }
    return credential;
  }

  /**
   * Doesn't delete the record; it only blanks autoStr on the row matched by suid.
   */
  public void removeSessionById(UserSession session) {
    if (session == null) {
      return;
    }
    blankRecordPassword(this.context, session.suid);
  }

  /**
   * Copies only five fields into the bundle. Any failure during the merge and save is caught and
   * printed, so callers see no error.
   */
  public void storeSessionRecord(UserSession session)
  {
    if (session == null) {
      return;
    }
    try {
      Bundle login_data = new Bundle();
      login_data.putString("suid", session.suid);
      login_data.putString("username", session.username);
      login_data.putString("access_token", session.accessToken);
      login_data.putString("autoStr", session.autoStr);
      login_data.putString("isTempAccount", session.isTempAccount);
      storeLoginBundle(this.context, login_data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
