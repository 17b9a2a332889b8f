/*
 * Lists small-model entries with a name, an icon and a strength value that the selected row can
 * step up or down. selectedPosition, set through setPositions, decides which row shows its close
 * button, marker and +/- controls. A row tap reports the item, its position and the shown strength
 * with isxz true, and the close button hides that row's controls and reports isxz false. Each +/-
 * tap rewrites the row's text through stepStrength and passes the new text to onClickaddint. The
 * stepped strength lives only in the row's TextView, so a rebind resets it to getStrength_model.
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
import com.valdebex.aidraw.R;
import com.valdebex.aidraw.entity.Modeentity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AitypesmallAdapter extends RecyclerView.Adapter<AitypesmallAdapter.MyViewHolder> {

    private Context context;
    private List<Modeentity.InfoBean.SmallModelDataBean> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means no row is selected, so every row starts with its controls hidden.
     */
    public int selectedPosition = -1;

    public AitypesmallAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();

    }

    /**
     * Rebinds all rows, which also resets each shown strength to its getStrength_model value.
     */
    public void setPositions(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list itself, so later addDatas and refresh calls act on that list.
     */
    public void setDatas(List<Modeentity.InfoBean.SmallModelDataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<Modeentity.InfoBean.SmallModelDataBean> datas) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_smalltype, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(datas.get(position).getCustomerName());
        Glide.with(context).load(datas.get(position).getIcon()).into(holder.image);
        // The +/- buttons start from this text. stepStrength parses it with BigDecimal, so it must be a
        // decimal such as "0.5", or NumberFormatException is thrown.
        holder.smallinttext.setText(datas.get(position).getStrength_model());


        // When a row is not selected, selely becomes INVISIBLE rather than GONE, so the row keeps
        // the space of the +/- controls.
        if (position == selectedPosition) {
            holder.ry.setSelected(true);
            holder.samllimageclose.setVisibility(View.VISIBLE);
            holder.xuanze.setVisibility(View.VISIBLE);
            holder.selely.setVisibility(View.VISIBLE);

        } else {
            holder.ry.setSelected(false);
            holder.samllimageclose.setVisibility(View.GONE);
            holder.xuanze.setVisibility(View.GONE);
            holder.selely.setVisibility(View.INVISIBLE);

        }

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView samllimageclose;
        ImageView jiaint;
        LinearLayout selely;
        ImageView jianint;
        TextView smallinttext;
        LinearLayout xuanze;
        ImageView image;
        RelativeLayout ry;
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);

            samllimageclose = itemView.findViewById(R.id.samllimageclose);
            jiaint = itemView.findViewById(R.id.jiaint);
            selely = itemView.findViewById(R.id.selely);
            jianint = itemView.findViewById(R.id.jianint);
            smallinttext = itemView.findViewById(R.id.smallinttext);


            xuanze = itemView.findViewById(R.id.xuanze);
            image = itemView.findViewById(R.id.image);
            ry = itemView.findViewById(R.id.ry);
            title = itemView.findViewById(R.id.title);

            // Hides the controls on this row only and reports isxz false. selectedPosition is unchanged,
            // so a later rebind shows them again while this row is selected.
            samllimageclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selely.setVisibility(View.INVISIBLE);
                    samllimageclose.setVisibility(View.GONE);
                    onItemClickListener.onClick(datas.get(getAdapterPosition()), getAdapterPosition(), smallinttext.getText().toString(), false);
                }
            });

            jiaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps up by 0.1 and reports the clamped result, not the raw sum.
                    smallinttext.setText(stepStrength(smallinttext.getText().toString(), "0.1"));
                    onItemClickListener.onClickaddint(smallinttext.getText().toString());
                }
            });

            jianint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps down by 0.1; at 0.1 the text stays "0.1" because of the lower clamp.
                    smallinttext.setText(stepStrength(smallinttext.getText().toString(), "-0.1"));
                    onItemClickListener.onClickaddint(smallinttext.getText().toString());
                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // isxz true marks a selection tap. The listener gets the strength as it is
                        // shown now, which can differ from getStrength_model after +/- taps.
                        onItemClickListener.onClick(datas.get(getAdapterPosition()), getAdapterPosition(), smallinttext.getText().toString(), true);

                    }

                }
            });
        }
    }

    // Adds the two decimal strings and clamps the result to [0.1, 1].
    public String stepStrength(String a, String b) {

        // One decimal place: "0.5" plus "0.1" formats as "0.6", with a point in every locale so the
        // text parses again on the next tap.
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));

        // BigDecimal keeps the sum exact: "0.7" plus "0.1" is exactly 0.8, where double arithmetic
        // would give 0.7999999999999999.
        BigDecimal a1 = new BigDecimal(a);

        BigDecimal b1 = new BigDecimal(b);

        BigDecimal res = a1.add(b1);

        // Upper clamp: "0.95" plus "0.1" is 1.05 and is returned as "1". An exact 1.0 also returns
        // "1" with no decimal place, and that text still parses on the next tap, so "1" plus
        // "-0.1" gives "0.9".
        if (Double.parseDouble(res.toString()) >= 1) {
            return "1";
        } else if (Double.parseDouble(res.toString()) <= 0.1) {
            return "0.1";
        }
        // Reached only for sums strictly between 0.1 and 1: "0.3" plus "-0.1" is 0.2 and formats
        // as "0.2". At the low end, "0.2" plus "-0.1" is 0.1, which the clamp above returns as
        // "0.1".
        return df.format(Double.parseDouble(res.toString()));
    }

    /**
     * onClick receives the item, its position, the shown strength text and isxz; onClickaddint
     * receives only the new strength after a +/- step.
     */
    public interface OnItemClickListener {
        void onClick(Modeentity.InfoBean.SmallModelDataBean item, int position, String text, boolean isxz);

        void onClickaddint(String text);
    }
}
