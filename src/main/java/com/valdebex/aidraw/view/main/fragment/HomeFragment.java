/*
 * Builds the home screen: a tab strip with a swipeable page per category fetched from the server,
 * plus several entry points that open the drawing or photo screens once a stored user ID exists.
 * onCreateView wires the click handlers and then calls getClassify. A successful reply passes the
 * category list to initMagicIndicator, which creates the page adapter and the tab navigator and
 * binds them to the ViewPager. Views are kept in fields because the asynchronous reply updates
 * them on the main thread after onCreateView has returned. Between onResume and onPause the
 * fragment is registered with the default EventBus, and onResume also shows a no-network dialog
 * when offline. A trial action, wired only for one appStore value, sends a trial request and then
 * refreshes user info through MainActivity before showing the server's message.
 */
package com.valdebex.aidraw.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.adapter.Posterviewwpageadapter;
import com.valdebex.aidraw.api.ApiRetrofit;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.entity.FirstEvent;
import com.valdebex.aidraw.entity.Postertypeentity;
import com.valdebex.aidraw.utils.NetWorkUtils;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.view.sonview.home.AimakedrawActivity;
import com.valdebex.aidraw.view.sonview.home.PaizhaoActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;
import com.valdebex.aidraw.weight.LinePagerIndicatornew;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends Fragment {
    private ViewPager viewpager;
    private MagicIndicator   magicIndicator;
    private Posterviewwpageadapter adaaper;
    /**
     * Shared status label: it shows the network-failure text or the no-data text, and is hidden
     * after a successful reply.
     */
    private TextView tv_no_date;
    /**
     * Retry button: each tap calls getClassify again.
     */
    private Button loaddata;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        tv_no_date = view.findViewById(R.id.tv_no_date);
        loaddata = view.findViewById(R.id.loaddata);
        // Visible from the start so the first request can be retried; both onNext branches hide
        // it, while onError leaves it showing so the user can try again.
        loaddata.setVisibility(View.VISIBLE);
        loaddata.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getClassify();
            }
        });


        //去涂鸦绘画界面
        view.findViewById(R.id.makedraws).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录时先去登录
               if (SharedUtil.getString("userID") == null) {
                   // A null userID is treated as not logged in, so the user is sent to the login
                   // screen instead of the drawing screen.
                   Toast.makeText(getContext(), "请先登录后再试用",Toast.LENGTH_SHORT).show();
                   startActivity(new Intent(getActivity(), LoginActivity.class));
               } else {
                   startActivity(new Intent(getActivity(), AimakedrawActivity.class));
               }

            }
        });
         ImageView freeuse = view.findViewById(R.id.freeuse);
        // The trial button gets no click handler and keeps its layout visibility unless the stored
        // appStore string contains this marker.
        if (SharedUtil.getString("appStore").contains("华为")) {
            freeuse.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //未登录时先去登录
                    if (SharedUtil.getString("userID") == null) {

                        // Same login gate as the other entries; with a user ID present, trial
                        // reads the ID from storage again itself.
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        Toast.makeText(getActivity(), "请登录后在进行操作",Toast.LENGTH_SHORT).show();
                    } else {
                        trial();
                    }
                }
            });
            freeuse.setVisibility(View.VISIBLE);
        }

        viewpager = view.findViewById(R.id.view_pagers);
        magicIndicator = view.findViewById(R.id.magic_indicators);

        // The request starts only after the label, retry button, pager and indicator have been
        // looked up, because its callbacks write to all four fields.
        getClassify();
        LinearLayout homemakeimage = view.findViewById(R.id.homemakeimage);
        homemakeimage.setVisibility(View.VISIBLE);
        // The layout block, image1 and the makedraws button all apply the same login gate and open
        // AimakedrawActivity.
        homemakeimage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    Toast.makeText(getContext(), "请先登录后再试用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), AimakedrawActivity.class));
                }

            }
        });
        // One options object is shared by both tiles: center crop, then rounded corners, with 30
        // passed as the corner size.
        RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30));
        ImageView image1 = view.findViewById(R.id.image1);

        Glide.with(getActivity()).load(R.drawable.icon_image1).apply(options).into(image1);

        image1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    Toast.makeText(getContext(), "请先登录后再试用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), AimakedrawActivity.class));
                }

            }
        });

        ImageView image2 = view.findViewById(R.id.image2);

        Glide.with(getActivity()).load(R.drawable.icon_image2).apply(options).into(image2);

        image2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, this tile opens PaizhaoActivity after the login check.
                if (SharedUtil.getString("userID") == null) {
                    Toast.makeText(getContext(), "请先登录后再试用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PaizhaoActivity.class));
                }

            }
        });


        return view;
    }

    //标签的请求
    public void getClassify() {
        // Fetches the category terms for the joinType string resource; the call runs on the IO
        // scheduler and the callbacks on the main thread, so they can touch views directly. Each
        // call makes a new subscription, which nothing here stores or cancels.
        ApiRetrofit.getInstance().getApiService().getAiTerms(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Postertypeentity>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        // Only the label changes on failure; the retry button keeps whatever
                        // visibility it had.
                        tv_no_date.setText("网络故障");
                        tv_no_date.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(Postertypeentity postertypeentity) {
                        // A reply after the fragment has left its activity changes nothing.
                        if (getActivity() == null) return;
                        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + postertypeentity.getInfo());
                        System.out.println(postertypeentity);
                        // Code 1 is the success case and builds the tabs from the info list. Any
                        // other code shows the no-data text and also hides the retry button, so
                        // only a network failure leaves retry available.
                        if (postertypeentity.getCode() == 1) {
                            tv_no_date.setVisibility(View.GONE);
                            loaddata.setVisibility(View.GONE);
                            Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + postertypeentity.getInfo());
                            // A later successful retry builds a new adapter and navigator from
                            // scratch instead of updating the old ones.
                            initMagicIndicator(postertypeentity.getInfo());

                        } else {
                            tv_no_date.setText("暂无数据");
                            tv_no_date.setVisibility(View.VISIBLE);
                            loaddata.setVisibility(View.GONE);


                        }
                    }
                });
    }

    private void initMagicIndicator(final List<Postertypeentity.InfoBean> info) {
        // The adapter and the navigator below both index into the same info list, so the tab at
        // index i always matches page i; the adapter gets the activity's fragment manager.
        adaaper = new Posterviewwpageadapter(getActivity().getSupportFragmentManager(), info);
        viewpager.setAdapter(adaaper);
        // Keeps every page alive. For example, 4 terms give a limit of 3, so all other pages stay
        // retained; ViewPager raises any value below 1 to 1, so a single term still works.
        viewpager.setOffscreenPageLimit(info.size() - 1);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return info == null ? 0 : info.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title fades between the grey normal color and the pink selected color as the
                // pager scrolls.
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#9A9A9A"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#E06FE3"));

                simplePagerTitleView.setText(info.get(index).getTerm());
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the captured final parameter, so each title jumps to its own
                        // page.
                        viewpager.setCurrentItem(index);
                        Log.d("print", getClass().getSimpleName() + ">>>>-----index-------->" + index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line size comes from dimension resources, and its color matches the selected
                // title color.
                LinePagerIndicatornew indicator = new LinePagerIndicatornew(context);
                indicator.setMode(1);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.indicator_line_width));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.indicator_line_height));
                indicator.setColors(Color.parseColor("#E06FE3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // The binding forwards the pager's scroll and page-selection callbacks to the indicator,
        // so the highlighted tab follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewpager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause. EventBus refuses to register the same subscriber
        // twice, so the two calls must stay balanced across every resume and pause.
        EventBus.getDefault().register(this);
        // The check runs on every resume; only the offline case acts, by showing the dialog.
        if (NetWorkUtils.isNetworkAvailable(getContext())) {
        } else {
            new Showdiog().shownowifi(getActivity());


        }

    }


    /**
     * Delivered on the main thread, and only while the fragment is registered between onResume and
     * onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent firstEvent) {

        if (firstEvent.getMsg().equals("HomeFragment")) {


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(FirstEvent firstEvent) {

        // A sticky event is delivered again on each registration; removing it here stops the next
        // onResume from replaying it.
        EventBus.getDefault().removeStickyEvent(firstEvent);    //接收到后删除
        if (firstEvent.getMsg().contains("messagediologweb")) {

        }


    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    //免费试用
    public  void trial(){
        // Sends a trial request for the stored user ID. The reply's message is shown only after
        // MainActivity.getUserInfo calls back onOk, so the user info is refreshed first.
        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + SharedUtil.getString("userID"));
        ApiRetrofit.getInstance().getApiService().maketryOuts(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onNext(Codeentity rsms) {
                        // The reply is logged here, and apart from this line only its message is
                        // used.
                        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + rsms);

                                MainActivity.getUserInfo(getString(R.string.joinType),
                                        new MainActivity.OnClickListeners() {
                                            @Override
                                            public void onOk() {

                                                // getActivity is read when onOk runs, not when the
                                                // trial reply arrived.
                                                new Showdiog().showontrialmess(getActivity(),rsms.getMsg());
                                            }


                                        });

                    }
                });

    }
}
