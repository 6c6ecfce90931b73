/*
 * Exports every table to a tab-separated file on a background thread, behind a progress dialog
 * that cannot be cancelled. doInBackground walks TABLE_FILES in order and calls writeTable for
 * each one. writeTable writes a header of column names, then one escaped line per row ordered by
 * _id. FileReqTask also uses showProgress, and it calls writeTable to fill each back file before
 * an import. An IOException stops the remaining tables.
 */
package info.androidx.countcalenf;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.util.Log;

import info.androidx.countcalenf.db.DatabaseOpenHelper;
import info.androidx.countcalenf.db.DayMemo;
import info.androidx.countcalenf.db.Holiday;
import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDetail;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Export: each table to its text file in APPDIR. A file holds a line of column names, then a line
 * a row, its fields separated by tabs; backslash, tab and line breaks inside a value are escaped.
 */
public class FileWriteReqTask extends AsyncTask<Void, Integer, Boolean> {

    /** Each table with its file and the file that keeps its rows from before an import. */
    public static final String[][] TABLE_FILES = {
            {Memo.TABLE_NAME, MainActivity.LOADFILEMEMO, MainActivity.BACKFILEMEMO},
            {MemoDetail.TABLE_NAME, MainActivity.LOADFILEMEMODETAIL, MainActivity.BACKFILEMEMODETAIL},
            {Holiday.TABLE_NAME, MainActivity.LOADFILEHOLIDAY, MainActivity.BACKFILEHOLIDAY},
            {DayMemo.TABLE_NAME, MainActivity.LOADFILEDAYMEMO, MainActivity.BACKFILEDAYMEMO}};

    private MainActivity mActivity;
    private ProgressDialog mProgressDialog;

    public FileWriteReqTask(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = showProgress(mActivity);
    }

    /** The progress dialog that export and import show while they work. */
    static ProgressDialog showProgress(MainActivity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getText(R.string.exeing));
        // Not cancelable, so it stays on screen until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(mActivity);
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            for (String[] tableFile : TABLE_FILES) {
                writeTable(db, tableFile[0], tableFile[1]);
            }
            return true;
        } catch (IOException e) {
            Log.e("DEBUGTAG", "export", e);
            return false;
        } finally {
            db.close();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mProgressDialog.dismiss();
    }

    public static void writeTable(SQLiteDatabase db, String table, String filename) throws IOException {
        // A null projection returns all columns in the table's own order, and that order is used
        // for the header and for each line.
        Cursor cursor = db.query(table, null, null, null, null, null, BaseColumns._ID);
        // FileOutputStream replaces any existing file at this path.
        Writer writer = new OutputStreamWriter(new FileOutputStream(filename), "UTF-8");
        try {
            writer.write(joinLine(cursor.getColumnNames()));
            // One array is reused for every row, and joinLine has copied its values before the
            // next row overwrites them.
            String[] values = new String[cursor.getColumnCount()];
            while (cursor.moveToNext()) {
                for (int i = 0; i < values.length; i++) {
                    values[i] = escape(cursor.getString(i));
                }
                writer.write(joinLine(values));
            }
        } finally {
            writer.close();
            cursor.close();
        }
    }

    /**
     * Joins with tabs and ends with a line feed: {"_id", "hiduke"} gives _id, tab, hiduke, line
     * feed.
     */
    private static String joinLine(String[] values) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            line.append(i > 0 ? "\t" : "").append(values[i]);
        }
        return line.append("\n").toString();
    }

    /**
     * A null value becomes an empty field. Backslashes are doubled first, because doing it later
     * would also double the backslashes added for tab and line breaks. For example, a value with a
     * tab between x and y becomes x, backslash, t, y.
     */
    static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }
}
