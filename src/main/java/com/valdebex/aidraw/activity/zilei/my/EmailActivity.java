/*
 * Shows the EMAIL constant in a text view, and the copy button puts it on the clipboard through
 * ContactmeActivity.copyToClipboard, followed by a confirmation toast. The close icon finishes the
 * activity.
 */
package com.valdebex.aidraw.activity.zilei.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.BaseActivity;

/**
 * Shows the support mailbox, with a button that copies it.
 */
public class EmailActivity extends BaseActivity {
    /**
     * The single value behind both the displayed text and the copied text, so changing it here
     * changes both.
     */
    public static final String EMAIL = "support@example.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView emailtext = findViewById(R.id.emailtext);
        emailtext.setText(EMAIL);
        findViewById(R.id.copyemail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactmeActivity.copyToClipboard(EmailActivity.this, EMAIL);
                Toast.makeText(EmailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
