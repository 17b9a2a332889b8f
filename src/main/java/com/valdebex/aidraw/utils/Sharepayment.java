package com.valdebex.aidraw.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.valdebex.aidraw.entity.MemberPricesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay-channel chooser. Only the channels the plan has enabled are listed; each shows the price the
 * caller will charge on it (WeChat getWxprice, Alipay getPrice, the second Alipay channel
 * getHfzfbprice).
 */
public class Sharepayment {

    public void showDialog(Context context, MemberPricesBean.PersonalvipBean info, OnClicklistener listener) {
        List<String> names = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        if (info.isWxStatus()) {
            names.add("微信支付  ¥" + info.getWxprice());
            actions.add(listener::onClickwx);
        }
        if (info.isZfbStatus()) {
            names.add("支付宝支付  ¥" + info.getPrice());
            actions.add(listener::onClickzfb);
        }
        if (info.isHfStatus()) {
            names.add("支付宝支付（通道二）  ¥" + info.getHfzfbprice());
            actions.add(listener::onClickhfzfb);
        }
        new AlertDialog.Builder(context)
                .setTitle("选择支付方式")
                .setItems(names.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    public interface OnClicklistener {
        void onClickwx();

        void onClickzfb();

        void onClickhfzfb();

        void onCancel();
    }
}
