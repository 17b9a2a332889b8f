/*
 * A screen where a logged-in user turns an image into a generated result, in one of two modes. In
 * the upload tab (textbt1), the user picks a gallery image, which is uploaded to object storage;
 * members then submit it with make, and a background thread polls getimage until a final status
 * arrives. In the free tab (textbt2), one of two sample images is chosen and makefree asks a list
 * endpoint for ready images, then opens one of them at random. Both paths share path, ismianfei,
 * isAnime, the loading dialog and the handler. onCreateView must run before onActivityCreated,
 * whose performClick needs the inflated tabs.
 */
package com.valdebex.aidraw.activity.zilei.makes;

import android.Manifest;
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
import android.provider.DocumentsContract;
import android.provider.MediaStore;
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

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.entity.Aidateentity;
import com.valdebex.aidraw.entity.Aiimageentity;
import com.valdebex.aidraw.entity.Imageidentity;
import com.valdebex.aidraw.entity.Ossentity;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.MyDataBase;
import com.valdebex.aidraw.utils.OnMultiClickListener;
import com.valdebex.aidraw.utils.PhotoBitmapUtils;
import com.valdebex.aidraw.utils.PutObjectSamplesnew;
import com.valdebex.aidraw.utils.Putimageoss;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.Toasterrormsg;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;
import com.zhihu.matisse.CrashHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment state is mostly fields written by click handlers in onCreateView and read later by
 * make, makefree and the callbacks, so the same values flow between the two tabs.
 */
public class ImagehandleFrangment extends Fragment {
    private View view;
    private RequestOptions options;
    private ImageView selectedimage;
    private LinearLayout addiamge;
    /**
     * Holds the uploaded image URL in the upload tab, or the selected sample URL in the free tab.
     * The make button refuses to proceed while it is empty, and the textbt1 tab handler clears it.
     */
    private String path;
    /**
     * Read from the arguments in onActivityCreated and passed on unchanged to the result activity
     * as the "maketype" extra.
     */
    private String maketype;
    /**
     * Taken from the arguments; when true, the fragment switches to the free tab as soon as its
     * activity is created.
     */
    private boolean free;
    private LinearLayout freely;
    private RelativeLayout selectedimagely;
    private TextView textbt1;
    private TextView textbt2;
    /**
     * One loading dialog shared by makefree, make and getimage, created on first use and then
     * reused by closing and showing it again. The getimage callbacks close it without a null
     * check, so they rely on make having created it before polling starts.
     */
    private Showbuffer showdiog;

    /**
     * Puts both values into the arguments Bundle. onActivityCreated reads that Bundle without a
     * null check, so the fragment must be created through this factory.
     */
    public static ImagehandleFrangment getInstance(String str, boolean free) {
        ImagehandleFrangment fragment = new ImagehandleFrangment();
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        bundle.putBoolean("free", free);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout is not attached to the container here; the
        // fragment returns it at the end of this method.
        view = inflater.inflate(R.layout.fragment_imagehandle, null);
        // These options are shared by every Glide load in this class: the two sample thumbnails
        // and the preview of the picked image.
        options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(22));
        selectedimage = view.findViewById(R.id.selectedimage);
        selectedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null "userID" means no login, so the user is sent to LoginActivity and nothing
                // else happens. The same guard is repeated on the add button and the make button.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The gallery opens at once only when the permissions are already granted.
                // Otherwise the check shows an explanation dialog, and the gallery is opened later
                // from onRequestPermissionsResult.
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

