/*
 * Inflates each row through data binding and keeps the binding object in the row's root view tag.
 * The view holder reads the binding back out of that tag when it is built, so bindItem gets the
 * typed binding without calling findViewById.
 */
package app.itemmenu

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

abstract class DataBindingAdapter<TDataBinding : ViewDataBinding, TModel : ViewModel, TItems : PersistentList<TItem>, TItem>(
    context: Activity,
    val model: TModel,
    items: TItems,
    recyclerView: RecyclerView, onItemSelected: ((TItem) -> Unit)?
) :
    ItemListAdapter<DataBindingAdapter<TDataBinding, out TModel, TItems, TItem>.BindingViewHolder, TItems, TItem>(
        context, items, recyclerView, onItemSelected
    ) {

    override fun createItemView(inflater: LayoutInflater): View = DataBindingUtil.inflate<TDataBinding>(
        inflater, layoutResId, recyclerView, false
    ).let {
        it.root.apply {
            tag = it
        }
    }

    override fun createViewHolder(view: View): BindingViewHolder {
        return BindingViewHolder(view)
    }

    protected abstract fun bindItem(binding: TDataBinding, item: TItem)
    protected fun onBindingReady(binding: TDataBinding) {}

    override fun bind(
        viewHolder: DataBindingAdapter<TDataBinding, out TModel, TItems, TItem>.BindingViewHolder,
        item: TItem
    ) {
        bindItem(viewHolder.binding, item)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This cast assumes the view came from createItemView, which stores the binding in the
         * tag.
         */
        val binding: TDataBinding = itemView.tag as TDataBinding

        init {
            onBindingReady(binding)
        }

    }
}
