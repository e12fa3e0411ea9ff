/*
 * Shows one product. onCreate sends the product_id extra as the id of a products/show GET. On a
 * good answer, show fills the text views and the cover, then hands the sell and buy lists to
 * showPosts. A false status or missing data only logs the raw response and toasts the server's
 * message, so the layout keeps its own text.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.common.Constant;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ProductDataModel;
import com.mivator.xznx.model.ModelProvision;
import com.mivator.xznx.model.ProductModel;

import java.util.List;

import org.apache.http.Header;

/**
 * One product (the int extra "product_id"), loaded from products/show, with the sell and buy posts
 * related to it.
 */
public class ActivityProductDesc extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_desc);
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.product_desc_title);
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		JsonObject json = new JsonObject();
		// The id is 0 when the extra is missing, and the request is still sent.
		json.addProperty("id", getIntent().getIntExtra("product_id", 0));
		HttpUtil.get(Constant.API_PRODUCTS_SHOW, json, new MyTextHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The base handler's onSuccess runs before the body is parsed here.
				super.onSuccess(statusCode, headers, responseString);
				ProductDataModel model = new ProductDataModel(responseString);
				ProductModel product = model.data();
				// Both a true status and a non-null data object are needed. Example: a body with
				// status true but no data logs "products/show …" and toasts status_msg.
				if (model.status() && product != null) {
					show(product);
				} else {
					MyLog.i("products/show " + responseString);
					ToastUtil.toastMsg(ActivityProductDesc.this, model.status_msg());
				}
			}
		});
	}

	private void show(ProductModel product) {
		// The cover path from the server is appended to the image base URL.
		BitmapDispalyHelper.displayImageFromIntent((ImageView) findViewById(R.id.cover),
				Constant.BASE_URL_IMAGE + product.getCover());
		setText(R.id.product_name, product.getName());
		// The product_price string receives minimum, maximum and unit as its three format
		// arguments, in that order.
		setText(R.id.price, getString(R.string.product_price, product.getPrice_min(),
				product.getPrice_max(), product.getUnit()));
		setText(R.id.area, getString(R.string.product_area, product.getArea()));
		setText(R.id.product_kind, getString(R.string.product_kind, product.getKind()));
		setText(R.id.product_package, getString(R.string.product_package, product.getPackage_()));
		setText(R.id.product_store, getString(R.string.product_store, product.getStore()));
		// The collection count is put in front of the unit string with no separator.
		setText(R.id.collectCount, product.getCollection_count() + getString(R.string.collectCountUnit));
		setText(R.id.desc, product.getDesc());
		showPosts((LinearLayout) findViewById(R.id.related_sell), product.getSells());
		showPosts((LinearLayout) findViewById(R.id.related_buy), product.getBuys());
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** One row a post: its title, price range and contact; "no data" when there is none. */
	private void showPosts(LinearLayout layout, List<ModelProvision> posts) {
		// Cleared first, so each call replaces the rows rather than appending to old ones.
		layout.removeAllViews();
		// The lists from getSells and getBuys are iterated directly, so they must be non-null.
		for (ModelProvision post : posts) {
			TextView row = new TextView(this);
			// setPadding takes raw pixels: 8 px above and below each row.
			row.setPadding(0, 8, 0, 8);
			row.setText(getString(R.string.related_post, post.getTitle(), post.getPrice_min(),
					post.getPrice_max(), post.getContact_name(), post.getContact_mobile()));
			layout.addView(row);
		}
		// An empty list gets a single "empty" row, so the section never shows blank.
		if (posts.isEmpty()) {
			TextView row = new TextView(this);
			row.setText(R.string.empty);
			layout.addView(row);
		}
	}
}
