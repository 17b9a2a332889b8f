/*
 * Shows Aiitementity rows as a title and an image. isHavesmallmode decides whether the image comes
 * from getImageurl through Glide or from getImage as a drawable resource id. setDatas swaps in the
 * caller's list and rebinds everything, and there is no add or clear. Taps report the item and its
 * adapter position to the OnItemClickListener, if one is set.
 */
package com.valdebex.aidraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Aiitementity;

import java.util.ArrayList;
import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.MyViewHolder> {

    private Context context;
    private List<Aiitementity> datas;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ModeAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();

    }

    /**
     * Stores the list itself, not a copy, so changes made to it afterwards appear only after
     * another notify call.
     */
    public void setDatas(List<Aiitementity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mode, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // isHavesmallmode loads getImageurl through Glide; otherwise any load left on the recycled
        // row is cleared and getImage is used as a drawable resource id.
        if(datas.get(position).isHavesmallmode()){
            Glide.with(context).load(datas.get(position).getImageurl()).into(holder.image);
        }else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(datas.get(position).getImage());
        }

        // The title is set on every bind, so a recycled row never keeps the previous entry's text.
        holder.title.setText(datas.get(position).getText());
    }

    /**
     * Receives the tapped entry together with its adapter position.
     */
    public interface OnItemClickListener {
        void onClick(Aiitementity item, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // No click is reported until setOnItemClickListener has been called.
                    if (null != onItemClickListener) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()),getAdapterPosition());

                    }

                }
            });
        }
    }

}
