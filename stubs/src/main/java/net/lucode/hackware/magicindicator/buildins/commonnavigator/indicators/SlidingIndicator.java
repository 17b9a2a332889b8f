// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator); not the real library.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * What this stand-in's indicators share: the titles' bounds, the pager's position, and the
 * sliding from the current title towards the next one.
 */
abstract class SlidingIndicator extends View implements IPagerIndicator {
    private List<PositionData> positions;
    int position;
    private float positionOffset;

    SlidingIndicator(Context context) {
        super(context);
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

    boolean hasPositions() {
        return positions != null && !positions.isEmpty();
    }

    /** The current title (offset 0) or the next one (offset 1), the last one past the end. */
    PositionData title(int offset) {
        return positions.get(Math.min(position + offset, positions.size() - 1));
    }

    float slide(float from, float to) {
        return from + (to - from) * positionOffset;
    }
}
