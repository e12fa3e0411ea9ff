package com.mivator.xznx.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivator.xznx.R;

/**
 * A popup at the foot of the screen to take a photo, pick one from the album, or cancel; each
 * choice goes to the caller's click listener.
 */
public class AvatarPopWindow extends PopupWindow {

	public AvatarPopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// The layout must contain cancel, photograph and albumSelect, or the calls below throw.
		View view = context.getLayoutInflater().inflate(R.layout.avatar_pop_window, null);
		// All three share one listener, which tells them apart by view id.
		view.findViewById(R.id.cancel).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.photograph).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.albumSelect).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Black at about 69% opacity, behind the popup's content.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
