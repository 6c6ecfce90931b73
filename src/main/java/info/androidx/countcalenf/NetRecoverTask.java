/*
 * Restores the app's data from a zip archive on a background thread while a non-cancellable
 * spinner is shown. doInBackground checks the folder name inside the zip. It moves any existing
 * folder of that name on external storage aside to the same name with "back" appended, unzips to
 * the storage root, stores a gallery flag based on the folder name, reloads settings and calls
 * UtilCipher.recoverFile. It then deletes the zip. onPostExecute opens and closes the database,
 * reinitialises MainActivity when that launched the task, and reports failure through mCheckdir,
 * since the Boolean result is always true.
 */
package info.androidx.countcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.countcalenf.db.DatabaseOpenHelper;
import info.androidx.countcalenf.db.HolidayDao;
import info.androidx.countcalenf.util.UtilCipher;
import info.androidx.countcalenf.util.UtilFile;
import info.androidx.countcalenf.util.UtilZip;

import java.io.File;

/**
 * 非同期処理
 * 復元の呼び出し
 *
 */
public class NetRecoverTask extends AsyncTask<String, Integer, Boolean>{ 
	public static final String TAG = "NetBackupTask";
	private Activity mActivity = null;
	/**
	 * Path of the zip file. It is deleted when doInBackground reaches the end of its try block,
	 * whether or not the check found a folder.
	 */
	private String mFilename = "";
	private ProgressDialog mProgressDialog = null;
	/**
	 * Empty when the zip check or the restore after it fails. onPostExecute uses the empty value to
	 * show the error dialog.
	 */
	private String mCheckdir = ""; // recoverファイルからのフォルダ名(sdcard/*Back以下のフォルダ)
	
	public NetRecoverTask(Activity activity,String filename) {
		this.mActivity = activity;
		mFilename = filename;
	}	
	
	@Override
    protected void onCancelled() {
        super.onCancelled();
    }
	
    //バックグランド処理の前に、UIスレッドでダイアログを出す 
    @Override 
    protected void onPreExecute() { 
		// ProgressDialogインスタンスを生成
		mProgressDialog = new ProgressDialog(mActivity);
		// スピナースタイルを設定
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// プログレスバーのメッセージ
		mProgressDialog.setMessage(mActivity.getText(R.string.exeing));
		// キャンセル無効
		mProgressDialog.setCancelable(false);
		// プログレスバー表示
		mProgressDialog.show();

    } 
     
    //バックグランド処理 
    @Override 
    protected Boolean doInBackground(String... param) {        
        // Any exception inside this block clears mCheckdir, so onPostExecute shows the error
        // dialog.
        try {       	
        	// ZIP内のフォルダ名を確認
    		mCheckdir = UtilZip.unzipCheckFile(mFilename,"countcalen",".countcalen");
    		// 正常な解凍処理中に
    		if (!mCheckdir.equals("")){
            	new HolidayDao(mActivity).list("_id = 0", null);
            	
            	// ここで本体のDBを閉じる
            	DatabaseOpenHelper helper = new DatabaseOpenHelper(mActivity);
            	try {
            		// Errors from closing are ignored so the restore goes on.
            		helper.close(); // 強制Close
            	} catch (Exception e) {
            		/* 現段階のエラーを無視 */
            	}	
            	
        		// Example: for folder "countcalen", any old "countcalenback" is deleted first so
        		// the rename has a free target, and the current folder then becomes
        		// "countcalenback".
        		File objFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "/");    
            	// 既存のディレクトリがあった場合
        		if ( objFile.exists() ) {
        			// 一旦削除
        			UtilFile.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back");
        			// 復元前バックアップの作成場所
        			objFile.renameTo(new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back/"));
        		}
        		// ZIP解凍
        		UtilZip.unzipFile(mFilename,Environment.getExternalStorageDirectory().getPath());
        		
        		SharedPreferences sharedPreferences;
        		SharedPreferences.Editor editor;
    	        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    			editor = sharedPreferences.edit();
    			// The flag is true only for the folder name "countcalen". Any other name the check
    			// accepted stores false.
    			if (mCheckdir.equals("countcalen")) {
    				editor.putBoolean("gallerydisp_key", true);
    			}else{
    				editor.putBoolean("gallerydisp_key", false);
    			}
    			// commit writes synchronously, so FuncApp reads the new value on the next line.
    			editor.commit();  
    			
    			FuncApp.getSharedPreferences(sharedPreferences,mActivity);
    			UtilCipher.recoverFile(mActivity);
    		}
    		// ZIPファイルは削除
    		UtilFile.deleteFile(mFilename);
    		
        } catch (Exception e) { 

        	 // Clearing the field even after a successful check makes the failure visible to
        	 // onPostExecute.
        	 mCheckdir = "";
        	 Log.e("DEBUGTAG", "Exception", e);
        } 
        // Always true. Success or failure is carried only by mCheckdir.
        return true; 
    } 
     
    //進捗の更新、UIスレッドで呼ばれる 
    @Override 
    protected void onProgressUpdate(Integer... progress) { 
    	
    	mProgressDialog.setProgress(progress[0]);
    	
    } 
     
    //終了処理 
    @Override 
    protected void onPostExecute(Boolean result) { 

        try {
        	// Errors here are ignored, so the spinner is still dismissed and the result still
        	// reported.
        	DatabaseOpenHelper helper = new DatabaseOpenHelper(mActivity);
        	SQLiteDatabase db = helper.getWritableDatabase();
        	db.close();
        	helper.close(); // 強制Close
        }catch (Exception e) {}
        
		// Only a MainActivity host is reinitialised. Other hosts get only the dialog handling.
		if(mActivity instanceof MainActivity){
			((MainActivity) mActivity).init();
		}
		
    	mProgressDialog.dismiss();
    	
      	// 警告ダイアログの表示
        if ( mCheckdir.equals("")) {

        	 // Reached when the zip check returned an empty name or an exception occurred. The OK
        	 // button only closes the dialog.
        	 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        	 alertDialogBuilder.setTitle(R.string.netrecover);
        	 alertDialogBuilder.setMessage(R.string.msgerrnetrecover);
        	 alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		 public void onClick(DialogInterface dialog, int whichButton) {
        		 }

        	 });
        	
        	// ダイアログの作成
        	 AlertDialog alertDialog = alertDialogBuilder.create();
        	// ダイアログの表示
        	alertDialog.show();

        } 
    	
    } 
     
}
