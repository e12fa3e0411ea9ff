/*
 * Shows one farm stay's detail in the article layout. onCreate binds the views, sets up the title
 * bar and calls initData, which sends a tibetan_styles/show GET with the "id" extra. On a true
 * status, the title, source, creation time and description go into text views. Any HTML content is
 * wrapped in html and body tags and loaded into the WebView. Otherwise the server's message is
 * shown as a toast.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.common.Constant;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ArticlesShowModel;
import com.mivator.xznx.model.ArticlesDescModel;

import org.apache.http.Header;

/**
 * 农家乐详情: the farm stay of the "id" extra (tibetan_styles/show), shown as ArticlesDescAct
 * shows an article.
 */
public class AgritainmentDescAct extends ActivityBase {
	private TextView articles_title;
	private TextView articles_form;
	private TextView articles_createtiem;
	private WebView articles_content;
	private TextView articles_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlesdesc);
		// findViews must run before initData, so the response callback finds the fields already
		// set.
		findViews();
		setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleBackgroudDefaultColor();
		setTitleCenterDefaultView(R.string.farmStay);
		initData();
	}

	private void initData() {
		JsonObject jsonObject = new JsonObject();
		// -1 is sent when no id is passed; the request still goes out.
		jsonObject.addProperty("id", getIntent().getIntExtra("id", -1));
		HttpUtil.get(Constant.API_TIBETAN_STYLES_SHOW, jsonObject, new MyTextHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Any exception while parsing or filling views is logged and not rethrown, so a
				// bad response leaves the views as they were.
				try {
					super.onSuccess(statusCode, headers, responseString);
					MyLog.d("tibetan_styles/show==============" + responseString);
					ArticlesShowModel show = new ArticlesShowModel(responseString);
					if (show.status()) {
						ArticlesDescModel data = show.data();
						articles_title.setText(data.getTitle());
						articles_form.setText(data.getFrom());
						articles_createtiem.setText(data.getCreated_at());
						articles_desc.setText(data.getDesc());
						// Null or empty content leaves the WebView untouched.
						if (data.getContent() != null && data.getContent().length() > 0) {
							// With a null base URL, relative links in the content have no base.
							// The text is loaded as utf-8 HTML, and the history URL is null.
							articles_content.loadDataWithBaseURL(null, "<html><body>" + data.getContent()
									+ "</body></html>", "text/html", "utf-8", null);
						}
					} else
						ToastUtil.toastMsg(AgritainmentDescAct.this, show.status_msg());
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
		// SINGLE_COLUMN together with overview mode fits the page to the view's width.
		articles_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		articles_content.getSettings().setLoadWithOverviewMode(true);
	}
}
