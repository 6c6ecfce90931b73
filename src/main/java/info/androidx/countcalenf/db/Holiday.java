/*
 * Holds one row of the holiday table. The constants name the table and its columns for the DAO's
 * queries and content values, and the fields carry one row's id, date text and name.
 */
package info.androidx.countcalenf.db;

import android.provider.BaseColumns;

import java.io.Serializable;

/**
 * Row of the holiday table: a date (yyyy-MM-dd) and its name.
 */
public class Holiday implements Serializable {

    public static final String TABLE_NAME = "holiday";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_HIDUKE = "hiduke";
    public static final String COLUMN_NAME = "name";

    /**
     * Stays null until the row is read back from the table. HolidayDao.save inserts while it is
     * null and updates by this id otherwise.
     */
    private Long rowid = null;
    private String hiduke = "";
    private String name = "";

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
