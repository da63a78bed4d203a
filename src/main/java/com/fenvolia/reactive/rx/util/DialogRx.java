/*
 * Turns the app's callback-based dialogs and pickers into RxJava Singles so callers can chain user
 * choices. Each public dialog method wraps a dialog in Single.create and hands its emitter to the
 * dialog callbacks. A choice goes to onSuccess, while a cancel or a null pick goes through
 * emitError as an RxException, which handleRxError treats as a silent cancel. List pickers map
 * each element to a PickerItem, show the list, then map the picked item back to an element by
 * comparing names. The icon pack and installed app flows first load data behind a progress dialog
 * that a doFinally dismisses.
 */
package com.fenvolia.reactive.rx.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.common.dialogs.Dialog3Choices;
import com.fenvolia.common.TextToSpeechProvider;
import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.ItemList;
import com.fenvolia.common.Item;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.ApiLevel;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import app.dialogs.AlertDialogs;
import app.dialogs.MessageDialog;
import app.dialogs.MessageDialogs;
import app.dialogs.ProgressDialogHelper;
import app.dialogs.WebDialogs;
import app.dialogs.ConfirmDialogs;

import app.picker.AppIconHandler;
import app.picker.PickerItem;
import app.picker.IconPackHandler;

import i5.IconPacks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import s5.RxException;

import app.picker2.ThreadUtil;

import x4.SingleProvider;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

/**
 * Holds only static helpers; the nested classes carry settings and result values for them.
 */
@SuppressWarnings("WeakerAccess")
public class DialogRx {

    /**
     * Settings for showSelectionDialog: the elements, how each becomes a PickerItem, the title,
     * and whether the list can be searched.
     */
    @SuppressWarnings("WeakerAccess")
    public static class SelectionOptions<T> {

        /**
         * Called once per element to build the list and again per element to match the pick, so it
         * must give the same name for the same element both times.
         */
        private functions.Mapper<T, PickerItem> labelMapper;
        private Collection<T> items;
        /**
         * Copied onto the picker's ItemList by showSelectionDialog.
         */
        private boolean searchable;
        private String title;
        private int count;

        public SelectionOptions(String title, Collection<T> items, functions.Mapper<T, PickerItem> labelMapper) {
            this.title = title;
            this.items = items;
            this.labelMapper = labelMapper;
        }

        public boolean isSearchable() {
            return searchable;
        }

        public functions.Mapper<T, PickerItem> getLabelMapper() {
            return labelMapper;
        }

        public int getCount() {
            return count;
        }

        public Collection<T> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns this so it can be chained onto the constructor, as the icon and app pickers do.
         */
        public SelectionOptions<T> setSearchable(boolean searchable) {
            this.searchable = searchable;
            return this;
        }
    }

    /**
     * Settings for chooseInstalledApp; includeIcons and sortByName go to Util.getInstalledApps
     * only when no provider is set.
     */
    public static class AppPickOptions {
        private boolean sortByName;
        /**
         * When non-null, selectApp blocks on the Single this supplies instead of querying
         * installed apps.
         */
        private SingleProvider<Single<ItemList>> provider;
        private boolean showIcons;

        public AppPickOptions(boolean includeIcons, boolean sortByName) {
            this.showIcons = includeIcons;
            this.sortByName = sortByName;
        }


        public SingleProvider<Single<ItemList>> getProvider() {
            return provider;
        }

        public functions.Mapper<Item, Boolean> getFilter() {
            return filter;
        }

        /**
         * When non-null, selectApp narrows the app list through
         * CollectionHelper.filterWithAppContext with this mapper.
         */
        private functions.Mapper<Item, Boolean> filter;

        public boolean isSortByName() {
            return sortByName;
        }

        public boolean isShowIcons() {
            return showIcons;
        }
    }

    /**
     * Result of showThreeChoiceDialog, one value per button, in the order the three labels are
     * passed.
     */
    public enum ThreeChoices {
        one
        , two
        , three
    }

    /**
     * Result of showButtonDialog; Ok comes from one dialog callback, and Close from another when
     * showOk is set or from the third when closeOnly is set.
     */
    public enum DialogButton {Ok, Close}

