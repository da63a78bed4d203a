package androidx.databinding;

import android.view.View;

import com.fenvolia.common.R;
import com.fenvolia.common.databinding.ActivitySelectImagesBinding;
import com.fenvolia.common.databinding.ControlSelectedImageBinding;
import com.fenvolia.common.databinding.ItemBottomSheetOptionBinding;

/**
 * The mapper that DataBindingUtil loads, written by hand in place of the generator's: it makes the
 * binding of each of the app's data-binding layouts. The layouts are plain (no layout tags), so
 * the layout id alone picks the binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Each layout id maps to exactly one binding class; the binding is built over the already
     * inflated root view.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_select_images) return new ActivitySelectImagesBinding(bindingComponent, view);
        if (layoutId == R.layout.control_selected_image) return new ControlSelectedImageBinding(bindingComponent, view);
        if (layoutId == R.layout.item_bottom_sheet_option) return new ItemBottomSheetOptionBinding(bindingComponent, view);
        // Any other layout id gives null here, so a new data-binding layout needs its own line
        // above.
        return null;
    }

    /**
     * Only merge layouts bind several root views; none of these is one.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * No layout carries a layout tag, so no tag names a layout.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * Id 0 is the "all variables" id; the layouts have no other.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
