/*
 * Keeps encrypted copies of the app's SQLite database in MainActivity.APPDIR and restores them.
 * Each backup method copies the live database to a "tmp" file, encrypts it with AES/CBC under the
 * static KEY into a named backup (no suffix, -PRE, -BEF, -DAY, -DAY plus a digit, or a version
 * code), falls back to a plain copy if encryption fails, and then deletes tmp. Each recovery
 * method decrypts a backup into tmp and copies it over the database, or copies the backup file
 * itself when decryption fails, so plain fallback backups still restore. Encrypted files begin
 * with their IV, which decryptFile reads before decrypting, and backupBeforeFile chains into the
 * two daily backups.
 */
package info.androidx.countcalenf.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import info.androidx.countcalenf.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilCipher {
	/**
	 * Every backup and restore here passes this key; its getBytes() result becomes the AES key, so
	 * its byte length must be 16, 24 or 32, and changing it makes earlier encrypted backups fail
	 * decryption.
	 */
	public static String KEY = "PLACEHOLDER_KEY_";
	// Encrypts srcFilePath into destFilePath, writing the IV first
	public static boolean encryptFile(String srcFilePath, String destFilePath, String cipherKey){
		// bolRet only becomes false when a step throws, so the result tells whether any step
		// failed.
		boolean bolRet = true;
		File srcFile = new File( srcFilePath );
		File destFile = new File( destFilePath );
		FileInputStream fis = null;
		FileOutputStream fos = null;
	    try {
	        SecretKeySpec key = new SecretKeySpec( cipherKey.getBytes(), "AES");
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        // Initializing without an IV lets the provider choose one; getIV() below returns that
	        // same IV so it can be stored.
	        cipher.init(Cipher.ENCRYPT_MODE, key);

	        fis = new FileInputStream(srcFile);
	        fos = new FileOutputStream(destFile);
	        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
	        // The IV goes straight to fos rather than through cos, so the first 16 bytes of the
	        // file are the unencrypted IV; it must be written before any cos.write, or it would
	        // land after ciphertext and decryptFile would read the wrong bytes.
	        fos.write(cipher.getIV());
	        byte[] buffer = new byte[1024];

	        int readSize = -1;
	        while ((readSize=fis.read(buffer))!=-1) {
	            cos.write(buffer, 0, readSize);
	        }
	        cos.flush();
	        // Closing cos runs the cipher's final step and writes the last padded block. With
	        // PKCS5 the ciphertext is rounded up to the next multiple of 16, so a 1000-byte
	        // database gives 16 + 1008 = 1024 bytes, and an exact 1024-byte input gives 16 + 1040
	        // bytes.
	        cos.close();
	        fis.close();
	    } catch (Exception e) { 
	        Log.e("DEBUGTAG", "encryptFile", e);
	        bolRet = false;
	    } finally {
	        closeStreams(fis, fos);
	    }
	    return bolRet;
	}
	
	// Decrypts srcFilePath (IV first) into destFilePath
	public static boolean decryptFile(String srcFilePath, String destFilePath, String cipherKey){
		boolean bolRet = true;
		File srcFile = new File( srcFilePath );
		File destFile = new File( destFilePath );
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
	        SecretKeySpec key = new SecretKeySpec( cipherKey.getBytes(), "AES");
	        fis = new FileInputStream(srcFile);
	        fos = new FileOutputStream(destFile);
	        // 128/8 = 16 bytes, the AES block size and the length of the IV that encryptFile
	        // writes at the start of the file.
	        byte[] iv = new byte[128/8];
	        fis.read(iv);
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        IvParameterSpec ivspec = new IvParameterSpec(iv);
	        // Only the same key bytes and the stored IV turn the remaining bytes back into the
	        // original file.
	        cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
	        CipherInputStream cis = new CipherInputStream(fis, cipher);

	        byte[] buffer = new byte[1024];

	        int readSize = -1;
	        // Decrypted bytes are streamed to the destination in chunks of up to 1024 bytes.
	        while ((readSize=cis.read(buffer))!=-1) {
	            fos.write(buffer, 0, readSize);
	        }
	        fos.flush();
	        fos.close();
	        cis.close();
	    } catch (Exception e) {
	    	Log.e("DEBUGTAG", "decryptFile", e);
	    	bolRet = false;
	    } finally {
	        closeStreams(fis, fos);
	    }
	    return bolRet;
	}
	
	// Backup to -PRE
	public static void prebackupFile(Context context){
		// Encryption reads from the tmp copy of the database file, not from the database path
		// itself.
		copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
		boolean bolRet = encryptFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "PRE", KEY);
		// When encryption fails, the backup becomes a plain unencrypted copy, which the recovery
		// methods also accept.
		if(!bolRet){
			copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "PRE");
		}
		// tmp is removed on both paths, including after the fallback copy.
		UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
	}
	
	// Backup without suffix
	public static void backupFile(Context context){
		copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
		boolean bolRet = encryptFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", MainActivity.APPDIR + "COUNTCALEN.db", KEY);
		if(!bolRet){
			copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db");
		}
		UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
	}
	
	// Backup to -BEF, then the daily backups
	public static void backupBeforeFile(Context context){
		copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
		boolean bolRet = encryptFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "BEF", KEY);
		if(!bolRet){
			copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "BEF");
		}
		UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
		// This call goes on to backupBeforeDayOneFile, so one call to this method can rewrite up
		// to three backup files.
		backupBeforeDayFile(context);
	}
	
	// Backup to -DAY once per day
	public static void backupBeforeDayFile(Context context){
		// bolOk decides whether -DAY is rewritten: it becomes true when the file is missing or was
		// last modified on a different calendar day.
		boolean bolOk = false;
	    File file = new File( MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "DAY");
	    if(!file.exists()){
	    	bolOk = true;
	    } else {
	    	int year = Calendar.getInstance().get(Calendar.YEAR);
	    	int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	    	int day = Calendar.getInstance().get(Calendar.DATE);
	    	String nowday = UtilString.dateformat(year, month, day);
	    	
	        Date date = new Date( file.lastModified() );
	        Calendar cal1 = Calendar.getInstance();
	        cal1.setTime(date);
	        int yearb = cal1.get(Calendar.YEAR);
	        int monthb = cal1.get(Calendar.MONTH) + 1;
	        int dayb = cal1.get(Calendar.DATE);
	        String backday = UtilString.dateformat(yearb, monthb, dayb);
	        // Both dates pass through the same UtilString.dateformat call, with one added to the
	        // zero-based Calendar.MONTH, so equal strings mean the same year, month and day. A
	        // file modified at 23:50 on the 4th is rewritten at 00:10 on the 5th, although only 20
	        // minutes have passed.
	        if(!nowday.equals(backday)){
	        	bolOk = true;
	        }
	    } 
	    if(bolOk){
			copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
			boolean bolRet = encryptFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "DAY", KEY);
			if(!bolRet){
				copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "DAY");
			}
			UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
	    }
	    // Runs whether or not -DAY was rewritten above.
	    backupBeforeDayOneFile(context);
	}
	
	// Backup to -DAY plus the last digit of the day of month, once per day
	public static void backupBeforeDayOneFile(Context context){
		boolean bolOk = false;
		// Day of month modulo 10 picks a rotating slot: days 3, 13 and 23 all use -DAY3, and day
		// 31 uses -DAY1, so there are at most ten such files. A slot is overwritten when its
		// number comes round again on a new date.
		int dayone = Calendar.getInstance().get(Calendar.DATE) % 10;
	    File file = new File( MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "DAY" + String.valueOf(dayone));
	    if(!file.exists()){
	    	bolOk = true;
	    } else {
	    	int year = Calendar.getInstance().get(Calendar.YEAR);
	    	int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	    	int day = Calendar.getInstance().get(Calendar.DATE);
	    	String nowday = UtilString.dateformat(year, month, day);
	    	
	        Date date = new Date( file.lastModified() );
	        Calendar cal1 = Calendar.getInstance();
	        cal1.setTime(date);
	        int yearb = cal1.get(Calendar.YEAR);
	        int monthb = cal1.get(Calendar.MONTH) + 1;
	        int dayb = cal1.get(Calendar.DATE);
	        String backday = UtilString.dateformat(yearb, monthb, dayb);
	        if(!nowday.equals(backday)){
	        	bolOk = true;
	        }
	    } 
	    if(bolOk){
			copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
			boolean bolRet = encryptFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "DAY" + String.valueOf(dayone), KEY);
			if(!bolRet){
				copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "DAY" + String.valueOf(dayone));
			}
			UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
	    }
	}
	
	// Copy a backup file from APPDIR to the SD card
	public static void sdcarBackup(String filename){
		try{
		boolean bolSd = false;
		// Candidate directories are tried in this order and the first that exists is used; when
		// none exists, bolSd stays false and nothing is copied.
		String sddir = "/mnt/ext_card";
		if (UtilFile.existsDir(sddir)) {
			bolSd = true;
		} else {
			sddir = "/mnt/extSdCard";
			if (UtilFile.existsDir(sddir)) {
				bolSd = true;
			} else {
				sddir = "/mnt/sdcard-ext";
				if (UtilFile.existsDir(sddir)) {
					bolSd = true;
				} else {
					sddir = Environment.getExternalStorageDirectory().getPath()+"/external_sd";
					if (UtilFile.existsDir(sddir)) {
						bolSd = true;
					}
				}
			}
		}
		if(bolSd){
			// No copy is made when the directory found equals the primary external storage path.
			if(!Environment.getExternalStorageDirectory().getPath().equals(sddir)){
				// The copy goes to sddir/galleryapp/countcalenBK/filename; mkdirs creates any
				// missing folders in that chain.
				String fullfilename = sddir + "/galleryapp/" + "countcalen" + "BK/" + filename;
				File dstFile = new File(sddir+"/galleryapp/" + "countcalen" + "BK" + "/" );
				if(!dstFile.exists()){
					dstFile.mkdirs();
				}             
				// copyFile logs its own I/O errors, and the outer catch ignores any other
				// exception, so the caller gets no sign of failure.
				copyFile(MainActivity.APPDIR + filename, fullfilename );
			}
		}
		} catch(Exception e) {}
	}

