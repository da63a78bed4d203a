/*
 * Gives typed access to the thumbnail image and name text of the control_selected_image layout,
 * either by inflating it or by binding an existing view. Bindings are tracked only as a dirty
 * flag: the constructor sets it and requests a rebind, and executeBindings clears it, since the
 * layout has no variables.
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
 * Binding of the control_selected_image layout, written by hand in the shape that the data binding
 * generator gives: the views with ids as fields; the layout binds no variables.
 */
public class ControlSelectedImageBinding extends ViewDataBinding {
    public final ImageView imageThumbnail;
    public final TextView textName;
    /**
     * Holds -1 until the constructor's invalidateAll sets it to 1; hasPendingBindings is true
     * while it is not 0.
     */
    private long mDirtyFlags = -1;

    public ControlSelectedImageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        imageThumbnail = root.findViewById(R.id.imageThumbnail);
        textName = root.findViewById(R.id.textName);
        setRootTag(root);
        invalidateAll();
    }

    public static ControlSelectedImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.control_selected_image, root, attachToRoot);
    }

    public static ControlSelectedImageBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the caller adds the returned root to a parent itself.
        return inflate(inflater, null, false);
    }

    public static ControlSelectedImageBinding bind(View view) {
        return (ControlSelectedImageBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.control_selected_image);
    }

    @Override
    public void invalidateAll() {
        // Flags change under the binding's lock, because executeBindings clears them under the
        // same lock.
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
