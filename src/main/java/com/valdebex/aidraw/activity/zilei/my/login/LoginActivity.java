/*
 * Runs the app's login screen with two routes: SMS login, where the user types a phone number,
 * requests a code and submits it, and one-tap login through PhoneNumberAuthHelper, which yields a
 * token that is exchanged at the server. Both routes post a JSON body with the phone or token plus
 * device and install details through Getmtdate.getmktdate. On a response code of 1 they store the
 * returned user token under "userID" in SharedUtil, then chain MainActivity.getUserInfo and
 * getusers before finish(). One-tap login needs init() to have created mAlicomAuthHelper and its
 * pre-fetch to have set checkRet. The class also holds public static helpers for the network
 * label, a device ID string, package info and app-start reporting.
 */
package com.valdebex.aidraw.activity.zilei.my.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.BaseActivity;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.WebViewActivity;
import com.valdebex.aidraw.entity.Apinumberentity;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.entity.FirstsEvent;
import com.valdebex.aidraw.entity.Loginentity;
import com.valdebex.aidraw.utils.AppUtils;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.OnMultiClickListener;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.Toasterrormsg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Fields hold the views found in onCreate and the state the callbacks share: the one-tap helper,
 * whether pre-fetch succeeded, the countdown flags and the in-flight guard for SMS login.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Loading dialog created when a one-tap token arrives; putphonetoken's onCompleted and onError
     * close it, so it must be assigned before putphonetoken is called.
     */
    private Showbuffer showbuffer;
    private TextView getcode;
    private EditText code, phonenumber;
    /**
     * numerphone is re-read from the phone field on each getcode or sure tap; token keeps the last
     * one-tap token before it is exchanged.
     */
    private String numerphone, token;
    private CheckBox protocol;
    private Button sure;
    /**
     * Built when the activity is constructed, which happens on the main thread, so runnables
     * posted from the countdown thread run on the UI thread and may touch getcode.
     */
    private Handler handler = new Handler();
    /**
     * Null until init() runs at the end of onCreate; the one-tap button and every auth callback go
     * through it.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenListener;
    /**
     * Starts false and becomes true only in the pre-fetch success callback; nothing sets it back,
     * so once pre-fetch succeeds the one-tap button stays enabled for this activity.
     */
    private boolean checkRet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Window window = getWindow();
        // On API 21 and above the translucent flag is cleared and the layout is drawn under a
        // transparent status bar; older versions fall back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The close button finishes the screen without logging in or storing anything.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both agreement links open WebViewActivity with a title and a url extra, the url coming
        // from string resources that configAuthPage also passes to the one-tap page.
        findViewById(R.id.userPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });
        // The checkbox is only read when the user submits, not while typing.
        protocol = findViewById(R.id.protocol);
        phonenumber = findViewById(R.id.phonenumber);
        // Only afterTextChanged does work. It reads getcode, which is assigned further down in
        // onCreate, so it relies on no edit happening before onCreate finishes.
        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At 11 or more characters a valid number marks getcode selected and an invalid
                // one shows a toast on every edit while leaving the selected state as it was;
                // under 11 it is deselected. Example: typing the eleventh digit of a number
                // starting 13 selects it.
                if (editable.length() >= 11) {
                    if (isChinaMobile(phonenumber.getText().toString())) {
                        getcode.setSelected(true);
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    getcode.setSelected(false);
                }
            }
        });
        code = findViewById(R.id.code);
        // The selected state here is only visual: sure's click handler checks the phone and code
        // again on its own.
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // From 4 characters on, sure is selected only if the phone field also passes
                // isChinaMobile; under 4 it is always deselected.
                if (editable.length() >= 4) {
                    if (isChinaMobile(phonenumber.getText().toString())) {
                        sure.setSelected(true);
                    }
                } else {
                    sure.setSelected(false);
                }
            }
        });
        // getcode's selected flag, set by the phone watcher, doubles as the sign that the number
        // looked valid.
        getcode = findViewById(R.id.getcode);
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numerphone = phonenumber.getText().toString();
                // countingDown stays true for the whole countdown, so taps in that window send no
                // second request and start no second thread. Only the countdown thread clears it.
                if (!countingDown) {
                    // If the phone watcher never selected the button, the tap only shows a toast
                    // asking for an 11-digit number.
                    if (getcode.isSelected()) {
                        // The number is checked again at tap time, because the selected flag can
                        // remain from an earlier valid entry after the text changed.
                        if (isChinaMobile(numerphone)) {
                            // countingDown is raised before the request is sent, so a second tap
                            // while getphonecode is still under way is already ignored.
                            countingDown = true;
                            code.requestFocus();
                            getcode.setSelected(true);
                            // The countdown below starts whether or not this request succeeds;
                            // getphonecode reports failure only through a toast.
                            getphonecode(numerphone);
                            // The countdown runs off the UI thread and posts every label change
                            // through handler. secondsLeft drops by one per second from 60, so the
                            // button stays locked for about 60 seconds. Each posted label reads the
                            // field secondsLeft when it runs, not when it was posted.
                            new Thread() {
                                @Override
                                public void run() {
                                    while (true) {
                                        // Trace: the first pass turns 60 into 59 and posts "59s";
                                        // after 59 one-second sleeps the 60th pass reaches 0 and
                                        // takes the reset branch.
                                        secondsLeft--;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getcode.setText(secondsLeft + "s");
                                            }
                                        });
                                        // secondsLeft is put back to 60 before countingDown is
                                        // cleared, so the next tap starts a full countdown.
                                        if (secondsLeft == 0) {
                                            secondsLeft = 60;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getcode.setText("获取验证码");
                                                    getcode.setSelected(true);
                                                }
                                            });
                                            countingDown = false;
                                            break;
                                        } else {
                                            try {
                                                // An interrupt is only printed and the loop goes on,
                                                // so the countdown keeps running and only that
                                                // pass's pause is cut short.
                                                sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }
                            }.start();
                        } else {
                            Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入11位数电话号码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        sure = findViewById(R.id.sure);


        // Checks run in order: phone format, non-empty code, code of exactly 4 characters, then
        // the agreement box; the first failed check picks the toast.
        sure.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                numerphone = phonenumber.getText().toString();
                final String codes = code.getText().toString();//验证码
                if (isChinaMobile(numerphone)) {
                    if (!TextUtils.isEmpty(codes)) {
                        // An empty code gets the "get a code" toast, while any length other than 4
                        // gets the "enter the code" toast.
                        if (codes.length() == 4) {
                            if (protocol.isChecked()) {
                                putphonecode(numerphone, codes);
                            } else {
                                // With the box unchecked a Showdiog dialog is shown. Its determine
                                // callback does nothing, and onCancel ticks the box and submits,
                                // so from here login only proceeds through onCancel.
                                new Showdiog().showagreecheck(LoginActivity.this, new Showdiog.OnClickListeners() {
                                    @Override
                                    public void determine() {
                                    }

                                    @Override
                                    public void onCancel() {
                                        protocol.setChecked(true);
                                        putphonecode(numerphone, codes);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请获取验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The one-tap button works only after pre-fetch succeeded. configAuthPage rebuilds the
        // auth page, then getLoginToken is called with 5000 as its timeout, and the result arrives
        // in the TokenResultListener set in init.
        findViewById(R.id.loginnumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkRet) {
                    configAuthPage();
                    mAlicomAuthHelper.getLoginToken(LoginActivity.this, 5000);
                } else {
                    Toast.makeText(LoginActivity.this, "请检查是否开启流量", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // init runs once per activity, so pre-fetch starts right away and checkRet can already be
        // true when the user first taps the one-tap button.
        init();
        phonenumber.requestFocus();
    }

    /**
     * 验证手机格式
     */
    public static boolean isChinaMobile(String phone) throws PatternSyntaxException {
        if (phone == null) {
            return false;
        }
        int len = phone.length();
        if (len != 11) {
            return false;
        }
        final String REGEX_MOBILE = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(17[0-9])|(19[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(REGEX_MOBILE);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * countingDown is true while a countdown runs. secondsLeft is 60 when idle. Both are written by
     * the countdown thread and read on the UI thread.
     */
    volatile boolean countingDown;
    /**
     * Counts down from 60 by one per pass of the countdown thread.
     */
    volatile int secondsLeft = 60;

    /**
     * Sends joinType and the phone to sendCode. Success is silent; a response code other than 1
     * shows the server's message, and a failed call shows a network toast. The countdown state is
     * not touched here.
     */
    private void getphonecode(String phone) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("phone", phone);
        Getmtdate.getmktdate("/Publicapi/User/sendCode",
                jsonObject.toString(), new Getmtdate.OndateListener() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String response) {
                        Codeentity codeentity = new Gson().fromJson(response, Codeentity.class);
                        if (codeentity.getCode() != 1) {
                            Toast.makeText(LoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * In-flight guard for putphonecode. It is raised before the request and cleared only in
     * onCompleted or onError, so further submits return at once until one of those runs.
     */
    boolean requesting = false;

    private void putphonecode(String phone, String codeNum) {
        if (requesting) {
            return;
        }
        requesting = true;
        Base64.encodeToString(phone.getBytes(), Base64.DEFAULT);
        // The body pairs the phone and code with device and install details. Three keys, appStore,
        // laiyuan and downloadSource, carry the same stored "appStore" value.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        jsonObject.put("codeNum", codeNum);
        jsonObject.put("appStore", SharedUtil.getString("appStore"));
        jsonObject.put("facilityNum", getPesudoUniqueID());
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("operatingSystem", "Android 版本:" + Build.VERSION.RELEASE);
        // The network label and the stored city are joined with no separator, e.g. "WIFI" followed
        // by the city string.
        jsonObject.put("networkingWay", getnetwork(this) + SharedUtil.getString("city"));
        jsonObject.put("resolutionRatio", SharedUtil.getString("widthheight"));
        jsonObject.put("appversionNum", getPackageInfo(this).versionName);
        jsonObject.put("laiyuan", SharedUtil.getString("appStore"));
        jsonObject.put("facilityName", Build.BRAND + Build.MODEL);
        jsonObject.put("downloadSource", SharedUtil.getString("appStore"));
        jsonObject.put("OAID", SharedUtil.getString("OAID"));
        jsonObject.put("serial", SharedUtil.getString("android_id"));
        Getmtdate.getmktdate("/Publicapi/User/codeRegister",
                jsonObject.toString(), new Getmtdate.OndateListener() {

                    @Override
                    public void onCompleted() {
                        requesting = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        requesting = false;
                        Toasterrormsg.showmsg(LoginActivity.this, e);
                    }

                    @Override
                    public void onNext(String response) {
                        // On code 1 the phone and user token are stored, a sticky FirstsEvent is
                        // posted, two flags are set and the keyboard is hidden. Then getUserInfo
                        // runs, and in its callback getusers. finish() happens only when both
                        // report onOk, so a getusers response whose code is not 1 leaves the
                        // screen open.
                        Loginentity loginentity = new Gson().fromJson(response, Loginentity.class);
                        System.out.println(loginentity);
                        if (loginentity.getCode() == 1) {
                            SharedUtil.putString("phonenumber", phone);
                            SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                            // Posted sticky, so a subscriber that registers after this activity
                            // closes still receives the event.
                            EventBus.getDefault().postSticky(new FirstsEvent("permissions"));
                            SharedUtil.putBoolean("showOnekeylook", true);
                            // The keyboard is hidden through the code field's window token, since
                            // that field is usually the one focused at submit time.
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(code
                                    .getWindowToken(), 0);
                            SharedUtil.putBoolean("updateuserinfo", true);
                            MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                                @Override
                                public void onOk() {
                                    getusers(new OnClickusersListeners() {
                                        @Override
                                        public void onOk() {
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else if (loginentity.getCode() != -2) {
                            Toast.makeText(LoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Maps the active network to a label: none gives "断网", Wi-Fi gives "WIFI", any mobile type
     * gives "4G", and every other type gives "未知". The same label goes into the login bodies and
     * the app-start reports.
     */
    public static String getnetwork(Context context) {
        // 判断当前网络状态
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "断网";
        } else {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "4G";
            } else {
                return "未知";
            }
        }
    }

    /**
     * 得到设备唯一ID
     */
    public static String getPesudoUniqueID() {
        String devIDShort = SharedUtil.getString("android_id");
        devIDShort += Build.BOARD.length() % 10;
        devIDShort += Build.BRAND.length() % 10;
        devIDShort += Build.CPU_ABI.length() % 10;
        devIDShort += Build.DEVICE.length() % 10;
        devIDShort += Build.DISPLAY.length() % 10;
        devIDShort += Build.HOST.length() % 10;
        devIDShort += Build.ID.length() % 10;
        devIDShort += Build.MANUFACTURER.length() % 10;
        devIDShort += Build.MODEL.length() % 10;
        devIDShort += Build.PRODUCT.length() % 10;
        devIDShort += Build.TAGS.length() % 10;
        devIDShort += Build.TYPE.length() % 10;
        devIDShort += Build.USER.length() % 10;
        return devIDShort;
    }

    /**
     * Looks up this app's own package. Any exception is printed and turned into a null return.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * 初始化一键登录
     */
    private void init() {
        // The listener is stored in mTokenListener as it is passed in, so the field and the helper
        // refer to the same object.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener = new TokenResultListener() {
            /**
             * 获取token成功回调
             */
            @Override
            public void onTokenSuccess(final String ret) {

                // The result is handled through runOnUiThread because it quits the auth page and
                // creates a dialog.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        TokenRet tokenRet = null;
                        try {
                            // fastjson parses the result; if parsing fails tokenRet stays null and
                            // the callback does nothing more.
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A parsed result with code "600001" is skipped and nothing is sent; any
                        // other parsed code proceeds. The order matters: the token is kept, the
                        // auth page is quit, and the loading dialog is created before
                        // putphonetoken, whose callbacks close it.
                        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                            token = tokenRet.getToken();
                            //此处将token拿到服务器上去换取手机号
                            mAlicomAuthHelper.quitLoginPage();
                            showbuffer = new Showbuffer().showdialog(LoginActivity.this);
                            putphonetoken(token);
                        }
                    }
                });

            }

            /**
             * 获取token失败回调
             */
            @Override
            public void onTokenFailed(final String ret) {
                // Failure is only logged and the loading spinner is hidden. The auth page stays
                // open and no toast is shown.
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + ret);
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mAlicomAuthHelper.hideLoginLoading();
                    }
                });
            }
        });
        /**
         * 授权页控件点击回调
         */
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                org.json.JSONObject jsonObject;
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new org.json.JSONObject(jsonObj);
                    } else
                        jsonObject = null;
                } catch (JSONException e) {
                    jsonObject = new org.json.JSONObject();
                }
                Log.e("print", "OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObject == null ? "" : jsonObject.toString()));
                if (code.equals("700001")) {

                }
                // For code "700000" the spinner is hidden and the auth page is closed.
                if (code.equals("700000")) {
                    mAlicomAuthHelper.hideLoginLoading();
                    mAlicomAuthHelper.quitLoginPage();
                }
            }
        });
        /**
         * 预取号结果回调，成功后才允许一键登录
         */
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(final String vendor) {
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + vendor);
                checkRet = true;
            }

            @Override
            public void onTokenFailed(final String vendor, final String ret) {
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + vendor + ret);
            }
        });
    }

    /**
     * 授权页面配置
     */
    public void configAuthPage() {
        //重新配置之前，先清除之前的配置
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();

        // Adds the "短信登录" text from initSwitchView with a 350 dp top margin; tapping it only quits
        // the auth page.
        mAlicomAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
                .setView(initSwitchView(350))
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        mAlicomAuthHelper.quitLoginPage();
                    }
                }).build());

        // Only API 26 itself gets SCREEN_ORIENTATION_BEHIND; every other version gets sensor
        // portrait.
        int authPageOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;


        // The privacy links reuse the same string resources as this screen's links, and the theme
        // color drives the link, status bar and navigation colors. The privacy alert is set to
        // show and to go on logging in once it is accepted.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                /***************************协议页面******************************/
                .setAppPrivacyOne("《隐私协议》", getString(R.string.privacyPolicy))
                .setAppPrivacyTwo("《用户协议》", getString(R.string.userPolicy))
                .setAppPrivacyColor(Color.GRAY, getResources().getColor(R.color.colorapptheme))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(false)
                .setStatusBarColor(getResources().getColor(R.color.colorapptheme))
                .setNavColor(getResources().getColor(R.color.colorapptheme))
                .setLightColor(true)
                .setWebNavTextSize(20)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")

                /*******************************授权页面******************************/
                .setPageBackgroundPath("page_background_color")
                .setLogoImgPath("mytel_app_launcher")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setScreenOrientation(authPageOrientation)
                .setCheckBoxHeight(25)
                .setCheckBoxWidth(25)

                /*******************************授权协议弹窗******************************/
                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertBackgroundColor(Color.WHITE)
                .setPrivacyAlertMaskAlpha(0.1f)
                .setPrivacyAlertWidth(300)
                .setPrivacyAlertHeight(220)
                .setPrivacyAlertCornerRadiusArray(new int[]{10,10,10,10})
                .setPrivacyAlertTitleTextSize(15)
                .setPrivacyAlertTitleColor(Color.BLACK)
                .setPrivacyAlertContentTextSize(12)
                .setPrivacyAlertContentColor(Color.BLUE)
                .setPrivacyAlertContentBaseColor(Color.BLACK)
                .setPrivacyAlertContentHorizontalMargin(20)
                .setPrivacyAlertContentVerticalMargin(30)
                .setPrivacyAlertBtnTextColor(Color.WHITE)
                .setPrivacyAlertBtnHeigth(40)
                .setPrivacyAlertBtnTextColorPath("privacy_alert_btn_color")
                .setPrivacyAlertBtnBackgroundImgPath("shape_btn")
                .create()
        );
    }


    /**
     * 切换到其他登录方式
     */
    protected View initSwitchView(int top) {
        TextView btnOtherLogin = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dp2px(this, 50));
        layoutParams.setMargins(0, AppUtils.dp2px(this, top), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        btnOtherLogin.setText("短信登录");
        btnOtherLogin.setTextColor(Color.BLACK);
        btnOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btnOtherLogin.setLayoutParams(layoutParams);
        return btnOtherLogin;
    }

    /**
     * Exchanges a one-tap token for a login. The body mirrors putphonecode but sends access_token
     * in place of phone and code and adds model, brand and Build.SERIAL. Nothing guards against
     * duplicate calls here, unlike putphonecode's requesting flag.
     */
    private void putphonetoken(final String access_token) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("access_token", access_token);
        // appStore here joins the stored store name, the app name, a fixed label and the version
        // name into one string, while laiyuan and downloadSource keep the bare store name.
        jsonObject.put("appStore", SharedUtil.getString("appStore") + getString(R.string.app_name) + "一键登录" + LoginActivity.getPackageInfo(LoginActivity.this).versionName);
        jsonObject.put("facilityNum", LoginActivity.getPesudoUniqueID());
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("operatingSystem", "Android 版本:" + Build.VERSION.RELEASE);
        jsonObject.put("networkingWay", getnetwork(this) + SharedUtil.getString("city"));
        jsonObject.put("resolutionRatio", SharedUtil.getString("widthheight"));
        jsonObject.put("appversionNum", getPackageInfo(LoginActivity.this).versionName);
        jsonObject.put("laiyuan", SharedUtil.getString("appStore"));
        jsonObject.put("facilityName", Build.BRAND + Build.MODEL);
        jsonObject.put("downloadSource", SharedUtil.getString("appStore"));
        jsonObject.put("OAID", SharedUtil.getString("OAID"));
        jsonObject.put("serial", SharedUtil.getString("android_id"));
        jsonObject.put("jixing", Build.MODEL);
        jsonObject.put("pingpai", Build.BRAND);
        jsonObject.put("xuliehao", Build.SERIAL);
        Getmtdate.getmktdate("/Publicapi/User/quickLogin",
                jsonObject.toString(), new Getmtdate.OndateListener() {

                    @Override
                    public void onCompleted() {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                        System.out.println(e);
                        Toasterrormsg.showmsg(LoginActivity.this, e);
                    }

                    @Override
                    public void onNext(String response) {
                        // On code 1 only the user token is stored; unlike SMS login, no phone
                        // number is saved, no sticky event is posted and the keyboard is not
                        // touched. The same getUserInfo then getusers chain decides when finish()
                        // runs.
                        Loginentity loginentity = new Gson().fromJson(response, Loginentity.class);
                        Log.d("printl", getClass().getSimpleName() + ">>>>------------->" + loginentity.toString());
                        System.out.println(loginentity);
                        if (loginentity.getCode() == 1) {
                            SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                            SharedUtil.putBoolean("updateuserinfo", true);
                            MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                                @Override
                                public void onOk() {
                                    getusers(new OnClickusersListeners() {
                                        @Override
                                        public void onOk() {
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else if (loginentity.getCode() != -2) {
                            Toast.makeText(LoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Does nothing unless msg contains "启动APP". Then it sends an activation report once, while the
     * "jihuo" flag is still false, and a start-log report on every call. Both requests only log
     * their results.
     */
    public static void addOpenAPP(String msg, Context context) {
        if (msg.contains("启动APP") && !SharedUtil.getBoolean("jihuo")) {
            // android_id is stored before the body is built, because getPesudoUniqueID and the
            // "serial" field both read it.
            SharedUtil.putString("android_id", Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            // The flag is set before the request is sent, so a failed activation report is not
            // sent again on a later start.
            SharedUtil.putBoolean("jihuo", true);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appStoreName", SharedUtil.getString("appStore"));
            jsonObject.put("sourceName", context.getString(R.string.app_name));
            jsonObject.put("source", context.getString(R.string.joinType));
            jsonObject.put("version", LoginActivity.getPackageInfo(context).versionName);
            jsonObject.put("ip", SharedUtil.getString("ip"));
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("equipmentNo", LoginActivity.getPesudoUniqueID());
            jsonObject.put("operatingSystemOpen", "Android 版本:" + Build.VERSION.RELEASE);
            jsonObject.put("networkingWayOpen", LoginActivity.getnetwork(context));
            jsonObject.put("resolutionRatioOpen", SharedUtil.getString("widthheight"));
            jsonObject.put("OAID", SharedUtil.getString("OAID"));
            jsonObject.put("serial", SharedUtil.getString("android_id"));
            jsonObject.put("xuliehao", Build.SERIAL);
            jsonObject.put("pingpai", Build.BRAND);
            Getmtdate.getmktdate("/Publicapi/User/jihuo",
                    jsonObject.toString(), new Getmtdate.OndateListener() {

                        @Override
                        public void onCompleted() {
                            System.out.println("xx");
                        }

                        @Override
                        public void onError(Throwable e) {
                            System.out.println(e);
                        }

                        @Override
                        public void onNext(String response) {
                            System.out.println(response.toString());
                            Log.d("printaddOpenAPP", getClass().getSimpleName() + ">>>>------激活------->" + msg + Build.SERIAL);
                        }
                    });
        }

        if (msg.contains("启动APP")) {
            // huiyuan stays empty when getString gives null for "userID"; otherwise it is set from
            // the stored "ismember" flag.
            String huiyuan = "";
            if (SharedUtil.getString("userID") != null) {
                if (SharedUtil.getBoolean("ismember")) {
                    huiyuan = "会员";
                } else {
                    huiyuan = "非会员";
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userIDeName", SharedUtil.getString("userID"));
            jsonObject.put("appStoreName", SharedUtil.getString("appStore"));
            jsonObject.put("sourceName", context.getString(R.string.app_name));
            jsonObject.put("source", context.getString(R.string.joinType));
            jsonObject.put("version", LoginActivity.getPackageInfo(context).versionName);
            jsonObject.put("ip", SharedUtil.getString("ip"));
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("equipmentNo", LoginActivity.getPesudoUniqueID());
            jsonObject.put("operatingSystemOpen", "Android 版本:" + Build.VERSION.RELEASE);
            jsonObject.put("networkingWayOpen", LoginActivity.getnetwork(context));
            jsonObject.put("resolutionRatioOpen", SharedUtil.getString("widthheight"));
            jsonObject.put("OAID", SharedUtil.getString("OAID"));
            jsonObject.put("serial", SharedUtil.getString("android_id"));
            jsonObject.put("pingpai", Build.BRAND);

            jsonObject.put("ishuiyuan", huiyuan);
            jsonObject.put("xuliehao", Build.SERIAL);
            // The phone stored by SMS login is reported here; one-tap login does not store one.
            jsonObject.put("phone", SharedUtil.getString("phonenumber"));
            Getmtdate.getmktdate("/Publicapi/User/addStartLog",
                    jsonObject.toString(), new Getmtdate.OndateListener() {

                        @Override
                        public void onCompleted() {
                            System.out.println("xx");
                        }

                        @Override
                        public void onError(Throwable e) {
                            System.out.println(e);
                        }

                        @Override
                        public void onNext(String response) {
                            System.out.println(response.toString());
                            Log.d("printaddOpenAPP", getClass().getSimpleName() + ">>>>------统计状态------->" + msg + Build.SERIAL + response);
                        }
                    });
        }
    }

    /**
     * Fetches user info for the stored user token. The callback's onOk runs on a network error or
     * on response code 1, and any other code calls nothing. On success "firstinitialization" is
     * set only after onOk returns.
     */
    public static void getusers(OnClickusersListeners onClickusersListeners) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Apis/Aihuihua/getUserMteaInfo",
                jsonObject.toString(), new Getmtdate.OndateListener() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        onClickusersListeners.onOk();
                    }

                    @Override
                    public void onNext(String response) {
                        Log.d("print", getClass().getSimpleName() + ">>>>-------获取次数------>" + response);
                        Apinumberentity apinumberentity = new Gson().fromJson(response, Apinumberentity.class);
                        if (apinumberentity.getCode() == 1) {
                            onClickusersListeners.onOk();
                            SharedUtil.putBoolean("firstinitialization", true);
                        }
                    }
                });
    }

    /**
     * Single callback through which getusers tells the login flow it may finish.
     */
    public interface OnClickusersListeners {
        void onOk();
    }
}
