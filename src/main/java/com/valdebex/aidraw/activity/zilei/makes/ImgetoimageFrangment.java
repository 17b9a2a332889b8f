/*
 * Lets a signed-in user turn a picture into a new AI-drawn image, and lets them buy uses of a paid
 * fast channel. A picked gallery image is resized when large and uploaded through Putimageoss and
 * PutObjectSamplesnew, and the returned URL becomes path. make sends path with a prompt and a
 * similarity value, then a background thread schedules getimage polls on the main thread until a
 * result, a failure or the last poll. Free mode skips the upload and makefree shows a random
 * preset image instead. getprice fills info and diatextentity, which the channel buttons and
 * make's dialogs read, and payment results return through mHandler, EventBus events or onResume.
 */
package com.valdebex.aidraw.activity.zilei.makes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.activity.zilei.my.DrawhelpActivity;
import com.valdebex.aidraw.activity.zilei.my.MemberActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.entity.Aidateentity;
import com.valdebex.aidraw.entity.Aiimageentity;
import com.valdebex.aidraw.entity.Aiimagenewentity;
import com.valdebex.aidraw.entity.Alipayentity;
import com.valdebex.aidraw.entity.Diatextentity;
import com.valdebex.aidraw.entity.FirstEvent;
import com.valdebex.aidraw.entity.FirstsEvent;
import com.valdebex.aidraw.entity.Imageidentity;
import com.valdebex.aidraw.entity.MemberPricesBean;
import com.valdebex.aidraw.entity.MemberPricessBean;
import com.valdebex.aidraw.entity.Ossentity;
import com.valdebex.aidraw.entity.Playentity;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.entity.Wxplyentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.MyDataBase;
import com.valdebex.aidraw.utils.NetWorkUtils;
import com.valdebex.aidraw.utils.PayResult;
import com.valdebex.aidraw.utils.PhotoBitmapUtils;
import com.valdebex.aidraw.utils.PutObjectSamplesnew;
import com.valdebex.aidraw.utils.Putimageoss;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Sharepayment;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.Toasterrormsg;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;
import com.valdebex.aidraw.wxapi.WXEntryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment with two tabs, one for uploading your own image and one for free preset images. State
 * lives in its fields and in SharedUtil keys: userID gates every action, ismember gates paid
 * drawing, vpnnumber counts remaining fast-channel uses, and aihuihuaid holds the job currently
 * being drawn. Most network callbacks touch views directly, so they assume delivery on the main
 * thread.
 */
public class ImgetoimageFrangment extends Fragment {
    private TextView shoumingtext;
    private LinearLayout hhmodely;
    private LinearLayout addiamge;
    private ImageView selectedimage;
    private LinearLayout zhuanyely, freely;
    private RadioGroup radioGroup1s;
    private TextView textbt1, textbt2;

    /**
     * Image URL handed to make. In upload mode it is the uploaded object URL, and it is null after
     * switching to that tab until an upload succeeds. In free mode it is a preset URL. The make
     * button refuses to start while it is empty.
     */
    private String path;
    private View view;
    private RequestOptions options;
    private EditText feeaback;
    /**
     * Single loading dialog shared by makefree, make and getimage. It is created on first use and
     * later closed and shown again, so each flow closes the dialog left by the previous step
     * before showing its own.
     */
    private Showbuffer showdiog;
    private TextView xsdtext;
    /**
     * The current polling thread started by make. getimage interrupts it on any terminal outcome,
     * and onDestroy interrupts it when the fragment goes.
     */
    private Thread thread;
    private RelativeLayout selectedimagely;
    /**
     * True while the fast channel (tdly2) is selected. It picks the submit and result endpoints in
     * make and getimage. It also decides whether a successful or -2 submission uses up one
     * vpnnumber.
     */
    boolean isgaosu = false;
    /**
     * Stop flag for the polling thread. getimage sets it on any terminal result or error, and
     * onDestroy when the fragment goes.
     */
    boolean stopPolling;

    private LinearLayout tdly2;
    private TextView tdly1, tdvipnum, tdstop;
    /**
     * Parsed from the fast-channel offer description in getprice. Its getHh, getKt and getWh texts
     * feed the fast-channel dialogs, so it stays null until getprice has seen that offer.
     */
    private Diatextentity diatextentity;

    private IWXAPI api;

