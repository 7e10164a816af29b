/*
 * Adapts a list that holds only ArticleModel entries to a RecyclerView, giving every position the
 * second small-article layout and an ArticleSmallHolder. Binding passes the click listener to each
 * holder. Binding the final row of a list longer than six entries calls the load-more listener,
 * which callers assign directly as a public property.
 */
package com.fendezo.axz.core.ui.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.common.ui.list.listener.OnItemClickListener
import app.common.ui.list.listener.OnLoadMoreListener
import com.fendezo.axz.core.R
import com.fendezo.axz.core.databinding.ItemArticleSmallLayout2Binding
import com.fendezo.axz.core.databinding.ItemZhanweiLayoutBinding
import com.fendezo.axz.core.model.ArticleModel

class ArtListAdapter2(context: Context, private var items: MutableList<ArticleModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    var clickListener: OnItemClickListener?=null
    var loadMoreListener: OnLoadMoreListener?=null

    fun setItemClickListener(listener: OnItemClickListener) {
        this.clickListener = listener
    }
    init { inflater = LayoutInflater.from(context) }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the same layout id for every position, so onCreateViewHolder receives that id and
     * builds an ArticleSmallHolder from it.
     */
    override fun getItemViewType(position: Int): Int {
        return  R.layout.item_article_small_layout2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ArticleSmallHolder) {
            holder.bind(items.get(position), position,clickListener)
        }
        // With 10 entries, load-more fires when position 9 is bound; lists of 6 or fewer never
        // trigger it.
        if(items.size > 6){
            if (position == items.size - 1) {
                loadMoreListener?.onLoadMore()
            }
        }

    }

    /**
     * 创建holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var holder: RecyclerView.ViewHolder
        when(viewType){

            R.layout.item_article_small_layout2->{
                // Inflating by viewType works because the type value is a layout resource id.
                val binding:ViewDataBinding=DataBindingUtil.inflate( inflater,viewType, parent, false)
                holder = ArticleSmallHolder(
                    (binding as ItemArticleSmallLayout2Binding).root,binding
                )
            }

            else->{
                val binding:ViewDataBinding=DataBindingUtil.inflate( inflater,viewType, parent, false)
                holder = ItemZhanWeiHolder(
                    (binding as ItemZhanweiLayoutBinding).root
                )
            }
        }
        return holder
    }
}
