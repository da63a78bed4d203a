/*
 * Shared engine for the list and grid pickers. The static entry points take a context and a
 * factory that builds the concrete picker for an Activity; when the context is not an Activity, a
 * blank themed activity is launched to host the dialog. show works asynchronously and answers
 * through a callback, while pick blocks on a CallbackFutureTask until the dialog reports a result.
 * search posts a DialogShower to the main thread, which creates the views and calls loadItems to
 * fill the adapter.
 */
package app.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.widget.AbsListView;
import android.widget.EditText;

import com.fenvolia.common.CallbackFutureTask;
import com.fenvolia.common.CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.MiscIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.activity.ActivityBlank;

import callbacks.Callback;
import functions.Mapper;

import java.util.Collection;

public abstract class PickerBase<TListView extends AbsListView>
{

    private Activity activity;
    /**
     * The list currently shown; loadItems replaces it while the user is filtering, and
     * DialogShower indexes clicks into it.
     */
    ItemList items;

    protected abstract void setupListView(TListView listView);

    private Integer styleId;

    protected abstract int getLayoutResId();

    protected abstract int getDialogLayoutResId();

    public Integer getStyleId()
    {
        return styleId;
    }

    public void setStyleId(Integer styleId)
    {
        this.styleId = styleId;
    }

    protected void onItemsSet(ItemList items)
    {

    }

    protected PickerBase(Activity activity)
    {
        this.activity = activity;
    }

    private void populateAdapter(ItemList items)
    {
        // Layout order of choice: an explicit styleId first, then the ViewStyle layout, then the
        // subclass default; null or 0 means not set.
        int layoutId = getLayoutResId();
        Integer styleId = getStyleId();
        if (styleId == null)
        {
            styleId = getViewStyle().getLayoutId();
        }
        if ((styleId != null) && !styleId.equals(0))
            layoutId = styleId;
        // isFinishOnPick reaches the adapter as showSubtitle, so when it is set the labels are
        // parsed as HTML.
        ItemAdapter adapter = new ItemAdapter(createThemedContext(), items, layoutId, isFinishOnPick());
        // Skipped when the dialog layout has no list view.
        if (listView!=null)
            listView.setAdapter(adapter);
    }

