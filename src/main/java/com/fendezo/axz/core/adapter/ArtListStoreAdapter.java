/*
 * Binds article models to rows of a store article list and shares an article when its row's share
 * area is tapped. convert fills the images, title and share texts and gives the share area a
 * StoreItemClickListener for the row's model. That listener may show a download dialog through
 * StoreDownloadCallback before calling shareArticle here. The row has no status area, so the share
 * area stays visible. shareArticle sends an empty or primary target to the primary target and any
 * other target to the fallback.
 */
package com.fendezo.axz.core.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fendezo.axz.R;
import com.fendezo.axz.core.model.ArticleModel;
import com.zenreren.libcommon.widget.JkImageView;

import app.share.ShareHelper;

import java.util.List;

public class ArtListStoreAdapter extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {

    /**
     * Host activity used for sharing; StoreItemClickListener and StoreDownloadCallback also use it
     * for the dialog and the app download.
     */
    public final FragmentActivity activity;

    public ArtListStoreAdapter(FragmentActivity activity, int layoutResId, List<ArticleModel> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ArticleModel articleModel) {
        JkImageView articleImgV = baseViewHolder.getView(R.id.article_icon);
        JkImageView shareImgV = baseViewHolder.getView(R.id.share_icon);
        ImageView classifyV = baseViewHolder.getView(R.id.article_classify_icon);

        TextView artTitleV = baseViewHolder.getView(R.id.article_title);
        TextView shareTextV = baseViewHolder.getView(R.id.share_text);
        TextView shareProfitV = baseViewHolder.getView(R.id.share_profit);

        LinearLayout itemShareLy = baseViewHolder.getView(R.id.item_share_layout);

        // The listener is set on every bind, so a recycled row's listener holds the current model
        // rather than one bound earlier.
        itemShareLy.setOnClickListener(new StoreItemClickListener(this, articleModel));
        // Only classify value 2 shows the icon; for example, 0 or 1 hides it.
        if (articleModel.getArtClassify() == 2) {
            classifyV.setVisibility(View.VISIBLE);
        } else {
            classifyV.setVisibility(View.GONE);
        }
        // An empty or null image list shows no image.
        articleImgV.setImageUrl(articleModel.getImageUrl() == null || articleModel.getImageUrl().isEmpty() ? null : articleModel.getImageUrl().get(0));
        shareImgV.setImageUrl(articleModel.getShareImage());
        artTitleV.setText(articleModel.getArtTitle());
        shareTextV.setText(articleModel.getShareText());
        shareProfitV.setText(articleModel.getShareProfit());
    }

    /**
     * An empty share target, or one equal to the primary target, shares to the primary target;
     * any other target to the fallback target.
     */
    public final void shareArticle(ArticleModel articleModel) {

        // Null and empty targets both take the primary branch, because TextUtils.isEmpty treats
        // them alike.
        if (TextUtils.isEmpty(articleModel.getShareTarget())) {
            ShareHelper.INSTANCE.share(activity, ShareHelper.INSTANCE.getShareChannel(), ShareHelper.INSTANCE.getPrimaryTarget(), null, articleModel.getCtxData(), articleModel.getArtId());
        } else {
            if (ShareHelper.INSTANCE.getPrimaryTarget().equals(articleModel.getShareTarget())) {
                ShareHelper.INSTANCE.share(activity, ShareHelper.INSTANCE.getShareChannel(), ShareHelper.INSTANCE.getPrimaryTarget(), null, articleModel.getCtxData(), articleModel.getArtId());
            } else {
                ShareHelper.INSTANCE.share(activity, ShareHelper.INSTANCE.getShareChannel(), ShareHelper.INSTANCE.getFallbackTarget(), null, articleModel.getCtxData(), articleModel.getArtId());
            }
        }
    }
}
