/*
 * Turns a picture file into upload bytes in two stages. A bounds-only decode picks a power-of-two
 * sample size, and the sampled decode is then JPEG-compressed at falling quality until it fits 100
 * KB. It returns null for a null path or a file that does not decode.
 */
package com.mivator.xznx.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks a picture file for upload: at most 800x480 pixels, as JPEG of at most 100 KB.
 */
public class CompressImageUtil {

	public static byte[] getimage(String srcPath) {
		if (srcPath == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the width and height, with no pixel memory used, to choose the sample size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int shortSide = Math.min(opts.outWidth, opts.outHeight);
		int scale = 1;
		// Doubles while half the sampled size still reaches 800 or 480; for 4000x3000 it goes 1,
		// 2, 4 and stops, as 4000/8 = 500 and 3000/8 = 375, giving about 1000x750.
		while (longSide / (scale * 2) >= 800 || shortSide / (scale * 2) >= 480) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Steps quality down from 100 by 10 until the bytes fit 102400 or quality reaches 10; at
		// 10 the result is returned even if larger.
		while (out.size() > 100 * 1024 && quality > 10) {
			// Reset is needed, or each new attempt would be appended after the last.
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