    private static void runLookup(Mapper<Activity, PickerBase> factory, Activity activity, ViewStyle viewStyle, String title, ItemList items, CallbackFuncCallable callback)
    {
        try
        {
            // search only posts the dialog, so this returns at once; the future completes later,
            // when the dialog calls back with an item or with null.
            PickerBase picker = factory.call(activity);
            picker.setViewStyle(viewStyle);
            picker.search(title, items, (Callback<PickerItem>) item -> setResult(callback, item));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void setResult(CallbackFuncCallable callback, PickerItem item)
    {
        callback.setResult(item);
    }

    private static void runShow(Mapper<Activity, PickerBase> factory, String title, ItemList items, boolean finishOnPick, Callback<PickerItem> callback, Activity activity)
    {
        try
        {
            // On this path the picker is never given the styleId or finishOnPick from show, so it
            // keeps its defaults.
            PickerBase picker = factory.call(activity);
            picker.search(title, items, new Callback<PickerItem>()
            {

                @Override
                public void run(PickerItem item)
                {
                    // show passes realActivity, which is false on this path, so the blank host
                    // activity is finished on every result, including the null from a cancel.
                    if (!finishOnPick)
                        activity.finish();
                    if (callback != null)
                        callback.run(item);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean finishOnPick = false;
    private ViewStyle viewStyle;

    public boolean isFinishOnPick()
    {
        return finishOnPick;
    }

    public void setFinishOnPick(boolean finishOnPick)
    {
        this.finishOnPick = finishOnPick;
    }

    public void setViewStyle(ViewStyle viewStyle)
    {
        this.viewStyle = viewStyle;
    }

    /**
     * Optional theme and layout overrides; both stay null unless set, and getViewStyle creates an
     * empty one on demand.
     */
    public static class ViewStyle
    {
        private Integer themeId;
        private Integer layoutId;

        public Integer getLayoutId()
        {
            return layoutId;
        }

        public Integer getThemeId()
        {
            return themeId;
        }
    }

    public static PickerItem pick(Context context, String title, ItemList items, Mapper<Activity, PickerBase> factory)
    {
        return pick(context, title, items, factory, null);
    }

    /*
     * a context that is not an Activity is replaced by a temporary ActivityBlank,
     * which is finished once the pick is done
     */
    public static PickerItem pick(Context context, String title, ItemList items, Mapper<Activity, PickerBase> factory, ViewStyle viewStyle)
    {
        // A null context gives null without showing anything.
        if (context == null)
            return null;

        // Checks the runtime class so that any Activity subclass counts as an activity.
        boolean realActivity = Activity.class.isAssignableFrom(context.getClass());
        Activity tempActivity;
        if (!realActivity)
            tempActivity= ActivityBlank.launchActivityTheme(context, MiscIds.blankActivityTheme);
        else
            tempActivity= (Activity) context;

        // Blocks the calling thread until the dialog reports an item or null, or until the time
        // limit given to CallbackFutureTask runs out; runLookup feeds the result into the future.
        PickerItem pickerItem = CallbackFutureTask.getNoExceptionsStatic(30000, callback -> runLookup(factory, tempActivity, viewStyle, title, items, callback));

        if (!realActivity)
            tempActivity.finish();

        return pickerItem;
    }

    public static <TItem, TCollection extends Collection<TItem>> TItem pickFromCollection(Context context, String title, TCollection collection, Mapper<TItem, PickerItem> mapper, Mapper<TItem, String> nameExtractor, Mapper<Activity, PickerBase> factory)
    {
        // An element whose mapper throws is reported and left out, so list positions may not line
        // up with the collection; that is why the match below is made by name.
        ItemList items = new ItemList();
        for (TItem item : collection)
        {
            try
            {
                items.add(mapper.call(item));
            } catch (Exception e)
            {
                e.printStackTrace();
                Util.handleException(context, e);
            }
        }
        PickerItem selected = pick(context, title, items, factory);
        if (selected == null)
            return null;
        else
        {
            for (TItem item : collection)
            {
                try
                {
                    // The first element whose name equals the picked name wins, so elements with
                    // duplicate names resolve to the earliest one.
                    if (nameExtractor.call(item).equals(selected.getName()))
                        return item;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Util.handleException(context, e);
                }
            }
        }
        return null;
    }

    public static void show(Context context, String title, ItemList items, Callback<PickerItem> callback, Mapper<Activity, PickerBase> factory, boolean finishOnPick, Integer styleId)
    {
        // A null or empty list answers null at once, without any dialog; callback must not be null
        // on this path.
        if (items == null || items.size() == 0)
        {
            callback.run(null);
            return;
        }
        boolean realActivity = Activity.class.isAssignableFrom(context.getClass());
        // A context that is not an Activity launches the blank activity asynchronously, and the
        // picker is shown from its callback.
        if (!realActivity)
            ActivityBlank.launchActivityAsync(context, MiscIds.blankActivityTheme, activity -> runShow(factory, title, items, realActivity, callback, activity));
        else
        {
            Activity activity = (Activity) context;
            try
            {
                PickerBase picker = factory.call(activity);
                picker.setFinishOnPick(finishOnPick);
                picker.setStyleId(styleId);
                picker.search(title, items, callback);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    final Context createThemedContext()
    {
        Context context = activity;
        // The same themed context is used for the dialog and the adapter, so the rows follow the
        // dialog theme; a theme of 0 counts as none.
        Integer theme = getViewStyle().getThemeId();
        if (theme != null && theme != 0)
        {
            context = new ContextThemeWrapper(activity, theme);
        }
        return context;
    }

    public ViewStyle getViewStyle()
    {
        if (viewStyle == null)
        {
            viewStyle = new ViewStyle();
        }
        return viewStyle;
    }

    EditText searchField;
    TListView listView;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadItems(ItemList items)
    {
        // The list is stored right away so that clicks use the new list, while the adapter swap
        // waits for the main thread.
        this.items = items;
        new MainThreadPoster().post(() -> {
            populateAdapter(items);
        });
    }

    /**
     * Returns before the dialog appears; the callback fires later with the picked item or null.
     */
    public void search(String title, ItemList items, Callback<PickerItem> callback)
    {
        this.items = items;
        new MainThreadPoster().post(new DialogShower(this, title, items, callback));
    }

}
