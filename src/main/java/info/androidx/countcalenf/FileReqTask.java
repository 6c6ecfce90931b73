/*
 * Imports tab-separated files into the database on a background thread, behind the shared progress
 * dialog. It handles each FileWriteReqTask.TABLE_FILES entry whose load file exists. readFile
 * parses and checks the whole file, writeTable saves the table's current rows to its back file,
 * and replaceRows swaps the rows in one transaction. Failed file names are shown in a toast, and
 * the activity's init runs afterwards either way.
 */
package info.androidx.countcalenf;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import info.androidx.countcalenf.db.DatabaseOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Import: each file that FileWriteReqTask writes, where it exists, replaces its table's rows. The
 * rows from before are first written to the table's back file. A file that can't be read leaves
 * its table as it was.
 */
public class FileReqTask extends AsyncTask<Void, Integer, List<String>> {

    private MainActivity mActivity;
    private ProgressDialog mProgressDialog;

    public FileReqTask(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = FileWriteReqTask.showProgress(mActivity);
    }

    /**
     * Returns the files that could not be read.
     */
    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> failed = new ArrayList<String>();
        DatabaseOpenHelper helper = new DatabaseOpenHelper(mActivity);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            for (String[] tableFile : FileWriteReqTask.TABLE_FILES) {
                // A missing file is skipped silently and its table is kept.
                if (!new File(tableFile[1]).isFile()) {
                    continue;
                }
                try {
                    // Reading first means a malformed file fails before the back file or the table
                    // is touched.
                    List<String[]> rows = readFile(tableFile[1]);
                    FileWriteReqTask.writeTable(db, tableFile[0], tableFile[2]);
                    replaceRows(db, tableFile[0], rows);
                } catch (Exception e) {
                    Log.e("DEBUGTAG", "import " + tableFile[1], e);
                    failed.add(new File(tableFile[1]).getName());
                }
            }
        } finally {
            db.close();
        }
        return failed;
    }

    @Override
    protected void onPostExecute(List<String> failed) {
        mProgressDialog.dismiss();
        if (failed.size() > 0) {
            Toast.makeText(mActivity, failed + " " + mActivity.getText(R.string.impreadfail), Toast.LENGTH_LONG).show();
        }
        mActivity.init();
    }

    /**
     * The file's lines, unescaped, the column names first; every line must have as many fields.
     */
    private static List<String[]> readFile(String filename) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so a line "a" followed by two tabs
                // still yields three fields and a row's trailing empty values still count.
                String[] fields = line.split("\t", -1);
                if (rows.size() > 0 && fields.length != rows.get(0).length) {
                    // rows holds the earlier lines, so rows.size() + 1 is this line's 1-based
                    // number.
                    throw new IOException("line " + (rows.size() + 1) + " has " + fields.length + " fields");
                }
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = unescape(fields[i]);
                }
                rows.add(fields);
            }
        } finally {
            reader.close();
        }
        if (rows.size() == 0) {
            throw new IOException("no column names");
        }
        return rows;
    }

    private static void replaceRows(SQLiteDatabase db, String table, List<String[]> rows) {
        // Columns are named from the header, so the file's column order need not match the
        // table's.
        String[] columns = rows.get(0);
        StringBuilder sql = new StringBuilder("insert into " + table + " (");
        for (int i = 0; i < columns.length; i++) {
            // Names are double-quoted with inner quotes doubled, and the values go in as bound ?
            // arguments.
            sql.append(i > 0 ? "," : "").append('"').append(columns[i].replace("\"", "\"\"")).append('"');
        }
        sql.append(") values (");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? ",?" : "?");
        }
        sql.append(")");
        db.beginTransaction();
        try {
            // If any insert throws, endTransaction rolls back the delete too and the old rows
            // stay. A file with only a header empties the table.
            db.delete(table, null, null);
            for (String[] row : rows.subList(1, rows.size())) {
                db.execSQL(sql.toString(), row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reverses FileWriteReqTask.escape. A backslash before t, n or r gives tab, line feed or
     * carriage return. A backslash before any other character keeps that character, so a doubled
     * backslash gives one. A lone backslash at the end stays.
     */
    static String unescape(String value) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
                c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            text.append(c);
        }
        return text.toString();
    }
}
