/*
 * Binds the title variable to the page's title TextView and exposes the WebView. setTitle stores
 * the value, sets a dirty bit and asks for a rebind. executeBindings later reads and clears the
 * bits under the lock, then writes the text when either the title bit or the full-invalidation bit
 * is set.
 */
package com.fendezo.axz.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendezo.axz.core.BR;
import com.fendezo.axz.core.R;

public class FragmentShoutuBindingImpl extends FragmentShoutuBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the WebView needs an id entry; the title TextView is reached as slot 1 without one,
        // and slot 0 is the root.
        sViewsWithIds.put(R.id.shoutu_web_view, 2);
    }
    private final TextView mboundView1; // shoutu_title: android:text="@{title}"
    // flag 0 (0x1L): title; flag 1 (0x2L): null (invalidateAll)
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentShoutuBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentShoutuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (WebView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidation bit; together with the title bit 0x1 it forms the 0x3
            // mask in executeBindings, so either bit rewrites the title.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Lets generic code set the title through its BR id; any other id returns false.
        if (BR.title == variableId) {
            setTitle((String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
        synchronized (this) {
            // OR-ing keeps any invalidation bit that has not yet been consumed.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding learn of the title change before the rebind runs.
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the flags under the lock means a setTitle that arrives during
            // the view update sets a fresh bit and queues another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, the flags are 0x2 after construction and 0x3 after setTitle("x"). Since 0x3
        // & 0x3 is non-zero, the text is set once and the flags return to 0.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, mTitle);
        }
    }
}
