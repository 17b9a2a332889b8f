/*
 * Builds the account ("my") tab: it shows cached profile and membership fields, refreshes them
 * from the server, and routes taps to feature screens or to the login screen. Login state is
 * judged only by whether SharedUtil holds a non-null "userID"; every gated click, the refresh
 * gesture and onResume test that key. onCreateView wires the views and sets the "updateuserinfo"
 * flag, so the next onResume fetches the profile once through getUserInfo. getUserInfo also starts
 * getContactCode and writes the results back into SharedUtil, where other screens and this
 * fragment's next creation read them. wxLogin starts a WeChat authorization and shows a wait
 * dialog, which onResume closes once a user ID has been stored.
 */
package com.valdebex.aidraw.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.home.MyImageActivity;
import com.valdebex.aidraw.activity.zilei.my.ContactmeActivity;
import com.valdebex.aidraw.activity.zilei.my.DrawhelpActivity;
import com.valdebex.aidraw.activity.zilei.my.ExampleActivity;
import com.valdebex.aidraw.activity.zilei.my.FeedbackActivity;
import com.valdebex.aidraw.activity.zilei.my.MemberActivity;
import com.valdebex.aidraw.activity.zilei.my.SetcentreActivity;
import com.valdebex.aidraw.activity.zilei.my.course.CourseActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.entity.Contactentity;
import com.valdebex.aidraw.entity.FirstEvent;
import com.valdebex.aidraw.entity.UserInfoentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.NetWorkUtils;
import com.valdebex.aidraw.utils.OnMultiClickListener;
import com.valdebex.aidraw.utils.ShareArticle;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Versionname;
import com.valdebex.aidraw.wxapi.WXEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends Fragment {

    private View mView;
    /**
     * Created fresh on each wxLogin call; it is not used anywhere else in this class.
     */
    private IWXAPI api;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView  mynametext,signoutid,memberdatenumber,membertext;
    private Button openmemberbtn;
    private RelativeLayout openmemberbtnly;
    private TextView  mynumber,myphone;
    private ImageView imagemyheard;
    /**
     * nologin being VISIBLE is what the header click handlers treat as "logged out"; onResume and
     * a successful getUserInfo flip it and myphonely in opposite directions.
     */
    private LinearLayout myphonely,nologin;
    /**
     * Wait dialog opened by wxLogin and closed in onResume once a user ID exists, which is how the
     * flow finishes after returning from the authorization screen.
     */
    private Showbuffer showbuffer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumber=mView.findViewById(R.id.memberdatenumber);
        membertext=mView.findViewById(R.id.membertext);
        openmemberbtn=mView.findViewById(R.id.openmemberbtn);

        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null "userID" means logged out; in that case the login screen is opened and a
                // toast asks the user to log in first, the same gate used by most rows below.
                if (SharedUtil.getString("userID")!=null){
                    //开通会员
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                }else {
                    //登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        openmemberbtnly=mView.findViewById(R.id.openmemberbtnly);
        // A second tap target with exactly the same gate as the button above, so both open the
        // membership screen only when a user ID is stored.
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    //开通会员
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                }else {
                    //登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        imagemyheard=mView.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nologin is assigned further down in this method, but this listener only runs on
                // a tap after onCreateView has returned, so the field is set by then.
                if (nologin.getVisibility()==View.VISIBLE) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    if(SharedUtil.getString("username")!=null){
                        // The stored username holds this marker only when getUserInfo saw a
                        // placeholder nickname, so a tap on the avatar starts the WeChat
                        // authorization only for such accounts; for other logged-in users it does
                        // nothing.
                        if (SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }
                    }
                }
            }
        });
        mynumber=mView.findViewById(R.id.mynumber);
        // Fields are first filled from values cached by an earlier getUserInfo, so something shows
        // before the network refresh in onResume completes; if the cache is empty the layout's
        // default text stays.
        if (SharedUtil.getString("artifact")!=null){
            mynumber.setText("账号："+ SharedUtil.getString("artifact"));
        }
        mynametext=mView.findViewById(R.id.mynametext);
        if (SharedUtil.getString("username")!=null){
            // Accounts still carrying the bind marker get a prompt to fetch their WeChat avatar
            // instead of a name.
            if (SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("获取微信头像");
            }else {
                mynametext.setText(SharedUtil.getString("username"));
                mynametext.setText("AI用户");
            }
        }
        myphone=mView.findViewById(R.id.myphone);
        // The phone number is cached already decoded; getUserInfo decodes the server's Base64
        // value before storing it here.
        if (SharedUtil.getString("phonenumber")!=null){
            myphone.setText("账号"+SharedUtil.getString("phonenumber"));
        }
        nologin=mView.findViewById(R.id.nologin);
        myphonely=mView.findViewById(R.id.myphonely);

        // Same behaviour as the avatar click above, on the surrounding header area.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getVisibility()==View.VISIBLE) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    if(SharedUtil.getString("username")!=null){
                        if (SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }
                    }
                }
            }
        });


        swipeRefreshLayout=mView.findViewById(R.id.srl);
        // 设置刷新小圆点背景色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // The spinner starts 50 px from the top and settles at 150 px; scale is false, so it does
        // not grow while being pulled.
        swipeRefreshLayout.setProgressViewOffset(false,50,150);
        // 设置刷新小圆点颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Logged-out users get the spinner cleared at once; otherwise getUserInfo clears
                // it in its onCompleted or onError callback.
                if(SharedUtil.getString("userID")!=null)    {
                    getUserInfo();
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // This and the rows below repeat one pattern: with a stored user ID they open their
        // screen, otherwise they open login and show the log-in-first toast.
        mView.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), MyImageActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //分享应用
        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    ShareArticle shareArticle = new ShareArticle();
                    shareArticle.showDialog(getActivity());
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //联系我们
        mView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    // This row adds a connectivity check on top of the login gate; without a
                    // network only a toast is shown and no screen opens.
                    if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                        startActivity(new Intent(getActivity(), ContactmeActivity.class));
                    }else {
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //设置中心
        mView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                        startActivity(new Intent(getActivity(), SetcentreActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The version row never checks for updates; it only shows a fixed "already the latest
        // version" toast.
        mView.findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
        //课程
        mView.findViewById(R.id.rl8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), CourseActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //案例
        mView.findViewById(R.id.rl9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), ExampleActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mView.findViewById(R.id.rl10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                        startActivity(new Intent(getActivity(), DrawhelpActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        signoutid=mView.findViewById(R.id.signoutid);
        // Only acts when logged out, by opening login; when a user ID exists onResume hides this
        // view anyway.
        signoutid.setOnClickListener( new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        TextView textView=mView.findViewById(R.id.versionnametext);
        // The version label is built from the stored "appStore" channel value together with the
        // activity.
        textView.setText(Versionname.getviersion(SharedUtil.getString("appStore"),getActivity()));
        // Raising the flag here makes the first onResume after the view is created call
        // getUserInfo once; onResume lowers it again before the call.
        SharedUtil.putBoolean("updateuserinfo",true);
        return mView;
    }
    /**
     * 发起微信授权登录
     */
    public void wxLogin(){
        // The API object is created and the app ID registered on every call, before the installed
        // check runs.
        api = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (api != null && api.isWXAppInstalled()) {

            SendAuth.Req req = new SendAuth.Req();
            // Asks for the profile scope; the state string is passed through unchanged to the
            // authorization response.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            // The dialog stays open until onResume finds a stored user ID; if authorization never
            // yields one it is not closed here.
            showbuffer =new Showbuffer().showdialog(getActivity());
        } else {
            Toast.makeText(getActivity(), "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored user ID on resume means login succeeded, either just now or earlier, so any
        // wait dialog from wxLogin is dismissed.
        if (SharedUtil.getString("userID")!=null){
            if (showbuffer!=null){
                showbuffer.closedialog();
            }
            // The flag is cleared before getUserInfo runs, so later resumes skip the request until
            // onCreateView sets the flag again; pull-to-refresh and the "shuaxinguser" event still
            // refresh at any time.
            if (SharedUtil.getBoolean("updateuserinfo")){
                SharedUtil.putBoolean("updateuserinfo",false);
                getUserInfo();
            }
            signoutid.setVisibility(View.GONE);
        }else {
            // Logged out: the default avatar, the login prompt and the non-member texts are
            // restored, replacing anything a previous account left on screen.
            Glide.with(getActivity()).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
            membertext.setText("开通会员");
            memberdatenumber.setText("解锁全部功能，低至0.001元/天");
            openmemberbtn.setText("立即开通");
            openmemberbtn.setVisibility(View.VISIBLE);
        }
        // Registration happens on every resume and onPause undoes it, keeping the two calls
        // paired; EventBus throws if the same subscriber is registered twice without
        // unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so getUserInfo's view updates can run directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only "shuaxinguser" triggers a profile refresh; "MyFragment" and any other message are
        // ignored.
        switch (event.getMsg()) {
            case "MyFragment":

                break;
            case "shuaxinguser"://更新用户信息

                getUserInfo();
                break;
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(){
        // Without a user ID there is no token to send, so nothing is requested and the swipe
        // spinner is not touched here.
        if (SharedUtil.getString("userID")==null){
            return;
        }
        // The invitation link request is sent alongside every profile refresh and runs
        // independently of it.
        getContactCode();
            JSONObject jsonObject=new JSONObject();
            // The stored "userID" value is sent as the session token; joinType comes from a string
            // resource.
            jsonObject.put("userToken",SharedUtil.getString("userID"));
            jsonObject.put("joinType", getString(R.string.joinType));
            Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo",jsonObject.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onCompleted() {
                    // The spinner is cleared on completion and on error alike, so a failed request
                    // does not leave it turning.
                    swipeRefreshLayout.setRefreshing(false);
                }
                @Override
                public void onError(Throwable e) {
                    System.out.println(e);
                    swipeRefreshLayout.setRefreshing(false);
                }
                @Override
                public void onNext(String t) {
                    Gson gs=new Gson();
                    UserInfoentity userInfoentity = gs.fromJson(t, UserInfoentity.class);
                    Log.d("printw", this.getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + userInfoentity.toString());
                    // Code 1 is success, and code -2 clears the stored session; any other code
                    // changes neither the UI nor the stored values.
                    if (userInfoentity.getCode()==1){
                        myphonely.setVisibility(View.VISIBLE);
                        nologin.setVisibility(View.GONE);
                        signoutid.setText("退出登录");
                        signoutid.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(userInfoentity.getInfo().getNickname())){
                            // A nickname containing the placeholder text is stored as the bind
                            // marker that the header click handlers test; any other nickname is
                            // stored as is.
                            SharedUtil.putString("username",userInfoentity.getInfo().getNickname().contains("普通用户")?"绑定微信":userInfoentity.getInfo().getNickname());
                            mynametext.setText(userInfoentity.getInfo().getNickname());
                            mynametext.setText("AI用户");
                        }
                        if (!TextUtils.isEmpty(userInfoentity.getInfo().getHeadTmg())){
                            SharedUtil.putString("headimgurl",userInfoentity.getInfo().getHeadTmg());
                            // The URL is cached even when it names the default group icon, but
                            // that icon is not loaded, so the current avatar image stays.
                            if (!userInfoentity.getInfo().getHeadTmg().contains("icon_groupsendheard")){
                                Glide.with(getActivity()).load(userInfoentity.getInfo().getHeadTmg()).into(imagemyheard);
                            }
                        }
                        if (!TextUtils.isEmpty(userInfoentity.getInfo().getTesting())){
                            // Any value containing the digit 1 counts as true, so "1" and "10"
                            // both set the flag; an empty or missing value sets it to false.
                            if (userInfoentity.getInfo().getTesting().contains("1")){
                                SharedUtil.putBoolean("test",true);
                            }else {
                                SharedUtil.putBoolean("test",false);
                            }
                        }else {
                            SharedUtil.putBoolean("test",false);
                        }
                        if (!TextUtils.isEmpty(userInfoentity.getInfo().getAccount())){
                            SharedUtil.putString("artifact",userInfoentity.getInfo().getAccount());
                            mynumber.setText("账号："+userInfoentity.getInfo().getAccount());
                        }
                        if (!TextUtils.isEmpty(userInfoentity.getInfo().getPhone())){
                            // The phone number arrives Base64 encoded; it is decoded with the
                            // platform default charset and then cached and shown as plain text.
                            byte[] c = Base64.decode(userInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT);
                            String dphone=new String(c);
                            SharedUtil.putString("phonenumber",dphone);
                            myphone.setText("账号："+dphone);
                            Log.d("print", this.getClass().getSimpleName() + ">>>>-----电话-------->" +dphone);
                        }
                        if (!TextUtils.isEmpty(userInfoentity.getInfo().getId())){
                            SharedUtil.putString("userIDS",userInfoentity.getInfo().getId());
                        }
                        // The member type is stored even when no due time is present, and the
                        // expired branch below uses it to choose between the "open" and the
                        // "renew" button text.
                        SharedUtil.putInt("memberstate",userInfoentity.getInfo().getVtype());
                        // The due time is cached first and then read back for parsing; if parsing
                        // fails, "ismember" keeps its earlier value.
                        if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())){
                            SharedUtil.putString("membershipduetime",userInfoentity.getInfo().getDueTime());
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date start = format.parse(SharedUtil.getString("membershipduetime"));
                                // A positive difference means the due time is still in the future;
                                // for example, a due time of tomorrow at noon gives a positive
                                // number of milliseconds.
                                long diff = start.getTime() - new Date().getTime();
                                if (diff>0){
                                    SharedUtil.putBoolean("ismember",true);
                                }else {
                                    SharedUtil.putBoolean("ismember",false);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The usage count is stored as is, with no check of its range.
                        SharedUtil.putInt("vpnnumber",userInfoentity.getInfo().getCishu());
                        if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())){
                            SharedUtil.putString("membershipduetime",userInfoentity.getInfo().getDueTime());
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date start = format.parse(SharedUtil.getString("membershipduetime"));
                                long diff = start.getTime() - new Date().getTime();
                                if (diff>0){
                                    // Milliseconds are turned into whole days by integer division,
                                    // which drops any part day: 36 hours left is 129,600,000 ms,
                                    // which gives 1 day.
                                    int mLimitDay =(int) (diff/1000/60/60/24);//剩余会员天数
                                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        // The date-only string built here is never used; the label
                                        // below shows the full stored due time instead.
                                        Date start2 = format.parse(SharedUtil.getString("membershipduetime"));
                                        String res = format2.format(start2);
                                        openmemberbtn.setVisibility(View.VISIBLE);
                                        membertext.setText("VIP会员");
                                        memberdatenumber.setText("会员到期时间："+SharedUtil.getString("membershipduetime"));
                                        openmemberbtn.setText("立即续费");
                                        // Above 712 days left, the due-time text is replaced and
                                        // the renew button is hidden; for example, 800 days left
                                        // takes this branch, while 30 days keeps the button
                                        // showing.
                                        if (mLimitDay>712){
                                            memberdatenumber.setText("当前已是尊贵的永久会员");
                                            openmemberbtn.setVisibility(View.GONE);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    membertext.setText("开通会员");
                                    memberdatenumber.setText("解锁全部功能，低至0.001元/天");

                                    // Expired accounts that have a non-zero member type are
                                    // offered renewal; type 0 is offered first-time opening.
                                    if (SharedUtil.getInt("memberstate")==0){
                                        openmemberbtn.setText("立即开通");
                                    }else {
                                        openmemberbtn.setText("立即续费");
                                    }
                                    openmemberbtn.setVisibility(View.VISIBLE);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // With no due time at all the account is treated as never subscribed,
                            // so the button always says "open" no matter what the member type is.
                            membertext.setText("开通会员");
                            memberdatenumber.setText("解锁全部功能，低至0.001元/天");
                            openmemberbtn.setText("立即开通");
                            openmemberbtn.setVisibility(View.VISIBLE);
                        }
                    }else if (userInfoentity.getCode()==-2){
                        // Code -2 wipes the cached session and profile keys and sends the user to
                        // login; "artifact" and the membership keys are left in place.
                        SharedUtil.putString("userID",null);
                        SharedUtil.putString("headimgurl",null);
                        SharedUtil.putString("username",null);
                        SharedUtil.putString("phonenumber",null);
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            });
    }

    /**
     * 获取分享邀请链接
     */
    private void getContactCode() {
        // Only joinType is sent; this request needs no user token.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("joinType", getString(R.string.joinType));
        Getmtdate.getmktdate("/Weituyun/Salewxcode/getkefuWx",jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }
            @Override
            public void onNext(String t) {
                Gson gs=new Gson();
                Contactentity entity = gs.fromJson(t, Contactentity.class);
                Log.d("print", this.getClass().getSimpleName() + ">>>>---xx---------->" + entity);
                // Failures and non-1 codes leave the previously stored "InvitationUrl" unchanged.
                if (entity.getCode()==1){
                    // The stored store channel decides which share link is kept; the three named
                    // channels fall back to the generic link when their own link is empty.
                    if (SharedUtil.getString("appStore").contains("华为")){
                        if (!TextUtils.isEmpty(entity.getInfo().getFenxiang().getHwfenxiangUrl())){
                            SharedUtil.putString("InvitationUrl",entity.getInfo().getFenxiang().getHwfenxiangUrl());
                        }else {
                            SharedUtil.putString("InvitationUrl",entity.getInfo().getFenxiang().getFenxiangUrl());
                        }
                    }else if (SharedUtil.getString("appStore").contains("vivo")){
                        if (!TextUtils.isEmpty(entity.getInfo().getFenxiang().getVivofenxiangUrl())){
                            SharedUtil.putString("InvitationUrl",entity.getInfo().getFenxiang().getVivofenxiangUrl());
                        }else {
                            SharedUtil.putString("InvitationUrl",entity.getInfo().getFenxiang().getFenxiangUrl());
                        }
                    } else if (SharedUtil.getString("appStore").contains("oppo")){
                        if (!TextUtils.isEmpty(entity.getInfo().getFenxiang().getOppofenxiangUrl())){
                            SharedUtil.putString("InvitationUrl",entity.getInfo().getFenxiang().getOppofenxiangUrl());
                        }else {
                            SharedUtil.putString("InvitationUrl",entity.getInfo().getFenxiang().getFenxiangUrl());
                        }
                    }
                    else {
                        // Every other channel stores the generic share link directly.
                        SharedUtil.putString("InvitationUrl",entity.getInfo().getFenxiang().getFenxiangUrl());
                    }
                }
            }
        });
    }

}
