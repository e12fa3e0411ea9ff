/*
 * Lets the user write a general question, pick one of four categories and post it to
 * user/questions/create_question. onCreate binds the layout, sets up a title bar whose only action
 * goes back, and wires the form in findViews. The text watcher turns the submit button on and off,
 * and a click on the button goes to onClick and then to doCommit. doCommit reads the latest text
 * and categry to build the JSON body. On success the screen closes with a completion toast;
 * otherwise the server's status message is shown.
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
public class ActivityAddQuestion extends ActivityBase implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because findViewById looks up views in it.
        setContentView(R.layout.activity_add_product);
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

        setTitleBackgroudDefaultColor();

        setTitleCenterDefaultView("我要问");
    }

    private EditText qustion_content;
    private TextView qustion_commit;
    private RadioGroup classafy;
    /**
     * Category id posted as category_id. It remains 1 if the user never changes the radio
     * selection.
     */
    private int categry = 1;
    private List<ModelInterlocutionCategory> categries;

    private void findViews() {
        qustion_content = (EditText) findViewById(R.id.qustion_content);
        qustion_commit = (TextView) findViewById(R.id.qustion_commit);
        classafy = (RadioGroup) findViewById(R.id.classafy);
        classafy.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For example, checking classafy2 sets categry to 2, while ids outside the four
                // cases leave the value as it was.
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
                // This runs only on edits, so before the first keystroke the button keeps whatever
                // state the layout gives it. After that it is enabled exactly when the text is
                // non-empty.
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
        // The activity itself handles the click and dispatches on the view id in onClick.
        qustion_commit.setOnClickListener(this);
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
     * The body carries only the ticket, user id, text and category. The ticket and id come from
     * the shared CommonField.user, which must be set before a submit.
     */
    private void doCommit() {
        String content = qustion_content.getText().toString();
        JsonObject json = new JsonObject();
        json.addProperty("ticket", CommonField.user.getTicket());
        json.addProperty("user_id", CommonField.user.getId());
        json.addProperty("content", content);
        json.addProperty("category_id", categry);
        MyLog.d("user/questions/create_question==============" + json.toString());
        HttpUtil.post("user/questions/create_question", json, new MyTextHttpResponseHandler(this) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Parsing happens after the base handler. An exception anywhere in this block
                    // is only logged, so nothing is shown to the user.
                    super.onSuccess(statusCode, headers, responseString);
                    MyLog.d("user/questions/create_question==============" + responseString);
                    ProDataModel model = new ProDataModel(responseString);
                    if (model.status()) {
                        // Cleared only once the server took it, so a rejected question stays.
                        qustion_content.setText("");
                        finish();
                        ToastUtil.toastMsg(ActivityAddQuestion.this, getString(R.string.complete_qustion));
                    } else ToastUtil.toastMsg(ActivityAddQuestion.this, model.status_msg());
                } catch (Exception e) {
                    MyLog.e(e.toString(), e);
                }
            }
        });
    }
}
