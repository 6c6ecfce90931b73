/*
 * Holds one row of the "count" table as plain fields, along with the table and column names used
 * to read and write it. Setting the hiduke or rhiduke string through its setter also splits it
 * into integer year, month and day parts, so those parts match the strings only when the setters
 * are used. The content, hiduke, rhiduke and rjikan getters store and return an empty string in
 * place of null, while the other getters return whatever was set. toString yields the title alone
 * unless setTostringLong(true) was called.
 */
package info.androidx.countcalenf.db;

import android.provider.BaseColumns;

import java.io.Serializable;

public class Memo implements Serializable {

    /**
     * Table name and the first group of column names; several differ from the second group below,
     * e.g. hiduke is "date" here but "hiduke" there, and check is "check" here but "checka" there.
     * MemoDao builds its values, queries and orderings from the second group.
     */
    public static final String TABLE_NAME = "count";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_TITLE_NAME = "title";
    public static final String COLUMN_CONTENT_NAME = "content";
    public static final String COLUMN_HIDUKE_NAME = "date";
    public static final String COLUMN_ID_NAME = "calenid";
    public static final String COLUMN_CHECK_NAME = "check";
    public static final String COLUMN_RHIDUKE_NAME = "rhiduke";
    public static final String COLUMN_RJIKAN_NAME = "rjikan";
    public static final String COLUMN_HUSEN1_NAME = "husen1";
    public static final String COLUMN_HUSEN2_NAME = "husen2";
    public static final String COLUMN_HUSEN3_NAME = "husen3";
    public static final String COLUMN_HUSEN4_NAME = "husen4";
    public static final String COLUMN_HUSEN5_NAME = "husen5";

    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_HIDUKE = "hiduke";
    public static final String COLUMN_CHECK = "checka";
    public static final String COLUMN_RHIDUKE = "rhiduke";
    public static final String COLUMN_RJIKAN = "rjikan";
    public static final String COLUMN_HUSEN1 = "husen1";
    public static final String COLUMN_HUSEN2 = "husen2";
    public static final String COLUMN_HUSEN3 = "husen3";
    public static final String COLUMN_HUSEN4 = "husen4";
    public static final String COLUMN_HUSEN5 = "husen5";

    public static final String YESNO_YES = "Y";
    public static final String YESNO_NO = "N";
    public static final String YESNO_UN = "U";

    /**
     * Null until the memo comes from the table or is given an id; MemoDao.save inserts when it is
     * null and updates that row otherwise, and ini leaves it alone.
     */
    private Long rowid = null;
    private String title = null;
    private String content = null;
    private String hiduke = null;
    private String checka = null;
    private String rhiduke = null;
    private String rjikan = null;
    private String husen1 = null;
    private String husen2 = null;
    private String husen3 = null;
    private String husen4 = null;
    private String husen5 = null;

    private String extetion = null;

    /**
     * Integer date parts, all 0 at first: setHiduke fills fromy, fromm and fromd, setRhiduke fills
     * ry, rm and rd, and toy, tom and tod change only through their own setters.
     */
    private int fromy;
    private int fromm;
    private int fromd;
    private int toy;
    private int tom;
    private int tod;
    private int ry;
    private int rm;
    private int rd;

    /**
     * False by default, so toString returns only the title until setTostringLong(true) is called.
     */
    private boolean istostringLong;

    public Memo() {
        ini();
    }

    /**
     * Blanks every string field and zeroes every date part; rowid and istostringLong keep their
     * values, so calling it on a loaded memo keeps its row id.
     */
    public void ini() {
        this.title = "";
        this.content = "";
        this.hiduke = "";
        this.checka = "";
        this.rhiduke = "";
        this.rjikan = "";
        this.husen1 = "";
        this.husen2 = "";
        this.husen3 = "";
        this.husen4 = "";
        this.husen5 = "";

        this.extetion = "";

        this.fromy = 0;
        this.fromm = 0;
        this.fromd = 0;
        this.toy = 0;
        this.tom = 0;
        this.tod = 0;
        this.ry = 0;
        this.rm = 0;
        this.rd = 0;
    }

    public void setTostringLong(boolean istostringLong) {
        this.istostringLong = istostringLong;
    }

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        // Null is written back into the field, so the memo holds an empty string from then on;
        // hiduke, rhiduke and rjikan follow the same pattern.
        if (content == null) {
            this.content = "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHiduke() {
        if (hiduke == null) {
            this.hiduke = "";
        }
        return hiduke;
    }

