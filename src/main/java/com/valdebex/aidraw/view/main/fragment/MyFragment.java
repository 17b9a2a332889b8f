/*
 * Builds the personal-center screen. It fills the account, nickname and phone labels from values
 * cached in SharedUtil, and gates most menu rows on a stored userID: if one is present the target
 * screen opens, otherwise LoginActivity opens with a prompt. On each resume it either refreshes
 * the profile from the server through getUserInfo or resets the widgets to their logged-out look,
 * and between resume and pause it listens on EventBus for a FirstEvent asking for a refresh.
 * getUserInfo writes the server profile back into SharedUtil (nickname, avatar, test flag,
 * account, phone, membership) and updates the membership card. Pull-to-refresh, the event handler
 * and onResume all lead into that same refresh.
 */
package com.valdebex.aidraw.view.main.fragment;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.api.ApiRetrofit;
import com.valdebex.aidraw.entity.FirstEvent;
import com.valdebex.aidraw.entity.UserInfoentity;
import com.valdebex.aidraw.utils.NetWorkUtils;
import com.valdebex.aidraw.utils.OnMultiClickListener;
import com.valdebex.aidraw.utils.ShareArticle;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.activity.WelcomeActivity;
import com.valdebex.aidraw.view.sonview.home.MyImageActivity;
import com.valdebex.aidraw.activity.zilei.my.ContactmeActivity;
import com.valdebex.aidraw.activity.zilei.my.DrawhelpActivity;
import com.valdebex.aidraw.activity.zilei.my.ExampleActivity;
import com.valdebex.aidraw.activity.zilei.my.FeedbackActivity;
import com.valdebex.aidraw.activity.zilei.my.MemberActivity;
import com.valdebex.aidraw.activity.zilei.my.SetcentreActivity;
import com.valdebex.aidraw.activity.zilei.my.course.CourseActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.wxapi.WXEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The view fields are assigned in onCreateView and read later from click handlers, onResume and
 * the network callbacks, so those paths rely on onCreateView having run first.
 */
