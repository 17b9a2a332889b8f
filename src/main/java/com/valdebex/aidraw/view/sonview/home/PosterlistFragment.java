/*
 * Shows one category of posters in a two-column grid; the category id comes from the arguments set
 * by getInstance. Once the activity exists, getphonelistson requests that category's images and
 * fills the adapter, or shows an empty or a network-error state. Tapping a poster opens
 * HaibaodetailsActivity with its title, description and url when a userID is stored, and otherwise
 * sends the user to login. A static main makes a sample request with fixed arguments and prints
 * the result.
 */
package com.valdebex.aidraw.view.sonview.home;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.adapter.HomeimageAdapter;
import com.valdebex.aidraw.api.ApiRetrofit;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.activity.zilei.my.login.LoginActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PosterlistFragment extends Fragment {
    private RecyclerView rl;
    private HomeimageAdapter adapter;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    /**
     * Use this instead of the constructor. The id goes into the arguments bundle, which the
     * framework keeps when it recreates the fragment, and onActivityCreated reads it back.
     */
    public static PosterlistFragment getInstance(String id) {
        PosterlistFragment sf = new PosterlistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        sf.setArguments(bundle);
        return sf;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not applied at this
        // point; the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_posterlist, null);
        tv_no_date=view.findViewById(R.id.tv_no_date);
        icon_novisitor=view.findViewById(R.id.image_no_visitor);
        bufferid=view.findViewById(R.id.bufferid);
        rl=view.findViewById(R.id.rl);
        rl.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new HomeimageAdapter(getActivity());
        adapter.setOnItemClickListener(new HomeimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Posterentity.InfoBean dataBean) {
                // A null userID is treated as signed out, and the tap then goes to login instead
                // of the details screen.
                if (SharedUtil.getString("userID") != null){
                    Intent intent=new Intent(getContext(),HaibaodetailsActivity.class);
                    intent.putExtra("title",dataBean.getTitle());
                    intent.putExtra("titlems",dataBean.getDes());
                    intent.putExtra("imageurl",dataBean.getUrl());
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(), "请先登录后再试用", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }


            }
        });
        rl.setAdapter(adapter);
        String[] assetNames= null;
        try {
            // Lists the top level of the app's assets and logs each name. An IOException is only
            // printed, and the view is still returned.
            assetNames = getActivity().getResources().getAssets().list("");
            for (String f:assetNames){
                Log.d("print",getClass().getSimpleName()+">>>>-------mm------>"+f);

            }
            List<String> strings = Arrays.asList(getActivity().getResources().getAssets().list(""));
            if (strings.contains("myFile")) {
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views already exist when the response arrives.
        // getArguments() must not be null here, so the fragment has to be created through
        // getInstance.
        getphonelistson(getArguments().getString("id"));
    }

    public void getphonelistson(String s) {
        // The first argument is the joinType string resource and the second is the category id;
        // callbacks run on the main thread.
        ApiRetrofit.getInstance().getApiService().getHomeImgs(getString(R.string.joinType),s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Posterentity>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is hidden here on success; onError hides it itself because
                        // only one of the two is called.
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Posterentity home) {
                        System.out.println(home.toString());
                        Log.d("print",getClass().getSimpleName()+">>>>----海报--------->"+home.toString());

                        // A code other than 1 leaves the screen as it was, except for the spinner
                        // hidden in onCompleted.
                        if (home.getCode() == 1) {
                            if (home.getInfo().size() != 0) {
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                rl.setVisibility(View.VISIBLE);
                                // The server list goes to the adapter as it is, with none of the
                                // local filtering done for the user's own images.
                                adapter.setDatas(home.getInfo());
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
    /**
     * A plain Java entry point, outside the fragment's life cycle: it prints ten random values,
     * each 0 or 1, then sends a request with fixed arguments and prints the response or the error.
     */
    public static void main(String[] args) {
        for (int i = 0; i < 10; i++) {
            System.out.println(new Random().nextInt(2));
        }
        ApiRetrofit.getInstance().getApiService().getHomeImgs("89","免费试用")
                .subscribe(new Subscriber<Posterentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Posterentity home) {
                        System.out.println(home.toString());
                    }
                });
    }
}
