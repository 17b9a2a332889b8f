// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator); not the real library.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * A filled pill around the selected title's text, sliding with the pager.
 */
public class WrapPagerIndicator extends SlidingIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The paddings are fixed in this stub at 8 dp across and 5 dp down, while the library's
     * WrapPagerIndicator lets callers set both.
     */
    private final float horizontalPadding;
    private final float verticalPadding;

    public WrapPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalPadding = 8 * density;
        verticalPadding = 5 * density;
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasPositions()) {
            return;
        }
        PositionData current = title(0);
        PositionData next = title(1);
        rect.left = slide(current.contentLeft, next.contentLeft) - horizontalPadding;
        rect.right = slide(current.contentRight, next.contentRight) + horizontalPadding;
        rect.top = Math.max(0, slide(current.contentTop, next.contentTop) - verticalPadding);
        rect.bottom = Math.min(getHeight(), slide(current.contentBottom, next.contentBottom) + verticalPadding);
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
