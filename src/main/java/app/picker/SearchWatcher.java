/*
 * Text watcher on the dialog's search field that filters the list again after each edit and hands
 * the result to the picker's loadItems; an empty field restores the full list held by the
 * DialogShower.
 */
package app.picker;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenvolia.common.App;
import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.Util;

import java.util.ArrayList;

class SearchWatcher implements TextWatcher
{
    final DialogShower shower;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    public void afterTextChanged(Editable s)
    {
        String filter = null;
        if (s != null)
            filter = s.toString();
        if (Util.isEmpty(filter))
            shower.picker.loadItems(shower.items);
        else
        {
            // Lower-cased once here so that SearchFilter compares without regard to case; the
            // matches are then made distinct by item name through TitleExtractor.
            filter = filter.toLowerCase();
            //noinspection unchecked
            ArrayList<PickerItem> mergeList = CollectionHelper.distinctSafe(App.getContext(), CollectionHelper.filterWithAppContext(shower.items, new SearchFilter(this, filter)), new TitleExtractor(this));
            // A new ItemList starts with default sizes and no text color, so filtered results lose
            // any sizes or color set on the original list.
            ItemList itemList = new ItemList(mergeList);
            shower.picker.loadItems(itemList);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    SearchWatcher(DialogShower shower)
    {
        this.shower = shower;
    }
}
