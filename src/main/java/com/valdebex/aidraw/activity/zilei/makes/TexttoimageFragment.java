/*
 * Builds a text-to-image screen. The user writes a prompt or picks preset tags, then chooses a
 * style, artist, size, base model, optional small model and a normal or fast channel, and the make
 * button submits a generation task to the server. In paid mode make posts the task and stores its
 * id in SharedUtil, then a background thread schedules getimage calls on the server-given waits
 * until a terminal status opens AimakesuccessActivity; in free mode makefree only fetches a random
 * preset image instead. getprice loads the fast-channel goods into info and diatextentity, which
 * the channel toggle and payment dialogs read, and payment dispatches to three order routes. Most
 * state lives in fields shared by the anonymous listeners built in onCreateView, which must run
 * before onActivityCreated, while EventBus events keep the remaining fast-use count in step with
 * other screens.
 */
package com.valdebex.aidraw.activity.zilei.makes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.zilei.home.AimakesuccessActivity;
import com.valdebex.aidraw.activity.zilei.my.MemberActivity;
import com.valdebex.aidraw.activity.zilei.my.course.CourseActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.adapter.AitypeAdapter;
import com.valdebex.aidraw.adapter.AitypesmallAdapter;
import com.valdebex.aidraw.adapter.WordnameAdapter;
import com.valdebex.aidraw.adapter.WordnamexialaAdapter;
import com.valdebex.aidraw.adapter.WordnamexialasAdapter;
import com.valdebex.aidraw.entity.Aidateentity;
import com.valdebex.aidraw.entity.Aiimageentity;
import com.valdebex.aidraw.entity.Aiitementity;
import com.valdebex.aidraw.entity.Alipayentity;
import com.valdebex.aidraw.entity.Cientity;
import com.valdebex.aidraw.entity.Diatextentity;
import com.valdebex.aidraw.entity.FirstEvent;
import com.valdebex.aidraw.entity.FirstsEvent;
import com.valdebex.aidraw.entity.Imageidentity;
import com.valdebex.aidraw.entity.MemberPricesBean;
import com.valdebex.aidraw.entity.MemberPricessBean;
import com.valdebex.aidraw.entity.Modeentity;
import com.valdebex.aidraw.entity.Playentity;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.entity.Wxplyentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.MyDataBase;
import com.valdebex.aidraw.utils.NetWorkUtils;
import com.valdebex.aidraw.utils.PayResult;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Sharepayment;
import com.valdebex.aidraw.utils.Showbuffer;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.Toasterrormsg;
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
 * Arguments come from getInstancem or getInstances and are read in onActivityCreated: free
 * switches to the free tab, gaoji clicks the second option of radioGroup1, and position preselects
 * a base model.
 */
public class TexttoimageFragment extends Fragment {

    private LinearLayout modeselely;
    private TextView textbt1;
    private TextView textbt2;
    private TextView tdvipnum;
    private TextView tdstop;
    private LinearLayout ysjly;
    private EditText feeaback;
    private RecyclerView rlzlpzxl;
    private LinearLayout dmmodely;
    private LinearLayout hhmodely;
    /**
     * zuojia holds the English artist text picked in the artist grid, empty for none. aicxtype
     * holds width and height joined by a hyphen, which make splits, e.g. "768-1024" is sent as w
     * 768 and h 1024.
     */
    String zuojia = "", aicxtype = "512-512";
    /**
     * list is the full style set used while the second option of radioGroup1 is checked, lists the
     * shorter default set, and aiitementities the base models, six built-ins followed by any
     * server-supplied ones.
     */
    private List<Aiitementity> list, lists, aiitementities;
    private AitypeAdapter adaptemode;
    private AitypesmallAdapter adaptemodesmall;
    private TextView nextrandom;
    private LinearLayout randomly;
    /**
     * Tags picked in the rlfzl grid. They are not written into the prompt box; make appends them
     * to the submitted text through getliststr, and the delete button empties the list.
     */
    List<String> fzllist = new ArrayList<>();
    private RecyclerView rlzlpz, rlhhmode, rlhhmodesmall;
    private WordnamexialasAdapter wordnamexialaAdapters;
    private LinearLayout rlhhmodesmallly;
    private Modeentity modeentity;
    /**
     * True while the free tab is active. It turns on the typing block in the text watcher, routes
     * the make button to makefree, and makes the first radio option load listsy instead of lists.
     */
    boolean ismianfei = false;

