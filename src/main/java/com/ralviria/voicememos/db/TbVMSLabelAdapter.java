/*
 * Reads and writes vms_label rows as LabelBean objects: insert, list all, update by number and
 * delete by number. Each operation makes a new helper, opens the database, runs one statement and
 * closes the database in a finally block. Exceptions are printed and swallowed, so callers see a
 * default result rather than an error. open and close only create or close the helper kept in the
 * field.
 */
package com.ralviria.voicememos.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralviria.voicememos.bean.LabelBean;

import java.util.ArrayList;

/**
 * <pre>
 * データベースTable vms_label レコード控制を制作する
 * 
 * </pre>
 */
public class TbVMSLabelAdapter  {

    private Context context;

    /**
     * Replaced by every operation, so close closes whichever helper was made last; calling close
     * before open or any operation leaves this null.
     */
    private MySQLiteOpenHelper dbHelper;

    /**
     * Shared by all methods and closed at the end of each one; it holds the last database opened.
     */
    private SQLiteDatabase db;

    public final String KEY_no = "no";

    public final String KEY_color = "color";

    public final String KEY_title = "title";

    public String TABLE_NAME = "vms_label";

    public TbVMSLabelAdapter(Context context) {
        this.context = context;

    }

    public TbVMSLabelAdapter open() throws SQLException {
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
    public long add(LabelBean labelBean) {

        try {
            dbHelper = new MySQLiteOpenHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues initialValues = createContentValues(labelBean);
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
    private ContentValues createContentValues(LabelBean labelBean) {
        // The number is left out so SQLite's autoincrement assigns it, and the checked flag is
        // never stored.
        ContentValues values = new ContentValues();
        values.put(KEY_color, labelBean.color);
        values.put(KEY_title, labelBean.title);

        return values;
    }

    /* ----get---- */

    /**
     * <pre>
     * 
     * すべてのデータを取得します
     * </pre>
     */
    public ArrayList<LabelBean> getALL() {
        ArrayList<LabelBean> retList = new ArrayList<LabelBean>();
        LabelBean labelBean;

        try {
            dbHelper = new MySQLiteOpenHelper(context);

            // The selected column order (color, title, no) must match the cursor indexes 0, 1 and
            // 2 read below; reorder both together.
            StringBuilder sql = new StringBuilder();
            sql.append(" SELECT");
            sql.append(" ").append(KEY_color).append("");
            sql.append(" ,").append(KEY_title).append("");
            sql.append(" ,").append(KEY_no).append("");
            sql.append(" FROM ").append(TABLE_NAME);

            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql.toString(), null);
            // An empty table gives an empty list; if reading fails partway, the rows already read
            // are still returned.
            while (cursor.moveToNext()) {
                labelBean = new LabelBean();
                labelBean.color = cursor.getInt(0);
                labelBean.title = cursor.getString(1);
                labelBean.no = cursor.getInt(2);
                retList.add(labelBean);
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
     * ノート付き更新データベース
     * </pre>
     */
    public int update(LabelBean labelbean) {

        try {
            dbHelper = new MySQLiteOpenHelper(context);

            StringBuilder sql = new StringBuilder();
            sql.append(" update ").append(TABLE_NAME);
            sql.append(" set ").append(KEY_color);
            // Color and number are ints and are appended as literals, while the title is bound
            // through the placeholder so that quotes in a title cannot break the statement.
            sql.append(" =").append(labelbean.color).append("");
            sql.append(" ,").append(KEY_title);
            sql.append(" = ? ");
            sql.append(" Where ").append(KEY_no);
            sql.append(" = ").append(String.valueOf(labelbean.no)).append(";");

            db = dbHelper.getWritableDatabase();
            // String.valueOf turns a null title into the text "null", so the not-null column still
            // accepts it.
            db.execSQL(sql.toString(), new Object[]{String.valueOf(labelbean.title)});
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        finally {
            db.close();
        }
        // Returns 0 whatever happens, so callers can't tell how many rows changed.
        return 0;
    }

    /* ----delete----- */

    /**
     * <pre>
     * lite table内の単一のレコードを label の no で削除する
     * </pre>
     */
    public int delete(LabelBean labelbean) {
        try {
            dbHelper = new MySQLiteOpenHelper(context);

            StringBuilder sql = new StringBuilder();
            sql.append(" delete from ").append(TABLE_NAME);
            sql.append(" Where ").append(KEY_no);
            // A number that matches no row deletes nothing, and rows in vms_memo_label that point
            // at this number keep it.
            sql.append(" = ").append(String.valueOf(labelbean.no)).append(";");

            db = dbHelper.getWritableDatabase();
            db.execSQL(sql.toString());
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
