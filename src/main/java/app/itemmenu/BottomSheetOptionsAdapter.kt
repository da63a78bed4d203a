/*
 * Shows the actions of an ItemActionList as rows of a bottom sheet, each row using the
 * item_bottom_sheet_option layout. A new BottomSheetViewModel is passed to the base adapter
 * together with the callback, and the base adapter invokes that callback with the action that was
 * tapped.
 */
package app.itemmenu

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvolia.common.databinding.ItemBottomSheetOptionBinding
import com.fenvolia.common.R

class BottomSheetOptionsAdapter<TItem>(
    context: Activity,
    bottomSheetOptions: ItemActionList<TItem>,
    recyclerView: RecyclerView,
    private val callbackOptionSelected: (ItemAction<TItem>) -> Unit
) : DataBindingAdapter<ItemBottomSheetOptionBinding, BottomSheetViewModel, ItemActionList<TItem>, ItemAction<TItem>>(
    context, BottomSheetViewModel(), bottomSheetOptions, recyclerView, callbackOptionSelected
) {

    override val layoutResId: Int = R.layout.item_bottom_sheet_option


    override fun bindItem(binding: ItemBottomSheetOptionBinding, item: ItemAction<TItem>) {
        // A null icon hides the icon entirely; a non-null value shows it again (the row may be
        // recycled) as a drawable resource.
        item.iconRes.let { iconResId ->
            if (iconResId == null)
                binding.imageIcon.visibility = View.GONE
                else {
                binding.imageIcon.visibility = View.VISIBLE
                binding.imageIcon.setImageResource(iconResId)
            }
        }
        // The title is a string resource, looked up through the activity on every bind, so each
        // rebind reads it again.
        binding.textTitle.text = context.getString(item.textRes)
    }


}