    /**
     * Stores only free and gaoji; position is absent, so onActivityCreated reads its default 0 and
     * leaves the base model unselected.
     */
    public static TexttoimageFragment getInstancem(boolean free, boolean gaoji) {
        TexttoimageFragment pagerFragment = new TexttoimageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("free", free);
        bundle.putBoolean("gaoji", gaoji);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    /**
     * Same as getInstancem but also stores position, an index into aiitementities used to
     * preselect the base model; vip is stored under the gaoji key.
     */
    public static TexttoimageFragment getInstances(boolean free, boolean vip, int type) {
        TexttoimageFragment pagerFragment = new TexttoimageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("free", free);
        bundle.putBoolean("gaoji", vip);
        bundle.putInt("position", type);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    private LinearLayout tdly2;
    private TextView tdly1;
    private WordnameAdapter wordnameAdapter, wordnameAdapters;
    private WordnamexialaAdapter wordnamexialaAdapter;
    private View view;
    private boolean free;
    /**
     * Selects the fast channel. The tdly2 toggle sets it; tdly1, a FirstsEvent with no uses left,
     * and make with tdvipnum hidden clear it. make and getimage both read it to choose their
     * endpoints, so each uses whatever value it holds when it runs.
     */
    boolean isgaosu = false;
    /**
     * Set when an order is placed through alipays. While it is non-null every onResume reloads
     * user info, so returning from the external payment app updates the fast-use count.
     */
    private Playentity.Playinfo playinfo;
    private IWXAPI api;
    private Showbuffer showdiog;
    /**
     * The polling thread started by make. It is interrupted on a terminal result, on a failed poll
     * and in onDestroy, which cuts its current sleep short.
     */
    private Thread thread;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so every view and adapter used here already exists;
        // performClick drives the same listeners a tap would.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        free = bundle.getBoolean("free");
        if (free) {
            textbt2.performClick();
        }
        boolean gaoji = bundle.getBoolean("gaoji");

        // 0 means no preselection and leaves modeser at its default "basic", which is also entry
        // 0. Any other value must index aiitementities, e.g. 3 selects the built-in with English
        // name "anime".
        int position = bundle.getInt("position", 0);
        if (gaoji) {
            radioGroup1.getChildAt(1).performClick();
        }
        if (position != 0) {
            adaptemode.setPositions(position);
            modeser = aiitementities.get(position).getEnglish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        view = layoutInflater.inflate(R.layout.fragment_texttoimage, viewGroup, false);

        // Modedentity holds a cached JSON model catalogue. When present it adds server models to
        // aiitementities and fills the small-model grid further down; when absent only the six
        // built-in models appear.
        if (SharedUtil.getString("Modedentity") != null) modeentity = new Gson().fromJson(SharedUtil.getString("Modedentity"), Modeentity.class);

        // Resets every prompt input at once: the text, the selections of all three tag adapters,
        // the open category of wordnamexialaAdapter and the hidden fzllist tags. The adapters are
        // created later in this method; the listener reaches them only on a click.
        view.findViewById(R.id.deletetext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText("");
                wordnamexialaAdapters.mSelectMap.clear();
                wordnamexialaAdapters.notifyDataSetChanged();

                wordnameAdapter.mSelectMap.clear();
                wordnameAdapter.notifyDataSetChanged();

                wordnameAdapters.mSelectMap.clear();
                wordnameAdapters.notifyDataSetChanged();

                wordnamexialaAdapter.setPositions(-1, false);

                fzllist.clear();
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
                // In free mode typing is blocked: a change that inserts 1 to 9 characters empties
                // the box and opens a dialog, a membership offer for non-members, or for members a
                // prompt whose confirm switches to the paid tab. The presets insert 14 to 18
                // characters, so they pass, and setText("") inserts 0 and does not retrigger the
                // check.
                if (ismianfei) {
                    if (count > 0 && count < 10
                    ) {
                        feeaback.setText("");
                        if (!SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showdiogvip(getActivity());
                        } else
                            new Showdiog().shownosr(getActivity(), new Showdiog.OnClickListeners() {
                                @Override
                                public void determine() {
                                    textbt1.performClick();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, programmatic ones included, so the counter also follows
                // presets and tag insertions.
                textnumber.setText(s.length() + "/30");
            }
        });
        // Style grid. The radio group and the tabs switch which list it shows; a tap only stores
        // the index in stylePosition, and the English style text is looked up when make is
        // pressed.
        RecyclerView rl = view.findViewById(R.id.rl);
        rl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        AitypeAdapter adaptes = new AitypeAdapter(getActivity());
        adaptes.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity item, int position) {
                adaptes.setPositions(position);
                // stylePosition indexes whichever list adaptes is currently showing. The make button
                // reads list or lists depending on dmmodely visibility, so that visibility must
                // match the list fed to adaptes.
                stylePosition = position;
            }
        });
        rl.setAdapter(adaptes);

        // The Chinese names are display labels and the English strings are what make sends in
        // selfStyle. list and lists share many entries in different orders, so an index only means
        // something against the list the grid currently shows.
        list = new ArrayList<>();
        lists = new ArrayList<>();
        List<Aiitementity> listsy = new ArrayList<>();
        List<Aiitementity> listy = new ArrayList<>();
        list.add(new Aiitementity(R.drawable.icon_aitype1, "AI智能", "8k, 4k, high definition, HD, highly detailed, wallpaper"));
        list.add(new Aiitementity(R.drawable.icon_aitype2, "二次元", "animation style, an anime drawing, manga style with vivid color"));
        list.add(new Aiitementity(R.drawable.icon_aitype5, "油画", "oil painting, a beautiful impasto oil painting, oil painting with nice colour scheme"));
        list.add(new Aiitementity(R.drawable.icon_aitype6, "水彩画", "watercolor painting, beautiful detailed watercolor, watercolor"));
        list.add(new Aiitementity(R.drawable.icon_aitype30, "素描", "8k, 4k, high definition, HD, highly detailed"));
        list.add(new Aiitementity(R.drawable.icon_aitype11, "卡通", "2D, cartoon style, Disney's Animated, animation pixar style, by pendleton ward, magali villeneuve, artgerm, rob rey and kentaro miura style"));
        list.add(new Aiitementity(R.drawable.icon_aitype26, "新中式", "by huang guangjian, fenghua zhong, ruan jia, xin jin and wei chang."));
        list.add(new Aiitementity(R.drawable.icon_aitype8, "赛博朋克", "Cyberpunk style"));
        list.add(new Aiitementity(R.drawable.icon_aitype15, "霓虹游戏", "glowing neon pink blocks floating around, by peter mohrbacher dan mumford craig mullins nekro, cgsociety, pixiv, volumetric light, 3d render"));
        list.add(new Aiitementity(R.drawable.icon_aitype10, "像素", "pixel art"));
        list.add(new Aiitementity(R.drawable.icon_aitype4, "CG", "Chinese Painting"));
        list.add(new Aiitementity(R.drawable.icon_aitype12, "中国画", "Chinese style painting, Chinese painting, vivid ink painting with chinese style, traditional Chinese painting, Chinese watercolor, Chinese court painting"));
        list.add(new Aiitementity(R.drawable.icon_aitype23, "浮世绘", "Ukiyo-e style, Ukiyo-e art"));
        list.add(new Aiitementity(R.drawable.icon_aitype13, "吉卜力", "Ghibli style, Artwork by studio ghibli"));
        list.add(new Aiitementity(R.drawable.icon_aitype7, "水晶朋克", "opalescent crystal, magical, hyperrealistic, octane render"));
        list.add(new Aiitementity(R.drawable.icon_aitype16, "迷幻", "vivid colors, detailed lines, detailed portrait, poster style"));
        list.add(new Aiitementity(R.drawable.icon_aitype22, "印象派", "Impressionism style"));
        list.add(new Aiitementity(R.drawable.icon_aitype9, "未来主义", "futurism style"));
        list.add(new Aiitementity(R.drawable.icon_aitype31, "哑光", "highly detailed matte painting, matte painting"));
        list.add(new Aiitementity(R.drawable.icon_aitype21, "蒸汽波", "Vaporwave style"));
        list.add(new Aiitementity(R.drawable.icon_aitype33, "低聚", "8k, 4k, high definition, HD, highly detailed"));
        list.add(new Aiitementity(R.drawable.icon_aitype32, "逆波", "retrowave palette, digital world, highly detailed, electric breeze, anatomically correct, synth feel, 4k digital art"));
        list.add(new Aiitementity(R.drawable.icon_aitype265, "摄影", "photography, photorealistic, photography, detailed sharp photo, photograph with sharp focus, photograph by canon"));
        lists.add(new Aiitementity(R.drawable.icon_aitype1, "AI智能", "8k, 4k, high definition, HD, highly detailed, wallpaper"));
        lists.add(new Aiitementity(R.drawable.icon_aitype2, "二次元", "animation style, an anime drawing, manga style with vivid color"));
        lists.add(new Aiitementity(R.drawable.icon_aitype11, "卡通", "2D, cartoon style, Disney's Animated, animation pixar style, by pendleton ward, magali villeneuve, artgerm, rob rey and kentaro miura style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype9, "未来主义", "futurism style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype26, "新中式", "by huang guangjian, fenghua zhong, ruan jia, xin jin and wei chang."));
        lists.add(new Aiitementity(R.drawable.icon_aitype10, "像素", "pixel art"));
        lists.add(new Aiitementity(R.drawable.icon_aitype8, "赛博朋克", "Cyberpunk style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype23, "浮世绘", "Ukiyo-e style, Ukiyo-e art"));
        lists.add(new Aiitementity(R.drawable.icon_aitype3, "史诗", "epic composition"));
        lists.add(new Aiitementity(R.drawable.icon_aitype265, "摄影", "photography, photorealistic, photography, detailed sharp photo, photograph with sharp focus, photograph by canon"));
        lists.add(new Aiitementity(R.drawable.icon_aitype16, "迷幻", "vivid colors, detailed lines, detailed portrait, poster style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype4, "CG", "Chinese Painting"));


        // Starts on the short set, matching the first radio option that is checked at the end of
        // this method.
        adaptes.setDatas(lists);


        // Free-mode styles. The first entry has no English text; the make button reads this list
        // only in free mode with stylePosition 0.
        listsy.add(new Aiitementity(R.drawable.icon_aitype1, "AI智能"));
        listsy.add(new Aiitementity(R.drawable.icon_aitype2, "动漫", "Anime Style"));


        // Artist list. The first entry has an empty English text, so choosing it clears zuojia and
        // make sends the style alone.
        listy.add(new Aiitementity(R.drawable.icon_aizj1, "不限", ""));
        listy.add(new Aiitementity(R.drawable.icon_aizj16, "马蒂斯", "by Matisse"));
        listy.add(new Aiitementity(R.drawable.icon_aizj19, "青岛千穗", "Chiho Aoshima"));
        listy.add(new Aiitementity(R.drawable.icon_aizj4, "达芬奇", "by Leonardo DaVinci"));
        listy.add(new Aiitementity(R.drawable.icon_aizj5, "梵高", "by Vincent Van Gogh"));
        listy.add(new Aiitementity(R.drawable.icon_aizj6, "维米尔", "by Johannes Vermeer"));
        listy.add(new Aiitementity(R.drawable.icon_aizj7, "安格尔", "by Jean-Auguste-Dominique Ingres"));
        listy.add(new Aiitementity(R.drawable.icon_aizj14, "毕加索", "by Pablo Ruiz Picasso"));
        listy.add(new Aiitementity(R.drawable.icon_aizj9, "伦勃朗", "by Rembrandt"));
        listy.add(new Aiitementity(R.drawable.icon_aizj18, "蒙德里安", "by Mondrian"));
        listy.add(new Aiitementity(R.drawable.icon_aizj11, "吴冠中", "by Wu Guanzhong"));
        listy.add(new Aiitementity(R.drawable.icon_aizj12, "张大千", "by Zhang Daqian"));
        listy.add(new Aiitementity(R.drawable.icon_aizj13, "丢勒", "by Albrecht Dürer"));
        listy.add(new Aiitementity(R.drawable.icon_aizj2, "宫崎骏", "by Hayao Miyazaki"));
        listy.add(new Aiitementity(R.drawable.icon_aizj15, "塞尚", "by Paul Cézanne"));
        listy.add(new Aiitementity(R.drawable.icon_aizj8, "莫奈", "by Claude Monet"));
        listy.add(new Aiitementity(R.drawable.icon_aizj17, "达利", "by Dalí"));
        listy.add(new Aiitementity(R.drawable.icon_aizj10, "丰子恺", "by Feng Zikai"));
        listy.add(new Aiitementity(R.drawable.icon_aizj3, "穆夏", "by Mucha"));
        listy.add(new Aiitementity(R.drawable.icon_aizj20, "费尔雷", "Shepard Fairey"));
        RecyclerView rlysj = view.findViewById(R.id.rlysj);
        rlysj.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        AitypeAdapter adapterysj = new AitypeAdapter(getActivity());
        adapterysj.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity item, int position) {
                adapterysj.setPositions(position);
                // Stored for make, which appends it to selfStyle, e.g. style "pixel art" with
                // artist text A gives ", pixel art,A".
                zuojia = item.getEnglish();
            }
        });
        rlysj.setAdapter(adapterysj);
        adapterysj.setDatas(listy);


        // Size buttons. Each marks itself selected through settype and stores its size string for
        // make; text1 is marked at start, matching the field default "512-512".
        for (int i = 0; i < rids.length; i++) {
            view.findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.text1:
                            settype(R.id.text1);
                            settypes(R.id.xuanze1);
                            aicxtype = "512-512";
                            break;
                        case R.id.text2:
                            settype(R.id.text2);
                            settypes(R.id.xuanze2);
                            aicxtype = "768-1024";
                            break;
                        case R.id.text3:
                            settype(R.id.text3);
                            settypes(R.id.xuanze3);
                            aicxtype = "1024-768";
                            break;
                    }
                }
            });
        }
        settype(R.id.text1);
        settypes(R.id.xuanze1);
        hhmodely = view.findViewById(R.id.hhmodely);
        dmmodely = view.findViewById(R.id.dmmodely);
        ysjly = view.findViewById(R.id.ysjly);
        //单选绑定事件
        radioGroup1 = view.findViewById(R.id.rg1);
        // The first option returns to the plain layout: it hides the style-mode and artist
        // sections, clears the artist, animation flag, tag selections and prompt text, and loads
        // the short style set, or listsy in free mode. The second only reveals those sections and
        // loads the full list, keeping the prompt and stylePosition.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.gb1:
                        dmmodely.setVisibility(View.GONE);
                        ysjly.setVisibility(View.GONE);
                        zuojia = "";
                        animation = false;//默认
                        adaptes.setDatas(ismianfei ? listsy : lists);

