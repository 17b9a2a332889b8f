/*
 * Builds a share message from the stored invitation link and the app name, then offers it in a
 * dialog with share, copy and cancel buttons. When no link is stored, only a toast appears, so the
 * dialog never carries an empty link.
 */
package com.valdebex.aidraw.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valdebex.aidraw.R;

/**
 * Share-the-app dialog. The link is the invitation URL the "my" page stores as "InvitationUrl".
 */
public class ShareArticle {

    public void showDialog(Activity activity) {
        String url = SharedUtil.getString("InvitationUrl");
        // isEmpty covers both an absent key, which SharedUtil returns as null, and an empty stored
        // string.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "暂时无法获取分享链接，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Built once and used by both buttons, so the shared text and the copied text are the same
        // full message, not just the URL.
        String text = "我正在用「" + activity.getString(R.string.app_name) + "」一键生成AI画作，快来试试吧：" + url;
        new AlertDialog.Builder(activity)
                .setTitle("分享给好友")
                .setMessage(text)
                .setPositiveButton("分享", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // createChooser makes the system show the app picker every time instead of
                    // going straight to a default target.
                    activity.startActivity(Intent.createChooser(intent, "分享到"));
                })
                .setNeutralButton("复制链接", (dialog, which) -> {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // "share" is only the clip's label; the clip's content is the full message
                    // text.
                    clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
                    Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
