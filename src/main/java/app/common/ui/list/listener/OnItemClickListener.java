package app.common.ui.list.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Taps on a list row (or on a view inside it) reported with the row's holder and position.
 */
public interface OnItemClickListener {
    void onItemClick(RecyclerView.ViewHolder holder, View view, int position);

    default void onItemChildClick(RecyclerView.ViewHolder holder, View view, int position) {
    }

    default void onItemLongClick(RecyclerView.ViewHolder holder, View view, int position) {
    }
}
