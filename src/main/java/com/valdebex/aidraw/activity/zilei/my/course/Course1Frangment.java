/*
 * Shows the preface page of the course pager. onCreateView inflates fragment_course1, fills its
 * text view with a fixed explanation of how AI drawing works and how to word a prompt, and colors
 * one short range of that text red. The "position" argument is stored by getInstance in the
 * fragment's arguments Bundle and read back in onActivityCreated, where it is only logged.
 */
package com.valdebex.aidraw.activity.zilei.my.course;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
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

public class Course1Frangment extends Fragment {
    private String position = "0";

    /**
     * Puts the page index under the "position" key in the arguments Bundle, so the framework can
     * recreate the fragment with the same value; onActivityCreated relies on this Bundle being
     * present.
     */
    public static Course1Frangment getInstance(String position) {
        Course1Frangment f = new Course1Frangment();
        Bundle args = new Bundle();
        args.putString("position", position);
        f.setArguments(args);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course1, null);

        TextView  mText = root.findViewById(R.id.text);
        SpannableStringBuilder span = new SpannableStringBuilder();
        String text="AI绘画的实现原理：利用人工智能代替实际生活中的画师来进行绘画的工作，AI生成精美画作的基础是智能AI算法，AI通过大量的归纳和学习了真实画师的作品素材，从而整合归纳出一套自己的习惯AI算法，并根据用户的描绘内容在自己的AI数据库中搜索并整理，进而绘画出一副完整的画作。\n" +
                "重点提示：为什么AI绘画需要输入具体详细的绘画内容呢？作为一个画师，如果客户的描述不清晰、不具体，又很抽象，那么画师怎么能绘画出符合要求的作品呢！" +
                " 举例说明：绘画内容：女孩，那么画师是要画什么风格、什么场景、什么颜色、五官怎么样等等。所以我们要具体化的描述我们的绘画内容，这一点十分关键。" +
                " 女孩具象化：一个穿着红色外套，黑色长头发，大眼睛，高画质，8k的女孩";
        span.append(text);
        // Offsets are UTF-16 indices into text, with the start inclusive and the end exclusive, so
        // five characters turn red; any edit to the text before this range shifts which characters
        // are colored.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3939")), 135, 140, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText.setMovementMethod(LinkMovementMethod.getInstance());
        mText.setText(span);

       return  root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the fragment was built through getInstance; otherwise getArguments() returns
        // null here.
        position = getArguments().getString("position");
        Log.d("print",  this.getClass().getSimpleName()+">>>>--------xxxx----->"+position);
    }
}
