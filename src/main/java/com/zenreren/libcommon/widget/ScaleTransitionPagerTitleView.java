/*
 * Extends a color-transition pager title so the title also scales with the swipe: an entering
 * title grows from mMinScale toward a fixed 0.9, and a leaving one shrinks back.
 */
package com.zenreren.libcommon.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 尺寸缩放渐变的指示器标题
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float mMinScale = 0.85f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // This is linear interpolation. With the default 0.85 and enterPercent 0.5, the scale is
        // 0.85 + 0.05 × 0.5 = 0.875, and at 1 it reaches 0.9.
        setScaleX(mMinScale + (0.9f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (0.9f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setScaleX(0.9f + (mMinScale - 0.9f) * leavePercent);
        setScaleY(0.9f + (mMinScale - 0.9f) * leavePercent);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
