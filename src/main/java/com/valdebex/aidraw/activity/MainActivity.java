/*
 * Main screen that hosts four bottom-tab fragments in R.id.frameLayout and broadcasts a FirstEvent
 * naming the tab on each switch. Most coordination goes through SharedUtil keys. onResume reads
 * flags such as "ismember", "timelistgetuserinfo" and "isinitializationlist" to decide whether to
 * show a promo dialog or start background threads. Those threads post back through the main
 * Handler to refresh the profile or call LoginActivity.getusers. getUserInfo fetches the profile,
 * writes membership, discount and counter values back to SharedUtil, and on success chains
 * getadentity for ad limits. EventBus registration is paired: it registers in onResume and
 * unregisters in onPause.
 */
package com.valdebex.aidraw.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.fragment.HomeFragment;
import com.valdebex.aidraw.activity.fragment.MakeFragment;
import com.valdebex.aidraw.activity.fragment.MyFragment;
import com.valdebex.aidraw.activity.zilei.home.MakeimageActivity;
import com.valdebex.aidraw.activity.zilei.makes.DimensiondrawFrangment;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.entity.Adentity;
import com.valdebex.aidraw.entity.FirstEvent;
import com.valdebex.aidraw.entity.FirstsEvent;
import com.valdebex.aidraw.entity.UserInfoentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.VersionUtil;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Assigned in initView, which must run before any showFragment call.
     */
    private FragmentManager fragmentManager;
    /**
     * The fragment currently visible in frameLayout. It is hidden on the next switch and is null
     * right after creation, including after a recreation.
     */
    private Fragment showFragment;
    /**
     * Assigned in showdioglook before the dialog is shown, so the button's dismiss call always has
     * a dialog.
     */
    private AlertDialog alertDialog;

    /**
     * True between onResume and onPause.
     */
    boolean isshow;
    /**
     * Bottom-bar view ids. Both the click binding and the selection toggling iterate this array.
     */
    private int[] rids = new int[] {
            R.id.bottom_navigation_bar_1,
            R.id.bottom_navigation_bar_3,
            R.id.bottom_navigation_bar_4,
            R.id.bottom_navigation_bar_5
    };
    /**
     * Created while the activity is constructed on the main thread, so the background refresh
     * threads use it to run their work on the UI thread.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        // Clears the translucent flag and lets content lay out under a transparent status bar. The
        // inner repeated version check is always true inside this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以及5.0以上版本实现状态栏透明，:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置系统UI元素的可见性:全屏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            //5.0以下实现透明化
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Both flags are forced to true on every creation of this screen.
        SharedUtil.putBoolean("firstshow", true);
        SharedUtil.putBoolean("firstshownew", true);
        WelcomeActivity.getip();
        LoginActivity.addOpenAPP("启动APP", MainActivity.this);

        initView();
        bindEvent();

        // Only re-highlights the tab saved in onSaveInstanceState; getInt returns 0 when nothing
        // was saved. The content shown is whatever initView selected.
        if (savedInstanceState != null) {
            int id = savedInstanceState.getInt("fragments");
            if (id != 0) {
                for (int i = 0; i < rids.length; i++) {
                    findViewById(rids[i]).setSelected(id == rids[i]);
                }
            }
        }


        // Profile refresh at startup runs only when a user token is stored. The empty callback
        // means nothing waits on the result.
        if (SharedUtil.getString("userID") != null) {
            getUserInfo(getString(R.string.joinType), new OnClickListeners() {
                @Override
                public void onOk() {

                }
            });
        }

    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        // If a HomeFragment with the same class-name tag was restored, showFragment shows that one
        // and discards this new instance.
        showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());

    }

    private void bindEvent() {
        for (int rid : rids) {
            findViewById(rid).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab builds a fresh fragment, but showFragment reuses any fragment already added
        // under the same class-name tag, so a new instance is only kept the first time. The
        // FirstEvent is posted after the switch is committed.
        switch (v.getId()) {

            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());

                EventBus.getDefault().post(new FirstEvent("HomeFragment"));

                break;

            case R.id.bottom_navigation_bar_3:
                showFragment(R.id.bottom_navigation_bar_3, new MakeFragment());
                EventBus.getDefault().post(new FirstEvent("MakeFragment"));

                break;

            case R.id.bottom_navigation_bar_4:
                showFragment(R.id.bottom_navigation_bar_4, DimensiondrawFrangment.getInstance("AI拍照",false));
                EventBus.getDefault().post(new FirstEvent("DimensiondrawFrangment"));

                break;


            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5, new MyFragment());
                EventBus.getDefault().post(new FirstEvent("MyFragment"));

                break;
        }
    }


    /**
     * 显示切换fragment
     */
    protected void showFragment(int rids, Fragment fragment) {

        // Remembers the selected tab id in SharedUtil. onSaveInstanceState reads it back from
        // there rather than from a field.
        SharedUtil.putInt("Fragmentid", rids);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (showFragment != null) {
            fragmentTransaction.hide(showFragment);
        } else {
            // After a recreation the field is empty while the restored tabs keep their shown state.
            for (Fragment restored : fragmentManager.getFragments()) {
                if (restored.getId() == R.id.frameLayout) {
                    fragmentTransaction.hide(restored);
                }
            }
        }
        //根据tag 找寻 目标fragment
        Fragment oldFragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());

        if (oldFragment != null) {
            fragmentTransaction.show(oldFragment);
            showFragment = oldFragment;
        } else {
            fragmentTransaction.add(R.id.frameLayout, fragment, fragment.getClass().getName());
            showFragment = fragment;
        }
        // commit() is asynchronous and throws IllegalStateException if called after the activity
        // state has been saved.
        fragmentTransaction.commit();


        // The parameter rids shadows the field; this.rids is the id array and rids is the chosen
        // tab.
        for (int i = 0; i < this.rids.length; i++) {
            findViewById(this.rids[i]).setSelected(rids == this.rids[i]);
        }

        // The Home and My tabs use plain fullscreen layout. Every other tab also requests dark
        // status-bar icons, on API 23 and above only.
        if (rids != R.id.bottom_navigation_bar_1 && rids != R.id.bottom_navigation_bar_5) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

    }


    /**
     * The sticky FirstsEvent is removed on receipt. Without this, the activity would receive it
     * again each time it re-registers in onResume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Also receives the FirstEvent posts this activity makes on tab switches; they are ignored
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the one-shot version check controlled by the "updateapk" flag.
        getversionnew();

        String userToken = SharedUtil.getString("userID");

        // Registering in onResume and unregistering in onPause keeps a single registration. A
        // second register without unregister makes EventBus throw.
        EventBus.getDefault().register(this);

        // The promo dialog appears at most once per time "showOnekeylook" is set, because
        // showdioglook clears that flag.
        if (!SharedUtil.getBoolean("ismember") && SharedUtil.getBoolean("showOnekeylook")) {
            showdioglook();
        }
        isshow = true;
        // The flag is cleared before the thread starts, so one resume launches only one refresh
        // series.
        if (SharedUtil.getBoolean("timelistgetuserinfo")){
            SharedUtil.putBoolean("timelistgetuserinfo",false);

            // 非会员时按间隔（秒）多次刷新个人信息
            new Thread() {
                // Delays are in seconds and run one after another, so refreshes happen about 5,
                // 15, 45, 105 and 225 seconds after the thread starts. Once "ismember" becomes
                // true, later steps neither sleep nor refresh.
                int getusertime[] = {5, 10, 30, 60, 120};

                public void run() {
                    super.run();

                    for (int i = 0; i < getusertime.length; i++) {
                        try {
                            if (!SharedUtil.getBoolean("ismember")) {
                                sleep(getusertime[i] * 1000);
                                if (!SharedUtil.getBoolean("ismember")) {
                                    Log.d("printw", getClass().getSimpleName() + ">>>>-定时器--个人信息-------->");
                                    // Posted to the main Handler so that the EventBus post and the
                                    // network call are issued from the UI thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                                EventBus.getDefault().post(new FirstEvent("shuaxinguser"));
                                            if (SharedUtil.getString("userID") != null) {
                                                getUserInfo(getString(R.string.joinType), new OnClickListeners() {
                                                    @Override
                                                    public void onOk() {

                                                    }
                                                });
                                            }

                                        }
                                    });

                                }
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

        }

        // For a member, the remaining time is the stored due time minus now in milliseconds. It
        // triggers a refresh when under 120000 (two minutes), including when already negative. For
        // example, due in 90 seconds gives tim = 90000, which refreshes.
        if (SharedUtil.getBoolean("ismember")){

            long tim = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // A stored due time not in "yyyy-MM-dd HH:mm:ss" format throws ParseException and
                // skips the refresh.
                Date d = sdf.parse(SharedUtil.getString("membershipduetime"));
                Date da = new Date();
                tim = d.getTime()-da.getTime();

                if (tim<120000 && SharedUtil.getString("userID") != null){
                    EventBus.getDefault().post(new FirstEvent("shuaxinguser"));
                    getUserInfo(getString(R.string.joinType), new OnClickListeners() {
                        @Override
                        public void onOk() {

                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // "isinitializationlist" is set before starting, so this retry series runs at most once
        // while that flag stays true.
        if ( SharedUtil.getString("userID") != null && SharedUtil.getBoolean("ismember") && !SharedUtil.getBoolean("isinitializationlist")){

            SharedUtil.putBoolean("isinitializationlist",true);

            // 按间隔（秒）重试初始化用户，最后一次仍失败时提示
            new Thread() {
                // Cumulative attempt times are about 10, 30, 70, 150 and 330 seconds. Every
                // attempt is skipped once "firstinitialization" becomes true.
                int getusertime[] = {10, 20, 40,80,180};

                public void run() {
                    super.run();

                    for (int i = 0; i < getusertime.length; i++) {
                        try {
                            if (!SharedUtil.getBoolean("firstinitialization")) {
                                sleep(getusertime[i] * 1000);
                                if (!SharedUtil.getBoolean("firstinitialization")) {
                                    // Captures the attempt index so the callback can tell the last
                                    // attempt (index 4) from earlier ones. Only its callback may
                                    // show the toast.
                                    int finalI = i;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            LoginActivity.getusers(new LoginActivity.OnClickusersListeners() {
                                                @Override
                                                public void onOk() {
                                                    if (finalI == getusertime.length-1 && !SharedUtil.getBoolean("firstinitialization")){
                                                        Toast.makeText(MainActivity.this,"温馨提示：您当前账号的网络IP段连接异常，请联系客服邮箱处理",Toast.LENGTH_SHORT).show();

                                                    }
                                                }
                                            });

                                        }
                                    });

                                }
                            }


                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Saves the tab id kept in SharedUtil under "fragments", the key onCreate reads back.
        outState.putInt("fragments", SharedUtil.getInt("Fragmentid"));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume.
        EventBus.getDefault().unregister(this);
        isshow = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * One-shot: "updateapk" is cleared before the version check starts, so each set of the flag
     * triggers it once.
     */
    public void getversionnew() {
        if (SharedUtil.getBoolean("updateapk")) {
            SharedUtil.putBoolean("updateapk", false);
            new VersionUtil().getversions(MainActivity.this);
        }
    }

    /**
     * Static, so it can be called without an activity. It posts the stored token and joinType to
     * the profile endpoint. onOk is called after a response with any code and after an error, but
     * never from onCompleted.
     */
    public static void getUserInfo(String type, OnClickListeners onClickListeners) {
        //获取用户信息；
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("joinType", type);

        Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String ResponseBody) {

                // Code 1 stores the profile and chains the ad-settings request. Code -1 clears the
                // login keys. Any other code changes nothing before onOk.
                UserInfoentity entity = new Gson().fromJson(ResponseBody, UserInfoentity.class);
                Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + entity.toString());

                if (entity.getCode() == 1) {

                    if (!TextUtils.isEmpty(entity.getInfo().getInvitationUrl())) {
                        SharedUtil.putString("InvitationUrl", entity.getInfo().getInvitationUrl());
                    }

                    if (!TextUtils.isEmpty(entity.getInfo().getNickname())) {

                        // A nickname containing "普通用户" is replaced by the "绑定微信" label in
                        // "username".
                        if (entity.getInfo().getNickname().contains("普通用户")){
                            SharedUtil.putString("username", "绑定微信");
                        }else {
                            SharedUtil.putString("username", entity.getInfo().getNickname());
                        }

                    }

                    if (!TextUtils.isEmpty(entity.getInfo().getHeadTmg())) {
                        SharedUtil.putString("headimgurl", entity.getInfo().getHeadTmg());
                    }
                    if (!TextUtils.isEmpty(entity.getInfo().getPhone())) {
                        // The phone arrives Base64-encoded and is stored decoded, using the
                        // platform default charset. getadentity later uses it as a key suffix.
                        byte[] ids = Base64.decode(entity.getInfo().getPhone().getBytes(), Base64.DEFAULT);
                        SharedUtil.putString("phonenumber",new String(ids));
                    }
                    if (!TextUtils.isEmpty(entity.getInfo().getId())) {
                        SharedUtil.putString("userIDS", entity.getInfo().getId());
                    }

                    SharedUtil.putInt("memberstate", entity.getInfo().getVtype());
                    if (!TextUtils.isEmpty(entity.getInfo().getDueTime())){

                        SharedUtil.putString("membershipduetime",entity.getInfo().getDueTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date d = sdf.parse(SharedUtil.getString("membershipduetime"));
                            Date da = new Date();
                            // A positive difference means the due time is still ahead, so the user
                            // is a member. Otherwise "ainumber" is reset to 1 once per day:
                            // "newdates" holds the last MMdd seen, so the first expired check on a
                            // new day (for example "0316" after "0315") resets it.
                            long tim =d.getTime()-da.getTime();
                            if (tim>0){
                                SharedUtil.putBoolean("ismember",true);

                            }else {
                                SharedUtil.putBoolean("ismember",false);
                                String dq = new SimpleDateFormat("MMdd").format(new Date());
                                if (!dq.equals(SharedUtil.getString("newdates"))){
                                    SharedUtil.putString("newdates",dq);
                                    SharedUtil.putInt("ainumber",1);
                                }

                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getInfo().getRegTime())){
                        SharedUtil.putString("registertime",entity.getInfo().getRegTime());

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date d = sdf.parse(SharedUtil.getString("registertime"));
                            Date da = new Date();
                            // Adds one day in milliseconds to the registration time. "Discount" is
                            // true only during the first 24 hours; for example, registering 10
                            // hours ago leaves 14 hours, so tim > 0.
                            long tim =d.getTime()+1*1000*60*60*24L-da.getTime();
                            if (tim>0){
                                SharedUtil.putBoolean("Discount",true);

                            }else {
                                SharedUtil.putBoolean("Discount",false);

                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The server's count field is stored under "vpnnumber" on every successful
                    // response.
                    SharedUtil.putInt("vpnnumber",entity.getInfo().getCishu());
                    if (!TextUtils.isEmpty(entity.getInfo().getDueTime())){
                        SharedUtil.putString("membershipduetime",entity.getInfo().getDueTime());

                    }


                    // Runs only after a successful profile, so "phonenumber" is already updated
                    // for the per-phone keys that getadentity builds.
                    getadentity();


                } else if(entity.getCode() == -1) {
                    {
                        // Clearing "userID" makes every later userID != null check fail until the
                        // user logs in again.
                        SharedUtil.putString("userID", null);
                        SharedUtil.putString("headimgurl", null);
                        SharedUtil.putString("username", null);
                        SharedUtil.putString("phonenumber", null);
                    }
                }

                onClickListeners.onOk();
            }

            @Override
            public void onError(Throwable e) {
                //请求失败
                System.out.println(e);
                onClickListeners.onOk();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Fetches ad settings and stores counters under keys suffixed with the current phone number,
     * so each account keeps its own daily limit and usage.
     */
    private static void getadentity() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));

        //字符串请求；
        Getmtdate.getmktdate("/Publicapi/User/getAdSetData", jsonObject.toString(), new Getmtdate.OndateListener() {

            @Override
            public void onNext(String ResponseBody) {

                Log.d("print", getClass().getSimpleName() + ">>>>---xx---getadentity------->" + ResponseBody);

                Adentity entity = new Gson().fromJson(ResponseBody, Adentity.class);

                // The total count is overwritten on every call, unlike the per-phone values, which
                // change once per day.
                SharedUtil.putInt("lookadnumbertotal",entity.getInfo().getCheck_ci());
                String dq = new SimpleDateFormat("MMdd").format(new Date());
                // On the first call of a new day (MMdd differs from the phone's stored date), this
                // stores the raw response, sets the daily limit to limit_ci and resets the used
                // count to 0. Both status branches write the same values.
                if (!dq.equals(SharedUtil.getString("newdates" +  SharedUtil.getString("phonenumber")))){
                    SharedUtil.putString("newdates" +  SharedUtil.getString("phonenumber"),dq);
                    SharedUtil.putString("Adentity",ResponseBody);

                    if (entity.getInfo().getStatus() ==1){
                        SharedUtil.putInt("lookad" +  SharedUtil.getString("phonenumber"),entity.getInfo().getLimit_ci());
                        SharedUtil.putInt("lookadnumber" +  SharedUtil.getString("phonenumber"),0);
                    }else {
                        SharedUtil.putInt("lookad" +  SharedUtil.getString("phonenumber"),entity.getInfo().getLimit_ci());
                        SharedUtil.putInt("lookadnumber" +  SharedUtil.getString("phonenumber"),0);
                    }

                }

                // "lookadopen" follows the server status on every call, not just the first call of
                // the day.
                if (entity.getInfo().getStatus() ==1){
                    SharedUtil.putBoolean("lookadopen",true);
                }else {
                    SharedUtil.putBoolean("lookadopen",false);
                }


            }
            @Override
            public void onError(Throwable e) {
                //请求失败
                System.out.println(e);
            }
            @Override
            public void onCompleted() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public interface OnClickListeners {
        void onOk();
    }

    public void showdioglook() {
        // The flag is cleared first so onResume will not show this dialog again unless the flag is
        // set anew.
        SharedUtil.putBoolean("showOnekeylook",false);
        View dioglook = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_look, null);
        ImageView iclook = dioglook.findViewById(R.id.lookimage);
        // Loads the promo image with corners rounded to a radius of 30 through the custom
        // transform.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30));
        Glide.with(MainActivity.this).
                load(R.drawable.icon_look).apply(requestOptions).
                into(iclook);
        // A logged-in user goes straight to MakeimageActivity with the "以字成画初级" text. Otherwise
        // the login screen opens with a prompt.
        dioglook.findViewById(R.id.addbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(MainActivity.this, MakeimageActivity.class);
                    intent.putExtra("text", "以字成画初级");
                    startActivity(intent);
                } else {

                   startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                Toast.makeText(MainActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();

                }
            }
        });
        alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.TransparentDialog).setView(dioglook).create();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        alertDialog.show();
    }


}
