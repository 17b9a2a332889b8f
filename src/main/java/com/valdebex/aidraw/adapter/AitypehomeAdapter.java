/*
 * Shows Aiitementity rows with a title and an image set directly from getImage as a drawable
 * resource id, with no image loader and no selected row. setDatas swaps the list, addDatas appends
 * and refresh clears, and each one is followed by a full rebind. Taps report the item and its
 * adapter position to the OnItemClickListener, if one is set.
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

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Aiitementity;

import java.util.ArrayList;
import java.util.List;

public class AitypehomeAdapter extends RecyclerView.Adapter<AitypehomeAdapter.MyViewHolder> {

    private Context context;
    private List<Aiitementity> datas;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AitypehomeAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();

    }

    /**
     * Stores the given list itself, so later addDatas and refresh calls modify the caller's list.
     */
    public void setDatas(List<Aiitementity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is held now, which is the caller's list after setDatas or the
     * adapter's own empty list before it.
     */
    public void addDatas(List<Aiitementity> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place; if setDatas was given a list, that list is the one that
     * gets cleared.
     */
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_aitypehome, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(datas.get(position).getText());
        // getImage is used as a drawable resource id and is set synchronously while binding, with
        // no loading step.
        holder.image.setImageResource(datas.get(position).getImage());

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
                    // Clicks are ignored until a listener is registered.
                    if (null != onItemClickListener) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()), getAdapterPosition());

                    }
                }
            });
        }
    }

}
