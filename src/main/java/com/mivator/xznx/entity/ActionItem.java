/*
 * Holds an icon, a title and an integer id for one action entry; the constructors that take a
 * Context load the title and icon from resource ids instead of taking them directly.
 */
package com.mivator.xznx.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;
	public int id;

	
	public ActionItem(Drawable item,CharSequence title,int id) {
		this.mDrawable = item;
		this.mTitle = title;
		this.id = id;
	}
	public ActionItem(Context context, int titleId, int drawableId,int id) {
		this.id = id;
		mTitle = context.getResources().getText(titleId);

		// A drawableId of 0 skips the lookup and leaves mDrawable null.
		if (drawableId != 0) {
			mDrawable = context.getResources().getDrawable(drawableId);
		}
	}

	public ActionItem(Context context, CharSequence title, int drawableId,int id) {
		mTitle = title;
		this.id = id;
		if (drawableId != 0) {
			mDrawable = context.getResources().getDrawable(drawableId);
		}
		
	}

}
