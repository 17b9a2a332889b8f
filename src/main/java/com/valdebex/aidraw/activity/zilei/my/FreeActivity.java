/*
 * Lets the user claim a free trial with one button. trial posts the stored userID to
 * /Publicapi/User/addUserShiyong, then refreshes the profile through MainActivity.getUserInfo.
 * Once that refresh reports onOk, it sets updateuserinfo to true and shows the server's message in
 * a dialog.
 */
package com.valdebex.aidraw.activity.zilei.my;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.BaseActivity;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;

/**
 * Free-trial page. Claims the trial the same way MemberActivity.trial does.
 */
public class FreeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.freebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trial();
            }
        });
    }

    /**
     * Every parsed reply, whether it reports success or not, leads to the refresh and the message
     * dialog; a network error is silently ignored.
     */
    public void trial() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Publicapi/User/addUserShiyong", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                // rsms is captured by the nested onOk callback, which reads only its msg; its code
                // is never checked.
                Codeentity rsms = new Gson().fromJson(s, Codeentity.class);
                MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                    @Override
                    public void onOk() {
                        SharedUtil.putBoolean("updateuserinfo", true);
                        new Showdiog().showontrialmess(FreeActivity.this, rsms.getMsg());
                    }
                });
            }
        });
    }
}
