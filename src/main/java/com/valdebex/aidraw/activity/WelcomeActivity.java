/*
 * Launch screen that records the screen size, shows a privacy-consent dialog until consent is
 * stored, then checks the app signature and closes itself on a mismatch, on a device with a su
 * binary, or when a proxy or VPN is active. A tap on the open button posts a delayed runnable,
 * provided consent is stored and a network is available. That runnable asks the Yunminselecor
 * singleton for a reachable server, and on success requests self data and starts MainActivity. The
 * video view follows onResume, onPause and onDestroy, and onDestroy also drops the pending
 * runnable and the dialog. State moves between screens through SharedUtil keys such as "privacy",
 * "BASE_SERVER_URL" and "Modedentity".
 */
package com.valdebex.aidraw.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Cityentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.NetWorkUtils;
import com.valdebex.aidraw.utils.OnMultiClickListener;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.SignUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity {
    /**
     * Looked up at the very end of onCreate, so it stays null whenever onCreate returns early; the
     * lifecycle methods null-check it for that reason.
     */
    private VoideView voideview;
    private AlertDialog privacyDialog;
    /**
     * Created on the UI thread with the activity, so the posted runnable runs there and onDestroy
     * can remove it.
     */
    private Handler handler = new Handler();
    /**
     * Asks the selector singleton for a working host. Only on success does it fetch self data,
     * open MainActivity and finish this screen so Back does not return to it. onerror does
     * nothing, so the user stays here and can tap again.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            Yunminselecor.getInstance().getyuing(new Yunminselecor.OnClickListeners() {
                @Override
                public void onsuccess(String url) {
                    getModedentity();
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                }

                @Override
                public void onerror() {

                }
            });
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Window window = getWindow();
        // From Lollipop on, content is laid out behind a transparent status bar; KitKat falls back
        // to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        {
            // Stores the size as "width*height", e.g. "1080*2340", under "widthheight", and stores
            // the raw pixel width under "dpwidth".
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;//宽度代表长*宽中的宽
            int height = dm.heightPixels;//高度代表长*宽中的高
            SharedUtil.putString("widthheight",width+"*"+height);
            SharedUtil.putInt("dpwidth",width);
            float density = dm.density;//屏幕密度（1英寸有160个像素时密度为1）
            int densityDPI = dm.densityDpi;//屏幕密度DPI（1英寸像素点个数）
            // The logged dp width is pixels divided by density, e.g. 1080 / 3.0 = 360.
            Log.d("print", getClass().getSimpleName() + ">>>>------------->分辨率："+width+"x"+height+"屏幕密度：(1英寸有160个像素时密度为1)"+
                    density+"屏幕密度DPI(1英寸含有像素数)："+densityDPI+"屏幕宽度dp"+((float)width/(float)density));
        }
        //不在栈底且由桌面图标启动时，直接结束，不重复创建
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent is dropped when this is not the task root; intents from
            // other sources still run the full flow.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        SharedUtil.putBoolean("AlicomAuth",true);
        // The dialog appears until Agree stores "privacy" as true; after that, launches go
        // straight to checkDangerousPermissions, which has an empty body here.
        if (!SharedUtil.getBoolean("privacy")){
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
            TextView textservice = view.findViewById(R.id.textservice);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("亲爱的用户，感谢您使用此APP，请您认真阅读《用户协议》和《隐私政策》，以了解我们服务内容和我们在收集和使用您的相关个人信息时的处理规则。我们将严格按照用户协议和隐私政策为您提供服务，保护您的个人信息安全。");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.app_name)+"用户协议");
                    intent.putExtra("url", getString(R.string.userPolicy));
                    startActivity(intent);

                }
            };
            // Offsets are character indices into the text above: 23 to 27 covers the four
            // characters of the first 《》 title and 30 to 34 covers the second, with the brackets
            // excluded. Editing the sentence shifts both ranges.
            builder.setSpan(clickableSpan,23, 27,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textservice.setText(builder);
            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(WelcomeActivity.this,
                                            WebViewActivity.class);
                                    intent.putExtra("title",  getString(R.string.app_name)+"隐私政策");
                                    intent.putExtra("url", getString(R.string.privacyPolicy));
                                    startActivity(intent);            }
                            },
                    30, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            textservice.setText(builder);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.themeColor)), 23, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpans receive taps. The final setText
            // below is the one made after all four spans are set.
            textservice.setMovementMethod(LinkMovementMethod.getInstance());
            textservice.setText(builder);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.themeColor)), 30, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textservice.setMovementMethod(LinkMovementMethod.getInstance());
            textservice.setText(builder);
            // A transparent highlight hides the tap highlight on the two links.
            textservice.setHighlightColor(Color.parseColor("#00000000"));
            view.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the screen without storing consent, so the dialog returns
                    // on the next launch.
                    finish();
                }
            });
            view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores consent under the same key the open button checks before it proceeds.
                    privacyDialog.dismiss();
                    SharedUtil.putBoolean("privacy",true);
                    checkDangerousPermissions();
                }
            });
            privacyDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
            // Not cancelable, so Back and outside taps cannot close the dialog without a choice.
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }else {
            checkDangerousPermissions();
        }
        TextView sourceid=findViewById(R.id.sourceid);
        Log.d("print", getClass().getSimpleName() + ">>>>-------签名------>" +SignUtil.getAppSignatureMD5(this,getApplicationContext().getPackageName()));
        // The dialog may already be showing when this check runs. A mismatch, root or proxy/VPN
        // each finish the activity before the open button gets its listener. The digest comes from
        // SignUtil.
        if (SignUtil.getAppSignatureMD5(this,this.getApplicationContext().getPackageName()).equals("2385f997d089365f9a0dbaa66a722e9a")){
            sourceid.setText(getPackageInfo(this).versionName);
            // isRoot only checks for the two su paths below.
            if (isRoot()){
                Toast.makeText(this,"手机已经Root",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // A system HTTP proxy or a connected VPN network alone is enough to end the screen.
            if (isWifiProxy( this)||checkVPN(this)){
                Toast.makeText(this,"检测到手机开启vpn或者代理",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }else {
            Toast.makeText(this,"请勿篡改app",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // These flags are reset on every launch that passes the checks.
        SharedUtil.putBoolean("showad",false);
        SharedUtil.putBoolean("showOnekeylook", true);
        SharedUtil.putBoolean("updateapk", true);
        findViewById(R.id.openmain).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View vi) {
              // Consent is read again here because a tap can come while the consent dialog is
              // still undecided. Connectivity is checked before the runnable is posted with a 200
              // ms delay.
              if (SharedUtil.getBoolean("privacy")){
                  if (!NetWorkUtils.isNetworkAvailable(WelcomeActivity.this)){
                      Toast.makeText(WelcomeActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                      return;
                  }
                  handler.postDelayed(runnable,200);
              }else {
                  Toast.makeText(WelcomeActivity.this,"请同意隐私协议",Toast.LENGTH_SHORT).show();
              }
            }
        });
            voideview=findViewById(R.id.voideview);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(voideview!=null) {
            voideview.stopPlay();
        }
        // Removes only a runnable that is still pending; a host selection already under way is not
        // cancelled.
        handler.removeCallbacks(runnable);
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }

    }

    /**
     * Sends the resource joinType to getSelfData and stores the raw response string under
     * "Modedentity". Errors and completion are ignored, so any earlier cached value stays.
     */
    public void getModedentity(){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("joinType",getString(R.string.joinType));
        Getmtdate.getmktdate("/Apis/Aihuihua/getSelfData", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String t) {
                Log.d("print", getClass().getSimpleName() + ">>>>---response---------->" + t);
                SharedUtil.putString("Modedentity",t);
            }
        });

    }

    public void checkDangerousPermissions() {
    }


    public void isshowad() {
    }

    /**
     * Returns true when either su file exists; an exception from the file checks leaves the result
     * false.
     */
    private boolean isRoot() {
        boolean bool = false;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {
        }
        return bool;
    }

    /**
     * From Ice Cream Sandwich on, it reads the JVM http.proxyHost and http.proxyPort properties,
     * and a missing port becomes -1. A proxy is reported only when the host is non-empty and the
     * port is not -1, so a host set without a port gives false.
     */
    public static boolean isWifiProxy(Context context) {
        final boolean IS_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * A null result for the VPN network type is treated as no VPN.
     */
    public static boolean checkVPN(Context context) {
        NetworkInfo vpnInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).
                getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return vpnInfo == null ? false : vpnInfo.isConnected();
    }

    /**
     * Asynchronously asks the IP echo service for the caller's address, parses it into Cityentity,
     * and stores origin under "ip" with a fixed "city" value. Network failures and parse errors
     * are ignored.
     */
    public static void getip() {
        Request request = new Request.Builder()
                //这个接口是获取服务端返回的IP地址
                .url("https://httpbin.org/ip")
                .build();
        OkHttpClient client = new OkHttpClient();  //创建OkHttpClient对象。
        Call call = client.newCall(request);  //新建一个Call对象。
        //请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败时不做处理
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String json = response.body().string();
                    Gson gson = new Gson();
                    Cityentity cityentity = gson.fromJson(json, Cityentity.class);
                    SharedUtil.putString("city", "xx");
                    SharedUtil.putString("ip", cityentity.getOrigin());
                } catch (Exception e) {

                }
            }

        });
    }

    /**
     * Returns null when the package lookup throws.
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
        }

        return pi;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the no-network dialog on every resume while offline.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            new Showdiog().shownowifi(this);
        }
        if(voideview!=null) {
            voideview.startPlay();
        }
    }

    /**
     * True when either the GPS provider or the network location provider is enabled.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network)
            return true;
        else
            return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(voideview!=null) {
            voideview.pausePlay();
        }
    }
}