    public void setHiduke(String hiduke) {
        // The argument must not be null, since length() is called on it; strings of 8 characters
        // or fewer are stored but leave fromy, fromm and fromd at their previous values.
        this.hiduke = hiduke;

        // expects "yyyy?MM?dd"
        if (hiduke.length() > 8) {
            // Fixed positions: characters 0 to 3 give the year, 5 to 6 the month and 8 to 9 the
            // day, skipping whatever sits at 4 and 7; e.g. "07" at 5 to 6 sets fromm to 7. A
            // non-digit in a slot makes Integer.parseInt throw NumberFormatException.
            this.fromy=Integer.parseInt(hiduke.substring(0,4));
            this.fromm=Integer.parseInt(hiduke.substring(5,7));
            this.fromd=Integer.parseInt(hiduke.substring(8,10));
        }


    }

    public String getRhiduke() {
        if (rhiduke == null) {
            this.rhiduke = "";
        }
        return rhiduke;
    }

    public void setRhiduke(String rhiduke) {
        // Unlike setHiduke, null is accepted and stored as an empty string, which also skips the
        // parse and keeps the old ry, rm and rd.
        if (rhiduke == null) {
            rhiduke = "";
        }
        this.rhiduke = rhiduke;

        if (rhiduke.length() > 8) {
            // Same slots as setHiduke: year from 0 to 3, month from 5 to 6, day from 8 to 9.
            this.ry=Integer.parseInt(rhiduke.substring(0,4));
            this.rm=Integer.parseInt(rhiduke.substring(5,7));
            this.rd=Integer.parseInt(rhiduke.substring(8,10));
        }
    }

    public String getChecka() {
        return checka;
    }

    public void setChecka(String checka) {
        this.checka = checka;
    }

    public String getRjikan() {
        if (rjikan == null) {
            this.rjikan = "";
        }
        return rjikan;
    }

    public void setRjikan(String rjikan) {
        this.rjikan = rjikan;
    }

    public String getHusen1() {
        return husen1;
    }

    public void setHusen1(String husen1) {
        this.husen1 = husen1;
    }

    public String getHusen2() {
        return husen2;
    }

    public void setHusen2(String husen2) {
        this.husen2 = husen2;
    }

    public String getHusen3() {
        return husen3;
    }

    public void setHusen3(String husen3) {
        this.husen3 = husen3;
    }

    public String getHusen4() {
        return husen4;
    }

    public void setHusen4(String husen4) {
        this.husen4 = husen4;
    }

    public String getHusen5() {
        return husen5;
    }

    public void setHusen5(String husen5) {
        this.husen5 = husen5;
    }

    public String getExtetion() {
        return extetion;
    }

    public void setExtetion(String extetion) {
        this.extetion = extetion;
    }

    public int getFromy() {
        return fromy;
    }

    public void setFromy(int fromy) {
        this.fromy = fromy;
    }

    public int getFromm() {
        return fromm;
    }

    public void setFromm(int fromm) {
        this.fromm = fromm;
    }

    public int getFromd() {
        return fromd;
    }

    public void setFromd(int fromd) {
        this.fromd = fromd;
    }

    public int getRy() {
        return ry;
    }

    public void setRy(int ry) {
        this.ry = ry;
    }

    public int getRm() {
        return rm;
    }

    public void setRm(int rm) {
        this.rm = rm;
    }

    public int getRd() {
        return rd;
    }

    public void setRd(int rd) {
        this.rd = rd;
    }

    public int getToy() {
        return toy;
    }

    public void setToy(int toy) {
        this.toy = toy;
    }

    public int getTom() {
        return tom;
    }

    public void setTom(int tom) {
        this.tom = tom;
    }

    public int getTod() {
        return tod;
    }

    public void setTod(int tod) {
        this.tod = tod;
    }

    @Override
    public String toString() {

        StringBuilder str = new StringBuilder();
        // Long form joins title, content and hiduke with no separator; content and hiduke are
        // never null here, but a null title is appended as the text "null".
        if(istostringLong){
            str.append(getTitle());
            str.append(getContent());
            str.append(getHiduke());
        }else{
            str.append(getTitle());
        }

        return str.toString();
    }

}
