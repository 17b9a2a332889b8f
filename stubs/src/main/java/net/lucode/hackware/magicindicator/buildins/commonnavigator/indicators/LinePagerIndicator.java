// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator); not the real library.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * A rounded line along the bottom edge under the selected title, sliding with the pager.
 */
public class LinePagerIndicator extends SlidingIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private int[] colors = new int[]{0xFF000000};

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /** One colour per page, repeating when there are fewer colours than pages. */
    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasPositions()) {
            return;
        }
        PositionData current = title(0);
        PositionData next = title(1);
        float left;
        float right;
        if (mode == MODE_WRAP_CONTENT) {
            left = slide(current.contentLeft, next.contentLeft);
            right = slide(current.contentRight, next.contentRight);
        } else if (mode == MODE_EXACTLY) {
            float center = slide((current.left + current.right) / 2f, (next.left + next.right) / 2f);
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        } else {
            left = slide(current.left, next.left);
            right = slide(current.right, next.right);
        }
        paint.setColor(colors[position % colors.length]);
        rect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
