/*
 * Binds an ArticleModel into the big-font small-article layout, setting the model, the first
 * image, the share image and two click targets.
 */
package com.fendezo.axz.core.ui.content.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.common.ui.list.listener.OnItemClickListener
import com.fendezo.axz.core.databinding.ItemArticleSmallBigFontLayoutBinding
import com.fendezo.axz.core.model.ArticleModel

class ArticleSmallBigFontHolder(view: View, var binding: ViewDataBinding) : RecyclerView.ViewHolder(view) {
    fun bind(
        bean: ArticleModel,
        position: Int,
        listener: OnItemClickListener?
    ) {
        // Any other binding type is ignored, leaving the row unchanged.
        if(binding is ItemArticleSmallBigFontLayoutBinding){
            (binding as ItemArticleSmallBigFontLayoutBinding).model = bean
            // Only the first URL in imageUrl is shown; a null or empty list leaves the image view
            // untouched.
            if(bean.imageUrl!=null){
                if(bean.imageUrl.size>0){
                    (binding as ItemArticleSmallBigFontLayoutBinding).image.setImageUrl(bean.imageUrl[0].toString())
                }
            }
            (binding as ItemArticleSmallBigFontLayoutBinding).shareImage.setImageUrl(bean.shareImage.toString())
            (binding as ItemArticleSmallBigFontLayoutBinding).btnLayout.setOnClickListener{
                // The button area and the whole row report clicks the same way: this holder, the
                // clicked view and the position given to bind.
                listener?.onItemClick(this, it, position)
            }
            (binding as ItemArticleSmallBigFontLayoutBinding).layout.setOnClickListener{
                listener?.onItemClick(this, it, position)
            }
            (binding as ItemArticleSmallBigFontLayoutBinding).executePendingBindings()
        }


    }
}
