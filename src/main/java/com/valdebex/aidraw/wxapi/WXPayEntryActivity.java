/*
 * Handles the intent WeChat delivers after payment. Both onCreate and onNewIntent pass the intent
 * to the SDK, which calls back onReq or onResp. Either callback closes the screen, and only a
 * successful pay response posts an event.
 */
package com.valdebex.aidraw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdebex.aidraw.entity.FirstEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives WeChat's payment result. A successful payment is posted as a sticky FirstEvent
 * "success", which the member and making screens pick up when they register again.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the AppID shared with WXEntryActivity; api must exist before handleIntent, which
        // onNewIntent relies on too.
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the reply that reached the running activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types and every non-zero error code, cancellation included, post nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Sticky, so a subscriber that registers after this screen has finished still receives
            // it.
            EventBus.getDefault().postSticky(new FirstEvent("success"));
        }
        finish();
    }
}
