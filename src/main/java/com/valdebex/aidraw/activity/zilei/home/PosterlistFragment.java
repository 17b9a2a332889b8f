/*
 * Shows one category of images as a two-column grid and opens a detail screen when an item is
 * tapped. The fragment is built through getInstance, which stores the category label under the
 * "id" argument. Once the host activity exists, onActivityCreated passes that label to
 * getphonelistson. A label containing one of seven fixed keywords gets a hard-coded list of local
 * image paths. Any other label is sent as the search term of a network request, and the JSON reply
 * is parsed into Posterentity. Every path ends by setting the visibility of the same four views:
 * the grid, the empty-state icon, the empty-state text and the progress bar.
 */
package com.valdebex.aidraw.activity.zilei.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.SharedUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid page for one category. Its view fields are assigned in onCreateView and read later by
 * getphonelistson and the request callbacks.
 */
public class PosterlistFragment extends Fragment {

    /**
     * Item grid. It is hidden when an error or an empty reply is shown, and made visible whenever
     * data is supplied.
     */
    private RecyclerView rl;
    /**
     * Holds the item list. Every branch of getphonelistson replaces its contents through setDatas.
     */
    private HomeimageAdapter adapter;
/**
 * Loading indicator. It is hidden once local data is set, or when the network request completes or
 * fails.
 */
private ProgressBar bufferid;
    /**
     * Message shown in place of the grid for a failed request or an empty category.
     */
    private TextView tv_no_date;
    /**
     * Icon paired with tv_no_date. Its image is switched between the refresh-failed drawable and
     * the no-visitor drawable depending on which case is shown.
     */
    private ImageView icon_novisitor;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
// Views are looked up once here and kept in fields, because getphonelistson runs later and its
// request callbacks update them after this method has returned.
View view = inflater.inflate(R.layout.fragment_posterlist, null);
        tv_no_date = view.findViewById(R.id.tv_no_date);
        icon_novisitor = view.findViewById(R.id.image_no_visitor);
        bufferid = view.findViewById(R.id.bufferid);
        rl = view.findViewById(R.id.rl);
//两列网格布局
        rl.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // One adapter instance serves the fragment's view. Each later load calls setDatas on it
        // rather than creating a new adapter.
        adapter = new HomeimageAdapter(getActivity());
        adapter.setOnItemClickListener(new HomeimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Posterentity.InfoBean info) {
                // The detail screen opens only when a user ID is stored, and any non-null value
                // passes. Otherwise a short toast asks the user to log in and the login screen is
                // started instead.
                if(SharedUtil.getString("userID")!=null){
                // The item's title, description and URL travel as string extras under the keys
                // title, titlems and imageurl, so the receiving screen has to read these same
                // keys.
                Intent intent = new Intent(getContext(), HaibaodetailsActivity.class);
                intent.putExtra("title",info.getTitle());
                intent.putExtra("titlems",info.getDes());
                intent.putExtra("imageurl",info.getUrl());
                startActivity(intent);}else {
                    Toast.makeText(getContext(), "请先登录后再试用", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        rl.setAdapter(adapter);
        try {
            // Lists the names at the root of the app's assets and logs each one under the tag
            // print. An IOException from the asset manager is caught below and only printed, so
            // the view is still returned.
            for (String f : getActivity().getResources().getAssets().list("")) {
                Log.d("print", this.getClass().getSimpleName()+
                        ">>>>-------mm------>" + f);
            }
            List<String> strings = Arrays.asList(getActivity().getResources().getAssets().list(""));
            strings.contains("myFile");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here because this callback follows onCreateView, so rl, adapter and the
        // status views are already assigned. getArguments() must be non-null, which holds when the
        // fragment comes from getInstance. The "id" value must also be non-null, because
        // getphonelistson calls contains on it.
        getphonelistson(getArguments().getString("id"));
    }
    /**
     * Fills the grid for a category label. Keywords are tested with contains in a fixed order and
     * the first match wins. For example, a label holding both the first and the third keyword
     * takes the first branch and gets its 19 images.
     */
    public void getphonelistson(String type) {
        if (type.contains("热门画作")){
            List<Posterentity.InfoBean> dates = new ArrayList<>();
            // First local branch: 19 entries, rmhz0 to rmhz18. Each entry is built from a
            // slash-prefixed image path and two single-space strings. No request is made, and the
            // progress bar is hidden right after the data is set.
            dates.add(new Posterentity.InfoBean("/rmhz0.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz1.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz2.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz3.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz4.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz5.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz6.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz7.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz8.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz9.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz10.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz11.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz12.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz13.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz14.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz15.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz16.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz17.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/rmhz18.jpg"," "," "));
            // Every local branch uses the same visibility reset: clear the empty-state views, show
            // the grid, then give the list to the adapter.
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(dates);
            bufferid.setVisibility(View.GONE);
        } else if (type.contains("唯美意境")){
            List<Posterentity.InfoBean> dates = new ArrayList<>();
            dates.add(new Posterentity.InfoBean("/wmyj0.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj1.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj2.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj3.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj4.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj5.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj6.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj7.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj8.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj9.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj10.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/wmyj11.jpg"," "," "));
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(dates);
            bufferid.setVisibility(View.GONE);
        }else if (type.contains("次元动漫")){
            List<Posterentity.InfoBean> dates = new ArrayList<>();
            dates.add(new Posterentity.InfoBean("/cydm0.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm1.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm2.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm3.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm4.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm5.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm6.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm7.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm8.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm9.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm10.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/cydm11.jpg"," "," "));
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(dates);
            bufferid.setVisibility(View.GONE);
        }else if (type.contains("科技浪潮")){
            List<Posterentity.InfoBean> dates = new ArrayList<>();
            dates.add(new Posterentity.InfoBean("/kjlc0.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/kjlc1.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/kjlc2.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/kjlc3.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/kjlc4.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/kjlc5.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/kjlc6.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/kjlc7.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/kjlc8.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/kjlc9.jpg"," "," "));
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(dates);
            bufferid.setVisibility(View.GONE);
        }else if (type.contains("精致美女")){
            List<Posterentity.InfoBean> dates = new ArrayList<>();
            dates.add(new Posterentity.InfoBean("/jzmv0.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv1.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv2.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv3.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv4.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv5.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv6.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv7.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv8.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv9.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv10.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv11.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv12.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv13.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/jzmv14.jpg"," "," "));
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(dates);
            bufferid.setVisibility(View.GONE);
        }else if (type.contains("动物精灵")){
            List<Posterentity.InfoBean> dates = new ArrayList<>();
            dates.add(new Posterentity.InfoBean("/dwjl0.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl1.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl2.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl3.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl4.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl5.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl6.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl7.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl8.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl9.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/dwjl10.jpg"," "," "));
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(dates);
            bufferid.setVisibility(View.GONE);
        }else if (type.contains("炫彩艺术")){
            List<Posterentity.InfoBean> dates = new ArrayList<>();
            dates.add(new Posterentity.InfoBean("/xcys0.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys1.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys2.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys3.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys4.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys5.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys6.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys7.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys8.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys9.jpg"," "," "));
            dates.add(new Posterentity.InfoBean("/xcys10.jpg"," "," "));
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(dates);
            bufferid.setVisibility(View.GONE);
        }
        else {
            // Any label that matches none of the seven keywords builds a request body with two
            // keys: joinType, taken from a string resource, and term, holding the label itself.
            // The progress bar stays visible until one of the callbacks below hides it.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("joinType", getString(R.string.joinType));
            jsonObject.put("term", type);
            // Posts that body to the getHomeImgs endpoint through Getmtdate. On this path, the
            // listener's callbacks are the only place where the progress bar is hidden.
            Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", jsonObject.toString(), new Getmtdate.OndateListener() {

                @Override
                public void onCompleted() {
                    // Completion only hides the progress bar. The grid and status views keep
                    // whatever state onNext gave them.
                    bufferid.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the grid is hidden and replaced by the refresh-failed icon and a
                    // network-error message. The progress bar is hidden here as well.
                    System.out.println(e);
                    icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                    icon_novisitor.setVisibility(View.VISIBLE);
                    tv_no_date.setText("网络故障，请检查网络");
                    tv_no_date.setVisibility(View.VISIBLE);
                    bufferid.setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);

                }

                @Override
                public void onNext(String string) {
                    // The raw reply is saved under the category label as its key before parsing,
                    // so it is stored even when the code check below does not pass.
                    SharedUtil.putString(type, string);
                    // Gson maps the reply onto Posterentity, and only a reply whose code is 1
                    // changes what the screen shows.
                    Posterentity posterentity = new Gson().fromJson(string, Posterentity.class);
                    Log.d("print", this.getClass().getSimpleName() + ">>>>----海报--------->" + type + posterentity.getInfo().size() + posterentity.toString());
                    // A code other than 1 leaves every view as it was, including whatever the grid
                    // showed before the request.
                    if (posterentity.getCode() == 1) {
                        // A non-empty info list replaces the adapter contents. An empty list
                        // instead hides the grid and shows the no-visitor icon with a no-data
                        // message.
                        if (posterentity.getInfo().size() != 0) {
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);
                            rl.setVisibility(View.VISIBLE);
                            adapter.setDatas(posterentity.getInfo());

                        } else {
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("此类别暂无数据");
                            tv_no_date.setVisibility(View.VISIBLE);
                            rl.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }
    }



    /**
     * Factory that stores the category label under the argument key "id", which onActivityCreated
     * reads. A fragment built any other way has null arguments unless a bundle is set on it
     * separately.
     */
    public static PosterlistFragment getInstance(String data) {
        PosterlistFragment blankFragment = new PosterlistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", data);
        blankFragment.setArguments(bundle);
        return blankFragment;
    }







}
