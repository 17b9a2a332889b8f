/*
 * Shows the user's AI-made images in a two-column grid, read from a local database and filtered by
 * the stored phone number. getimagelist runs a one-time remote sync of the image log, gated by the
 * persisted "typedate" flag, and copies matching entries into the database. Every path then ends
 * in getdblist, which either fills the adapter or shows an empty state. Pull-to-refresh and
 * confirmed deletes both call getimagelist again. Tapping an item opens a detail screen, and
 * tapping the empty-state labels opens the image-making screen.
 */
package com.valdebex.aidraw.activity.zilei.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.adapter.MyimageAdapter;
import com.valdebex.aidraw.entity.Aidateentity;
import com.valdebex.aidraw.entity.Myimageentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.MyDataBase;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人作品
 */
public class MyImageActivity extends AppCompatActivity {

    private RecyclerView rl;
    private MyimageAdapter adapter;
    /**
     * tv_no_date holds the empty-state message, and the click handlers of both labels test its
     * text before navigating.
     */
    private TextView tv_no_date, tv_no_dates;
    private ImageView icon_novisitor;
    private RefreshLayout refreshLayout;
    /**
     * Progress indicator, shown when a refresh starts and hidden by getdblist or by the sync's
     * completion callback.
     */
    private ProgressBar bufferid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_image);

        Window window = getWindow();
        // On Lollipop and later, content is laid out under a transparent status bar. Older
        // versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_no_dates = findViewById(R.id.tv_no_dates);
        // The handler reads tv_no_date at click time, and the field has been assigned by then.
        // Navigation only happens after getdblist has written the empty-state prompt, so tapping
        // while images are listed does nothing.
        tv_no_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_no_date.getText().toString().contains("点击前往制作吧")) {
                    Intent intent = new Intent(MyImageActivity.this, MakeimageActivity.class);
                    intent.putExtra("text", "以字成画初级");
                    startActivity(intent);
                    finish();
                }
            }
        });
        tv_no_date = findViewById(R.id.tv_no_date);
        tv_no_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_no_date.getText().toString().contains("点击前往制作吧")) {
                    Intent intent = new Intent(MyImageActivity.this, MakeimageActivity.class);
                    intent.putExtra("text", "以字成画初级");
                    startActivity(intent);
                    finish();
                }

            }
        });
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);
        rl = findViewById(R.id.rl);
        rl.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MyimageAdapter(MyImageActivity.this);
        adapter.setOnItemClickListener(new MyimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aidateentity dataBean) {
                Intent intent = new Intent(MyImageActivity.this, HaibaodetailsActivity.class);
                intent.putExtra("title", " ");
                // Maps each known entry type to the label passed as "text". An unknown type adds
                // no "text" extra.
                switch (dataBean.getType()) {
                    case "text":
                        intent.putExtra("text", "以字成画初级");
                        break;
                    case "convert":
                        intent.putExtra("text", "以图生图初级");
                        break;
                    case "imgmax":
                        intent.putExtra("text", "AI照片修复");
                        break;
                    case "imgacg":
                        intent.putExtra("text", "相馆");
                        break;
                }
                // If SharedUtil holds a string under the entry's text, that string becomes the
                // "titlems" extra. Otherwise the raw text is passed.
                if (SharedUtil.getString(dataBean.getText()) != null) {
                    intent.putExtra("titlems", SharedUtil.getString(dataBean.getText()));
                } else {
                    intent.putExtra("titlems", dataBean.getText());
                }
                intent.putExtra("imageurl", dataBean.getUrl());
                startActivity(intent);

            }

            @Override
            public void onClickdelete(Aidateentity dataBean) {

                new Showdiog().showdeleteimage(MyImageActivity.this, new Showdiog.OnClickListeners() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void determine() {
                        // Clears the string stored under the openuid. Because the sync filter
                        // keeps only items whose openUid has such a string, that item would also
                        // be skipped by any later sync. The row is then removed and the list
                        // reloaded.
                        SharedUtil.putString(dataBean.getOpenuid(), null);
                        MyDataBase.getInstance().delete(dataBean.getOpenuid());
                        getimagelist();

                    }
                });
            }
        });
        rl.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);//刷新
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Hides the empty state and shows progress before reloading. Once "typedate" is
                // set, a refresh only re-reads the local database.
                adapter.refresh();
                bufferid.setVisibility(View.VISIBLE);
                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                getimagelist();
            }
        });
        getimagelist();
    }

    public void getimagelist() {

        // The flag is set before the request is sent. Every later call, including one made while
        // this request is still running, goes straight to getdblist, and the flag stays set even
        // if this request fails.
        if (!SharedUtil.getBoolean("typedate")) {
            SharedUtil.putBoolean("typedate", true);
            JSONObject object1 = new JSONObject();
            object1.put("userToken",SharedUtil.getString("userID"));
            Getmtdate.getmktdate("/Apis/Aihuihua/getImgLog", object1.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onCompleted() {
                    // Stops the refresh animation and hides progress after the stream finishes.
                    // getdblist, called from onNext, does the same.
                    refreshLayout.finishRefresh();
                    bufferid.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    System.out.println(e);
                    // Marks the refresh as failed, then still shows whatever the local database
                    // already holds. getdblist then calls finishRefresh again without the failure
                    // flag.
                    refreshLayout.finishRefresh(false);
                    getdblist();
                }

                @Override
                public void onNext(String content) {
                    Myimageentity entity = new Gson().fromJson(content, Myimageentity.class);
                    System.out.println(entity.toString());
                    Log.d("print", getClass().getSimpleName() + ">>>>-------我的作品------>" + entity);
                    // Entries are imported only when code is 1 and info is present. For any other
                    // response nothing is stored, but the local list is still shown.
                    if (entity.getCode() == 1 && entity.getInfo() != null) {
                        if (entity.getInfo().size() != 0) {
                            List<Myimageentity.InfoBean> infoBeanList = new ArrayList<>();
                            for (Myimageentity.InfoBean item : entity.getInfo()) {
                                // Keeps only entries that have a string stored in SharedUtil under
                                // their openUid. That string is used as the image URL below. For
                                // example, three entries with only one stored URL result in one
                                // row.
                                if (SharedUtil.getString(item.getOpenUid()) != null) {
                                    infoBeanList.add(item);
                                }
                            }
                            if (infoBeanList.size() > 0) {
                                for (Myimageentity.InfoBean info : infoBeanList) {
                                    Log.d("print", getClass().getSimpleName() + ">>>>----图片链接--------->" + SharedUtil.getString(info.getOpenUid()));
                                    MyDataBase.getInstance();
                                    // Each row holds the phone number, openUid, ctime, title, the
                                    // stored URL and the fixed type "text", so the detail screen
                                    // receives the "text" label for every synced image.
                                    MyDataBase.adddate(new Aidateentity(SharedUtil.getString("phonenumber"),
                                            info.getOpenUid(),
                                            info.getCtime(),
                                            info.getTitle(),
                                            SharedUtil.getString(info.getOpenUid()), "text"));
                                }
                            }
                        }
                    }
                    // Runs for every response, so the screen always leaves the loading state after
                    // the sync.
                    getdblist();
                }
            });
        } else {
            getdblist();
        }


    }

    public void getdblist() {
        MyDataBase.getInstance();
        // Only rows saved under the current phone number are shown. The list is treated as
        // non-null because size is read directly.
        List<Aidateentity> list = MyDataBase.getdbcachelist(SharedUtil.getString("phonenumber"));
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + list.size());
        // Ends the refresh on the local-only path, where no network callback calls finishRefresh.
        refreshLayout.finishRefresh();
        bufferid.setVisibility(View.GONE);
        if (list.size() > 0) {
            tv_no_date.setVisibility(View.GONE);
            tv_no_dates.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(list);
        } else {
            // With no rows, the grid is hidden and both labels become visible. The prompt text
            // written here is what enables navigation in both label click handlers.
            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
            icon_novisitor.setVisibility(View.VISIBLE);
            tv_no_date.setText("当前暂无AI作品，点击前往制作吧");
            tv_no_date.setVisibility(View.VISIBLE);
            tv_no_dates.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
        }
    }


}
