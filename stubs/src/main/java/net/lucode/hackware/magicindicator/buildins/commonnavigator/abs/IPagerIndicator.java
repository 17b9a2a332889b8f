// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator); not the real library.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The navigator's indicator. Implementations must be Views; the navigator places them behind the
 * titles, covering the whole title row, so title coordinates are the indicator's own coordinates.
 */
public interface IPagerIndicator {

    /** Bounds of every title, by index; given again after each layout of the navigator. */
    void onPositionDataProvide(List<PositionData> dataList);

    /** The pager shows page position, moved towards position + 1 by positionOffset (0 to 1). */
    void onPageScrolled(int position, float positionOffset);
}
