/*
 * Hosts five tool pages in a pager with a tab strip bound to it: two pages from
 * TexttoimageFragment and two from ImgetoimageFrangment, each pair differing in its second flag,
 * plus one from ImagehandleFrangment. Makeadapter builds pages by position, and the tab titles
 * come from mTitleDataList in the same order, so the two have to stay aligned. Two member dialogs
 * are driven by shared-storage flags. A first-visit dialog appears once when the tabs are built,
 * and its determine callback unlocks a once-a-day dialog shown when the second tab is selected.
 */
package com.valdebex.aidraw.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.makes.ImagehandleFrangment;
import com.valdebex.aidraw.activity.zilei.makes.ImgetoimageFrangment;
import com.valdebex.aidraw.activity.zilei.makes.TexttoimageFragment;
import com.valdebex.aidraw.activity.zilei.my.DrawhelpActivity;
import com.valdebex.aidraw.activity.zilei.my.course.CourseActivity;
import com.valdebex.aidraw.entity.FirstEvent;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.utils.Showdiog;
import com.valdebex.aidraw.weight.LinePagerIndicatornew;

import java.text.SimpleDateFormat;
import java.util.Date;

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

public class MakeFragment extends Fragment {
    private MagicIndicator magicIndicator;
    private ViewPager viewpager;
    /**
     * Tab titles; entry i must match case i in Makeadapter.getItem, and the array length sets the
     * page count.
     */
    public String[] mTitleDataList = new String[]{"以字成画（初级）", "以字成画（高级）","以图画图（初级）", "以图画图（高级）", "AI照片修复"};
    private Makeadapter adaaper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_make, container, false);
        viewpager = view.findViewById(R.id.view_makepagers);
        // The pages live in this fragment's child manager, so a recreated view gets its own pages.
        adaaper = new Makeadapter(getChildFragmentManager(),mTitleDataList);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only on page 1, only for members, and only after the first-visit dialog's
                // determine callback has set firstshowuseclouse.
                if (position==1&&SharedUtil.getBoolean("ismember")&&SharedUtil.getBoolean("firstshowuseclouse")) {
                    // Dates are compared as month and day only, for example "0315". Today's value
                    // is stored before the dialog opens, which limits the dialog to one showing
                    // per day.
                    SimpleDateFormat format = new SimpleDateFormat("MMdd");
                    String newdates = format.format(new Date());
                    if(!newdates.equals(SharedUtil.getString("newdatestxy"))){
                        SharedUtil.putString("newdatestxy",newdates);
                        new Showdiog().showuses(getContext(), new Showdiog.OnClickListeners() {
                            @Override
                            public void onCancel() {
                                // onCancel opens the drawing help screen; determine takes no
                                // action for this dialog.
                                startActivity(new Intent(getContext(), DrawhelpActivity.class));
                            }

                            @Override
                            public void determine() {

                            }
                        });
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager.setAdapter(adaaper);
        // Keeps up to three pages on each side of the current one alive. From page 2 all five
        // pages (0 to 4) stay created; from page 0 only pages 0 to 3 are kept.
        viewpager.setOffscreenPageLimit(3);
        magicIndicator = view.findViewById(R.id.magic_indicatorsmake);
        initMagicIndicator();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so bus events reach this fragment only while it is
        // resumed.
        EventBus.getDefault().register(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        event.getMsg().equals("MakeFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the tab navigator, binds it to the pager, and then checks whether the first-visit
     * dialog is due.
     */
    private void initMagicIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9A9A9A"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FE6CD5"));
                colorTransitionPagerTitleView.setText(mTitleDataList[index]);
                colorTransitionPagerTitleView.setTextSize(16);
                // Tapping a title moves the pager to the same index, which keeps the title and
                // page arrays aligned by position.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {//设置标签的点击事件和之后的适配器有联动关系
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {//指示器
                LinePagerIndicatornew indicator = new LinePagerIndicatornew(context);
                indicator.setMode(1);
                // 设置线宽
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.indicator_line_width));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.indicator_line_height)); // 线条的高度
                // 设置弧形角
                indicator.setRoundRadius(5);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewpager);//这句以重要，用来绑定标签和之后内容碎片转换的
        // firstshowuse is set before the dialog shows, so the dialog appears once even if the user
        // dismisses it. Only its determine callback sets firstshowuseclouse, which enables the
        // daily dialog on page 1. onCancel opens the course screen instead.
        if (SharedUtil.getBoolean("ismember") && !SharedUtil.getBoolean("firstshowuse")) {
            SharedUtil.putBoolean("firstshowuse",true);
            new Showdiog().showuse(getActivity(), new Showdiog.OnClickListeners() {
                @Override
                public void onCancel() {
                    startActivity(new Intent(getActivity(), CourseActivity.class));
                }

                @Override
                public void determine() {
                    SharedUtil.putBoolean("firstshowuseclouse", true);
                }
            });
        }
    }
    /**
     * FragmentStatePagerAdapter drops pages that fall outside the offscreen limit and keeps their
     * saved state, so getItem can be called again for the same position when the user returns to
     * it.
     */
    public class Makeadapter extends FragmentStatePagerAdapter {
        private String[] datas;

        public Makeadapter(FragmentManager fm, String[] datas) {
            super(fm);
            this.datas = datas;
        }
        @Override
        public Fragment getItem(int position) {
            //每个标签对应一个页面
            switch (position) {
                // Cases 0 and 1, and likewise cases 2 and 3, differ only in the second boolean
                // argument; what each value selects is decided inside those classes.
                case 0:
                    return TexttoimageFragment.getInstancem(false,false);
                case 1:
                    return TexttoimageFragment.getInstancem(false,true);
                case 2:
                    return ImgetoimageFrangment.getInstance(false,false);
                case 3:
                    return ImgetoimageFrangment.getInstance(false,true);
                case 4:
                    return ImagehandleFrangment.getInstance("AI修复",false);
                // Positions past 4 fall back to page 0's fragment. Since getCount follows the
                // title array, this happens only if that array holds more than five entries, and
                // each extra title then shows a copy of page 0.
                default:
                    return TexttoimageFragment.getInstancem(false,false);
            }
        }

        @Override
        public int getCount() {
            return datas.length;
        }
    }
}
