/*
 * Creates the four tables of the database. onCreate runs only when the database file does not
 * exist yet. Its column order reaches both the DAOs' positional reads and the header of each
 * exported file.
 */
package info.androidx.countcalenf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * COUNTCALEN.db, the name UtilCipher backs up. The DAOs read their rows by position, so each
 * table lists its columns in the order of its DAO's getRecord.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "COUNTCALEN.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * database; onCreate is not rerun there.
     */
    public static final int DB_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each _id is an integer primary key with autoincrement, so SQLite assigns it on insert
        // and never reuses a deleted one.
        db.execSQL("create table " + Memo.TABLE_NAME + " ("
                + Memo.COLUMN_ID + " integer primary key autoincrement, "
                + Memo.COLUMN_TITLE + " text, "
                + Memo.COLUMN_CONTENT + " text, "
                + Memo.COLUMN_HIDUKE + " text, "
                + Memo.COLUMN_CHECK + " text, "
                + Memo.COLUMN_RHIDUKE + " text, "
                + Memo.COLUMN_RJIKAN + " text, "
                + Memo.COLUMN_HUSEN1 + " text, "
                + Memo.COLUMN_HUSEN2 + " text, "
                + Memo.COLUMN_HUSEN3 + " text, "
                + Memo.COLUMN_HUSEN4 + " text, "
                + Memo.COLUMN_HUSEN5 + " text)");
        // This table holds integer and real columns. SQLite applies these column affinities to the
        // text values that an import binds.
        db.execSQL("create table " + MemoDetail.TABLE_NAME + " ("
                + MemoDetail.COLUMN_ID + " integer primary key autoincrement, "
                + MemoDetail.COLUMN_SHOPID + " integer, "
                + MemoDetail.COLUMN_NAME + " text, "
                + MemoDetail.COLUMN_ITEMID + " integer, "
                + MemoDetail.COLUMN_NUMBER + " integer, "
                + MemoDetail.COLUMN_AMOUNT + " real, "
                + MemoDetail.COLUMN_CHECK + " text, "
                + MemoDetail.COLUMN_WEIGHT + " real)");
        db.execSQL("create table " + Holiday.TABLE_NAME + " ("
                + Holiday.COLUMN_ID + " integer primary key autoincrement, "
                + Holiday.COLUMN_HIDUKE + " text, "
                + Holiday.COLUMN_NAME + " text)");
        db.execSQL("create table " + DayMemo.TABLE_NAME + " ("
                + DayMemo.COLUMN_ID + " integer primary key autoincrement, "
                + DayMemo.COLUMN_HIDUKE + " text, "
                + DayMemo.COLUMN_MARK + " text, "
                + DayMemo.COLUMN_MARKID + " text, "
                + DayMemo.COLUMN_MARK2 + " text, "
                + DayMemo.COLUMN_MARK2ID + " text)");
    }

    /**
     * Empty, so with DB_VERSION at 1 a schema change needs code here as well as a higher version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
