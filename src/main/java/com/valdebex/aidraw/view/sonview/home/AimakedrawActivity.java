/*
 * Runs the screen where a user types a short description, picks a style from a grid and an aspect
 * ratio, and asks for an AI picture. On the first tab, makenew sends the text to a prompt service,
 * make submits a generation job, and getimage is polled once a second until the job reports
 * finished or exception, which opens the result screen. On the second tab (ismianfei), makefree
 * fetches ready-made images by keyword and opens a random one after a short wait. Click handlers,
 * network callbacks, polling threads and timer retries share stylePosition, type, aitext,
 * aicxtype, stopPolling, imagesu, task and the loading dialog showdiog. A job id saved in
 * SharedUtil under "aihuihuaid" lets a later opening resume polling an unfinished job.
 */
package com.valdebex.aidraw.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.adapter.AitypeAdapter;
import com.valdebex.aidraw.api.ApiRetrofit;
import com.valdebex.aidraw.entity.Aiimageentity;
import com.valdebex.aidraw.entity.Aiitementity;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.entity.Imageidentity;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.entity.Textstrentity;
import com.valdebex.aidraw.utils.DestroyActivityUtil;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.sin.SignForInster;
import com.valdebex.aidraw.activity.zilei.my.MemberActivity;
import com.valdebex.aidraw.activity.zilei.my.course.CourseActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AimakedrawActivity extends AppCompatActivity {
    /**
     * The three aspect-ratio views; settype walks this array to highlight one and clear the
     * others.
     */
    private int[] rids = {R.id.text1, R.id.text2, R.id.text3};

    /**
     * Index of the chosen style in whichever list the grid shows: list on the paid tab, listsy on
     * the free tab.
     */
    int stylePosition = 0;
    private EditText feeaback;
    private List<Aiitementity> list;
    private TextView textbt1;
    private TextView textbt2;
    /**
     * Width and height joined by "-"; make splits it into the w and h fields. The default matches
     * text1, which is highlighted at startup.
     */
    String aicxtype = "512-512";
    /**
     * Read from the "free" intent extra; when true the screen switches to the free tab, and the
     * openvipst button just closes the screen.
     */
    private boolean free;
    private String aitext;
    /**
     * English style phrase for the request: make appends it to the prompt text, and makefree
     * passes it as the result title.
     */
    String type = "";
    /**
     * The two tab views, paid and free, that settypetab toggles.
     */
    private int[] ridstype = {R.id.textbt1, R.id.textbt2};

    /**
     * True while the free tab is active. It changes how the text watcher treats typing, which
     * ratios are allowed, and which path the make button takes.
     */
    boolean ismianfei = false;
    private TextView nextrandom;
    private LinearLayout randomly;

    /**
     * Wires every view in turn (window, buttons, text watcher, style grid, ratio options, make
     * button, presets, tabs). Only then does it resume a saved job and apply the "free" extra,
     * which can override the tab and the preselected style.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aimakedraw);

        // Draws the layout under a transparent status bar on API 21 and up, and falls back to a
        // translucent status bar on older versions.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The close icon uses the same exit path as the hardware back key.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogback();
            }
        });
        // Upgrade button: in free mode it leaves the screen; otherwise it opens the member page
        // for a logged-in user, or the login page with a prompt to sign in.
        findViewById(R.id.openvipst).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //免费
                if (free) {
                    finish();
                } else {
                    // A non-null "userID" in SharedUtil is what this screen treats as being logged
                    // in.
                    if (SharedUtil.getString("userID") != null) {
                        startActivity(new Intent(AimakedrawActivity.this, MemberActivity.class));
                    } else {
                        startActivity(new Intent(AimakedrawActivity.this, LoginActivity.class));
                        Toast.makeText(AimakedrawActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        findViewById(R.id.deletetext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText("");
            }
        });
        // Character counter, refreshed in afterTextChanged.
        TextView textnumber = findViewById(R.id.textnumber);

        feeaback = findViewById(R.id.feeaback);
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("print", getClass().getSimpleName() + ">>>>--ff----beforeTextChanged------->" + s.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>--ff----beforeTextChanged------->" + start + "   " + count + "   " + after + "   ");


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("print", getClass().getSimpleName() + ">>>>--ff----onTextChanged------->" + s.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>--ff----onTextChanged------->" + start + "   " + before + "   " + count + "   ");

                // On the free tab, any edit that inserts 1 to 9 characters replaces the whole
                // field with a random preset, so free users cannot type their own text. The
                // setText calls re-enter this watcher: clearing inserts 0 characters, and every
                // preset is 18 to 20 characters long (e.g. the first has 18), so neither nested
                // call meets the 1–9 test again. Pasting 10 or more characters at once is not
                // replaced.
                if (ismianfei) {
                    if (count > 0 && count < 10) {
                        Log.d("print", getClass().getSimpleName() + ">>>>afterTextChanged----免费--------->");
                        feeaback.setText("");
                        if (SharedUtil.getInt("vpnnumber") <= 0) {
                            String randomText = getrandom();
                            feeaback.setText(randomText);
                            feeaback.setSelection(randomText.length());
                        } else {
                            String randomText = getrandom();
                            feeaback.setText(randomText);
                            feeaback.setSelection(randomText.length());
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("print", getClass().getSimpleName() + ">>>>--ff----afterTextChanged------->" + s.toString());
                // Shows the current length over 30. For example, 18 characters shows "18/30". The
                // 30 is only displayed here; this code does not enforce it.
                textnumber.setText(s.length() + "/30");

            }
        });

        RecyclerView rl = findViewById(R.id.rl);
        // Four style icons per row.
        rl.setLayoutManager(new GridLayoutManager(AimakedrawActivity.this, 4));
        AitypeAdapter aitypeAdapter = new AitypeAdapter(AimakedrawActivity.this);
        aitypeAdapter.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity aiitementity, int position) {
                // Moves the highlight in the adapter to the tapped cell.
                aitypeAdapter.setPositions(position);
                // stylePosition indexes whichever list the adapter currently shows. Tab switches reset it
                // to 0.
                stylePosition = position;
            }
        });
        rl.setAdapter(aitypeAdapter);
        // The order of this list fixes each style's index, and that index is used by stylePosition and by
        // the check in make().
        list = new ArrayList<>();
        // Styles for the free tab. It has only two entries, so on that tab stylePosition is 0 or
        // 1.
        List<Aiitementity> listsy = new ArrayList<>();


        list.add(new Aiitementity(R.drawable.icon_aitype1, "AI智能", "8k, 4k, high definition, HD, highly detailed, wallpaper"));
        list.add(new Aiitementity(R.drawable.icon_aitype6, "水彩画", "watercolor painting, beautiful detailed watercolor, watercolor"));

        list.add(new Aiitementity(R.drawable.icon_aitype2, "二次元", "animation style, an anime drawing, manga style with vivid color"));
        list.add(new Aiitementity(R.drawable.icon_aitype9, "未来主义", "futurism style"));
        list.add(new Aiitementity(R.drawable.icon_aitype5, "油画", "oil painting, a beautiful impasto oil painting, oil painting with nice colour scheme"));

        list.add(new Aiitementity(R.drawable.icon_aitype10, "像素", "pixel art"));
        list.add(new Aiitementity(R.drawable.icon_aitype11, "卡通画", "2D, cartoon style, Disney's Animated, animation pixar style, by pendleton ward, magali villeneuve, artgerm, rob rey and kentaro miura style"));
        list.add(new Aiitementity(R.drawable.icon_aitype8, "赛博朋克", "Cyberpunk style"));

        list.add(new Aiitementity(R.drawable.icon_aitype21, "蒸汽波", "Vaporwave style"));
        list.add(new Aiitementity(R.drawable.icon_aitype23, "浮世绘", "Ukiyo-e style, Ukiyo-e art"));
        list.add(new Aiitementity(R.drawable.icon_aitype12, "中国画", "Chinese style painting, Chinese painting, vivid ink painting with chinese style, traditional Chinese painting, Chinese watercolor, Chinese court painting"));
        list.add(new Aiitementity(R.drawable.icon_aitype22, "印象派", "Impressionism style"));
        list.add(new Aiitementity(R.drawable.icon_aitype3, "史诗", "epic composition"));
        list.add(new Aiitementity(R.drawable.icon_aitype4, "CG", "Chinese Painting"));


        list.add(new Aiitementity(R.drawable.icon_aitype25, "城市POP", "80s city pop style"));
        list.add(new Aiitementity(R.drawable.icon_aitype26, "新中式", "by huang guangjian, fenghua zhong, ruan jia, xin jin and wei chang."));
        list.add(new Aiitementity(R.drawable.icon_aitype265, "摄影", "photography, photorealistic, photography, detailed sharp photo, photograph with sharp focus, photograph by canon"));
        list.add(new Aiitementity(R.drawable.icon_aitype7, "水晶朋克", "opalescent crystal, magical, hyperrealistic, octane render"));
        list.add(new Aiitementity(R.drawable.icon_aitype15, "霓虹游戏", "glowing neon pink blocks floating around, by peter mohrbacher dan mumford craig mullins nekro, cgsociety, pixiv, volumetric light, 3d render"));
        list.add(new Aiitementity(R.drawable.icon_aitype13, "吉卜力", "Ghibli style, Artwork by studio ghibli"));
        list.add(new Aiitementity(R.drawable.icon_aitype20, "室内设计", "octane render, amazing colors, bloom, hdri, 8k high quality, trending on art station"));
        list.add(new Aiitementity(R.drawable.icon_aitype16, "迷幻", "vivid colors, detailed lines, detailed portrait, poster style"));

        aitypeAdapter.setDatas(list);


        // make() never uses this entry's phrase: on the free tab, position 0 is swapped for entry
        // 1's "Anime Style".
        listsy.add(new Aiitementity(R.drawable.icon_aitype1, "AI智能"));
        listsy.add(new Aiitementity(R.drawable.icon_aitype3, "二次元", "Anime Style"));


        // Ratio buttons: 512-512 is always open, while 1024-1365 and 1365-1024 show a VIP dialog
        // for non-members on the free tab and leave the current choice unchanged.
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.text1:
                            settype(R.id.text1);
                            aicxtype = "512-512";
                            break;
                        case R.id.text2:
                            if (ismianfei && !SharedUtil.getBoolean("ismember")) {
                                new Showdiog().showdiogvipbili(AimakedrawActivity.this);
                                return;
                            }
                            settype(R.id.text2);
                            aicxtype = "1024-1365";
                            break;
                        case R.id.text3:
                            if (ismianfei && !SharedUtil.getBoolean("ismember")) {
                                new Showdiog().showdiogvipbili(AimakedrawActivity.this);
                                return;
                            }
                            settype(R.id.text3);
                            aicxtype = "1365-1024";
                            break;
                    }
                }
            });
        }
        // Highlights the first ratio so the view agrees with the default aicxtype.
        settype(R.id.text1);


        // Make button: reads the description, resolves the style phrase, and then takes the free
        // path or the paid path.
        findViewById(R.id.make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aitext = feeaback.getText().toString();
                if (!TextUtils.isEmpty(aitext)) {


                    // type always comes from the paid list first; the free branch below overwrites
                    // it.
                    if (stylePosition == 0) {
                        type = list.get(stylePosition).getEnglish();

                    } else {
                        type = list.get(stylePosition).getEnglish();
                    }
                    // Free path: the style phrase comes from listsy, and only a short keyword goes
                    // to the server.
                    if (ismianfei) {
                        type = listsy.get(stylePosition).getEnglish();
                        if (stylePosition == 0) {
                            type = listsy.get(1).getEnglish();
                        }
                        // Up to the first four characters are sent as the lookup keyword. For
                        // example, the first preset yields its first four characters, "机甲女神".
                        makefree(aitext.substring(0, Math.min(4, aitext.length())));


                    } else {
                        // The paid path needs the stored member flag; otherwise a VIP dialog is
                        // shown and nothing is sent.
                        if (!SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showdiogvip(AimakedrawActivity.this);
                            return;
                        }
                        makenew(aitext, type, aicxtype);
                    }

                } else {
                    // An empty description sends nothing and shows a toast asking for input.
                    Toast.makeText(AimakedrawActivity.this, "请输入您的描述", Toast.LENGTH_SHORT).show();
                }
            }
        });

        textbt1 = findViewById(R.id.textbt1);
        textbt2 = findViewById(R.id.textbt2);
        nextrandom = findViewById(R.id.nextrandom);
        // Picks a random preset and moves the cursor to the end of it.
        nextrandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String randomText = getrandom();
                feeaback.setText(randomText);
                feeaback.setSelection(randomText.length());
            }
        });

        randomly = findViewById(R.id.randomly);
        // mftext1 to mftext6 load presets 0 to 5 of getrandom(int). The same index is looked up
        // twice, so the text and the cursor position match.
        findViewById(R.id.mftext1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText(getrandom(0));
                feeaback.setSelection(getrandom(0).length());
            }
        });
        findViewById(R.id.mftext2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText(getrandom(1));
                feeaback.setSelection(getrandom(1).length());
            }
        });

        findViewById(R.id.mftext3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText(getrandom(2));
                feeaback.setSelection(getrandom(2).length());
            }
        });

        findViewById(R.id.mftext4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText(getrandom(3));
                feeaback.setSelection(getrandom(3).length());
            }
        });

        findViewById(R.id.mftext5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText(getrandom(4));
                feeaback.setSelection(getrandom(4).length());
            }
        });

        findViewById(R.id.mftext6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText(getrandom(5));
                feeaback.setSelection(getrandom(5).length());
            }
        });


        // Tab switches swap the grid data, reset the style to 0, clear the text, show or hide the
        // random-preset controls, and set ismianfei. The chosen ratio is left as it was.
        for (int i = 0; i < ridstype.length; i++) {

            findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            aitypeAdapter.setDatas(list);
                            aitypeAdapter.setPositions(0);
                            stylePosition = 0;
                            nextrandom.setVisibility(View.GONE);
                            randomly.setVisibility(View.GONE);
                            feeaback.setText("");
                            ismianfei = false;
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            aitypeAdapter.setDatas(listsy);
                            aitypeAdapter.setPositions(0);
                            stylePosition = 0;
                            feeaback.setText("");
                            nextrandom.setVisibility(View.VISIBLE);
                            randomly.setVisibility(View.VISIBLE);
                            ismianfei = true;


                            break;


                    }
                }
            });

        }
        // The screen starts on the paid tab.
        settypetab(R.id.textbt1);
        Intent intent = getIntent();
        // The caller's position extra preselects the style, both highlighted and used. 0 keeps
        // the default.
        int startPosition = intent.getIntExtra("position", 0);
        if (startPosition != 0) {
            aitypeAdapter.setPositions(startPosition);
            stylePosition = startPosition;

        }


        // A saved job id means an earlier generation never reached a final status. The loading
        // dialog is shown, and polling resumes with imagesu set, so a finished reply opens the
        // result screen.
        if (SharedUtil.getString("aihuihuaid") != null) {
            stopPolling = false;
            imagesu = true;
            Toast.makeText(this, "您上次有未完成的任务", Toast.LENGTH_SHORT).show();
            showdiog = new Showbuffer().showdialogload(this);
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // Polls once a second on the main thread until getimage sets stopPolling, which
                    // happens on "finished", on "exception" or on a request error, or until
                    // onDestroy does. A request slower than one second can overlap the next one.
                    while (!stopPolling) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getimage(SharedUtil.getString("aihuihuaid"));
                            }
                        });

                    }

                }
            }.start();

        }
        // Read after the position preselection. A true value clicks the free tab, whose handler
        // resets stylePosition to 0. For example, position 5 with free set ends on the free tab at
        // style 0.
        free = intent.getBooleanExtra("free", false);
        if (free) {
            textbt2.performClick();
        }

        findViewById(R.id.querys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AimakedrawActivity.this, CourseActivity.class));
            }
        });
        // Registers this screen with DestroyActivityUtil under the key "AimakedrawActivity".
        DestroyActivityUtil.addDestoryActivityToMap(this, "AimakedrawActivity");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first time a member reaches this screen, a usage dialog is shown. The flag is stored
        // before showing it, so it appears only once. Cancelling it opens the course page.
        if (SharedUtil.getBoolean("ismember") && !SharedUtil.getBoolean("firstshowuse")) {
            SharedUtil.putBoolean("firstshowuse", true);
            new Showdiog().showuse(AimakedrawActivity.this, new Showdiog.OnClickListeners() {
                @Override
                public void determine() {

                }

                @Override
                public void onCancel() {
                    startActivity(new Intent(AimakedrawActivity.this, CourseActivity.class));
                }
            });
        }


    }

    /**
     * Free path. Shows the loading dialog and asks getHomeImgs for images matching the keyword in
     * a fixed category. A success code with a non-empty list waits 3 seconds off the main thread,
     * then opens the result screen with a random image and finishes this screen. Any other reply
     * closes the dialog and shows a busy message. A request error only closes the dialog.
     */
    public void makefree(String keyword) {
        if (showdiog != null) {
            showdiog.closedialog();
            showdiog.showdialogload(this);
        } else {
            showdiog = new Showbuffer().showdialogload(this);
        }
        ApiRetrofit.getInstance().getApiService().getHomeImgs(getString(R.string.joinType), "免费试用", keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Posterentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        showdiog.closedialog();
                    }

                    @Override
                    public void onNext(Posterentity response) {
                        System.out.println(response.toString());
                        // Success needs both code 1 and at least one image; anything else falls
                        // through to the busy message.
                        if (response.getCode() == 1) {
                            if (response.getInfo() != null && response.getInfo().size() != 0) {
                                // The wait runs on a new thread; the screen change is posted back
                                // to the main thread through handler.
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

                                                showdiog.closedialog();
                                                Intent intent = new Intent(AimakedrawActivity.this, AimakesuccessActivity.class);
                                                intent.putExtra("title", type);
                                                intent.putExtra("titlems", aitext);
                                                // nextInt(size) picks from 0 to size-1. For example,
                                                // 5 images gives an index from 0 to 4.
                                                intent.putExtra("imageurl", response.getInfo().get(new Random().nextInt(response.getInfo().size())).getUrl());
                                                startActivity(intent);
                                                finish();
                                            }
                                        });

                                    }

                                }.start();
                                // Returning here skips the dialog close and busy toast below; the
                                // posted runnable closes the dialog instead.
                                return;
                            }
                        }
                        showdiog.closedialog();
                        Toast.makeText(AimakedrawActivity.this, "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Paid path, first step. It sends the raw description to getPrompt. On code 1 it passes the
     * returned text to make. On code -1 it retries itself after the server's delay. On code -2 it
     * closes the dialog and shows the server's message. The parameters shadow the fields of the
     * same names, so retries reuse the values captured here.
     */
    public void makenew(String aitext, String type, String aicxtype) {
        if (showdiog != null) {
            showdiog.closedialog();
            showdiog = new Showbuffer().showdialogload(this);
        } else {
            showdiog = new Showbuffer().showdialogload(this);
        }
        ApiRetrofit.getInstance().getApiService().getPrompt(SharedUtil.getString("userID"), "text", aitext, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Textstrentity>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showdiog.closedialog();
                        Toast.makeText(AimakedrawActivity.this, "制作失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Textstrentity textstrentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + textstrentity.toString());

                        if (textstrentity.getCode() == 1) {
                            // Maps the processed prompt plus style back to the user's own words.
                            // For example, returned text "a cat" with type "pixel art" stores the
                            // description under "a cat,pixel art".
                            SharedUtil.putString(textstrentity.getInfo().getText() + "," + type, aitext);
                            make(textstrentity.getInfo().getText(), type, aicxtype);
                        } else if (textstrentity.getCode() == -1) {
                            // Only one delayed retry may be pending: any earlier one is cancelled
                            // before a new one is scheduled.
                            if (task != null) {
                                task.cancel();
                            }
                            final Timer timer = new Timer();
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    // makenew shows its dialog, so it runs on the main thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            makenew(aitext, type, aicxtype);
                                        }
                                    });
                                }
                            };
                            // delayTime is in seconds, so 5 becomes 5000 ms. The task runs once
                            // and ends its timer; a later retry or onDestroy cancels it before.
                            timer.schedule(task, textstrentity.getInfo().getDelayTime() * 1000);

                        } else if (textstrentity.getCode() == -2) {
                            if (showdiog != null) {
                                showdiog.closedialog();
                            }
                            Toast.makeText(AimakedrawActivity.this, textstrentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Paid path, second step. It builds the form fields, turns them into a form-urlencoded body
     * with SignForInster.maptobody, and submits the job. On code 1 it saves the job id and starts
     * polling getimage. On code -1 it retries after the server's delay. On code -2 it closes the
     * dialog and shows the server's message.
     */
    public void make(String aitext, String type, String aicxtype) {
        // Sorts keys by String.compareTo, so maptobody receives them in the order apiType, h,
        // is_anime, negative_proompt, text, userToken, version, w.
        TreeMap<String, String> maps = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        maps.put("userToken", SharedUtil.getString("userID"));
        maps.put("apiType", "text");
        // Prompt and style phrase joined by a comma, e.g. "a cat,pixel art".
        maps.put("text", aitext + "," + type);
        // Splits the ratio: "1024-1365" gives w 1024 and h 1365. Both fields come from the
        // aicxtype argument, not the field.
        maps.put("w", aicxtype.split("-")[0]);
        maps.put("h", aicxtype.split("-")[1]);
        // make is reached only from the paid path, so index 2 is the third entry of list ("二次元").
        // That style alone adds the anime flag and a fixed negative prompt; the key names are sent
        // exactly as written.
        if (stylePosition == 2) {
            maps.put("is_anime", "1");
            maps.put("negative_proompt", "cropped, blurred, mutated, error, lowres, blurry, low quality, username, signature, watermark, text, nsfw, missing limb, fused hand, missing hand, extra limbs, malformed limbs, bad hands, extra fingers, fused fingers, missing fingers, bad breasts, deformed, mutilated, morbid, bad anatomy");
        }
        maps.put("version", "2");
        String da = SignForInster.maptobody(maps);
        RequestBody bodys = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), da);


        ApiRetrofit.getInstance().getApiService().getimagewx2(bodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Imageidentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + e);
                        showdiog.closedialog();
                        Toast.makeText(AimakedrawActivity.this, "制作失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Imageidentity response) {
                        System.out.println(response.toString());

                        if (response.getCode() == 1) {
                            Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + response);
                            // Persisting the job id lets a later opening of this screen resume
                            // polling it.
                            SharedUtil.putString("aihuihuaid", response.getInfo().getOpenUid());
                            // Resetting stopPolling starts a new polling loop. Setting imagesu lets the
                            // first "finished" response open the result screen.
                            stopPolling = false;
                            imagesu = true;


                            if (showdiog != null) {
                                showdiog.closedialog();
                                showdiog.showdialogload(AimakedrawActivity.this);
                            } else {
                                showdiog = new Showbuffer().showdialogload(AimakedrawActivity.this);
                            }
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();

                                    while (!stopPolling) {
                                        try {
                                            sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Polls with the id from this reply, not the one in
                                                // SharedUtil.
                                                getimage(response.getInfo().getOpenUid());
                                            }
                                        });

                                    }

                                }
                            }.start();
                        } else if (response.getCode() == -1) {
                            // The server asked to wait. The loading dialog is re-shown, and make
                            // runs again once getDelayTime() seconds have passed.
                            Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + response.getInfo().getDelayTime());
                            if (showdiog != null) {
                                showdiog.closedialog();
                                showdiog.showdialogload(AimakedrawActivity.this);
                            } else {
                                showdiog = new Showbuffer().showdialogload(AimakedrawActivity.this);
                            }
                            if (task != null) {
                                task.cancel();
                            }
                            final Timer timer = new Timer();
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    Log.d("print", "打印>>>----执行方法-----延时-->" + response.getInfo().getDelayTime());
                                    // The task and its timer end after this one run. The retry
                                    // then starts from the timer thread.
                                    task.cancel();
                                    make(aitext, type, aicxtype);
                                }
                            };
                            // Same conversion as the prompt retry: delayTime in seconds times 1000
                            // gives the delay in ms.
                            timer.schedule(task, response.getInfo().getDelayTime() * 1000);

                        } else if (response.getCode() == -2) {
                            // A -2 reply ends the attempt and shows the server's message.
                            showdiog.closedialog();
                            Toast.makeText(AimakedrawActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Loading dialog shared by makefree, makenew, make and getimage; each closes it on its final
     * outcome.
     */
    private Showbuffer showdiog;
    /**
     * Created when the activity is constructed on the main thread, so posted polls and retries run
     * on the main thread.
     */
    Handler handler = new Handler();
    /**
     * While false, every polling loop keeps posting getimage. getimage sets it on a final status
     * or an error, onDestroy sets it, and a new job resets it.
     */
    boolean stopPolling = false;
    /**
     * Lets only the first "finished" reply for a job open the result screen.
     */
    boolean imagesu = false;
    /**
     * The most recent delayed retry from makenew or make, kept so it can be cancelled.
     */
    private TimerTask task;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling, and cancels the pending delayed retry so its timer does not call back
        // into this activity after it is destroyed.
        stopPolling = true;
        if (task != null) {
            task.cancel();
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());


        }

    }

    /**
     * Asks for the status of one job. The lock covers only issuing the request; replies come later
     * on the main thread. An error stops polling and forgets the saved job. "finished" stops
     * polling and, once per job, opens the result screen. "exception" stops polling and asks the
     * user to retry.
     */
    public synchronized void getimage(String openid) {
        ApiRetrofit.getInstance().getApiService().getimagesm(SharedUtil.getString("userID"), openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Aiimageentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                        showdiog.closedialog();
                        stopPolling = true;
                        SharedUtil.putString("aihuihuaid", null);

                    }

                    @Override
                    public void onNext(Aiimageentity aiimageentity) {
                        System.out.println(aiimageentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + aiimageentity);
                        // A reply after the screen has closed is left for the next opening.
                        if (isFinishing()) return;


                        // The status is matched with contains, so any status text that includes
                        // "finished" counts.
                        if (aiimageentity.getInfo().getStatus().contains("finished")) {
                            stopPolling = true;

                            // Several polls can be in flight at once, so more than one may return
                            // "finished". Clearing imagesu makes the later ones do nothing.
                            if (imagesu) {
                                addimagelog("aitext", aiimageentity.getInfo().getData().getCdn());
                                // Keeps the image URL under the job id, logs it to the server, and
                                // clears the pending job before leaving.
                                SharedUtil.putString(openid, aiimageentity.getInfo().getData().getCdn());
                                SharedUtil.putString("aihuihuaid", null);
                                imagesu = false;
                                Intent intent = new Intent(AimakedrawActivity.this, AimakesuccessActivity.class);
                                // The title is the paid-list style name at stylePosition, not the
                                // English phrase used in the request.
                                intent.putExtra("title", list.get(stylePosition).getText());
                                intent.putExtra("titlems", aitext);
                                intent.putExtra("imageurl", aiimageentity.getInfo().getData().getCdn());
                                startActivity(intent);
                                showdiog.closedialog();
                            }
                        }

                        // An "exception" status stops polling, forgets the job and asks the user
                        // to try again.
                        if (aiimageentity.getInfo().getStatus().contains("exception")) {
                            stopPolling = true;
                            showdiog.closedialog();
                            SharedUtil.putString("aihuihuaid", null);
                            Toast.makeText(AimakedrawActivity.this, "制作失败,请重新制作", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }


    /**
     * Gives the selected ratio view the highlighted background and selected state, and resets the
     * other two.
     */
    public void settype(int viewid) {
        for (int i = 0; i < rids.length; i++) {
            if (viewid == rids[i]) {
                findViewById(rids[i]).setBackgroundResource(R.drawable.shape_editbc);
                findViewById(rids[i]).setSelected(true);
            } else {
                findViewById(rids[i]).setBackgroundResource(R.drawable.shape_bltextbc);
                findViewById(rids[i]).setSelected(false);
            }
        }
    }

    /**
     * Tabs change only their selected state, not their background.
     */
    public void settypetab(int viewid) {
        for (int i = 0; i < ridstype.length; i++) {
            if (viewid == ridstype[i]) {
                findViewById(ridstype[i]).setSelected(true);
            } else {
                findViewById(ridstype[i]).setSelected(false);

            }
        }
    }

    /**
     * Reports a generated image URL to the server under the given log type. The reply and any
     * error are only printed.
     */
    public void addimagelog(String logtype, String content) {
        ApiRetrofit.getInstance().getApiService().addUserHandleLog(SharedUtil.getString("userID"), logtype, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>----保存海报--------->" + codeentity.toString());
                    }
                });
    }


    /**
     * Picks one of the six presets uniformly: nextInt(6) yields 0 to 5. It uses a new Random each
     * call, so repeated picks can match.
     */
    public static String getrandom() {

        String[] randomText = {
                "机甲女神、超细节、红色战神、眼睛细节",
                "可爱萌宠、超精致、现代画质、动漫萌宠",
                "剪纸艺术、细节叠花、幻彩搭配、魅力升华",
                "正义战士、勇敢使者、超细节画作、酷炫色彩",
                "后宫粉黛、如梦如画、一颦一笑、婀娜多姿",
                "动漫卡通、科技索隆、霸气朋克、傲视群雄"};


        Random dom = new Random();
        int anInt = dom.nextInt(randomText.length);

        return randomText[anInt];


    }


    /**
     * Returns the preset at the given index. Valid indexes are 0 to 5; any other index throws
     * ArrayIndexOutOfBoundsException. The callers pass only 0 to 5.
     */
    public static String getrandom(int randomT) {

        String[] randomText = {
                "机甲女神、超细节、红色战神、眼睛细节",
                "可爱萌宠、超精致、现代画质、动漫萌宠",
                "剪纸艺术、细节叠花、幻彩搭配、魅力升华",
                "正义战士、勇敢使者、超细节画作、酷炫色彩",
                "后宫粉黛、如梦如画、一颦一笑、婀娜多姿",
                "动漫卡通、科技索隆、霸气朋克、傲视群雄"};

        return randomText[randomT];


    }

    /**
     * The back key goes to showdiogback instead of the default handling, because super.onKeyDown
     * is skipped for that key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showdiogback();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Non-members get a VIP dialog when leaving; members leave at once.
     */
    private void showdiogback() {
        if (!SharedUtil.getBoolean("ismember")) {
            new Showdiog().showdiogvipback(AimakedrawActivity.this);
        } else {
            finish();
        }
    }
}
