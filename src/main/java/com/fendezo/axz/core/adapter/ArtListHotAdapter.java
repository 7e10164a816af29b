/*
 * Binds article models to rows of a hot-article list and turns a tap on a row's share area into a
 * share. convert fills each row's images, title and share texts, then uses the article's status to
 * choose between a share area and a status area. The share area's click goes to a
 * HotItemClickListener, which may show a download dialog before calling back into shareArticle.
 * shareArticle picks a target from the article's share target and passes the activity, channel,
 * target, context data and article id to the shared ShareHelper instance.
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

public class ArtListHotAdapter extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {

    /**
     * Host activity passed to every share call; HotItemClickListener and HotDownloadCallback also
     * read it to show the dialog or start a download.
     */
    public final FragmentActivity activity;

    public ArtListHotAdapter(FragmentActivity activity, int layoutResId, List<ArticleModel> data) {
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
        LinearLayout itemOpenLy = baseViewHolder.getView(R.id.item_open_layout);
        TextView openTV = baseViewHolder.getView(R.id.item_checked_tv);

        // Each bind creates a new listener that holds this row's model, so a recycled row always
        // shares the article it currently shows.
        itemShareLy.setOnClickListener(new HotItemClickListener(this, articleModel));
        // Only classify value 2 shows the classify icon, and any other value hides it. Setting
        // GONE explicitly stops a recycled row from keeping an earlier article's icon.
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
        // Only status 1 shows the share area. Status 2 shows the review-failed label, and any
        // other status shows the under-review label; in both cases the share area is hidden so it
        // can't be tapped.
        if (1 != articleModel.getArtstatus()) {
            itemOpenLy.setVisibility(View.VISIBLE);
            itemShareLy.setVisibility(View.GONE);

            if (2 == articleModel.getArtstatus()) {
                openTV.setText("审核失败");
            } else {
                openTV.setText("审核中");
            }
        } else {
            itemOpenLy.setVisibility(View.GONE);
            itemShareLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty share target, or one equal to the primary target, shares to the primary target;
     * any other target to the fallback target.
     */
    public final void shareArticle(ArticleModel articleModel) {

        // TextUtils.isEmpty treats null and "" alike, so an article with no target at all takes
        // the primary branch.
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
