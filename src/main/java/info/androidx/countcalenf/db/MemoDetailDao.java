/*
 * Reads and writes MemoDetail rows in the "countdetail" table the same way MemoDao handles memos:
 * each database call opens a database from this DAO's own DatabaseOpenHelper and closes it in
 * finally. setValue and getRecord translate between MemoDetail fields and columns. save inserts or
 * updates and then reloads, and the list methods run a query and map each row. delete(Memo)
 * removes every detail whose shopid equals the given memo's row id.
 */
package info.androidx.countcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MemoDetailDao {

    private DatabaseOpenHelper helper = null;

    public MemoDetailDao(final Context context) {
        super();

        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * Writes every field except rowid and hiduke, so insert assigns _id and update never changes
     * it.
     */
    public ContentValues setValue(MemoDetail detail) {
        final ContentValues values = new ContentValues();
        values.put(MemoDetail.COLUMN_SHOPID, detail.getShopid());
        values.put(MemoDetail.COLUMN_NAME, detail.getName());
        values.put(MemoDetail.COLUMN_ITEMID, detail.getItemid());
        values.put(MemoDetail.COLUMN_NUMBER, detail.getNumber());
        values.put(MemoDetail.COLUMN_AMOUNT, detail.getAmount());
        values.put(MemoDetail.COLUMN_CHECK, detail.getChecka());
        values.put(MemoDetail.COLUMN_WEIGHT, detail.getWeight());

        return values;
    }

    public MemoDetail save(MemoDetail detail) {
        MemoDetail result = null;
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            ContentValues values = setValue(detail);
            Long rowid = detail.getRowid();
            // Same rule as MemoDao.save: a null rowid inserts and takes the id that insert
            // returns, which is -1 on failure, so the reload gives null; otherwise the row with
            // that _id is overwritten.
            if (rowid == null) {
                rowid = db.insert(MemoDetail.TABLE_NAME, null, values);
            } else {
                db.update(MemoDetail.TABLE_NAME, values, MemoDetail.COLUMN_ID + "=?", new String[]{String.valueOf(rowid)});
            }
            // The argument keeps its null rowid after an insert; the new id is only on the
            // returned object.
            result = load(rowid);

        } finally {
            db.close();
        }
        return result;
    }

    public void delete(MemoDetail detail) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            db.delete(MemoDetail.TABLE_NAME, MemoDetail.COLUMN_ID + "=?",
                    new String[]{String.valueOf(detail.getRowid())});
        } finally {
            db.close();
        }
    }

    public void delete(Memo memo) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            // Matches shopid, not _id: a memo with rowid 5 removes every detail saved with shopid
            // 5 and leaves the details of other memos.
            db.delete(MemoDetail.TABLE_NAME, MemoDetail.COLUMN_SHOPID + "=?",
                    new String[]{String.valueOf(memo.getRowid())});
        } finally {
            db.close();
        }
    }

    public MemoDetail load(final Long rowid) {
        MemoDetail detail = null;
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            final Cursor cursor = db.query(MemoDetail.TABLE_NAME, null, MemoDetail.COLUMN_ID + "=?",
                    new String[]{String.valueOf(rowid)}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                detail = getRecord(cursor);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return detail;
    }

    public MemoDetail load(String where, String[] parms) {
        MemoDetail detail = null;
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            // No match, or an exception that is logged, returns this default MemoDetail with null
            // rowid instead of null.
            detail = new MemoDetail();
            Cursor cursor = db.query(MemoDetail.TABLE_NAME, null, where, parms, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                detail = getRecord(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        } finally {
            db.close();
        }
        return detail;
    }

    public List<MemoDetail> list() {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        List<MemoDetail> detailList = new ArrayList<MemoDetail>();
        try {
            // Sorted by number, with ascending _id breaking ties between equal numbers; exceptions
            // propagate, unlike in the filtered overloads.
            final Cursor cursor = db.query(MemoDetail.TABLE_NAME, null, null, null, null, null, MemoDetail.COLUMN_NUMBER_NAME + "," + BaseColumns._ID);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MemoDetail detail = getRecord(cursor);
                detailList.add(detail);
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            db.close();
        }
        return detailList;
    }

    public List<MemoDetail> list(String select, String[] parms) {

        List<MemoDetail> list = new ArrayList<MemoDetail>();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            // Same number-then-_id order as list(); select uses ? placeholders filled from parms,
            // and a logged exception returns the rows gathered so far.
            String orda = MemoDetail.COLUMN_NUMBER_NAME + "," + BaseColumns._ID;
            final Cursor cursor = db.query(MemoDetail.TABLE_NAME, null, select, parms, null, null, orda);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MemoDetail detail = getRecord(cursor);
                list.add(detail);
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

    public List<MemoDetail> list(String select, String[] parms, String order) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        // A null order sorts by name here, not by number as in the two-argument overload.
        if (order == null) order =  MemoDetail.COLUMN_NAME ;


        List<MemoDetail> list = new ArrayList<MemoDetail>();
        try {
            final Cursor cursor = db.query(MemoDetail.TABLE_NAME, null, select, parms, null, null, order);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MemoDetail detail = getRecord(cursor);
                list.add(detail);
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

    /**
     * Reads by position, so countdetail's columns must be in the order _id, shopid, name, itemid,
     * number, amount, checka, weight; hiduke is not read and keeps its empty default.
     */
    private MemoDetail getRecord(Cursor cursor) {
        MemoDetail detail = new MemoDetail();
        int column = 0;
        detail.setRowid(cursor.getLong(column++));
        detail.setShopid(cursor.getLong(column++));
        detail.setName(cursor.getString(column++));
        detail.setItemid(cursor.getLong(column++));
        detail.setNumber(cursor.getInt(column++));
        detail.setAmount(cursor.getFloat(column++));
        detail.setChecka(cursor.getString(column++));
        detail.setWeight(cursor.getFloat(column++));
        return detail;
    }
}
