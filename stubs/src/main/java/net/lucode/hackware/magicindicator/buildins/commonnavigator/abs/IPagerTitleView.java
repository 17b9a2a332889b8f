// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator); not the real library.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of the navigator. Implementations must be Views; the navigator places them in a row.
 */
public interface IPagerTitleView {

    void onSelected(int index);

    void onDeselected(int index);
}