public class MyFragment extends Fragment {
    /**
     * Root of the inflated layout; every later findViewById lookup in onCreateView goes through
     * it.
     */
    private View mView;
    private LinearLayout nologin;
    private  LinearLayout myphonely;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button openmemberbtn;
    private RelativeLayout openmemberbtnly;
    private ImageView imagemyheard;
    private TextView mynumber;
    private TextView mynametext;
    private TextView myphone;
    /**
     * Holds the object returned by showdialog when a WeChat auth request is sent. It stays null
     * until wxLogin sends one, and onResume closes it once a userID is stored.
     */
    private Showbuffer showbuffer;
    /**
     * Created anew on each wxLogin call and not read anywhere else in this class.
     */
    private IWXAPI api;
    private TextView signoutid;
    private TextView memberdatenumber;
    private TextView membertext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumber = mView.findViewById(R.id.memberdatenumber);
        membertext = mView.findViewById(R.id.membertext);
        openmemberbtn = mView.findViewById(R.id.openmemberbtn);
        // Login gate shared by most rows: a non-null stored userID opens MemberActivity; otherwise
        // LoginActivity is started and a toast asks the user to log in first.
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Repeats the button's handler so that taps on the surrounding layout behave the same as
        // taps on the button.
        openmemberbtnly = mView.findViewById(R.id.openmemberbtnly);
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 头像
        imagemyheard = mView.findViewById(R.id.imagemyheard);
        // The avatar tap treats the visibility of the nologin block, set by onResume and
        // getUserInfo, as the login signal instead of the stored userID. When logged in, it starts
        // WeChat binding only while the cached username still holds the binding placeholder.
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nologin is assigned further down in onCreateView, but this handler only runs on
                // a tap after onCreateView has returned, so the field is set by then.
                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null) {
                        if (SharedUtil.getString("username").contains("绑定微信")) {
                            wxLogin();
                        }
                    }
                }
            }
        });
        //账号
        mynumber = mView.findViewById(R.id.mynumber);
        // Labels start from cached values, so the screen shows last-known data before the refresh
        // in onResume replaces it.
        if (SharedUtil.getString("artifact") != null) {
            mynumber.setText("账号：" + SharedUtil.getString("artifact"));
        }
        //昵称
        mynametext = mView.findViewById(R.id.mynametext);
        // A username containing the binding placeholder shows a prompt to fetch the WeChat avatar.
        // Any other name ends up showing the fixed label, because the second setText replaces the
        // first.
        if (SharedUtil.getString("username") != null) {
            if (SharedUtil.getString("username").contains("绑定微信")) {
                mynametext.setText("获取微信头像");
            } else {
                mynametext.setText(SharedUtil.getString("username"));
                mynametext.setText("AI用户");
            }
        }
        //手机号
        myphone = mView.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber") != null) {
            myphone.setText("账号" + SharedUtil.getString("phonenumber"));
        }
        //没登录的按钮
        nologin = mView.findViewById(R.id.nologin);
        //绑定手机的布局
        myphonely = mView.findViewById(R.id.myphonely);
        // The header row repeats the avatar handler, so either tap target leads to login or to
        // WeChat binding.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getVisibility()==View.VISIBLE){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    if (SharedUtil.getString("username") != null) {
                        if (SharedUtil.getString("username").contains("绑定微信")) {
                            wxLogin();
                        }
                    }
                }
            }
        });
        //创建下拉刷新控件
        mSwipeRefreshLayout = mView.findViewById(R.id.srl);
        //设置刷新圈的背景颜色
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置进度圈出现的起始的偏移量和终点的偏移量
        mSwipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        //设置进度圈的颜色
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        //设置下拉刷新的监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe only calls getUserInfo. The spinner is stopped in that request's
                // onCompleted or onError, so a request that never finishes leaves it spinning.
                getUserInfo();
            }
        });
        mView.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录状态
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), MyImageActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //意见反馈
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
        //分享文章
        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    // Sharing opens a dialog over this screen rather than starting a new activity.
                    new ShareArticle().showDialog(getActivity());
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
                    // The network check runs only after the login gate passes; offline users get a
                    // toast and stay on this screen.
                    if (NetWorkUtils.isNetworkAvailable(getActivity())){
                        Intent intent_contactme = new Intent(getActivity(), ContactmeActivity.class);
                        startActivity(intent_contactme);
                    }else {
                        Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_SHORT).show();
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
        //软件版本
        mView.findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No version lookup happens here; the same toast is shown on every tap.
                Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
        //课程学习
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
        //案例展示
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
        //绘图帮助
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
        //登录-退出登录
        signoutid = mView.findViewById(R.id.signoutid);
        // Acts only when logged out. When logged in, onResume and getUserInfo hide this view, so
        // no logout is performed from here.
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        //版本名称
        TextView versionnametext = mView.findViewById(R.id.versionnametext);
        // The label is the app's versionName prefixed by a short code chosen from the cached store
        // name; for example, the "OSS" case with versionName 2.1 shows "oss2.1". A store name with
        // no matching case leaves the label unchanged.
        switch (SharedUtil.getString("appStore")) {
            case "华为":
                versionnametext.setText("h" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "三星":
                versionnametext.setText("s" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "应用宝":
                versionnametext.setText("y" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "百度":
                versionnametext.setText("b" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "小米":
                versionnametext.setText("x" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "vivo":
                versionnametext.setText("v" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "OSS":
                versionnametext.setText("oss" + WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "魅族":
                versionnametext.setText("m" +WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case"oppo":
                versionnametext.setText("o" +WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "豌豆荚":
                versionnametext.setText("w" +WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "MKT-BAIDU":
                versionnametext.setText("M" +WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;

        }
        return mView;
    }
    /**
     * 绑定微信
     */
    public void wxLogin() {
        // A fresh API handle is created and registered with the app id on each call.
        api = WXAPIFactory.createWXAPI(getActivity(),WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        // Without an installed WeChat client no request is sent; the user gets a toast and no
        // loading dialog appears.
        if (api != null && api.isWXAppInstalled()) {
            //构造一个Req
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile. state is a tag the SDK hands
            // back with the auth response.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            //调用api接口发送数据到微信
            api.sendReq(req);
            // The dialog stays up while the user is in WeChat. On return, onResume closes it only
            // if a userID has been stored by then.
            showbuffer = new Showbuffer().showdialog(getActivity());
        } else {
            Toast.makeText(getActivity(),"用户未安装微信",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so a login or binding completed in another screen is
        // picked up here.
        super.onResume();
        //登录状态
        if(SharedUtil.getString("userID")!=null){
            if(showbuffer!=null){
                showbuffer.closedialog();
            }
            //我的个人中心
            getUserInfo();
            // signoutid acts as the login button and is hidden whenever a userID exists.
            signoutid.setVisibility(View.GONE);
        }else {
            // The logged-out branch restores the default avatar and the membership card's sign-up
            // texts, replacing whatever an earlier getUserInfo filled in.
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
        // Must stay paired with unregister in onPause. EventBus throws if the same subscriber is
        // registered twice, so dropping the unregister would make the next resume fail.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only messages equal to "MyFragment" trigger a refresh; other FirstEvent messages are
        // ignored. MAIN thread mode lets getUserInfo update views directly.
        if (event.getMsg().equals("MyFragment")) {
            getUserInfo();
        }
    }
    /**
     * Requests the profile for the cached userID and the joinType string resource. The call runs
     * on an IO thread and delivers callbacks on the main thread so they can touch views. It is
     * called from onResume, pull-to-refresh and the event handler.
     */
    public void getUserInfo() {
        Log.d("print", getClass().getSimpleName() + ">>>>---userID---------->" + SharedUtil.getString("userID"));
        ApiRetrofit.getInstance().getApiService()
                .getUserInfo(SharedUtil.getString("userID"), getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity >() {
                    @Override
                    public void onCompleted() {
                        // Both end paths stop the spinner. When no swipe started it, such as on a
                        // refresh from onResume, setRefreshing(false) has no visible effect.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext( UserInfoentity  infoentity) {
                        System.out.println(infoentity.toString());
                        Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + infoentity.toString());
                        // Code 1 updates the cache and views, and -2 clears the stored identity.
                        // Any other code changes nothing apart from onCompleted stopping the
                        // spinner.
                        if (infoentity.getCode() == 1) {
                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);
                            signoutid.setText("退出登录");
                            signoutid.setVisibility(View.GONE);
                            //昵称
                            if (!TextUtils.isEmpty(infoentity.getInfo().getNickname())){
                                // Nicknames containing the ordinary-user marker are cached as the
                                // binding placeholder, which enables the binding tap on the avatar
                                // and header. The text shown is always the fixed label set just
                                // below.
                                SharedUtil.putString("username", infoentity.getInfo().getNickname().contains("普通用户") ? "绑定微信" : infoentity.getInfo().getNickname());
                                mynametext.setText(infoentity.getInfo().getNickname());
                                //屏蔽微信昵称
                                mynametext.setText("AI用户");
                            }
                            //头像
                            if (!TextUtils.isEmpty(infoentity.getInfo().getHeadTmg())) {
                                SharedUtil.putString("headimgurl", infoentity.getInfo().getHeadTmg());
                                // The URL is cached either way, but Glide loads it only when it is
                                // not the default group-send icon, so in that case the image
                                // already shown stays.
                                if (!infoentity.getInfo().getHeadTmg().contains("icon_groupsendheard")) {
                                    Glide.with(getActivity()).load(infoentity.getInfo().getHeadTmg()).into(imagemyheard);
                                }
                            }
                            //测试白名单
                            if (!TextUtils.isEmpty(infoentity.getInfo().getTesting())) {
                                // Any Testing value containing "1", such as "1" or "10", sets the
                                // test flag. An empty value or any other value clears it, so the
                                // flag always follows the latest response.
                                if (infoentity.getInfo().getTesting().contains("1")) {
                                    SharedUtil.putBoolean("test", true);
                                } else {
                                    SharedUtil.putBoolean("test", false);
                                }
                            }else {
                                SharedUtil.putBoolean("test", false);
                            }

                            //账号
                            if (!TextUtils.isEmpty(infoentity.getInfo().getAccount())) {
                                SharedUtil.putString("artifact", infoentity.getInfo().getAccount());
                                mynumber.setText("账号：" + infoentity.getInfo().getAccount());
                            }
                            //手机号
                            if (!TextUtils.isEmpty(infoentity.getInfo().getPhone())) {
                                // The phone arrives Base64-encoded and is decoded with
                                // Base64.DEFAULT, then turned into text with the platform default
                                // charset. Malformed Base64 makes decode throw
                                // IllegalArgumentException.
                                byte[] encode = infoentity.getInfo().getPhone().getBytes();
                                byte[] decode = Base64.decode(encode, Base64.DEFAULT);
                                String string = new String(decode);
                                SharedUtil.putString("phonenumber", string);
                                myphone.setText("账号：" + string);
                                Log.d("print", getClass().getSimpleName() + ">>>>-----电话-------->" + string);
                            }
                            //UserIDS
                            if (!TextUtils.isEmpty(infoentity.getInfo().getId())) {
                                SharedUtil.putString("userIDS", infoentity.getInfo().getId());
                            }
                            //会员状态
                            SharedUtil.putInt("memberstate",infoentity.getInfo().getVtype());
                            //会员时间
                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                                // The due time must match yyyy-MM-dd HH:mm:ss. ismember is true
                                // only when that moment lies strictly in the future; a due time
                                // one second ago gives a negative difference and false. A parse
                                // failure is only printed and leaves ismember as it was.
                                SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());
                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
                                    Date date = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));
                                    Date date1 = new Date();
                                    long time = date.getTime() - date1.getTime();
                                    if (time > 0) {
                                        SharedUtil.putBoolean("ismember", true);
                                    } else {
                                        SharedUtil.putBoolean("ismember", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            //vip次数
                            SharedUtil.putInt("vpnnumber",infoentity.getInfo().getCishu());
                            // A second pass over the same due time, this time driving the
                            // membership card instead of the flag.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());
                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
                                    Date date = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));
                                    Date date1 = new Date();
                                    long time = date.getTime() - date1.getTime();

                                    // Integer division truncates to whole days. For example, 36
                                    // hours left is 129,600,000 ms, which gives day 1.
                                    long day = time / 1000 / 60 / 60 / 24;
                                    if (time > 0) {

                                        SimpleDateFormat simpleDateFormat1= new SimpleDateFormat ( "yyyy-MM-dd" );
                                        // The due time is parsed again and formatted with the date
                                        // pattern only, so the card drops the clock time.
                                        String dateString = simpleDateFormat1.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("membershipduetime")));

                                        openmemberbtn.setVisibility(View.VISIBLE);
                                        membertext.setText("VIP会员");
                                        memberdatenumber.setText("会员到期时间："+dateString);
                                        openmemberbtn.setText("立即续费");
                                        // More than 712 whole days left is shown as a permanent
                                        // membership: the label changes and the renew button is
                                        // hidden. Exactly 712 days still shows the renew button.
                                        if ((int) day>712){
                                            memberdatenumber.setText("当前已是尊贵的永久会员");
                                            openmemberbtn.setVisibility(View.GONE);
                                        }
                                    } else {
                                        membertext.setText("开通会员");
                                        memberdatenumber.setText("解锁全部功能，低至0.001元/天");
                                        // After expiry, a memberstate of 0 shows the open label
                                        // and any other value shows the renew label.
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
                                // With no due time at all, the card shows the VIP title with the
                                // sign-up text and the open button, and ismember is not written.
                                membertext.setText("VIP会员");
                                memberdatenumber.setText("解锁全部功能，低至0.001元/天");
                                openmemberbtn.setText("立即开通");
                                openmemberbtn.setVisibility(View.VISIBLE);
                            }

                        } else if(infoentity.getCode()==-2){
                            // Code -2 clears the cached userID, avatar, username and phone, then
                            // opens login. Other cached values such as artifact, memberstate and
                            // ismember are left in place.
                            SharedUtil.putString("userID",null);
                            SharedUtil.putString("headimgurl",null);
                            SharedUtil.putString("username",null);
                            SharedUtil.putString("phonenumber",null);
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                });
    }

}
