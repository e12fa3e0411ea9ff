/*
 * Handles files for recordings, snapshots and logs on external storage. getFilePath builds a
 * timestamped path under a "nongxing" folder and creates the folder. saveCapturedPic decodes image
 * bytes and writes them as PNG, typically to such a path. Duration2Time formats a count of seconds
 * as a clock string.
 */
package com.mivator.xznx.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MonitorUtil {
	public static final String FOLDER_NAME_RECORD = "records";
	public static final String FOLDER_NAME_CAPTURE = "pictures";
	public static final String FOLDER_NAME_LOG = "log";
	
	public static final int FILE_TYPE_RECORD = 1;
	public static final int FILE_TYPE_CAPTURE = 2;
	public static final int FILE_TYPE_LOG = 3;
	
	/**
	 * Returns true only when data decodes into a bitmap and the output file opens; bytes that
	 * don't decode return false without touching the disk. data must not be null, since its length
	 * is read.
	 */
	public static boolean saveCapturedPic(byte[] data, String filePath) {
		boolean ret = false;
		
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bmp != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(filePath);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return ret;
			}
			// PNG is lossless, so Bitmap.compress ignores the quality value 80.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Still reports true if flush or close threw above.
			ret = true;
		}

		return ret;
	}
	
	/**
	 * Treats the seconds as an instant in GMT so the formatter prints elapsed time. For example,
	 * 3725 becomes 3,725,000 ms and prints as "01:02:05". The multiply is done in int, so it
	 * overflows past about 2,147,483 seconds, and HH wraps after 24 hours.
	 */
	public static String Duration2Time(int duration) {
		long timems = duration*1000;
		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String datetime = formatter.format(timems);
		return datetime;
	}
	
	/**
	 * Returns "" when external storage is not mounted. With an unknown fileType both switches do
	 * nothing, so the result is the bare "nongxing" folder path. For example, type 2 with name
	 * "cam" gives .../nongxing/pictures/cam plus twelve timestamp digits plus ".png".
	 */
	public static String getFilePath(int fileType, String fileName) {
		String path = "";
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			path = sdPath + File.separator + "nongxing";

			switch (fileType)	//	fill the folder		
			{
			case FILE_TYPE_RECORD:
				path += File.separator + FOLDER_NAME_RECORD;
				break;
			case FILE_TYPE_CAPTURE:
				path += File.separator + FOLDER_NAME_CAPTURE;
				break;
			case FILE_TYPE_LOG:
				path += File.separator + FOLDER_NAME_LOG;
				break;
			default:
				break;
			}
			
			File f = new File(path);
			if (!f.exists()) {
				// mkdirs also creates any missing parent folders, such as "nongxing" itself.
				f.mkdirs();
			}
			
			// The timestamp has one-second resolution, so two calls with the same name and type
			// within one second produce the same path.
			SimpleDateFormat   formatter   =   new SimpleDateFormat   ( "yyMMddHHmmss");
			Date curDate   =   new Date(System.currentTimeMillis());
			String localTime = formatter.format(curDate);
			
			String filename = fileName + localTime;
			switch (fileType)	//	fill the file name		
			{
			case FILE_TYPE_RECORD:
				path += File.separator + filename + ".hmv";
				break;
			case FILE_TYPE_CAPTURE:
				path += File.separator + filename + ".png";
				break;
			case FILE_TYPE_LOG:
				path += File.separator + filename + ".txt";
				break;
			default:
				break;
			}
		}
		
		return path;
	}
	
}
