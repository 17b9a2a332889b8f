/*
 * Builds the home screen: a rotating banner of twelve bundled images, a horizontal row of
 * drawing-mode tiles, and a tabbed pager of poster categories whose tab strip is bound to the
 * pager. The drawing, trial and mode-tile actions read the stored user ID first and send a user
 * without one to the login screen. The mode row starts with six fixed styles and appends any extra
 * models from a mode record saved as JSON in shared storage. The fragment listens on the event bus
 * only between onResume and onPause. A trial request reloads user info before it posts a refresh
 * event and shows the server's message.
 */
package com.valdebex.aidraw.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.MainActivity;
import com.valdebex.aidraw.activity.zilei.home.HaibaodetailsActivity;
import com.valdebex.aidraw.activity.zilei.home.MakeimageActivity;
import com.valdebex.aidraw.activity.zilei.my.ComplaintActivity;
import com.valdebex.aidraw.activity.zilei.my.MemberActivity;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.adapter.ModeAdapter;
import com.valdebex.aidraw.adapter.Posterviewwpageadapter;
import com.valdebex.aidraw.entity.Aiitementity;
import com.valdebex.aidraw.entity.Codeentity;
import com.valdebex.aidraw.entity.FirstEvent;
import com.valdebex.aidraw.entity.Modeentity;
import com.valdebex.aidraw.entity.Postertypeentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.NetWorkUtils;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.utils.Toasterrormsg;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {
    /**
     * Drawable resource IDs for the banner pages; the banner click handler reads this same list by
     * position, so its order decides which image each page opens.
     */
    private List<Integer> localImages;
    private Button loaddata;
    private MagicIndicator magicIndicator;
    private ConvenientBanner convenientBanner;
    private ViewPager viewpager;
    private TextView tv_no_date;
    /**
     * Mode record parsed from the "Modedentity" key when the view is created; it stays null when
     * that key holds nothing, and then only the six built-in mode tiles are shown.
     */
    private Modeentity modeentity;
    /**
     * Poster pager adapter; replaced with a new instance each time getClassify rebuilds the tabs.
     */
    private Posterviewwpageadapter adaaper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Parsed before the mode list is built further down, which reads this field to append
        // server-provided models.
        if(SharedUtil.getString("Modedentity")!=null){
            modeentity = new Gson().fromJson(SharedUtil.getString("Modedentity"),Modeentity.class);
        }

        tv_no_date = view.findViewById(R.id.tv_no_date);

        // The reload button runs getClassify again, which builds a new adapter and navigator over
        // the same fixed category list.
        loaddata = view.findViewById(R.id.loaddata);
        loaddata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClassify();
            }
        });

        // With no stored user ID the tap shows a login prompt and opens LoginActivity; with an ID
        // stored, this listener takes no action.
        view.findViewById(R.id.makedraws).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedUtil.getString("userID")==null){
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
            }
        });
        ImageView freeuse = view.findViewById(R.id.freeuse);
        // The trial button stays hidden and without a listener unless the stored "appStore" value
        // contains this marker; contains is called on the value directly, so the key must hold a
        // non-null string here.
        if(SharedUtil.getString("appStore").contains("华为")){
            freeuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(SharedUtil.getString("userID")==null){
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                    }else {
                        // trial sends the stored user ID as its token, so it is only reached once
                        // that ID is present.
                        trial();
                    }
                }
            });
            freeuse.setVisibility(View.VISIBLE);
        }


        // The pager and indicator are looked up before getClassify runs, because
        // initMagicIndicator attaches the adapter and navigator to these two fields.
        viewpager = view.findViewById(R.id.view_pagers);
        magicIndicator = view.findViewById(R.id.magic_indicators);
        getClassify();

        convenientBanner = view.findViewById(R.id.convenientBanner);
        localImages = new ArrayList<>();
        localImages.add(R.drawable.icon_vipbanner1);
        localImages.add(R.drawable.icon_vipbanner2);
        localImages.add(R.drawable.icon_vipbanner3);
        localImages.add(R.drawable.icon_vipbanner4);
        localImages.add(R.drawable.icon_vipbanner5);
        localImages.add(R.drawable.icon_vipbanner6);
        localImages.add(R.drawable.icon_vipbanner7);
        localImages.add(R.drawable.icon_vipbanner8);
        localImages.add(R.drawable.icon_vipbanner9);
        localImages.add(R.drawable.icon_vipbanner10);
        localImages.add(R.drawable.icon_vipbanner11);
        localImages.add(R.drawable.icon_vipbanner12);

        // Uses MemberActivity's holder type to turn each drawable ID in localImages into a banner
        // page.
        convenientBanner.setPages(new CBViewHolderCreator<MemberActivity.LocalImageHolderView>() {
            @Override
            public MemberActivity.LocalImageHolderView createHolder() {
                return new MemberActivity.LocalImageHolderView();
            }
        }, localImages)
                //设置自动切换（同时设置了切换时间间隔）
                .startTurning(7000)
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)//设置指示器位置（左、中、右）
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The detail screen gets blank title strings, and the "imageurl" extra
                        // carries the drawable resource ID as a decimal string; for example, the
                        // first page sends String.valueOf(R.drawable.icon_vipbanner1).
                        Intent intent = new Intent(getContext(), HaibaodetailsActivity.class);
                        intent.putExtra("title", " ");
                        intent.putExtra("titlems", " ");
                        intent.putExtra("imageurl", localImages.get(position) + "");
                        Log.d("print", ">>>>-----------url-->" + localImages.get(position));
                        startActivity(intent);
                    }
                });


        // The six built-in tiles come first, each with an icon, a label and an API key string, so
        // they take adapter positions 0 to 5.
        List<Aiitementity> listdata = new ArrayList<>();
        listdata.add(new Aiitementity(R.drawable.icon_modes1,"基础","basic"));
        listdata.add(new Aiitementity(R.drawable.icon_modes2,"通用","general"));
        listdata.add(new Aiitementity(R.drawable.icon_modes3,"写实","real"));
        listdata.add(new Aiitementity(R.drawable.icon_modes4,"二次元","anime"));
        listdata.add(new Aiitementity(R.drawable.icon_modes5,"3D动漫","3danime"));
        listdata.add(new Aiitementity(R.drawable.icon_modes6,"炫彩","art"));
        // Server models are appended after the built-ins with the extra true flag. The guard
        // checks the model list for null and for being empty, but it calls getInfo without a
        // check, so a stored record must carry an info object.
        if(modeentity!=null&&modeentity.getInfo().getBigModelData()!=null&&modeentity.getInfo().getBigModelData().size()>0){
            for (Modeentity.InfoBean.BigModelDataBean modedata :modeentity.getInfo().getBigModelData()){
                listdata.add(new Aiitementity(modedata.getIcon(),modedata.getCustomerName(),modedata.getApiName(),true));
            }
        }



        RecyclerView rlmode = view.findViewById(R.id.rlmode);
        rlmode.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        ModeAdapter modeAdapter = new ModeAdapter(getActivity());
        modeAdapter.setOnItemClickListener(new ModeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity entity, int position) {

                // Only the tapped position goes into the intent, not the entity. Because the six
                // built-ins come first, the first appended server model arrives as position 6.
                if(SharedUtil.getString("userID")!=null) {
                    Intent intent = new Intent(getActivity(),MakeimageActivity.class);
                    intent.putExtra("text", "以字成画初级");
                    intent.putExtra("position", position);
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(),LoginActivity.class));
                }

            }
        });
        rlmode.setAdapter(modeAdapter);
        // The adapter is created again on every view creation, so the tile list reflects the mode
        // record that was read at that moment.
        modeAdapter.setDatas(listdata);

        ImageView complaint = view.findViewById(R.id.complaint);
        // Same store-marker rule as the trial button: the complaint entry is shown and given a
        // listener only when the marker is present.
        if(SharedUtil.getString("appStore").contains("华为")){
            complaint.setVisibility(View.VISIBLE);
            complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ComplaintActivity.class));
                }
            });
        }
        return view;
    }
    /**
     * Builds the seven fixed poster category titles and passes them to initMagicIndicator. No
     * request is made, so the reload button rebuilds the same tabs.
     */
    public void getClassify() {
        List<Postertypeentity.InfoBean> listPostertype = new ArrayList<>();
        listPostertype.add(new Postertypeentity.InfoBean("热门画作"));
        listPostertype.add(new Postertypeentity.InfoBean("唯美意境"));
        listPostertype.add(new Postertypeentity.InfoBean("次元动漫"));
        listPostertype.add(new Postertypeentity.InfoBean("科技浪潮"));
        listPostertype.add(new Postertypeentity.InfoBean("精致美女"));
        listPostertype.add(new Postertypeentity.InfoBean("动物精灵"));
        listPostertype.add(new Postertypeentity.InfoBean("炫彩艺术"));
        initMagicIndicator(listPostertype);

    }
    /**
     * Attaches a new pager adapter and a new tab navigator, then binds them, so that swiping moves
     * the tab highlight and tapping a tab moves the pager.
     */
    private void initMagicIndicator(List<Postertypeentity.InfoBean> info) {
        // The pages belong to this fragment's child manager, so they go and come back with its view.
        adaaper = new Posterviewwpageadapter(getChildFragmentManager(),info);
        viewpager.setAdapter(adaaper);
        // Keeps every page except the current one alive off screen: with seven categories the
        // limit is 6, so pages stay created once built. An empty list would pass -1, which
        // ViewPager raises to its minimum of 1.
        viewpager.setOffscreenPageLimit(info.size()-1);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return info == null ? 0 : info.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#E852FF"));
                // Title text comes from each category's term, in the same index order as the
                // pager's pages.
                colorTransitionPagerTitleView.setText(info.get(index).getTerm());
                colorTransitionPagerTitleView.setTextSize(17);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {//设置标签的点击事件和之后的适配器有联动关系
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to the same index; the binding below
                        // then moves the highlight.
                        viewpager.setCurrentItem(index);
                        Log.d("print",getClass().getSimpleName()+">>>>-----index-------->"+index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {//指示器
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#EFCEF4"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewpager);//这句以重要，用来绑定标签和之后内容碎片转换的

    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so bus events reach this fragment only while it is
        // resumed; EventBus throws if the same subscriber registers twice without unregistering in
        // between.
        EventBus.getDefault().register(this);
        SharedUtil.getString("userID");
        // A no-network dialog is shown on every resume while no network is available.
        if(!NetWorkUtils.isNetworkAvailable(getContext())){
            new Showdiog().shownowifi(getActivity());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg().equals("HomeFragment")) {
            SharedUtil.getString("userID");
        }
    }
    /**
     * Sticky subscriber: a FirstEvent posted as sticky before this fragment registers is delivered
     * on registration, and removing it right away stops it from being delivered again on the next
     * resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(FirstEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        event.getMsg().contains("messagediologweb");
    }
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests a free trial for the stored user token. When a response arrives, the user info is
     * reloaded first; then a refresh event is posted and the server message is shown. A failed
     * request shows its error. A reply that comes after the fragment has left its activity is
     * dropped.
     */
    public void trial() {
        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->");
        JSONObject obtions = new JSONObject();
        obtions.put("userToken",SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Publicapi/User/addUserShiyong", obtions.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String datas) {
                // The reply can arrive after the fragment has been detached; getString and the
                // dialog need an attached activity, so in that case the reply is dropped.
                if (getActivity() == null) return;
                // Parsed before the user-info reload so that its message is still available to the
                // dialog shown afterwards.
                Codeentity rsms = new Gson().fromJson(datas, Codeentity.class);

                MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                    @Override
                    public void onOk() {
                        // The refresh event is posted even if the fragment has been detached by
                        // this time; only the dialog is skipped.
                        EventBus.getDefault().post(new FirstEvent("shuaxinguser"));
                        if (getActivity() == null) return;
                        new Showdiog().showontrialmess(getActivity(), rsms.getMsg());
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows its error through the activity, and only while the
                // fragment is still attached.
                if (getActivity() == null) return;
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onCompleted() {

            }


        });
    }

}
