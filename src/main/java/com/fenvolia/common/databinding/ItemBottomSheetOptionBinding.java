/*
 * Gives typed access to the icon image and title text of the item_bottom_sheet_option layout, made
 * by inflating the layout or by binding a view inflated from it. The layout carries no variables,
 * so setVariable rejects every id and the only binding state is a pending flag that invalidateAll
 * sets and executeBindings clears.
 */
package com.fenvolia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolia.common.R;

/**
 * Binding of the item_bottom_sheet_option layout, written by hand in the shape that the data binding
 * generator gives: the views with ids as fields; the layout binds no variables.
 */
public class ItemBottomSheetOptionBinding extends ViewDataBinding {
    public final ImageView imageIcon;
    public final TextView textTitle;
    private long mDirtyFlags = -1;

    public ItemBottomSheetOptionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        imageIcon = root.findViewById(R.id.imageIcon);
        textTitle = root.findViewById(R.id.textTitle);
        // Tags the root with this binding so that later lookups on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    public static ItemBottomSheetOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_bottom_sheet_option, root, attachToRoot);
    }

    public static ItemBottomSheetOptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemBottomSheetOptionBinding bind(View view) {
        // The layout id tells the binder which binding class to make for the view.
        return (ItemBottomSheetOptionBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_bottom_sheet_option);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells callers that no variable with this id exists here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
