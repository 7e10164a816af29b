/*
 * Builds the article page binding. Eight view ids map to slots 1 to 8, and mapBindings fills a
 * nine-entry array with the root at slot 0. The constructor hands each slot to the parent field
 * for that view. No expressions are bound, so the dirty flag only records whether a queued rebind
 * has yet run.
 */
package com.fendezo.axz.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.core.R;
import com.liaoinstan.springview.widget.SpringView;

public class FragmentArticleContentBindingImpl extends FragmentArticleContentBinding {
    /**
     * Adding a view to this table needs a new slot number, and the array size passed to
     * mapBindings below must grow with it, since that size is always the highest slot plus one.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.spring_refresh_view, 1);
        sViewsWithIds.put(R.id.article_content_list_view, 2);
        sViewsWithIds.put(R.id.article_content_upload_tips_layout, 3);
        sViewsWithIds.put(R.id.article_content_upload_tips_desc_text, 4);
        sViewsWithIds.put(R.id.article_content_upload_tips_button, 5);
        sViewsWithIds.put(R.id.article_content_change_art_source_view, 6);
        sViewsWithIds.put(R.id.article_content_go_top, 7);
        sViewsWithIds.put(R.id.article_content_progress_bar, 8);
    }
    // flag 0 (0x1L): null (invalidateAll)
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentArticleContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private FragmentArticleContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Pairs slots with parameters: 6 change source, 7 go top, 2 list, 8 progress bar, 5 tips
        // button, 4 tips text, 3 tips layout, 1 spring view.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (ImageView) bindings[7], (RecyclerView) bindings[2],
                (ProgressBar) bindings[8], (TextView) bindings[5], (TextView) bindings[4], (LinearLayout) bindings[3],
                (SpringView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view so the data-binding runtime can find the binding
        // again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag this class has, and it marks a full invalidation.
            mDirtyFlags = 0x1L;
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
        // This layout has no variables, so any variable id returns false.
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
