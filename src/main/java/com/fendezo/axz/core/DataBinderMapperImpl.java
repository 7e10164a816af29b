package com.fendezo.axz.core;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.axz.core.databinding.ActivityFeedBackBindingImpl;
import com.fendezo.axz.core.databinding.FragmentArticleContentBindingImpl;
import com.fendezo.axz.core.databinding.FragmentShoutuBindingImpl;
import com.fendezo.axz.core.databinding.ItemArticleSmallBigFontLayoutBindingImpl;
import com.fendezo.axz.core.databinding.ItemArticleSmallLayout2BindingImpl;
import com.fendezo.axz.core.databinding.ItemArticleSmallLayoutBindingImpl;
import com.fendezo.axz.core.databinding.ItemZhanweiLayoutBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's mapper, as the databinding processor would write it: a layout id (with the root tag
 * "layout/NAME_0" its layout carries) to its binding, for DataBindingUtil.inflate/setContentView/bind.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int[] LAYOUT_IDS = {R.layout.activity_feed_back, R.layout.fragment_article_content,
            R.layout.fragment_shoutu, R.layout.item_article_small_big_font_layout, R.layout.item_article_small_layout,
            R.layout.item_article_small_layout2, R.layout.item_zhanwei_layout};
    private static final String[] LAYOUT_TAGS = {"layout/activity_feed_back_0", "layout/fragment_article_content_0",
            "layout/fragment_shoutu_0", "layout/item_article_small_big_font_layout_0", "layout/item_article_small_layout_0",
            "layout/item_article_small_layout2_0", "layout/item_zhanwei_layout_0"};
    private static final String[] BR_NAMES = {"_all", "model", "title"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int i = 0;
        while (i < LAYOUT_IDS.length && LAYOUT_IDS[i] != layoutId) {
            i++;
        }
        if (i == LAYOUT_IDS.length) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!LAYOUT_TAGS[i].equals(tag)) {
            throw new IllegalArgumentException("The tag for " + LAYOUT_TAGS[i] + " is invalid. Received: " + tag);
        }
        switch (i) {
            case 0: return new ActivityFeedBackBindingImpl(component, view);
            case 1: return new FragmentArticleContentBindingImpl(component, view);
            case 2: return new FragmentShoutuBindingImpl(component, view);
            case 3: return new ItemArticleSmallBigFontLayoutBindingImpl(component, view);
            case 4: return new ItemArticleSmallLayoutBindingImpl(component, view);
            case 5: return new ItemArticleSmallLayout2BindingImpl(component, view);
            default: return new ItemZhanweiLayoutBindingImpl(component, view);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null; // no <merge> layouts
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < LAYOUT_TAGS.length; i++) {
            if (LAYOUT_TAGS[i].equals(tag)) {
                return LAYOUT_IDS[i];
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
