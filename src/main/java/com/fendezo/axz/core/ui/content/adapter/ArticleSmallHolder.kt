/*
 * Binds an ArticleModel into either of two small-article layouts, choosing the branch by the
 * runtime type of the stored binding. Each branch fills in the model, first image and share image,
 * wires two click targets to the shared listener and flushes the bindings. A binding of any other
 * type is left untouched.
 */
package com.fendezo.axz.core.ui.content.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.common.ui.list.listener.OnItemClickListener
import com.fendezo.axz.core.databinding.ItemArticleSmallLayout2Binding
import com.fendezo.axz.core.databinding.ItemArticleSmallLayoutBinding
import com.fendezo.axz.core.model.ArticleModel
import com.zenreren.libcommon.utils.JkLogUtils

class ArticleSmallHolder(view: View, var binding: ViewDataBinding) : RecyclerView.ViewHolder(view) {
    fun bind(
        bean: ArticleModel,
        position: Int,
        listener: OnItemClickListener?
    ) {
        // The model is assigned first, and executePendingBindings then applies the data-binding
        // changes immediately instead of on the next frame. An empty or null image list shows no
        // image.
        if(binding is ItemArticleSmallLayoutBinding){
            (binding as ItemArticleSmallLayoutBinding).model = bean

                // String concatenation turns a missing first image into the text null in the log,
                // and getOrNull keeps an empty list from throwing.
                JkLogUtils.d("======== image ========","" + bean.imageUrl?.getOrNull(0))

                (binding as ItemArticleSmallLayoutBinding).image.setImageUrl(bean.imageUrl?.getOrNull(0))

            (binding as ItemArticleSmallLayoutBinding).shareImage.setImageUrl(bean.shareImage)
            (binding as ItemArticleSmallLayoutBinding).btnLayout.setOnClickListener{
                // Clicks on the button area and on the whole row both call the listener with this
                // holder, the clicked view and the position passed to bind; nothing happens when
                // the listener is null.
                listener?.onItemClick(this, it, position)
            }
            (binding as ItemArticleSmallLayoutBinding).layout.setOnClickListener{
                listener?.onItemClick(this, it, position)
            }
            (binding as ItemArticleSmallLayoutBinding).executePendingBindings()
        }
        // This check is separate from the one above, but a binding belongs to only one generated
        // class, so at most one block runs; this one serves the layout used by ArtListAdapter2.
        if(binding is ItemArticleSmallLayout2Binding){
            (binding as ItemArticleSmallLayout2Binding).model = bean

            JkLogUtils.d("======== image ========","" + bean.imageUrl?.getOrNull(0))

            (binding as ItemArticleSmallLayout2Binding).image.setImageUrl(bean.imageUrl?.getOrNull(0))

            (binding as ItemArticleSmallLayout2Binding).shareImage.setImageUrl(bean.shareImage)
            (binding as ItemArticleSmallLayout2Binding).btnLayout.setOnClickListener{
                listener?.onItemClick(this, it, position)
            }
            (binding as ItemArticleSmallLayout2Binding).layout.setOnClickListener{
                listener?.onItemClick(this, it, position)
            }
            (binding as ItemArticleSmallLayout2Binding).executePendingBindings()
        }


    }
}
