/*
 * Resolves data-binding layout ids and root-view tags for a single layout, activity_list. A layout
 * id is first translated to a local id through INTERNAL_LAYOUT_ID_LOOKUP, and only a positive
 * local id is handled. The root view's tag must then match the expected layout tag before
 * ActivityListBindingImpl is built. collectDependencies names the further mappers, and unknown ids
 * or tags give null or 0.
 */
package com.fenvolia.reactive;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import resources.LayoutIds;

import bindings.ActivityListBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means "not a
   * layout of this mapper".
   */
  private static final int LAYOUT_ACTIVITYLIST = 1;

  // Maps layout resource ids to the local binding ids handled below
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_list, LAYOUT_ACTIVITYLIST);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.fenvolia.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, 
      View view, int layoutId) {
    // An unknown layout id gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLIST: {
          // A known layout whose view carries any other tag throws IllegalArgumentException
          // instead of returning null.
          if("layout/activity_list_0".equals(tag)) {
            return new ActivityListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked, and no binding is built from a view array, so even a
    // known layout returns null once the tag check passes.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The only tag this mapper knows is its one layout's; 0 means none.
    return "layout/activity_list_0".equals(tag) ? LayoutIds.activity_list : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 is the "all variables" id; no other is known here.
    return localId == 0 ? "_all" : null;
  }
}
