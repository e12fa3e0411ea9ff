/*
 * Shows a trade post passed in as a serializable ModelProvision. Its fields are written straight
 * into text views, and a tap on the mobile number opens the dialer with it. When the extra is
 * missing, the screen stops after the title bar and keeps its layout text.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.model.ModelProvision;

/**
 * A sell or buy post's detail: shows the ModelProvision handed in as the extra "product"; a tap on
 * the contact dials it.
 */
public class ActivityTradeProductDesc extends ActivityBase implements View.OnClickListener {

	private ModelProvision product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_product_desc);
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.trade_detail);
		product = (ModelProvision) getIntent().getSerializableExtra("product");
		// Returning here also skips registering the dial click, so onClick only runs with product
		// set.
		if (product == null) {
			return;
		}
		text(R.id.title, product.getTitle());
		text(R.id.product_name, product.getProduct_name());
		// The category goes in brackets before the sort type, e.g. "[A] B".
		text(R.id.product_sort_type, "[" + product.getProduct_category() + "] " + product.getProduct_sort_type());
		text(R.id.area, product.getArea());
		// Example: minimum 3 and maximum 5 give "3-5" followed by the price unit string.
		text(R.id.price, product.getPrice_min() + "-" + product.getPrice_max() + getString(R.string.price_unit));
		text(R.id.created_at, getString(R.string.send_time) + " " + product.getCreated_at());
		text(R.id.end_time, getString(R.string.trade_valid, product.getStart_time(), product.getEnd_time()));
		text(R.id.desc, product.getDesc());
		text(R.id.contact_name, product.getContact_name());
		text(R.id.contact_mobile, product.getContact_mobile());
		findViewById(R.id.contact_mobile).setOnClickListener(this);
		BitmapDispalyHelper.displayImageFromIntent((ImageView) findViewById(R.id.cover),
				"http://www.farm-info.example/" + product.getCover());
	}

	private void text(int id, String value) {
		((TextView) findViewById(id)).setText(value);
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only fills in the dialer, and the user places the call, so no call
		// permission is needed.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + product.getContact_mobile())));
	}
}
