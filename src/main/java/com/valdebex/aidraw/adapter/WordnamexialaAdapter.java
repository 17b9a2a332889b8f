/*
 * Single-choice list in which the caller decides the selection. A tap only reports the row's
 * position, its item and the box's new state; the caller then calls setPositions, which stores the
 * chosen position and check state and redraws every row. Binding checks at most the row at
 * selectedPosition, and that row only when checked is true.
 */
package com.valdebex.aidraw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Cientity;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list. Only the row at selectedPosition can show as checked, using the state in checked; -1
 * means no row.
 */
public class WordnamexialaAdapter extends RecyclerView.Adapter<WordnamexialaAdapter.MyViewHolder>{

    private List<Cientity.InfoBean.ZiDataBean> datas;
    private Context context;
    /**
     * Holds a position, not an item, so after setDatas it points at whatever item now sits at that
     * index.
     */
    public int selectedPosition=-1;
    public boolean checked;

    public WordnamexialaAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(int position, Cientity.InfoBean.ZiDataBean data, boolean checked);
    }


    public void setDatas(List<Cientity.InfoBean.ZiDataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<Cientity.InfoBean.ZiDataBean> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wordnamexiala, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // As in the other word lists, the title is shown only up to the first "（".
        if (datas.get(position).getTitle().contains("（")){
            holder.tv.setText(datas.get(position).getTitle().substring(0,datas.get(position).getTitle().indexOf("（")));
        }else {
            holder.tv.setText(datas.get(position).getTitle());
        }

        // For example, after setPositions(2, true) row 2 is checked and every other row is
        // unchecked; after setPositions(2, false) every row is unchecked.
        if (position==selectedPosition){
            holder.tv.setChecked(checked);
        }else {
            holder.tv.setChecked(false);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {

        CheckBox tv;
        public MyViewHolder(View view) {
            super(view);

            tv=view.findViewById(R.id.tv);
            // A CheckBox toggles itself before its click listener runs, so isChecked here is the
            // state after the tap. Other rows keep what they showed until setPositions redraws
            // them.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        Log.d("print", getClass().getSimpleName()+ ">>>>------------->" + getAdapterPosition()  + datas.get(getAdapterPosition()).getZzData().size() +tv.isChecked()   );
                        onItemClickListener.onClick(getAdapterPosition(),datas.get(getAdapterPosition()),tv.isChecked());
                    }
                }
            });
        }

    }

    /**
     * Redrawing every row is needed because the previously selected row must be unchecked as well
     * as the new one checked.
     */
    public void setPositions(int i,boolean checked) {
        this.selectedPosition=i;
        this.checked=checked;
        notifyDataSetChanged();
    }


}
