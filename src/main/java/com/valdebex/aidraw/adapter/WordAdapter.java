/*
 * Lists hot words as text views and reports a tapped word, with its position, to the listener.
 * setDatas swaps in the caller's list and redraws every row, and getDatas hands back that same
 * list. No selection state is kept; each bind only sets the word text.
 */
package com.valdebex.aidraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Hotwordentity;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.MyViewHolder>{

    /**
     * Starts empty, so getItemCount is 0 until setDatas replaces the list.
     */
    private List<Hotwordentity.InfoBean> datas;
    private Context context;

    public WordAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(int position, String name);
    }

    public void setDatas(List<Hotwordentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<Hotwordentity.InfoBean> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.tv.setText(datas.get(position).getWord());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements  CompoundButton.OnCheckedChangeListener , View.OnClickListener{

        TextView tv;
        public MyViewHolder(View view) {
            super(view);

            tv=view.findViewById(R.id.tv);
            // The click listener sits on the text view alone, not on the row's root view.
            tv.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener!=null){
                // Position and word are read when tapped, so they match the list at that moment.
                // With no listener set, the tap is ignored.
                onItemClickListener.onClick(getAdapterPosition(),datas.get(getAdapterPosition()).getWord());
            }
        }
    }
}
