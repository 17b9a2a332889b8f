/*
 * Hosts one image-making fragment chosen from the "text" intent extra, shows the matching label in
 * the header, and sends non-members toward the membership screen. The extra is matched by
 * substring, and the checks run in order, so a value that contains several labels commits several
 * replacements and the last match is shown. With no extra, the basic text-to-image fragment opens.
 * Leaving through either the close icon or the back key goes through showdiogback, which finishes
 * only for members. The activity registers itself with DestroyActivityUtil, whose finishAll is
 * called when the finished-poster screen closes.
 */
package com.valdebex.aidraw.activity.zilei.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.makes.DimensiondrawFrangment;
import com.valdebex.aidraw.activity.zilei.makes.ImagehandleFrangment;
import com.valdebex.aidraw.activity.zilei.makes.ImgetoimageFrangment;
import com.valdebex.aidraw.activity.zilei.makes.TexttoimageFragment;
import com.valdebex.aidraw.activity.zilei.my.MemberActivity;
import com.valdebex.aidraw.activity.zilei.my.course.CourseActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.utils.DestroyActivityUtil;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;

public class MakeimageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makeimage);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdiogback();
            }
        });
        TextView signIn = findViewById(R.id.tv_sign_in);
        Intent intent=getIntent();
        // The extra is compared by contains, not equality, so a longer string that includes one of
        // the labels still selects that fragment.
        String param =intent.getStringExtra("text");
        // Defaults to 0 when absent; only the basic text-to-image case reads it, using
        // getInstancem for 0 and getInstances with the value otherwise, so for example 3 goes to
        // getInstances(false, false, 3).
        int position =intent.getIntExtra("position",0);
        if (param!=null){
            if (param.contains("以字成画初级")){
                signIn.setText("以字成画初级");
                if (position!=0){
                    FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.frameLayout, TexttoimageFragment.getInstances(false,false,position)).commit();
                }else {
                    FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.frameLayout, TexttoimageFragment.getInstancem(false,false)).commit();
                }
            }
            // Each check is independent rather than else-if, so more than one block can run for a
            // single value.
            if (param.contains("以字成画专业")){
                signIn.setText("以字成画专业");
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.replace(R.id.frameLayout, TexttoimageFragment.getInstancem(false,true)).commit();
            }
            if (param.contains("以图生图初级")){
                signIn.setText("以图生图初级");
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.replace(R.id.frameLayout, ImgetoimageFrangment.getInstance(false,false)).commit();
            }
            if (param.contains("以图生图专业")){
                signIn.setText("以图生图专业");
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.replace(R.id.frameLayout, ImgetoimageFrangment.getInstance(false,true)).commit();
            }
            // These last two fragments take their own key strings in place of the two boolean
            // flags the text and image fragments receive.
            if (param.contains("AI照片修复")){
                signIn.setText("AI照片修复");
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frameLayout,ImagehandleFrangment.getInstance("AI修复",false)).commit();
            }
            if (param.contains("相馆")){
                signIn.setText("相馆");
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.replace(R.id.frameLayout, DimensiondrawFrangment.getInstance("AI拍照",false)).commit();
            }
        }else {
            // Matches the labelled basic case with position 0.
            signIn.setText("以字成画初级");
            FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
            ft1.replace(R.id.frameLayout, TexttoimageFragment.getInstancem(false,false)).commit();
        }
        ImageView openvipst=findViewById(R.id.openvipst);
        openvipst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null stored userID counts as logged in; otherwise the login screen opens
                // with a prompt.
                if (SharedUtil.getString("userID")!=null) {
                    startActivity(new Intent(MakeimageActivity.this, MemberActivity.class));
                }else {
                    startActivity(new Intent(MakeimageActivity.this, LoginActivity.class));
                    Toast.makeText(MakeimageActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Checked only once, at creation, so the icon stays visible if membership begins while
        // this screen is open.
        if (SharedUtil.getBoolean("ismember")){
            openvipst.setVisibility(View.GONE);
        }
        DestroyActivityUtil.addDestoryActivityToMap(this, "MakeimageActivity");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Shows the usage dialog only once, the first time a member resumes this screen; the flag
        // is stored before the dialog appears, so dismissing it does not bring it back.
        if (SharedUtil.getBoolean("ismember")) {
            if (!SharedUtil.getBoolean("firstshowuse")){
                SharedUtil.putBoolean("firstshowuse",true);
                new Showdiog().showuse(MakeimageActivity.this, new Showdiog.OnClickListeners() {
                    @Override
                    public void onCancel() {
                        // Cancelling opens the course screen, while confirming does nothing.
                        startActivity(new Intent(MakeimageActivity.this,CourseActivity.class));
                    }
                    @Override
                    public void determine() {
                    }
                });
            }
        }
    }

    //按返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through showdiogback; returning false skips super's
        // handling.
        if(keyCode== KeyEvent.KEYCODE_BACK) {
            showdiogback();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showdiogback() {
        // Non-members get the membership dialog in place of leaving; members finish straight away.
        if(!SharedUtil.getBoolean("ismember")){
            new Showdiog().showdiogvipback(MakeimageActivity.this);
        }else {
            finish();
        }
    }
}
