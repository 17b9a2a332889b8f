/*
 * Shows a list of Aiitementity as rows with a title and a rounded image, and marks the row at
 * selectedPosition. setDatas replaces the list, addDatas appends to it and refresh empties it, and
 * each one is followed by a full rebind; setPositions moves the mark. Taps go to the registered
 * OnItemClickListener with the tapped item and its adapter position, and the adapter does not
 * change the selection on a tap.
 */
package com.valdebex.aidraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Aiitementity;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Aiitementity rows in which one position, selectedPosition, is drawn as selected, with
 * rounded-corner images.
 */
public class AitypeAdapter extends RecyclerView.Adapter<AitypeAdapter.MyViewHolder> {

    private Context context;
    private List<Aiitementity> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * Index into datas of the marked row; it starts at 0, so the first row is marked. It is not
     * checked against the list size, so an index past the end marks no row.
     */
    public int selectedPosition = 0;

    public AitypeAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();

    }

    /**
     * Moves the mark and rebinds every row, since both the old and the new marked row must redraw.
     */
    public void setPositions(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list itself rather than a copy, so later addDatas and refresh calls change
     * the caller's list too.
     */
    public void setDatas(List<Aiitementity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<Aiitementity> datas) {
        this.datas.addAll(datas);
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_aitype, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(datas.get(position).getText());
        // Each bind builds a new transform that center-crops the image and rounds its corners with
        // radius 30.
        RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30));
        // Rows with isHavesmallmode load getImageurl; the others pass getImage to Glide instead.
        if (datas.get(position).isHavesmallmode()){
            Glide.with(context).load(datas.get(position).getImageurl()).apply(options).into(holder.image);
        }else {
            Glide.with(context).load(datas.get(position).getImage()).apply(options).into(holder.image);
        }


        // Both branches are needed because holders are recycled: a holder that was marked at one
        // position must be cleared when it is rebound at another.
        if (position == selectedPosition) {
            holder.ry.setSelected(true);
            holder.xuanze.setVisibility(View.VISIBLE);
        } else {
            holder.ry.setSelected(false);
            holder.xuanze.setVisibility(View.GONE);
        }


    }


    public interface OnItemClickListener {
        void onClick(Aiitementity item, int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout xuanze;
        ImageView image;
        RelativeLayout ry;
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            xuanze = itemView.findViewById(R.id.xuanze);
            image = itemView.findViewById(R.id.image);
            ry = itemView.findViewById(R.id.ry);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the row is being removed or waiting
                    // for layout; the check keeps datas.get from being called with -1.
                    if (null != onItemClickListener && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()), getAdapterPosition());

                    }
                }
            });
        }
    }

}
