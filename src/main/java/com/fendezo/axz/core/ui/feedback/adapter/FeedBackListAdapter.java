/*
 * Binds each feedback bean to an item_feed_back row through FeedBackHolder, which looks up its
 * three text views once, when the row is created. Taps are forwarded to an OnItemClickListener
 * that can be set at any time with setOnItemClickListener; until one is set, taps do nothing.
 * Since the adapter reads the caller's list directly, the caller must notify the adapter after
 * changing that list.
 */
package com.fendezo.axz.core.ui.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.net.response.FeedbackListResponse;

import app.common.ui.list.listener.OnItemClickListener;

import java.util.List;

/**
 * The user's feedback: what was written, when, and whether it has a reply. The list is the
 * caller's, kept by reference.
 */
public final class FeedBackListAdapter extends RecyclerView.Adapter<FeedBackListAdapter.FeedBackHolder> {
    /**
     * Read on every bind and count; getItemCount throws on a null list, so the constructor must be
     * given one.
     */
    public List<FeedbackListResponse.FeedbackBean> list;
    public OnItemClickListener clickListener;
    public LayoutInflater inflater;

    public FeedBackListAdapter(Context context, List<FeedbackListResponse.FeedbackBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public FeedBackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedBackHolder(inflater.inflate(R.layout.item_feed_back, parent, false));
    }

    @Override
    public void onBindViewHolder(final FeedBackHolder holder, final int position) {
        FeedbackListResponse.FeedbackBean bean = list.get(position);
        holder.contentText.setText(bean.getContent());
        holder.timeText.setText(bean.getTime());
        // Only whether a reply exists is shown: null or "" gives 待回复, any other text gives 已回复.
        // The reply text itself is not displayed here.
        holder.replyText.setText(TextUtils.isEmpty(bean.getReply()) ? "待回复" : "已回复");
        // A new listener is attached on every bind and captures the bind-time position. If items
        // move without a rebind, a tap reports the old position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at tap time, so a listener set after binding still receives
                // taps.
                if (clickListener != null) {
                    clickListener.onItemClick(holder, view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Holds the three views so onBindViewHolder does no view lookups.
     */
    public static final class FeedBackHolder extends RecyclerView.ViewHolder {
        public final TextView contentText;
        public final TextView timeText;
        public final TextView replyText;

        public FeedBackHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.item_feed_back_content);
            timeText = view.findViewById(R.id.item_feed_back_time);
            replyText = view.findViewById(R.id.item_feed_back_reply);
        }
    }
}
