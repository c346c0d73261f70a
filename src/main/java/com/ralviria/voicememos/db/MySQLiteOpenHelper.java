/*
 * Opens the VMS_DB SQLite database at version 1 and creates two tables. vms_label holds labels
 * with an autoincrement number, and vms_memo_label maps a memo's path to a label number. Both
 * upgrade and onDeleteAll drop the two tables and rebuild them through onCreate, so all labels and
 * assignments are lost.
 */
package com.ralviria.voicememos.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Database name:VMS_DB<br />
     * ---TABLE:vms_label<br />
     * ---TABLE:vms_memo_label<br />
     */
    private static final String DATABASE_NAME = "VMS_DB";

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE_LABEL = "create table vms_label("
            + "no integer primary key autoincrement, "
            + "color integer not null, "
            + "title text not null);"
            + "INSERT INTO vms_label(no,color,title) VALUES(1,-38476,'Default1');";

    /**
     * memo_path is the primary key, so each memo path can hold at most one label, and a second
     * insert for the same path fails.
     */
    private static final String DATABASE_CREATE_MEMO_LABEL = "create table vms_memo_label("
            + "memo_path text primary key, "
            + "label_no integer not null);";

    public MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_LABEL);
        db.execSQL(DATABASE_CREATE_MEMO_LABEL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion, int newVersion) {
        // Runs only when the version grows; the tables are dropped first so that onCreate's create
        // statements do not hit existing tables.
        if (newVersion > oldVersion) {
            Log.w(MySQLiteOpenHelper.class.getName(),
                    "upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
         // drop table
            db.execSQL("DROP TABLE IF EXISTS vms_label;");
            db.execSQL("DROP TABLE IF EXISTS vms_memo_label;");
            // onCreate(db) again
            onCreate(db);
        }
    }

    /**
     * <pre>
     * this is for deleting all tables
     * </pre>
     * @param db
     */
    public void onDeleteAll(SQLiteDatabase db) {

        // drop table
        db.execSQL("DROP TABLE IF EXISTS vms_label;");
        // Drops and recreates the tables no matter which version is stored; the caller must pass a
        // writable database.
        db.execSQL("DROP TABLE IF EXISTS vms_memo_label;");

        // onCreate(db) again
        onCreate(db);
    }
}
