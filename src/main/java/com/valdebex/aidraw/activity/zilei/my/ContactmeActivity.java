/*
 * Builds a help and contact screen with policy and terms links, shortcuts to course, example and
 * email screens, and an online-service button. On creation it fetches service settings
 * asynchronously into response. The online-service handler reads response later. Without settings
 * it opens a plain web view. Within service hours it opens a VIP or regular channel dialog,
 * depending on how much membership time remains. Outside those hours it offers the email screen
 * instead. statlinkweb builds the web-view intent from the fetched URLs, the encoded stored phone
 * number and a random queue size and wait time.
 */
package com.valdebex.aidraw.activity.zilei.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.BaseActivity;
import com.valdebex.aidraw.activity.WebViewActivity;
import com.valdebex.aidraw.activity.zilei.my.course.CourseActivity;
import com.valdebex.aidraw.entity.Linkentity;
import com.valdebex.aidraw.utils.DestroyActivityUtil;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.sin.Des3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class ContactmeActivity extends BaseActivity {
    /**
     * Filled only by a successful getcontctme reply; it stays null until then, and also after an
     * error, because onError does nothing.
     */
    private Linkentity response;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        Window window = getWindow();
        // Lollipop and later get a transparent status bar; KitKat gets the translucent flag; older
        // versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
//transparent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactmeActivity.this.finish();
            }
        });
        TextView policy=findViewById(R.id.policy);
        policy.setText("《"+getString(R.string.app_name)+"隐私政策》");
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title",getString(R.string.app_name)+"隐私政策");
                intent.putExtra("url",getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });
        TextView privacyPolicy=findViewById(R.id.privacyPolicy);
        privacyPolicy.setText("《"+getString(R.string.app_name)+"服务条款》");
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name)+"服务条款");
                intent.putExtra("url",getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        TextView privacys=findViewById(R.id.privacys);
        privacys.setText("CopyRight ©2022 "+getString(R.string.app_name)+"版权所有");
        findViewById(R.id.contactmebu1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ContactmeActivity.this,CourseActivity.class));
            }
        });
        findViewById(R.id.contactmebu2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ContactmeActivity.this,ExampleActivity.class));
            }
        });
        findViewById(R.id.contactmebu3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               startActivity(new Intent(ContactmeActivity.this,CourseActivity.class));
            }
        });
        // The request runs asynchronously, so response can still be null when the online-service
        // button is tapped.
        getcontctme();
        findViewById(R.id.contactmebu6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactmeActivity.this, EmailActivity.class);
                startActivity(intent);
                // Finishing here means going back from the email screen skips this one.
                ContactmeActivity.this.finish();
            }
        });
        findViewById(R.id.contactmebu5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // Without fetched settings, the web view opens with "nadate" set and no URL, and the
             // hours and membership checks are skipped.
             if (ContactmeActivity.this.response==null){
                 Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                 intent.putExtra("title", "在线客服");
                 intent.putExtra("nadate", true);
                 startActivity(intent);
                 return;
             }
            // Service hours are two windows in local time, each inclusive at both ends as computed
            // by checktime.
            boolean shijian=checktime("10:00","12:00");
            boolean shijian2=checktime("14:00","17:00");
            if (shijian||shijian2){
                 // With the "test" flag set, or no stored due time (never a member), the membership
                 // check is skipped and the regular channel is used.
                 if(SharedUtil.getBoolean("test")||SharedUtil.getString("membershipduetime")==null) {
                 statlinkweb("在线客服",false);
                 }else {
                try {
                    SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date membershipduetime = sdfFrom.parse(SharedUtil.getString("membershipduetime"));
                    // sss is the number of seconds until expiry, and integer division truncates it
                    // to whole days, so VIP needs at least 24 hours left: 30 hours gives 108000 s
                    // and 1 day (VIP), 20 hours gives 0 (regular), and a past expiry goes negative
                    // (regular).
                    long sss = (membershipduetime.getTime() - new Date().getTime()) / 1000;
                    long days = sss / 60 / 60 / 24;
                    if (days > 0) {
                     statlinkweb("VIP客服通道",true);
                    } else {
                     statlinkweb("在线客服",false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            }else {
                // Outside service hours a notice dialog is shown; its cancel action opens the
                // email screen and closes this one.
                Showdiog showdiog=new Showdiog();
                showdiog.showloadlinknoworktime(ContactmeActivity.this, new Showdiog.OnClickListeners() {
                    @Override
                    public void onCancel() {
                        Intent intent = new Intent(ContactmeActivity.this, EmailActivity.class);
                        startActivity(intent);
                        ContactmeActivity.this.finish();
                    }

                    @Override
                    public void determine() {

                    }
                });
            }

            }
        });
        LinearLayout linearLayout=findViewById(R.id.onlineservicely);
        // The online-service block is made visible only when the stored "appStore" value contains
        // the string checked here; otherwise it keeps the layout's visibility.
        if(SharedUtil.getString("appStore").contains("vivo")) {
            linearLayout.setVisibility(View.VISIBLE);
        }

        // Registers this instance with DestroyActivityUtil under the key "ContactmeActivity".
        DestroyActivityUtil.addDestoryActivityToMap(ContactmeActivity.this, "ContactmeActivity");
    }
//将视图截取为图片：
    public Bitmap saveBitmapFile(View view){
        // The drawing cache is copied into a bitmap before it is disabled again, and that copy is
        // what gets returned.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
    public void statlinkweb(String title,boolean queue){
        // The dialog's title shows which channel was chosen; its cancel callback is what actually
        // opens the web view, and queue is passed on as "paidui".
        Showdiog showdiog1 =new Showdiog();
        showdiog1.showloadlink(ContactmeActivity.this,title,new  Showdiog.OnClickListeners() {
            @Override
            public void onCancel() {
                try {
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", "在线客服");
                // If the fetched URL already contains "phone", the Des3-encoded stored number is
                // appended straight on; otherwise it is added as a "&phone=" parameter, and the
                // second URL gets the same treatment.
                if (ContactmeActivity.this.response.getInfo().getZixunUrl().contains("phone")){
                    intent.putExtra("url", ContactmeActivity.this.response.getInfo().getZixunUrl()+ Des3.des3EncodeCBC(SharedUtil.getString("phonenumber")));
                    intent.putExtra("url2", ContactmeActivity.this.response.getInfo().getZixunUrl2()+ Des3.des3EncodeCBC(SharedUtil.getString("phonenumber")));
                }else {
                    intent.putExtra("url", ContactmeActivity.this.response.getInfo().getZixunUrl()+ "&phone="+Des3.des3EncodeCBC(SharedUtil.getString("phonenumber")));
                    intent.putExtra("url2", ContactmeActivity.this.response.getInfo().getZixunUrl2()+ "&phone="+Des3.des3EncodeCBC(SharedUtil.getString("phonenumber")));
                }
                    // Each value is min plus nextInt(max - min), so it falls in [min, max): min 5
                    // and max 20 give 5 to 19. If max equals min, nextInt throws; the catch below
                    // then swallows it, as it does a null response, and nothing opens.
                    int people=ContactmeActivity.this.response.getInfo().getPaiduiNummin()+new Random().nextInt(ContactmeActivity.this.response.getInfo().getPaiduiNummax()-ContactmeActivity.this.response.getInfo().getPaiduiNummin());
                    int timenumber=ContactmeActivity.this.response.getInfo().getPaidiuiTimemin()+new Random().nextInt(ContactmeActivity.this.response.getInfo().getPaidiuiTimemax()-ContactmeActivity.this.response.getInfo().getPaidiuiTimemin());
                    intent.putExtra("people",people);
                    intent.putExtra("timenumber",timenumber);
                    intent.putExtra("paidui", queue);
                startActivity(intent);
            }catch (Exception ex){
                    ex.printStackTrace();
                }
        }

            @Override
            public void determine() {
            }

        });
    }
    /**
     * Returns false on Saturday and Sunday (DAY_OF_WEEK 7 and 1), except on the listed dates.
     * Otherwise it prefixes today's date to each "HH:mm" bound and tests the current time against
     * both bounds inclusively. For example, checktime("10:00","12:00") is true at 11:30 on a
     * Tuesday, but false at 12:00:30, because the end bound is exactly 12:00:00.000.
     */
    public boolean checktime(String starttime,String endtime) {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat sdfw = new SimpleDateFormat("yyyy-MM-dd");
        // 周末不在服务时间内，以下日期除外
        if (!(sdfw.format(new Date()).contains("2024-02-17")|| sdfw.format(new Date()).contains("2024-04-07")
                ||sdfw.format(new Date()).contains("2024-04-27")
                ||sdfw.format(new Date()).contains("2024-04-28")
                ||sdfw.format(new Date()).contains("2024-09-28")
                ||sdfw.format(new Date()).contains("2024-09-29"))
                && (dayOfWeek == 1 || dayOfWeek == 7)) {
            return false;
        }
    SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat sdfFromyyyy = new SimpleDateFormat("yyyy-MM-dd");
    long startTime=0;
    long endTime=0;
    try {
        startTime = sdfFrom.parse(sdfFromyyyy.format(new Date())+" "+starttime).getTime();
        endTime = sdfFrom.parse(sdfFromyyyy.format(new Date())+" "+endtime).getTime();
    } catch (ParseException e) {
        e.printStackTrace();
        // A bound that does not parse counts as outside service hours.
        return false;
    }
        return time<=endTime && time>=startTime;
    }
    public static void copyToClipboard(Context context, String text) {
        // Replaces the primary clip with plain text under the label "text".
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }
    /**
     * Posts only the stored user token to the settings endpoint; the reply overwrites response,
     * and errors are ignored, so response keeps its previous value.
     */
    public void getcontctme() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Publicapi/User/getZixunSettingsData", jsonObject.toString(), new Getmtdate.OndateListener() {

            @Override
            public void onNext(String jsonStr) {
            response=new Gson().fromJson(jsonStr, Linkentity.class);
            Log.d("print",getClass().getSimpleName() + ">>>>----"+"数据"+"--------->" + String.valueOf(response));
            }
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
