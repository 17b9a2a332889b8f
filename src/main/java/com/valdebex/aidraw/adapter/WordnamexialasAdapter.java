/*
 * Multi-select list for the nested zzData items, built like WordnameAdapter and using the same row
 * layout, with each CheckBox's state kept in mSelectMap by the item's full title. Binding shows
 * the title cut at the first "（", restores the box from the map with its listener detached, and
 * sets ry to match. A user change updates ry, writes the map and then reports position, full title
 * and new state to the listener. Because keys are titles, selections outlive a new list from
 * setDatas, and items with the same title share state.
 */
package com.valdebex.aidraw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Cientity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordnamexialasAdapter extends RecyclerView.Adapter<WordnamexialasAdapter.MyViewHolder>{

    private List<Cientity.InfoBean.zzData> datas;
    private Context context;
    /**
     * setDatas does not clear this map, so a caller that wants fresh selections for a new list has
     * to clear it itself.
     */
    public Map<String, Boolean> mSelectMap = new HashMap<>();

    public WordnamexialasAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick( int position, String title,boolean checked);
    }


    public void setDatas(List<Cientity.InfoBean.zzData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<Cientity.InfoBean.zzData> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wordname, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        if (datas.get(position).getTitle().contains("（")){
            holder.tv.setText(datas.get(position).getTitle().substring(0,datas.get(position).getTitle().indexOf("（")));
        }else {
            holder.tv.setText(datas.get(position).getTitle());
        }

        // Logs, on every bind, how many titles have a recorded state.
        Log.d("print", getClass().getSimpleName()+ ">>>>-----mSelectMap-------->" + mSelectMap.size()   );

        // The box's listener is off while binding, so setting it here notifies no one; ry's look
        // is set to match here instead.
        holder.tv.setOnCheckedChangeListener(null);
        // Only a stored true checks the box; a stored false or a missing entry leaves it
        // unchecked.
        if (mSelectMap.get(datas.get(position).getTitle()) != null) {
            if (mSelectMap.get(datas.get(position).getTitle())== true) {
                holder.tv.setChecked(mSelectMap.get(datas.get(position).getTitle()));
            } else {
                holder.tv.setChecked(false);
            }
        } else {
            holder.tv.setChecked(false);
        }
        holder.ry.setSelected(holder.tv.isChecked());
        holder.tv.setOnCheckedChangeListener(holder);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements  CompoundButton.OnCheckedChangeListener {

        LinearLayout xuanze;
        RelativeLayout ry;
        CheckBox tv;
        public MyViewHolder(View view) {
            super(view);

            ry=view.findViewById(R.id.ry);
            tv=view.findViewById(R.id.tv);
            xuanze=view.findViewById(R.id.xuanze);

            tv.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Runs only for changes made while the listener is attached, since binding detaches
            // it. The map is written before the listener is told, so a listener that reads
            // mSelectMap already sees the new state.
            ry.setSelected(isChecked);
            mSelectMap.put(datas.get(getAdapterPosition()).getTitle(), isChecked);
            if (onItemClickListener!=null){
                onItemClickListener.onClick(getAdapterPosition(),datas.get(getAdapterPosition()).getTitle(),isChecked);
            }
        }
    }

}
