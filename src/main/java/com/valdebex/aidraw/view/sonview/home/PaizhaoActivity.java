/*
 * Shows an intro screen with two images, both enlarged sevenfold and sliding sideways in opposite
 * directions without end. A button opens DimensionActivity and finishes this screen. The two
 * animator sets are kept in fields so that onDestroy can cancel them.
 */
package com.valdebex.aidraw.view.sonview.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valdebex.aidraw.R;

public class PaizhaoActivity extends AppCompatActivity {
    private AnimatorSet set1, set2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paizhao);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The screen width sets how far each image slides. On a screen 1080 pixels wide, the first
        // image goes from 0 to -2160 and the second from 0 to 2160.
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        ImageView image1=findViewById(R.id.imagepaiz1);
        // A scale of 7 on both axes enlarges the view about its pivot, which is the view's centre
        // unless set otherwise.
        image1.setScaleY(7);
        image1.setScaleX(7);

        set1 = new AnimatorSet();
        Log.d("print",getClass().getSimpleName()+">>>>------------->"+(height/2)*3);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(image1, "translationX", 0, -width*2);
        // The default repeat mode restarts from 0, so each pass jumps back to the start before
        // sliding again.
        animator1.setRepeatCount(ValueAnimator.INFINITE);//-1表示无限循环
        // A duration set on the AnimatorSet applies to each child, so every pass of the slide
        // lasts 20 seconds.
        set1.setDuration(20 * 1000);//动画时间
        set1.play(animator1);
        set1.start();

        ImageView image2=findViewById(R.id.imagepaiz2);
        image2.setScaleY(7);
        image2.setScaleX(7);

        set2 = new AnimatorSet();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(image2, "translationX", 0,   width*2);
        animator2.setRepeatCount(ValueAnimator.INFINITE);//-1表示无限循环
        set2.setDuration(20 * 1000);//动画时间
        set2.play(animator2);
        set2.start();

        findViewById(R.id.paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaizhaoActivity.this, DimensionActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The endless slides end with the screen.
        set1.cancel();
        set2.cancel();
    }
}
