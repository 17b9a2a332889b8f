/*
 * Shows poster entries with a title, a description and a rounded image whose source depends on the
 * url text. For each bind, a worker thread calls getLoacalBitmapByAssets, which turns the url into
 * a bundled drawable resource or a .jpg asset. That bitmap, or the url itself when nothing local
 * is found, is handed to Glide back on the handler's thread. The row's image tag ties each pending
 * load to the url it was started for. Taps pass the tapped poster to the OnItemClickListener.
 */
package com.valdebex.aidraw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Posterentity;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeimageAdapter extends RecyclerView.Adapter<HomeimageAdapter.MyViewHolder> {

    private Context context;
    private List<Posterentity.InfoBean> datas;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HomeimageAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();

    }

    /**
     * Keeps the given list itself, so a later refresh clears that same list.
     */
    public void setDatas(List<Posterentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void refresh() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_homeimage, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Created along with the adapter, so it posts to the looper of the thread that built the
     * adapter. The bind threads use it to return to that thread before they touch views or call
     * Glide.
     */
    Handler handler =  new Handler();

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(datas.get(position).getTitle());
        holder.titlems.setText(datas.get(position).getDes());
        // Rounding with radius 10, shared by both load paths below.
        RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(10));


        // Decoding resources and assets happens off the main thread; a new thread starts on every
        // bind. The url is taken now and kept on the row, so a load that finishes after the row
        // was rebound or the list refreshed is dropped.
        String url = datas.get(position).getUrl();
        holder.image.setTag(R.id.image, url);
        new Thread(){
            @Override
            public void run() {
                super.run();

                // Runs on the worker thread; null means no local image was found, and the url is
                // then loaded by Glide instead.
                Bitmap bitmap =  getLoacalBitmapByAssets(context,url);

                if (bitmap != null) {
                    Log.d("print", getClass().getSimpleName() + ">>>>----加载本地--------->");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!url.equals(holder.image.getTag(R.id.image))) return;
                            Glide.with(context).load(bitmap).apply(options).into(holder.image);

                        }
                    });

                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!url.equals(holder.image.getTag(R.id.image))) return;
                            Glide.with(context).load(url).apply(options).into(holder.image);
                        }
                    });
                }


            }
        }.start();

    }

    /**
     * Returns a local bitmap for url, or null when none can be decoded. It does resource and asset
     * I/O, so callers run it off the main thread, as onBindViewHolder does.
     */
    public static Bitmap getLoacalBitmapByAssets(Context context, String url) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {

            Log.d("print",">>>>-----------url-->" + url);

            // Text with neither "http" nor a dot is taken as a decimal drawable resource id.
            // Non-digit text makes Integer.parseInt throw NumberFormatException, which the
            // IOException catch below does not handle.
            if (!url.contains("http") && !url.contains(".") ){

                return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(url));

            } else {

                // Looks for an asset named after the url's file name, with a .jpg extension
                if (url.lastIndexOf(".") < url.lastIndexOf("/") + 1){
                    // The last dot is not inside the final path segment, as in "a.b/img", where
                    // the dot comes before the slash, so there is no extension to replace.
                    return null;
                }

                // Example: "a/b/cat.png" gives "cat.jpg". With no slash, the whole stem is used,
                // so "cat.png" also gives "cat.jpg".
                String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".")) + ".jpg";

                Log.d("print",">>>>---name---------->" + name);

                is = context.getResources().getAssets().open(name);
                // A missing asset makes open throw IOException, which is caught below, so bitmap
                // stays null; decodeStream also returns null for data it cannot decode.
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the resource branch that returns early, where is is
            // still null; close errors are only printed.
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public interface OnItemClickListener {
        void onClick(Posterentity.InfoBean item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView titlems;
        ImageView image;
        TextView title;


        public MyViewHolder(View itemView) {
            super(itemView);

            titlems = itemView.findViewById(R.id.titlems);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the poster only; the position is not passed on.
                    if (null != onItemClickListener) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));

                    }

                }
            });
        }
    }

}
