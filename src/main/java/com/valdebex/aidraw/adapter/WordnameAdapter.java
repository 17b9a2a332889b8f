/*
 * Multi-select list of words where each row is a CheckBox whose state is remembered in mSelectMap,
 * keyed by the item's full title. Binding shows the title cut at the first full-width bracket and
 * restores the box from the map. A user change writes the map, mirrors the look on ry and tells
 * the listener. Because state is stored by title rather than position, it survives scrolling,
 * recycling and setDatas with a new list, and items sharing a title share one state.
 */
package com.valdebex.aidraw.adapter;

import android.content.Context;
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

public class WordnameAdapter extends RecyclerView.Adapter<WordnameAdapter.MyViewHolder>{

    private List<Cientity.InfoBean.ZiDataBean> datas;
    private Context context;
    /**
     * Public so callers can read or reset selections. setDatas does not clear it, so a key left
     * over from an earlier list still marks a matching title as checked.
     */
    public Map<String, Boolean> mSelectMap = new HashMap<>();

    public WordnameAdapter(Context context) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_wordname, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Text from the first "（" on is hidden, so "Sun（noun）" shows as "Sun". The map key below
        // still uses the full title.
        if (datas.get(position).getTitle().contains("（")){
            holder.tv.setText(datas.get(position).getTitle().substring(0,datas.get(position).getTitle().indexOf("（")));
        }else {
            holder.tv.setText(datas.get(position).getTitle());
        }

        // The box's listener is off while binding, so a recycled box's change neither writes
        // mSelectMap nor calls the listener; ry's look is set to match here instead.
        holder.tv.setOnCheckedChangeListener(null);
        // Only a stored true checks the box; a stored false or a missing entry leaves it
        // unchecked.
        if (mSelectMap.get(datas.get(position).getTitle()) != null) {
            if (mSelectMap.get(datas.get(position).getTitle()) == true) {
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

            // This first attachment is replaced in every bind, which detaches the listener and
            // then attaches it again.
            tv.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // ry's selected look mirrors the box. Every change the user makes is recorded before
            // the listener runs.
            ry.setSelected(isChecked);
            mSelectMap.put(datas.get(getAdapterPosition()).getTitle(), isChecked);
            if (onItemClickListener!=null){
                // The listener gets the full title, which matches the map key, not the shortened
                // text on screen.
                onItemClickListener.onClick(getAdapterPosition(),datas.get(getAdapterPosition()).getTitle(),isChecked);
            }
        }
    }

}
