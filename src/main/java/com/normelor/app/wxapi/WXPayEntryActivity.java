/*
 * Activity that receives WeChat callbacks, turns a pay response into a ChargeEvent posted on the
 * default EventBus, and then closes itself. It sets no layout and stays open only long enough to
 * handle one delivery.
 */
package com.normelor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.event.charge.ChargeEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat returns the pay result here; it goes to the charge screen as a ChargeEvent
 * (errCode 0 success, anything else failure, which the charge screen rechecks with the server).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // An intent the SDK does not handle has nothing to deliver, so the activity closes
        // straight away.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded; any other response type just closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 maps to success; any non-zero value, including a user cancel, maps to
            // failure with the SDK's error text.
            EventBus.getDefault().post(new ChargeEvent(resp.errCode == 0 ? ChargeEvent.EventType.WECHATPAY_SUCCESS
                    : ChargeEvent.EventType.WECHATPAY_FAILED, resp.errStr, null));
        }
        finish();
    }
}
