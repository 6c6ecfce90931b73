/*
 * Reads and writes Memo objects in the "count" table through a DatabaseOpenHelper created for each
 * DAO instance. Each method that touches the database opens it from the helper and closes it in a
 * finally block, so callers pass in and get back plain Memo objects or lists and never hold a
 * connection. Writes go through setValue, which maps Memo getters to column names. Reads map each
 * cursor row back with getRecord, which depends on the table's column order. save calls load so
 * the caller gets the row as stored, and the two group listings return partial Memos holding only
 * the grouped column.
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

public class MemoDao {

    private DatabaseOpenHelper helper = null;

    public MemoDao(final Context context) {
        super();

        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * Maps every stored Memo field except rowid; leaving out _id lets insert assign a new id and
     * keeps update from changing it. The parsed date parts and extetion are not written.
     */
    public ContentValues setValue(Memo memo) {
        ContentValues values = new ContentValues();
        values.put(Memo.COLUMN_TITLE, memo.getTitle());
        values.put(Memo.COLUMN_CONTENT, memo.getContent());
        values.put(Memo.COLUMN_HIDUKE, memo.getHiduke());
        values.put(Memo.COLUMN_CHECK, memo.getChecka());
        values.put(Memo.COLUMN_RHIDUKE, memo.getRhiduke());
        values.put(Memo.COLUMN_RJIKAN, memo.getRjikan());
        values.put(Memo.COLUMN_HUSEN1, memo.getHusen1());
        values.put(Memo.COLUMN_HUSEN2, memo.getHusen2());
        values.put(Memo.COLUMN_HUSEN3, memo.getHusen3());
        values.put(Memo.COLUMN_HUSEN4, memo.getHusen4());
        values.put(Memo.COLUMN_HUSEN5, memo.getHusen5());
        return values;
    }

    /**
     * Builds but does not run an insert for _id and the six text columns from title to rjikan; the
     * husen columns are left out. Text values are put between single quotes exactly as held, and a
     * null rowid appears as the word null.
     */
    public String getDirectInsert(Memo memo) {

        final StringBuilder sql = new StringBuilder();
        sql.append("insert into count(");
        sql.append(Memo.COLUMN_ID+",");
        sql.append(Memo.COLUMN_TITLE+",");
        sql.append(Memo.COLUMN_CONTENT+",");
        sql.append(Memo.COLUMN_HIDUKE+",");
        sql.append(Memo.COLUMN_CHECK+",");
        sql.append(Memo.COLUMN_RHIDUKE+",");
        sql.append(Memo.COLUMN_RJIKAN);
        sql.append(") VALUES (");
        sql.append(memo.getRowid()+",");
        sql.append("'"+memo.getTitle()+"',");
        sql.append("'"+memo.getContent()+"',");
        sql.append("'"+memo.getHiduke()+"',");
        sql.append("'"+memo.getChecka()+"',");
        sql.append("'"+memo.getRhiduke()+"',");
        sql.append("'"+memo.getRjikan()+"'");
        sql.append(")");

        return sql.toString();
    }

    public Memo save(Memo memo) {
        Memo result = null;
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            ContentValues values = setValue(memo);
            Long rowid = memo.getRowid();
            // A null rowid means an unsaved memo: insert returns the new row id, or -1 if it
            // fails, in which case the reload below finds nothing and save returns null.
            if (rowid == null) {
                rowid = db.insert(Memo.TABLE_NAME, null, values);
            } else {
                db.update(Memo.TABLE_NAME, values, Memo.COLUMN_ID + "=?",
                        new String[]{String.valueOf(rowid)});
            }
            // Reloads the stored row so the result carries the id and column values as saved; the
            // argument object is not given the new id.
            result = load(rowid);
        } finally {
            db.close();
        }
        return result;
    }

    public void delete(Memo memo) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            // Deletes by _id only; detail rows whose shopid holds this memo's id are removed
            // separately by MemoDetailDao.delete(Memo).
            db.delete(Memo.TABLE_NAME, Memo.COLUMN_ID + "=?",
                    new String[]{String.valueOf(memo.getRowid())});
        } finally {
            db.close();
        }
    }

    public Memo load(Long rowid) {
        Memo memo = null;
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            final Cursor cursor = db.query(Memo.TABLE_NAME, null, Memo.COLUMN_ID + "=?",
                    new String[]{String.valueOf(rowid)}, null, null, null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the
            // isAfterLast test is the no-match check and the method returns null.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                memo = getRecord(cursor);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return memo;
    }

    public Memo load(String where, String[] parms) {
        Memo memo = null;
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            // Starts from a fresh Memo, so no match, or an exception that is caught and logged,
            // returns an empty Memo with null rowid instead of the null that load(Long) gives.
            memo = new Memo();
            Cursor cursor = db.query(Memo.TABLE_NAME, null, where, parms, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                memo = getRecord(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        } finally {
            db.close();
        }
        return memo;
    }

    public List<Memo> list() {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        List<Memo> memoList = new ArrayList<Memo>();
        try {
            // Every row, ordered by _id; exceptions propagate here, whereas the filtered list
            // overloads log them and return the rows collected before the failure.
            final Cursor cursor = db.query(Memo.TABLE_NAME, null, null, null, null, null,
                    BaseColumns._ID);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Memo memo = getRecord(cursor);
                memoList.add(memo);
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            db.close();
        }
        return memoList;
    }

    public List<Memo> list(String where, String[] parms) {
        List<Memo> list = new ArrayList<Memo>();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            // where uses ? placeholders filled from parms in order; rows sort by the hiduke text,
            // which is chronological only when every value uses the same fixed-width format.
            final Cursor cursor = db.query(Memo.TABLE_NAME, null, where, parms, null, null,
                    Memo.COLUMN_HIDUKE);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Memo memo = getRecord(cursor);
                list.add(memo);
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

    public List<Memo> list(String where, String[] parms, String order) {
        List<Memo> list = new ArrayList<Memo>();
        SQLiteDatabase db = this.helper.getReadableDatabase();

        // Null falls back to hiduke; any other value is handed to the query unchanged as the ORDER
        // BY clause.
        if (order == null) order = Memo.COLUMN_HIDUKE;

        try {
            final Cursor cursor = db.query(Memo.TABLE_NAME, null, where, parms, null, null, order);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Memo memo = getRecord(cursor);
                list.add(memo);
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

    public List<Memo> listTitleGroup(String where) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            String col = Memo.COLUMN_TITLE;
            String scol = "count(*)";
            String[] columns = {col, scol};
            String selection = where;
            String[] args = null;
            // Selects title and count(*), grouped and sorted by title, giving one partial Memo per
            // distinct title. where is passed with no argument array, so any values must be
            // written into it literally.
            Cursor cursor = db.query(Memo.TABLE_NAME, columns, selection, args, col, null, col);
            List<Memo> list = new ArrayList<Memo>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getRecTitle(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            // The return inside try still runs the finally block, so the database is closed after
            // the list is built.
            return list;
        } finally {
            db.close();
        }
    }

    public List<Memo> listHidukeGroup(String where) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            String col = Memo.COLUMN_HIDUKE;
            String scol = "count(*)";
            String[] columns = {col, scol};
            String selection = where;
            String[] args = null;
            Cursor cursor = db.query(Memo.TABLE_NAME, columns, selection, args, col, null, col);
            List<Memo> list = new ArrayList<Memo>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // setHiduke also fills fromy, fromm and fromd, so each grouped Memo exposes its
                // date parts as integers.
                list.add(getRecHiduke(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        } finally {
            db.close();
        }
    }

    private Memo getRecTitle(Cursor cursor) {
        Memo memo = new Memo();
        int column = 0;
        memo.setTitle(cursor.getString(column++));
        return memo;
    }

    private Memo getRecHiduke(Cursor cursor) {
        Memo memo = new Memo();
        int column = 0;
        memo.setHiduke(cursor.getString(column++));
        return memo;
    }

    /**
     * Reads columns by position, so the table must hold them in the order _id, title, content,
     * hiduke, checka, rhiduke, rjikan, husen1 to husen5; the callers query with a null column
     * list, which returns all columns in table order.
     */
    private Memo getRecord(Cursor cursor) {
        Memo memo = new Memo();
        int column = 0;
        memo.setRowid(cursor.getLong(column++));
        memo.setTitle(cursor.getString(column++));
        memo.setContent(cursor.getString(column++));
        memo.setHiduke(cursor.getString(column++));
        memo.setChecka(cursor.getString(column++));
        memo.setRhiduke(cursor.getString(column++));
        memo.setRjikan(cursor.getString(column++));
        memo.setHusen1(cursor.getString(column++));
        memo.setHusen2(cursor.getString(column++));
        memo.setHusen3(cursor.getString(column++));
        memo.setHusen4(cursor.getString(column++));
        memo.setHusen5(cursor.getString(column++));

        return memo;
    }
}