        // Style choice. The first style clears isAnime. The second style sets it, but in the free
        // tab a non-member gets the VIP dialog and the current selection stays as it was.
        for (int i = 0; i < imagetype.length; i++) {
            view.findViewById(imagetype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.imagetype1:
                            isAnime = false;
                            settypetype(R.id.imagetype1);
                            break;
                        case R.id.imagetype2:
                            if (ismianfei&&!SharedUtil.getBoolean("ismember")) {
                                new Showdiog().showdiogvip(getActivity());
                                return;
                            }
                            isAnime = true;
                            settypetype(R.id.imagetype2);
                            break;
                    }
                }
            });
        }
        // Default style, matching the initial isAnime value of false.
        settypetype(R.id.imagetype1);

        // The checks run in order: login, then a non-empty path, then the mode. The free tab calls
        // makefree with the sample title. The upload tab requires membership and then calls make
        // with the uploaded URL and the style.
        view.findViewById(R.id.make).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(getActivity(), "请上传想要处理的图片", Toast.LENGTH_SHORT).show();
                } else if (ismianfei) {
                    // makefree uses only textstr. In the free tab, path holds a sample URL, so it
                    // is only used to pass the emptiness check above.
                    makefree(textstr);
                }else {
                    if (!SharedUtil.getBoolean("ismember")) {
                        new Showdiog().showdiogvip(getActivity());
                    } else {
                        make(path, isAnime);
                    }
                }
            }
        });
        textbt1 = view.findViewById(R.id.textbt1);
        textbt2 = view.findViewById(R.id.textbt2);
        freely = view.findViewById(R.id.freely);
        selectedimagely = view.findViewById(R.id.selectedimagely);
        ImageView mfimage1y = view.findViewById(R.id.mfimage1);
        // The thumbnail comes from bundled assets when getLoacalBitmapByAssets returns a bitmap
        // for this URL. Otherwise Glide loads it from the network.
        Bitmap bitmap1 = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl1);
        if (bitmap1 != null) {
            Glide.with(this).load(bitmap1).apply(options).into(mfimage1y);
        } else {
            Glide.with(this).load(freeurl1).apply(options).into(mfimage1y);
        }

        LinearLayout xuanze1 = view.findViewById(R.id.xuanze1);
        ImageView mfimage2y = view.findViewById(R.id.mfimage2);
        Bitmap bitmap2 = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl2);
        if (bitmap2 != null) {
            Glide.with(this).load(bitmap2).apply(options).into(mfimage2y);
        } else {
            Glide.with(this).load(freeurl2).apply(options).into(mfimage2y);
        }
        LinearLayout xuanze2 = view.findViewById(R.id.xuanze2);

        // Sample cards. The first two highlight themselves, show their own check marker, and set
        // both path and textstr together. The third card sends members to the upload tab and shows
        // non-members the VIP dialog.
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
                            textstr = "唯美次元女孩";
                            break;
                        case R.id.mfimage2ry:
                            settype(R.id.mfimage2ry);
                            xuanze1.setVisibility(View.GONE);
                            xuanze2.setVisibility(View.VISIBLE);
                            path = freeurl2;
                            textstr = "动漫男女情侣";
                            break;

                        case R.id.mfimage3:
                            if (!SharedUtil.getBoolean("ismember")) {
                                new Showdiog().showdiogvip(getActivity());
                            }else {
                                Toast.makeText(getActivity(), "请点击上传图片吧", Toast.LENGTH_SHORT).show();
                                // performClick runs the textbt1 handler below, which switches the
                                // tab, clears path and sets ismianfei to false.
                                textbt1.performClick();
                            }
                            break;
                    }
                }
            });
        }
        // The default sample is the first one, matching the initial textstr value and the path
        // that the free tab sets.
        settype(R.id.mfimage1ry);
        xuanze1.setVisibility(View.VISIBLE);
        xuanze2.setVisibility(View.GONE);

        // Tab switch. Each branch sets ismianfei and path together, because the make button uses
        // ismianfei to choose between makefree and make, and uses path for its emptiness check.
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
                            // Clearing path forces a fresh upload before make can run. The add
                            // button is shown again and the old preview is hidden.
                            path=null;
                            addiamge.setVisibility(View.VISIBLE);
                            selectedimage.setVisibility(View.GONE);
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            freely.setVisibility(View.VISIBLE);
                            selectedimagely.setVisibility(View.GONE);
                            ismianfei = true;
                            // Entering the free tab resets the style to the first one. Because the
                            // free tab blocks the second style for non-members, this stops a style
                            // chosen in the upload tab from carrying over.
                            path = freeurl1;
                            isAnime = false;
                            settypetype(R.id.imagetype1);
                            break;
                    }
                }
            });
        }

        // The fragment starts in the upload tab, matching ismianfei's initial value of false.
        // onActivityCreated may switch to the free tab afterwards.
        settypetab(R.id.textbt1);
        return view;
    }

    /**
     * These id arrays drive both the listener loops in onCreateView and the three highlight
     * methods. Field initializers run at construction, before onCreateView uses them.
     */
    private int[] ridstype = {R.id.textbt1, R.id.textbt2};
    private int[] rids = {R.id.mfimage1ry, R.id.mfimage2ry, R.id.mfimage3};
    private int[] imagetype = {R.id.imagetype1, R.id.imagetype2};
    /**
     * ismianfei is true only while the free tab is shown. It selects makefree on the make button
     * and gates the second style for non-members.
     */
    boolean ismianfei = false;
    boolean isAnime = false;


    /**
     * The sample URLs serve as keys for the asset lookup, as Glide sources when no asset bitmap is
     * found, and as the path value in the free tab.
     */
    String freeurl1 = "https://images.example/image/zytxcl1.jpg";
    String freeurl2 = "https://images.example/image/zytxcl2.jpg";
    /**
     * The title sent to getHomeImgs. Its initial value matches the default first sample, and each
     * sample click replaces it.
     */
    String textstr = "唯美次元女孩";

    /**
     * This runs after onCreateView, so textbt2 already exists. performClick goes through the same
     * handler as a user tap on the free tab.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        maketype = bundle.getString("str");
        free = bundle.getBoolean("free");
        if (free) {
            textbt2.performClick();
        }
    }
    /**
     * Posts work from the polling, upload and delay threads back to the Looper of the thread that
     * created the fragment, where the views and dialogs are used.
     */
    Handler handler = new Handler();

    /**
     * Asks getHomeImgs for ready images, using the free-trial term and the sample title. A code of
     * 1 with a non-empty info list leads to a 3-second wait, after which one entry is shown. Any
     * other response closes the dialog and shows a busy message.
     */
    public void makefree(String text) {
        // Closing before reshowing keeps a single dialog on screen when a previous one is still
        // open.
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
            public void onNext(String s) {
                Posterentity models = new Gson().fromJson(s, Posterentity.class);
                System.out.println(models.toString());
                if (models.getCode() == 1 && models.getInfo() != null && models.getInfo().size() != 0) {
                    // The wait runs on its own thread so the UI thread is not blocked. The handler
                    // post brings the result back, and the getActivity check skips starting an
                    // activity once the fragment is detached.
                    new Thread(){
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
                                    intent.putExtra("maketype", maketype);
                                    // Picks an index uniformly from the list. For example, with 4
                                    // entries nextInt(4) returns 0 to 3, and that entry's URL
                                    // becomes the "imageurl" extra.
                                    intent.putExtra("imageurl", models.getInfo().get(new Random().nextInt(models.getInfo().size())).getUrl());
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
     * Written on the UI thread and on the Timer thread, and read by the polling thread between its
     * sleeps.
     */
    boolean stopPolling = false;
    /**
     * The pending delayed resubmission. A new schedule cancels the old one, and onDestroy cancels
     * it too.
     */
    private TimerTask task;
    /**
     * The current polling thread. getimage interrupts it on a final status, and onDestroy
     * interrupts it as well.
     */
    private Thread thread;
private   boolean requesting=false;
    public void make(String url, boolean is_anime) {
        // requesting blocks a second submission while one request is in flight. It is cleared in both
        // onError and onNext, so the delayed retry below can enter again.
        if (requesting)return;
        requesting=true;
        // Request body for addHuihua3: the user token, a fixed "imgmax" type, the uploaded image
        // URL, and the style sent as "1" or "0".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("apiType", "imgmax");
        jsonObject.put("imgUrl", url);
        jsonObject.put("is_anime", is_anime ? "1" : "0");
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                requesting=false;
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + e);
                if (showdiog != null) {
                    showdiog.closedialog();
                }
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                // The response code picks the branch: 1 starts polling, -1 may schedule a retry,
                // and -2 shows the server message. Any other code takes none of these branches.
                Imageidentity models = new Gson().fromJson(s, Imageidentity.class);
                requesting=false;
                System.out.println(models.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + models);
                if (models.getCode() == 1) {
                    // The openUid is kept under "aihuihuaid" while the job runs, and getimage sets
                    // it back to null when the job ends.
                    SharedUtil.putString("aihuihuaid", models.getInfo().getOpenUid());
                    // stopPolling must be false before the polling thread starts. getimage sets it to
                    // true on a final status, and onDestroy when the fragment goes; these are the
                    // only ways the loop stops early.
                    stopPolling = false;
                    if (showdiog != null) {
                        showdiog.closedialog();
                        showdiog.showdialogload(getActivity());
                    } else {
                        showdiog = new Showbuffer().showdialogload(getActivity());
                    }
                    // The polling thread only sleeps and posts. Each getimage call runs through
                    // the handler, so the responses are handled on the handler's thread.
                    thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Each entry of queryTime is a wait in seconds before the next poll,
                            // and the waits add up. For example, [5, 10, 20] polls at 5 s, 15 s
                            // and 35 s after submission. Only the last poll passes last = true.
                            for (int i = 0; i < models.getInfo().getQueryTime().size(); i++) {
                                try {
                                    // stopPolling is checked both before and after the sleep, so a stop
                                    // that arrives during the wait posts no further poll. The
                                    // interrupt from getimage ends the sleep through
                                    // InterruptedException, and every later pass then skips
                                    // because stopPolling is true.
                                    if (!stopPolling) {
                                        sleep(models.getInfo().getQueryTime().get(i) * 1000);
                                        if (!stopPolling) {
                                            // The loop index is copied into an effectively final
                                            // variable so the Runnable can capture it.
                                            int finalI = i;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The openUid comes from the submission response
                                                    // captured in models, not from the stored
                                                    // "aihuihuaid".
                                                    getimage(models.getInfo().getOpenUid(), finalI == models.getInfo().getQueryTime().size() - 1);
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
                } else if (models.getCode() == -1) {
                    // A missing info object or a delay of 0 means no retry, so the server message
                    // is shown. A positive delay starts a timed resubmission, with the dialog kept
                    // visible meanwhile.
                    if (models.getInfo() == null || models.getInfo().getDelayTime() == 0) {
                        if (showdiog != null) {
                            showdiog.closedialog();
                        }
                        Toast.makeText(getActivity(), models.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + models.getInfo().getDelayTime());
                        if (showdiog != null) {
                            showdiog.closedialog();
                            showdiog.showdialogload(getActivity());
                        } else {
                            showdiog = new Showbuffer().showdialogload(getActivity());
                        }
                        if (task != null) {
                            task.cancel();
                        }
                        // A new Timer is created for each retry, and the task cancels it as soon
                        // as it runs so that its thread ends. The retry calls make from the Timer
                        // thread with the current path field, and requesting was already cleared
                        // in onNext, so make can enter again.
                        final Timer timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                Log.d("print", "打印>>>----执行方法-----延时-->" + models.getInfo().getDelayTime());
                                make(path, is_anime);
                            }
                        };
                        // 延时后重新提交，单位为毫秒
                        timer.schedule(task, models.getInfo().getDelayTime() * 1000);
                    }
                } else if (models.getCode() == -2) {
                    // Code -2 ends the attempt: the dialog closes and the server message is shown,
                    // with no retry and no polling.
                    if (showdiog != null) {
                        showdiog.closedialog();
                    }
                    Toast.makeText(getActivity(), models.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the task stops any pending resubmission, and stopPolling with the interrupt stops the
        // result polling, once the fragment is destroyed.
        if (task != null) {
            task.cancel();
            // Logs when the cancelled task was last scheduled to run.
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
        stopPolling = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * This polls the result for one openUid. "finished" stops polling and opens the result.
     * "exception", "not_found" or "interrupt" stops polling with an error. Any other status waits
     * for the next poll, unless last marks this as the last one.
     */
    public synchronized void getimage(String openUid, boolean last) {
        // synchronized locks the fragment instance, so calls from different threads do not overlap
        // while this request is being built and sent.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("openUid", openUid);
        Getmtdate.getmktdate("/Apis/Aihuihua/getAihuihuaResult", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                // A network error ends polling just as a final status does: the dialog closes, the
                // loop stops, the stored id is cleared and the error is shown.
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
                // A response that arrives after the fragment is detached is dropped, because every
                // branch below needs the activity.
                if (getActivity() == null) return;
                Aiimageentity models = new Gson().fromJson(s, Aiimageentity.class);
                System.out.println(models.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + models);
                // contains matches the status as a substring, so any status text that includes
                // "finished" counts as complete.
                if (models.getInfo().getStatus().contains("finished")) {
                    stopPolling = true;
                    if (thread != null) {
                        thread.interrupt();
                    }
                    SharedUtil.putString("aihuihuaid", null);
                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                    intent.putExtra("title", " ");
                    intent.putExtra("titlems", " ");
                    intent.putExtra("maketype", maketype);
                    // A finished job with an empty cdn URL shows a content warning, and no result
                    // activity is opened.
                    if (TextUtils.isEmpty(models.getInfo().getData().getCdn())) {
                        Toast.makeText(getContext(),"您输入的文案或图片涉及敏感违规，请更换再试",Toast.LENGTH_SHORT).show();
                    }else {
                        // The result URL is stored under the openUid key, the result activity is
                        // opened, and a record is added through MyDataBase with the phone number,
                        // the openUid, the current time, an empty field, the URL and the "imgmax"
                        // type.
                        SharedUtil.putString(openUid, models.getInfo().getData().getCdn());
                        intent.putExtra("imageurl", models.getInfo().getData().getCdn());
                        startActivity(intent);
                        Aidateentity mEntity = new Aidateentity(SharedUtil.getString("phonenumber"), openUid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "", models.getInfo().getData().getCdn(), "imgmax");
                        MyDataBase.getInstance();
                        MyDataBase.adddate(mEntity);
                    }
                    showdiog.closedialog();
                    return;
                } else if (models.getInfo().getStatus().contains("exception") || models.getInfo().getStatus().contains("not_found") || models.getInfo().getStatus().contains("interrupt")) {
                    stopPolling = true;
                    if (thread != null) {
                        thread.interrupt();
                    }
                    SharedUtil.putString("aihuihuaid", null);
                    showdiog.closedialog();
                    // An error log entry that includes the openUid is recorded through
                    // CrashHandler before the account message is shown.
                    CrashHandler.adderrorlog(getActivity(), "故障排查画宇宙报错-" + getString(R.string.app_name), openUid);
                    Toast.makeText(getActivity(), "您当前的账号异常（code=105），请联系客服邮箱处理。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached on the last poll when no final status has come.
                if (last) {
                    // Only the last poll reports failure. Earlier polls with a pending status
                    // return quietly and wait for the next scheduled poll.
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Highlights the chosen sample card with the edit background and selected state, and resets
     * the other cards. It needs the view inflated in onCreateView.
     */
    public void settype(int id) {
        for (int ids : rids) {
            View views = view.findViewById(ids);
            if (id == ids) {
                views.setBackgroundResource(R.drawable.shape_editbc);
                views.setSelected(true);
            } else {
                views.setBackgroundResource(R.drawable.shape_bltextbc);
                views.setSelected(false);
            }
        }
    }

    /**
     * Marks only the given tab as selected; unlike settype, it leaves the backgrounds to the
     * view's own selected-state styling.
     */
    public void settypetab(int id) {
        for (int ids : ridstype) {
            View views = view.findViewById(ids);
            if (id == ids) {
                views.setSelected(true);
            } else {
                views.setSelected(false);
            }
        }
    }

    /**
     * The same selected-state toggle as settypetab, applied to the two style buttons.
     */
    public void settypetype(int id) {
        for (int ids : imagetype) {
            View views = view.findViewById(ids);
            if (id == ids) {
                views.setSelected(true);
            } else {
                views.setSelected(false);
            }
        }
    }

    //需要动态申请的权限
    String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true when the platform is older than M or every permission is already granted.
     * Otherwise it shows an explanation dialog and returns false, and confirming that dialog sends
     * the permission request with code 111.
     */
    public boolean checkDangerousPermissionsexternal(final String[] permissions) {
        // Android 6.0开始的动态权限，这里进行版本判断
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkDangerousPermission(getActivity(), permissions)) {
            return true;
        } else {
            new Showdiog().showpermissionexternal(getActivity(), new Showdiog.OnClickListeners() {
                @Override
                public void determine() {
                    //开始请求权限
                    for (String s : permissions) {
                        // The whole array is requested in one call as soon as any entry is
                        // missing, and the break stops a second request from being sent.
                        if (ContextCompat.checkSelfPermission(getActivity(), s) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, 111);
                            break;
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            return false;
        }
    }

    /**
     * Returns true only if every permission in the array is granted. An empty array also returns
     * true.
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);
        // Only the first result is checked. That is READ_EXTERNAL_STORAGE, because it is the first
        // entry of mPermissionList.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 111) {
            gallery();
        }
        // Read access is still denied and no rationale may be shown, which happens after the user
        // picks "don't ask again". Another request would show nothing, so the user is offered the
        // app settings page.
        if (grantResults.length > 0 && requestCode == 111 && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(getActivity()).setTitle("权限拒绝").setMessage("需要授权才能访问相册")
                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到系统设置权限页面
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // On GINGERBREAD and later, this opens the system's app-details
                            // settings for this package.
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
                    }).setNegativeButton("拒绝", null).show();
        }
    }

    private static final int CHOOSE_PHOTO = 101;

    /**
     * Opens an image picker. Its result comes back to onActivityResult under CHOOSE_PHOTO.
     */
    private void gallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK); //Pick an item from the data
        startActivityForResult(intent, CHOOSE_PHOTO); //打开相册
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // handleImage can return null. Any image that cannot be decoded leaves bit
                    // null, which closes the dialog and shows a failure toast.
                    String imagePath = handleImage(data);
                    Showbuffer showbuffer = new Showbuffer().showdialogimage(getContext());
                    Bitmap bit = BitmapFactory.decodeFile(imagePath);
                    if (bit == null) {
                        showbuffer.closedialog();
                        Toast.makeText(getContext(), "图片获取失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("print", getClass().getSimpleName() + ">>>>----压缩前--------->" + bit.getWidth() +"  "+ bit.getHeight());
                    // Only images wider or taller than 700 pixels go through amendRotatePhoto, and
                    // its returned path is decoded again. For example, 1080x1920 is processed
                    // while 600x600 keeps its original path.
                    if (bit.getWidth()>700||bit.getHeight()>700) {
                        imagePath = PhotoBitmapUtils.amendRotatePhoto(imagePath, getActivity());//修正图片旋转角度
                        bit = BitmapFactory.decodeFile(imagePath);
                    }
                    Log.d("print", getClass().getSimpleName() + ">>>>-----压缩后-------->" + bit.getWidth()+ "  "+bit.getHeight());
                    String finalImagePaths = imagePath;
                    // The upload runs on a new thread. First Putimageoss.getosspz fetches the
                    // storage credentials, then PutObjectSamplesnew uploads the local file. Every
                    // callback posts back through the handler before touching views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
                                @Override
                                public void onOk(Ossentity models) {
                                    if (models != null) {
                                        // The object key is "aidrawimage/", then userIDS, a dash,
                                        // a 14-digit timestamp from yyyyMMddHHmmss, and the local
                                        // file's extension. For example, a file ending in ".jpg"
                                        // gives a key ending in that timestamp followed by ".jpg".
                                        String image = "aidrawimage/" + SharedUtil.getString("userIDS") + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + finalImagePaths.substring(finalImagePaths.lastIndexOf("."));
                                        new PutObjectSamplesnew(getActivity(), models.getInfo().getBucket(), image, finalImagePaths, models.getInfo().getAccessKey(), models.getInfo().getSecret(),
                                                new PutObjectSamplesnew.Putimage() {
                                                    @Override
                                                    public void onSuccess(String url) {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // path takes the remote URL that make will submit,
                                                                // while the preview is loaded from the local file.
                                                                path = url;
                                                                addiamge.setVisibility(View.GONE);
                                                                selectedimage.setVisibility(View.VISIBLE);
                                                                Glide.with(getActivity()).load(finalImagePaths).apply(options).into(selectedimage);
                                                                showbuffer.closedialog();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFailure() {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showbuffer.closedialog();
                                                                Toast.makeText(getActivity(), "当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }
                                                }).asyncPutObjectFromLocalFile();
                                    }
                                }

                                @Override
                                public void onerror(Throwable e) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showbuffer.closedialog();
                                            Toasterrormsg.showmsg(getActivity(), e);
                                        }
                                    });
                                }
                            });
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This resolves the picked Uri to a file path. It returns null for a Uri that is neither a
     * known document provider nor a content Uri, and for a downloads id it cannot resolve.
     */
    private String handleImage(Intent data) {
        // On KITKAT and later, a document Uri is resolved by its provider authority, and a plain
        // content Uri is queried directly. Older versions always query the Uri directly.
        String imagePath = null;
        Uri uri = data.getData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //如果是document类型的uri，则通过document来处理
            if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media document id has the form "type:number". For example, "image:1234"
                    // gives the id 1234 and the selection "_id=1234" against external images.
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    //如果是document类型的uri，则通过document id来处理
                    // A "raw:" id holds the file path itself; another id that is not a number
                    // (such as "msf:12") gives no path.
                    if (docId.startsWith("raw:")) {
                        imagePath = docId.substring(4);
                    } else if (TextUtils.isDigitsOnly(docId)) {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        imagePath = getImagePath(contentUri, null);
                    }
                }
            } else if ("content".equals(uri.getScheme())) {//如果是content类型的Uri，则使用普通方式处理
                imagePath = getImagePath(uri, null);
            }
        } else {
            //如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }

    /**
     * Returns the DATA column of the first row. It returns null when the query gives no cursor or
     * no rows, and the cursor is closed in both cases.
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

}
