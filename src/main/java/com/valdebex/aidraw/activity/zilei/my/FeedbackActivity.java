/*
 * Collects feedback text and an optional contact, merges them into one content string, and posts
 * it to /Newtool/User/addSuggestions through Getmtdate. The contact box is prefilled with the
 * stored phonenumber. Whenever a reply arrives, its msg is toasted. On code 1 the stored feedback
 * counter is reset to 0 and a thank-you dialog opens, and cancelling that dialog closes the
 * screen.
 */
package com.valdebex.aidraw.activity.zilei.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.BaseActivity;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;

/**
 * Feedback form. Sends the same request as ComplaintActivity without its complaint prefix and
 * without an image ("x" as resourceUrl1). The optional contact is added to the content, since the
 * request has no field of its own for it.
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * feeaback holds the message and contact the optional contact text; both are read only when
     * submit is tapped.
     */
    private EditText feeaback, contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feeaback = findViewById(R.id.feeaback);
        contact = findViewById(R.id.contact);
        // The box is prefilled only when a stored phonenumber exists; the user can still edit or
        // clear it before submitting.
        if (SharedUtil.getString("phonenumber") != null) {
            contact.setText(SharedUtil.getString("phonenumber"));
        }
        findViewById(R.id.submission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = feeaback.getText().toString();
                // Empty content stops the request, but whitespace-only text still passes because
                // TextUtils.isEmpty checks only the length.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = contact.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    // For example, content "slow" with contact 123 becomes "slow（联系方式：123）".
                    content = content + "（联系方式：" + phone + "）";
                }
                putfeedback(content);
            }
        });
    }

    private void putfeedback(String content) {
        JSONObject jsonObject = new JSONObject();
        // The token sent is the stored userID value.
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("content", content);
        jsonObject.put("resourceUrl1", "x");
        Getmtdate.getmktdate("/Newtool/User/addSuggestions", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network error is only printed, so the user sees no toast and can tap submit
                // again.
                System.out.println(e);
            }

            @Override
            public void onNext(String jsonStr) {
                // Gson parses the reply into Codeentity; a reply that is not JSON makes fromJson
                // throw inside this callback.
                Codeentity entity = new Gson().fromJson(jsonStr, Codeentity.class);
                Toast.makeText(FeedbackActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                if (entity.getCode() == 1) {
                    // The counter is stored under the key "feedback" and is reset only after a
                    // successful submission.
                    SharedUtil.putInt("feedback", 0);
                    new Showdiog().showfeedback(FeedbackActivity.this, "我们已经收到您的反馈，感谢您的支持与反馈。", new Showdiog.OnClickListeners() {
                        @Override
                        public void onCancel() {
                            // Only cancelling the dialog closes the screen, because determine does
                            // nothing.
                            finish();
                        }

                        @Override
                        public void determine() {

                        }
                    });
                }
            }
        });
    }
}
