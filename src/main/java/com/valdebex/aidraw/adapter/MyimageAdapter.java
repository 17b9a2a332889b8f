/*
 * Shows saved images in a RecyclerView from one untyped list that holds either local Aidateentity
 * rows or server Myimageentity.InfoBean entries. Binding goes through row, which turns each server
 * entry into an Aidateentity, so one path sets the caption and loads the image with Glide. Clicks
 * go the other way: the row or its delete icon looks up the original item and calls the listener
 * overload for that item's runtime type. setDatas keeps the caller's list itself, so refresh
 * clears that same list.
 */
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
import com.valdebex.aidraw.entity.Myimageentity;
import com.valdebex.aidraw.utils.SharedUtil;
import com.valdebex.aidraw.weight.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of saved images. Each row shows a shortened caption and a rounded-corner image, with
 * separate callbacks for opening and deleting. The items are the phone's saved Aidateentity rows,
 * or the server's Myimageentity.InfoBean entries, whose image is the one kept under their openUid.
 */
public class MyimageAdapter extends RecyclerView.Adapter<MyimageAdapter.MyViewHolder>{

    /**
     * Any element that is not an Aidateentity is cast to Myimageentity.InfoBean, so an element of
     * a third type throws ClassCastException on bind or click.
     */
    private List<?> datas;
    private Context context;

    public MyimageAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Each caller takes the callbacks of its own item type. */
    public interface OnItemClickListener{
        default void onClick( Aidateentity item) {}
        default void onClickdelete(Aidateentity item) {}
        default void onClick(Myimageentity.InfoBean item) {}
        default void onClickdelete(Myimageentity.InfoBean item) {}
    }

    public void setDatas(List<?> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Empties the list object last passed to setDatas, which the caller also holds, rather than
     * swapping in a new list.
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

    /** The item at position as a row: a server entry's title and the image kept under its openUid. */
    private Aidateentity row(int position) {
        if (datas.get(position) instanceof Aidateentity) {
            return (Aidateentity) datas.get(position);
        }
        // A fresh Aidateentity is built on every bind, so the value stored under the openUid is
        // read again each time the row is bound.
        Myimageentity.InfoBean item = (Myimageentity.InfoBean) datas.get(position);
        return new Aidateentity(null, item.getOpenUid(), item.getCtime(), item.getTitle(), SharedUtil.getString(item.getOpenUid()), null);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Aidateentity item = row(position);

        // Captions over 8 characters are cut to 8 plus an ellipsis, so "a cat in the snow" becomes
        // "a cat in...". A caption of exactly 8 characters is shown whole.
        if (!TextUtils.isEmpty(item.getText())){
            if (item.getText().length()>8){
                holder.title.setText(item.getText().substring(0,8) + "...");
            }else {
                holder.title.setText(item.getText());
            }
        }else {
            // Empty or null text still sets the view, so a recycled row never keeps the caption of
            // the item it showed before.
            holder.title.setText(" ");
        }

        RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(30));//圆角半径
        // Glide drops any earlier request on the same ImageView, so a recycled row does not later
        // show an image from its previous item.
        Glide.with(context).load(item.getUrl()).apply(options).into(holder.image);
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
                    // The interface's default methods are empty, so a listener that overrides only
                    // one item type's callbacks ignores clicks on the other type.
                    if (onItemClickListener!=null){
                        // The item is looked up by adapter position when tapped, not captured at
                        // bind time, so it reflects the list as it is at the click.
                        Object item = datas.get(getAdapterPosition());
                        if (item instanceof Aidateentity) onItemClickListener.onClick((Aidateentity) item);
                        else onItemClickListener.onClick((Myimageentity.InfoBean) item);
                    }
                }
            });

            // The icon handles its own clicks, so tapping it reports a delete without also firing
            // the row's open callback.
            deleteimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        Object item = datas.get(getAdapterPosition());
                        if (item instanceof Aidateentity) onItemClickListener.onClickdelete((Aidateentity) item);
                        else onItemClickListener.onClickdelete((Myimageentity.InfoBean) item);
                    }
                }
            });

        }
    }
}
