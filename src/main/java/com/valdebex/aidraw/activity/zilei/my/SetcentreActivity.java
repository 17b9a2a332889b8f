/*
 * Settings screen with three actions. Two of them open WebViewActivity with a title and a URL
 * taken from string resources. Logout nulls the stored user keys on the device and closes the
 * screen without any server call.
 */
package com.valdebex.aidraw.activity.zilei.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.BaseActivity;
import com.valdebex.aidraw.activity.WebViewActivity;
import com.valdebex.aidraw.utils.SharedUtil;

/**
 * Settings: user agreement, privacy policy and logout.
 */
public class SetcentreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcentre);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.userPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the userPolicy string is empty, WebViewActivity shows its no-data notice
                // instead of a page.
                Intent intent = new Intent(SetcentreActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same no-data rule applies when the privacyPolicy string is empty.
                Intent intent = new Intent(SetcentreActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });
        findViewById(R.id.signout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the same keys as MainActivity.getUserInfo does on code -1.
                SharedUtil.putString("userID", null);
                SharedUtil.putString("headimgurl", null);
                SharedUtil.putString("username", null);
                SharedUtil.putString("phonenumber", null);
                // Only these four keys are cleared by this screen.
                Toast.makeText(SetcentreActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                // The screen closes without setting a result, so the previous screen is not told
                // of the logout through one.
                finish();
            }
        });
    }
}