                        wordnameAdapter.mSelectMap.clear();
                        wordnameAdapter.notifyDataSetChanged();

                        wordnameAdapters.mSelectMap.clear();
                        wordnameAdapters.notifyDataSetChanged();

                        wordnamexialaAdapter.setPositions(-1, false);
                        feeaback.setText("");
                        break;
                    case R.id.gb2:
                        dmmodely.setVisibility(View.VISIBLE);
                        ysjly.setVisibility(View.VISIBLE);
                        adaptes.setDatas(list);
                        break;
                }
            }
        });
        // animation records this group's choice and is reset to false in several places.
        RadioGroup radioGroups = view.findViewById(R.id.rg2);
        radioGroups.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.gb3:
                        animation = false;//默认
                        break;
                    case R.id.gb4:
                        animation = true;
                        break;
                }
            }
        });
        // Checks the default option through the group's listener.
        radioGroups.getChildAt(0).performClick();
        // Submission entry point. It requires a stored userID, otherwise opens login, and an empty
        // prompt only shows a toast. The style text comes from list or lists by dmmodely
        // visibility, since that tracks which set the grid was given. In paid mode non-members get
        // the membership dialog instead of a request.
        view.findViewById(R.id.make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                aitext = feeaback.getText().toString();
                if (!TextUtils.isEmpty(aitext)) {
                    if (dmmodely.getVisibility() == View.VISIBLE)
                        type = list.get(stylePosition).getEnglish();
                    else
                        type = lists.get(stylePosition).getEnglish();
                    // Free mode never calls the generation endpoint. It only fetches preset images
                    // keyed by a short title, and with stylePosition 0 the style comes from listsy.
                    if (ismianfei) {
                        if (stylePosition == 0) {
                            type = listsy.get(stylePosition).getEnglish();
                        }
                        // The free title is at most the first four characters, e.g.
                        // "机甲战士、精致画作、酷炫爆气" becomes "机甲战士"; a shorter prompt is sent whole.
                        makefree(aitext.substring(0, Math.min(4, aitext.length())));
                    } else {
                        if (!SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showdiogvip(getActivity());
                        } else {
                            make(aitext, type, aicxtype);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "请输入您的描述", Toast.LENGTH_SHORT).show();
                }
            }
        });
        textbt1 = view.findViewById(R.id.textbt1);
        textbt2 = view.findViewById(R.id.textbt2);
        nextrandom = view.findViewById(R.id.nextrandom);
        // Picks one of the three built-in prompts at random and puts the cursor at the end; each
        // preset is long enough to pass the free-mode typing block.
        nextrandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String prompt = getrandom();
                feeaback.setText(prompt);
                feeaback.setSelection(prompt.length());
            }
        });
        randomly = view.findViewById(R.id.randomly);
        // Fixed presets 0 to 2, the same three strings getrandom draws from; getrandom(int)
        // returns the same element on both calls.
        view.findViewById(R.id.mftext1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feeaback.setText(getrandom(0));
                feeaback.setSelection(getrandom(0).length());
            }
        });
        view.findViewById(R.id.mftext2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feeaback.setText(getrandom(1));
                feeaback.setSelection(getrandom(1).length());
            }
        });
        view.findViewById(R.id.mftext3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feeaback.setText(getrandom(2));
                feeaback.setSelection(getrandom(2).length());
            }
        });


        // Tab switch between paid (textbt1) and free (textbt2). Each branch loads its own style
        // set, resets the grid highlight and stylePosition to 0 together so the index refers to
        // the new list, and clears the prompt and artist. ismianfei is set before radioGroup1's
        // first child is clicked, so if that listener runs it picks the set for the new tab.
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            adaptes.setDatas(lists);
                            adaptes.setPositions(0);
                            stylePosition = 0;
                            nextrandom.setVisibility(View.GONE);
                            randomly.setVisibility(View.GONE);
                            feeaback.setText("");
                            ismianfei = false;

                            hhmodely.setVisibility(View.VISIBLE);
                            modeselely.setVisibility(View.VISIBLE);

                            zuojia = "";
                            animation = false;//默认
                            radioGroup1.getChildAt(0).performClick();
                            radioGroups.getChildAt(0).performClick();
                            adapterysj.setPositions(0);
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            adaptes.setDatas(listsy);
                            adaptes.setPositions(0);
                            stylePosition = 0;
                            feeaback.setText("");
                            nextrandom.setVisibility(View.VISIBLE);
                            randomly.setVisibility(View.VISIBLE);
                            ismianfei = true;

                            hhmodely.setVisibility(View.GONE);
                            dmmodely.setVisibility(View.GONE);
                            ysjly.setVisibility(View.GONE);
                            modeselely.setVisibility(View.GONE);

                            zuojia = "";
                            animation = false;//默认
                            radioGroup1.getChildAt(0).performClick();
                            radioGroups.getChildAt(0).performClick();
                            adapterysj.setPositions(0);
                            break;
                    }
                }
            });
        }
        // Starts on the paid tab; onActivityCreated may then switch to free from the arguments.
        settypetab(R.id.textbt1);
        Log.d("print", getClass().getSimpleName() + ">>>>-----免费-------->" + free);
        // Tutorial link with the same login check as openCourse.
        view.findViewById(R.id.querys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), CourseActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.queryssmall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Showdiog().showtishi(getContext());
            }
        });
        view.findViewById(R.id.querys4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCourse();
            }
        });
        view.findViewById(R.id.querys5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCourse();
            }
        });
        view.findViewById(R.id.querys6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCourse();
            }
        });
        // First tag group, filled from entry 0 of getYouhuaci. Titles carry the word to send
        // inside fullwidth parentheses, e.g. "名称（word）" yields "word", so both marks must be
        // present in that order. The word goes to fzllist, not the prompt box.
        RecyclerView rlfzl = view.findViewById(R.id.rlfzl);
        rlfzl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        wordnameAdapter = new WordnameAdapter(getActivity());
        rlfzl.setAdapter(wordnameAdapter);
        wordnameAdapter.setOnItemClickListener(new WordnameAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String title, boolean checked) {
                int star = title.indexOf("（");
                int end = title.indexOf("）");
                String substring = title.substring(star + 1, end);
                addtextfzl(substring, checked);

            }
        });

        // Second tag group, entry 1 of getYouhuaci: the whole title is inserted into or removed
        // from the prompt box through addtext.
        wordnameAdapters = new WordnameAdapter(getActivity());
        RecyclerView rlgzl = view.findViewById(R.id.rlgzl);
        rlgzl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rlgzl.setAdapter(wordnameAdapters);
        wordnameAdapters.setOnItemClickListener(new WordnameAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String title, boolean checked) {
                addtext(title, checked);
            }
        });


        // Category row, entry 2 of getYouhuaci. Checking a category shows its sub-words in
        // rlzlpzxl and unchecking hides them; setPositions records which category is open.
        // rlzlpzxl is assigned a few lines below, before any click can arrive.
        wordnamexialaAdapter = new WordnamexialaAdapter(getActivity());
        rlzlpz = view.findViewById(R.id.rlzlpz);
        rlzlpz.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rlzlpz.setAdapter(wordnamexialaAdapter);
        wordnamexialaAdapter.setOnItemClickListener(new WordnamexialaAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Cientity.InfoBean.ZiDataBean category, boolean checked) {
                if (checked) {
                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + category.getZzData().size());
                    wordnamexialaAdapters.setDatas(category.getZzData());
                    rlzlpzxl.setVisibility(View.VISIBLE);
                } else
                    rlzlpzxl.setVisibility(View.GONE);
                wordnamexialaAdapter.setPositions(position, checked);
            }
        });


        // Sub-words of the open category. Titles use the same fullwidth-parenthesis form, and the
        // extracted word goes into the prompt box through addtext.
        wordnamexialaAdapters = new WordnamexialasAdapter(getActivity());
        rlzlpzxl = view.findViewById(R.id.rlzlpzxl);
        rlzlpzxl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rlzlpzxl.setAdapter(wordnamexialaAdapters);
        wordnamexialaAdapters.setOnItemClickListener(new WordnamexialasAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String title, boolean checked) {
                int star = title.indexOf("（");
                int end = title.indexOf("）");
                String substring = title.substring(star + 1, end);
                addtext(substring, checked);
            }
        });
        // Loads the tag groups asynchronously; the grids stay empty until it answers, or if it
        // fails. The click that follows sets the default radio option.
        getYouhuaci();
        radioGroup1.getChildAt(0).performClick();

        // A non-null aihuihuaid means a previous task was still being polled when the app last
        // ran. A single immediate poll is made as the last one, so a pending status closes the
        // dialog with the "busy" toast and the task is asked for again on the next visit.
        if (SharedUtil.getString("aihuihuaid") != null) {
            stopPolling = false;
            Toast.makeText(getActivity(), "您上次有未完成的任务", Toast.LENGTH_SHORT).show();
            showdiog = new Showbuffer().showdialogload(getActivity());
            // The prompt is restored from the key made of the task id plus "name", written by
            // make, so the success screen can show it. isgaosu is still false at this point, so
            // this poll uses the normal result endpoint.
            aitext = SharedUtil.getString(SharedUtil.getString("aihuihuaid") + "name");
            getimage(SharedUtil.getString("aihuihuaid"), true);
        }

        modeselely = view.findViewById(R.id.modeselely);

        aiitementities = new ArrayList<>();
        aiitementities.add(new Aiitementity(R.drawable.icon_modes1, "基础", "basic"));
        aiitementities.add(new Aiitementity(R.drawable.icon_modes2, "通用", "general"));
        aiitementities.add(new Aiitementity(R.drawable.icon_modes3, "写实", "real"));
        aiitementities.add(new Aiitementity(R.drawable.icon_modes4, "二次元", "anime"));
        aiitementities.add(new Aiitementity(R.drawable.icon_modes5, "3D动漫", "3danime"));
        aiitementities.add(new Aiitementity(R.drawable.icon_modes6, "炫彩", "art"));
        // Server models are appended after the six built-ins and flagged true, so indexes 0 to 5
        // keep the same meaning for the position argument.
        if (modeentity != null && modeentity.getInfo().getBigModelData() != null && modeentity.getInfo().getBigModelData().size() > 0) {

            for (Modeentity.InfoBean.BigModelDataBean bigModelDataBean : modeentity.getInfo().getBigModelData()) {
                aiitementities.add(new Aiitementity(bigModelDataBean.getIcon(), bigModelDataBean.getCustomerName(), bigModelDataBean.getApiName(), true));
            }

        }


        rlhhmode = view.findViewById(R.id.rlhhmode);
        rlhhmode.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adaptemode = new AitypeAdapter(getActivity());
        // Stores the chosen model's English API name in modeser, which make sends as model.
        adaptemode.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity item, int position) {
                adaptemode.setPositions(position);
                modeser = item.getEnglish();
            }
        });
        rlhhmode.setAdapter(adaptemode);
        adaptemode.setDatas(aiitementities);

        rlhhmodesmallly = view.findViewById(R.id.rlhhmodesmallly);

        rlhhmodesmall = view.findViewById(R.id.rlhhmodesmall);
        rlhhmodesmall.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adaptemodesmall = new AitypesmallAdapter(getActivity());
        // Small-model selection. Selecting an item stores it with its strength text; deselecting
        // clears smallModelDataBean, so make omits all three lora fields. onClickaddint updates
        // only the strength, so make sends the latest value.
        adaptemodesmall.setOnItemClickListener(new AitypesmallAdapter.OnItemClickListener() {
            @Override
            public void onClick(Modeentity.InfoBean.SmallModelDataBean item, int position, String inttext, boolean isselects) {
                if (isselects) {
                    adaptemodesmall.setPositions(position);
                    smallModelDataBean = item;
                    smallinttext = inttext;
                } else {
                    adaptemodesmall.setPositions(-1);
                    smallModelDataBean = null;
                }
            }

            @Override
            public void onClickaddint(String inttext) {
                smallinttext = inttext;
            }
        });
        rlhhmodesmall.setAdapter(adaptemodesmall);

        // smallModelDataBean starts null, so no small model is sent until one is tapped.
        if (modeentity != null && modeentity.getInfo().getSmallModelData() != null && modeentity.getInfo().getSmallModelData().size() > 0) {
            adaptemodesmall.setDatas(modeentity.getInfo().getSmallModelData());
            rlhhmodesmallly.setVisibility(View.VISIBLE);
            smallModelDataBean = null;
        }

        thoroughfarely = view.findViewById(R.id.thoroughfarely);
        tdly1 = view.findViewById(R.id.tdly1);
        // The normal channel needs no checks; tapping it clears isgaosu.
        tdly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tdly1.setSelected(true);
                tdly2.setSelected(false);
                isgaosu = false;
            }
        });
        tdly1.setSelected(true);
        tdly2 = view.findViewById(R.id.tdly2);
        // Fast-channel gate, checked in order: the maintenance marker set by getprice, then
        // membership, then the remaining uses in vpnnumber. Only a member with at least one use
        // turns isgaosu on. The dialogs read diatextentity and info, so this relies on getprice
        // having found the fast-channel goods; the no-uses dialog offers to buy it through
        // payment.
        tdly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tdstop.getVisibility() == View.VISIBLE) {
                    new Showdiog().showmaintenance(getActivity(), diatextentity.getWh());
                    return;
                }
                if (!SharedUtil.getBoolean("ismember")) {
                    new Showdiog().shownoviptd(getActivity(), diatextentity.getKt(), info.getPersonalvip().get(0).getMinprice(), info.getPersonalvip().get(0).getCinum(), new Showdiog.OnClickListeners() {
                        @Override
                        public void determine() {
                            startActivity(new Intent(getContext(), MemberActivity.class));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (SharedUtil.getInt("vpnnumber") < 1) {
                    new Showdiog().showopenviptd(getActivity(), diatextentity.getKt(), info.getPersonalvip().get(0).getMinprice(), info.getPersonalvip().get(0).getCinum(), new Showdiog.OnClickListeners() {
                        @Override
                        public void determine() {
                            if (info == null) {
                                Toast.makeText(getContext(), "系统维护中", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            payment(info.getPersonalvip().get(0));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    tdly1.setSelected(false);
                    tdly2.setSelected(true);
                    isgaosu = true;
                }
            }
        });
        tdvipnum = view.findViewById(R.id.tdvipnum);
        tdstop = view.findViewById(R.id.tdstop);
        // Paired with unregister in onDestroy. EventBus refuses to register the same object twice,
        // and a pager may build this view again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);  //订阅消息,必须

        return view;
    }

    private RadioGroup radioGroup1;

    @Override
    public void onResume() {
        super.onResume();
        getprice();
        if (playinfo != null) {
            showdiogsuccess();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a retry scheduled by make so it cannot resubmit after the fragment is gone.
        if (task != null) {
            task.cancel();
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
        // Stops the result polling; the task id stays stored, so the next visit asks for it again.
        stopPolling = true;
        if (thread != null)
            thread.interrupt();
        EventBus.getDefault().unregister(this);
    }

    private LinearLayout thoroughfarely;
    /**
     * Filled by getprice: info holds one PersonalvipBean for the fast-channel goods and
     * diatextentity the texts parsed from that goods' description. Both stay null until a response
     * lists that goods.
     */
    private MemberPricesBean info;
    private Diatextentity diatextentity;

    /**
     * Fetches the goods catalogue and derives the fast-channel offer from it. Entries are sorted,
     * their names collected once each, and only a name 高速通道 (fast channel) shows thoroughfarely;
     * otherwise the row is hidden and info keeps its earlier value. A response code other than 1
     * changes nothing.
     */
    private void getprice() {
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + (SharedUtil.getString("userID") != null));
        final JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("appStore", SharedUtil.getString("appStore"));
        object.put("joinType", getString(R.string.joinType));
        Getmtdate.getmktdate("/Publicapi/Goods/getGoosInfo", object.toString(), new Getmtdate.OndateListener() {

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String result) {
                MemberPricessBean response = new Gson().fromJson(result, MemberPricessBean.class);
                System.out.println(response);
                if (response.getCode() == 1) {
                    List<String> listname = new ArrayList<>();
                    List<MemberPricessBean.InfoBean> listinfo = response.getInfo();
                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + listinfo.toString());

                    // Ascending by integer weight, e.g. weights "2" and "10" sort as 2 then 10,
                    // not in string order.
                    Collections.sort(listinfo, new Comparator<MemberPricessBean.InfoBean>() {
                        @Override
                        public int compare(MemberPricessBean.InfoBean infoBean, MemberPricessBean.InfoBean t1) {
                            return Integer.parseInt(infoBean.getQuanZhong()) - Integer.parseInt(t1.getQuanZhong());
                        }
                    });

                    // Collects each goods name once, keeping the sorted order.
                    for (MemberPricessBean.InfoBean infoBean : listinfo) {
                        if (!listname.contains(infoBean.getGoodsName()))
                            listname.add(infoBean.getGoodsName());
                    }
                    List<MemberPricesBean.PersonalvipBean> personalvip = new ArrayList<>();
                    // One entry is looked up per payment kind (wx, zfb, hfzfb). A missing kind is
                    // flagged off with price "0", and the entry returned by getminpice supplies
                    // the id, days, description and price.
                    if (listname.contains("高速通道")) {
                        MemberPricessBean.InfoBean thwetchat = MemberActivity.getinfobean("高速通道", "wx", response);
                        MemberPricessBean.InfoBean thzfb = MemberActivity.getinfobean("高速通道", "zfb", response);
                        MemberPricessBean.InfoBean thhwzb = MemberActivity.getinfobean("高速通道", "hfzfb", response);
                        MemberPricessBean.InfoBean thwinfo = MemberActivity.getminpice(thwetchat, thzfb, thhwzb);
                        MemberPricesBean.PersonalvipBean manager = new MemberPricesBean.PersonalvipBean(thzfb != null, thwetchat != null, thhwzb != null,
                                thwinfo.getId(), thzfb != null ? thzfb.getPrice() : "0", thwetchat != null ? thwetchat.getPrice() : "0", thhwzb != null ? thhwzb.getPrice() : "0", thwinfo.getYuanPrice(), thwinfo.getHuiyuanDays(),
                                MemberActivity.getdatepice(thwinfo.getPrice(), thwinfo.getHuiyuanDays()), thwinfo.getGoodsName(), thwinfo.getDescription(), thwinfo.getPrice(), thwinfo.getCishu());
                        personalvip.add(manager);
                        thoroughfarely.setVisibility(View.VISIBLE);
                        // A status containing "3" marks the channel as stopped: tdstop becomes
                        // visible, and the tdly2 click then shows the maintenance dialog instead
                        // of selecting the channel.
                        if (thwinfo.getStatus().contains("3")) {
                            tdstop.setVisibility(View.VISIBLE);
                        } else {
                            updatevipnumber();
                        }
                        info = new MemberPricesBean(personalvip);
                        // The description is HTML-escaped JSON. Turning &quot; back into '"' lets
                        // Gson parse it. For example, {&quot;kt&quot;:…} becomes {"kt":…}.
                        diatextentity = new Gson().fromJson(thwinfo.getDescription().replace("&quot;", "\""), Diatextentity.class);
                    } else
                        thoroughfarely.setVisibility(View.GONE);

                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Shared by the three help links; a stored userID is required before CourseActivity opens.
     */
    public void openCourse() {
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), CourseActivity.class);
        startActivity(intent);
    }


    /**
     * aitext is the prompt of the current or resumed task, read by makefree and getimage for the
     * success screen. type is the English style text chosen when make is pressed, modeser the
     * model name, and stylePosition the index into the list the style grid shows.
     */
    private String aitext;
    String type = "";
    String modeser = "basic";
    int stylePosition = 0;
    /**
     * rids and ridstype list the size buttons and the two tabs; settype and settypetab mark only
     * the passed id as selected.
     */
    private int[] rids = new int[]{R.id.text1, R.id.text2, R.id.text3};

    private int[] xuanze = new int[]{R.id.xuanze1, R.id.xuanze2, R.id.xuanze3};
    private int[] ridstype = new int[]{R.id.textbt1, R.id.textbt2};
    private Modeentity.InfoBean.SmallModelDataBean smallModelDataBean;
    private String smallinttext;


    /**
     * Inserts or removes a comma-separated word in the prompt box. Checking appends ",word", or
     * sets the word alone when the box is empty. Unchecking removes it with its separator: in
     * "cat,dog", "dog" is found at index 4, so ",dog" is dropped, giving "cat"; "cat" is at index
     * 0, so "cat," is dropped, giving "dog"; a box holding only "cat" becomes empty.
     */
    public void addtext(String txt, boolean checked) {
        String txtinput = feeaback.getText().toString();
        if (checked) {
            if (!TextUtils.isEmpty(txtinput)) {
                feeaback.setText(txtinput + "," + txt);
                feeaback.setSelection(feeaback.getText().toString().length());
            } else {
                feeaback.setText(txt);
                feeaback.setSelection(txt.length());
            }
        } else {
            String replace;
            // String.replace removes every occurrence of the pattern. A word that is absent gives
            // index -1 and takes the second branch, where neither pattern matches, so the text
            // stays unchanged.
            int i = txtinput.indexOf(txt);
            if (i > 0) {
                replace = txtinput.replace("," + txt, "");
            } else {
                if (txtinput.length() > txt.length())
                    replace = txtinput.replace(txt + ",", "");
                else
                    replace = txtinput.replace(txt, "");
            }
            feeaback.setText(replace);
            feeaback.setSelection(replace.length());
        }
        feeaback.clearFocus();
    }

    /**
     * Unchecking removes one occurrence of the word; a word not in the list is ignored.
     */
    private void addtextfzl(String txt, boolean checked) {
        if (checked)
            fzllist.add(txt);
        else {
            if (fzllist.contains(txt))
                fzllist.remove(txt);
        }
        Log.d("print", getClass().getSimpleName() + ">>>>-----bodystr-------->" + getliststr(fzllist));
    }

    /**
     * Prefixes each item with a comma, e.g. ["a", "b"] gives ",a,b" and an empty list gives "", so
     * make can append the result straight after the prompt.
     */
    public String getliststr(List<String> listbody) {
        StringBuffer bodystr = new StringBuffer();
        for (String s : listbody) {
            bodystr.append("," + s);
        }
        return bodystr.toString();
    }

    /**
     * Free-mode generation. It reopens or creates the loading dialog and asks getHomeImgs for
     * preset images under the free-trial term and the short title. After a fixed 3 s wait it opens
     * the success screen with one image picked at random; type and aitext were set by the make
     * button's click.
     */
    public void makefree(String title) {
        if (showdiog != null) {
            showdiog.closedialog();
            showdiog.showdialogload(getActivity());
        } else
            showdiog = new Showbuffer().showdialogload(getActivity());
        JSONObject object = new JSONObject();
        object.put("joinType", getString(R.string.joinType));
        object.put("term", "免费试用");
        object.put("title", title);
        Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", object.toString(), new Getmtdate.OndateListener() {

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                showdiog.closedialog();
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String result) {
                Posterentity response = new Gson().fromJson(result, Posterentity.class);
                System.out.println(response.toString());

                // With a non-success code or an empty list, the loading dialog closes with a message.
                if (response.getCode() == 1 && response.getInfo() != null && response.getInfo().size() != 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The wait runs on a plain thread and the UI work is posted to
                            // handler; the null check covers a fragment detached during the 3 s.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    showdiog.closedialog();
                                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                                    intent.putExtra("title", type);
                                    intent.putExtra("titlems", aitext);
                                    List<Posterentity.InfoBean> info = response.getInfo();
                                    // nextInt(size) gives an index from 0 to size-1, e.g. 0, 1 or
                                    // 2 for three images; size is non-zero by the check above.
                                    intent.putExtra("imageurl", info.get(new Random().nextInt(info.size())).getUrl());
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
     * requesting guards make, handler carries poll and free-mode work back to the thread that
     * built the fragment, task is the pending delayed resubmission, and stopPolling ends the poll
     * loop.
     */
    private boolean requesting = false;
    Handler handler = new Handler();
    private TimerTask task;
    boolean stopPolling = false;

    private boolean animation = false;

    /**
     * Submits a generation task. The body combines the prompt and the fzllist tags, the style with
     * an optional artist, the size, a fixed negative prompt, the model and, when one is chosen,
     * the small model's name, strength and trigger words. Code 1 stores the task and starts
     * polling; code -1 with a delay schedules one resubmission; code -2 shows the server message.
     */
    public void make(String aitext, String type, String aicxtype) {
        // Re-entry guard. requesting stays true while a submission is in flight and is cleared in both
        // onError and onNext, so a double tap sends one request.
        if (requesting) return;
        requesting = true;
        // A hidden tdvipnum means no fast uses remain, so the request goes to the normal channel
        // whatever the toggle shows.
        if (tdvipnum.getVisibility() == View.GONE) {
            isgaosu = false;
        }
        JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("apiType", "text");
        // e.g. prompt "cat" with fzllist ["a", "b"] sends "cat,a,b".
        object.put("text", aitext + getliststr(fzllist));
        // selfStyle starts with ", " so that it can follow the prompt; with artist text A and
        // style "pixel art" it is ", pixel art,A", otherwise ", pixel art".
        if (!TextUtils.isEmpty(zuojia))
            object.put("selfStyle", ", " + type + "," + zuojia);
        else
            object.put("selfStyle", ", " + type);
        // Every string the size buttons store holds exactly one hyphen, so index 1 exists.
        object.put("w", aicxtype.split("-")[0]);
        object.put("h", aicxtype.split("-")[1]);
        object.put("negative_proompt", "cropped, blurred, mutated, error, lowres, blurry, low quality, username, signature, watermark, text, nsfw, missing limb, fused hand, missing hand, extra limbs, malformed limbs, bad hands, extra fingers, fused fingers, missing fingers, bad breasts, deformed, mutilated, morbid, bad anatomy");
        object.put("model", modeser);
        if (smallModelDataBean != null) {
            object.put("lora_model", smallModelDataBean.getApiName());
            object.put("strength_model", smallinttext);
            //获取模型的触发词
            object.put("lora_trigger_words", smallModelDataBean.getLora_trigger_words());
        }
        // isgaosu picks the fast or normal submit endpoint; getimage makes the same choice for
        // results.
        Getmtdate.getmktdate(isgaosu ? "/Apis/Aihuihua/addHuihuaQuick" : "/Apis/Aihuihua/addHuihua3", object.toString(), new Getmtdate.OndateListener() {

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
            public void onNext(String result) {
                Imageidentity response = new Gson().fromJson(result, Imageidentity.class);
                requesting = false;
                System.out.println(response.toString());
                if (response.getCode() == 1) {

                    Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + response);
                    // An accepted fast submission uses one fast use: the stored count drops by
                    // one, and updatevipnumber refreshes the label and notifies other screens.
                    if (isgaosu) {
                        SharedUtil.putInt("vpnnumber", SharedUtil.getInt("vpnnumber") - 1);
                        updatevipnumber();
                    }
                    // Storing the id and its prompt lets onCreateView resume polling after a
                    // restart; getimage clears the id on any terminal outcome.
                    SharedUtil.putString("aihuihuaid", response.getInfo().getOpenUid());
                    SharedUtil.putString(response.getInfo().getOpenUid() + "name", aitext);
                    stopPolling = false;
                    // An existing dialog is reused; the fast form is given the hh text from
                    // diatextentity.
                    if (showdiog != null) {
                        showdiog.closedialog();
                        if (isgaosu) showdiog.showdialogloadgaosu(getActivity(), diatextentity.getHh());
                        else showdiog.showdialogload(getActivity());
                    } else if (isgaosu) showdiog = new Showbuffer().showdialogloadgaosu(getActivity(), diatextentity.getHh());
                    else showdiog = new Showbuffer().showdialogload(getActivity());

                    // Polls the result on a background thread. Each getQueryTime() entry is a wait
                    // in seconds before the next poll. For example, [5, 10, 15] polls at 5 s, 15 s
                    // and 30 s after submission. Only the last poll passes last = true, which is
                    // what allows the "AI busy" toast. Once stopPolling is true, every remaining
                    // iteration skips both the sleep and the post.
                    thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            for (int a = 0; a < response.getInfo().getQueryTime().size(); a++) {
                                try {

                                    // stopPolling is checked again after the sleep. A result that arrives
                                    // during the wait stops this poll from being posted.
                                    if (!stopPolling) {
                                        sleep(response.getInfo().getQueryTime().get(a) * 1000);
                                        if (!stopPolling) {
                                            // The inner Runnable needs a final copy of the loop
                                            // index; comparing it with the last index marks the
                                            // final poll, e.g. index 2 of three waits.
                                            int finalA = a;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getimage(response.getInfo().getOpenUid(), finalA == response.getInfo().getQueryTime().size() - 1);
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
                    if (response.getInfo() != null && response.getInfo().getDelayTime() != 0) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + response.getInfo().getDelayTime());
                        if (showdiog != null) {
                            showdiog.closedialog();
                            if (isgaosu) showdiog.showdialogloadgaosu(getActivity(), diatextentity.getHh());
                            else showdiog.showdialogload(getActivity());
                        } else if (isgaosu)
                            showdiog = new Showbuffer().showdialogloadgaosu(getActivity(), diatextentity.getHh());
                        else showdiog = new Showbuffer().showdialogload(getActivity());
                        // Any earlier retry is cancelled first, so at most one resubmission is
                        // pending.
                        if (task != null) {
                            task.cancel();
                            task = null;
                        }
                        // Server code -1 with a non-zero delayTime means "retry later". make is
                        // resubmitted once after delayTime seconds; for example, 20 gives a 20000 ms
                        // delay. The task ends its timer's thread when it runs.
                        final Timer timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Log.d("print", "打印>>>----执行方法-----延时-->" + response.getInfo().getDelayTime());
                                timer.cancel();
                                // requesting was already cleared in onNext before this branch, so
                                // the guard lets the retry through; the call runs on the Timer's
                                // thread.
                                make(aitext, type, aicxtype);
                            }
                        };
                        timer.schedule(task, response.getInfo().getDelayTime() * 1000);
                    } else {
                        if (showdiog != null) {
                            showdiog.closedialog();
                        }
                        // Code -1 without a delay is a plain refusal, and only the server message
                        // is shown.
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.getCode() == -2) {
                    if (showdiog != null) {
                        showdiog.closedialog();
                    }
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    // Code -2 also uses one fast use when the fast channel was selected.
                    if (isgaosu) {
                        SharedUtil.putInt("vpnnumber", SharedUtil.getInt("vpnnumber") - 1);
                        updatevipnumber();
                    }

                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }


    public void addimagelog(String names, String CDNURL) {
    }

    /**
     * Asks the result endpoint for a task's status. finished ends polling, clears the stored id,
     * saves the image URL under the task id, opens the success screen and records the result
     * locally. exception, not_found or interrupt ends polling with an account-error toast. Any
     * other status waits for the next poll, and on the last poll closes the dialog with the busy
     * toast.
     */
    public synchronized void getimage(String openUid, boolean last) {
        JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("openUid", openUid);
        Getmtdate.getmktdate(isgaosu ? "/Apis/Aihuihua/getAihuihuaQuickResult" : "/Apis/Aihuihua/getAihuihuaResult", object.toString(), new Getmtdate.OndateListener() {

            @Override
            public void onError(Throwable e) {
                // The fragment may have been detached while the request was in flight; nothing is
                // touched then, and the stored id remains for the next visit.
                if (getActivity() == null) return;
                System.out.println(e);

                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                showdiog.closedialog();
                // A failed poll is terminal: polling stops and the stored id is cleared, so the
                // task is not resumed.
                stopPolling = true;
                if (thread != null)
                    thread.interrupt();
                SharedUtil.putString("aihuihuaid", null);
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String result) {
                if (getActivity() == null) return;
                Aiimageentity response = new Gson().fromJson(result, Aiimageentity.class);
                System.out.println(response.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + last + response);
                // Statuses are matched with contains, so any status text that includes the word
                // counts.
                if (response.getInfo().getStatus().contains("finished")) {
                    stopPolling = true;
                    if (thread != null)
                        thread.interrupt();


                    addimagelog("aitext", response.getInfo().getData().getCdn());
                    SharedUtil.putString("aihuihuaid", null);


                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                    // The title must be read from the same list that adaptes is currently showing,
                    // because stylePosition is an index into that list. The two lists have different
                    // orders.
                    intent.putExtra("title", list.get(stylePosition).getText());
                    if (dmmodely.getVisibility() == View.VISIBLE)
                        intent.putExtra("title", list.get(stylePosition).getText());
                    else
                        intent.putExtra("title", lists.get(stylePosition).getText());
                    intent.putExtra("titlems", aitext);
                    // An empty CDN URL on a finished task is handled as rejected content: a toast
                    // says the text or image was flagged, and nothing is stored or opened.
                    if (TextUtils.isEmpty(response.getInfo().getData().getCdn())) {
                        Toast.makeText(getContext(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                    }else {
                        // The URL is saved under the task id, and the record added to MyDataBase
                        // holds the stored phone number, the task id, the local time as yyyy-MM-dd
                        // HH:mm:ss, the prompt, the URL and the kind "text".
                        SharedUtil.putString(openUid, response.getInfo().getData().getCdn());
                        intent.putExtra("imageurl", response.getInfo().getData().getCdn());
                        startActivity(intent);
                        Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber"), openUid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), aitext, response.getInfo().getData().getCdn(), "text");
                        MyDataBase.getInstance();
                        MyDataBase.adddate(aidateentity);
                    }
                    // The dialog closes in both outcomes before returning.
                    showdiog.closedialog();
                    return;

                } else if (response.getInfo().getStatus().contains("exception") || response.getInfo().getStatus().contains("not_found") || response.getInfo().getStatus().contains("interrupt")) {
                    stopPolling = true;
                    if (thread != null)
                        thread.interrupt();
                    SharedUtil.putString("aihuihuaid", null);
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "您当前的账号异常（code=105），请联系客服邮箱处理。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // last marks the last scheduled poll. Reaching it without a terminal status means
                // the queue ran out of waits.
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
     * Receives the Alipay result posted by the payment thread in alipay; on the success status it
     * reloads user info so the fast-use count updates.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showdiogsuccess();

                    }
                    break;
                }
            }
        }
    };

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Marks the passed size button selected and the others unselected.
     */
    public void settype(int r) {
        for (int i = 0; i < rids.length; i++) {
            view.findViewById(rids[i]).setSelected(r == rids[i]);
        }
    }

    public void settypetab(int r) {
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setSelected(r == ridstype[i]);
        }
    }

    public void settypes(int r) {
    }


    /**
     * Draws one of three fixed presets at random, the same strings that getrandom(int) indexes.
     */
    public static String getrandom() {
        String names[] = {"梦幻女神、超细节、眼睛细节、二次元", "机甲战士、精致画作、酷炫爆气", "动漫女神、细节描绘、酷炫风格、动漫秀"};
        int random = new Random().nextInt(names.length);

        return names[random];
    }

    /**
     * a must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getrandom(int a) {
        String names[] = {"梦幻女神、超细节、眼睛细节、二次元", "机甲战士、精致画作、酷炫爆气", "动漫女神、细节描绘、酷炫风格、动漫秀"};


        return names[a];
    }

    /**
     * Fetches the prompt word groups. On code 1 the response must hold at least three info
     * entries: entry 0 fills rlfzl, entry 1 rlgzl and entry 2 the rlzlpz categories. Errors are
     * only printed, leaving the grids empty.
     */
    public void getYouhuaci() {
        JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("joinType", "93");
        Getmtdate.getmktdate("/Apis/Aihuihua/getYouhuaci", object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);

            }

            @Override
            public void onNext(String result) {
                Cientity response = new Gson().fromJson(result, Cientity.class);
                if (response.getCode() == 1) {
                    wordnameAdapter.setDatas(response.getInfo().get(0).getZiData());
                    wordnameAdapters.setDatas(response.getInfo().get(1).getZiData());
                    wordnamexialaAdapter.setDatas(response.getInfo().get(2).getZiData());
                }
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    /**
     * Stores the goods' vtype and sets the two refresh flags in SharedUtil before anything else.
     * The payment choice opens only with a network and at least one enabled method. Its buttons
     * lead to addPreTradingRecord for WeChat, alipay for Alipay and alipays for the hfzfb route.
     */
    public void payment(MemberPricesBean.PersonalvipBean info) {
        SharedUtil.putString("vtype", "" + info.getVtype());
        SharedUtil.putBoolean("updateuserinfo", true);
        SharedUtil.putBoolean("timelistgetuserinfo", true);
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
            if (info.isWxStatus() || info.isZfbStatus() || info.isHfStatus())
                new Sharepayment().showDialog(getContext(), info, new Sharepayment.OnClicklistener() {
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
            else {
                Toast.makeText(getContext(), "支付系统在维护", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates an Alipay order for the goods' price and days, then runs payV2 on a new thread
     * because it blocks until the payment UI returns; the result map goes to mHandler.
     */
    public void alipay(MemberPricesBean.PersonalvipBean info) {

        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("goodsId", info.getId());
        object.put("joinType", getString(R.string.joinType));
        object.put("total_amount", info.getPrice());
        object.put("dayNum", info.getDay());
        Getmtdate.getmktdate("/Publicapi/Payzfb/createOrder", object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String result) {
                Alipayentity response = new Gson().fromJson(result, Alipayentity.class);
                System.out.println(response.toString());
                if (response.getCode() == 1) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(getActivity());
                            //orderString为服务端返回的订单信息字符串
                            Map<String, String> stringStringMap = alipay.payV2(response.getOrderString(), true);
                            Log.i("msp", stringStringMap.toString());


                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = stringStringMap;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    /**
     * Second Alipay route. It needs the Alipay app, creates an order at the Payada endpoint,
     * parses its info JSON into playinfo, and opens the returned QR code URL through an alipays:
     * scheme intent. Setting playinfo makes onResume reload user info after the user returns.
     */
    public void alipays(MemberPricesBean.PersonalvipBean info) {

        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (MemberActivity.checkAliPayInstalled(getContext())) {
            JSONObject object = new JSONObject();
            object.put("userToken", SharedUtil.getString("userID"));
            object.put("goodsId", info.getId());
            object.put("joinType", getString(R.string.joinType));
            object.put("total_amount", info.getHfzfbprice());
            object.put("dayNum", info.getDay());
            Getmtdate.getmktdate("/Publicapi/Payada/createOrder", object.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onError(Throwable e) {
                    System.out.println(e);
                    Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String result) {
                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + result);
                    Alipayentity response = new Gson().fromJson(result, Alipayentity.class);
                    playinfo = new Gson().fromJson(response.getInfo(), Playentity.Playinfo.class);
                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + playinfo.toString());
                    // 构造url scheme
                    String url = "alipays://platformapi/startapp?saId=10000007&qrcode=" + playinfo.getExpend().getQrcode_url();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }

                @Override
                public void onCompleted() {

                }
            });
        } else
            Toast.makeText(getContext(), "需要安装支付宝才能支付", Toast.LENGTH_SHORT).show();
    }

    /**
     * WeChat route. It shows a dialog and creates an order; on an errorMsg of "success" it builds
     * a PayReq from the returned app_response fields and sends it through the WeChat SDK. The
     * dialog closes in onCompleted or onError, and any other errorMsg shows the server message.
     */
    public void addPreTradingRecord(MemberPricesBean.PersonalvipBean info) {
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;

        }

        Showbuffer showbuffer = new Showbuffer().showdialog(getActivity());
        final JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("goodsId", info.getId());
        object.put("joinType",getString(R.string.joinType));
        object.put("total_amount", info.getWxprice());
        object.put("dayNum", info.getDay());
        Getmtdate.getmktdate("/Publicapi/Paywx/createOrder", object.toString(), new Getmtdate.OndateListener() {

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
            public void onNext(String result) {
                Wxplyentity response = new Gson().fromJson(result, Wxplyentity.class);
                System.out.println(response);
                if (response.getInfo().getErrorMsg().equals("success")) {
                    api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);
                    //将应用的appId注册到微信
                    api.registerApp(WXEntryActivity.WX_APP_ID);
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(getContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    } else {
                        PayReq request = new PayReq();
                        request.appId = response.getInfo().getResponseData().getApp_response().getAppid();
                        request.partnerId = response.getInfo().getResponseData().getApp_response().getPartnerid();
                        request.prepayId = response.getInfo().getResponseData().getApp_response().getPrepayid();
                        request.nonceStr = response.getInfo().getResponseData().getApp_response().getNoncestr();
                        // timeStamp is a String field, so the number is converted by
                        // concatenation.
                        request.timeStamp = "" + response.getInfo().getResponseData().getApp_response().getTimestamp();
                        request.packageValue = "Sign=WXPay";
                        request.sign = response.getInfo().getResponseData().getApp_response().getSign();
                        api.sendReq(request);
                    }
                }else {
                    Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Sticky, so a payment result posted before this fragment registered is still delivered on
     * registration; removing it at once means it is handled only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(FirstEvent event) {          //主线程
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getMsg().contains("success")) {
            showdiogsuccess();
        }
    }

    /**
     * Reacts to "texteupdatenumber" posted elsewhere. updatevipnumber in this fragment posts
     * "imageupdatenumber", which does not contain that text, so the two do not loop. With no uses
     * left it also forces the normal channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstsEvent event) {          //主线程
        if (event.getMsg().contains("texteupdatenumber")) {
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
     * Reloads the user's info through MainActivity, then refreshes the fast-use label in its onOk
     * callback.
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
     * Shows the remaining count, or hides the label and reselects the normal channel when none
     * remain; in both cases it tells other screens with an imageupdatenumber event.
     */
    public void updatevipnumber() {
        if (SharedUtil.getInt("vpnnumber") > 0) {
            tdvipnum.setVisibility(View.VISIBLE);
            tdvipnum.setText("剩余" + SharedUtil.getInt("vpnnumber") + "次加速机会");
            EventBus.getDefault().post(new FirstsEvent("imageupdatenumber"));
        } else {
            EventBus.getDefault().post(new FirstsEvent("imageupdatenumber"));
            tdvipnum.setVisibility(View.GONE);
            tdly1.setSelected(true);
            tdly2.setSelected(false);
        }
    }
}
