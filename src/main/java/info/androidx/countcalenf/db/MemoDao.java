package info.androidx.countcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method opens a database from the helper and closes it in finally, so no connection is held
 * between calls.
 */
public class MemoDao {

    private DatabaseOpenHelper helper = null;

    public MemoDao(final Context context) {
        super();

        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * rowid is left out, so insert lets SQLite assign the id and update keeps the existing one.
     * extetion and the int date parts are never stored.
     */
    public ContentValues setValue(Memo hand) {
        ContentValues values = new ContentValues();
        values.put(Memo.COLUMN_TITLE, hand.getTitle());
        values.put(Memo.COLUMN_CONTENT, hand.getContent());
        values.put(Memo.COLUMN_HIDUKE, hand.getHiduke());
        values.put(Memo.COLUMN_CHECK, hand.getChecka());
        values.put(Memo.COLUMN_RHIDUKE, hand.getRhiduke());
        values.put(Memo.COLUMN_RJIKAN, hand.getRjikan());
        values.put(Memo.COLUMN_HUSEN1, hand.getHusen1());
        values.put(Memo.COLUMN_HUSEN2, hand.getHusen2());
        values.put(Memo.COLUMN_HUSEN3, hand.getHusen3());
        values.put(Memo.COLUMN_HUSEN4, hand.getHusen4());
        values.put(Memo.COLUMN_HUSEN5, hand.getHusen5());
        return values;
    }

    public String getDirectInsert(Memo hand) {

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
        sql.append(hand.getRowid()+",");
        sql.append("'"+hand.getTitle()+"',");
        sql.append("'"+hand.getContent()+"',");
        sql.append("'"+hand.getHiduke()+"',");
        sql.append("'"+hand.getChecka()+"',");
        sql.append("'"+hand.getRhiduke()+"',");
        sql.append("'"+hand.getRjikan()+"'");
        sql.append(")");

        return sql.toString();
    }

    /**
     * A null rowid inserts a new row; otherwise the row with that id is updated. The result is
     * always re-read from the table. insert returns -1 on failure, and load(-1) then yields null.
     * Updating an id that no longer exists also yields null.
     */
    public Memo save(Memo hand) {
        Memo result = null;
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            ContentValues values = setValue(hand);
            Long rowid = hand.getRowid();
            if (rowid == null) {
                rowid = db.insert(Memo.TABLE_NAME, null, values);
            } else {
                db.update(Memo.TABLE_NAME, values, Memo.COLUMN_ID + "=?",
                        new String[]{String.valueOf(rowid)});
            }
            // The returned Memo reflects what the table holds. The caller's object is not updated,
            // including its rowid after an insert.
            result = load(rowid);
        } finally {
            db.close();
        }
        return result;
    }

    public void delete(Memo hand) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            db.delete(Memo.TABLE_NAME, Memo.COLUMN_ID + "=?",
                    new String[]{String.valueOf(hand.getRowid())});
        } finally {
            db.close();
        }
    }

    /**
     * Returns null when no row matches.
     */
    public Memo load(Long rowid) {
        Memo buyder = null;
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            final Cursor cursor = db.query(Memo.TABLE_NAME, null, Memo.COLUMN_ID + "=?",
                    new String[]{String.valueOf(rowid)}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                buyder = getRecord(cursor);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return buyder;
    }

    /**
     * Unlike load(Long), this returns a blank new Memo rather than null when nothing matches or
     * the query throws. Exceptions are logged, not rethrown.
     */
    public Memo load(String where, String[] parms) {
        Memo hand = null;
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            hand = new Memo();
            Cursor cursor = db.query(Memo.TABLE_NAME, null, where, parms, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                hand = getRecord(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        } finally {
            db.close();
        }
        return hand;
    }

    /**
     * All rows, ordered by _id. Exceptions propagate here, unlike the filtered variants.
     */
    public List<Memo> list() {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        List<Memo> buyderList = new ArrayList<Memo>();
        try {
            final Cursor cursor = db.query(Memo.TABLE_NAME, null, null, null, null, null,
                    BaseColumns._ID);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Memo buyder = getRecord(cursor);
                buyderList.add(buyder);
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            db.close();
        }
        return buyderList;
    }

    /**
     * Ordered by hiduke text, which sorts chronologically only for fixed-width yyyy?MM?dd values.
     * On an error, the rows read so far are returned after logging.
     */
    public List<Memo> list(String where, String[] parms) {
        List<Memo> list = new ArrayList<Memo>();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            final Cursor cursor = db.query(Memo.TABLE_NAME, null, where, parms, null, null,
                    Memo.COLUMN_HIDUKE);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Memo buyder = getRecord(cursor);
                list.add(buyder);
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

        // A null order falls back to hiduke, matching list(where, parms).
        if (order == null) order = Memo.COLUMN_HIDUKE;

        try {
            final Cursor cursor = db.query(Memo.TABLE_NAME, null, where, parms, null, null, order);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Memo buyder = getRecord(cursor);
                list.add(buyder);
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
     * One Memo per distinct title, sorted by title. where is passed without bind args, so it must
     * be complete SQL or null. Only the title is filled; all other fields keep their ini()
     * defaults.
     */
    public List<Memo> listTitleGroup(String where) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            String col = Memo.COLUMN_TITLE;
            String scol = "count(*)";
            String[] columns = {col, scol};
            String selection = where;
            String[] args = null;
            Cursor cursor = db.query(Memo.TABLE_NAME, columns, selection, args, col, null, col);
            List<Memo> list = new ArrayList<Memo>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getRecTitle(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        } finally {
            db.close();
        }
    }

    /**
     * Grouped and sorted by hiduke. getRecHiduke goes through setHiduke, so each group also gets
     * fromy/fromm/fromd parsed.
     */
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
        Memo buy = new Memo();
        int column = 0;
        buy.setTitle(cursor.getString(column++));
        return buy;
    }

    private Memo getRecHiduke(Cursor cursor) {
        Memo buy = new Memo();
        int column = 0;
        buy.setHiduke(cursor.getString(column++));
        return buy;
    }

    /**
     * Reads columns by position because the query passes null columns. The table must declare _id,
     * title, content, hiduke, checka, rhiduke, rjikan, husen1 to husen5 in exactly this order.
     */
    private Memo getRecord(Cursor cursor) {
        Memo buy = new Memo();
        int column = 0;
        buy.setRowid(cursor.getLong(column++));
        buy.setTitle(cursor.getString(column++));
        buy.setContent(cursor.getString(column++));
        buy.setHiduke(cursor.getString(column++));
        buy.setChecka(cursor.getString(column++));
        buy.setRhiduke(cursor.getString(column++));
        buy.setRjikan(cursor.getString(column++));
        buy.setHusen1(cursor.getString(column++));
        buy.setHusen2(cursor.getString(column++));
        buy.setHusen3(cursor.getString(column++));
        buy.setHusen4(cursor.getString(column++));
        buy.setHusen5(cursor.getString(column++));

        return buy;
    }
}