public static void recoverFile(Context context){
	// The plain backup is decrypted into tmp, and only a successful decryption is copied from tmp
	// over the database.
	boolean bolRet = decryptFile(MainActivity.APPDIR + "COUNTCALEN.db", MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", KEY);
	if(bolRet){
		copyFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", context.getDatabasePath("COUNTCALEN.db").getPath());
	} else {
		// When decryption fails, for example for a backup written by the plain-copy fallback, the
		// backup file is copied over the database unchanged.
		copyFile(MainActivity.APPDIR + "COUNTCALEN.db" , context.getDatabasePath("COUNTCALEN.db").getPath()) ;
	}
	UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
}

public static void recoverBeforeFile(Context context){
	boolean bolRet = decryptFile(MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "BEF", MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", KEY);
	if(bolRet){
		copyFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", context.getDatabasePath("COUNTCALEN.db").getPath());
	} else {
		copyFile(MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "BEF" , context.getDatabasePath("COUNTCALEN.db").getPath()) ;
	}
	UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
}

public static void recoverMorningFile(Context context){
	// Restores from -DAY, the file that backupBeforeDayFile refreshes at most once per calendar
	// day.
	boolean bolRet = decryptFile(MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "DAY", MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", KEY);
	if(bolRet){
		copyFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", context.getDatabasePath("COUNTCALEN.db").getPath());
	} else {
		copyFile(MainActivity.APPDIR + "COUNTCALEN.db" + "-" + "DAY" , context.getDatabasePath("COUNTCALEN.db").getPath()) ;
	}
	UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
}

// Backup tagged with the version code
public static void versionBackupFile(Context context, int versioncode){
	copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
	// The suffix is the decimal version code, for example 57 gives "COUNTCALEN.db-57", and
	// versionRecoverFile must be given the same code to find it.
	boolean bolRet = encryptFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", MainActivity.APPDIR + "COUNTCALEN.db" + "-" + String.valueOf(versioncode), KEY);
	if(!bolRet){
		copyFile(context.getDatabasePath("COUNTCALEN.db").getPath(), MainActivity.APPDIR + "COUNTCALEN.db" + "-" + String.valueOf(versioncode));
	}
	UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
}

public static void versionRecoverFile(Context context, int versioncode){
	boolean bolRet = decryptFile(MainActivity.APPDIR + "COUNTCALEN.db" + "-" + String.valueOf(versioncode), MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", KEY);
	if(bolRet){
		copyFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp", context.getDatabasePath("COUNTCALEN.db").getPath());
	} else {
		copyFile(MainActivity.APPDIR + "COUNTCALEN.db" + "-" + String.valueOf(versioncode) , context.getDatabasePath("COUNTCALEN.db").getPath()) ;
	}
	UtilFile.deleteFile(MainActivity.APPDIR + "COUNTCALEN.db" + "tmp");
}

private static void copyFile(String srcFilePath, String dstFilePath){
    try {
    	// The source is opened before the inner try, so a missing source goes to the outer catch
    	// and the destination is never opened or truncated.
    	FileChannel srcChannel = new FileInputStream(srcFilePath).getChannel();
        FileChannel destChannel = null;
        try {
            destChannel = new FileOutputStream(dstFilePath).getChannel();
            // Opening the FileOutputStream truncates any existing destination, and transferTo then
            // copies from position 0 for the full source size.
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
        }catch(IOException e){
        	Log.e("DEBUGTAG", "copyFile Exception", e);
        }finally {
            // Both channels are closed in finally, even when the transfer throws.
            srcChannel.close();
            if (destChannel != null) {
                destChannel.close();
            }
        }
    } catch(IOException e){
    	Log.e("DEBUGTAG", "copyFile Exception", e);
    }
}

// Closes both streams, also after a failed read or write; a stream already closed is left as is.
private static void closeStreams(FileInputStream fis, FileOutputStream fos){
    try {
        if (fis != null) {
            fis.close();
        }
        if (fos != null) {
            fos.close();
        }
    } catch(IOException e) {}
}

}