    /**
     * Builds the fragment with two flags that onActivityCreated reads: free opens the free tab,
     * and gaoji selects the professional mode.
     */
    public static ImgetoimageFrangment getInstance(boolean free, boolean gaoji) {
        ImgetoimageFrangment fragment = new ImgetoimageFrangment();
        Bundle args = new Bundle();
        args.putBoolean("free", free);
        args.putBoolean("gaoji", gaoji);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_imgetoimage, null);
        // Shared Glide options that centre-crop and round the corners of every preview loaded in
        // this fragment.
        options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(22));

        // Each progress step is half a unit of similarity. Progress i is stored raw in similarity
        // and shown as i * 0.5, so progress 8 shows "4.0". The listener writes to xsdtext, which
        // is found below, so setProgress is first called only at the radio performClick further
        // down.
        SeekBar seekbar = view.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                xsdtext.setText("" + i * 0.5);
                similarity = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        xsdtext = view.findViewById(R.id.xsdtext);
        // Initial label before any progress change. It matches the default similarity of 8 (8 *
        // 0.5).
        xsdtext.setText("4");
        view.findViewById(R.id.deletetext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText("");
            }
        });
        TextView textnumber = view.findViewById(R.id.textnumber);
        feeaback = view.findViewById(R.id.feeaback);
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ismianfei) {
                    return;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("print", getClass().getSimpleName() + ">>>>--ff----afterTextChanged------->" + s.toString());
                // Shows a length counter, so 12 typed characters read "12/30". Only the label
                // changes; this watcher does not cut the text.
                textnumber.setText(s.length() + "/30");
            }
        });

        selectedimage = view.findViewById(R.id.selectedimage);
        // Tapping the preview picks a different image by the same flow as addiamge. The gallery
        // opens here only when the permissions are already granted. Otherwise
        // checkDangerousPermissionsexternal asks for them, and onRequestPermissionsResult opens
        // the gallery once they are granted.
        selectedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkDangerousPermissionsexternal(mPermissionList)) {
                    gallery();
                }
            }
        });
        addiamge = view.findViewById(R.id.addiamge);
        addiamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkDangerousPermissionsexternal(mPermissionList)) {
                    gallery();
                }
            }
        });
        hhmodely = view.findViewById(R.id.hhmodely);
        zhuanyely = view.findViewById(R.id.zhuanyely);
        shoumingtext = view.findViewById(R.id.shoumingtext);

        radioGroup1s = view.findViewById(R.id.rg1s);
        //监听RadioGroup改变时的状态
        radioGroup1s.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                switch (id) {
                    case R.id.gb1s:
                        zhuanyely.setVisibility(View.GONE);
                        iszhuanye = false;
                        shoumingtext.setText("以图画图初级模式，是AI根据您上传的图片进行生图操作，有概率一样、接近或者是修改操作，此模式具有随机性，请以最终结果为准。");
                        seekbar.setProgress(8);
                        break;
                    case R.id.gb2s:
                        zhuanyely.setVisibility(View.VISIBLE);
                        iszhuanye = true;
                        shoumingtext.setText("以图生图专业模式，主要是AI根据上传的图片进行生图绘制，再依据您输入的生图画面内容进行绘图生成，您也可以加入画面内容描述，生图效果会有不错的效果。");
                        break;
                }
            }
        });
        // Clicking the first radio button checks it and so fires the listener above, which sets
        // the mode text and progress. RadioGroup only calls the listener when the checked button
        // changes.
        radioGroup1s.getChildAt(0).performClick();

        // Checks run in a fixed order: login, a non-empty path, free mode (handled entirely by
        // makefree), membership, and, in professional mode only, a non-empty description.
        view.findViewById(R.id.make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(getActivity(), "请上传想要处理的图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ismianfei) {
                    makefree(textstr);
                    return;
                }
                if (!SharedUtil.getBoolean("ismember")) {
                    new Showdiog().showdiogvip(getActivity());
                    return;
                }
                if (iszhuanye) {
                    String text = feeaback.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(getActivity(), "请输入您的绘画描述", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // similarity is converted to the server value here. For example, progress 11
                    // becomes "5.5" and the default 8 becomes "4.0".
                    String values = similarity * 0.5 + "";
                    make(text, path, values);
                } else {
                    String values = similarity * 0.5 + "";
                    // Basic mode sends the fixed text "4K" as the prompt. On the normal channel
                    // make appends its quality suffix to it.
                    make("4K", path, values);
                }
            }
        });
        textbt1 = view.findViewById(R.id.textbt1);
        textbt2 = view.findViewById(R.id.textbt2);
        freely = view.findViewById(R.id.freely);

        selectedimagely = view.findViewById(R.id.selectedimagely);

        ImageView mfimage1 = view.findViewById(R.id.mfimage1);
        // A preset image bundled in assets is preferred. When getLoacalBitmapByAssets returns
        // null, Glide loads the same URL from the network.
        Bitmap loacalBitmapByAssets = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl1);
        if (loacalBitmapByAssets != null) {
            Glide.with(this).load(loacalBitmapByAssets).apply(options).into(mfimage1);
        } else {
            Glide.with(this).load(freeurl1).apply(options).into(mfimage1);
        }
        LinearLayout xuanze1 = view.findViewById(R.id.xuanze1);
        ImageView mfimage2 = view.findViewById(R.id.mfimage2);
        Bitmap loacalBitmapByAssets1 = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl2);
        if (loacalBitmapByAssets1 != null) {
            Glide.with(this).load(loacalBitmapByAssets1).apply(options).into(mfimage2);
        } else {
            Glide.with(this).load(freeurl2).apply(options).into(mfimage2);
        }
        LinearLayout xuanze2 = view.findViewById(R.id.xuanze2);

        // One listener serves all three free-tab tiles and branches on the clicked view's id. The
        // two preset tiles set both path and the title that makefree sends.
        for (int i = 0; i < rids.length; i++) {
            view.findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.mfimage1ry:
                            settype(R.id.mfimage1ry);
                            xuanze1.setVisibility(View.VISIBLE);
                            xuanze2.setVisibility(View.GONE);
                            path = freeurl1;
                            textstr = "动漫女孩";
                            break;
                        case R.id.mfimage2ry:
                            settype(R.id.mfimage2ry);
                            xuanze1.setVisibility(View.GONE);
                            xuanze2.setVisibility(View.VISIBLE);
                            path = freeurl2;
                            textstr = "唯美风景";
                            break;
                        // The third tile is an upload prompt. Non-members get a dialog, and
                        // members are switched to the upload tab by clicking textbt1.
                        case R.id.mfimage3:
                            if (!SharedUtil.getBoolean("ismember")) {
                                new Showdiog().showdiognoaddimage(getActivity());
                            } else {
                                Toast.makeText(getActivity(), "请点击上传图片吧", Toast.LENGTH_SHORT).show();
                                textbt1.performClick();
                            }
                            break;
                    }
                }
            });
        }
        // The first preset is selected at start, which matches the initial values of path's free
        // URL and textstr.
        settype(R.id.mfimage1ry);
        xuanze1.setVisibility(View.VISIBLE);
        xuanze2.setVisibility(View.GONE);
        // The two tab buttons reset the form. textbt1 clears path so that a new upload is
        // required. textbt2 points path at the first preset, because make only checks that path is
        // non-empty before calling makefree.
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            freely.setVisibility(View.GONE);
                            selectedimagely.setVisibility(View.VISIBLE);
                            ismianfei = false;
                            path = null;
                            addiamge.setVisibility(View.VISIBLE);
                            selectedimage.setVisibility(View.GONE);
                            feeaback.setText("");
                            seekbar.setProgress(8);
                            hhmodely.setVisibility(View.VISIBLE);
                            // Returning to the basic radio here fires the listener only if the
                            // professional radio was checked, because RadioGroup ignores clicks on
                            // the radio that is already checked.
                            radioGroup1s.getChildAt(0).performClick();
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            freely.setVisibility(View.VISIBLE);
                            selectedimagely.setVisibility(View.GONE);
                            ismianfei = true;
                            path = freeurl1;
                            feeaback.setText("");
                            seekbar.setProgress(8);
                            hhmodely.setVisibility(View.GONE);
                            zhuanyely.setVisibility(View.GONE);
                            radioGroup1s.getChildAt(0).performClick();
                            break;
                    }
                }
            });
        }
        // The upload tab is marked selected at start. Its views already default to upload mode, so
        // no click is simulated.
        settypetab(R.id.textbt1);

        view.findViewById(R.id.querysy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), DrawhelpActivity.class);
                startActivity(intent);
            }
        });
        thoroughfarely = view.findViewById(R.id.thoroughfarely);
        tdly1 = view.findViewById(R.id.tdly1);
        // The normal channel needs no checks. It only moves the selection and clears isgaosu.
        tdly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tdly1.setSelected(true);
                tdly2.setSelected(false);
                isgaosu = false;
            }
        });
        tdly1.setSelected(true);
        tdly2 = view.findViewById(R.id.tdly2);
        // The fast channel is accepted only when every gate passes. The gates are checked in
        // order: maintenance (tdstop shown by getprice), membership, and at least one remaining
        // vpnnumber. Each gate that fails shows a dialog instead, filled from the diatextentity
        // and info that getprice built.
        tdly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tdstop.getVisibility() == View.VISIBLE) {
                    new Showdiog().showmaintenance(getActivity(), diatextentity.getWh());
                    return;
                }
                if (!SharedUtil.getBoolean("ismember")) {
                    new Showdiog().shownoviptd(getActivity(), diatextentity.getKt(), info.getPersonalvip().get(0).getMinprice(), info.getPersonalvip().get(0).getCinum(), new Showdiog.OnClickListeners() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void determine() {
                            startActivity(new Intent(getContext(), MemberActivity.class));
                        }
                    });
                    return;
                }
                if (SharedUtil.getInt("vpnnumber") < 1) {
                    // With no uses left, the dialog offers to buy the single fast-channel offer,
                    // which getprice stores as the first personalvip entry.
                    new Showdiog().showopenviptd(getActivity(), diatextentity.getKt(), info.getPersonalvip().get(0).getMinprice(), info.getPersonalvip().get(0).getCinum(), new Showdiog.OnClickListeners() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void determine() {
                            if (info == null) {
                                Toast.makeText(getContext(), "系统维护中", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            payment(info.getPersonalvip().get(0));
                        }
                    });
                    return;
                }
                // Only members with vpnnumber of 1 or more reach this point. make still falls back
                // to the normal channel if tdvipnum is hidden by then.
                tdly1.setSelected(false);
                tdly2.setSelected(true);
                isgaosu = true;
            }
        });

        tdvipnum = view.findViewById(R.id.tdvipnum);
        tdstop = view.findViewById(R.id.tdstop);
        // Registered here, once for the instance, and unregistered in onDestroy. Registering
        // delivers any pending sticky FirstEvent.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments come from getInstance. Views exist by now because onCreateView has already
        // run, so the simulated clicks reach their listeners.
        Bundle bundle = getArguments();
        if (bundle.getBoolean("free")) {
            textbt2.performClick();
        }
        if (bundle.getBoolean("gaoji")) {
            radioGroup1s.getChildAt(1).performClick();
            shoumingtext.setText("以图画图专业模式是AI根据您上传的图片、文案以及原图相似度三个数据进行画图生成操作的。绘画画面内容、图片场景，扣题程度，进行调整输入。内容越详细，图片效果将越好。请勿上传敏感图片进行生图，否则会导致结果处理异常，或生成失败，谢谢您的理解与配合~~~");

        } else {
            shoumingtext.setText("以图画图初级模式是AI根据您上传的图片进行生图操作，此模式为新手快速使用初级模式，若希望效果更好，请切换高级模式，并且使用清晰人像头像照片上传。请勿上传敏感图片进行生图，否则会导致结果处理异常，或生成失败，谢谢您的理解与配合~~~");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offer and remaining-use display are reloaded on every resume.
        getprice();
        // playinfo is only assigned by alipays, which opens an external payment app, and it is
        // never reset. So after that, every resume refreshes user info and the use counter through
        // showdiogsuccess.
        if (playinfo != null) {
            showdiogsuccess();
        }
    }

    /**
     * Holds the fast-channel offer built by getprice as a one-element personalvip list. It is null
     * until an offer named 高速通道 has been returned.
     */
    private MemberPricesBean info;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending retry scheduled by make's -1 branch, and the result polling.
        if (task != null) {
            task.cancel();
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
        stopPolling = true;
        if (thread != null) {
            thread.interrupt();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the goods list and, when a fast-channel offer exists, shows the channel row, sets
     * info and diatextentity, and updates the maintenance marker and remaining-use label. Errors
     * are only printed, so on failure info and diatextentity keep their earlier values.
     */
    private void getprice() {
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + (SharedUtil.getString("userID") != null));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("appStore", SharedUtil.getString("appStore"));
        jsonObject.put("joinType", getString(R.string.joinType));
        Getmtdate.getmktdate("/Publicapi/Goods/getGoosInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String string) {
                MemberPricessBean response = new Gson().fromJson(string, MemberPricessBean.class);
                System.out.println(response);

                if (response.getCode() == 1) {
                    List<String> stringList = new ArrayList<>();
                    List<MemberPricessBean.InfoBean> data = response.getInfo();
                    // Sorts by the numeric QuanZhong weight, ascending. For example, weights "2"
                    // and "1" come out as "1", "2". A non-numeric weight throws
                    // NumberFormatException inside this callback.
                    Collections.sort(data, new Comparator<MemberPricessBean.InfoBean>() {
                        @Override
                        public int compare(MemberPricessBean.InfoBean o1, MemberPricessBean.InfoBean o2) {
                            return Integer.parseInt(o1.getQuanZhong()) - Integer.parseInt(o2.getQuanZhong());
                        }
                    });
                    // Collects each goods name once, in sorted order. Only membership of the
                    // fast-channel name is tested afterwards.
                    for (MemberPricessBean.InfoBean datum : data) {
                        if (!stringList.contains(datum.getGoodsName())) {
                            stringList.add(datum.getGoodsName());
                        }
                    }

                    if (stringList.contains("高速通道")) {
                        List<MemberPricesBean.PersonalvipBean> personalvipBeans = new ArrayList<>();
                        // The same offer can exist once per payment channel. getminpice picks one
                        // variant, and that variant supplies the id, price, days, description and
                        // use count in the bean below.
                        MemberPricessBean.InfoBean gaosu = MemberActivity.getinfobean("高速通道", "wx", response);
                        MemberPricessBean.InfoBean gaosuzfb = MemberActivity.getinfobean("高速通道", "zfb", response);
                        MemberPricessBean.InfoBean hfzfb = MemberActivity.getinfobean("高速通道", "hfzfb", response);
                        MemberPricessBean.InfoBean mingao = MemberActivity.getminpice(gaosu, gaosuzfb, hfzfb);
                        // Each channel flag is true only when that channel's variant exists, and a
                        // missing channel's price becomes "0". payment later refuses when all
                        // three flags are false.
                        MemberPricesBean.PersonalvipBean personalvipBean = new MemberPricesBean.PersonalvipBean(gaosuzfb != null, gaosu != null, hfzfb != null, mingao.getId(), gaosuzfb != null ? gaosuzfb.getPrice() : "0", gaosu != null ? gaosu.getPrice() : "0", hfzfb != null ? hfzfb.getPrice() : "0", mingao.getYuanPrice(), mingao.getHuiyuanDays(), MemberActivity.getdatepice(mingao.getPrice(), mingao.getHuiyuanDays()), mingao.getGoodsName(), mingao.getDescription(), mingao.getPrice(), mingao.getCishu());
                        personalvipBeans.add(personalvipBean);

                        // The status of the chosen variant decides the maintenance marker. When
                        // tdstop is visible, tdly2's click shows the maintenance dialog instead of
                        // selecting the channel.
                        if (mingao.getStatus().contains("3")) {
                            thoroughfarely.setVisibility(View.VISIBLE);
                            tdstop.setVisibility(View.VISIBLE);
                        } else {
                            thoroughfarely.setVisibility(View.VISIBLE);
                            tdstop.setVisibility(View.GONE);
                            if (SharedUtil.getInt("vpnnumber") > 0) {
                                tdvipnum.setVisibility(View.VISIBLE);
                                tdvipnum.setText("剩余" + SharedUtil.getInt("vpnnumber") + "次加速机会");
                            }
                        }
                        info = new MemberPricesBean(personalvipBeans);
                        // The description holds JSON with HTML-escaped quotes: &quot;a&quot;
                        // becomes "a" before parsing.
                        diatextentity = new Gson().fromJson(mingao.getDescription().replace("&quot;", "\""), Diatextentity.class);
                    } else {
                        // Without a fast-channel offer the whole channel row is hidden, and info
                        // stays as it was.
                        thoroughfarely.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private TimerTask task;

    /**
     * Free mode does not run any drawing. It asks the server for images tagged with the free-trial
     * term and the given title, then opens one of them as if it had been drawn.
     */
    public void makefree(String text) {
        if (showdiog != null) {
            showdiog.closedialog();
            showdiog.showdialogload(getActivity());
        } else {
            showdiog = new Showbuffer().showdialogload(getActivity());
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("term", "免费试用");
        jsonObject.put("title", text);
        Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                showdiog.closedialog();
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String string) {
                Posterentity response = new Gson().fromJson(string, Posterentity.class);
                // A result is opened only when the code is 1 and the list is non-empty. Anything
                // else closes the loading dialog and shows a busy message.
                if (response.getCode() == 1 && response.getInfo() != null && response.getInfo().size() != 0) {
                    // Waits 3 seconds on a background thread, then switches to the main thread
                    // through handler. The getActivity check skips the result if the fragment has
                    // been detached in the meantime.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    showdiog.closedialog();
                                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                                    intent.putExtra("title", " ");
                                    intent.putExtra("titlems", " ");
                                    // Picks a random entry. With 5 images, nextInt(5) returns an
                                    // index from 0 to 4.
                                    intent.putExtra("imageurl", response.getInfo().get(new Random().nextInt(response.getInfo().size())).getUrl());
                                    startActivity(intent);
                                }
                            });
                        }
                    }.start();
                } else {
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * True while a make submission awaits its reply. It is not tied to polling, so a new make can
     * be sent while an earlier job is still being polled.
     */
    private boolean requesting = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. Background threads post
     * their UI work through it.
     */
    Handler handler = new Handler();
    /**
     * True on the free tab. The make button then routes to makefree and never to make.
     */
    boolean ismianfei = false;
    String freeurl1 = "https://cdn.example/image/zytzt1.jpg";
    String freeurl2 = "https://cdn.example/image/zytzt2.jpg";
    /**
     * Title sent by makefree. It follows the selected preset tile.
     */
    String textstr = "动漫女孩";


    /**
     * Submits one drawing job. text is the prompt, url the source image and significance the
     * similarity as a string such as "4.0". Code 1 starts polling, code -1 may schedule a
     * resubmission, and code -2 ends the attempt.
     */
    public void make(String text, String url, String significance) {
        // In-flight guard. requesting is cleared in both onError and onNext, so one submission at a time
        // reaches the server.
        if (requesting) {
            return;
        }
        requesting = true;
        // tdvipnum is hidden when no fast-channel uses remain, or when it was never shown. In that
        // case the job silently falls back to the normal channel, even if tdly2 still looks
        // selected.
        if (tdvipnum.getVisibility() == View.GONE) {
            isgaosu = false;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("imgUrl", url);
        String pathurl = null;
        // The two channels use different field names for the same inputs: text and fidelity on the
        // fast channel, prompt and guidance_scale on the normal one.
        if (isgaosu) {
            jsonObject.put("apiType", "img");
            jsonObject.put("text", text);
            jsonObject.put("fidelity", significance);
            pathurl = "/Apis/Aihuihua/addHuihuaQuick";
        } else {
            jsonObject.put("apiType", "convert");
            // The normal channel always appends the same quality suffix. For example, "4K" becomes
            // "4K,illustration,masterpiece, ...".
            jsonObject.put("prompt", text + ",illustration,masterpiece, best quality, HD, 8k, 4khighly detailed, wallpaper");
            jsonObject.put("guidance_scale", significance);
            pathurl = "/Apis/Aihuihua/addHuihua3";
        }
        Getmtdate.getmktdate(pathurl, jsonObject.toString(), new Getmtdate.OndateListener() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                requesting = false;
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + e);
                if (showdiog != null) showdiog.closedialog();

                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String string) {
                Imageidentity response = new Gson().fromJson(string, Imageidentity.class);
                // requesting is cleared before branching, so the delayed retry from the -1 branch
                // can pass the guard.
                requesting = false;
                System.out.println(response.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + response);
                if (response.getCode() == 1) {
                    if (isgaosu) {
                        // One fast-channel use is spent per accepted fast job, for example 3
                        // becomes 2. updatevipnumber then refreshes the label and notifies other
                        // screens.
                        SharedUtil.putInt("vpnnumber", SharedUtil.getInt("vpnnumber") - 1);
                        updatevipnumber();
                    }
                    // The job's uid is kept as aihuihuaid, and the title is kept under uid +
                    // "name". getimage clears aihuihuaid on success, on a failure status and on a
                    // request error.
                    SharedUtil.putString("aihuihuaid", response.getInfo().getOpenUid());
                    SharedUtil.putString(response.getInfo().getOpenUid() + "name", text); //保存当前制作的任务标题

                    // A previous job's terminal result leaves stopPolling true, so it must be
                    // reset before the new poller starts.
                    stopPolling = false;
                    if (showdiog != null) {
                        showdiog.closedialog();
                        if (isgaosu) {
                            showdiog.showdialogloadgaosu(getActivity(), diatextentity.getHh());
                        } else {
                            showdiog.showdialogload(getActivity());
                        }
                    } else {
                        if (isgaosu) {
                            showdiog = new Showbuffer().showdialogloadgaosu(getActivity(), diatextentity.getHh());
                        } else {
                            showdiog = new Showbuffer().showdialogload(getActivity());
                        }
                    }
                    // Polls once per entry of queryTime, each after sleeping that many seconds.
                    // For example, [10, 5, 5] polls at about 10, 15 and 20 s, and only the last
                    // call passes true so getimage can report the AI as busy. stopPolling is checked
                    // before and after each sleep. When getimage calls interrupt, the sleep ends,
                    // the catch swallows the exception, and every later iteration is skipped
                    // because stopPolling is now true.
                    thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            for (int i = 0; i < response.getInfo().getQueryTime().size(); i++) {
                                try {
                                    if (!stopPolling) {
                                        sleep(response.getInfo().getQueryTime().get(i) * 1000);
                                        if (!stopPolling) {
                                            int finalI = i;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getimage(response.getInfo().getOpenUid(), finalI == response.getInfo().getQueryTime().size() - 1);
                                                }
                                            });
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    thread.start();

                } else if (response.getCode() == -1) {
                    // A -1 reply with no info, or with a delay of 0, is treated as a plain refusal
                    // and only its message is shown.
                    if (response.getInfo() == null || response.getInfo().getDelayTime() == 0) {
                        if (showdiog != null) showdiog.closedialog();
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + response.getInfo().getDelayTime());
                    // The loading dialog stays up during the wait, with the fast-channel text when
                    // isgaosu is set.
                    if (showdiog != null) {
                        showdiog.closedialog();
                        if (isgaosu) {
                            showdiog.showdialogloadgaosu(getActivity(), diatextentity.getHh());
                        } else {
                            showdiog.showdialogload(getActivity());
                        }
                    } else {
                        if (isgaosu) {
                            showdiog = new Showbuffer().showdialogloadgaosu(getActivity(), diatextentity.getHh());
                        } else {
                            showdiog = new Showbuffer().showdialogload(getActivity());
                        }
                    }

                    // At most one retry is pending at a time. A new -1 reply replaces the earlier
                    // task.
                    if (task != null) {
                        task.cancel();
                    }
                    final Timer timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            Log.d("print", "打印>>>----执行方法-----延时-->" + response.getInfo().getDelayTime());
                            // Runs on the Timer's own thread. The retry reuses text and
                            // significance from this call, but reads the path field as it is when
                            // the timer fires.
                            make(text, path, significance);
                        }
                    };
                    // The one run is delayTime seconds away; a delay of 30 gives 30000 ms. It ends
                    // its own timer, and a task still pending is cancelled here on the next -1
                    // reply or in onDestroy.
                    timer.schedule(task, response.getInfo().getDelayTime() * 1000);

                } else if (response.getCode() == -2) {
                    // A -2 reply still uses up one fast-channel use before its message is shown.
                    if (isgaosu) {
                        SharedUtil.putInt("vpnnumber", SharedUtil.getInt("vpnnumber") - 1);
                        updatevipnumber();
                    }
                    if (showdiog != null) showdiog.closedialog();
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Picks the result endpoint from isgaosu at the moment of the poll, so the channel must not
     * change while a job is being polled. Every terminal outcome sets stopPolling and interrupts the
     * poller, so no further polls are posted.
     */
    public synchronized void getimage(String openUid, boolean last) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("openUid", openUid);
        // The endpoint is chosen from isgaosu when the poll runs, not from the channel that
        // submitted the job.
        String pathurl = isgaosu ? "/Apis/Aihuihua/getAihuihuaQuickResult" : "/Apis/Aihuihua/get_aiconvert_result";
        Getmtdate.getmktdate(pathurl, jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                // A failed poll request ends the whole job. It closes the dialog, stops polling
                // and clears aihuihuaid, so later scheduled polls are not posted.
                showdiog.closedialog();
                stopPolling = true;
                if (thread != null) {
                    thread.interrupt();
                }
                SharedUtil.putString("aihuihuaid", null);

                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                // Ignores replies that arrive after the fragment has been detached, because every
                // branch below needs the activity.
                if (getActivity() == null) return;
                if (isgaosu) {
                    // Fast-channel replies carry the status on info and the image URL in data.cdn.
                    Aiimageentity response = new Gson().fromJson(s, Aiimageentity.class);
                    System.out.println(response.toString());
                    Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + response);
                    // When data is null, neither terminal check runs and the reply counts as still
                    // pending, so only the last poll reports the AI as busy.
                    if (response.getInfo().getData() != null) {
                        if (response.getInfo().getStatus().contains("finished")) {
                            stopPolling = true;
                            if (thread != null) {
                                thread.interrupt();
                            }
                            SharedUtil.putString("aihuihuaid", null);

                            Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                            intent.putExtra("title", " ");
                            intent.putExtra("titlems", " ");
                            // A finished job with an empty URL is reported as rejected content,
                            // and no result screen opens. Either way the loading dialog is closed
                            // below.
                            if (TextUtils.isEmpty(response.getInfo().getData().getCdn())) {
                                Toast.makeText(getContext(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                            } else {
                                // The result URL is stored under the job's uid and also saved as a
                                // local history record, tagged convert, with the phone number and
                                // the current time.
                                SharedUtil.putString(openUid, response.getInfo().getData().getCdn());
                                intent.putExtra("imageurl", response.getInfo().getData().getCdn());
                                startActivity(intent);

                                Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber"), openUid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "", response.getInfo().getData().getCdn(), "convert");
                                MyDataBase.getInstance();
                                MyDataBase.adddate(aidateentity);

                            }
                            showdiog.closedialog();
                            return;
                        } else if (response.getInfo().getStatus().contains("exception") || response.getInfo().getStatus().contains("not_found") || response.getInfo().getStatus().contains("interrupt")) {
                            stopPolling = true;
                            if (thread != null) {
                                thread.interrupt();
                            }
                            SharedUtil.putString("aihuihuaid", null);
                            showdiog.closedialog();
                            Toast.makeText(getActivity(), "您当前账号使用异常（code=105），建议图片上传小于2M，请更换图片重新上传，或联系客服邮箱处理", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // On the last scheduled poll a still-pending job is reported as busy. The
                    // polling loop has no entries left, so nothing else is posted.
                    if (last) {
                        showdiog.closedialog();
                        Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Normal-channel replies nest the status one level deeper, in info.data, and
                    // the image URL is the first entry of data.data.response.result_urls.
                    Aiimagenewentity response = new Gson().fromJson(s, Aiimagenewentity.class);
                    System.out.println(response.toString());
                    Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + response);
                    if (response.getInfo().getData() != null) {
                        if (response.getInfo().getData().getStatus().contains("finished")) {
                            stopPolling = true;
                            if (thread != null) {
                                thread.interrupt();
                            }
                            SharedUtil.putString("aihuihuaid", null);

                            Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                            intent.putExtra("title", " ");
                            intent.putExtra("titlems", " ");
                            // Only the normal channel passes the job uid as maketype to the result
                            // screen.
                            intent.putExtra("maketype", openUid);
                            if (TextUtils.isEmpty(response.getInfo().getData().getData().getResponse().getResult_urls().get(0))) {
                                Toast.makeText(getContext(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                            } else {
                                SharedUtil.putString(openUid, response.getInfo().getData().getData().getResponse().getResult_urls().get(0));
                                intent.putExtra("imageurl", response.getInfo().getData().getData().getResponse().getResult_urls().get(0));
                                startActivity(intent);

                                Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber"), openUid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "", response.getInfo().getData().getData().getResponse().getResult_urls().get(0), "convert");
                                MyDataBase.getInstance();
                                MyDataBase.adddate(aidateentity);

                            }
                            showdiog.closedialog();
                            return;
                        } else if (response.getInfo().getData().getStatus().contains("exception") || response.getInfo().getData().getStatus().contains("not_found") || response.getInfo().getData().getStatus().contains("interrupt")) {
                            stopPolling = true;
                            if (thread != null) {
                                thread.interrupt();
                            }
                            SharedUtil.putString("aihuihuaid", null);
                            showdiog.closedialog();
                            Toast.makeText(getActivity(), "您当前账号使用异常（code=105），建议图片上传小于2M，请更换图片重新上传，或联系客服邮箱处理", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (last) {
                        showdiog.closedialog();
                        Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Ids of the free tab's three tiles, matched by the shared click listener and restyled by
     * settype.
     */
    private int[] rids = {R.id.mfimage1ry, R.id.mfimage2ry, R.id.mfimage3};
    /**
     * Ids of the two tab buttons, matched by their shared listener and by settypetab.
     */
    private int[] ridstype = {R.id.textbt1, R.id.textbt2};

    /**
     * The default of 8 matches the progress that the radio and tab handlers reset to, so it is
     * sent as "4.0".
     */
    int similarity = 8; //相似度 //0.5 分之

    boolean iszhuanye = false; //是否专业

    /**
     * Gives the tile with the matching id the selected background and state, and gives the others
     * the plain one. An id outside rids leaves every tile unselected.
     */
    public void settype(int id) {
        for (int i = 0; i < rids.length; i++) {
            View viewByid = view.findViewById(rids[i]);
            if (id == rids[i]) {
                viewByid.setBackgroundResource(R.drawable.shape_editbc);
                viewByid.setSelected(true);
            } else {
                viewByid.setBackgroundResource(R.drawable.shape_bltextbc);
                viewByid.setSelected(false);
            }
        }
    }

    /**
     * Marks only the matching tab button as selected. An id outside ridstype clears both.
     */
    public void settypetab(int id) {
        for (int i = 0; i < ridstype.length; i++) {
            View viewByid = view.findViewById(ridstype[i]);
            if (id == ridstype[i]) {
                viewByid.setSelected(true);
            } else {
                viewByid.setSelected(false);
            }
        }
    }

    /**
     * Both storage permissions are requested together. onRequestPermissionsResult only checks the
     * first result and the read permission.
     */
    String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true only when the gallery can open right away. Otherwise it shows an explanation
     * dialog and returns false. If the user confirms, the permissions are requested with code 111,
     * and onRequestPermissionsResult opens the gallery on grant.
     */
    public boolean checkDangerousPermissionsexternal(final String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ImgetoimageFrangment.checkDangerousPermission(getActivity(), permissions)) {
            return true;
        }
        new Showdiog().showpermissionexternal(getActivity(), new Showdiog.OnClickListeners() {
            @Override
            public void onCancel() {

            }

            @Override
            public void determine() {
                // The request is made at most once, on the first permission that is not granted,
                // and it asks for the whole list together.
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                        //如果没有权限则
                        requestPermissions(permissions, 111);
                        break;
                    }
                }
            }
        });

        return false;
    }

    /**
     * @param context     上下文
     * @param permissions 权限列表
     * @return 是否拥有所有权限
     * 判断是否拥有所有危险权限
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Returns false at the first permission not granted. An empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles only code 111 from checkDangerousPermissionsexternal. A grant opens the gallery. A
     * denial that the system will no longer explain offers a jump to this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);
        // Only the first result, the read permission, decides whether the gallery opens. The write
        // permission's result is not checked.
        if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 111) {
                gallery();
            }

        }
        if (grantResults.length > 0 && requestCode == 111) {//点击了拒绝权限
            // shouldShowRequestPermissionRationale returns false after a "don't ask again" denial.
            // Together with the not-granted check, the settings dialog appears only for that case.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("权限拒绝").setMessage("需要授权才能访问相册")
                        .setPositiveButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                                }
                                startActivity(intent);
                            }
                        }).setNegativeButton("拒绝", null).show();
            }
        }
    }

    /**
     * Message code used by alipay's background thread to post its payment result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showdiogsuccess();
                }
            }
        }
    };
    /**
     * Opens an image picker with request code 101, which onActivityResult matches.
     */
    private void gallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick with data. A cancelled pick changes nothing, so path
        // keeps its earlier value.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String imagePath = handleImage(data);
                final Showbuffer showdiogs = new Showbuffer().showdialogimage(getContext());

                // decodeFile returns null when handleImage found no path or the file cannot be
                // read as an image. The flow then stops with a toast.
                Bitmap src = BitmapFactory.decodeFile(imagePath);
                if (src == null) {
                    showdiogs.closedialog();
                    Toast.makeText(getContext(), "图片获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("print", getClass().getSimpleName() + ">>>>----压缩前--------->" + src.getWidth() + "  " + src.getHeight());
                // Images larger than 700 pixels on either side are passed through amendRotatePhoto
                // and decoded again. A 1080x1920 photo is rewritten, and a 600x600 one is uploaded
                // as picked.
                if (src.getWidth() > 700 || src.getHeight() > 700) {
                    imagePath = PhotoBitmapUtils.amendRotatePhoto(imagePath, getActivity());
                    src = BitmapFactory.decodeFile(imagePath);
                }

                Log.d("print", getClass().getSimpleName() + ">>>>-----压缩后-------->" + src.getWidth() + "  " + src.getHeight());

                final String finalImagePaths = imagePath;
                // Getting upload credentials and starting the upload run off the main thread.
                // Every UI update is posted back through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
                            @Override
                            public void onOk(Ossentity aliyunentity) {
                                // A null credential object ends the flow here without closing
                                // showdiogs.
                                if (aliyunentity != null) {
                                    // The object key combines the user id, a timestamp and the
                                    // file's extension. For example, a file ending ".jpg" becomes
                                    // aidrawimage/<userIDS>-20240101120000.jpg. A path without a
                                    // dot would make substring throw.
                                    String objectkey = "aidrawimage/" + SharedUtil.getString("userIDS") + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + finalImagePaths.substring(finalImagePaths.lastIndexOf("."));
                                    PutObjectSamplesnew putObjectSamplesnew = new PutObjectSamplesnew(getActivity(), aliyunentity.getInfo().getBucket(), objectkey, finalImagePaths,
                                            aliyunentity.getInfo().getAccessKey(), aliyunentity.getInfo().getSecret(), new PutObjectSamplesnew.Putimage() {
                                        @Override
                                        public void onSuccess(String imageurl) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // path is set to the uploaded URL, while the preview
                                                    // is loaded from the local file, so what make sends
                                                    // is the remote copy.
                                                    path = imageurl;
                                                    addiamge.setVisibility(View.GONE);
                                                    selectedimage.setVisibility(View.VISIBLE);
                                                    Log.d("print", getClass().getSimpleName() + ">>>>---------path---->" + path);
                                                    Glide.with(getActivity()).load(finalImagePaths).apply(options).into(selectedimage);
                                                    showdiogs.closedialog();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure() {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showdiogs.closedialog();
                                                    Toast.makeText(getActivity(), "当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });
                                    putObjectSamplesnew.asyncPutObjectFromLocalFile();
                                }
                            }

                            @Override
                            public void onerror(Throwable e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showdiogs.closedialog();
                                        Toasterrormsg.showmsg(getActivity(), e);
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Turns a picker Uri into a file path, or null. Media and downloads document Uris are resolved
     * through their providers, plain content Uris by a direct query. A document from any other
     * provider, or a non-content Uri on KitKat and later, gives null.
     */
    private String handleImage(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
                String docID = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // The media document id has the form type:number. For example, "image:42"
                    // gives id 42 and the selection _id=42 on the external images table.
                    String id = docID.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // A "raw:" id holds the file path itself. A numeric id is appended to the public
                    // downloads Uri; another id (such as "msf:12") gives no path.
                    if (docID.startsWith("raw:")) {
                        imagePath = docID.substring(4);
                    } else if (TextUtils.isDigitsOnly(docID)) {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docID));
                        imagePath = getImagePath(contentUri, null);
                    }
                }
            } else if ("content".equals(uri.getScheme())) {
                imagePath = getImagePath(uri, null);
            }
        } else {
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }

    /**
     * Reads the DATA column of the first matching row. The result is null when the query returns
     * no cursor or no rows. The cursor is closed in both of these cases.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Order details from alipays, parsed from the createOrder reply. Once set, it makes onResume
     * refresh user info every time.
     */
    private Playentity.Playinfo playinfo;

    /**
     * Opens the payment chooser for the fast-channel offer and routes each choice to its order
     * method. The shared flags and vtype are written before the network and channel checks, so
     * they are set even when those checks stop the payment.
     */
    public void payment(MemberPricesBean.PersonalvipBean personalvipBean) {
        SharedUtil.putString("vtype", personalvipBean.getVtype() + "");
        SharedUtil.putBoolean("updateuserinfo", true);
        SharedUtil.putBoolean("timelistgetuserinfo", true);
        if (!NetWorkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // A channel counts as available only when getprice found that channel's variant of the
        // offer. When all three are missing, no chooser is shown.
        if (!personalvipBean.isWxStatus() && !personalvipBean.isZfbStatus() && !personalvipBean.isHfStatus()) {
            Toast.makeText(getContext(), "支付系统在维护", Toast.LENGTH_SHORT).show();
            return;
        }
        new Sharepayment().showDialog(getContext(), personalvipBean, new Sharepayment.OnClicklistener() {
            @Override
            public void onClickwx() {
                addPreTradingRecord(personalvipBean);
            }

            @Override
            public void onClickzfb() {
                alipay(personalvipBean);
            }

            @Override
            public void onClickhfzfb() {
                alipays(personalvipBean);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Creates an order for the offer's main price. On code 1 the returned order string is handed
     * to the Alipay SDK's PayTask on a new thread, and the result map comes back to mHandler.
     */
    public void alipay(MemberPricesBean.PersonalvipBean personalvipBean) {
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("goodsId", personalvipBean.getId());
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("total_amount", personalvipBean.getPrice());
        jsonObject.put("dayNum", personalvipBean.getDay());
        Getmtdate.getmktdate("/Publicapi/Payzfb/createOrder", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String string) {
                Alipayentity response = new Gson().fromJson(string, Alipayentity.class);
                System.out.println(response.toString());
                if (response.getCode() == 1) {
                    final Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(getActivity());
                            // payV2 runs on payThread and its result is posted as a SDK_PAY_FLAG
                            // message. The true argument asks the SDK to show its loading
                            // indicator.
                            Map<String, String> result = alipay.payV2(response.getOrderString(), true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the hfzfb price and a separate order endpoint. It needs the Alipay app installed and
     * opens it through a deep link carrying the returned qrcode_url. The outcome is not reported
     * back directly and is picked up in onResume.
     */
    public void alipays(MemberPricesBean.PersonalvipBean personalvipBean) {
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MemberActivity.checkAliPayInstalled(getContext())) {
            Toast.makeText(getContext(), "需要安装支付宝才能支付", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("goodsId", personalvipBean.getId());
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("total_amount", personalvipBean.getHfzfbprice());
        jsonObject.put("dayNum", personalvipBean.getDay());
        Getmtdate.getmktdate("/Publicapi/Payada/createOrder", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String string) {
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + string);
                Alipayentity response = new Gson().fromJson(string, Alipayentity.class);
                // The order info is a JSON string inside the reply and is parsed a second time.
                // Setting playinfo here is what makes onResume refresh afterwards.
                playinfo = new Gson().fromJson(response.getInfo(), Playentity.Playinfo.class);
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + playinfo.toString());
                String url = "alipays://platformapi/startapp?saId=10000007&qrcode=" + playinfo.getExpend().getQrcode_url();
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(url));
                startActivity(intent2);
            }
        });
    }

    /**
     * Creates a WeChat Pay order for the wx price and, when the reply's error message is success
     * and WeChat is installed, sends a PayReq built from the returned app_response. The outcome
     * arrives later through a FirstEvent.
     */
    public void addPreTradingRecord(MemberPricesBean.PersonalvipBean personalvipBean) {
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog is closed in both onCompleted and onError, so it does not depend on
        // onNext's outcome.
        Showbuffer showbuffer = new Showbuffer().showdialog(getActivity());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("goodsId", personalvipBean.getId());
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("total_amount", personalvipBean.getWxprice());
        jsonObject.put("dayNum", personalvipBean.getDay());
        Getmtdate.getmktdate("/Publicapi/Paywx/createOrder", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                showbuffer.closedialog();
            }

            @Override
            public void onError(Throwable e) {
                showbuffer.closedialog();
                System.out.println(e);
                Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String string) {
                Wxplyentity response = new Gson().fromJson(string, Wxplyentity.class);
                System.out.println(response);
                if (response.getInfo().getErrorMsg().equals("success")) {
                    // The API object is created and registered with the app id each time an order
                    // succeeds, before the install check.
                    api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);
                    api.registerApp(WXEntryActivity.WX_APP_ID);
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(getContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PayReq request = new PayReq();
                    request.appId = response.getInfo().getResponseData().getApp_response().getAppid();
                    request.partnerId = response.getInfo().getResponseData().getApp_response().getPartnerid();
                    request.prepayId = response.getInfo().getResponseData().getApp_response().getPrepayid();
                    request.nonceStr = response.getInfo().getResponseData().getApp_response().getNoncestr();
                    request.timeStamp = response.getInfo().getResponseData().getApp_response().getTimestamp() + "";
                    // The package value is a fixed string, while every other PayReq field is taken
                    // from the server reply.
                    request.packageValue = "Sign=WXPay";
                    request.sign = response.getInfo().getResponseData().getApp_response().getSign();
                    api.sendReq(request);
                } else {
                    Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sticky, so a payment result posted while this fragment was not registered is still delivered
     * at registration. Removing the event keeps it from being handled again later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        EventBus.getDefault().removeStickyEvent(event);//移除粘性事件
        if (event.getMsg().contains("success")) {
            showdiogsuccess();
        }
    }

    /**
     * Keeps the remaining-use label in sync when another screen changes vpnnumber. At zero it also
     * moves the selection back to the normal channel and clears isgaosu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstsEvent event) {
        if (event.getMsg().contains("imageupdatenumber")) {
            if (SharedUtil.getInt("vpnnumber") > 0) {
                tdvipnum.setVisibility(View.VISIBLE);
                tdvipnum.setText("剩余" + SharedUtil.getInt("vpnnumber") + "次加速机会");
            } else {
                tdvipnum.setVisibility(View.GONE);
                tdly1.setSelected(true);
                tdly2.setSelected(false);
                isgaosu = false;
            }
        }
    }

    /**
     * Reloads user info through MainActivity, which is expected to refresh vpnnumber, and then
     * redraws the use counter.
     */
    public void showdiogsuccess() {
        MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
            @Override
            public void onOk() {
                updatevipnumber();
            }
        });
    }

    /**
     * Row holding both channel buttons. getprice shows it only when a fast-channel offer exists.
     */
    private LinearLayout thoroughfarely;

    /**
     * Shows the remaining uses, or hides the label and moves the selection back to the normal
     * channel at zero. Unlike the event handler, it leaves isgaosu unchanged, and make falls back
     * because tdvipnum is hidden.
     */
    public void updatevipnumber() {
        if (SharedUtil.getInt("vpnnumber") > 0) {
            tdvipnum.setVisibility(View.VISIBLE);
            tdvipnum.setText("剩余" + SharedUtil.getInt("vpnnumber") + "次加速机会");
            // Other screens are notified with texteupdatenumber. That string does not contain
            // imageupdatenumber, so this fragment's own FirstsEvent handler ignores its own post.
            EventBus.getDefault().post(new FirstsEvent("texteupdatenumber"));
        } else {
            EventBus.getDefault().post(new FirstsEvent("texteupdatenumber"));
            tdvipnum.setVisibility(View.GONE);
            tdly1.setSelected(true);
            tdly2.setSelected(false);
        }
    }
}