    /**
     * The title doubles as the don't-show-again key in showButtonDialog, so two dialogs with the
     * same title share that setting.
     */
    public static class DialogParams {
        private Activity activity;
        private String title;
        private String message;
        private String neutralLabel;
        private String cancelLabel;
        private String subtitle;
        private boolean closeOnly;
        /**
         * Defaults to true, so runButtonDialog passes the Close-emitting callback unless this is
         * turned off.
         */
        private boolean showOk = true;

        public boolean isShowCancel() {
            return showCancel;
        }

        private boolean showCancel;

        public DialogParams(Activity activity, String title, String message) {
            this.activity = activity;
            this.title = title;
            this.message = message;
        }

        public Activity getActivity() {

            return activity;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getNeutralLabel() {
            return neutralLabel;
        }

        public String getCancelLabel() {
            return cancelLabel;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public boolean isCloseOnly() {
            return closeOnly;
        }

        public boolean isShowOk() {
            return showOk;
        }

    }

    /**
     * The progress dialog is created when this method is called, not on subscription, and
     * doFinally dismisses it when the pack-list Single succeeds, fails or is disposed; the chosen
     * pack then feeds loadIconsInPack.
     */
    public static Single<i5.IconPack.Icon> loadIconPacks(Activity activity) {
        ProgressDialogHelper progressDialogHelper = ProgressDialogHelper.createForActivity(activity, "Loading available icon packs...");
        return loadIconPackList(activity)
                .doFinally(progressDialogHelper::dismiss)
                .flatMap(iconPack -> loadIconsInPack(activity, iconPack));
    }

    /**
     * doFinally sits before toList, so the progress dialog closes when the icon stream terminates,
     * and the collected list is then shown in a searchable picker.
     */
    private static Single<i5.IconPack.Icon> loadIconsInPack(Activity activity, i5.IconPack iconPack) {
        ProgressDialogHelper progressDialogHelper = ProgressDialogHelper.createForActivity(activity, "Loading icons in " + iconPack.label + "...");
        return iconPack.loadIcons()
                .doFinally(progressDialogHelper::dismiss)
                .toList()
                .flatMap(icons -> showIconPicker(iconPack, activity, icons));
    }

    private static SingleSource<i5.IconPack.Icon> showIconPicker(i5.IconPack iconPack, Activity activity, List<i5.IconPack.Icon> icons) throws Exception {
        // Each icon's name serves as both id and label, and showSelectionDialog matches the pick
        // back to an icon by that name.
        return showSelectionDialog(activity, new SelectionOptions<>("Icon", icons, icon -> iconToItem(iconPack, icon)).setSearchable(true));
    }

    private static PickerItem iconToItem(i5.IconPack iconPack, i5.IconPack.Icon icon) throws Exception {
        String name = icon.getName();
        // The third field gets the URI that IconPackHandler.buildUri forms from the pack's package
        // name and the icon name.
        return new PickerItem(name, name, IconPackHandler.buildUri(iconPack.packageName, name).toString());
    }

    /**
     * Gathers the installed packs into one list so pickIconPack can decide between returning one
     * pack directly and showing a chooser.
     */
    public static Single<i5.IconPack> loadIconPackList(Activity activity) {
        return IconPacks.installed()
                .listPacks(false)
                .toList()
                .flatMap(iconPacks -> pickIconPack(activity, iconPacks));
    }

    private static SingleSource<i5.IconPack> pickIconPack(Activity activity, List<i5.IconPack> iconPacks) throws Exception {
        // With exactly one pack no dialog is shown; with zero packs chooseFromList fails with an
        // RxException, which handleRxError treats as a silent cancel.
        if (iconPacks.size() == 1)
            return Single.just(iconPacks.get(0));

        return chooseFromList(activity, "Choose Icon Pack", false, iconPacks, iconPack -> toIconItem(iconPack));
    }

    private static PickerItem toIconItem(i5.IconPack iconPack) throws Exception {
        String packageName = iconPack.packageName;
        // The package name is the id that findMatchingItem compares, the pack label is what the
        // user sees, and the URI comes from AppIconHandler.buildUri.
        return new PickerItem(packageName, iconPack.label, AppIconHandler.buildUri(packageName).toString());
    }

    /**
     * Emits the picked item, or fails with an RxException when the picker reports a null result.
     */
    public static Single<PickerItem> showNativeList(Activity activity, String title, app.picker.ItemList list, Integer count) {
        return Single.<PickerItem>create(emitter -> showListPicker(activity, title, list, count, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }

    private static void showListPicker(Activity activity, String title, app.picker.ItemList list, Integer count, SingleEmitter emitter) throws Exception {
        app.picker.ListPicker.show(activity, title, list, result -> emitResult(emitter, result));
    }

    /**
     * The progress dialog is shown at call time; selectApp runs in the flatMap after the value
     * from ThreadUtil.createBackgroundSource.
     */
    public static Single<Item> chooseInstalledApp(Activity activity, AppPickOptions appPickOptions) {
        ProgressDialogHelper progressDialogHelper = ProgressDialogHelper.createForActivity(activity, "Getting installed apps...");
        return ThreadUtil.createBackgroundSource()
                .doFinally(progressDialogHelper::dismiss)
                .flatMap(ignored -> selectApp(appPickOptions, activity, progressDialogHelper, ignored));
    }

    private static SingleSource<Item> selectApp(AppPickOptions appPickOptions, Activity activity, ProgressDialogHelper progressDialogHelper, Object ignored) throws Exception {
        ItemList itemList;
        SingleProvider<Single<ItemList>> provider = appPickOptions.getProvider();

        if (provider != null) {
            // blockingGet waits for the provider's Single; an error it raises is thrown out of
            // selectApp and fails the whole chain.
            itemList = provider.call().blockingGet();
        } else {
            itemList = Util.getInstalledApps(activity, appPickOptions.isSortByName(), appPickOptions.isShowIcons());
        }
        functions.Mapper<Item, Boolean> filter = appPickOptions.getFilter();
        // The filtered result is wrapped in a new ItemList so the selection dialog gets the same
        // type as the unfiltered path.
        if (filter != null)
            itemList = new ItemList(CollectionHelper.<Item>filterWithAppContext(itemList, filter));
        // Dismissed here before the selection dialog opens; the doFinally in chooseInstalledApp
        // also dismisses it on the paths that fail before reaching this line.
        progressDialogHelper.dismiss();
        return showSelectionDialog(activity, new SelectionOptions<>("Select App", itemList, item -> toAppItem(item)).setSearchable(true));
    }

    private static PickerItem toAppItem(Item item) throws Exception {
        // The item's name becomes the name that showSelectionDialog compares when matching the
        // pick back to an Item.
        return new app.picker.AppItem(item.getLabel(), item.getName());
    }

    /**
     * Skips emitting after disposal, because RxJava passes an onError on a disposed emitter to
     * RxJavaPlugins.onError instead of a subscriber.
     */
    public static void emitError(SingleEmitter emitter) {
        if (!emitter.isDisposed())
            emitter.onError(newRxError());
    }

    /**
     * Elements whose mapped name is empty are left out of the list; if the mapper throws for any
     * element, the returned Single fails with that exception and no dialog is shown.
     */
    public static <T> Single<T> showSelectionDialog(Activity activity, SelectionOptions<T> options) {
        app.picker.ItemList items = new app.picker.ItemList();
        functions.Mapper<T, PickerItem> labelMapper = options.getLabelMapper();
        String title = options.getTitle();
        Collection<T> collection = options.getItems();
        for (T t : collection) {
            PickerItem item = null;
            try {
                item = labelMapper.call(t);
                // Empty names are dropped here because the matching step below skips them too, so
                // such an item could never be picked back.
                if (Util.isNotEmpty(item.getName()))
                    items.add(item);
            } catch (Exception e) {
                return Single.error(e);
            }
        }
        items.setSearchable(options.isSearchable());
        return showNativeList(activity, title, items, options.getCount())
                .flatMap(result -> {
                    // The mapper runs again for every element; the first whose name equals the
                    // picked name wins, so elements mapping to "x" and "x" both resolve to the
                    // first.
                    for (T t : collection) {
                        PickerItem pickerItem = labelMapper.call(t);
                        if (Util.isNotEmpty(pickerItem.getName()) && pickerItem.getName().equals(result.getName())) {
                            return Single.just(t);
                        }
                    }
                    // Reached when no element maps to the picked name, giving the same RxException
                    // as a cancel.
                    return errorResult();

                });
    }

    /**
     * Not searchable, and a one-element list is returned without a dialog, through
     * chooseFromListWithFlag.
     */
    public static <T> Single<T> chooseFromList(Activity activity, String title, boolean showAll, Collection<T> list, functions.Mapper<T, PickerItem> labelCreator) {
        return chooseFromListWithFlag(activity, title, showAll, list, labelCreator, false);
    }

    /**
     * A null or empty list fails at once with an RxException; unlike showSelectionDialog, items
     * with empty names are kept, and a mapper exception becomes an error Single.
     */
    public static <T> Single<T> chooseFromCollection(Activity activity, String title, boolean showAll, Collection<T> list, functions.Mapper<T, PickerItem> labelCreator, boolean searchable, boolean autoSingleEntryDoesNotDisplay) {
        if (list == null || list.size() == 0)
            return errorResult();
        // With the flag set, a single element is emitted without showing any dialog.
        if (autoSingleEntryDoesNotDisplay && list.size() == 1)
            return Single.just(list.iterator().next());

        app.picker.ItemList itemList = new app.picker.ItemList();
        for (T t : list) {
            try {
                itemList.add(labelCreator.call(t));
            } catch (Exception e) {
                return Single.error(e);
            }
        }
        itemList.setSearchable(searchable);
        // The picked PickerItem is turned back into an element by findMatchingItem using the same
        // labelCreator.
        return showChoiceDialog(activity, title, showAll, itemList)
                .flatMap(item -> findMatchingItem(list, labelCreator, item));
    }

    /**
     * The flag sets only searchability; the single-entry shortcut is always on here.
     */
    public static <T> Single<T> chooseFromListWithFlag(Activity activity, String title, boolean showAll, Collection<T> list, functions.Mapper<T, PickerItem> dataExtractor, boolean searchable) {
        return chooseFromCollection(activity, title, showAll, list, dataExtractor, searchable, true);
    }

    /**
     * Every cancel path in this class fails with this RxException, so handleRxError can tell a
     * cancel from a real error.
     */
    public static <T> Single<T> errorResult() {
        return Single.error(newRxError());
    }

    /**
     * showAll is handed to ListPicker.showWithOptions; the Single emits the picked item or an
     * RxException on a null result.
     */
    public static Single<PickerItem> showChoiceDialog(Activity activity, String title, boolean showAll, app.picker.ItemList items) {
        return Single.<PickerItem>create(emitter -> showItemPicker(activity, title, items, showAll, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }

    /**
     * A null result from the picker counts as a cancel and becomes an RxException.
     */
    private static void emitResult(SingleEmitter emitter, PickerItem result) {
        if (result != null) {
            emitter.onSuccess(result);
        } else {
            DialogRx.emitError(emitter);
        }
    }

    public static RxException newRxError() {
        return new RxException();
    }

    /**
     * Suited to subscribe(onSuccess, errorHandler()) so cancels stay quiet and other errors are
     * reported.
     */
    public static Consumer<Throwable> errorHandler() {
        return DialogRx::handleRxError;
    }

    /**
     * Returns true for null and for RxException, meaning a cancel; any other error returns false,
     * and it is logged under the tag "RxError" and shown as a toast only when its message is not
     * empty.
     */
    @SuppressWarnings("ConstantConditions")
    public static boolean handleRxError(Throwable e) {
        if (e == null)
            return true;
        if (e instanceof RxException)
            return true;

        String message = e.getMessage();
        if (Util.isNotEmpty(message)) {
            Log.e("RxError", Log.getStackTraceString(e));
            Util.showToast(App.getContext(), message);
            return false;
        }
        return false;
    }

    public static Single<Locale> chooseLanguage(Activity activity, List<Locale> availableLanguages) {
        // Sorts the caller's list in place by display name in the default locale, so the caller
        // sees the reordered list.
        Collections.sort(availableLanguages, (l1, l2) -> l1.getDisplayName().compareTo(l2.getDisplayName()));
        // The id is locale.toString(), for example "en_US" for Locale.US, and that id is what the
        // pick is matched on.
        return chooseFromList(activity, "Choose Language", false, availableLanguages, locale -> new PickerItem(locale.toString(), locale.getDisplayName(), null));
    }

    /**
     * TargetApi only silences lint; loadTtsLanguages checks the running API level itself.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Single<Locale> chooseTtsLanguage(Activity activity) {
        return TextToSpeechProvider.createTextToSpeech(activity)
                .flatMap(textToSpeech -> loadTtsLanguages(activity, textToSpeech));
    }

    private static SingleSource<Locale> loadTtsLanguages(Activity activity, TextToSpeech textToSpeech) throws Exception {
        List<Locale> locales = new ArrayList<>();
        // older versions can't list the engine's languages, so every locale is probed
        if (ApiLevel.isApiBelow(Build.VERSION_CODES.LOLLIPOP)) {
            for (Locale availableLocale : Locale.getAvailableLocales()) {
                // Only locales whose language, country and variant all match exactly are kept; a
                // weaker match such as LANG_COUNTRY_AVAILABLE is skipped.
                if (textToSpeech.isLanguageAvailable(availableLocale) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)
                    locales.add(availableLocale);
            }
        } else {
            // getAvailableLanguages returns a Set, so the list's order comes from the sort in
            // chooseLanguage.
            locales.addAll(textToSpeech.getAvailableLanguages());
        }
        // The engine is only needed for the list, so it is released before the picker shows.
        textToSpeech.shutdown();
        return chooseLanguage(activity, locales);
    }

    /**
     * NotificationChannel exists only from API 26, so this needs that level at run time.
     */
    public static Single<NotificationChannel> chooseNotificationChannel(Activity activity) {
        List<NotificationChannel> notificationChannels = NotificationInfo.getNotificationChannels();
        if (notificationChannels == null || notificationChannels.size() == 0) {
            Util.showToast(activity, "No notification channels exist yet. A new one will be created for you.");
            // No picker is shown in this case; the returned low-importance channel is only
            // constructed here and is not registered with a NotificationManager by this method.
            return Single.just(new NotificationChannel("Default Notifications", "Something", NotificationManager.IMPORTANCE_LOW));
        }
        return chooseFromList(activity, "Notification Channel", false, notificationChannels, new functions.Mapper<NotificationChannel, PickerItem>() {
            @Override
            public PickerItem call(NotificationChannel notificationChannel) throws Exception {
                // The channel id is the name compared when matching the pick, and getName's
                // CharSequence is converted to a String label.
                return new PickerItem(notificationChannel.getId(), notificationChannel.getName().toString(), null);
            }
        });
    }

    /**
     * Calls the mapper again for each element and returns the first whose name equals the picked
     * name; no match gives an RxException.
     */
    private static <T> SingleSource<T> findMatchingItem(Collection<T> collection, functions.Mapper<T, PickerItem> labelMapper, PickerItem item) throws Exception {
        for (T t : collection) {
            PickerItem pickerItem = labelMapper.call(t);
            if (pickerItem.getName().equals(item.getName())) {
                return Single.just(t);
            }
        }
        return errorResult();
    }

    private static void emitResultOrError(SingleEmitter emitter, PickerItem result) {
        if (result != null) {
            emitter.onSuccess(result);
        } else {
            DialogRx.emitError(emitter);
        }
    }

    /**
     * With closeOnly, this callback counts as pressing Close; otherwise it is treated as a cancel.
     */
    private static void emitCloseOrError(DialogParams dialogParams, SingleEmitter emitter) {
        if (dialogParams.isCloseOnly()) {
            emitter.onSuccess(DialogButton.Close);
        } else {
            DialogRx.emitError(emitter);
        }
    }

    /**
     * showOk decides whether the Close-emitting callback is passed or null, and the callback order
     * fixes which control yields Ok, Close or the closeOnly handling.
     */
    private static void runButtonDialog(DialogParams dialogParams, boolean showOk, SingleEmitter emitter) throws Exception {
        final MessageDialog messageDialog;
        messageDialog = new MessageDialog(
                dialogParams.getActivity(),
                dialogParams.getTitle(),
                dialogParams.getSubtitle(),
                dialogParams.getMessage(),
                dialogParams.isShowCancel(),
                showOk ? () -> emitCloseButton(emitter) : null,
                () -> emitOkButton(emitter),
                () -> emitCloseOrError(dialogParams, emitter),
                dialogParams.getCancelLabel(),
                dialogParams.getNeutralLabel());
        messageDialog.showDialog();
    }

    private static void emitOkButton(SingleEmitter emitter) {
        emitter.onSuccess(DialogButton.Ok);
    }

    private static void emitCloseButton(SingleEmitter emitter) {
        emitter.onSuccess(DialogButton.Close);
    }

    /**
     * If the user has turned this dialog off for its title key, Ok is returned at once and nothing
     * is shown.
     */
    public static Single<DialogButton> showButtonDialog(DialogParams dialogParams) {
        String dontShowAgainKey = dialogParams.getTitle();
        if (!MessageDialog.shouldShow(dialogParams.getActivity(), dontShowAgainKey)) {
            return Single.just(DialogButton.Ok);
        }
        boolean showOk = dialogParams.isShowOk();
        // showOk is read before the Single is created, so changes to dialogParams after this call
        // do not affect it.
        return Single.<DialogButton>create(emitter -> runButtonDialog(dialogParams, showOk, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }

    private static void emitTrue(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    private static void failConfirm(SingleEmitter emitter) {
        DialogRx.emitError(emitter);
    }

    private static void showConfirmDialog(Activity activity, String title, String message, SingleEmitter emitter) throws Exception {
        // The first callback succeeds with true and the second fails with an RxException, so this
        // dialog never emits false.
        MessageDialogs.showAlert(activity, title, message, () -> emitTrue(emitter), () -> failConfirm(emitter));
    }

    /**
     * Emits true or fails with an RxException; use askYesNo when a false answer is needed.
     */
    public static Single<Boolean> askConfirm(Activity activity, String title, String message) {
        return Single.<Boolean>create(emitter -> showConfirmDialog(activity, title, message, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }


    private static void succeedContextDialog(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    private static void failContextDialog(SingleEmitter emitter) {
        DialogRx.emitError(emitter);
    }

    private static void showContextConfirm(Context context, String title, String message, SingleEmitter emitter) throws Exception {
        // Same true-or-cancel contract as askConfirm, but it takes a Context and goes through
        // ConfirmDialogs.
        ConfirmDialogs.showConfirm(context, title, message, () -> succeedContextDialog(emitter), () -> failContextDialog(emitter));
    }

    public static Single<Boolean> askConfirmWithContext(Context context, String title, String message) {
        return Single.<Boolean>create(emitter -> showContextConfirm(context, title, message, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }

    private static void showItemPicker(Activity activity, String title, app.picker.ItemList choices, boolean showAll, SingleEmitter emitter) throws Exception {
        app.picker.ListPicker.showWithOptions(activity, title, choices, result -> emitResultOrError(emitter, result), showAll);
    }

    private static void failThreeChoices(SingleEmitter emitter) {
        DialogRx.emitError(emitter);
    }

    private static void showThreeChoices(Context context, String title, String message, String one, String two, String three, SingleEmitter emitter) throws Exception {
        // The three choice callbacks follow the order of the labels one, two, three; the fourth
        // callback is the cancel path.
        Dialog3Choices.showDialog(context, title, message, one, two, three, () -> emitChoiceOne(emitter), () -> emitChoiceTwo(emitter), () -> emitChoiceThree(emitter), () -> failThreeChoices(emitter));
    }

    private static void emitChoiceThree(SingleEmitter emitter) {
        emitter.onSuccess(ThreeChoices.three);
    }

    private static void emitChoiceTwo(SingleEmitter emitter) {
        emitter.onSuccess(ThreeChoices.two);
    }

    private static void emitChoiceOne(SingleEmitter emitter) {
        emitter.onSuccess(ThreeChoices.one);
    }

    public static Single<ThreeChoices> showThreeChoiceDialog(Context context, String title, String message, String one, String two, String three) {
        return Single.<ThreeChoices>create(emitter -> showThreeChoices(context, title, message, one, two, three, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }

    private static void confirmYes(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    private static void confirmNo(SingleEmitter emitter) {
        emitter.onSuccess(false);
    }

    private static void failAlert(SingleEmitter emitter) {
        DialogRx.emitError(emitter);
    }

    private static void showAlertDialog(Activity activity, String title, String message, String yes, String no, SingleEmitter emitter) throws Exception {
        // The yes and no buttons give true and false, and the third callback fails with an
        // RxException.
        AlertDialogs.showAlert(activity, title, message, yes, no, () -> confirmYes(emitter), () -> confirmNo(emitter), () -> failAlert(emitter));
    }

    public static Single<Boolean> showYesNoChoice(Activity activity, String title, String message, String yes, String no) {
        return Single.<Boolean>create(emitter -> showAlertDialog(activity, title, message, yes, no, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }

    private static void succeedOnAction(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    private static void succeedSecondary(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    private static void openWebDialog(Activity activity, String title, String contentOrUrl, boolean downloadContent, SingleEmitter emitter) throws Exception {
        // Both callbacks succeed with true, so the result does not tell them apart, and no error
        // callback is passed here.
        WebDialogs.showWebDialog(activity, title, contentOrUrl, downloadContent, () -> succeedOnAction(emitter), () -> succeedSecondary(emitter));
    }

    public static Single<Boolean> showWebDialog(Activity activity, String title, String contentOrUrl, boolean downloadContent) {
        return Single.<Boolean>create(emitter -> openWebDialog(activity, title, contentOrUrl, downloadContent, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }

    private static void succeedWithTrue(SingleEmitter emitter) {
        emitter.onSuccess(true);
    }

    private static void succeedWithFalse(SingleEmitter emitter) {
        emitter.onSuccess(false);
    }

    private static void failConfirmWithHtml(SingleEmitter emitter) {
        DialogRx.emitError(emitter);
    }

    private static void showConfirmWithHtml(Activity activity, String title, String message, boolean isHtml, SingleEmitter emitter) throws Exception {
        // The first two callbacks give true and false, the third fails with an RxException, and
        // isHtml is passed through to ConfirmDialogs.
        ConfirmDialogs.showConfirmWithHtml(activity, title, message, () -> succeedWithTrue(emitter), () -> succeedWithFalse(emitter), () -> failConfirmWithHtml(emitter), isHtml);
    }

    public static Single<Boolean> askYesNo(Activity activity, String title, String message) {
        return askYesNoWithHtml(activity, title, message, false);
    }

    public static Single<Boolean> askYesNoWithHtml(Activity activity, String title, String message, boolean isHtml) {
        return Single.<Boolean>create(emitter -> showConfirmWithHtml(activity, title, message, isHtml, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }

    /**
     * The result is ignored; only a non-null throwable is passed to handleRxError.
     */
    private static void handleErrorConsumer(Object result, Throwable throwable) throws Exception {
        if (throwable != null)
            DialogRx.handleRxError(throwable);
    }

    /**
     * Meant for subscribe(BiConsumer) so a success is ignored and an error is handled like
     * errorHandler.
     */
    public static <T> BiConsumer<T, Throwable> logErrorConsumer() {
        return (t, throwable) -> handleErrorConsumer(t, throwable);
    }

    private static void showTextInputChoice(Activity activity, String title, String message, String hint, SingleEmitter emitter) throws Exception {
        // The entered text is emitted as-is through emitter::onSuccess, and the second callback
        // fails with an RxException.
        app.dialogs.InputDialogs.showInputDialog(activity, title, message, hint, emitter::onSuccess, () -> failSilently(emitter));
    }

    private static void failSilently(SingleEmitter emitter) {
        DialogRx.emitError(emitter);
    }

    /**
     * Emits the text the user entered, or fails with an RxException when the input dialog's cancel
     * callback runs.
     */
    public static Single<String> showTextPrompt(Activity activity, String title, String message, String hint) {
        return Single.<String>create(emitter -> showTextInputChoice(activity, title, message, hint, emitter)).subscribeOn(ThreadUtil.getMainScheduler());
    }
}
