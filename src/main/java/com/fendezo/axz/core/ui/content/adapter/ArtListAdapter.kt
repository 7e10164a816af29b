/*
 * Shows a mixed list in a RecyclerView. Article entries are inflated through data binding into
 * ArticleSmallHolder rows, and any other object gets a placeholder row from ItemZhanWeiHolder. The
 * view type is the layout resource id itself, so getItemViewType picks the layout and
 * onCreateViewHolder inflates exactly that id. During binding, article holders receive the shared
 * click listener. Binding the last row of a list longer than six items asks the load-more listener
 * for more.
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
import com.fendezo.axz.core.databinding.ItemArticleSmallBigFontLayoutBinding
import com.fendezo.axz.core.databinding.ItemArticleSmallLayoutBinding
import com.fendezo.axz.core.databinding.ItemZhanweiLayoutBinding
import com.fendezo.axz.core.model.ArticleModel

class ArtListAdapter(context: Context, private var items: MutableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    var clickListener: OnItemClickListener?=null
    private var loadMoreListener: OnLoadMoreListener?=null

    fun setLoadMoreListener(listener: OnLoadMoreListener) {
        this.loadMoreListener = listener
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.clickListener = listener
    }
    init { inflater = LayoutInflater.from(context) }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The type check on each item decides the row: an ArticleModel gets the small article layout
     * and everything else gets the placeholder layout. As a result, the casts to ArticleModel in
     * onBindViewHolder only run for article rows.
     */
    override fun getItemViewType(position: Int): Int {
        if(items.get(position) is ArticleModel){
            return  R.layout.item_article_small_layout
        }else{
            return  R.layout.item_zhanwei_layout
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ArticleSmallHolder) {
            holder.bind(items.get(position) as ArticleModel, position,clickListener)
        }else if (holder is ArticleSmallBigFontHolder) {
            holder.bind(items.get(position) as ArticleModel, position,clickListener)
        }
        // With 7 items, binding position 6 calls onLoadMore, while with 6 or fewer nothing is
        // requested; the call repeats whenever the last row is bound again.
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
        // Every branch of the when assigns holder, so the lateinit is set before the return, and
        // each branch casts the inflated binding to the generated class for the layout it matched.
        lateinit var holder: RecyclerView.ViewHolder
        when(viewType){
            R.layout.item_article_small_big_font_layout->{
                val binding:ViewDataBinding=DataBindingUtil.inflate( inflater,viewType, parent, false)
                holder = ArticleSmallBigFontHolder(
                    (binding as ItemArticleSmallBigFontLayoutBinding).root,binding
                )
            }

            R.layout.item_article_small_layout->{
                val binding:ViewDataBinding=DataBindingUtil.inflate( inflater,viewType, parent, false)
                holder = ArticleSmallHolder(
                    (binding as ItemArticleSmallLayoutBinding).root,binding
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
