/*
 * Plain holder of one daymemo row, filled and read by DayMemoDao. It is Serializable, so it can be
 * put in an Intent or Bundle.
 */
package info.androidx.countcalenf.db;

import android.provider.BaseColumns;

import java.io.Serializable;

/**
 * Row of the daymemo table: the marks put on a day. markid and mark2id are positions in
 * SelectMarkAdapter.mThumbIds, "" when unset.
 */
public class DayMemo implements Serializable {

    /**
     * Table and column names shared by DatabaseOpenHelper's create statement and by DayMemoDao.
     */
    public static final String TABLE_NAME = "daymemo";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_HIDUKE = "hiduke";
    public static final String COLUMN_MARK = "mark";
    public static final String COLUMN_MARKID = "markid";
    public static final String COLUMN_MARK2 = "mark2";
    public static final String COLUMN_MARK2ID = "mark2id";

    /**
     * Stays null until the row is inserted. DayMemoDao.save inserts when it is null and updates
     * otherwise.
     */
    private Long rowid = null;
    /**
     * Text fields start as "" rather than null, so a fresh DayMemo saves empty strings.
     */
    private String hiduke = "";
    private String mark = "";
    private String markid = "";
    private String mark2 = "";
    private String mark2id = "";

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getHiduke() {
        return hiduke;
    }

    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMarkid() {
        return markid;
    }

    public void setMarkid(String markid) {
        this.markid = markid;
    }

    public String getMark2() {
        return mark2;
    }

    public void setMark2(String mark2) {
        this.mark2 = mark2;
    }

    public String getMark2id() {
        return mark2id;
    }

    public void setMark2id(String mark2id) {
        this.mark2id = mark2id;
    }
}
