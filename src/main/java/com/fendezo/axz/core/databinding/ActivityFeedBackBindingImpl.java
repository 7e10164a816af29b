/*
 * Builds the concrete binding for the feedback layout. A static id table tells mapBindings which
 * views to collect, and the constructor casts each collected view into the parent's fields. The
 * dirty-flag methods follow the ViewDataBinding rebind cycle, but no expression is bound, so a
 * rebind only clears the flag.
 */
package com.fendezo.axz.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.core.R;
import com.liaoinstan.springview.widget.SpringView;

public class ActivityFeedBackBindingImpl extends ActivityFeedBackBinding {
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so the table starts
     * at 1 and the array size given to mapBindings (3) is the highest slot plus one.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.feed_back_spring_view, 1);
        sViewsWithIds.put(R.id.feed_back_list_view, 2);
    }
    // flag 0 (0x1L): null (invalidateAll)
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityFeedBackBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityFeedBackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes to the list and slot 1 to the spring view, matching the table; the parent
        // constructor's parameter order is not the slot order.
        super(bindingComponent, root, 0, (RecyclerView) bindings[2], (SpringView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1 and schedules a first executeBindings, which only resets it to 0
        // because nothing is bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until the next executeBindings has run.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // nothing bound
    }
}
