/*
 * Lists the user's AI images in a two-column grid with pull-to-refresh and with empty and error
 * states. getimagelist fetches the image log for the stored userID on an io thread and handles the
 * result on the main thread. A server entry is shown only when SharedUtil holds a string under its
 * openUid, and that string is what the details screen gets as its image url. Deleting an entry
 * clears that string and fetches again, so the filter drops the entry. Tapping an entry opens
 * HaibaodetailsActivity.
 */
package com.valdebex.aidraw.view.sonview.home;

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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.adapter.MyimageAdapter;
import com.valdebex.aidraw.api.ApiRetrofit;
import com.valdebex.aidraw.entity.Myimageentity;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyImageActivity extends AppCompatActivity {
    private RecyclerView rl;
    private RefreshLayout refreshLayout;
    private MyimageAdapter adapter;
    private TextView tv_no_date;
    private TextView tv_no_dates;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_image);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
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
        // This link always opens the drawing screen and finishes this one, whichever state the
        // list is in.
        tv_no_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyImageActivity.this, AimakedrawActivity.class));
                finish();
            }
        });
        tv_no_date = findViewById(R.id.tv_no_date);
        tv_no_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_no_date shows either the empty-list text or the network-error text, and only
                // the empty-list text contains this phrase, so a tap after an error does nothing.
                if (tv_no_date.getText().toString().contains("点击前往制作吧")) {
                    startActivity(new Intent(MyImageActivity.this, AimakedrawActivity.class));
                    finish();
                }
            }
        });
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);
        rl = findViewById(R.id.rl);
        rl.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new MyimageAdapter(this);
        adapter.setOnItemClickListener(new MyimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Myimageentity.InfoBean dataBean) {
                Intent intent = new Intent(MyImageActivity.this, HaibaodetailsActivity.class);
                intent.putExtra("title", " ");
                // The title extra is a single space. The description is the value stored under the
                // entry's title as a key when one exists; otherwise it is the raw title.
                if (SharedUtil.getString(dataBean.getTitle()) != null) {
                    intent.putExtra("titlems", SharedUtil.getString(dataBean.getTitle()));
                } else {
                    intent.putExtra("titlems", dataBean.getTitle());
                }
                intent.putExtra("imageurl", SharedUtil.getString(dataBean.getOpenUid()));
                startActivity(intent);
            }

            @Override
            public void onClickdelete(Myimageentity.InfoBean dataBean) {
                new Showdiog().showdeleteimage(MyImageActivity.this, new Showdiog.OnClickListeners() {
                    @Override
                    public void determine() {
                        // The delete only clears the local key and then fetches again; the openUid
                        // filter in onNext then leaves the entry out.
                        SharedUtil.putString(dataBean.getOpenUid(), null);
                        getimagelist();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        rl.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                adapter.refresh();
                // The spinner is shown and the empty-state views are hidden while the new fetch
                // runs; onCompleted or onError hides the spinner again.
                bufferid.setVisibility(View.VISIBLE);
                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                getimagelist();
            }
        });

        getimagelist();

    }

    /**
     * Fetches the image log for the userID in SharedUtil. The request runs on an io thread and
     * every callback runs on the main thread, so views are changed directly. Called on start, on
     * each pull-to-refresh and after each confirmed delete.
     */
    public void getimagelist() {
        ApiRetrofit.getInstance().getApiService().getImgLog(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Myimageentity>() {
                    @Override
                    public void onCompleted() {
                        // Ends the pull as a success and hides the spinner. RxJava calls only one
                        // of onCompleted and onError, so each of them hides the spinner itself.
                        refreshLayout.finishRefresh();
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        // finishRefresh(false) ends the pull as failed. The error state shows the
                        // icon and the network message, and hides the list and the go-make link.
                        refreshLayout.finishRefresh(false);
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        tv_no_dates.setVisibility(View.GONE);
                        bufferid.setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Myimageentity myimageentity) {
                        System.out.println(myimageentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>-------我的作品------>" + myimageentity);

                        // A code other than 1 leaves the views as they were, except that
                        // onCompleted still hides the spinner.
                        if (myimageentity.getCode() == 1) {
                            if (myimageentity.getInfo().size() != 0) {
                                List<Myimageentity.InfoBean> list = new ArrayList<>();
                                // Keeps only entries whose openUid has a stored value. For
                                // example, with three server entries of which one was deleted
                                // here, two are shown. If none remain, the same empty state as an
                                // empty server list is shown.
                                for (Myimageentity.InfoBean b : myimageentity.getInfo()) {
                                    if (SharedUtil.getString(b.getOpenUid()) != null) {
                                        list.add(b);
                                    }

                                }
                                if (list.size()>0){
                                    tv_no_date.setVisibility(View.GONE);
                                    tv_no_dates.setVisibility(View.GONE);
                                    icon_novisitor.setVisibility(View.GONE);
                                    rl.setVisibility(View.VISIBLE);
                                    adapter.setDatas(list);
                                    refreshLayout.finishLoadMore();
                                }else {
                                    icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                    icon_novisitor.setVisibility(View.VISIBLE);
                                    tv_no_date.setText("当前暂无AI作品，点击前往制作吧");
                                    tv_no_date.setVisibility(View.VISIBLE);
                                    tv_no_dates.setVisibility(View.VISIBLE);
                                    rl.setVisibility(View.GONE);
                                }

                            } else {
                                icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                tv_no_date.setText("当前暂无AI作品，点击前往制作吧");
                                tv_no_date.setVisibility(View.VISIBLE);
                                tv_no_dates.setVisibility(View.VISIBLE);
                                rl.setVisibility(View.GONE);
                            }

                        }
                    }
                });
    }

}
