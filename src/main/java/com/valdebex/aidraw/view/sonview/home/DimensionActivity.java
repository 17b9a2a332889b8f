/*
 * Lets the user pick an anime style, and either a camera photo (member tab) or one of two preset
 * sample pictures (free tab), then requests a generated image and opens AimakesuccessActivity with
 * the result. On the member tab, make sends the photo path and the style's English key. A code 1
 * reply stores the job id and starts a thread that posts getimage once a second until a finished
 * or exception status, an error or onDestroy sets stopPolling. A code -1 reply retries make after
 * the server's delay through a Timer, and -2 shows the server's message. On the free tab, makefree
 * asks another endpoint for images matching the chosen sample's label and opens a random one after
 * a fixed three-second wait. The click handlers and these requests share path, stylePosition,
 * ismianfei, type and textstr, and each tab switch resets most of them.
 */
package com.valdebex.aidraw.view.sonview.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.activity.zilei.makes.CameraActivity;
import com.valdebex.aidraw.adapter.AitypeAdapter;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.api.ApiRetrofit;
import com.valdebex.aidraw.entity.Aiimageentity;
import com.valdebex.aidraw.entity.Aiitementity;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.entity.Imageidentity;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.utils.DestroyActivityUtil;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.activity.zilei.my.MemberActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 二次元
 */
public class DimensionActivity extends AppCompatActivity {

    //相机权限
    String[] mCAMERAPermissionList = new String[]{
            Manifest.permission.CAMERA,
    };


    /**
     * Shows the photo returned by the camera. It becomes visible only in onActivityResult, where
     * it replaces addiamge, and the member tab hides it again.
     */
    private ImageView selectedimage;
    /**
     * addiamge is the placeholder that opens the camera after the login and member checks. freely
     * holds the free sample pictures and is visible only while the free tab is active.
     */
    private LinearLayout addiamge,freely;

    /**
     * Index into the list the adapter currently shows. Item clicks set it and each tab switch
     * resets it to 0. make and getimage always read it against the full twelve-item list.
     */
    int stylePosition = 0;
    private List<Aiitementity> list;

    private RequestOptions options;

    /**
     * The image to process: a local path from the camera on the member tab, or a sample URL on the
     * free tab. While it is null or empty, the make button only shows a toast.
     */
    private String path;
    /**
     * Set on each make click. It holds the style key sent to make, or on the free tab the single
     * entry's display text, which makefree passes on as the result title.
     */
    String type="";

    private RelativeLayout selectedimagely;

    /**
     * Loading dialog shared by every request. It is created lazily, so it stays null until the
     * first request that shows it.
     */
    private Showbuffer showdiog;

    /**
     * The two tabs: textbt1 is the member tab and textbt2 is the free tab. settypetab marks one of
     * them selected.
     */
    private int[] ridstype = new int[]{
            R.id.textbt1, R.id.textbt2,
    };

    /**
     * Pending delayed retry for a -1 reply. It is cancelled before a new one is scheduled and in
     * onDestroy, so a later -1 reply replaces an earlier wait instead of adding to it.
     */
    private TimerTask task;

    /**
     * True while the free tab is active. The make click uses it to choose makefree over make.
     */
    boolean ismianfei=false;

    //免费图片1
    String  freeurl1="https://cdn.example/image/zybecy1.jpg";
    //免费图片2
    String  freeurl2="https://cdn.example/image/zybecy2.jpg";


    /**
     * Label sent to makefree. It follows the chosen sample picture, and its initial value matches
     * the first sample, which onCreate selects by default.
     */
    String textstr="魅力女神";


