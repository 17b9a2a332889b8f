package com.valdebex.aidraw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Aidateentity;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of saved images. Each row shows a shortened caption and a rounded-corner image, with
 * separate callbacks for opening and deleting.
 */
public class MyimageAdapter extends RecyclerView.Adapter<MyimageAdapter.MyViewHolder>{

    private List<Aidateentity> datas;
    private Context context;

    public MyimageAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick( Aidateentity item);
        void onClickdelete(Aidateentity item);
    }

    /**
     * Keeps the given list itself, not a copy, so later changes the caller makes to it show up on
     * the next bind.
     */
    public void setDatas(List<Aidateentity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Empties whichever list is held. After setDatas that is the caller's own list.
     */
    public void refresh(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_myimage, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Captions over 8 characters are cut to 8 plus "...", e.g. "abcdefghij" becomes
        // "abcdefgh...". Null or empty text shows a single space.
        if (!TextUtils.isEmpty(datas.get(position).getText())){
            if (datas.get(position).getText().length()>8){
                holder.title.setText(datas.get(position).getText().substring(0,8) + "...");
            }else {
                holder.title.setText(datas.get(position).getText());
            }
        }else {
            holder.title.setText(" ");
        }

        RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30));//圆角半径
        Glide.with(context).load(datas.get(position).getUrl()).apply(options).into(holder.image);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image,deleteimage;
        public MyViewHolder(View view) {
            super(view);

            deleteimage=view.findViewById(R.id.deleteimage);
            image=view.findViewById(R.id.image);
            title=view.findViewById(R.id.title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });

            // The delete icon takes its own clicks, so a tap on it reports onClickdelete and not
            // the row's onClick.
            deleteimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onClickdelete(datas.get(getAdapterPosition()));
                    }
                }
            });

        }
    }
}
