/*
 * Supplies images for Html.fromHtml by downloading each source URL on the calling thread, which
 * blocks until the fetch ends.
 */
package com.mivator.xznx.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.mivator.xznx.R;

import java.net.URL;

public class MyImageGeter implements Html.ImageGetter {
	private Context context;

	public MyImageGeter(Context context) {
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		URL url;
		try {
			url = new URL(source);
			drawable = Drawable.createFromStream(url.openStream(), "");
		} catch (Exception e) {
			MyLog.e(e.toString(), e);
			return null;
		}
		
		// When data downloads but does not decode into a drawable, the bundled load-error icon is
		// used instead.
		if(drawable == null){
			drawable = new BitmapDrawable(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.icon_loaderror));
		}
		
		
		// A drawable's bounds start empty, so without this it would draw at zero size inside the
		// text.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}
}
