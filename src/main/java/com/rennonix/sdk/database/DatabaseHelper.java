/*
 * Opens one SQLite database lazily, either as a file in a given directory or in memory when no
 * name is given, and caches the handle for later calls. Each time a new handle is opened, its
 * stored schema version is compared with the configured one. A single transaction then runs
 * onCreate, onUpgrade or onDowngrade and records the new version. Subclasses supply onCreate and
 * onUpgrade, and may override onOpen and onDowngrade. getWritableDatabase is synchronized, and the
 * initializing flag rejects re-entry from those hooks.
 */
package com.rennonix.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

public abstract class DatabaseHelper {
    private static final String TAG = "a";
    private final Context context;
    private final SQLiteDatabase.CursorFactory cursorFactory;
    private final String directoryPath;
    private SQLiteDatabase database = null;
    /**
     * True only while getWritableDatabase is inside its open-and-migrate block, so a hook that
     * calls getWritableDatabase again gets an IllegalStateException.
     */
    private boolean initializing = false;
    private final String name;
    private final int version;

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Version must be at least 1 because a stored version of 0 means a new database and triggers
     * onCreate. dirPath must be non-empty, since charAt(length - 1) is read. For example,
     * "/data/x" becomes "/data/x/".
     */
    public DatabaseHelper(Context context, String dirPath, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        if (dirPath.charAt(dirPath.length() - 1) != '/') {
            dirPath = dirPath + "/";
        }
        this.directoryPath = dirPath;
        this.name = name;
        this.cursorFactory = factory;
        this.version = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // A cached handle that has been closed elsewhere is dropped, so a fresh one is opened
        // below.
        if (!(this.database == null || this.database.isOpen())) {
            this.database = null;
        }
        // A read-only cached handle is also replaced; an open, writable one is returned unchanged
        // at the end.
        if (this.database == null || this.database.isReadOnly()) {
            if (this.initializing) {
                throw new IllegalStateException("getWritableDatabase called recursively");
            }
            SQLiteDatabase db = null;
            try {
                this.initializing = true;
                if (this.name == null) {
                    db = SQLiteDatabase.create(null);
                } else {
                    db = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(this.name).getPath(), this.cursorFactory);
                }
                int version = db.getVersion();
                // Example: stored 2 with configured 3 calls onUpgrade(db, 2, 3); stored 4 calls
                // onDowngrade, which throws by default.
                if (version != this.version) {
                    db.beginTransaction();
                    try {
                        if (version == 0) {
                            onCreate(db);
                        } else if (version > this.version) {
                            onDowngrade(db, version, this.version);
                        } else {
                            onUpgrade(db, version, this.version);
                        }
                        // The version is set inside the transaction, so a hook that throws rolls
                        // it back together with its own changes.
                        db.setVersion(this.version);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                onOpen(db);
            } catch (Throwable th) {
                // On failure the new handle is closed and the flag is cleared. Any previously
                // cached handle stays in place.
                this.initializing = false;
                if (db != null) {
                    db.close();
                }
                throw th;
            }
            this.initializing = false;
            // The old handle, such as a read-only one, is closed only after the new one has fully
            // migrated.
            if (this.database != null) {
                try {
                    this.database.close();
                } catch (Exception e) {
                }
            }
            this.database = db;
            return db;
        }
        return this.database;
    }

    /**
     * Plain concatenation works because the constructor guaranteed a trailing slash.
     */
    public File getDatabaseFile(String dbFileName) {
        return new File(this.directoryPath + dbFileName);
    }

    public void onOpen(SQLiteDatabase db) {
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }
}
