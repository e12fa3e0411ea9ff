/*
 * Uploads one image as a Runnable. It decodes the file at the given sample size, re-encodes it as
 * JPEG in memory, and streams the bytes over HttpURLConnection. Progress is reported to a
 * TextHttpResponseHandler: start first, then progress, then success or failure. Each path in the
 * code ends with a finish message, so finish-based cleanup runs after the result.
 */
package com.mivator.xznx.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivator.xznx.common.http.TextHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadImage implements Runnable {
	private int totalCount = 0;
	private String imagePath;
	private String url;
	/**
	 * An inSampleSize of 2 decodes at half width and height, a quarter of the pixels; 1 keeps full
	 * size.
	 */
	private int inSampleSize = 1;
	private TextHttpResponseHandler processHanlder;

	public UploadImage(String url, String imagePath, int inSampleSize,
			TextHttpResponseHandler processHanlder) {
		this.imagePath = imagePath;
		this.url = url;
		this.inSampleSize = inSampleSize;
		if (processHanlder == null) {
			// Rejects a null handler up front, because run reports every outcome through it.
			throw new RuntimeException("processHanlder shoundn't be null");
		} else
			this.processHanlder = processHanlder;
	}

	@Override
	public void run() {
		try {
			processHanlder.sendStartMessage();
			if (imagePath == null || imagePath.isEmpty()) {
				// Fails, then finishes like a completed request.
				processHanlder.sendFailureMessage(0, null, null, null);
				processHanlder.sendFinishMessage();
				return;
			}
			URL uri = new URL(url);
			MyLog.i("url:" + url);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = inSampleSize;
			Bitmap bm = BitmapFactory.decodeFile(imagePath, opts);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			InputStream is = new ByteArrayInputStream(bos.toByteArray());
			// For a ByteArrayInputStream, available() is the full remaining count, so this is the
			// JPEG's total byte size.
			totalCount = is.available();
			processHanlder.sendProgressMessage(-1, totalCount);
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			conn.setReadTimeout(50000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setAllowUserInteraction(false);
			// Fixed-length streaming sends the body unbuffered with a Content-Length equal to the
			// JPEG size, so exactly that many bytes must be written.
			conn.setFixedLengthStreamingMode(is.available());
			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				// Each report passes the chunk length, not a running total; a 2,500-byte image
				// reports 1024, 1024, then 452.
				processHanlder.sendProgressMessage(len, totalCount);
			}
			is.close();
			outStream.flush();
			int res = conn.getResponseCode();
			MyLog.i("res:" + res);
			InputStream in = conn.getInputStream();
			MyLog.i("in:" + in.available());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i;
			while ((i = in.read()) != -1) {
				baos.write(i);
			}
			String content = baos.toString();
			// Any status below 300 counts as success. The status passed on success is 1, not res.
			if (res < 300) {
				MyLog.i("上传成功");
				processHanlder.sendSuccessMessage(1, null, content.getBytes());
			} else {
				MyLog.i("上传失败");
				processHanlder.sendFailureMessage(res, null, content.getBytes(),
						null);
			}
			processHanlder.sendFinishMessage();
		} catch (Exception e) {
			// A finish message follows the failure, so finish-based cleanup such as a refresh
			// indicator still runs.
			processHanlder.sendFailureMessage(0, null, null, e);
			processHanlder.sendFinishMessage();
			MyLog.e(e.toString(), e);
		}
	}

}
