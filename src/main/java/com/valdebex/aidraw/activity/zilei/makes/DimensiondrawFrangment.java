/*
 * A fragment that turns a picture into a styled image through remote calls made with Getmtdate,
 * with two tabs chosen by textbt1 and textbt2. On the first tab a logged-in member takes a photo
 * through CameraActivity, picks one of twelve styles and submits it with make; a background thread
 * then waits the server-given intervals and posts getimage calls to the main handler until a final
 * status arrives, and the result opens AimakesuccessActivity. On the second tab one of two sample
 * images is chosen and makefree asks for home images under the sample's title, then opens a random
 * one after a fixed wait. The click handlers, the request callbacks and the polling thread share
 * the fields path, stylePosition, ismianfei, type, stopPolling, thread, task and showdiog.
 * onDestroy cancels any pending retry and stops polling.
 */
package com.valdebex.aidraw.activity.zilei.makes;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.adapter.AitypeAdapter;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.entity.Aidateentity;
import com.valdebex.aidraw.entity.Aiimageentity;
import com.valdebex.aidraw.entity.Aiitementity;
import com.valdebex.aidraw.entity.Imageidentity;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.MyDataBase;
import com.valdebex.aidraw.utils.OnMultiClickListener;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.Toasterrormsg;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;
import com.zhihu.matisse.CrashHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DimensiondrawFrangment extends Fragment {

    /**
     * Preview of the captured photo; it stays hidden until onActivityResult receives a path, and
     * then it replaces addiamge. Both views open the camera the same way.
     */
    private ImageView selectedimage;
    private LinearLayout addiamge;

    /**
     * The single camera permission; onRequestPermissionsResult reads its element 0 directly.
     */
    String[] mCAMERAPermissionList = new String[]{Manifest.permission.CAMERA};
    /**
     * Index into whichever list the adapter currently shows. It is set on item click and reset to
     * 0 on each tab switch.
     */
    int stylePosition = 0;
    /**
     * Image sent to make. On the member tab it is null until the camera returns a path; on the
     * free tab it holds the selected sample URL.
     */
    private String path;
    /**
     * Value passed as the "title" extra by makefree. It holds the English style code, or the free
     * style's label when the free tab is active.
     */
    String type = "";
    private List<Aiitementity> list;
    private RequestOptions options;
    private TextView textbt1;
    private TextView textbt2;
    private int[] ridstype = new int[]{R.id.textbt1, R.id.textbt2};
    private LinearLayout freely;
    private RelativeLayout selectedimagely;
    /**
     * True while the free tab is selected; it makes the make button call makefree instead of make.
     */
    boolean ismianfei = false;
    /**
     * Sample images shown as thumbnails on the free tab. Each is looked up in local assets first
     * and loaded from the network otherwise.
     */
    String freeurl1 = "https://cdn.example/image/zybecy1.jpg";
    String freeurl2 = "https://cdn.example/image/zybecy2.jpg";
    /**
     * Title sent to makefree. Its initial value matches the first sample, which is the one
     * highlighted by default.
     */
    String textstr = "魅力女神";
    /**
     * The two sample tiles and the add-image tile. settype walks this array to highlight one tile.
     */
    private int[] rids = new int[]{R.id.mfimage1ry, R.id.mfimage2ry, R.id.mfimage3};
    /**
     * Set while a make request is in flight, so repeated taps are dropped. Both make callbacks
     * clear it.
     */
    private boolean requesting = false;
    /**
     * Read from the "str" argument and passed to AimakesuccessActivity as "maketype".
     */
    private String maketype;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the fragment.
     * The sleeping threads use it to get back onto that thread before touching views.
     */
    Handler handler = new Handler();
    /**
     * Polling thread started by make. It is interrupted to end its sleep when polling stops.
     */
    private Thread thread;
    /**
     * Pending retry scheduled when the server answers -1 with a delay.
     */
    private TimerTask task;
    /**
     * One loading dialog shared by makefree, make and getimage. It is reused by closing it and
     * showing it again rather than creating a new one.
     */
    private Showbuffer showdiog;

    /**
     * Puts both values into the arguments bundle; onActivityCreated reads them back after the
     * views exist.
     */
    public static DimensiondrawFrangment getInstance(String str,boolean free){
        DimensiondrawFrangment frangment = new DimensiondrawFrangment();
        Bundle bundle = new Bundle();//实例化bundle对象
        bundle.putString("str",str);//将数据放到bundle中去
        bundle.putBoolean("free",free);//将数据放到bundle中去
        frangment.setArguments(bundle);
        return frangment;
    }
    /**
     * Root view, kept because settype and settypetab look up tiles through it. Those methods must
     * therefore run only after onCreateView.
     */
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dimensiondraw, null);
        // One rounded-corner transform with radius 22, applied to every Glide load in this
        // fragment.
        options =RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(22));
        selectedimage = view.findViewById(R.id.selectedimage);
        selectedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null "userID" means nobody is logged in. The user is sent to LoginActivity and
                // the camera is not opened; the same check guards addiamge and the make button.
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens the camera at once only when the permission is already held. Otherwise an
                // explanation dialog requests it, and onRequestPermissionsResult opens the camera
                // once it is granted.
                if (checkDangerousPermissionscamera(mCAMERAPermissionList))
                    openCAMERA();
            }
        });
        addiamge = view.findViewById(R.id.addiamge);
        addiamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkDangerousPermissionscamera(mCAMERAPermissionList))
                    openCAMERA();
            }
        });
        RecyclerView rl = view.findViewById(R.id.rl);
        // Four columns, so the twelve styles fill three rows.
        rl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        final AitypeAdapter adapter = new AitypeAdapter(getActivity());
        //设置点击第几个
        adapter.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity platformentity, int position) {
                // Keeps the adapter's highlight and stylePosition in step, so the style that is
                // sent is always the one shown as selected.
                adapter.setPositions(position);
                stylePosition = position;
            }
        });
        rl.setAdapter(adapter);
        list = new ArrayList<>();
        final List<Aiitementity> listsy = new ArrayList<>();
        // Each entry holds an icon, a display label and an English code. make sends the English
        // code as "style".
        list.add(new Aiitementity(R.drawable.icon_aitypecy1, "美漫","American_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy2, "国风","Chinese_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy3, "可爱","Cute_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy4, "华丽","Gorgeous_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy5, "恐怖漫画","Horrible_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy6, "精灵","Avatar_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy7, "热血","Fighting_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy8, "机械复古","Machine_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy9, "赛博未来","Cyberfuture_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy10, "JOJO","JOJO_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy11, "兔耳","Bunny_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy12, "猫耳","CatEar_style"));
        adapter.setDatas(list);
        // The free tab's single style has no English code. For that reason the free branch of the
        // make button uses its label.
        listsy.add(new Aiitementity(R.drawable.icon_aitypecy1, "美漫"));
        view.findViewById(R.id.make).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty path blocks submission. On the member tab this means no photo has been
                // taken yet; the free tab always has a sample path set.
                if (!TextUtils.isEmpty(path)) {
                    // The style is always read from the full list by stylePosition. stylePosition is reset to 0
                    // on every tab switch, so it stays in range for the one-entry free list as
                    // well.
                    type = list.get(stylePosition).getEnglish();

                    // In free mode the request carries textstr as its title, not the image. type
                    // only becomes the label forwarded to the result screen.
                    if (ismianfei){
                        if (stylePosition==0){
                            type = listsy.get(0).getText();
                        }
                        makefree(textstr);
                    }else {
                        // Non-members see a dialog instead, and no request is sent.
                        if (!SharedUtil.getBoolean("ismember")){
                            new Showdiog().showdiogvip(getActivity());
                            return;
                        }
                        make(path, type);
                    }
                } else
                    Toast.makeText(getActivity(), "请上传想要处理的图片", Toast.LENGTH_SHORT).show();


            }
        });
        textbt1 = view.findViewById(R.id.textbt1);
        textbt2 = view.findViewById(R.id.textbt2);
        freely =  view.findViewById(R.id.freely);
        selectedimagely =   view.findViewById(R.id.selectedimagely);

        ImageView mfimage1 = view.findViewById(R.id.mfimage1);
        // A non-null bitmap means the image ships in assets, which avoids a network load.
        Bitmap loacalBitmapByAssets = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl1);
        if (loacalBitmapByAssets!=null)
            Glide.with(this).load(loacalBitmapByAssets).apply(options).into(mfimage1);
        else
            Glide.with(this).load(freeurl1).apply(options).into(mfimage1);

        final LinearLayout xuanze1 = view.findViewById(R.id.xuanze1);

        ImageView mfimage2 = view.findViewById(R.id.mfimage2);
        Bitmap loacalBitmapByAssets2 = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl2);
        if (loacalBitmapByAssets2!=null)
            Glide.with(this).load(loacalBitmapByAssets2).apply(options).into(mfimage2);
        else
            Glide.with(this).load(freeurl2).apply(options).into(mfimage2);

        final LinearLayout xuanze2 = view.findViewById(R.id.xuanze2);

        // One listener serves all three tiles and tells them apart by view id.
        for (int i = 0; i < rids.length; i++) {
            view.findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.mfimage1ry:
                            settype(R.id.mfimage1ry);
                            xuanze1.setVisibility(View.VISIBLE);
                            xuanze2.setVisibility(View.GONE);
                            // Selecting a sample changes both the path and the title that makefree
                            // will send.
                            path = freeurl1;
                            textstr = "魅力女神";
                            break;
                        case R.id.mfimage2ry:
                            settype(R.id.mfimage2ry);
                            xuanze1.setVisibility(View.GONE);
                            xuanze2.setVisibility(View.VISIBLE);
                            path = freeurl2;
                            textstr = "帅酷男神";
                            break;
                        // The third tile leads a member to the member tab. performClick runs that
                        // tab's listener, which resets the style, the path and the visible
                        // layouts.
                        case R.id.mfimage3:
                            if (!SharedUtil.getBoolean("ismember")){
                                new Showdiog().showdiognoaddimage(getActivity());
                            }else {
                                Toast.makeText(getActivity(), "请点击上传图片吧", Toast.LENGTH_SHORT).show();
                                textbt1.performClick();
                            }
                            break;
                    }
                }
            });
        }
        // Initial highlight of the first sample. It matches the default textstr, and the path that
        // the free tab sets when it opens.
        settype(R.id.mfimage1ry);
        xuanze1.setVisibility(View.VISIBLE);
        xuanze2.setVisibility(View.GONE);

        // Switching tabs swaps the adapter data and selects its first entry. It also toggles the
        // two layouts and the mode flag, so stylePosition always indexes the list that is shown.
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            adapter.setDatas(list);
                            adapter.setPositions(0);
                            stylePosition = 0;
                            freely.setVisibility(View.GONE);
                            selectedimagely.setVisibility(View.VISIBLE);
                            ismianfei = false;
                            // Clearing the path means a sample URL from the free tab is never
                            // submitted as a member image; a new photo is required.
                            path = null;
                            addiamge.setVisibility(View.VISIBLE);
                            selectedimage.setVisibility(View.GONE);
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            adapter.setDatas(listsy);
                            adapter.setPositions(0);
                            stylePosition = 0;
                            freely.setVisibility(View.VISIBLE);
                            selectedimagely.setVisibility(View.GONE);
                            ismianfei = true;
                            // Entering the free tab selects the first sample's URL.
                            path = freeurl1;
                            break;
                    }
                }
            });
        }
        // Only the tab highlight is set here. The adapter already holds the full list and
        // ismianfei starts false, which matches the member tab.
        settypetab(R.id.textbt1);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the tab views already exist when the free tab is clicked
        // programmatically. It expects the arguments set by getInstance.
        Bundle bundle = getArguments();//获得bundle对象
        maketype = bundle.getString("str");//获得bundle对象存的数据
        boolean free = bundle.getBoolean("free");
        if (free)
            textbt2.performClick();
    }

    /**
     * Shows the loading dialog and asks for home images for the given title. On a non-empty list
     * it waits 3 s and then opens the result screen with a randomly chosen image URL. An error, a
     * non-1 code or an empty list closes the dialog and shows a message instead.
     */
    public void makefree(String title) {
        if (showdiog != null) {
            showdiog.closedialog();
            showdiog.showdialogload(getActivity());
        } else
            showdiog = new Showbuffer().showdialogload(getActivity());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("term", "免费试用");
        jsonObject.put("title", title);
        Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                showdiog.closedialog();
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String string) {
                //解析json
                final Posterentity response = new Gson().fromJson(string, Posterentity.class);
                System.out.println(response.toString());
                if (response.getCode() == 1 && response.getInfo() != null && response.getInfo().size() != 0) {
                    // The 3000 ms sleep runs on a separate thread; the handler brings the result
                    // back to the main thread.
                    new Thread() {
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
                                    // The fragment may be detached during the wait. In that case
                                    // nothing is shown or started.
                                    if (getActivity() == null) return;
                                    showdiog.closedialog();
                                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                                    intent.putExtra("title", type);
                                    intent.putExtra("titlems", " ");
                                    intent.putExtra("maketype", maketype);
                                    Random random = new Random();
                                    // nextInt(size) gives an index in [0, size). For example, 5
                                    // entries yield 0 to 4, so the get below stays in range.
                                    int index = random.nextInt(response.getInfo().size());
                                    intent.putExtra("imageurl", response.getInfo().get(index).getUrl());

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

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Submits the image and style. Code 1 stores the job id and starts polling; code -1 with a
     * delay schedules a retry; code -1 without a delay, and -2, show the server message. Any other
     * code only clears requesting.
     */
    public void make(String imageurl, final String style) {

        // An earlier request is still pending, so this call does nothing rather than submit twice.
        if (requesting) {

            return;
        }
        requesting = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("apiType", "imgacg");
        jsonObject.put("imgUrl", imageurl);
        jsonObject.put("style", style);
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                requesting = false;
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + e);
                if (showdiog != null)
                    showdiog.closedialog();
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String string) {
                final Imageidentity response = new Gson().fromJson(string, Imageidentity.class);
                requesting = false;
                System.out.println(response.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + response);
                if (response.getCode() == 1) {
                    // Stores the in-progress job id under "aihuihuaid". getimage clears it when
                    // the job ends.
                    SharedUtil.putString("aihuihuaid", response.getInfo().getOpenUid());
                    // Reset so that a stop left over from an earlier job does not end this poll
                    // before it starts.
                    stopPolling = false;
                    if (showdiog != null) {
                        showdiog.closedialog();
                        showdiog.showdialogload(getActivity());
                    } else
                        showdiog = new Showbuffer().showdialogload(getActivity());
                    // queryTime lists waits in seconds, each counted from the previous poll. For
                    // example [5, 10, 20] polls at about 5, 15 and 35 s, and only the third poll
                    // passes last = true.
                    thread = new Thread() {
                        public void run() {
                            super.run();
                            for (int i = 0; i < response.getInfo().getQueryTime().size(); i++) {
                                try {
                                    // The flag is checked before and after each sleep. An
                                    // interrupt that wakes the sleep is caught, and the loop then
                                    // returns at the next check.
                                    if (stopPolling)
                                        return;
                                    sleep(response.getInfo().getQueryTime().get(i) * 1000);
                                    if (stopPolling)
                                        return;
                                    // Copy of the loop index, so the posted Runnable can tell
                                    // whether this is the final poll.
                                    final int finalI = i;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getimage(response.getInfo().getOpenUid(), finalI == response.getInfo().getQueryTime().size() - 1);
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    thread.start();
                } else if (response.getCode() == -1) {
                    if (response.getInfo() != null && response.getInfo().getDelayTime() != 0) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + response.getInfo().getDelayTime());
                        if (showdiog != null) {
                            showdiog.closedialog();
                            showdiog.showdialogload(getActivity());
                        } else
                            showdiog = new Showbuffer().showdialogload(getActivity());
                        // Only one retry may be pending at a time, so any earlier one is cancelled
                        // first.
                        if (task != null)
                            task.cancel();
                        final Timer timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Log.d("print", "打印>>>----执行方法-----延时-->" + response.getInfo().getDelayTime());
                                timer.cancel();
                                // The retry runs on the Timer's thread and reads path when it
                                // fires. requesting was already cleared on receipt, so the guard
                                // lets the retry through.
                                make(path, style);
                            }
                        };
                        // The delay is in seconds. For example, delayTime 30 gives one run after
                        // 30000 ms, which ends the timer's thread; the cancel above and the one in
                        // onDestroy stop it before then.
                        timer.schedule(task, response.getInfo().getDelayTime() * 1000);
                    } else {
                        if (showdiog != null)
                            showdiog.closedialog();
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else if (response.getCode() == -2) {
                    if (showdiog != null)
                        showdiog.closedialog();
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    //为true时停止轮询制作结果
    boolean stopPolling = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel();
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
        // Stops the result polling as well.
        stopPolling = true;
        // Wakes the polling thread out of its sleep so that it can see stopPolling.
        if (thread != null)
            thread.interrupt();
    }

    /**
     * Polls the job's status once. "finished" ends polling, then either opens the result or warns
     * that no image was returned. "exception", "not_found" or "interrupt" ends polling and logs an
     * error. Any other status waits for the next poll, except on the last one, which reports that
     * the AI is busy.
     */
    public synchronized void getimage(final String openUid, final boolean last) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("openUid", openUid);
        Getmtdate.getmktdate("/Apis/Aihuihua/getAihuihuaResult", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                // A detached fragment has no activity for dialogs or toasts, so late callbacks are
                // ignored.
                if (getActivity() == null) return;
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                showdiog.closedialog();
                stopPolling = true;
                if (thread != null)
                    thread.interrupt();
                // An error ends the job, so the stored id is cleared as well.
                SharedUtil.putString("aihuihuaid", null);
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String string) {
                if (getActivity() == null) return;
                //解析json
                Aiimageentity response = new Gson().fromJson(string, Aiimageentity.class);
                System.out.println(response.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + response);
                // The status is matched by substring, so any status that contains "finished"
                // counts as done.
                if (response.getInfo().getStatus().contains("finished")) {
                    stopPolling = true;
                    if (thread != null)
                        thread.interrupt();
                    SharedUtil.putString("aihuihuaid", null);
                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                    // The title is the Chinese label of the style at stylePosition in the full list.
                    intent.putExtra("title", list.get(stylePosition).getText());
                    intent.putExtra("titlems", " ");
                    intent.putExtra("maketype", maketype);
                    // An empty CDN URL means the image was withheld. Only a warning is shown and
                    // nothing is saved.
                    if (TextUtils.isEmpty(response.getInfo().getData().getCdn())){
                        Toast.makeText(getActivity(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                    }else {
                        // Caches the result URL under the job id in shared preferences.
                        SharedUtil.putString(openUid, response.getInfo().getData().getCdn());
                        intent.putExtra("imageurl", response.getInfo().getData().getCdn());
                        startActivity(intent);

                        // Stores a local record with the phone number, job id, current local time,
                        // result URL and the api type used by make.
                        Aidateentity aidate = new Aidateentity(SharedUtil.getString("phonenumber"), openUid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                                "", response.getInfo().getData().getCdn(), "imgacg");
                        MyDataBase.getInstance();
                        MyDataBase.adddate(aidate);
                    }
                    // The dialog is closed on both the success and the empty-result paths.
                    showdiog.closedialog();
                    return;
                } else if (response.getInfo().getStatus().contains("exception") || response.getInfo().getStatus().contains("not_found") || response.getInfo().getStatus().contains("interrupt")) {
                    // These statuses end the job just like "finished", but they record an error
                    // log entry instead of opening a result.
                    stopPolling = true;
                    if (thread != null)
                        thread.interrupt();
                    SharedUtil.putString("aihuihuaid", null);
                    showdiog.closedialog();
                    CrashHandler.adderrorlog(getActivity(), "故障排查画宇宙报错-" + getString(R.string.app_name), openUid);
                    Toast.makeText(getActivity(), "您当前的账号异常（code=105），请联系客服邮箱处理。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only for non-final statuses. Only the last scheduled poll reports that
                // the AI is busy; earlier ones leave the dialog open.
                if (last) {
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }


    /**
     * Gives the tile whose id matches the selected background and selected state, and resets the
     * other two. Ids not in rids leave all three unselected.
     */
    public void settype(int id) {
        for (int i = 0; i < rids.length; i++) {
            View rowView = view.findViewById(rids[i]);
            boolean isSelected;
            if (id == rids[i]){
                rowView.setBackgroundResource(R.drawable.shape_editbc);
                isSelected = true;
            }else {
                rowView.setBackgroundResource(R.drawable.shape_bltextbc);
                isSelected = false;
            }
            rowView.setSelected(isSelected);
        }
    }
    /**
     * Same walk as settype over the two tabs, but only the selected state changes.
     */
    public void settypetab(int id) {
        for (int i = 0; i < ridstype.length; i++) {
            View rowView = view.findViewById(ridstype[i]);
            boolean isSelected;
            if (id == ridstype[i]){
                isSelected = true;
            }else {
                isSelected = false;
            }
            rowView.setSelected(isSelected);
        }
    }

    /**
     * Returns true when the camera can be opened now, on API levels below 23 or when the
     * permission is already held. Otherwise it shows an explanation dialog and returns false;
     * confirming that dialog requests the permission with code 112.
     */
    public boolean checkDangerousPermissionscamera(final String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 6.0才用动态权限
            return true;
        }
        // 1.检查是否已经给了危险权限
        boolean isPermissionOK = checkDangerousPermission(getContext(), permissions);
        if (isPermissionOK) {
            return true; // 已经有所有权限可以直接干活了
        }
        // 2. 申请权限
        new Showdiog().showpermissioncamera(getContext(), new Showdiog.OnClickListeners() {
            @Override
            public void onCancel() {

            }

            @Override
            public void determine() {
                // Requests the whole array once for each missing entry. With the single camera
                // permission that means at most one request.
                for (String str : permissions) {
                    if (ContextCompat.checkSelfPermission(getContext(), str) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 112); // 申请权限
                    }
                }
            }
        });

        return false;

    }

    /**
     * 判断是否有危险权限
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {
        //危险权限核对
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // All-or-nothing: a single denied permission returns false, and an empty array returns
        // true.
        for (String per : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, per);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant with code 112 opens the camera. When the system will not show a rationale and
        // the permission is still denied, a dialog offers to open the app's settings page.
        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 112)
            openCAMERA();
        if (grantResults.length > 0 && requestCode == 112) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), mCAMERAPermissionList[0])) {
                // requestCode is always 112 at this point, so the first message is the one used.
                String permissionNames = requestCode == 112 ? "需要授权才能访问相机" : "需要授权才能访问相册";
                // The rationale check is also false after a grant. This second check keeps the
                // settings dialog for the denied case only.
                if (ContextCompat.checkSelfPermission(getActivity(), mCAMERAPermissionList[0]) != PackageManager.PERMISSION_GRANTED) // 用户未取得该权限
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限拒绝")
                            .setMessage(permissionNames)
                            .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // From API 9 on, the settings action opens this package's
                                    // details screen. The other branch applies only up to API 8.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                        intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                                    }
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("拒绝", null)
                            .show();
            }
        }
    }


    /**
     * 打开相机
     */
    private void openCAMERA() {
        // Request code 1 identifies the camera result in onActivityResult.
        startActivityForResult(new Intent(getContext(), CameraActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 carries a "path" extra. A standard RESULT_OK (-1) or a cancel leaves
        // the current path and preview unchanged.
        if (requestCode == 1 && resultCode == 2) {
            path = data.getStringExtra("path");
            addiamge.setVisibility(View.GONE);
            selectedimage.setVisibility(View.VISIBLE);
            // The preview uses the same rounded transform as the sample thumbnails.
            Glide.with(getActivity()).load(path).apply(options).into(selectedimage);
        }
    }
}
