/*
 * Lets an activity or preference screen pick one or more file references from installed app icons,
 * Ipack or icon-pack icons, a typed direct URL or the system document picker, and returns them as
 * path or URI strings. Companion entry points first offer a source chooser, then loadFiles runs
 * the matching picker, reading each dialog result in place, and passes the strings through
 * processPaths. Document-picker results keep a persistable read grant, and content URIs can be
 * copied into the app's download folder so they get a plain file path. The instance side plugs
 * this flow into BrowseForRx and stores the list as the preference text.
 */
package com.fenvolia.common.activity

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.preference.EditTextPreference
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.fenvolia.common.App
import com.fenvolia.common.Dimens
import com.fenvolia.common.FileUtils
import com.fenvolia.common.ImageDefaults
import com.fenvolia.common.R
import com.fenvolia.common.Util
import com.fenvolia.common.browseforstuff.ActivitySelectImages
import com.fenvolia.common.appContentResolver
import com.fenvolia.common.getStringRes
import com.fenvolia.common.joinToStringWith
import com.fenvolia.common.normalizeFileUri
import com.fenvolia.common.parseUriSafe
import com.fenvolia.common.queryRows
import com.fenvolia.common.runOrDefault
import com.fenvolia.common.splitCsv
import com.fenvolia.common.startActivityForResultRx
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.common.urlDecode
import com.fenvolia.common8.ApiLevel
import com.fenvolia.reactive.rx.util.DialogRx
import app.dialogs.ProgressDialogHelper
import io.reactivex.Single
import io.reactivex.subjects.CompletableSubject
import app.picker.IconPackHandler
import app.picker.ItemList
import app.picker.PickerItem
import rxutil.handleError
import rxutil.invoke
import rxutil.subscribeResult
import util.createSingle
import java.io.File
import java.io.FileOutputStream

/**
 * allowAppIcons and allowUrls default to allowIpackIcons, so turning on Ipack icons also offers
 * app icons and URLs unless they are set separately.
 */
