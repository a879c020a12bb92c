/*
 * Persists login account records in a single SQLite table "dn", whose eight text columns mirror
 * AccountRecord fields. The table is opened through a DbHelper held in static state. init(context)
 * must run first: it builds the helper once, and the helper places the database under the app's
 * files directory with a name derived from a hash of the device key. Callers get a writable
 * database from getDatabase(), pass it to the query, save and delete methods, and close it
 * themselves. Every such method does nothing, or returns empty, when given a null database.
 */
package com.rennonix.sdk.login.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.utils.CryptoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AccountDao {
  /**
   * Created once by init and shared by every caller. It stays null until then, which makes
   * getDatabase return null.
   */
  private static DbHelper dbHelper;

  /**
   * Cached after the first getDeviceKey call, so a later call with a different context gets the
   * same value.
   */
  private static String deviceKey;

  /**
   * Maps each record field to its column. rowId and accessToken are not written, so they never
   * reach the table. Values are stored exactly as given, so callers encrypt the fields first.
   */
  public static ContentValues toContentValues(AccountRecord record) {
    ContentValues retV = new ContentValues();
    retV.put("tu", record.username);
    retV.put("tt", record.isTempAccount);
    retV.put("td", record.suid);
    retV.put("te", record.timestamp);
    retV.put("tg", record.appLabel);
    retV.put("tp", record.packageName);
    retV.put("tm", record.sign);
    retV.put("ta", record.autoStr);
    return retV;
  }

  /**
   * Each call asks the helper for a writable database, which runs onCreate or onUpgrade on first
   * use. Any failure is logged and becomes a null result, so every caller must handle null.
   */
  public static SQLiteDatabase getDatabase() {
    SQLiteDatabase db = null;
    if (dbHelper == null) {
      Log.i("sdk", "#ERROR 25842: not call init for db!");
      return db;
    }
    try {
      db = dbHelper.getWritableDatabase();
    } catch (Exception e) {
      Log.e("base", e != null ? e.toString() : "");
    }
    return db;
  }

  /**
   * Reads the cursor's current row, so callers position the cursor first. Returns null for a null
   * or empty cursor. It also returns null when a column is absent, because getColumnIndex then
   * gives -1, getString throws, and the catch turns that into null.
   */
  public static AccountRecord fromCursor(Cursor c) {
    if (c != null) {
      if (c.getCount() == 0) {
        return null;
      }
    } else {
      return null;
    }
    AccountRecord retV = null;
    try {
      retV = new AccountRecord();
      retV.isTempAccount = c
          .getString(c.getColumnIndex("tt"));
      retV.suid = c.getString(c
          .getColumnIndex("td"));
      retV.timestamp = c
          .getString(c.getColumnIndex("te"));
      retV.appLabel = c
          .getString(c.getColumnIndex("tg"));
      retV.sign = c
          .getString(c.getColumnIndex("tm"));
      retV.autoStr = c
          .getString(c.getColumnIndex("ta"));
      retV.packageName = c
          .getString(c
              .getColumnIndex("tp"));
      retV.username = c
          .getString(c.getColumnIndex("tu"));
      return retV;
    } catch (Exception e) {
      e.printStackTrace();
    }
    retV = null;
    return retV;
  }

  /**
   * Returns only the first matching row. suid must already be in its stored form, since the column
   * holds whatever toContentValues wrote.
   */
  public static AccountRecord findBySuid(
      SQLiteDatabase db, String suid) {
    if (db == null) {
      return null;
    }
    AccountRecord retV = null;
    String where = "td=?";
    // Null columns select every column, and the bound argument keeps suid from being parsed as
    // SQL.
    Cursor c = db.query(
        "dn", null, where, new String[] { suid }, null,
        null, null);
    if (c != null) {
      if (c.moveToFirst()) {
        retV = fromCursor(c);
      }
      // The cursor is closed whether or not a row matched.
      c.close();
      c = null;
    }
    return retV;
  }

  /**
   * Collects every row in table order and skips rows fromCursor can't read instead of failing the
   * whole list. The result is an empty list, not null, when db is null.
   */
  public static ArrayList queryAll(
      SQLiteDatabase db) {
    if (db == null) {
      return new ArrayList();
    }
    ArrayList temp = new ArrayList();
    AccountRecord record = null;
    Cursor c = db.rawQuery(
        "select rowid, * from dn", null);
    if (c != null) {
      while (c.moveToNext()) {
        record = fromCursor(c);
        if (record != null) {
          temp.add(record);
        }
      }
      c.close();
      c = null;
    }
    return temp;
  }

  /**
   * Only the first context is kept and later calls are ignored, so the database location follows
   * that first context.
   */
  public static void init(Context context) {
    if (dbHelper == null) {
      dbHelper = new DbHelper(context);
    }
  }

  /**
   * Upsert keyed on td. One existing row is updated in place, no row means an insert, and more
   * than one means all copies are deleted and one fresh row is inserted. Example: three rows
   * sharing a td end as one new row. Only the insert path sets record.rowId.
   */
  public static void save(SQLiteDatabase db,
      AccountRecord record) {
    if (db == null) {
      return;
    }
    if (record == null) {
      return;
    }
    boolean exsit = false;
    String where = "td=?";
    String[] selectionArgs = { record.suid };
    Cursor c = db.query("dn", null, where,
        selectionArgs, null, null, null);
    if (c != null) {
      // exsit stays false on this branch, so the insert below replaces the deleted duplicates with
      // a single row.
      if (c.getCount() > 1) {
        deleteBySuid(db, record.suid);
      } else if (c.moveToFirst()) {
        db.update("dn", toContentValues(record),
            where, selectionArgs);
        exsit = true;
      }
      c.close();
      c = null;
    }
    if (!exsit) {
      record.rowId = db.insert("dn", null,
          toContentValues(record));
    }
  }

  /**
   * Applies the same upsert rule as save to each record. Null entries and any for which
   * isInvalid() is true are skipped.
   */
  public static void saveAll(SQLiteDatabase db,
      ArrayList list) {
    if (db == null) {
      return;
    }
    if (list == null) {
      return;
    }
    boolean exsit = false;
    String where = "td=?";
    String[] selectionArgs;
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      AccountRecord record = (AccountRecord) iterator
          .next();
      if (record != null) {
        if (!record.isInvalid()) {
          // Reset for each record, so updating one record doesn't suppress the insert of the next.
          exsit = false;
          selectionArgs = new String[] { record.suid };
          Cursor c = db.query("dn", null, where,
              selectionArgs, null, null, null);
          if (c != null) {
            if (c.getCount() != 0) {
              if (c.getCount() > 1) {
                deleteBySuid(db, record.suid);
              } else if (c.moveToFirst()) {
                db.update("dn",
                    toContentValues(record), where,
                    selectionArgs);
                exsit = true;
              }
            }
            c.close();
            c = null;
          }
          if (!exsit) {
            record.rowId = db.insert("dn", null,
                toContentValues(record));
          }
        }
      }
    }
  }

  /**
   * Like findBySuid, but matched on the tu column. username must be in its stored form, and only
   * the first match is returned.
   */
  public static AccountRecord findByUsername(
      SQLiteDatabase db, String username) {
    if (db == null) {
      return null;
    }
    AccountRecord retV = null;
    String where = "tu=?";
    Cursor c = db.query(
        "dn", null, where, new String[] { username },
        null, null, null);
    if (c != null) {
      if (c.moveToFirst()) {
        retV = fromCursor(c);
      }
      c.close();
      c = null;
    }
    return retV;
  }

  /**
   * Hash of deviceId followed by the device model. A result that is empty or shorter than 3
   * characters becomes three spaces, so the substring arithmetic done on the key always has at
   * least 3 characters.
   */
  public static String getDeviceKey(Context context) {
    if (deviceKey == null) {
      deviceKey = ""
          + CryptoUtil.hash(
              DeviceInfo
                  .getInstance(context).deviceId
                  + Build.MODEL);
      if ((TextUtils.isEmpty(deviceKey))
          || (deviceKey.length() < 3)) {
        deviceKey = "   ";
      }
    }
    return deviceKey;
  }

  /**
   * rowId is bound as text in the where clause, and a row that doesn't exist deletes nothing.
   */
  public static void deleteByRowId(
      SQLiteDatabase db, String rowId) {
    if (db == null) {
      return;
    }
    String where = "rowid=?";
    String[] whereArgs = new String[] { rowId };
    db.delete("dn", where, whereArgs);
  }

  /**
   * Every column is untyped text. IF NOT EXISTS lets this run against an existing file without
   * error. With no declared key, SQLite's implicit rowid is the only row identity.
   */
  private static void createTable(SQLiteDatabase db) {
    StringBuilder sb = new StringBuilder();
    sb.append(
        "CREATE TABLE IF NOT EXISTS ").append("dn");
    sb.append("(").append("tt").append(" text,");
    sb.append("td")
        .append(" text,");
    sb.append("te")
        .append(" text,");
    sb.append("tg")
        .append(" text,");
    sb.append("tm")
        .append(" text,");
    sb.append("ta")
        .append(" text,");
    sb.append("tp")
        .append(" text,");
    sb.append("tu")
        .append(" text").append(")");
    String sql = sb.toString();
    db.execSQL(sql);
  }

  /**
   * Removes every row with this td value, which save relies on to clear duplicates.
   */
  public static void deleteBySuid(SQLiteDatabase db,
      String suid) {
    if (db == null) {
      return;
    }
    String where = "td=?";
    String[] whereArgs = new String[] { suid };
    db.delete(
        "dn", where, whereArgs);
  }

  /**
   * Worked example: a 32-character hash keeps its last 25 characters and gains ".0", giving a
   * 27-character name. A hash of 25 characters or fewer is used whole. The name changes whenever
   * the device key does.
   */
  private static String getDatabaseName(
      Context context) {
    String retV = "";
    retV = "" + CryptoUtil.hash(
        getDeviceKey(context) + "8c");
    if (retV.length() > 25) {
      retV = retV.substring(retV.length() - 25);
    }
    retV = retV + ".0";
    return retV;
  }

  private static void dropTable(SQLiteDatabase db) {
    StringBuilder sb = new StringBuilder();
    sb.append("DROP TABLE IF EXISTS ")
        .append("dn");
    db.execSQL(sb.toString());
  }

  /**
   * Builds filesDir + separator + sdkTag + separator + "file" + separator. Every branch resolves
   * to the same directory, and the final mkdirs creates it if needed before the helper opens a
   * database there.
   */
  private static String getDatabasePath(
      Context context) {
    String retV = "";
    String dir = File.separator
        + SdkConstants.sdkTag + File.separator
        + "file" + File.separator;
    File fd;
    if (DeviceInfo.getStorageState().equals(
        "mounted")) {
      // The accounts stay in the app's own storage, which other apps can't read.
      retV = context
          .getFilesDir()
          .getAbsolutePath()
          + dir;
      fd = new File(retV);
      if (!fd.exists()) {
        fd.mkdirs();
      }
      if (!fd.exists()) {
        retV = context.getFilesDir()
            .getAbsolutePath() + dir;
      }
    } else {
      retV = context.getFilesDir()
          .getAbsolutePath() + dir;
    }
    fd = new File(retV);
    if (!fd.exists()) {
      fd.mkdirs();
    }
    return retV;
  }

  /**
   * Opens schema version 3 at the computed path and name.
   */
  private static class DbHelper extends
      com.rennonix.sdk.database.DatabaseHelper {
    public DbHelper(Context context) {
      super(context, AccountDao
              .getDatabasePath(context),
          AccountDao
              .getDatabaseName(context),
          null, 3);
    }

    @Override
    public void onCreate(
        SQLiteDatabase db) {
      AccountDao.createTable(db);
    }

    /**
     * Any version change drops the table and recreates it empty, so stored accounts don't survive
     * an upgrade.
     */
    @Override
    public void onUpgrade(
        SQLiteDatabase db,
        int oldVersion,
        int newVersion) {
      AccountDao.dropTable(db);
      onCreate(db);
    }
  }
}
