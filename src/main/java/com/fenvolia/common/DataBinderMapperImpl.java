/*
 * Maps data-binding layouts to their generated binding classes for five layouts. A static table
 * gives each layout resource an internal index from 1 to 5. getDataBinder looks up that index,
 * checks the root view's tag against the expected "layout/<name>_0" string and builds the matching
 * binding, throwing when the tag is missing or differs. getLayoutId does the reverse, going from a
 * tag to a layout. collectDependencies lists the base adapters mapper alongside this one.
 */
package com.fenvolia.common;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.ActivityAdapterBindingBindingImpl;
import databinding.ActivitySelectImagesBindingImpl;
import databinding.ControlBottomSheetOptionWithBindingBindingImpl;
import databinding.ControlSelectedImageBindingImpl;
import databinding.DialogAdConsentBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for an unknown key, so the indices start at 1 and 0 means a
     * layout not handled here.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(5);

    static {
        layoutIds.put(layout.activity_adapter_binding, 1);
        layoutIds.put(layout.activity_select_images, 2);
        layoutIds.put(layout.control_bottom_sheet_option_with_binding, 3);
        layoutIds.put(layout.control_selected_image, 4);
        layoutIds.put(layout.dialog_ad_consent, 5);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: layout.dialog_ad_consent gives 5; an unknown layout gives 0, which skips the
        // block and returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                // A known layout whose root has no tag fails here; a tag that is present but
                // different fails below with IllegalArgumentException.
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    if ("layout/activity_adapter_binding_0".equals(tag)) {
                        return new ActivityAdapterBindingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_adapter_binding is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_select_images_0".equals(tag)) {
                        return new ActivitySelectImagesBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_select_images is invalid. Received: " + tag);
                case 3:
                    if ("layout/control_bottom_sheet_option_with_binding_0".equals(tag)) {
                        return new ControlBottomSheetOptionWithBindingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for control_bottom_sheet_option_with_binding is invalid. Received: " + tag);
                case 4:
                    if ("layout/control_selected_image_0".equals(tag)) {
                        return new ControlSelectedImageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for control_selected_image is invalid. Received: " + tag);
                case 5:
                    if ("layout/dialog_ad_consent_0".equals(tag)) {
                        return new DialogAdConsentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_ad_consent is invalid. Received: " + tag);
            }
        }
        // Reached for layouts outside the table.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Throws only when views is non-empty, the layout is known and the first view has no tag;
        // every other case returns null.
        if (!(views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null)) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * Gives the layout that a root view's tag names, or 0 for a tag of no layout here.
     */
    @Override
    public int getLayoutId(String tag) {
        // A switch on a null String would throw NullPointerException, so null is handled first.
        if (tag == null) return 0;
        switch (tag) {
            case "layout/activity_adapter_binding_0": return layout.activity_adapter_binding;
            case "layout/activity_select_images_0": return layout.activity_select_images;
            case "layout/control_bottom_sheet_option_with_binding_0": return layout.control_bottom_sheet_option_with_binding;
            case "layout/control_selected_image_0": return layout.control_selected_image;
            case "layout/dialog_ad_consent_0": return layout.dialog_ad_consent;
        }
        return 0;
    }

    /**
     * Id 0 is the "all variables" id; no other is known here.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
