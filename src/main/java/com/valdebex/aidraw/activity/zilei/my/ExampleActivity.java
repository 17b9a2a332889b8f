/*
 * Shows the static activity_example layout; its only behavior is the close icon, which finishes
 * the activity and returns to the previous screen.
 */
package com.valdebex.aidraw.activity.zilei.my;

import android.os.Bundle;
import android.view.View;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.BaseActivity;

/**
 * Example prompts: a plain text page.
 */
public class ExampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
