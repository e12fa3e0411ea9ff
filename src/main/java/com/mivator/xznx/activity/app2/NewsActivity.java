/*
 * Fills five text views from the article model in the launching intent, writing an empty string
 * for each missing text field and rendering the body as HTML. It then sets up a title bar whose
 * left arrow finishes the screen.
 */
package com.mivator.xznx.activity.app2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.mivator.xznx.R;
import com.mivator.xznx.activity.ActivityBase;
import com.mivator.xznx.model.ArticlesDescModel;

/**
 * Shows one article passed in the Intent extra "article" as an ArticlesDescModel.
 */
public class NewsActivity extends ActivityBase {
	/**
	 * Stays null when there is no intent or no article extra, and the views then keep their layout
	 * text.
	 */
	private ArticlesDescModel mInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_zixun_layout);
		// The views are filled before the title bar is set up. Neither step depends on the other.
		initView();
		initTitle();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.textView_title);
		TextView from = (TextView) findViewById(R.id.textView_from);
		TextView time = (TextView) findViewById(R.id.textView_date);
		TextView desc = (TextView) findViewById(R.id.textview_desc);
		TextView content = (TextView) findViewById(R.id.textView_content);

		Intent intent = getIntent();

		if (intent != null) {
			mInfo = (ArticlesDescModel) intent.getSerializableExtra("article");
			if (mInfo != null) {
				title.setText(mInfo.getTitle() == null ? "" : mInfo.getTitle());
				from.setText(mInfo.getFrom() == null ? "" : mInfo.getFrom());
				time.setText(mInfo.getCreated_at() == null ? "" : mInfo
						.getCreated_at());
				desc.setText(mInfo.getDesc() == null ? "" : mInfo.getDesc());
				// A null body leaves the content view unchanged instead of clearing it. Otherwise
				// the HTML tags become styled text.
				if (mInfo.getContent() != null) {
					Spanned spanned = Html.fromHtml(mInfo.getContent());
					content.setText(spanned);
				}
			}
		}
	}

	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.information);
	}
}
