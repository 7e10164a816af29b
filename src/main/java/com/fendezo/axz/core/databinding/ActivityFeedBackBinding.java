/*
 * Holds the two views of the feedback screen's layout, a SpringView and a RecyclerView, as public
 * final fields that the activity reads after binding; the layout declares no data variables.
 */
package com.fendezo.axz.core.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.liaoinstan.springview.widget.SpringView;

/** Binding of activity_feed_back (obtained through DataBindingUtil.setContentView). */
public abstract class ActivityFeedBackBinding extends ViewDataBinding {
    public final RecyclerView feedBackListView;
    public final SpringView feedBackSpringView;

    /**
     * The subclass passes views it has already found, and _localFieldCount is the number of
     * observed fields, 0 here.
     */
    protected ActivityFeedBackBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView feedBackListView, SpringView feedBackSpringView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedBackListView = feedBackListView;
        this.feedBackSpringView = feedBackSpringView;
    }
}
