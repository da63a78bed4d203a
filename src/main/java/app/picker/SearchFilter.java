/*
 * Filter for SearchWatcher that keeps items whose lower-cased label contains the filter, which is
 * already lower-cased; for example, "cam" matches "Camera".
 */
package app.picker;

import functions.Mapper;

class SearchFilter implements Mapper<PickerItem, Boolean>
{
    final SearchWatcher watcher;
    final String filter;

    SearchFilter(SearchWatcher watcher, String filter)
    {
        this.watcher = watcher;
        this.filter = filter;
    }

    @Override
    public Boolean call(PickerItem pickerItem) throws Exception
    {
        return pickerItem.getLabel().toLowerCase().contains(filter);
    }
}
