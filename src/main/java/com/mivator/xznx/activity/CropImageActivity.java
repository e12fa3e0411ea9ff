package com.mivator.xznx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivator.xznx.R;

import java.io.FileOutputStream;

/**
 * Shows the picture at the "PATH" it is given; "sure" keeps its middle square, written back to
 * that file, and hands the path back as "PATH"; "cancel" (or back) hands back "", which the
 * callers read as nothing to upload.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private Bitmap bitmap;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		path = getIntent().getStringExtra("PATH");
		// decodeFile gives null for an unreadable file, and "sure" then hands back "" as cancel
		// does.
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
		findViewById(R.id.crop_sure).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String result = "";
		if (v.getId() == R.id.crop_sure && bitmap != null) {
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// For a 400×300 picture, side is 300, the left offset is 50 and the top offset is 0.
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
			// The crop overwrites the picture it was given.
			try (FileOutputStream out = new FileOutputStream(path)) {
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				// Set only once compress has returned, so a failed write hands back "".
				result = path;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finishWith(result);
	}

	@Override
	public void onBackPressed() {
		finishWith("");
	}

	private void finishWith(String result) {
		// An empty result gives RESULT_CANCELED.
		setResult(result.length() > 0 ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("PATH", result));
		finish();
	}
}
