/*
 * Binds an ArticleModel to the normal article row and provides the pieces the other two row
 * bindings reuse: the package-visible id table and the static bindModel. setModel stores the
 * model, sets bit 0x1 and queues a rebind. executeBindings takes and clears the flags under the
 * lock, then, if the model bit or the invalidation bit is set, writes the three texts through
 * bindModel.
 */
package com.fendezo.axz.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendezo.axz.core.BR;
import com.fendezo.axz.core.R;
import com.fendezo.axz.core.model.ArticleModel;
import com.zenreren.libcommon.widget.JkImageView;

public class ItemArticleSmallLayoutBindingImpl extends ItemArticleSmallLayoutBinding {
    /** The three article row layouts share their ids and binding indexes (root 0, bound texts 1-3). */
    static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the views the adapter reads need entries here; the three bound texts are collected
        // by slot alone.
        sViewsWithIds.put(R.id.btn_layout, 4);
        sViewsWithIds.put(R.id.share_image, 5);
        sViewsWithIds.put(R.id.image, 6);
    }
    private final TextView mboundView1; // title: android:text="@{model.artTitle}"
    private final TextView mboundView2; // share_text: android:text="@{model.shareText}"
    private final TextView mboundView3; // share_profit: android:text="@{model.shareProfit}"
    // flag 0 (0x1L): model; flag 1 (0x2L): null (invalidateAll)
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemArticleSmallLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Uses seven slots: root 0, texts 1 to 3, and table entries 4 to 6; the array size must
        // stay one above the highest slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemArticleSmallLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Pairs slot 4 with btnLayout, 6 with image, 0 with the root layout and 5 with shareImage.
        super(bindingComponent, root, 0, (LinearLayout) bindings[4], (JkImageView) bindings[6],
                (LinearLayout) bindings[0], (JkImageView) bindings[5]);
        this.layout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the invalidation bit so the first pass runs even without a model.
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
        // Only BR.model is accepted, and a value that is not an ArticleModel throws on the cast.
        if (BR.model == variableId) {
            setModel((ArticleModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(ArticleModel model) {
        this.mModel = model;
        synchronized (this) {
            // OR-ing keeps an invalidation bit that has not yet been consumed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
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
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setModel arriving during the update sets a fresh bit
            // and triggers another pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With the flags at 0x3 after construction and one setModel, the mask matches, so each
            // text is set once and the flags end at 0.
            bindModel(mModel, mboundView1, mboundView2, mboundView3);
        }
    }

    /** The row texts from the model (shared by the three article row bindings). */
    static void bindModel(ArticleModel model, TextView title, TextView shareText, TextView shareProfit) {
        // Each text comes from its getter, or is null when the model is null;
        // TextViewBindingAdapter.setText returns early when the new text has the same contents as
        // the one shown, so rebinding an unchanged row rewrites nothing.
        TextViewBindingAdapter.setText(title, model == null ? null : model.getArtTitle());
        TextViewBindingAdapter.setText(shareText, model == null ? null : model.getShareText());
        TextViewBindingAdapter.setText(shareProfit, model == null ? null : model.getShareProfit());
    }
}
