/*
 * Holds one row of the "countdetail" table; MemoDetailDao.delete(Memo) matches its shopid column
 * against a Memo's row id. Like Memo, it carries two groups of column-name constants.
 * MemoDetailDao writes with the second group but orders by COLUMN_NUMBER_NAME. toString returns
 * the name alone.
 */
package info.androidx.countcalenf.db;

import android.provider.BaseColumns;

import java.io.Serializable;

public class MemoDetail implements Serializable {

    public static final String TABLE_NAME = "countdetail";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_ID_NAME = "buyid";
    /**
     * COLUMN_NAME_NAME and COLUMN_SHOPID_NAME both hold "shopid"; the column for the name text is
     * COLUMN_NAME.
     */
    public static final String COLUMN_NAME_NAME = "shopid";
    public static final String COLUMN_SHOPID_NAME = "shopid";
    public static final String COLUMN_ITEMID_NAME = "itemid";
    public static final String COLUMN_NUMBER_NAME = "number";
    public static final String COLUMN_AMOUNT_NAME = "amount";
    public static final String COLUMN_CHECK_NAME = "check";
    public static final String COLUMN_WEIGHT_NAME = "weight";

    public static final String COLUMN_SHOPID = "shopid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ITEMID = "itemid";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_CHECK = "checka";
    public static final String COLUMN_WEIGHT = "weight";

    /**
     * A null rowid marks an unsaved detail, which MemoDetailDao.save inserts; otherwise save
     * updates that row.
     */
    private Long rowid = null;
    private Long shopid = null;
    private String name = null;
    private Long itemid = null;
    private int number = 0;
    private float amount = 0;
    private String checka = null;
    private float weight = 0;
    private String hiduke = null;

    @Override
    public String toString() {
        // A null name is appended as the text "null".
        StringBuilder sbuf = new StringBuilder();
        sbuf.append(getName());
        return sbuf.toString();
    }

    public MemoDetail() {
        ini();
    }

    /**
     * Resets every field but rowid: ids and numbers to 0, name and hiduke to empty, and checka to
     * "N", the same letter as Memo.YESNO_NO.
     */
    public void ini() {
        this.shopid = 0l;
        this.name = "";
        this.itemid = 0l;
        this.number = 0;
        this.amount = 0.0f;
        this.checka = "N";
        this.weight = 0.0f;
        this.hiduke = "";
    }

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public Long getShopid() {
        return shopid;
    }

    public void setShopid(Long shopid) {
        this.shopid = shopid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getItemid() {
        return itemid;
    }

    public void setItemid(Long itemid) {
        this.itemid = itemid;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getChecka() {
        return checka;
    }

    public void setChecka(String checka) {
        this.checka = checka;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getHiduke() {
        return hiduke;
    }

    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

}
