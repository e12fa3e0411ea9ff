/*
 * Shows the detail page of one buying request picked on the previous screen. onCreate sets up the
 * title bar and looks up the views, then initData reads content_id, channel_id and categorie_id
 * from the intent and asks the server for the record with c=trade_leads and m=buying_content. The
 * success callback parses the JSON into model and fills the text and image views; the HTML
 * description is converted on a pool thread and handed back to the main thread through mHandler
 * with message 0. The phone icon (imageView4) opens the dialer with the record's contact phone
 * once model is loaded. The favourite count and state are requested separately with the ids from
 * the intent.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivator.xznx.R;
import com.mivator.xznx.common.BitmapDispalyHelper;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.CommonMethod;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyImageGeter;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.ThreadHelper;
import com.mivator.xznx.model.JsonBuyingInfo;
import com.mivator.xznx.model.ModelBuyingInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 求购信息详情
 * 
*/
public class ActivityBuyingInfo extends ActivityBase implements View.OnClickListener {

    /**
     * Names follow the layout ids; what each view shows is decided in the success callback of
     * initData.
     */
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;
    private TextView textView9;
    private TextView textView10;
    private TextView textView11;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;

    private LinearLayout linearLayout2;
    /**
     * Written by the pool thread started in initData and read by mHandler on the main thread after
     * message 0 arrives.
     */
    private Spanned spannedContent = null;

    /**
     * Stays null until the detail request succeeds; onClick checks it before dialling.
     */
    private ModelBuyingInfo model;

    /**
     * Id of the record to show, taken from the intent extra content_id; stays -1 when the extra is
     * absent and is still sent to the server.
     */
    private int content_id = -1;
    /**
     * 求购供应的频道
     */
    private int channel_id = -1;
    /**
     * 求购的频道下分类
     */
    private int categorie_id = -1;
    /**
     * 当前用户的id
     */
    private int userid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through ActivityBase.setContentView, so the title bar views exist before initTitle
        // uses them.
        setContentView(R.layout.activity_buying_info);
        // Order matters: findViews must run before initData, because the response callback and the
        // collect helpers write into those views.
        initTitle();
        findViews();
        initData();
    }

    private void initTitle() {
        setTitleLeftImage(R.drawable.icon_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBuyingInfo.this.finish();
            }
        });
        setTitleBackgroudDefaultColor();
        setTitleCenterDefaultView("求购详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageView4: {
            // Before the detail response arrives model is null and the tap does nothing;
            // ACTION_DIAL only opens the dialer with the number filled in, it does not place the
            // call.
            if (model != null) {
                try {
                    String phone = model.getLink_phone();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
            break;
        }

        default:
            break;
        }
    }

    private void findViews() {
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
        // imageView4 is the only view wired to this activity's onClick; the switch there handles
        // just its id.
        imageView4.setOnClickListener(this);

        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView6 = (TextView) findViewById(R.id.textView6);
        textView7 = (TextView) findViewById(R.id.textView7);
        textView8 = (TextView) findViewById(R.id.textView8);
        textView9 = (TextView) findViewById(R.id.textView9);
        textView10 = (TextView) findViewById(R.id.textView10);
        textView11 = (TextView) findViewById(R.id.textView11);
    }

    private void initData() {
        // 上个页面传过来的
        content_id = getIntent().getIntExtra("content_id", -1);
        // Dereferences CommonField.user, so it must be non-null when this screen opens or initData
        // throws before any request is sent.
        userid = CommonField.user.getId();
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "trade_leads");
        map.put("m", "buying_content");
        map.put("content_id", content_id + "");
        // The request is asynchronous; the collect-count calls at the end of this method run
        // without waiting for the response.
        HttpUtil.get(map, new MyTextHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    super.onSuccess(statusCode, headers, responseString);
                    JsonBuyingInfo json = new Gson().fromJson(responseString, JsonBuyingInfo.class);
                    // A response with no data leaves every view at its layout default; a parse
                    // failure is caught at the end and only logged.
                    model = json.getData();
                    if (model != null) {
                        // 填充界面数据
                        textView1.setText("[" + model.getProduct_type() + "]");
                        textView2.setText(model.getProduct_name());
                        // Quantity and unit are joined with no space, for example 50 and kg show
                        // as 50kg.
                        textView4.setText(model.getNum() + model.getUnits());
                        textView5.setText(model.getAddress());
                        textView6.setText(model.getDate());
                        // 添加认证详情图片
                        imageView6.setImageResource(CommonMethod.getCertificationSmallImage(model
                                .getCertification()));
                        // The HTML conversion with MyImageGeter runs on a pool thread, and the
                        // result returns through mHandler because views may only be changed on the
                        // main thread.
                        ThreadHelper.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    spannedContent = Html.fromHtml(model.getDescribtion(), new MyImageGeter(
                                            ActivityBuyingInfo.this), null);
                                    mHandler.sendEmptyMessage(0);
                                } catch (Exception e) {
                                    MyLog.e(e.toString(), e);
                                }
                            }
                        });

                        textView8.setText(model.getLink());
                        textView9.setText("(" + model.getLink_phone() + ")");
                        // getValidDate returns whole days left, so 0 covers an expired date, less
                        // than one day remaining and an unparsable date; in each of these cases
                        // the countdown row is hidden.
                        int valid = getValidDate(model.getValid());
                        if (valid <= 0) {
                            linearLayout2.setVisibility(View.GONE);
                        } else {
                            textView10.setText("距离结束还有" + valid + "天");
                        }
                        // The end date is shown even when the countdown row above is hidden.
                        textView11.setText(CommonMethod.getDateFromDateString(model.getValid()));
                        imageView3.setImageResource(CommonMethod
                                .getCertificationImageResouce(model
                                .getCertification()));
                        // 加载图片
                        BitmapDispalyHelper.displayImageFromIntent(imageView1, model.getImgurl());

                    }
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
        channel_id = getIntent().getIntExtra("channel_id", -1);
        categorie_id = getIntent().getIntExtra("categorie_id", -1);
        // 设置收藏数
        CommonMethod.setCollectNumber(textView3, channel_id, categorie_id, content_id);
        // 设置是否收藏
        CommonMethod.isCollect(imageView5, textView3, channel_id, categorie_id, content_id, userid);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * message 0 is the only one acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case 0:
                textView7.setText(spannedContent);
                break;
            default:
                break;
            }
        };

    };

    /**
     * 计算可用日期的最后一天到今天还有多少天
     * 
     * @param valid
     * @return 剩余天数
     */
    private int getValidDate(String valid) {
        // Stays 0 when parsing fails, which initData treats the same as an expired date.
        int validDay = 0;
        try {
            // 日期格式化，使用24小时制
            DateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 当前时间
            Date date1 = new Date(System.currentTimeMillis());
            // valid must match yyyy-MM-dd HH:mm:ss; any other format throws ParseException and the
            // method returns 0.
            Date date2 = formate.parse(valid);
            // The millisecond gap is divided by 86,400,000 and truncated toward zero: 36 hours
            // left gives 1, 20 hours left gives 0, and 30 hours past gives -1.
            validDay = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));

        } catch (ParseException e) {
            MyLog.e(e.toString(), e);
        }
        return validDay;
    }

}
