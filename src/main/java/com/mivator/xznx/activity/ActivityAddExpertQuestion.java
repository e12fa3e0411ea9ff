/*
 * Lets the user ask a question of one specific expert and submit it to the server. onCreate reads
 * the expert id from the launching intent, then sets up the title bar and the form. The title's
 * right image is the submit trigger, because the in-layout submit button is hidden at the end of
 * findViews. The category radio group keeps categry current, and doCommit reads it along with the
 * typed text and expertId to build a JSON body posted to user/questions/create_question. The
 * response handler closes the screen on success and otherwise shows the server's message.
 */
package com.mivator.xznx.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivator.xznx.R;
import com.mivator.xznx.common.CommonField;
import com.mivator.xznx.common.HttpUtil;
import com.mivator.xznx.common.MyLog;
import com.mivator.xznx.common.MyTextHttpResponseHandler;
import com.mivator.xznx.common.MyTextWatcher;
import com.mivator.xznx.common.ToastUtil;
import com.mivator.xznx.data.ProDataModel;
import com.mivator.xznx.model.ModelInterlocutionCategory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 添加问题
 */
public class ActivityAddExpertQuestion extends ActivityBase implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        // The launching intent must carry extras. Bundle.getInt yields 0 when "expertId" is
        // absent, and that 0 would then be sent as specialist_id.
        expertId=getIntent().getExtras().getInt("expertId");
        initTitle();
        findViews();
    }

    private void initTitle() {
        setTitleLeftImage(R.drawable.icon_arrow_left, new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This right-hand icon is the submit path on this screen, and it calls doCommit whatever
        // the text field holds.
        setTitleRightImage(R.drawable.qustion_compeare,new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doCommit();
                
            }
        });

        setTitleBackgroudDefaultColor();

        setTitleCenterDefaultView(R.string.expert_question);
    }

    private EditText qustion_content;
    private TextView qustion_commit;
    private RadioGroup classafy;
    /**
     * Category id sent as category_id. It stays 1 until a radio button other than the first is
     * checked.
     */
    private int categry = 1;
    private List<ModelInterlocutionCategory> categries;
private int expertId;
    private void findViews() {
        qustion_content = (EditText) findViewById(R.id.qustion_content);
        qustion_commit = (TextView) findViewById(R.id.qustion_commit);
        classafy = (RadioGroup) findViewById(R.id.classafy);
        classafy.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to its category number. For example, checking classafy3 makes
                // categry 3, so the next post carries category_id 3; any other id leaves the
                // previous value.
                switch (checkedId) {
                case R.id.classafy1:
                    categry = 1;
                    break;
                case R.id.classafy2:
                    categry = 2;
                    break;
                case R.id.classafy3:
                    categry = 3;
                    break;
                case R.id.classafy4:
                    categry = 4;
                    break;
                default:
                    break;
                }
            }
        });
        categries = new ArrayList<ModelInterlocutionCategory>();

        qustion_content.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Enables and highlights the button only while the field is non-empty: one typed
                // character turns it on, and deleting back to zero turns it off.
                if (s.toString().length() > 0) {
                    // 按钮可用
                    qustion_commit.setSelected(true);
                    qustion_commit.setEnabled(true);
                } else {
                    // 按钮不可用
                    qustion_commit.setSelected(false);
                    qustion_commit.setEnabled(false);
                }
            }
        });
        // The button is hidden, so the title icon set in initTitle does the submitting.
        qustion_commit.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.qustion_commit:
            doCommit();
            break;
        }
    }

    /**
     * Text, categry and expertId are read at call time, so the post reflects the latest choice.
     * The ticket and user id come from the shared CommonField.user, which must be set before this
     * runs.
     */
    private void doCommit() {
        String content = qustion_content.getText().toString();
        JsonObject json = new JsonObject();
        json.addProperty("ticket", CommonField.user.getTicket());
        json.addProperty("user_id", CommonField.user.getId());
        json.addProperty("content", content);
        json.addProperty("category_id", categry);
        json.addProperty("specialist_id", expertId);
        MyLog.d("user/questions/create_question==============" + json.toString());
        HttpUtil.post("user/questions/create_question", json, new MyTextHttpResponseHandler(this) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The base handler runs first, then the body is parsed. Any exception here is
                    // caught below and only logged, so the user sees no toast in that case.
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("user/questions/create_question==============" + responseString);
                    ProDataModel model = new ProDataModel(responseString);
                    if (model.status()) {
                        // Input is cleared only once the server took the question; a rejected one
                        // stays for another try.
                        qustion_content.setText("");
                        finish();
                        ToastUtil.toastMsg(ActivityAddExpertQuestion.this, getString(R.string.complete_qustion));
                    } else ToastUtil.toastMsg(ActivityAddExpertQuestion.this, model.status_msg());
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }
}
