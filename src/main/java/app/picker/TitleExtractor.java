/*
 * Key function for SearchWatcher's distinct step: it returns the item's name, not its label, so
 * items that share a name collapse into one.
 */
package app.picker;

import functions.Mapper;

class TitleExtractor implements Mapper<PickerItem, String>
{
    final SearchWatcher watcher;

    TitleExtractor(SearchWatcher watcher)
    {
        this.watcher = watcher;
    }

    @Override
    public String call(PickerItem pickerItem) throws Exception
    {
        return pickerItem.getName();
    }
}