class BrowseForFiles @JvmOverloads constructor(context: PreferenceActivitySingle<*>, requestCode: Int, preference: EditTextPreference?, val allowMultiple: Boolean = false, val type: String = "*/*", val allowIpackIcons: Boolean = false, private val enabledCheck: (() -> Boolean)? = null, val allowAppIcons: Boolean = allowIpackIcons, private val allowCustomIcons: Boolean = false, val allowUrls: Boolean = allowIpackIcons, val allowFiles: Boolean = true, private val allowLocalFiles: Boolean = false, val fixFilePath: Boolean = true) : BrowseForRx<List<String>>(context, requestCode, preference) {
    companion object {
        /**
         * Shows the installed-app chooser and returns the chosen app's encoded name as the only
         * entry.
         */
        private fun getAppIcons(activity: Activity): ArrayList<String> {
            return arrayListOf(DialogRx.chooseInstalledApp(activity, DialogRx.AppPickOptions(false, false))().encodedName())
        }

        /**
         * The typed text is returned unchanged as the only entry.
         */
        private fun getDirectUrl(activity: Activity): ArrayList<String> {
            return arrayListOf(DialogRx.showTextPrompt(activity, App.getContext().getString(R.string.select_file), "Insert a direct URL for the file", null)())
        }

        private fun selectTypeOfFile(activity: Activity, items: ItemList): Single<PickerItem> {
            // With exactly one option the choice dialog is skipped and that option is used
            // directly.
            return if (items.size == 1) Single.just(items[0]) else DialogRx.showChoiceDialog(activity, "Browsing for files...", false, items)
        }

        /**
         * Item names are the keys that loadFiles switches on, so renaming one here needs the same
         * change there; options appear in the order app icons, Ipack icons, files, URL, each with
         * a 32 dp icon.
         */
        private fun buildTypeOptions(allowIpack: Boolean, allowApp: Boolean, allowUrl: Boolean, allowFile: Boolean): ItemList {
            return ItemList().run {
                val sizeIcons = Dimens.dpToPx(32)
                if (allowApp) add(PickerItem("appicons", "App Icons", ImageDefaults.appIcons, sizeIcons))
                if (allowIpack) add(PickerItem("ipackicons", "Ipack Icons", ImageDefaults.ipackIcons, sizeIcons))
                if (allowFile) add(PickerItem("files", "Files", ImageDefaults.files, sizeIcons))
                if (allowUrl) add(PickerItem("url", App.getContext().getString(R.string.select_file), ImageDefaults.url, sizeIcons))
                this
            }
        }

        private fun selectAndLoad(activity: Activity, type: String = "image/*", allowMultiple: Boolean = false, allowIpack: Boolean = true, allowApp: Boolean = true, allowSelectUrl: Boolean = allowIpack, allowLocalFiles: Boolean = true, fixFilePath: Boolean = true): List<String> {
            // allowLocalFiles decides whether the Files option is offered, and the chosen item's
            // name becomes the source key for loadFiles.
            val typeOfFile = selectTypeOfFile(activity, buildTypeOptions(allowIpack, allowApp, allowSelectUrl, allowLocalFiles))().name
            return loadFiles(activity, typeOfFile, false, fixFilePath) {
                // fixFilePath is false here because loadFiles runs processPaths on the result
                // itself, so paths are not resolved twice.
                showBrowseFileDialog(it, 37, type, allowMultiple, false)
            }
        }

        /**
         * Any failure, cancellation included, is reported through DialogRx.handleRxError and gives
         * null; otherwise all picked entries are joined into one string.
         */
        fun pickFilePath(context: Activity, type: String, allowMultiple: Boolean, allowIpack: Boolean, allowApp: Boolean, allowSelectUrl: Boolean, allowLocalFiles: Boolean, fixFilePath: Boolean): String? {
            return try {
                selectAndLoad(context, type, allowMultiple, allowIpack, allowApp, allowSelectUrl, allowLocalFiles, fixFilePath).run {
                    joinPaths(this)
                }
            } catch (e: Throwable) {
                DialogRx.handleRxError(e)
                null
            }
        }

        /**
         * Keys that match no source throw the cancel error before any post-processing happens.
         */
        private fun loadFiles(activity: Activity, source: String, allowMultiple: Boolean, fixPath: Boolean, pickFiles: (Activity) -> Single<List<String>>): List<String> {
            return ArrayList<String>().run {
                addAll(
                    when (source) {
                        "ipackicons" -> getIpackIcons(activity)
                        "iconpackicons" -> getIconPackIcon(activity)
                        "url" -> getDirectUrl(activity)
                        "files" -> pickFiles(activity)()
                        "appicons" -> getAppIcons(activity)
                        else -> throw getCancelledException()
                    }
                )
                // the warning about content paths is only shown once per selection
                var warningsShown = 0
                // The third argument is checkUri, so with allowMultiple false here resolved paths
                // are not turned back into content URIs.
                val paths = processPaths(this, fixPath, allowMultiple)
                paths.map {
                    // Only content-scheme strings that parse to a Uri get the copy offer and the
                    // warning; every other string passes through unchanged.
                    if (it.startsWith("content")) {
                        val uri = it.parseUriSafe()
                        if (uri != null) {
                            // A failed or dismissed confirmation counts as not copying.
                            val copyToAppFolder = runOrDefault {
                                DialogRx.askConfirm(activity, "Problematic File Path", "This file can't be used in all situations.\n\nWant to copy it to ${Util.getAppName()}'s folder (${FileUtils.getDefaultDownloadDir(activity)}) so that it has a normal path?").blockingGet()
                            } ?: false
                            if (copyToAppFolder) {
                                val inputStream = appContentResolver.openInputStream(uri)
                                val name = runOrDefault {
                                    activity.queryRows(uri)[0]?.get(OpenableColumns.DISPLAY_NAME)?.toString()?.let { getFileNameOnly(it) }
                                } ?: uri.toString().substringAfterLast("/").urlDecode().substringAfterLast("/")?.let { getFileNameOnly(it) }
                                ?: runOrDefault {
                                    // A prompt that fails or returns an unusable name falls
                                    // through to "file".
                                    DialogRx.showTextPrompt(activity, "File Name", "What do you want to name this file?", null).blockingGet()?.let { getFileNameOnly(it) }
                                } ?: "file"
                                // getFileNameOnly has already removed directory parts, so the copy
                                // lands directly in the download folder, which mkdirs creates if
                                // needed; FileOutputStream overwrites an existing file with the
                                // same name.
                                val saveFileLocation: File =
                                    File(FileUtils.getDefaultDownloadDir(activity), name).apply { parentFile?.mkdirs() }
                                val progressDialog = ProgressDialogHelper.createForActivity(activity, "Copying $name...")
                                try {
                                    // use closes both streams even when copyTo throws.
                                    inputStream?.use { input -> FileOutputStream(saveFileLocation).use { input.copyTo(it) } }
                                    // On success the copy's absolute path replaces the content
                                    // URI, and the warning below is skipped.
                                    return@map saveFileLocation.absolutePath
                                } catch (e: Throwable) {
                                    // A failed copy is reported and falls through, so the original
                                    // URI is kept and the warning can still appear.
                                    e.handleError()
                                } finally {
                                    progressDialog.dismiss()
                                }
                            }
                            // The notice is limited to the first content URI kept in this call; it
                            // is subscribed without waiting, so mapping carries on while it shows.
                            if (warningsShown == 0) {
                                warningsShown++
                                DialogRx.showButtonDialog(DialogRx.DialogParams(activity, "remembertheseurissuck", "Unfortunately, due to changes on how Android works, the file you just selected won't be accessible with the same path on a different device or if the file changes and then changes back to its original name.\n\nPlease take this into account when building your creations.")).subscribeResult { }
                            }
                        }
                    }
                    it
                }
            }
        }

        /**
         * Keeps only the last path part and returns null for "", "." or "..", so callers move on
         * to their next naming fallback; "a/b/c.png" gives "c.png".
         */
        private fun getFileNameOnly(name: String): String? {
            return File(name).name.takeUnless { it.isEmpty() || it == "." || it == ".." }
        }

        private fun getIpackIcons(activity: Activity): ArrayList<String> {
            // Sends the Ipack icon-select action through a system chooser; a result without data
            // counts as a cancel.
            val result = Intent.createChooser(Intent("net.dinglisch.android.ipack.actions.ICON_SELECT"), "Choose An Ipack").startActivityForResultRx { intent ->
                intent?.dataString ?: throw getCancelledException()
            }
            return arrayListOf(result())
        }

        private fun getIconPackIcon(activity: Activity): ArrayList<String> {
            // The chosen icon becomes a URI string built from its pack's package name and the icon
            // name.
            return arrayListOf(DialogRx.loadIconPacks(activity)().let { IconPackHandler.buildUri(it.packageName, it.name).toString() })
        }

        private fun getRequiredPermissions(): Array<String> {
            // From API 30 no runtime permission is requested; below that READ_EXTERNAL_STORAGE is
            // needed.
            return if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.R)) {
                arrayOf()
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        fun hasStoragePermission(): Boolean {
            return Util.hasPermission(App.getContext(), *getRequiredPermissions())
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        fun showBrowseFileDialog(activity: Activity, requestCode: Int, type: String = "*/*", allowMultiple: Boolean = false, fixFilePath: Boolean = true): Single<List<String>> {
            // A missing permission throws at call time rather than as an error of the returned
            // Single.
            if (hasStoragePermission().not()) throw getCancelledException()
            // The reminder blocks until dismissed, and any error it raises is ignored.
            runOrDefault {
                DialogRx.showButtonDialog(DialogRx.DialogParams(activity, "pickimagefrompathnotshortcuts", R.string.make_sure_image_works_error.getStringRes())).blockingGet()
            }
            return Intent(Intent.ACTION_OPEN_DOCUMENT).run {
                // EXTRA_ALLOW_MULTIPLE is set on API 18+ even when false, so the flag always
                // reaches the picker.
                if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2))
                    putExtra(
                        Intent.EXTRA_ALLOW_MULTIPLE,
                        allowMultiple
                    )
                // On API 33+ a multiple pick raises the image limit to 99.
                if (allowMultiple && ApiLevel.isApiAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                    putExtra(
                        MediaStore.EXTRA_PICK_IMAGES_MAX,
                        99
                    )
                }
                if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.Q)) {
                    // Apply flags for persistence
                    addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                    )
                }

                this.type = type
                startActivityForResultRx(requestCode) { intent ->
                    if (intent == null) throw getCancelledException()
                    // A single pick arrives as data; several picks arrive in clipData, which is
                    // only read from API 18.
                    val dataString = intent.dataString
                    if (dataString != null) {
                        arrayListOf<String?>(intent.dataString)
                    } else {
                        if (ApiLevel.isApiBelow(Build.VERSION_CODES.JELLY_BEAN_MR2))
                            throw getCancelledException()
                        // With neither data nor clipData nothing was picked, so this counts as a
                        // cancel.
                        val paths = intent.clipData ?: throw getCancelledException()
                        ArrayList<String?>().apply {
                            (0 until paths.itemCount).mapNotNullTo(this) { index: Int ->
                                paths.getItemAt(index).uri?.toString()
                            }
                        }
                    }
                }.map { files ->
                    files.forEach { file ->
                        val uri = file.parseUriSafe()
                        if (uri != null) {
                            // Keeps read access after the app restarts;
                            // takePersistableUriPermission throws SecurityException when the
                            // picker gave no persistable grant, and that fails the Single.
                            appContentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                    }
                    // Nulls and duplicate URIs are dropped before path fixing, so the same
                    // document picked twice appears once.
                    processPaths(
                        arrayListOf(*files.toTypedArray().filterNotNull().distinct().toTypedArray()),
                        fixFilePath
                    )
                }
            }
        }

        /**
         * When fixPaths is true, each entry is first resolved to a file path where FileUtils can
         * do so and otherwise kept. It is then optionally normalized to a file URI and optionally
         * swapped for a content URI string. When fixPaths is false the other flags are ignored.
         */
        private fun processPaths(paths: ArrayList<String>, fixPaths: Boolean = true, checkUri: Boolean = false, toFileUri: Boolean = false): List<String> {
            return if (fixPaths) {
                paths.toList().map {
                    FileUtils.resolvePathString(App.getContext(), it) ?: it
                }.map {
                    if (toFileUri) normalizeFileUri(it)
                    else it
                }.map {
                    if (checkUri) Util.getContentUriStringForFile(it) ?: it
                    else it
                }
            } else {
                paths.toList()
            }
        }

        /**
         * toText and the static pickers both go through here, so they produce the same string.
         */
        private fun joinPaths(paths: List<String>): String {
            return paths.joinToStringWith()
        }

        /**
         * Unlike pickFilePath, any failure or cancel becomes null without an error dialog.
         */
        fun browseForPath(context: Activity, type: String, allowMultiple: Boolean): String? {
            return try {
                showBrowseFileDialog(context, 23123, type, allowMultiple)().run {
                    joinPaths(this)
                }
            } catch (e: Throwable) {
                // cancelled or failed: no path
                null
            }
        }

        @JvmStatic
        fun browseForSingleFile(context: Activity, secondTry: Boolean, type: String): String? {
            return browseForPath(context, type, false)
        }

        fun browseFiles(context: Activity, type: String = "image/*", allowMultiple: Boolean = true): Single<List<String>> {
            // Runs the whole blocking flow inside a Single; all four sources are offered because
            // the URL and local-file defaults follow allowIpack, which is true.
            return createSingle {
                selectAndLoad(context, type, allowMultiple, true, true)
            }
        }

        /**
         * Every cancel path signals with this error, so callers handle it like any other Rx
         * failure.
         */
        fun getCancelledException() = DialogRx.newRxError()
    }

    /**
     * Must be assigned before onPermissionsResult runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var subject: CompletableSubject

    /**
     * For other request codes this returns false without touching subject, so the caller can route
     * the result elsewhere. Otherwise it completes subject on grant or fails it with a
     * SecurityException.
     */
    fun onPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode != this.requestCode) return false
        val activity = context
        val granted = Util.onRequestPermissionsResult(activity, requestCode, permissions, grantResults, true)
        if (granted)
            subject.onComplete()
        else
            subject.onError(SecurityException("File Access is needed."))
        return granted
    }

    override fun isPickEnabled(): Boolean {
        // When enabledCheck is given, it replaces the base decision entirely.
        return enabledCheck?.invoke() ?: super.isPickEnabled()
    }

    override fun createSingle(): Single<List<String>> = createSingle {
        ArrayList<String?>().apply {
            // Multiple images go to ActivitySelectImages, seeded with the current preference
            // entries, and its selection becomes the result.
            if (allowMultiple && type == "image/*") {
                ActivitySelectImages.fromCollection(getPreference().text.splitCsv())?.map { it.path }?.let { addAll(it) }
            } else {
                // allowFiles is passed as the local-files flag, and the joined result is added as
                // a single element.
                pickFilePath(context, type, allowMultiple, allowIpackIcons, allowAppIcons, allowUrls, allowFiles, fixFilePath)?.apply {
                    add(this)
                }
                // The add-or-replace question is asked only when multiple entries are allowed and
                // the preference already has text.
                val add = if (hasExistingFiles && allowMultiple) DialogRx.showYesNoChoice(
                    context,
                    context.getString(R.string.yes),
                    "Add file or replace existing files?",
                    context.getString(R.string.add),
                    context.getString(R.string.replace)
                )()
                else false
                // Existing entries go in front, so existing a and b plus newly picked c give [a,
                // b, c].
                if (add)
                    addAll(
                        0,
                        getPreference().text.splitCsv()
                    )
            }
            // An empty list means nothing was chosen, and the Single fails with the cancel error.
            if (this.size == 0) throw getCancelledException()
        }.filterNotNull()

    }

    override fun getMessage(): String = "Need help selecting a file?"
    override fun getTitle(): String = "Find files"

    override fun toText(value: List<String>): String = joinPaths(value)

    /**
     * A missing preference or empty text counts as no existing files.
     */
    private val hasExistingFiles: Boolean
        get() = getPreference()?.text.isNullOrEmpty().not()

}
