/*
 * Builds the prompt-writing tips page by inflating fragment_course3 and styling six text views
 * with spans. Three views show the prompt formula and its parts, with each bracketed label
 * colored. The other three list examples whose trailing "点击查看" is tinted blue and made clickable,
 * and each opens Example1Activity. The page index follows the same path as on the other course
 * pages: getInstance stores it and onActivityCreated logs it.
 */
package com.valdebex.aidraw.activity.zilei.my.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valdebex.aidraw.R;

public class Course3Frangment extends Fragment {
    private String position = "0";

    public static Course3Frangment getInstance(String position) {
        Course3Frangment f = new Course3Frangment();
        Bundle args = new Bundle();
        args.putString("position", position);
        f.setArguments(args);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course3, null);
        //第一个小技巧
        TextView  mText1 = root.findViewById(R.id.text1);
        SpannableStringBuilder span1 = new SpannableStringBuilder();
        span1.append("[形容词+主语]：主要描述对象，基本上由形容 词+名词构成，不使用动词。");
        // "[形容词+主语]" is eight characters long, so the range 0 to 8 covers the whole bracketed
        // label, both brackets included.
        span1.setSpan(new ForegroundColorSpan(Color.parseColor("#FDC73D")), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText1.setMovementMethod(LinkMovementMethod.getInstance());
        mText1.setText(span1);

        TextView  mText5 = root.findViewById(R.id.text5);
        SpannableStringBuilder span5 = new SpannableStringBuilder();
        span5.append("[细节设定]：描述图片画面的相关细节内容。");
        // "[细节设定]" is six characters long, hence the range 0 to 6.
        span5.setSpan(new ForegroundColorSpan(Color.parseColor("#2FFFF2")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText5.setMovementMethod(LinkMovementMethod.getInstance());
        mText5.setText(span5);

        TextView  mText6 = root.findViewById(R.id.text6);
        SpannableStringBuilder span6 = new SpannableStringBuilder();
        span6.append("[形容词+主语]，[细节设定]，[修饰词或艺术家]");
        // The three ranges match the three labels of the formula. 0 to 8 is the first label and
        // index 8 is a comma. 9 to 15 is the second label and index 15 is a comma. 16 to 25 is the
        // nine-character third label. The commas therefore stay uncolored.
        span6.setSpan(new ForegroundColorSpan(Color.parseColor("#FDDE3D")), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText6.setMovementMethod(LinkMovementMethod.getInstance());
        mText6.setText(span6);
        span6.setSpan(new ForegroundColorSpan(Color.parseColor("#2FFFF3")), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText6.setMovementMethod(LinkMovementMethod.getInstance());
        mText6.setText(span6);
        span6.setSpan(new ForegroundColorSpan(Color.parseColor("#FF59EE")), 16, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText6.setMovementMethod(LinkMovementMethod.getInstance());
        mText6.setText(span6);




        TextView  mText2 = root.findViewById(R.id.text2);
        SpannableStringBuilder span2 = new SpannableStringBuilder();
        span2.append("艺术形式，如中国画、水彩画等，更多艺术形式点击查看");
        // Indices 21 to 25 select the last four characters, "点击查看", of this 25-character string.
        // The clickable range and the blue color span below use the same offsets, so the colored
        // text is exactly the part that responds to taps.
        span2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //开始跳转到详情页面
                Intent intent = new Intent(getContext(),Example1Activity.class);
                startActivity(intent);
            }
        }, 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText2.setText(span2);
        span2.setSpan(new ForegroundColorSpan(Color.parseColor("#00A3FF")), 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touch events on the text to ClickableSpan.onClick; without it
        // the range would be colored but would not react to taps.
        mText2.setMovementMethod(LinkMovementMethod.getInstance());
        mText2.setText(span2);

        //细节描述，如8k、动漫、二次元等，更多细节描述词点击查看
        TextView  mText3 = root.findViewById(R.id.text3);
        SpannableStringBuilder span3 = new SpannableStringBuilder();
        span3.append("细节描述，如8k、动漫、二次元等，更多细节描述词点击查看");
        // Same pattern as the art-form line: this string is 28 characters long, and 24 to 28 again
        // picks out the closing "点击查看".
        span3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //开始跳转到详情页面
                Intent intent = new Intent(getContext(),Example1Activity.class);
                startActivity(intent);
            }
        }, 24, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText3.setText(span3);
        span3.setSpan(new ForegroundColorSpan(Color.parseColor("#00A3FF")), 24, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText3.setMovementMethod(LinkMovementMethod.getInstance());
        mText3.setText(span3);

        TextView  mText4 = root.findViewById(R.id.text4);
        SpannableStringBuilder span4 = new SpannableStringBuilder();
        span4.append("艺术家，如毕加索、梵高等，更多艺术家点击查看");
        // This string is 22 characters long, so 18 to 22 marks the final "点击查看". All three link
        // rows open the same Example1Activity.
        span4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //开始跳转到详情页面
                Intent intent = new Intent(getContext(),Example1Activity.class);
                startActivity(intent);
            }
        }, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText4.setText(span4);
        span4.setSpan(new ForegroundColorSpan(Color.parseColor("#00A3FF")), 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText4.setMovementMethod(LinkMovementMethod.getInstance());
        mText4.setText(span4);
        return  root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the argument stored by getInstance; if the fragment was built without that
        // factory, getArguments() is null.
        position = getArguments().getString("position");
        Log.d("print",  this.getClass().getSimpleName()+">>>>--------xxxx----->"+position);
    }
}
