/*
 * Shows the user's channel list and styles the first entry as the selected one. Any other entry
 * whose bean has its show-close flag set also shows a delete icon. Taps on the text or the delete
 * icon, and long presses on the text, all go to one OnItemClickListener, which can tell them apart
 * by the view it receives. As an ItemTouchCallBack listener, the adapter applies drag moves and
 * dismissals to the caller's list in place and notifies RecyclerView, so the animation matches the
 * data.
 */
package com.fendezo.axz.core.ui.relay.channel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.callback.ItemTouchCallBack;
import com.fendezo.axz.core.model.ChannelBean;

import app.common.ui.list.listener.OnItemClickListener;

import java.util.Collections;
import java.util.List;

/**
 * 功能：我的频道
 */
public final class MyChannelListAdapter extends RecyclerView.Adapter<MyChannelListAdapter.MChannelListHolder>
        implements ItemTouchCallBack.ItemTouchListener {

    public List<ChannelBean> channels;
    public OnItemClickListener clickListener;
    public LayoutInflater inflater;

    public MyChannelListAdapter(Context context, List<ChannelBean> list) {
        inflater = LayoutInflater.from(context);
        channels = list;
    }

    @Override
    public MChannelListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_modify_channel_list,
                parent, false);
        return new MChannelListHolder(view);
    }

    @Override
    public void onBindViewHolder(final MChannelListHolder holder, final int position) {
        holder.getChannelText().setText(channels.get(position).getTypeBean().getTypename());
        // Position 0 is pinned as the selected channel. Its show-close flag is forced to false
        // here, so the visibility check below hides its delete icon even if the flag had been set
        // elsewhere.
        if (position == 0) {
            channels.get(position).setShowClose(false);
            holder.getChannelDelete().setVisibility(View.GONE);
            holder.getChannelText().setTextColor(Color.parseColor("#FA464F"));
            holder.getChannelText().setBackgroundResource(R.drawable.item_channel_selected);
        } else {
            holder.getChannelText().setTextColor(Color.parseColor("#666666"));
            holder.getChannelText().setBackgroundResource(R.drawable.item_channel_unselected);
        }

        // Visibility is set in both branches because holders are recycled; a holder that last
        // showed a deletable item would otherwise keep its icon.
        if (channels.get(position).isShowClose()) {
            holder.getChannelDelete().setVisibility(View.VISIBLE);
        } else {
            holder.getChannelDelete().setVisibility(View.GONE);
        }
        holder.getChannelText().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnItemClickListener listener = MyChannelListAdapter.this.clickListener;
                if (listener != null) {
                    // The position is read at click time, so after drags or removals the listener
                    // gets the item's current index rather than the one from bind time.
                    listener.onItemClick(holder, view, holder.getAdapterPosition());
                }
            }
        });
        holder.getChannelDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnItemClickListener listener = MyChannelListAdapter.this.clickListener;
                if (listener != null) {
                    listener.onItemClick(holder, view, holder.getAdapterPosition());
                }
            }
        });
        holder.getChannelText().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                OnItemClickListener listener = MyChannelListAdapter.this.clickListener;
                if (listener != null) {
                    listener.onItemLongClick(holder, view, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so lifting the finger does not also fire
                // the text's normal click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(channels, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(channels, i, i - 1);
            }
        }
        // One notifyItemMoved call covers the whole shift made above, which matches how
        // RecyclerView animates a single moved item.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The removal goes into the list the caller handed in, so the caller sees the deletion
        // too.
        channels.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 功能：设置监听事件
     */
    public final void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public final class MChannelListHolder extends RecyclerView.ViewHolder {
        public TextView channelText;
        public ImageView channelDelete;
        public final View rootView;

        public MChannelListHolder(View view) {
            super(view);
            this.rootView = view;
            channelText = view.findViewById(R.id.item_modify_channel_text);

            channelDelete = view.findViewById(R.id.item_modify_channel_delete);
        }

        public final TextView getChannelText() {
            return channelText;
        }

        public final ImageView getChannelDelete() {
            return channelDelete;
        }
    }
}
