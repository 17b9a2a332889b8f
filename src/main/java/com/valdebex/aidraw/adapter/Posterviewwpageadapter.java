/*
 * Pages through poster categories, one PosterlistFragment per Postertypeentity entry, built from
 * that entry's term. The list is kept by reference, so its current size sets the page count
 * whenever the pager asks.
 */
package com.valdebex.aidraw.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valdebex.aidraw.activity.zilei.home.PosterlistFragment;
import com.valdebex.aidraw.entity.Postertypeentity;

import java.util.List;

public class Posterviewwpageadapter extends FragmentStatePagerAdapter{
    private List<Postertypeentity.InfoBean> datas;

    public Posterviewwpageadapter(FragmentManager fm, List<Postertypeentity.InfoBean> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter may call this again for a page it discarded, so each page is
        // rebuilt from its term alone.
        return  PosterlistFragment.getInstance(datas.get(position).getTerm());
    }

    @Override
    public int getCount() {
        return datas.size();
    }
}
