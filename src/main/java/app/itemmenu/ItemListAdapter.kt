/*
 * Backs a RecyclerView with an ArrayList. Subclasses supply the row view, the view holder and the
 * bind step. Each view holder gets a click listener that looks up its item when the click happens
 * and passes it to onItemSelected, if a callback was given.
 */
package app.itemmenu

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

abstract class ItemListAdapter<TViewHolder : RecyclerView.ViewHolder, TItems : ArrayList<TItem>, TItem>(
    val context: Activity,
    private val items: TItems,
    val recyclerView: RecyclerView,
    private val onItemSelected: ((TItem) -> Unit)?
) : RecyclerView.Adapter<TViewHolder>() {
    private val viewHolders =
        ArrayList<TViewHolder>()

    override fun onBindViewHolder(holder: TViewHolder, position: Int) {
        val item = getItem(position)
        // getItem returns null past the end of the list. For example, with 3 items, position 3
        // gives null and bind is skipped.
        if (item != null)
            bind(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TViewHolder {
        val layoutInflater: LayoutInflater = context.layoutInflater
        val view = createItemView(layoutInflater)
        val viewHolder = createViewHolder(view)
        viewHolders.add(viewHolder)
        // The item is resolved when the click happens, because a view holder is reused for other
        // positions after it is created.
        view.setOnClickListener { clickedView -> onItemClick(viewHolder, clickedView) }
        return viewHolder
    }

    protected abstract val layoutResId: Int
    protected abstract fun createItemView(inflater: LayoutInflater): View
    protected abstract fun createViewHolder(view: View): TViewHolder
    protected abstract fun bind(viewHolder: TViewHolder, item: TItem)

    fun getItemAt(viewHolder: RecyclerView.ViewHolder): TItem? {
        val position = viewHolder.adapterPosition
        // adapterPosition is NO_POSITION (-1) while a holder is being removed or while a data
        // change is waiting for layout, and then no item is returned.
        return if (position < 0) null else getItem(position)
    }

    private fun onItemClick(viewHolder: TViewHolder, view: View) {
        if (onItemSelected != null) {
            val item = getItemAt(viewHolder)
            if (item != null) {
                onItemSelected.invoke(item)
            }
        }
    }

    /**
     * Only the upper bound is checked. getItemAt filters out negative positions before calling
     * this.
     */
    protected fun getItem(position: Int) = if (items.size > position) items[position] else null

    override fun getItemCount(): Int {
        return items.size
    }
}
