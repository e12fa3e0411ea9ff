/*
 * Shows one article fetched from the server. onCreate binds the views and configures the WebView,
 * sets up the title bar, then requests /articles/show with the "id" extra from the launching
 * Intent. The response callback fills the title, source, creation time and description text views
 * and renders the body HTML in the WebView. findViews must run before initData, because the
 * callback writes into the view fields that findViews assigns.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ArticlesShowModel;
import com.mivator.xznx.model.ArticlesDescModel;

import org.apache.http.Header;

/**
 * 文章内容页面
 */
public class ArticlesDescAct extends ActivityBase {
	private TextView articles_title;
	private TextView articles_form;
	private TextView articles_createtiem;
	private WebView articles_content;
	private TextView articles_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlesdesc);
		findViews();
		initTitle();
		initData();
	}

	private void initTitle() {
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleRightImage(R.drawable.collected, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TODO 文章收藏
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		// A missing extra yields -1, which is still sent as the id, so the server's reply decides
		// what is shown.
		int id = getIntent().getIntExtra("id", -1);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("id", id);
		HttpUtil.get("/articles/show", jsonObject, new MyTextHttpResponseHandler(
				this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("/articles/show==============" + responseString);
					ArticlesShowModel show = new ArticlesShowModel(responseString);
					// When status() is false nothing is filled and the server's status_msg is
					// toasted; any exception from parsing or view updates is caught and only
					// logged, leaving the page as laid out.
					if (show.status()) {
						ArticlesDescModel data = show.data();
						articles_title.setText(data.getTitle());
						articles_title.setText(data.getTitle());
						articles_form.setText(data.getFrom());
						articles_createtiem.setText(data.getCreated_at());
						// Null or empty content leaves the WebView untouched; otherwise the
						// fragment is wrapped in a minimal html/body document and loaded as UTF-8
						// text/html with a null base URL.
						if (data.getContent() != null
								&& data.getContent().length() > 0) {
							String html = "<html><body>" + data.getContent()
									+ "</body></html>";
							articles_content.loadDataWithBaseURL(null, html,
									"text/html", "utf-8", null);
						}
						articles_desc.setText(data.getDesc());
					} else
						ToastUtil.toastMsg(
								ArticlesDescAct.this, show.status_msg());
				} catch (Exception e) {
					MyLog.e(e.toString(), e);
				}
			}

		});
	}

	private void findViews() {
		articles_title = (TextView) findViewById(R.id.articles_title);
		articles_form = (TextView) findViewById(R.id.articles_form);
		articles_createtiem = (TextView) findViewById(R.id.articles_createtiem);
		articles_content = (WebView) findViewById(R.id.articles_content);
		articles_desc = (TextView) findViewById(R.id.articles_desc);
		articles_content.getSettings().setJavaScriptEnabled(true);
		// SINGLE_COLUMN together with overview mode lays the article out to the screen width
		// rather than as a wide page.
		articles_content
				.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		articles_content.getSettings().setLoadWithOverviewMode(true);

	}
}
