/*
 * Checks that the prompt-formula text on the course screen's third page colours each bracketed tag
 * as one whole span. The test switches the ViewPager to index 2, collects every
 * ForegroundColorSpan on the text view and compares the text under each span with the expected
 * tags, brackets included and in getSpans order.
 */
package com.valdebex.aidraw.activity.zilei.my.course;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valdebex.aidraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {
    @Test
    public void promptFormulaColoursEachWholeTag() {
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pagers)).setCurrentItem(2);
        // Lets the page switch and its posted work run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        Spanned formula = (Spanned) ((TextView) activity.findViewById(R.id.text6)).getText();
        ForegroundColorSpan[] spans = formula.getSpans(0, formula.length(), ForegroundColorSpan.class);
        String[] coloured = new String[spans.length];
        for (int i = 0; i < spans.length; i++) {
            coloured[i] = formula.subSequence(formula.getSpanStart(spans[i]), formula.getSpanEnd(spans[i])).toString();
        }
        assertArrayEquals(new String[]{"[形容词+主语]", "[细节设定]", "[修饰词或艺术家]"}, coloured);
    }
}