    /**
     * Click targets for the sample pictures, which settype highlights. The click switch has cases
     * only for the first two ids, so a click on the third changes nothing.
     */
    private int[] rids = new int[]{
            R.id.mfimage1ry, R.id.mfimage2ry,R.id.mfimage3
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimension);
        Window window = getWindow();
        // On API 21 and later the status bar is made transparent and the layout extends under it.
        // Older versions only get the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The close button and the back key both go through showdiogback, so a non-member sees the
        // same dialog either way.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogback();
            }
        });

        // With a stored userID this opens the membership screen. Without one it opens login and
        // shows a toast.
        findViewById(R.id.openvipst).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(DimensionActivity.this, MemberActivity.class));
                } else {
                    startActivity(new Intent(DimensionActivity.this, LoginActivity.class));
                    Toast.makeText(DimensionActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // One rounded-corner transform with radius 22, reused for the camera photo and both sample
        // images.
        options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(22));

        selectedimage = findViewById(R.id.selectedimage);
        // No login or member check is made here, because this view is only shown after a camera
        // result.
        selectedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDangerousPermissionscamera(mCAMERAPermissionList)) {
                    openCAMERA();
                }
            }
        });

        addiamge = findViewById(R.id.addiamge);
        // The checks run in order. With no userID the user is sent to login. A user who is not a
        // member sees the VIP dialog. A member gets the camera once the permission check passes.
        // If the permission is missing, the check shows a prompt, and the camera opens later from
        // onRequestPermissionsResult.
        addiamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(DimensionActivity.this, LoginActivity.class));
                    Toast.makeText(DimensionActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    if (!SharedUtil.getBoolean("ismember")) {
                        new Showdiog().showdiogvip(DimensionActivity.this);
                    } else {
                        if (checkDangerousPermissionscamera(mCAMERAPermissionList)) {
                            openCAMERA();
                        }
                    }
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rl);
        // Four-column grid of style icons.
        recyclerView.setLayoutManager(new GridLayoutManager(DimensionActivity.this, 4));
        AitypeAdapter adapter = new AitypeAdapter(this);
        // A click updates the adapter's highlight and stylePosition together, so the make click
        // and getimage read the same index the user sees selected.
        adapter.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity aiitementity, int poss) {
                adapter.setPositions(poss);
                stylePosition = poss;
            }
        });
        recyclerView.setAdapter(adapter);

        // list holds the twelve styles, each with an icon, a display text and the English key sent
        // to make. listsy holds a single entry and is shown only on the free tab.
        list = new ArrayList<>();
        List<Aiitementity> listsy = new ArrayList<>();
        list.add(new Aiitementity(R.drawable.icon_aitypecy1, "美漫","American_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy2, "国风","Chinese_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy4, "华丽","Gorgeous_style"));

        list.add(new Aiitementity(R.drawable.icon_aitypecy12, "猫耳","CatEar_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy6, "精灵","Avatar_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy5, "恐怖漫画","Horrible_style"));

        list.add(new Aiitementity(R.drawable.icon_aitypecy3, "可爱","Cute_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy8, "机械复古","Machine_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy9, "赛博未来","Cyberfuture_style"));

        list.add(new Aiitementity(R.drawable.icon_aitypecy7, "热血","Fighting_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy11, "兔耳","Bunny_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy10, "JOJO","JOJO_style"));
        // The full list is loaded first because the screen opens on the member tab.
        adapter.setDatas(list);

        listsy.add(new Aiitementity(R.drawable.icon_aitypecy1, "美漫"));

        findViewById(R.id.make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(path)) {
                    // The style is always read from the full list by stylePosition. In free mode the
                    // adapter only shows listsy, whose single entry makes stylePosition 0, so type is
                    // then replaced by that entry's display text.
                    type = list.get(stylePosition).getEnglish();
                    // makefree receives only textstr, so on the free tab the chosen sample matters
                    // only through its label and path only has to be non-empty.
                    if(ismianfei){
                        if(stylePosition==0){
                            type=listsy.get(0).getText();
                        }
                        makefree(textstr);
                    }else{
                        // On the member tab the member flag is checked again before make, the same
                        // way the addiamge click checks it.
                        if (!SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showdiogvip(DimensionActivity.this);
                        } else {
                            make(path,type);
                        }
                    }
                }else{
                    Toast.makeText(DimensionActivity.this,"请上传想要处理的图片",Toast.LENGTH_SHORT).show();
                }
            }
        });

        freely=findViewById(R.id.freely);
        selectedimagely=findViewById(R.id.selectedimagely);

        ImageView mfimage1 = findViewById(R.id.mfimage1);
        // HomeimageAdapter.getLoacalBitmapByAssets is tried first with the URL. If it returns
        // null, Glide loads the URL itself. The second sample below is handled the same way.
        Bitmap bitmap = HomeimageAdapter.getLoacalBitmapByAssets(this, freeurl1);
        if (bitmap != null) {
            Glide.with(this).load(bitmap).apply(options).into(mfimage1);
        } else {
            Glide.with(this).load(freeurl1).apply(options).into(mfimage1);
        }
        // xuanze1 and xuanze2 are the selection markers for the two samples. Every selection shows
        // one and hides the other.
        LinearLayout xuanze1 = findViewById(R.id.xuanze1);

        ImageView mfimage2 = findViewById(R.id.mfimage2);
        Bitmap bitmap2 = HomeimageAdapter.getLoacalBitmapByAssets(this, freeurl2);
        if (bitmap2 != null) {
            Glide.with(this).load(bitmap2).apply(options).into(mfimage2);
        } else {
            Glide.with(this).load(freeurl2).apply(options).into(mfimage2);
        }
        LinearLayout xuanze2 = findViewById(R.id.xuanze2);


        for (int i = 0; i < rids.length; i++) {
            int r = rids[i];
            // Choosing a sample updates the highlight, the marker, path and textstr together. For
            // example, picking the second sample sets path to freeurl2 and textstr to its label,
            // so the next makefree call sends that label.
            findViewById(r).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.mfimage1ry:
                            settype(R.id.mfimage1ry);
                            xuanze1.setVisibility(View.VISIBLE);
                            xuanze2.setVisibility(View.GONE);
                            path = freeurl1;
                            textstr="魅力女神";
                            break;
                        case R.id.mfimage2ry:
                            settype(R.id.mfimage2ry);
                            xuanze1.setVisibility(View.GONE);
                            xuanze2.setVisibility(View.VISIBLE);
                            path = freeurl2;
                            textstr="帅酷男神";
                            break;
                    }
                }
            });
        }

        // The default selection matches textstr's initial value, the first sample.
        settype(R.id.mfimage1ry);
        xuanze1.setVisibility(View.VISIBLE);
        xuanze2.setVisibility(View.GONE);

        for (int i = 0; i < ridstype.length; i++) {
            int r = ridstype[i];
            findViewById(r).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // Member tab: the full list is shown with the first style selected and the
                        // photo area visible. path is cleared, so a new photo must be taken before
                        // make will run.
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            adapter.setDatas(list);
                            adapter.setPositions(0);
                            stylePosition=0;
                            freely.setVisibility(View.GONE);
                            selectedimagely.setVisibility(View.VISIBLE);
                            ismianfei=false;

                            path=null;
                            addiamge.setVisibility(View.VISIBLE);
                            selectedimage.setVisibility(View.GONE);
                            break;
                        // Free tab: path is set to freeurl1, which lets the empty-path check in
                        // the make click pass. textstr keeps whichever sample was chosen last.
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            adapter.setDatas(listsy);
                            // stylePosition is reset together with the adapter's selection. An index kept
                            // from the 12-item list would not match the single-item list.
                            adapter.setPositions(0);
                            stylePosition=0;
                            freely.setVisibility(View.VISIBLE);
                            selectedimagely.setVisibility(View.GONE);
                            ismianfei=true;
                            path=freeurl1;
                            break;
                    }
                }
            });
        }

        // The screen starts on the member tab, matching the list already set on the adapter.
        settypetab(R.id.textbt1);

        DestroyActivityUtil.addDestoryActivityToMap(this, "DimensionActivity");
    }

    /**
     * Created on the main thread along with the activity. The worker threads in makefree and make
     * post through it, so their UI work and getimage calls run on the main thread.
     */
    Handler handler = new Handler();

    /**
     * If a dialog already exists, it is closed and shown again in loading form; otherwise a new
     * one is created. The request sends the joinType string resource, a fixed category and the
     * sample's label.
     */
    public void makefree(String textstr) {
        if(showdiog!=null){
            showdiog.closedialog();
            showdiog.showdialogloadecy(DimensionActivity.this);
        }else {
            showdiog = new Showbuffer().showdialogload(DimensionActivity.this);
        }
        ApiRetrofit.getInstance().getApiService().getHomeImgs(getString(R.string.joinType), "免费试用", textstr)
                .subscribeOn(Schedulers.io())//请求再io线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Posterentity>() {

                    @Override
                    public void onError(Throwable e) {
                        // An error only closes the dialog and shows no toast. showdiog is non-null
                        // here because it was set at the start of this method.
                        System.out.println(e);
                        showdiog.closedialog();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Posterentity response) {
                        System.out.println(response.toString());
                        // Another code or a null or empty list closes the loading dialog and says so.
                        if (response.getCode() == 1 && response.getInfo() != null && response.getInfo().size() != 0) {
                            // The fixed three-second wait runs on its own thread. The handler then
                            // brings the dialog close and the activity start back to the main
                            // thread. The image is chosen at random: with five entries, nextInt(5)
                            // picks an index from 0 to 4.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    try { sleep(3000); } catch (InterruptedException e) { e.printStackTrace();
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showdiog.closedialog();
                                            Intent intent=new Intent(DimensionActivity.this, AimakesuccessActivity.class);
                                            intent.putExtra("title",type);
                                            intent.putExtra("titlems"," ");
                                            intent.putExtra("imageurl",response.getInfo().get(new Random().nextInt(response.getInfo().size())).getUrl());
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }.start();
                        } else {
                            showdiog.closedialog();
                            Toast.makeText(DimensionActivity.this, "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the userID, the operation "imgacg", the photo path, the style key and "2". Code 1
     * starts polling, -1 waits and retries, and -2 shows the server's message. Any other code
     * leaves the screen unchanged.
     */
    public void make(String path,String maketypes) {
        ApiRetrofit.getInstance().getApiService().getimagewx2ecy(SharedUtil.getString("userID"), "imgacg", path,maketypes,"2")
                .subscribeOn(Schedulers.io())//请求再io线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Imageidentity>() {

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + e);
                        if(showdiog!=null){
                            showdiog.closedialog();
                        }
                        Toast.makeText(DimensionActivity.this, "制作失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Imageidentity response) {
                        System.out.println(response.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + response);
                        if (response.getCode() == 1) {
                            // The job id is kept under "aihuihuaid" while the job runs. The
                            // finished, exception and error paths in getimage clear it again.
                            SharedUtil.putString("aihuihuaid",response.getInfo().getOpenUid());
                            // imagesu lets the finished branch in getimage run only once per job:
                            // the first finished reply clears it.
                            stopPolling = false;
                            imagesu = true;
                            if(showdiog!=null){
                                showdiog.closedialog();
                                showdiog.showdialogload(DimensionActivity.this);
                            }else {
                                showdiog = new Showbuffer().showdialogloadecy(DimensionActivity.this);
                            }
                            // Polling runs off the main thread once a second until stopPolling becomes
                            // true, and posts each getimage call back through handler so the
                            // request and its callbacks start on the main thread. stopPolling is reset
                            // just above so a new job starts polling even if an earlier one
                            // stopped it.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    // stopPolling is read once per iteration, so a request posted
                                    // just before it turns true still goes out. imagesu keeps that
                                    // late reply from opening a second result screen.
                                    while (!stopPolling){
                                        try { sleep(1000); } catch (InterruptedException e) { e.printStackTrace();}
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getimage(response.getInfo().getOpenUid());
                                            }
                                        });
                                    }
                                }
                            }.start();
                        }else if(response.getCode() ==-1){
                            // The reply gives the delay in seconds. For example, a delay of 5
                            // schedules the retry 5000 ms later.
                            Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + response.getInfo().getDelayTime());
                            if(showdiog!=null){
                                showdiog.closedialog();
                                showdiog.showdialogloadecy(DimensionActivity.this);
                            }else {
                                showdiog = new Showbuffer().showdialogloadecy(DimensionActivity.this);
                            }
                            if(task!=null){
                                task.cancel();
                            }
                            // Each retry gets a new Timer, which the task cancels when it fires,
                            // so the Timer's thread ends after one run.
                            final Timer timer = new Timer();
                            task=new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    Log.d("print", "打印>>>----执行方法-----延时-->" + response.getInfo().getDelayTime());
                                    // Retries with the same path and style. Although this runs on
                                    // the Timer's thread, observeOn still delivers make's replies
                                    // on the main thread.
                                    make(path,maketypes);
                                }
                            };
                            //延时后执行一次，执行时结束它的定时器
                            timer.schedule(task,response.getInfo().getDelayTime()*1000);
                        }else if(response.getCode() ==-2){
                            // On a -2 reply the dialog is closed when present, and the server's
                            // own message is shown.
                            if(showdiog!=null){
                                showdiog.closedialog();
                            }
                            Toast.makeText(DimensionActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling and any pending delayed retry.
        stopPolling = true;
        if(task!=null){
            task.cancel();
        }
    }

    /**
     * Shared by the polling thread in make, the callbacks in getimage and onDestroy. Any of them
     * can end polling by setting it to true.
     */
    boolean stopPolling = false;
    /**
     * True from the start of a job until its first finished reply has been handled.
     */
    boolean imagesu = false;

    /**
     * Asks for the status of job id for the stored user. Every call comes through handler on the
     * main thread, and replies are delivered there too.
     */
    public synchronized void getimage(String id) {
        ApiRetrofit.getInstance().getApiService().getimagesm(SharedUtil.getString("userID"), id)
                .subscribeOn(Schedulers.io())//请求再io线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Aiimageentity>() {

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                        showdiog.closedialog();
                        // An error ends polling and clears the stored job id. Without setting stopPolling
                        // here, the loop in make would keep posting requests every second.
                        stopPolling = true;
                        SharedUtil.putString("aihuihuaid",null);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Aiimageentity aiimageentity) {
                        System.out.println(aiimageentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + aiimageentity);
                        // A reply after the screen has closed opens nothing.
                        if (isFinishing()) return;
                        // The status is matched with contains, so any status text that includes
                        // "finished" counts. On success the image is logged with the tag "aitext",
                        // its CDN URL is stored under the job id, and the result screen opens. The
                        // title comes from list at the current stylePosition, so stylePosition 2
                        // gives that entry's display text.
                        if (aiimageentity.getInfo().getStatus().contains("finished")) {
                            stopPolling = true;
                            if (imagesu) {
                                addimagelog("aitext",aiimageentity.getInfo().getData().getCdn());
                                SharedUtil.putString(id,aiimageentity.getInfo().getData().getCdn());
                                SharedUtil.putString("aihuihuaid",null);
                                imagesu = false;
                                Intent intent=new Intent(DimensionActivity.this, AimakesuccessActivity.class);
                                intent.putExtra("title",list.get(stylePosition).getText());
                                intent.putExtra("titlems"," ");
                                intent.putExtra("maketype",id);
                                intent.putExtra("imageurl",aiimageentity.getInfo().getData().getCdn());
                                startActivity(intent);
                                showdiog.closedialog();
                            }
                        }

                        // An exception status ends polling, closes the dialog, clears the stored
                        // job id and asks the user to try again.
                        if (aiimageentity.getInfo().getStatus().contains("exception")) {
                            stopPolling = true;
                            showdiog.closedialog();
                            SharedUtil.putString("aihuihuaid",null);
                            Toast.makeText(DimensionActivity.this,"制作失败,请重新制作",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 设置样式
     */
    public void settype(int i) {
        // The matching id gets the highlight background and is marked selected. All other ids get
        // the plain background and are deselected. An id not in rids leaves every view deselected.
        for (int r : rids) {
            View viewss = findViewById(r);
            if (i == r) {
                viewss.setBackgroundResource(R.drawable.shape_editbc);
                viewss.setSelected(true);
            } else {
                viewss.setBackgroundResource(R.drawable.shape_bltextbc);
                viewss.setSelected(false);
            }
        }
    }

    /**
     * 设置样式
     */
    public void settypetab(int i) {
        // Only the selected state changes here. Unlike settype, no background is set.
        for (int r : ridstype) {
            View viewss = findViewById(r);
            if (i == r) {
                viewss.setSelected(true);
            } else {
                viewss.setSelected(false);
            }
        }
    }

    /**
     * 保存图片接口
     */
    public void addimagelog(String tags, String image) {
        // Fire-and-forget call: the result is only printed and logged, and an error is only
        // printed. Neither one changes the screen.
        ApiRetrofit.getInstance().getApiService().addUserHandleLog(SharedUtil.getString("userID"), tags, image)
                .subscribeOn(Schedulers.io())//请求再io线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>----保存海报--------->" + codeentity.toString());
                        codeentity.getCode();
                    }
                });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 判断contxt是否具备权限组中的权限
     *
     * @param permissions
     * @return true--用户允许了所有权限
     */
    public boolean checkDangerousPermissionscamera(String[] permissions) {
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23, permissions are granted at install time, so no runtime check is
            // needed.
            return true;
        }
        //检查是否已经动态获取权限
        if (checkDangerousPermission(DimensionActivity.this, permissions)) {
            return true;
        }
        //进行提示框提示
        new Showdiog().showpermissioncamera(this, new Showdiog.OnClickListeners() {
            @Override
            public void determine() {
                for (String str : permissions) {
                    int permissionState = ContextCompat.checkSelfPermission(DimensionActivity.this, str);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        //申请拍照权限
                        ActivityCompat.requestPermissions(DimensionActivity.this, permissions, 112);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });

        return false;
    }

    /**
     * 判断contxt是否具备权限组中的权限
     *
     * @param context
     * @param permissions
     * @return true--用户允许了所有权限
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        //检查是否以动态获取了权限
        boolean result = true;
        // Returns false at the first permission that is not granted. An empty array returns true.
        for (String str : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(context, str);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //没打开权限返回的是-1
        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);
        // Only grantResults[0] is checked, which is the camera permission because it is the only
        // entry in the array. A grant under code 112 opens the camera.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 112) {
                openCAMERA();
            }
        }

        // This block also runs after a grant, but the checkSelfPermission test below then skips
        // the dialog. shouldShowRequestPermissionRationale returns false after a denial with
        // "don't ask again", and in that case the dialog offers to open the app settings.
        if (grantResults.length > 0 && requestCode == 112) {
            String permission = Manifest.permission.CAMERA;
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(DimensionActivity.this, permission);
            if (!showRationale) {
                //用户已经拒绝授权并且点击了不在提示
                String string = "";
                if (requestCode == 112) {
                    string = "需要授权才能访问相机";
                } else {
                    string = "需要授权才能访问相册";
                }
                if (ContextCompat.checkSelfPermission(DimensionActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    String finalString = string;
                    new AlertDialog.Builder(DimensionActivity.this)
                            .setTitle("权限拒绝")
                            .setMessage(finalString)
                            .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // On API 9 and later this opens the app-details settings page
                                    // for this package. FLAG_ACTIVITY_NEW_TASK starts it in a new
                                    // task.
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                    }
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("拒绝", null).show();
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void openCAMERA() {
        // Uses request code 1. onActivityResult only accepts this code together with result code
        // 2.
        Intent camera_intent = new Intent(DimensionActivity.this, CameraActivity.class);
        startActivityForResult(camera_intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, leaves path and the views unchanged. On success
        // the placeholder is swapped for the photo, which gets the same rounded transform as the
        // samples.
        if (requestCode == 1 && resultCode == 2) {
            path = data.getStringExtra("path");
            addiamge.setVisibility(View.GONE);
            selectedimage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(path)
                    .apply(options)
                    .into(selectedimage);
        }
    }

    //单击返回键时的响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so the default back handling is skipped and
        // showdiogback decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //监控/拦截/屏蔽返回键
            showdiogback();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Members leave directly through finish. Non-members get the showdiogvipback dialog instead,
     * and the screen stays open.
     */
    private void showdiogback(){
        if (!SharedUtil.getBoolean("ismember")) {
            new Showdiog().showdiogvipback(this);
        }else {
            finish();
        }
    }

}
