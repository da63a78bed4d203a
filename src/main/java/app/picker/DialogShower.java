/*
 * Builds and shows the picker dialog on the main thread; PickerBase.search posts one instance. run
 * themes a context, inflates the subclass's dialog layout, stores the list and search views back
 * on the picker, wires filtering through SearchWatcher and fills the adapter. The callback gets
 * the clicked item, or null on cancel or when the dialog cannot be shown.
 */
package app.picker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.fenvolia.common.MenuIds;
import com.fenvolia.common.Util;

import callbacks.Callback;

class DialogShower implements Runnable
{
    final PickerBase picker;
    final String title;
    final ItemList items;
    final Callback callback;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("WrongViewCast")
    public void run()
    {

        Context context = picker.createThemedContext();

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(picker.getDialogLayoutResId(), null, false);
        // Stored on the picker because populateAdapter and SearchWatcher reach the list through
        // picker.listView later.
        picker.listView = (AbsListView) view.findViewById(MenuIds.listItems);
        picker.searchField = (EditText) view.findViewById(MenuIds.editSearch);

        if (picker.searchField != null)
        {
            // Lists that are not searchable hide the field instead of filtering.
            if (items.isSearchable())
                picker.searchField.addTextChangedListener(new SearchWatcher(this));
            else
            {
                picker.searchField.setVisibility(View.GONE);
            }
        }

        // onItemsSet runs before loadItems so a subclass hook sees the list first; loadItems only
        // posts the adapter fill to the main thread.
        picker.onItemsSet(items);
        picker.loadItems(items);
        picker.setupListView(picker.listView);

        alert.setView(view);

        alert.setNegativeButton("Cancel", (dialog, whichButton) -> dismissDialog(dialog, whichButton));
        alert.setCancelable(true);
        alert.setOnCancelListener(dialog -> notifyCancelled(callback, dialog));

        final AlertDialog dialog;
        try
        {
            dialog = alert.show();
        } catch (Exception e)
        {
            // If the dialog fails to show, the caller is still answered with null.
            e.printStackTrace();
            if (callback != null)
                callback.run(null);
            return;
        }

        // Attached after show so the click handler holds the dialog it has to close.
        picker.listView.setOnItemClickListener((parent, v, position, id) -> {
            onItemClicked(callback, dialog, parent, v, position, id);
        });

    }

    DialogShower(PickerBase picker, String title, ItemList items, Callback callback)
    {
        this.picker = picker;
        this.title = title;
        this.items = items;
        this.callback = callback;
    }

    private void onItemClicked(Callback callback, AlertDialog dialog, AdapterView<?> parent, View v, int position, long id)
    {
        // Indexes picker.items, which loadItems replaces with the filtered list during a search,
        // so the position matches the row that was shown.
        PickerItem res = picker.items.get(position);
        if (callback != null)
            callback.run(res);
        Util.dismissDialog(dialog);
    }

    private static void notifyCancelled(Callback callback, DialogInterface dialog)
    {
        if (callback != null)
            callback.run(null);
    }

    private static void dismissDialog(DialogInterface dialog, int whichButton)
    {
        Util.dismissDialog(dialog);
    }
}
