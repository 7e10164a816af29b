/*
 * Binds article models to rows of a shared-article list that carry an optional share date and
 * profit figures, and shares an article when its row's share area is tapped. Unlike the hot and
 * store lists, the click calls shareArticle directly through an inner listener, with no download
 * dialog. shareArticle shares only when the article's click flag is the string "1"; otherwise it
 * shows the article's share text as a toast. When it does share, an empty target or one equal to
 * the primary target goes to the primary target, and any other target goes to the fallback.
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
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libcommon.widget.JkImageView;

import app.share.ShareHelper;

import java.util.List;

public class ArtListShareAdapter extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {

    /**
     * Host activity handed to ShareHelper on every share.
     */
    public final FragmentActivity activity;

    public ArtListShareAdapter(FragmentActivity activity, int layoutResId, List<ArticleModel> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, final ArticleModel articleModel) {
        JkImageView articleImgV = baseViewHolder.getView(R.id.article_icon);
        JkImageView shareImgV = baseViewHolder.getView(R.id.share_icon);
        ImageView classifyV = baseViewHolder.getView(R.id.article_classify_icon);

        TextView artTitleV = baseViewHolder.getView(R.id.article_title);
        TextView shareTextV = baseViewHolder.getView(R.id.share_text);
        TextView shareProfitV = baseViewHolder.getView(R.id.share_profit);
        TextView profitNumV = baseViewHolder.getView(R.id.profit_num);
        TextView getProfitV = baseViewHolder.getView(R.id.get_profit);

        LinearLayout itemShareLy = baseViewHolder.getView(R.id.item_share_layout);
        // The date row is shown only when the model asks for it. Hiding it otherwise stops a
        // recycled row from showing a previous article's date.
        LinearLayout shareDateLy = baseViewHolder.getView(R.id.share_date_layout);
        TextView shareDateV = baseViewHolder.getView(R.id.share_date);

        // sharedate
        if (articleModel.isShowShareDate()) {
            shareDateLy.setVisibility(View.VISIBLE);
            shareDateV.setText(articleModel.getShareDate());
        } else {
            shareDateLy.setVisibility(View.GONE);
        }

        // The anonymous listener captures this bind's final model, so each tap shares the article
        // the row is showing now.
        itemShareLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(articleModel);
            }
        });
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
        profitNumV.setText(articleModel.getProfitNum());
        getProfitV.setText(articleModel.getProfit());
    }

    public final void shareArticle(ArticleModel articleModel) {

        // The equals test alone already rejects null and "", so only exactly "1" reaches the
        // share. For example, a flag of "0" or "" goes to the toast.
        if (!TextUtils.isEmpty(articleModel.getCanClick()) && "1".equals(articleModel.getCanClick())) {
            // An empty share target, or one equal to the primary target, shares to the primary
            // target; any other target to the fallback target.
            if (TextUtils.isEmpty(articleModel.getShareTarget())) {
                ShareHelper.INSTANCE.share(activity, ShareHelper.INSTANCE.getShareChannel(), ShareHelper.INSTANCE.getPrimaryTarget(), null, articleModel.getCtxData(), articleModel.getArtId());
            } else {
                if (ShareHelper.INSTANCE.getPrimaryTarget().equals(articleModel.getShareTarget())) {
                    ShareHelper.INSTANCE.share(activity, ShareHelper.INSTANCE.getShareChannel(), ShareHelper.INSTANCE.getPrimaryTarget(), null, articleModel.getCtxData(), articleModel.getArtId());
                } else {
                    ShareHelper.INSTANCE.share(activity, ShareHelper.INSTANCE.getShareChannel(), ShareHelper.INSTANCE.getFallbackTarget(), null, articleModel.getCtxData(), articleModel.getArtId());
                }
            }
        } else {
            // Prepending "" turns a null share text into the text "null" instead of passing null
            // to the toast.
            JkToastUtils.showToast("" + articleModel.getShareText());
        }
    }
}
