/*
 * Shows each ChannelBean in the caller's list as one tappable text item labelled with its type
 * bean's typename, and passes taps to an optional OnItemClickListener. The adapter holds a
 * reference to the caller's list, not a copy, so the item count and the labels follow whatever
 * that list holds each time RecyclerView binds.
 */
package com.fendezo.axz.core.ui.relay.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.model.ChannelBean;

import app.common.ui.list.listener.OnItemClickListener;

import java.util.List;

/**
 * 功能：我的频道--添加频道
 */
public final class MyChannelAddAdapter
		extends RecyclerView.Adapter<MyChannelAddAdapter.MyChannelDeleteHolder> {
	
	public List<ChannelBean> channels;
	public OnItemClickListener clickListener;
	public LayoutInflater inflater;
	
	public MyChannelAddAdapter(Context context, List<ChannelBean> list) {
		inflater = LayoutInflater.from(context);
		channels = list;
	}
	
	@Override
	public MyChannelDeleteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_modify_channel_add,
				parent, false);
		return new MyChannelDeleteHolder(view);
	}
	
	@Override
	public void onBindViewHolder(final MyChannelDeleteHolder holder, final int position) {
		// The click handler reports the position this holder was bound at, and a tap does nothing
		// while no listener is set.
		holder.getChannelAddText().setText(channels.get(position).getTypeBean().getTypename());
		holder.getChannelAddText().setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				OnItemClickListener listener = MyChannelAddAdapter.this.clickListener;
				if(listener!=null){
					listener.onItemClick(holder, view, position);
				}
			}
		});
	}
	
	@Override
	public int getItemCount() {
		return channels.size();
	}
	
	/**
	 * 功能：设置监听事件
	 */
	public final void setClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}
	
	/**
	 * Each holder looks up its text view once, when its item view is inflated, and reuses it on
	 * every later bind.
	 */
	public final class MyChannelDeleteHolder extends RecyclerView.ViewHolder {
		public TextView channelAddText;
		
		public MyChannelDeleteHolder(View view) {
			super(view);
			channelAddText = view.findViewById(R.id.item_modify_channel_add_text);
		}
		
		public final TextView getChannelAddText() {
			return channelAddText;
		}
	}
}
