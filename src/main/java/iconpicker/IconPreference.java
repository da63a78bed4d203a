/*
 * Preference that stores an icon name and lets the user pick it from a searchable list. The icon
 * list is built lazily on first use and then reused. Its fallback is named ic_launcher with id 0,
 * so unknown names resolve to it. Picking an item records its name and dismisses the dialog;
 * closing the dialog persists the name and notifies the hierarchy. The summary reads back the
 * persisted value.
 */
package iconpicker;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.DimensionUtils;

import app.picker.ItemList;
import app.picker.ListPicker;
import app.picker.PickerItem;

import java.util.ArrayList;

public final class IconPreference extends DialogPreference {
    /**
     * Name chosen in the dialog; filled from storage on the first dialog creation and written back
     * in onDialogClosed.
     */
    private String selectedName;
    DrawableIconList iconList;
    private Class<?> iconClass;

    public IconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DrawableIconList getIconList() {
        if (iconList == null) {
            iconList = new DrawableIconList(0, "ic_launcher");
            // Icons from iconClass, when one is set, are inserted ahead of the platform drawables
            // so they come first in the list; an empty extra list adds nothing.
            if (iconClass != null) {
                IconList iconListAddition = new IconList() {
                    @Override
                    public Class<?> getIconClass() {
                        return iconClass;
                    }
                };
                if (iconListAddition.size() > 0) {
                    iconList.addAll(0, iconListAddition);
                }
            }
        }
        return iconList;
    }

    private void onIconSelected(PickerItem clickedIcon) {
        if (clickedIcon == null) {
            return;
        }
        selectedName = clickedIcon.getName();
        // Dismissing the dialog leads to onDialogClosed, which persists the newly recorded name.
        getDialog().dismiss();
    }

    @Override
    protected View onCreateDialogView() {
        // Only the first opening reads storage; later openings reuse the name held in memory.
        if (selectedName == null) selectedName = readPersistedName();

        DrawableIconList iconList = getIconList();
        IconItem selectedIcon = iconList.findIcon(selectedName);
        // Normalizes the name: a stored name that is absent from the list becomes ic_launcher
        // through the list's default item.
        selectedName = selectedIcon.getName();

        ArrayList<PickerItem> pickerItems = CollectionHelper.map(iconList, this::toPickerItem);

        ItemList itemList = new ItemList(pickerItems);
        itemList.setSearchable(true);
        // The items are shown through ListPicker, so the dialog itself only gets an empty View as
        // its content.
        ListPicker.show(getContext(), "Icons", itemList, this::onIconSelected);
        return new View(getContext());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        /*
         * Persist the selected icon name.
         */
        if (this.shouldPersist()) {
            // positiveResult is not consulted, so a dialog dismissed by picking an item still
            // saves the name.
            this.persistString(selectedName);
        }
        /*
         * Notify the Preference hierarchy that this value was changed.
         */
        this.notifyChanged();
    }

    private String readPersistedName() {
        // ic_launcher is returned when nothing has been stored, matching the icon list's default
        // name.
        return this.getPersistedString("ic_launcher");
    }

    private PickerItem toPickerItem(IconItem item) throws Exception {
        // The name is passed twice, together with the resolved icon id (the default icon for
        // unsupported drawables) and 40dp converted to pixels for this context.
        return new PickerItem(item.getName(), item.getName(), item.resolveIconId(), DimensionUtils.dpToPx(getContext(), 40));
    }

    private IconItem getSelectedIcon() {
        return getIconList().findIcon(readPersistedName());
    }

    @Override
    public CharSequence getSummary() {
        // Reads the stored value rather than selectedName, so the summary shows what was last
        // persisted; an unknown stored name displays as ic_launcher.
        return "Icon: " + getSelectedIcon().getName();
    }
}
