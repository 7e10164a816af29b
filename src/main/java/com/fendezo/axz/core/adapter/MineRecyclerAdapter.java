/*
 * Binds the activity entries from the profile response to list rows, each with a title, an
 * HTML-formatted description and an open marker.
 */
package com.fendezo.axz.core.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fendezo.axz.R;
import com.fendezo.axz.core.net.response.MineInfoResponse;

public class MineRecyclerAdapter extends BaseQuickAdapter<MineInfoResponse.ActiveBean, BaseViewHolder> {

    public MineRecyclerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, MineInfoResponse.ActiveBean activeBean) {
        ImageView itemFlagV = baseViewHolder.getView(R.id.mine_recycler_item_open);

        TextView titleV = baseViewHolder.getView(R.id.mine_item_active_title);
        TextView desV = baseViewHolder.getView(R.id.mine_item_active_des);

        // The marker shows only when the entry has a non-empty open type; a null or empty open
        // type hides it.
        if (!TextUtils.isEmpty(activeBean.getOpenType())) {
            itemFlagV.setVisibility(View.VISIBLE);
        } else {
            itemFlagV.setVisibility(View.GONE);
        }

        // Appending "" turns a null name or description into the text "null" instead of null. The
        // description is then parsed by Html.fromHtml so its markup renders as styled text.
        titleV.setText(activeBean.getActiveName() + "");
        desV.setText(Html.fromHtml(activeBean.getActiveDes() + ""));

    }
}
