package com.valdebex.aidraw.activity.zilei.my.course;

import android.os.Bundle;
import android.view.View;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.BaseActivity;

/**
 * Reference words for art forms, details and artists, opened from the links in Course3Frangment.
 */
public class Example1Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example1);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
