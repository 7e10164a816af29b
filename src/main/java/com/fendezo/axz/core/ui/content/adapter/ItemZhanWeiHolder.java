/*
 * Wraps a given item view in a RecyclerView holder with no fields and no binding of its own.
 */
package com.fendezo.axz.core.ui.content.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 *  占位型的ViewHolder
 */
public class ItemZhanWeiHolder extends RecyclerView.ViewHolder {
    public ItemZhanWeiHolder(@NonNull View itemView) {
        super(itemView);
    }
}
