// Stand-in for MagicIndicator's IPagerTitleView (not served): a tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's onSelected and onDeselected take an index and a count; here one boolean covers
 * both.
 */
public interface IPagerTitleView {

    void onSelected(boolean selected);
}
