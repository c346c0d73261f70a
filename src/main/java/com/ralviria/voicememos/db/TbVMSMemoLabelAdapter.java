/*
 * Keeps the link between a memo's file path (root) and a label number in vms_memo_label. Each call
 * makes a new helper, opens the database, runs one statement and closes it in finally, printing
 * and swallowing exceptions. setLabel combines deleteRoot and add into an upsert, since the path
 * is the primary key and a second insert for it would fail. getLabelNo falls back to label 1 when
 * a path has no row. Only renameRoot reports failure, by returning false.
 */
package com.ralviria.voicememos.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralviria.voicememos.bean.RecordFileBean;

import java.util.ArrayList;

/**
 * <pre>
 * データベースTable vms_memo_label レコード控制を制作する
 * 
 * </pre>
 */
public class TbVMSMemoLabelAdapter  {

    private Context context;

    private MySQLiteOpenHelper dbHelper;

    private SQLiteDatabase db;

    /**
     * Both column names must match the vms_memo_label schema.
     */
    public final String KEY_memo_path = "memo_path";

    public final String KEY_label_no = "label_no";

    public String TABLE_NAME = "vms_memo_label";

    public TbVMSMemoLabelAdapter(Context context) {
        this.context = context;

    }

    public TbVMSMemoLabelAdapter open() throws SQLException {
        dbHelper = new MySQLiteOpenHelper(context);
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * <pre>
     * 新しいノート付きのデータベースに
     * @return 新しいレコードの rowID、挿入失敗時は -1、例外時は 0
     * </pre>
     */
    public long add(String root, int label_no) {

        try {
            dbHelper = new MySQLiteOpenHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues initialValues = createContentValues(root, label_no);
            // If the path already has a row, the primary key rejects the insert and the result is
            // -1 rather than a replaced row.
            return db.insert(TABLE_NAME, null, initialValues);
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        finally {
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * <pre>
     * create values for insert
     * </pre>
     */
    private ContentValues createContentValues(String root, int label_no) {
        ContentValues values = new ContentValues();
        values.put(KEY_memo_path, root);
        values.put(KEY_label_no, label_no);

        return values;
    }

    /* ----get---- */

    /**
     * <pre>
     * 
     * すべてのデータを取得します
     * </pre>
     */
    public ArrayList<RecordFileBean> getALL() {
        // Only root and label_no are filled; every other RecordFileBean field keeps its default.
        ArrayList<RecordFileBean> retList = new ArrayList<RecordFileBean>();
        RecordFileBean recordFileBean;

        try {
            dbHelper = new MySQLiteOpenHelper(context);

            StringBuilder sql = new StringBuilder();
            sql.append(" SELECT");
            sql.append(" ").append(KEY_memo_path).append("");
            sql.append(" ,").append(KEY_label_no).append("");
            sql.append(" FROM ").append(TABLE_NAME);

            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()) {
                recordFileBean = new RecordFileBean();
                recordFileBean.root = cursor.getString(0);
                recordFileBean.label_no = cursor.getInt(1);
                retList.add(recordFileBean);
            }

            cursor.close();

        }
        catch (Exception e) {

            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return retList;
    }

    /* ----update----- */

    /**
     * <pre>
     * 
     * ノート付き更新データベース
     * </pre>
     */
    public int updateLabelNo(RecordFileBean recordFileBean) {

        try {
            dbHelper = new MySQLiteOpenHelper(context);
            
            StringBuilder sql = new StringBuilder();
            sql.append(" update ").append(TABLE_NAME);
            sql.append(" set ").append(KEY_label_no);
            // Changes only an existing row; a path with no row is left unlabelled and nothing is
            // inserted.
            sql.append(" = ").append(recordFileBean.label_no);
            sql.append(" Where ").append(KEY_memo_path);
            sql.append(" = ?;");
            
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql.toString(), new Object[]{String.valueOf(recordFileBean.root)});
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return 0;
    }
    
    /* ----search----- */

    /**
     * <pre>
     * select label_no (1 if not found)
     * </pre>
     */
    public int getLabelNo(String root){
        // Stays 1 when no row matches or the query throws, so unlabelled memos read as label 1.
        int label_no = 1;
        try {
            dbHelper = new MySQLiteOpenHelper(context);

            StringBuilder sql = new StringBuilder();
            sql.append(" SELECT");
            sql.append(" ").append(KEY_label_no).append("");
            sql.append(" FROM ").append(TABLE_NAME);
            sql.append(" Where ").append(KEY_memo_path);
            sql.append(" = ?;");

            db = dbHelper.getReadableDatabase();
            
            Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(root)});
            
            // memo_path is unique, so this loop runs at most once; the last value read wins.
            while (cursor.moveToNext()) {
                label_no = cursor.getInt(0);
            }

            cursor.close();
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        finally {
            db.close();
        }
        
        return label_no;
    }
    
    /**
     * <pre>
     * 
     * 既存のレコードを削除してから新しいラベルを登録する
     * </pre>
     */
    public boolean setLabel(String  root ,int no){
        // The delete must come first because add cannot overwrite an existing path; if add then
        // fails, the old label is already gone.
        deleteRoot(root);
        add(root, no);
        // Returns true even if the insert failed, because add reports failure only through its
        // ignored return value.
        return true;
    }
    
    /* ----update----- */

    /**
     * <pre>
     * 
     * memo_path を新しいパスに更新する
     * </pre>
     */
    public boolean renameRoot(String old_root, String new_root){
        try {
            dbHelper = new MySQLiteOpenHelper(context);
            
            StringBuilder sql = new StringBuilder();
            sql.append(" update ").append(TABLE_NAME);
            sql.append(" set ").append(KEY_memo_path);
            sql.append(" = ?");
            sql.append(" Where ").append(KEY_memo_path);
            sql.append(" = ?;");
            
            db = dbHelper.getWritableDatabase();
            // Bind order matches the placeholders: the new path fills the set clause and the old
            // path the where clause. If new_root already has a row, the primary key rejects the
            // update and the catch returns false.
            db.execSQL(sql.toString(), new Object[]{String.valueOf(new_root), String.valueOf(old_root)});
        }
        catch (Exception e) {

            e.printStackTrace();
            // The finally block still closes the database before this false reaches the caller.
            return false;
        }
        finally {
            db.close();
        }
        return true;
    }

    /* ----delete----- */

    /**
     * <pre>
     * lite table内の単一のレコードを memo_path で削除する
     * </pre>
     */
    public int  deleteRoot(String root){
        try {
            dbHelper = new MySQLiteOpenHelper(context);

            StringBuilder sql = new StringBuilder();
            sql.append(" delete from ").append(TABLE_NAME);
            sql.append(" Where ").append(KEY_memo_path);
            sql.append(" = ?;");

            db = dbHelper.getWritableDatabase();
            // A null root is bound as the text "null", so it deletes only a row stored under that
            // exact text.
            db.execSQL(sql.toString(), new Object[]{String.valueOf(root)});
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return 0;
    }
}
