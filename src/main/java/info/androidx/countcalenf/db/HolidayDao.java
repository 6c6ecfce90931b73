/*
 * Reads and writes holiday rows through a DatabaseOpenHelper built from the context. save() turns
 * a Holiday into content values with setValue() and then inserts or updates by rowid. list()
 * queries with an optional where clause and arguments, sorted by date, and maps each cursor row
 * back to a Holiday. Both save() and list() get their own database from the helper and close it in
 * finally.
 */
package info.androidx.countcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HolidayDao {

    private DatabaseOpenHelper helper = null;

    public HolidayDao(final Context context) {
        super();

        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * The id is never put into the values. An insert leaves it to the database, and an update
     * matches it in the where clause instead.
     */
    public ContentValues setValue(Holiday holiday) {
        ContentValues values = new ContentValues();
        values.put(Holiday.COLUMN_HIDUKE, holiday.getHiduke());
        values.put(Holiday.COLUMN_NAME, holiday.getName());
        return values;
    }

    /**
     * Inserts when the rowid is null, else updates.
     */
    public void save(Holiday holiday) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            ContentValues values = setValue(holiday);
            if (holiday.getRowid() == null) {
                db.insert(Holiday.TABLE_NAME, null, values);
            } else {
                // The rowid is passed as the bound argument of the "_id=?" clause, so only that
                // row changes.
                db.update(Holiday.TABLE_NAME, values, Holiday.COLUMN_ID + "=?",
                        new String[]{String.valueOf(holiday.getRowid())});
            }
        } finally {
            db.close();
        }
    }

    /**
     * Ordered by hiduke. On an error, the rows read so far are returned after logging.
     */
    public List<Holiday> list(String where, String[] parms) {
        List<Holiday> list = new ArrayList<Holiday>();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            // Null columns select every column, so the reads below depend on the table's column
            // order being id, date, name. Null where and parms list every row.
            final Cursor cursor = db.query(Holiday.TABLE_NAME, null, where, parms, null, null,
                    Holiday.COLUMN_HIDUKE);
            // On an empty result isAfterLast is already true, so the loop is skipped and an empty
            // list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Holiday holiday = new Holiday();
                holiday.setRowid(cursor.getLong(0));
                holiday.setHiduke(cursor.getString(1));
                holiday.setName(cursor.getString(2));
                list.add(holiday);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        } finally {
            db.close();
        }
        return list;
    }
}
