/*
 * Draws a MagicIndicator pager indicator. The navigator supplies title bounds through
 * onPositionDataProvide and scroll progress through onPageScrolled. Every setter and callback
 * stores its value and invalidates. onDraw then interpolates between the current and next title's
 * bounds to place a rounded rectangle at the bottom of the view.
 */
package com.valdebex.aidraw.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Rounded line along the bottom edge under the selected title, sliding with the pager. Mode 0
 * spans the whole title; any other mode draws a line of lineWidth centred under the title's text.
 * The colour is the selected-title colour of the making tabs unless setColors gives another.
 */
public class LinePagerIndicatornew extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int mode;
    /**
     * Used only in modes other than 0; in mode 0 the width follows the titles.
     */
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private List<PositionData> positions;
    /**
     * Index of the page the scroll starts from, and how far (0 to 1) it has moved towards the next
     * one.
     */
    private int position;
    private float positionOffset;

    public LinePagerIndicatornew(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#FE6CD5"));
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

    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the navigator has provided position data.
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indices are clamped to the last title. On the last page from and to are the same
        // title, so the line stays put whatever the offset.
        PositionData from = positions.get(Math.min(position, positions.size() - 1));
        PositionData to = positions.get(Math.min(position + 1, positions.size() - 1));
        float left;
        float right;
        if (mode == 0) {
            // Linear interpolation: from.left 0, to.left 100 and offset 0.25 give left 25.
            left = from.left + (to.left - from.left) * positionOffset;
            right = from.right + (to.right - from.right) * positionOffset;
        } else {
            // Centre of the text area: contentLeft 20 and contentRight 60 give 40. With lineWidth
            // 30 and offset 0 the line spans 25 to 55.
            float fromCenter = (from.contentLeft + from.contentRight) / 2f;
            float toCenter = (to.contentLeft + to.contentRight) / 2f;
            float center = fromCenter + (toCenter - fromCenter) * positionOffset;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        }
        // The line sits against the bottom edge and is lineHeight pixels tall.
        rect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
