package com.valdebex.aidraw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valdebex.aidraw.activity.zilei.my.MemberActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;

/**
 * The app's prompt dialogs. Dialogs that take OnClickListeners call back with the button the user
 * pressed; which button calls onCancel and which calls determine is given per method, since for
 * several of them onCancel is the action the caller takes.
 */
public class Showdiog {

    /**
     * Two-button dialog: the positive button runs ok, the negative one runs no. A null text leaves
     * that button out; a null action only closes the dialog.
     */
    private AlertDialog show(Context context, String title, String message, String okText, Runnable ok, String noText, Runnable no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (okText != null) {
            builder.setPositiveButton(okText, (dialog, which) -> {
                if (ok != null) ok.run();
            });
        }
        if (noText != null) {
            builder.setNegativeButton(noText, (dialog, which) -> {
                if (no != null) no.run();
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Opens the membership screen, or the login screen first when nobody is logged in.
     */
    private void openMember(Context context) {
        if (SharedUtil.getString("userID") == null) {
            context.startActivity(new Intent(context, LoginActivity.class));
            Toast.makeText(context, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(new Intent(context, MemberActivity.class));
        }
    }

    /** No network: offers the system network settings. */
    public void shownowifi(Context context) {
        show(context, "网络未连接", "当前网络不可用，请检查网络设置后重试。",
                "去设置", () -> context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)), "取消", null);
    }

    /** Shows the server's reply to a free-trial request. */
    public void showontrialmess(Context context, String msg) {
        show(context, "提示", msg, "我知道了", null, null, null);
    }

    /** Member's first visit to the making screens: onCancel opens the tutorial, determine closes. */
    public void showuse(Context context, OnClickListeners listeners) {
        show(context, "使用教程", "欢迎使用AI绘画！第一次使用建议先看看使用教程，快速学会各项功能。",
                "我知道了", listeners::determine, "查看教程", listeners::onCancel);
    }

    /** Daily hint on the advanced page: onCancel opens the help screen, determine closes. */
    public void showuses(Context context, OnClickListeners listeners) {
        show(context, "高级模式提示", "高级模式支持更细致的描述与参数设置，不清楚如何填写时可以查看绘画帮助。",
                "我知道了", listeners::determine, "查看帮助", listeners::onCancel);
    }

    /** Feedback received: its only button calls onCancel. Not cancelable, so it must be pressed. */
    public void showfeedback(Context context, String msg, OnClickListeners listeners) {
        show(context, "反馈成功", msg, "确定", listeners::onCancel, null, null).setCancelable(false);
    }

    /** Agreement box not ticked: onCancel agrees and goes on, determine declines. */
    public void showagreecheck(Context context, OnClickListeners listeners) {
        show(context, "温馨提示", "请阅读并同意《用户协议》和《隐私政策》后再登录。",
                "同意并登录", listeners::onCancel, "不同意", listeners::determine);
    }

    /** Outside customer-service hours: onCancel leads to email contact, determine closes. */
    public void showloadlinknoworktime(Context context, OnClickListeners listeners) {
        show(context, "客服不在线", "在线客服工作时间为工作日 10:00-12:00、14:00-17:00，当前不在服务时间内，您可以通过邮箱联系我们。",
                "邮箱联系", listeners::onCancel, "取消", listeners::determine);
    }

    /** Before opening the online service named by title: onCancel connects, determine closes. */
    public void showloadlink(Context context, String title, OnClickListeners listeners) {
        show(context, title, "即将为您接入" + title + "，是否现在咨询？",
                "立即咨询", listeners::onCancel, "取消", listeners::determine);
    }

    /** Delete confirmation for one of the user's images: determine deletes, onCancel keeps it. */
    public void showdeleteimage(Context context, OnClickListeners listeners) {
        show(context, "删除图片", "确定要删除这张图片吗？删除后无法恢复。",
                "删除", listeners::determine, "取消", listeners::onCancel);
    }

    /** A non-member leaving the making screen: offers membership or leaves the screen. */
    public void showdiogvipback(Activity activity) {
        show(activity, "确定离开吗？", "开通会员即可无限制使用全部AI绘画功能，现在离开就要错过啦。",
                "开通会员", () -> openMember(activity), "残忍离开", activity::finish);
    }

    /** A members-only action tapped by a non-member. */
    public void showdiogvip(Context context) {
        show(context, "会员专享", "该功能为会员专享，开通会员后即可使用。",
                "开通会员", () -> openMember(context), "取消", null);
    }

    /** The larger picture sizes on the free tab are for members only. */
    public void showdiogvipbili(Activity activity) {
        show(activity, "会员专享", "免费体验仅支持1:1尺寸，开通会员后即可使用3:4、4:3等更多尺寸。",
                "开通会员", () -> openMember(activity), "取消", null);
    }

    /** Uploading one's own image on the free sample tab is for members only. */
    public void showdiognoaddimage(Context context) {
        show(context, "会员专享", "免费体验仅可使用示例图片，开通会员后即可上传自己的图片。",
                "开通会员", () -> openMember(context), "取消", null);
    }

    /** The fast channel is under maintenance; wh is the server's maintenance text. */
    public void showmaintenance(Context context, String wh) {
        show(context, "通道维护中", wh, "我知道了", null, null, null);
    }

    /**
     * Fast channel tapped by a non-member: kt is the channel's description, minprice (yuan) and
     * cinum its lowest price and number of uses. determine goes to membership, onCancel closes.
     */
    public void shownoviptd(Context context, String kt, String minprice, String cinum, OnClickListeners listeners) {
        show(context, "高速通道", kt + "\n\n高速通道为会员专享（¥" + minprice + "可用" + cinum + "次），请先开通会员。",
                "开通会员", listeners::determine, "取消", listeners::onCancel);
    }

    /** Fast channel tapped by a member with no uses left: determine buys the channel. */
    public void showopenviptd(Context context, String kt, String minprice, String cinum, OnClickListeners listeners) {
        show(context, "开通高速通道", kt + "\n\n仅需¥" + minprice + "，即可使用" + cinum + "次高速生成。",
                "立即开通", listeners::determine, "取消", listeners::onCancel);
    }

    /** Explains the storage permission before it is requested: determine requests it. */
    public void showpermissionexternal(Context context, OnClickListeners listeners) {
        show(context, "申请存储权限", "选择和保存图片需要读写存储权限，是否现在授权？",
                "去授权", listeners::determine, "取消", listeners::onCancel);
    }

    /** Explains the camera permission before it is requested: determine requests it. */
    public void showpermissioncamera(Context context, OnClickListeners listeners) {
        show(context, "申请相机权限", "拍照需要使用相机权限，是否现在授权？",
                "去授权", listeners::determine, "取消", listeners::onCancel);
    }

    /** Free mode only takes the preset prompts: determine switches to free writing. */
    public void shownosr(Context context, OnClickListeners listeners) {
        show(context, "温馨提示", "免费体验只能使用推荐的描述词，自己输入描述请切换到自定义创作。",
                "去自定义创作", listeners::determine, "取消", listeners::onCancel);
    }

    /** Explains the small-model (style) option. */
    public void showtishi(Context context) {
        show(context, "小模型说明", "小模型用于在所选大模型的基础上微调画面风格，选中后可调节强度，再次点击可取消选择。",
                "我知道了", null, null, null);
    }

    public interface OnClickListeners {
        void onCancel();

        void determine();
    }
}
