/*
 * Reads and writes daymemo rows through DatabaseOpenHelper, opening and closing the database in
 * each call. setValue maps a DayMemo to ContentValues without _id. save inserts or updates, then
 * reads the row back through list. delete removes a row by rowid, and list turns query results
 * into DayMemo objects with getRecord.
 */
package info.androidx.countcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DayMemoDao {

    private DatabaseOpenHelper helper = null;

    public DayMemoDao(final Context context) {
        super();

        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * _id is left out, so insert lets SQLite assign it and update never changes it.
     */
    public ContentValues setValue(DayMemo dayMemo) {
        ContentValues values = new ContentValues();
        values.put(DayMemo.COLUMN_HIDUKE, dayMemo.getHiduke());
        values.put(DayMemo.COLUMN_MARK, dayMemo.getMark());
        values.put(DayMemo.COLUMN_MARKID, dayMemo.getMarkid());
        values.put(DayMemo.COLUMN_MARK2, dayMemo.getMark2());
        values.put(DayMemo.COLUMN_MARK2ID, dayMemo.getMark2id());
        return values;
    }

    /**
     * Inserts when the rowid is null, else updates; returns the row as the table then holds it.
     */
    public DayMemo save(DayMemo dayMemo) {
        DayMemo result = null;
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            ContentValues values = setValue(dayMemo);
            Long rowid = dayMemo.getRowid();
            if (rowid == null) {
                // insert returns -1 on failure; no row has that _id, so save then returns null.
                rowid = db.insert(DayMemo.TABLE_NAME, null, values);
            } else {
                // Updating a rowid with no row changes nothing, and the read-back below finds
                // nothing, so save returns null.
                db.update(DayMemo.TABLE_NAME, values, DayMemo.COLUMN_ID + "=?",
                        new String[]{String.valueOf(rowid)});
            }
            List<DayMemo> rows = list(DayMemo.COLUMN_ID + "=?", new String[]{String.valueOf(rowid)}, null);
            if (rows.size() > 0) {
                result = rows.get(0);
            }
        } finally {
            db.close();
        }
        return result;
    }

    public void delete(DayMemo dayMemo) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            // A null rowid becomes the string "null", which matches no _id, so an unsaved DayMemo
            // deletes nothing.
            db.delete(DayMemo.TABLE_NAME, DayMemo.COLUMN_ID + "=?",
                    new String[]{String.valueOf(dayMemo.getRowid())});
        } finally {
            db.close();
        }
    }

    public List<DayMemo> list(String where, String[] parms, String order) {
        List<DayMemo> list = new ArrayList<DayMemo>();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            // A null where returns every row, and a null order leaves the order to SQLite.
            final Cursor cursor = db.query(DayMemo.TABLE_NAME, null, where, parms, null, null, order);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure is logged and the rows read so far are returned, possibly none.
            Log.e("error -- ", e.toString(), e);
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Positional read: _id, hiduke, mark, markid, mark2, mark2id.
     */
    private DayMemo getRecord(Cursor cursor) {
        // The positions rely on the null projection in list returning columns in
        // DatabaseOpenHelper's create order.
        DayMemo dayMemo = new DayMemo();
        int column = 0;
        dayMemo.setRowid(cursor.getLong(column++));
        dayMemo.setHiduke(cursor.getString(column++));
        dayMemo.setMark(cursor.getString(column++));
        dayMemo.setMarkid(cursor.getString(column++));
        dayMemo.setMark2(cursor.getString(column++));
        dayMemo.setMark2id(cursor.getString(column++));
        return dayMemo;
    }
}
