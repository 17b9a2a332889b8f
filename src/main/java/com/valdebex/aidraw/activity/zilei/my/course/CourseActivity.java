/*
 * Hosts the eight-page course tutorial: a ViewPager fed by Courseadapter, plus a MagicIndicator
 * tab strip built from the same mTitleDataList. onCreate makes the status bar transparent, wires
 * the close button to finish, and installs the adapter. It then calls initMagicIndicator, which
 * creates the titles and an underline and binds the indicator to the pager so that swipes and
 * title taps stay in sync. Page count and titles both come from the eight entries of
 * mTitleDataList, which must match the eight cases in getItem.
 */
package com.valdebex.aidraw.activity.zilei.my.course;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valdebex.aidraw.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CourseActivity extends AppCompatActivity {
    private ViewPager viewpager;
    private MagicIndicator magicIndicator;
    private Courseadapter adaaper;
    /**
     * One title per page, in page order. Index 0 is the preface, and "教程1" is index 1, which
     * Course2Frangment serves. An entry added here without a matching getItem case makes the
     * adapter return null for that page.
     */
    public String[] mTitleDataList = new String[]{"序言","教程1","教程2","教程3","教程4","教程5","教程6","教程7"};
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        Window window = getWindow();
        // From Lollipop on, the status bar is made fully transparent and the content is laid out
        // beneath it; older versions can only request a translucent bar.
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

        viewpager = findViewById(R.id.view_pagers);
        // Keeps up to two pages on each side of the current one alive. The state adapter destroys
        // pages further away and rebuilds them from their saved state when the user returns.
        viewpager.setOffscreenPageLimit(2);
        adaaper = new Courseadapter(getSupportFragmentManager(), mTitleDataList);
        viewpager.setAdapter(adaaper);

        magicIndicator = findViewById(R.id.magic_indicators);
        initMagicIndicator();
    }


    private void initMagicIndicator() {


        commonNavigator = new CommonNavigator(this);
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows the title array, giving one tab per pager page.
                return mTitleDataList == null ? 0 : mTitleDataList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                // Uses the same color as the underline set in getIndicator, so the selected title
                // and its line match.
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#B431E1"));
                colorTransitionPagerTitleView.setText(mTitleDataList[index]);
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title tap moves the pager, and the bound indicator then follows the
                        // pager's page events.
                        viewpager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);

                indicator.setLineWidth(context.getResources().getDimension(R.dimen.indicator_line_width));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.indicator_line_height));

                indicator.setColors(Color.parseColor("#B431E1"));
                indicator.setRoundRadius(5);
                return indicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Registers a page-change listener on the pager that forwards scroll and selection events
        // to the indicator, keeping the underline and title colors aligned with the visible page.
        ViewPagerHelper.bind(magicIndicator, viewpager);
    }


    public class Courseadapter extends FragmentStatePagerAdapter {

        private String[] datas;

        public Courseadapter(FragmentManager fm, String[] datas) {
            super(fm);
            this.datas = datas;

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Maps the pager index to a fragment class and passes the same index as a string. For
            // example, position 2 yields Course3Frangment.getInstance("2"), the page titled "教程2".
            switch (position) {
                case 0:
                    return Course1Frangment.getInstance("" + position);
                case 1:
                    return Course2Frangment.getInstance("" + position);
                case 2:
                    return Course3Frangment.getInstance("" + position);
                case 3:
                    return Course4Frangment.getInstance("" + position);
                case 4:
                    return Course5Frangment.getInstance("" + position);
                case 5:
                    return Course6Frangment.getInstance("" + position);
                case 6:
                    return Course7Frangment.getInstance("" + position);
                case 7:
                    return Course8Frangment.getInstance("" + position);

            }
            // Reached only for indices outside 0 to 7, which getCount never produces while datas
            // has eight entries.
            return null;
        }


        @Override
        public int getCount() {
            // Uses the title array given to the constructor, the same array the tab strip counts,
            // so tabs and pages line up.
            return datas.length;
        }
    }
}
