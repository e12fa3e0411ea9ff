/*
 * Asks the server to place a call and shows one of two fragments for the outcome. onCreate shows
 * the calling fragment, hides the failure fragment and sends the request straight away. call
 * builds the request from intent extras (phone or member, plus c and m); a Success result updates
 * the calling fragment's text, while an empty body or any other result switches to the failure
 * fragment. From the failure fragment the user can close the activity or retry, which sends the
 * request again and switches back to the calling view.
 */
package com.mivator.xznx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivator.xznx.R;
import com.mivator.xznx.common.HttpResult;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.model.JsonBase;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 呼叫界面
 */
public class ActivityCall extends ActivityMyUM {

    /**
     * Set in onCreate and passed to the response handler in call.
     */
    private Context mContext;

    /**
     * 正在呼叫
     */
    public static class FragmentCalling extends Fragment {
        private TextView textView1;
        private TextView textView2;

        /**
         * 拨打成功时执行的方法，更改文本显示
         */
        public void callSuccess() {
            // 正在呼叫
            textView1.setText("正在呼叫");
            // Reveals the second text line; call invokes this only when the server answers
            // Success.
            textView2.setVisibility(View.VISIBLE);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Views are kept in fields so callSuccess can change them later; calling callSuccess
            // before this view exists would hit null fields.
            View v = inflater.inflate(R.layout.fragment_calling, null);
            textView1 = (TextView) v.findViewById(R.id.textView1);
            textView2 = (TextView) v.findViewById(R.id.textView2);
            return v;
        }
    }

    /**
     * 呼叫失败
     */
    public static class FragmentCallFail extends Fragment {
        private TextView textView1;
        private TextView textView2;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_call_fail, null);
            textView1 = (TextView) v.findViewById(R.id.textView1);
            textView2 = (TextView) v.findViewById(R.id.textView2);
            // Cancel closes the whole activity, not just this fragment.
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消则直接关闭该activity
                    FragmentCallFail.this.getActivity().finish();
                }
            });
            // Retry sends the request again and switches to the calling fragment at once, before
            // the new response arrives.
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重拨
                    ((ActivityCall) FragmentCallFail.this.getActivity()).call();
                    // 显示正在呼叫
                    ((ActivityCall) FragmentCallFail.this.getActivity()).calling();
                }
            });
            return v;
        }
    }

    /**
     * fragment1 is the calling view and fragment2 the failure view; both are declared in the
     * layout and found by id, and call casts fragment1 to FragmentCalling.
     */
    FragmentManager manager;
    Fragment fragment1;
    Fragment fragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        mContext = this;
        manager = getSupportFragmentManager();
        fragment1 = getSupportFragmentManager().findFragmentById(R.id.fragment1);
        fragment2 = getSupportFragmentManager().findFragmentById(R.id.fragment2);
        FragmentTransaction trans = manager.beginTransaction();
        // Start in the calling state; the failure view only appears after a response says the call
        // did not go through.
        trans.hide(fragment2).show(fragment1);
        trans.commit();
        call();
    }

    /**
     * 显示呼叫
     */
    void calling() {
        FragmentTransaction trans = manager.beginTransaction();
        trans.hide(fragment2).show(fragment1);
        trans.commit();
    }

    /**
     * 呼叫失败
     */
    void callFail() {
        FragmentTransaction trans = manager.beginTransaction();
        trans.hide(fragment1).show(fragment2);
        trans.commit();
    }

    /**
     * 调用呼叫接口
     */
    void call() {
        Map<String, String> map = new HashMap<String, String>();
        Intent intent = getIntent();
        // 电话号码
        String phone = intent.getStringExtra("phone");
        // 用户id
        String member = intent.getStringExtra("member");
        // 控制器
        String c = intent.getStringExtra("c");
        // 方法
        String m = intent.getStringExtra("m");
        // phone takes precedence and member is only sent when phone is absent; when both are
        // absent neither key is sent.
        if (phone != null) {
            map.put("phone", phone);
        } else if (member != null) {
            map.put("member", member);
        }
        // c and m choose the server controller and method and are put into the map even when those
        // extras are missing.
        map.put("c", c);
        map.put("m", m);
        HttpUtil.get(map, new MyTextHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JsonBase json = new Gson().fromJson(responseString, JsonBase.class);
                    // Gson yields null for an empty body, which is treated as a failed call.
                    if (json == null) {
                        // 没有返回数据
                        MyLog.e("", new Exception("json数据为空"));
                        callFail();

                    } else {
                        // The error field is mapped to a HttpResult; only Success counts as a
                        // placed call, every other value shows the failure view.
                        HttpResult result = HttpResult.getInstance(json.getError());
                        if (result == HttpResult.Success) {
                            // 呼叫成功
                            FragmentCalling frag = (FragmentCalling) fragment1;
                            frag.callSuccess();
                            calling();
                        }
                        else {
                            MyLog.e("有异常", new Exception(result.toString()));
                            // 直接显示拨打失败，用户点击取消时自动关闭该activity，点击重试重新呼叫
                            callFail();
                        }
                    }

                } catch (Exception e) {
                    // Parse errors are only logged, so the screen stays on whichever fragment it
                    // was already showing.
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }

}
