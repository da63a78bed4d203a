/*
 * Gives typed access to the add button, recycler view and swipe-to-refresh layout of the
 * activity_select_images layout, made either by inflating it or by binding an inflated view. With
 * no variables to bind, the dirty-flag state only records whether a rebind is pending: the
 * constructor marks it dirty and schedules a rebind, and executeBindings clears it.
 */
package com.fenvolia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvolia.common.R;

/**
 * Binding of the activity_select_images layout, written by hand in the shape that the data binding
 * generator gives: the views with ids as fields; the layout binds no variables.
 */
public class ActivitySelectImagesBinding extends ViewDataBinding {
    public final Button addButton;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to the single bit
     * used.
     */
    private long mDirtyFlags = -1;

    public ActivitySelectImagesBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class that no observable fields are tracked, so onFieldChange is
        // never given work.
        super(bindingComponent, root, 0);
        // Each view is looked up by id in root; a layout without that id leaves the field null.
        addButton = root.findViewById(R.id.addButton);
        recyclerView = root.findViewById(R.id.recyclerView);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        setRootTag(root);
        invalidateAll();
    }

    public static ActivitySelectImagesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_select_images, root, attachToRoot);
    }

    public static ActivitySelectImagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySelectImagesBinding bind(View view) {
        return (ActivitySelectImagesBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_select_images);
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
