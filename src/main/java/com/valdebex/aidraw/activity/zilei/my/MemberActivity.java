/*
 * Shows the membership purchase screen: it loads plan prices from the server, shows three plan
 * cards and a rotating banner, and starts payment through one of three channels. getprice builds
 * the shared info list that the plan cards, the openmember button and payment all read, and
 * viptype chooses which entry of that list is bought. Each payment path posts an order to a
 * Getmtdate endpoint and hands the response to the WeChat or Alipay SDK, or to an external alipays
 * link. Success comes back through the Handler, a sticky FirstEvent, or the onResume refresh, and
 * each ends in MainActivity.getUserInfo before the screen finishes.
 */
package com.valdebex.aidraw.activity.zilei.my;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.BaseActivity;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.WebViewActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.entity.Alipayentity;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.entity.FirstEvent;
import com.valdebex.aidraw.entity.MemberPricesBean;
import com.valdebex.aidraw.entity.MemberPricessBean;
import com.valdebex.aidraw.entity.Playentity;
import com.valdebex.aidraw.entity.Wxplyentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.NetWorkUtils;
import com.valdebex.aidraw.utils.PayResult;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Sharepayment;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.VersionUtil;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;
import com.valdebex.aidraw.wxapi.WXEntryActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for the three plan cards itself through View.OnClickListener; other views use
 * inline listeners.
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created and registered anew on each WeChat order in addPreTradingRecord; null until then.
     */
    private IWXAPI api;
    private TextView pricetext1, pricetext2, pricetext3;
    private TextView texttime1, texttime2, texttime3;
    private TextView pricedatetext1, pricedatetext2, pricedatetext3;
    private TextView description1, description2, description3;
    private TextView datetiem1, datetiem2, datetiem3;
    private ConvenientBanner convenientBanner;
    /**
     * Drawable resource ids for the banner pages, in display order.
     */
    private List<Integer> localImages;
    /**
     * Plan card ids in on-screen order; bindEvent and settype both loop over this array, so a new
     * card must be added here.
     */
    private int[] rids = new int[]{R.id.purchase1, R.id.purchase2, R.id.purchase3};
    /**
     * Null until getprice parses a successful response; openmember and the card click handler both
     * treat null as unavailable pricing.
     */
    private MemberPricesBean info;
    private LinearLayout openmember;
    /**
     * Set only by alipays after an order is created; onResume uses it as a sign that an external
     * payment was started.
     */
    private Playentity.Playinfo playinfo;

    /**
     * Sets up the window, views, listeners and banner, registers for EventBus, and ends by
     * requesting prices, so the views exist before the response fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        Window window = getWindow();
        // From API 21 the status bar is made transparent and the layout is drawn under it; API
        // 19–20 falls back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
                showdiogback();
            }
        });
        bindEvent();

        pricetext1 = findViewById(R.id.pricetext1);
        pricetext2 = findViewById(R.id.pricetext2);
        pricetext3 = findViewById(R.id.pricetext3);
        texttime1 = findViewById(R.id.texttime1);
        texttime2 = findViewById(R.id.texttime2);
        texttime3 = findViewById(R.id.texttime3);
        description1 = findViewById(R.id.description1);
        description2 = findViewById(R.id.description2);
        description3 = findViewById(R.id.description3);
        datetiem1 = findViewById(R.id.datetiem1);
        datetiem2 = findViewById(R.id.datetiem2);
        datetiem3 = findViewById(R.id.datetiem3);
        pricedatetext1 = findViewById(R.id.pricedatetext1);
        // setFlags replaces the paint's whole flag set with only the strike-through flag, marking
        // these views as original prices.
        pricedatetext1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        pricedatetext2 = findViewById(R.id.pricedatetext2);
        pricedatetext2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        pricedatetext3 = findViewById(R.id.pricedatetext3);
        pricedatetext3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Marks the middle card selected to match the default viptype of 1.
        settype(R.id.purchase2);
        openmember = findViewById(R.id.openmember);
        openmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pricing has not loaded yet, or the request failed, so there is no entry to pay
                // for.
                if (info == null) {
                    Toast.makeText(MemberActivity.this, "系统维护中", Toast.LENGTH_SHORT).show();
                    return;
                }
                // viptype indexes the list built in getprice; the middle card maps to index 1.
                payment(info.getPersonalvip().get(viptype));
            }
        });
        // Registering delivers any pending sticky FirstEvent straight away, so a payment success
        // posted earlier is handled on arrival; onDestroy unregisters.
        EventBus.getDefault().register(this);
        findViewById(R.id.vipPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberActivity.this, WebViewActivity.class);
                intent.putExtra("title", "会员服务条例");
                intent.putExtra("url", getString(R.string.vipPolicy));
                startActivity(intent);
            }
        });

        // 处理oppo商店
        TextView free = findViewById(R.id.free);
        // The free-trial button is hidden when the stored appStore value contains one store name;
        // for two other store names a click calls trial() directly, and any other value opens
        // FreeActivity.
        if (SharedUtil.getString("appStore").contains("oppo")) {
            free.setVisibility(View.GONE);

        }
        // 免费试用体验
        if (SharedUtil.getString("appStore").contains("vivo") || SharedUtil.getString("appStore").contains("小米")) {
            free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trial();
                }
            });
        } else {
            free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MemberActivity.this, FreeActivity.class);
                    startActivity(intent);
                }
            });
        }

        convenientBanner = findViewById(R.id.convenientBanner);

        //创建本地图片集合
        localImages = new ArrayList<>();
        localImages.add(R.drawable.icon_vipbanner1s);
        localImages.add(R.drawable.icon_vipbanner2s);
        localImages.add(R.drawable.icon_vipbanner3s);

        // Pages rotate every 7000 ms with a two-state dot indicator; the item click listener does
        // nothing.
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                .startTurning(7000)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置点击监听事件
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });

        // Runs after every view field is assigned, because onNext writes into them.
        getprice();

    }

    /**
     * Attaches this activity as the click listener of each card in rids.
     */
    private void bindEvent() {
        for (int id : rids) {
            findViewById(id).setOnClickListener(this);
        }

    }

    /**
     * When pricing is missing, a toast explains why using the network state, but the card
     * selection below still changes.
     */
    @Override
    public void onClick(View v) {
        if (info == null) {
            if (!NetWorkUtils.isNetworkAvailable(MemberActivity.this)) {
                Toast.makeText(this, "当前网络状态异常，请检查手机当前的网络，确保网络可以正常使用。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "您当前的账号异常，请联系客服邮箱处理。", Toast.LENGTH_SHORT).show();
            }
        }
        // Card positions map to list indexes in reverse: purchase1 selects index 2 and purchase3
        // selects index 0, the same indexes getprice uses to fill each card's text.
        switch (v.getId()) {
            case R.id.purchase1:
                viptype = 2;
                settype(R.id.purchase1);
                break;
            case R.id.purchase2:
                viptype = 1;
                settype(R.id.purchase2);
                break;
            case R.id.purchase3:
                viptype = 0;
                settype(R.id.purchase3);
                break;
        }
    }

    /**
     * Index into info.getPersonalvip() of the plan to buy; 1 matches the card selected in
     * onCreate.
     */
    int viptype = 1;

    /**
     * Selects the card whose id equals the argument and clears the others, so exactly one card is
     * highlighted when id is in rids.
     */
    public void settype(int id) {
        for (int ids : rids) {
            findViewById(ids).setSelected(id == ids);
        }
    }

    /**
     * Banner page holder: createView makes one ImageView per holder, and UpdateUI loads into that
     * same view, so UpdateUI relies on createView having run first on this instance.
     */
    public static class LocalImageHolderView implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        /**
         * data is a drawable resource id from localImages; Glide loads it with a centre-crop,
         * rounded-corner transform of radius 30.
         */
        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30));
            Glide.with(context).load(data).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Records the plan type and refresh flags, then lets the Sharepayment dialog choose the
     * channel: WeChat goes to addPreTradingRecord, Alipay to alipay, and the hfzfb option to
     * alipays.
     */
    public void payment(final MemberPricesBean.PersonalvipBean info) {
        // These shared values are written before the network check, so they are set even when the
        // device is offline.
        SharedUtil.putString("vtype", info.getVtype() + "");
        SharedUtil.putBoolean("updateuserinfo", true);
        SharedUtil.putBoolean("timelistgetuserinfo", true);
        if (NetWorkUtils.isNetworkAvailable(this)) {

            // All three channel flags false means getprice found no wx, zfb or hfzfb entry for
            // this plan.
            if (!info.isWxStatus() && !info.isZfbStatus() && !info.isHfStatus()) {
                Toast.makeText(this, "支付系统在维护", Toast.LENGTH_SHORT).show();
                return;
            }

            Sharepayment payment = new Sharepayment();
            payment.showDialog(MemberActivity.this, info, new Sharepayment.OnClicklistener() {
                @Override
                public void onClickwx() {
                    addPreTradingRecord(info);
                }

                @Override
                public void onClickzfb() {
                    alipay(info);
                }

                @Override
                public void onClickhfzfb() {
                    alipays(info);
                }

                @Override
                public void onCancel() {

                }
            });

        } else {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs when the user comes back from the external app opened by alipays; when the user is not
     * yet a member it refreshes user info and finishes once the refreshed flag shows membership.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (playinfo != null) {
            if (!SharedUtil.getBoolean("ismember")) {
                MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                    @Override
                    public void onOk() {
                        if (SharedUtil.getBoolean("ismember")) {
                            Toast.makeText(MemberActivity.this, "会员开通成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Pairs with the register call in onCreate so events stop reaching this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解绑
    }

    /**
     * Picks one entry from up to three channel entries, skipping nulls; all three null returns
     * null. With two entries, the second is chosen when VersionUtil.comparename(first, second) is
     * true, otherwise the first. With three, the same test is applied pairwise: if it holds for
     * the first pair, the second and third are compared next; if not, the first and third are
     * compared.
     */
    public static MemberPricessBean.InfoBean getminpice(MemberPricessBean.InfoBean info1, MemberPricessBean.InfoBean info2, MemberPricessBean.InfoBean info3) {
        List<MemberPricessBean.InfoBean> list = new ArrayList<>();
        if (info1 != null) {
            list.add(info1);
        }
        if (info2 != null) {
            list.add(info2);
        }
        if (info3 != null) {
            list.add(info3);
        }
        MemberPricessBean.InfoBean infoBeans = null;
        if (list.size() == 1) {
            infoBeans = list.get(0);
        }
        if (list.size() == 2) {
            if (VersionUtil.comparename(list.get(0).getPrice(), list.get(1).getPrice())) {
                infoBeans = list.get(1);
            } else {
                infoBeans = list.get(0);
            }
        }

        if (list.size() == 3) {
            if (VersionUtil.comparename(list.get(0).getPrice(), list.get(1).getPrice())) {
                if (VersionUtil.comparename(list.get(1).getPrice(), list.get(2).getPrice())) {
                    infoBeans = list.get(2);
                } else {
                    infoBeans = list.get(1);
                }
            } else {
                if (VersionUtil.comparename(list.get(0).getPrice(), list.get(2).getPrice())) {
                    infoBeans = list.get(2);
                } else {
                    infoBeans = list.get(0);
                }
            }
        }

        return infoBeans;
    }


    /**
     * Requests the plan list with the user token, appStore and joinType, merges the
     * channel-specific entries into one bean per goods name, stores them in info and fills the
     * three cards; a loading dialog stays up until the request completes or fails.
     */
    private void getprice() {
        Showbuffer showbuffer = new Showbuffer().showdialoggolden(this);
        Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + (SharedUtil.getString("userID") != null));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("appStore", SharedUtil.getString("appStore"));
        jsonObject.put("joinType", getString(R.string.joinType));
        Getmtdate.getmktdate("/Publicapi/Goods/getGoosInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                showbuffer.closedialog();
            }

            // Without network the toast asks the user to check the connection; with network the
            // failure is reported as an account problem.
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + e);
                showbuffer.closedialog();
                if (!NetWorkUtils.isNetworkAvailable(MemberActivity.this)) {
                    Toast.makeText(MemberActivity.this, "当前网络状态异常，请检查手机当前的网络，确保网络可以正常使用。", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MemberActivity.this, "您当前的账号异常，请联系客服邮箱处理。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                MemberPricessBean infoBeans = gson.fromJson(s, MemberPricessBean.class);
                System.out.println(infoBeans);
                // Only code 1 is handled; any other code leaves info null and the cards untouched.
                if (infoBeans.getCode() == 1) {
                    List<MemberPricessBean.InfoBean> mlist = infoBeans.getInfo();
                     List list=new ArrayList();
                    // Sorts entries by quanZhong as integers, ascending; a non-numeric value
                    // throws NumberFormatException.
                    Collections.sort(mlist, new Comparator<MemberPricessBean.InfoBean>() {
                        @Override
                        public int compare(MemberPricessBean.InfoBean info1, MemberPricessBean.InfoBean info2) {
                            return Integer.parseInt(info1.getQuanZhong())-Integer.parseInt(info2.getQuanZhong());
                        }
                    });
                    // Collects goods names in sorted order without duplicates, so entries sharing
                    // a name on different pay types become one plan. Example: weights A=1, B=2,
                    // C=3 give [A, B, C].
                    for (MemberPricessBean.InfoBean infoBean:mlist) {
                        if (!list.contains(infoBean.getGoodsName())){
                              list.add(infoBean.getGoodsName());
                        }
                      }

                    List<MemberPricesBean.PersonalvipBean> list1 = new ArrayList<>();
                    for (Object object:list) {
                        // getinfobean returns the first entry matching the name and pay type, or
                        // null if there is none.
                        MemberPricessBean.InfoBean info_wx = getinfobean(object.toString(), "wx", infoBeans);
                        MemberPricessBean.InfoBean info_zfb = getinfobean(object.toString(), "zfb", infoBeans);
                        MemberPricessBean.InfoBean info_hfzfb = getinfobean(object.toString(), "hfzfb", infoBeans);
                        // A name whose entries carry none of the wx, zfb or hfzfb pay types makes
                        // info_min null, and the call below then fails.
                        MemberPricessBean.InfoBean info_min = getminpice(info_wx, info_zfb, info_hfzfb);
                        // Each channel's flag is true when its entry exists, and a missing
                        // channel's price becomes "0"; the id, original price, days, per-day text,
                        // name, description and price come from the entry getminpice chose.
                        MemberPricesBean.PersonalvipBean personalvipBean = new MemberPricesBean.PersonalvipBean(info_zfb != null, info_wx != null, info_hfzfb != null,
                                info_min.getId(), info_zfb != null ? info_zfb.getPrice() : "0", info_wx != null ? info_wx.getPrice() : "0", info_hfzfb != null ? info_hfzfb.getPrice() : "0", info_min.getYuanPrice(), info_min.getHuiyuanDays(), getdatepice(info_min.getPrice(), info_min.getHuiyuanDays()), info_min.getGoodsName(), info_min.getDescription(), info_min.getPrice());
                        list1.add(personalvipBean);
                    }
                    info = new MemberPricesBean(list1);
                    Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + info);
                    // Expects at least three plans: card 1 shows index 2 and card 3 shows index 0,
                    // matching the viptype mapping in onClick. With [A, B, C], card 1 shows C.
                    pricetext1.setText(list1.get(2).getMinprice() + "");
                    pricetext2.setText(list1.get(1).getMinprice() + "");
                    pricetext3.setText(list1.get(0).getMinprice() + "");
                    texttime1.setText(list1.get(2).getDaytitle());
                    texttime2.setText(list1.get(1).getDaytitle());
                    texttime3.setText(list1.get(0).getDaytitle());
                    pricedatetext1.setText("原价" + list1.get(2).getOriginalPrice());
                    pricedatetext2.setText("原价" + list1.get(1).getOriginalPrice());
                    pricedatetext3.setText("原价" + list1.get(0).getOriginalPrice());
                    description1.setText(info.getPersonalvip().get(2).getDescription());
                    description2.setText(info.getPersonalvip().get(1).getDescription());
                    description3.setText(info.getPersonalvip().get(0).getDescription());
                    datetiem1.setText(list1.get(2).getMean() + "");
                    datetiem2.setText("0.001元/天");
                    datetiem3.setText(list1.get(0).getMean() + "");
                }
            }
        });
    }

    /**
     * Linear scan returning the first entry whose goods name and pay type both match; null when
     * none does.
     */
    public static MemberPricessBean.InfoBean getinfobean(String goodsName, String payType, MemberPricessBean memberPricessBean) {
        for (MemberPricessBean.InfoBean infoBean : memberPricessBean.getInfo()) {
            if (infoBean.getGoodsName().equals(goodsName) && infoBean.getPayType().equals(payType)) {
                return infoBean;
            }
        }
        return null;
    }


    /**
     * Hour 24 is normalised by the lenient Calendar to midnight of the next day. Example: at 15:20
     * it returns next day 00:00:00.000 local time.
     */
    public static long gettimelong() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 24);//小时
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MINUTE, 0);//分钟
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    /**
     * Returns the current time plus three minutes (180000 ms), or 0 when a stored registertime
     * does not parse as yyyy-MM-dd HH:mm:ss.
     */
    public static long gettimelongs() {
        long times = 0;
        try {
            if (SharedUtil.getString("registertime") == null) {
                times = gettimelong();
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                times = format.parse(SharedUtil.getString("registertime")).getTime();
            }

            // Moves the registration time of day onto today's date and pushes it one day ahead if
            // that moment has already passed.
            Calendar instance = Calendar.getInstance();
            int year = instance.get(Calendar.YEAR);
            int month = instance.get(Calendar.MONTH);
            int day = instance.get(Calendar.DAY_OF_MONTH);
            instance.setTimeInMillis(times);
            instance.set(Calendar.YEAR, year);
            instance.set(Calendar.MONTH, month);
            instance.set(Calendar.DAY_OF_MONTH, day);

            if (System.currentTimeMillis() > instance.getTimeInMillis()) {
                instance.add(Calendar.HOUR_OF_DAY, 24);
            }
            times = System.currentTimeMillis() + 3 * 60 * 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return times;
    }

    /**
     * Creates an Alipay SDK order at the zfb endpoint for the given plan, then runs PayTask on a
     * worker thread and passes the result map to mHandler.
     */
    public void alipay(MemberPricesBean.PersonalvipBean info) {

        // A null userID means no user is logged in, so no order is created.
        if (SharedUtil.getString("userID") == null) {

            Toast.makeText(this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("goodsId", info.getId());
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("total_amount", info.getPrice());
        jsonObject.put("dayNum", info.getDay());

        Getmtdate.getmktdate("/Publicapi/Payzfb/createOrder", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(MemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Alipayentity entity = gson.fromJson(s, Alipayentity.class);
                System.out.println(entity.toString());
                if (entity.getCode() == 1) {
                    /**
                     * 支付结果回调
                     */
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 blocks until the Alipay flow returns, which is why it runs off
                            // the main thread; the Message carries the result back to the UI
                            // thread.
                            PayTask alipay = new PayTask(MemberActivity.this);
                            Map<String, String> result = alipay.payV2(entity.getOrderString(), true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    Toast.makeText(MemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates an order at the hfzfb endpoint and opens the returned QR-code URL through the
     * alipays scheme instead of the SDK, so the result is detected in onResume.
     */
    public void alipays(MemberPricesBean.PersonalvipBean info) {

        if (SharedUtil.getString("userID") == null) {

            Toast.makeText(this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without an app that resolves the alipays scheme, startActivity below would have no
        // target.
        if (!checkAliPayInstalled(MemberActivity.this)){
            Toast.makeText(this, "需要安装支付宝才能支付", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("goodsId", info.getId());
        jsonObject.put("joinType", getString(R.string.joinType));
        // Sends the hfzfb channel price, while alipay sends the chosen entry's price.
        jsonObject.put("total_amount", info.getHfzfbprice());
        jsonObject.put("dayNum", info.getDay());

        Getmtdate.getmktdate("/Publicapi/Payada/createOrder", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(MemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + s);
                Gson gson = new Gson();
                Alipayentity entity = gson.fromJson(s, Alipayentity.class);

                // The info field is itself a JSON string and is parsed a second time; assigning
                // playinfo here enables the check in onResume.
                playinfo = gson.fromJson(entity.getInfo(), Playentity.Playinfo.class);

                Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + playinfo.toString());
                // The QR-code URL from the order is appended to a fixed scheme link handled by the
                // Alipay app.
                String url="alipays://platformapi/startapp?saId=10000007&qrcode="+playinfo.getExpend().getQrcode_url();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Creates a WeChat order for the plan and, when the server reports success, builds a PayReq
     * from its app_response fields and sends it to the WeChat app.
     */
    public void addPreTradingRecord(MemberPricesBean.PersonalvipBean info) {

        // Unlike the Alipay paths, a missing login also opens LoginActivity.
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(MemberActivity.this, LoginActivity.class));
            Toast.makeText(this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        Showbuffer showbuffer = new Showbuffer().showdialog(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("goodsId", info.getId());
        jsonObject.put("joinType", getString(R.string.joinType));
        // Sends the wx channel price taken from the merged plan bean.
        jsonObject.put("total_amount", info.getWxprice());
        jsonObject.put("dayNum", info.getDay());
        Getmtdate.getmktdate("/Publicapi/Paywx/createOrder", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                showbuffer.closedialog();
            }

            @Override
            public void onError(Throwable e) {
                showbuffer.closedialog();
                System.out.println(e);
                Toast.makeText(MemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Wxplyentity wxply = gson.fromJson(s, Wxplyentity.class);
                System.out.println(wxply);
                // Success is judged by the errorMsg text inside info, not by a numeric code;
                // otherwise the server msg is shown.
                if (wxply.getInfo().getErrorMsg().equals("success")) {
                    api = WXAPIFactory.createWXAPI(MemberActivity.this, WXEntryActivity.WX_APP_ID, true);
                    api.registerApp(WXEntryActivity.WX_APP_ID);
                    // Stops before building the request when the WeChat client is not installed,
                    // leaving the order unpaid.
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(MemberActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    PayReq req = new PayReq();
                    req.appId = wxply.getInfo().getResponseData().getApp_response().getAppid();
                    req.partnerId = wxply.getInfo().getResponseData().getApp_response().getPartnerid();
                    req.prepayId = wxply.getInfo().getResponseData().getApp_response().getPrepayid();
                    req.nonceStr = wxply.getInfo().getResponseData().getApp_response().getNoncestr();
                    req.timeStamp = wxply.getInfo().getResponseData().getApp_response().getTimestamp() + "";
                    // Fixed package value used by WeChat app-pay requests; the other fields come
                    // unchanged from the server.
                    req.packageValue = "Sign=WXPay";
                    req.sign = wxply.getInfo().getResponseData().getApp_response().getSign();
                    api.sendReq(req);

                } else {
                    Toast.makeText(MemberActivity.this, wxply.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * what value identifying Alipay result messages sent from the pay thread in alipay.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created on the main thread, so results posted from the pay thread are handled on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The message obj is the Map returned by payV2; only a "9000" status leads to
                    // a user-info refresh, and any other status is ignored without a message.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showdiogsuccess();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sticky, main-thread subscriber; receives FirstEvent posted before or after registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        // Removing the sticky event keeps it from being delivered again when an activity registers
        // later.
        EventBus.getDefault().removeStickyEvent(event);
        // Any message containing "success" triggers the same refresh-and-finish path as a 9000
        // Alipay result.
        if (event.getMsg().contains("success")) {
            showdiogsuccess();

        }
    }

    /**
     * Intercepts the back key so leaving goes through the retention dialog; other keys use the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键弹出挽留弹窗，不直接退出
            showdiogback();
            // super is not called for back, so this press does not start the default back
            // navigation.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Refreshes user info through MainActivity and, once that call reports completion, shows
     * success and closes the screen.
     */
    public void showdiogsuccess() {
        MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
            @Override
            public void onOk() {
                Toast.makeText(MemberActivity.this, "会员开通成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Shared by showdiogback and showdiogPrice; each call replaces the previous dialog reference.
     */
    private AlertDialog alertDialog;

    /**
     * Members leave at once; others get a non-cancelable dialog in which the close button
     * dismisses and finishes, while a tap elsewhere on the view dismisses and stays.
     */
    public void showdiogback() {
        if (SharedUtil.getBoolean("ismember")) {
            finish();
            return;
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_memberback, null);
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(dialogView).create();
        // Non-cancelable, so the back key or an outside touch cannot dismiss it; only the two
        // click handlers do.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Prints the date one month from now as yyyy.MM.dd, e.g. 2.15 becomes 3.15 in that year.
     */
    public static void main(String[] args) {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, 1);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
        String format = sdf1.format(instance.getTimeInMillis());
        System.out.println(format);
    }

    /**
     * Exact decimal subtraction of two numeric strings. Example: "10.00" minus "2.5" gives "7.50";
     * a non-numeric input throws NumberFormatException.
     */
    public String subtract(String value, String value1) {
        BigDecimal bigDecimal = new BigDecimal(value);
        BigDecimal subtract = bigDecimal.subtract(new BigDecimal(value1));
        return subtract.toString();

    }

    //    查询价格详情
    public void showdiogPrice() {
        // Shows the price-detail layout; its close button only dismisses, and the dialog is
        // cancelable.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_price, null);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();

        alertDialog.show();
    }

    /**
     * Price divided by days, cut to two decimals with ROUND_DOWN. Example: "68" and "30" give
     * 2.266…, shown as "2.26元/天"; a days value of "0" throws ArithmeticException.
     */
    public static String getdatepice(String value, String day) {
        BigDecimal bigDecimal1 = new BigDecimal(value);
        BigDecimal bigDecimal2 = new BigDecimal(day);
        BigDecimal decimalDucument = bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_DOWN);
        return decimalDucument.toString() + "元/天";
    }


    /**
     * Requests a free trial for the current user token; request errors are ignored without a
     * message.
     */
    public void trial() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Publicapi/User/addUserShiyong", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Codeentity rsms = gson.fromJson(s, Codeentity.class);
                // The server message is shown only after user info has been refreshed, so the
                // dialog sees the updated membership state.
                MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                    @Override
                    public void onOk() {
                        SharedUtil.putBoolean("updateuserinfo", true);
                        new Showdiog().showontrialmess(MemberActivity.this, rsms.getMsg());
                    }
                });
            }
        });

    }
    //      判断是否安装支付宝

    public static boolean checkAliPayInstalled(Context context) {

        // Builds an intent for the alipays scheme only to test whether some installed activity
        // handles it.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // resolveActivity returns null when no activity matches, which makes the method return
        // false.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());

        return componentName != null;

    }

}
