/*
 * Shows one consulting article. It reads content, category and channel ids from the launching
 * Intent, sets up the collect icon and count through CommonMethod, and requests the article with
 * c=consulting and m=content. The response handler fills in the title, author and date. It then
 * converts the HTML body to Spanned on a ThreadHelper pool thread, with MyImageGeter loading
 * images, and stores it in spannedContent. mHandler message 0 then sets that text on textView4.
 * findViews must run before initData, because the collect calls and the handler use the found
 * views.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivator.xznx.R;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.CommonMethod;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyImageGeter;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ThreadHelper;
import com.mivator.xznx.model.JsonConsultingInfo;
import com.mivator.xznx.model.ModelConsultingInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ActivityConsultingInfo extends ActivityBase {
    private TextView textView1, textView2, textView3, textView4, textView6;
    private ImageView imageView6;
    /**
     * Written by the pool thread and read in handleMessage after message 0 arrives.
     */
    private Spanned spannedContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulting_info);
        initTitle();
        findViews();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing extras default to -1 and are sent as the string "-1".
        final int content_id = intent.getIntExtra("content_id", -1);
        final int categorie_id = intent.getIntExtra("categorie_id", -1);
        int channel_id = getIntent().getIntExtra("channel_id", -1);
        // Requires CommonField.user to be set before this screen opens.
        int userid = CommonField.user.getId();
        CommonMethod.isCollect(imageView6, textView6, channel_id, categorie_id, content_id, userid, false);
        CommonMethod.setCollectNumber(textView6, channel_id, categorie_id, content_id, false);

        Map<String, String> params = new HashMap<>();
        params.put("c", "consulting");
        params.put("m", "content");
        params.put("content_id", content_id + "");
        params.put("categorie_id", categorie_id + "");

        HttpUtil.get(params, new MyTextHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    // Malformed JSON, or a null data object, throws inside the try and is only
                    // logged, leaving the fields empty.
                    JsonConsultingInfo json = new Gson().fromJson(responseString, JsonConsultingInfo.class);
                    ModelConsultingInfo model = json.getData();
                    textView1.setText(model.getTitle());
                    textView2.setText(model.getAuthor());
                    textView3.setText(model.getPubdate());
                    // Lets the body scroll inside textView4 itself.
                    textView4.setMovementMethod(ScrollingMovementMethod.getInstance());

                    loadContent(model.getContent());
                } catch (Exception e) {
                    MyLog.e("有异常", e);
                }
            }
        });
    }

    private void loadContent(final String content) {
        // HTML parsing and image fetching through the getter run off the UI thread; textView4 is
        // updated only from the handler.
        ThreadHelper.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    spannedContent = Html.fromHtml(content, new MyImageGeter(ActivityConsultingInfo.this), null);
                    // The message is sent only when parsing succeeds, so a failure leaves the body
                    // blank.
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }

    /**
     * Field initialized on the main thread, so handleMessage runs there and may set text on
     * textView4.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    textView4.setText(spannedContent);
                    break;
                default:
                    break;
            }
        }
    };

    private void initTitle() {
        setTitleBackgroudColor(Color.rgb(72, 195, 165));
        setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The centre of the title bar is a custom inflated view instead of a text string.
        View topCenter = getLayoutInflater().inflate(R.layout.consulting_title, null);
        setTitleCenterLinearLayout(topCenter);
    }

    private void findViews() {
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView6 = (TextView) findViewById(R.id.textView6);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
    }
}
