/*
 * Gathers top-level extension helpers used across the app: location and storage permission checks,
 * Rx wrappers around Play Services tasks, media playback and activity results, string and CSV
 * conversions, and reading content-provider rows into maps. Many helpers take no Context and use
 * App.getContext() instead. Boolean "asked" flags are written by markAsked and read by
 * isPermissionPermanentlyDenied, both through getPref, which prefixes every key before it reaches
 * the preference delegate.
 */
@file:JvmName("CommonExtensionsKt")

package com.fenvolia.common

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor.FIELD_TYPE_BLOB
import android.database.Cursor.FIELD_TYPE_FLOAT
import android.database.Cursor.FIELD_TYPE_INTEGER
import android.database.Cursor.FIELD_TYPE_NULL
import android.database.Cursor.FIELD_TYPE_STRING
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.fenvolia.common.tasker.ActionFireResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.SingleSubject
import com.fenvolia.common8.ApiLevel
import com.fenvolia.reactive.rx.startactivityforresult.ArgsStartActivityForResult
import com.fenvolia.reactive.rx.startactivityforresult.IntentActivityStarter
import com.fenvolia.reactive.rx.startactivityforresult.startActivityForResult
import com.fenvolia.reactive.rx.util.DialogRx
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Checks every entry of locationPermissions, so below Android Q only fine and coarse location are
 * required.
 */
fun Context.hasBackgroundLocation() = Util.hasPermission(this, *locationPermissions)

val Context.locationPermissions: Array<String>
    get() {
        val permissions = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // From API 29 background location is a separate permission and is appended, e.g. three
        // entries on API 30 but two on API 28.
        return if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.Q)) {
            permissions + "android.permission.ACCESS_BACKGROUND_LOCATION"
        } else {
            permissions
        }
    }

/**
 * An already successful task maps at once to a result; otherwise completion is awaited, and any
 * exception getResult throws for a failed task becomes the Single's error.
 */
fun Task<Void>.runActionFireResult(): Single<ActionFireResult> {
    return if (isSuccessful) {
        Single.just(ActionFireResult())
    } else {
        // SingleSubject keeps its terminal event, so a subscriber arriving after the listener
        // fired still receives it.
        val subject = SingleSubject.create<ActionFireResult>()
        addOnCompleteListener { task ->
            try {
                task.getResult(ApiException::class.java)
                subject.onSuccess(ActionFireResult())
            } catch (e: Exception) {
                subject.onError(e)
            }
        }
        subject
    }
}

/**
 * Underscores become spaces, the first letter is uppercased, then the text splits wherever a
 * lowercase letter directly precedes an uppercase one: "myFooBar" gives ["My", "Foo", "Bar"],
 * while "my_var" gives ["My var"].
 */
fun String.splitCamelCase(): Array<String> =
    replace("_", " ").capitalizeDefault().split(Regex("(?<=[a-z])(?=[A-Z])")).toTypedArray();

fun String.splitCamelCaseJoined() = splitCamelCase().joinToString(" ");

/**
 * The payload is passed as a data URI, and prepare() runs synchronously, so this blocks until the
 * player is ready; the player must be idle for setDataSource.
 */
fun MediaPlayer.playBase64Audio(base64EncodedString: String) {
    setDataSource("data:audio/mp3;base64,$base64EncodedString")
    prepare()
    start()
}

/**
 * Returns rows as maps keyed by column name, and values keep the cursor's column type; a null
 * cursor yields an empty list.
 */
fun Context.queryRows(
    uri: Uri,
    where: String? = null,
    whereArgs: Array<String>? = null,
    projection: Array<String>? = null,
    maxRows: Int = Integer.MAX_VALUE
): ArrayList<HashMap<String, Serializable?>?> {
    val results = ArrayList<HashMap<String, Serializable?>?>()
    val cursor = contentResolver.query(uri, projection, where, whereArgs, null)
        ?: return results
    try {
        var count = 0
        // The limit is checked after moveToNext, so the cursor moves one row past the last one
        // kept.
        while (cursor.moveToNext() && count < maxRows) {
            val row = HashMap<String, Serializable?>()
            try {
                for (i in 0 until cursor.columnCount) {
                    val columnName = cursor.getColumnName(i)
                    val type = cursor.getType(i)
                    when (type) {
                        // Null columns are stored as explicit null entries, so the key is present.
                        FIELD_TYPE_NULL -> row.put(columnName, null)
                        // Integers are read as Long, floats as Double, and blobs as ByteArray.
                        FIELD_TYPE_INTEGER -> row.put(columnName, cursor.getLong(i))
                        FIELD_TYPE_FLOAT -> row.put(columnName, cursor.getDouble(i))
                        FIELD_TYPE_STRING -> row.put(columnName, cursor.getString(i))
                        FIELD_TYPE_BLOB -> row.put(columnName, cursor.getBlob(i))
                        else -> row.put(columnName, cursor.getString(i))
                    }
                }
                // If any column throws, the exception is swallowed, the partial row is still added
                // and count is not incremented.
                count++
            } catch (e: Exception) {
            }
            results.add(row)
        }
    } finally {
        // Closing in finally releases the cursor even when the loop throws.
        cursor.close()
    }
    return results
}

/**
 * A null Activity fails the Single, and granted permissions succeed without a dialog; otherwise
 * the permission request starts after the confirmation dialog emits, whatever value it emits.
 */
fun Activity?.requestBackgroundLocation(
    reasons: String,
    fullSentence: String
): Single<Boolean> {
    if (this == null) return Single.error(RuntimeException("No activity"))
    if (hasBackgroundLocation()) return Single.just(true)
    return DialogRx
        .askConfirm(
            this,
            "Background Location Permission",
            fullSentence
        ).flatMap {
            Util.requestPermissions(this, *locationPermissions)
        }
}

/**
 * Works like also, but passes the receiver as a parameter and returns it unchanged.
 */
fun <T> T.alsoWith(block: (T) -> Unit): T {
    block.invoke(this)
    return this
}

fun String.urlDecode(): String = URLDecoder.decode(this, Charsets.UTF_8.name())

fun ByteArray.toInputStream(): ByteArrayInputStream = ByteArrayInputStream(this)

/**
 * Stores true under the prefixed key; when key is a permission name, isPermissionPermanentlyDenied
 * reads this flag.
 */
fun markAsked(key: String) {
    var pref by getPref(key)
    pref = true
}

fun markAllAsked(vararg keys: String) {
    keys.forEach {
        markAsked(it)
    }
}

/**
 * Only the first character changes, e.g. "hELLO" becomes "HELLO".
 */
fun String.capitalizeDefault(): String = capitalizeWithLocale(Locale.getDefault(), false)

fun Activity.isPermissionPermanentlyDenied(permission: String): Boolean {
    // Runtime permissions only exist from API 23, so earlier versions never report a denial.
    if (ApiLevel.isApiBelow(Build.VERSION_CODES.M)) {
        return false
    }

    if (Util.hasPermission(this, permission)) return false
    val wasUserAskedPermission by getPref(permission)
    if (!wasUserAskedPermission) return false
    // Once asked and not granted, this is true exactly when the system no longer offers a
    // rationale.
    return wasUserAskedPermission != shouldShowRequestPermissionRationale(permission)
}

fun String.colorize(color: Int): SpannableString {
    val spannableString = SpannableString(this)
    spannableString.setSpan(ForegroundColorSpan(color), 0, length, 0)
    return spannableString
}

/**
 * The receiver is a drawable resource id; from Lollipop the theme-aware overload is used.
 */
fun Int.getDrawableCompat(
    theme: Resources.Theme? = null
): Drawable = if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP))
    App.getContext().resources.getDrawable(
        this,
        theme
    ) else App.getContext().resources.getDrawable(this)

/**
 * Compares with ==; a null receiver never matches because arguments are non-null, and no arguments
 * gives false.
 */
fun Any?.equalsAny(vararg other: Any) = other.any { this == it }

/**
 * Catches every Throwable, errors included; without default the result is null.
 */
fun <T : Any> runOrDefault(default: ((Throwable) -> T?)? = null, block: () -> T?): T? {
    return try {
        block()
    } catch (e: Throwable) {
        default?.invoke(e)
    }
}

/**
 * A paused or stopped player completes at once; setting the listener replaces any earlier
 * completion listener.
 */
fun MediaPlayer.whenPlaybackComplete(): Completable {
    if (!isPlaying) return Completable.complete()
    val subject = CompletableSubject.create()
    setOnCompletionListener {
        subject.onComplete()
    }
    return subject
}

/**
 * PNG is lossless, so quality only matters for lossy formats.
 */
fun Bitmap.bitmapToBytes(
    compressFormat: CompressFormat = CompressFormat.PNG,
    quality: Int = 100
): ByteArray {
    val stream = ByteArrayOutputStream()
    this.compress(compressFormat, quality, stream)
    return stream.toByteArray()
}

fun Bitmap.bitmapToPng() = bitmapToBytes()

/**
 * With a folder the path is cacheDir/folder/name; no directory is created.
 */
fun Context.getCacheFile(name: String, folderIfNeeded: String? = null) =
    folderIfNeeded?.let { File(cacheDir.toString() + "/" + it, name) } ?: File(cacheDir, name)

fun Context.getDefaultBrowserComponent(): ComponentName? {
    val browserIntent =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://browser-probe.example"))
    val resolveInfoList = packageManager.queryIntentActivities(
        browserIntent,
        PackageManager.MATCH_DEFAULT_ONLY
    )
    if (resolveInfoList.isEmpty()) return null
    // Takes the default browser when one is set, else the first match; null when no app can view
    // web links.
    val resolveInfo = packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
        ?.takeIf { default -> resolveInfoList.any { it.activityInfo.packageName == default.activityInfo.packageName } }
        ?: resolveInfoList.get(0)
    return ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
}

/**
 * Empty text is returned unchanged; with lowerCaseTheRest, "hELLO" becomes "Hello".
 */
fun String.capitalizeWithLocale(locale: Locale, lowerCaseTheRest: Boolean = true): String {
    return if (length == 0) {
        this
    } else {
        StringBuilder()
            .append(this.substring(0, 1).uppercase(locale))
            .append(if (lowerCaseTheRest) this.substring(1).lowercase(locale) else this.substring(1))
            .toString()
    }
}

/**
 * Milliseconds since the epoch.
 */
fun getCurrentTime() = Date().time

fun Int.getStringRes(): String {
    return App.getContext().getString(this)
}

fun ByteArray.bytesToString() = Util.bytesToString(this)

fun String?.parseUri() = this?.let { Uri.parse(it) }

/**
 * getPref applies this prefix, so callers pass bare keys such as permission names.
 */
private fun String.withPrefKeyPrefix() = "peramsmds:" + this

fun hasAllFilesAccess(): Boolean {
    //Only extra permission if API is at least 30
    if (ApiLevel.isApiBelow(Build.VERSION_CODES.R)) return true
    //If MANAGE_EXTERNAL_STORAGE is granted all files management are allowed
    return  Environment.isExternalStorageManager()

}

fun String?.isValidString(): Boolean {
    return Util.isValidString(this)
}

/**
 * Positive when the receiver is later, e.g. 5000 minus 2000 gives 3000.
 */
fun Date.diffMillis(other: Date) = time - other.time

/**
 * A null item is ignored, and the same composite is returned for chaining.
 */
fun CompositeDisposable.addIfPresent(item: Disposable?): CompositeDisposable = also { disposables ->
    item?.let { disposables.add(it) }
}

/**
 * The match is literal text, not a regex.
 */
fun String.removeAll(string: String): String {
    return this.replace(string, "")
}

/**
 * Removes only the first literal match; a null argument leaves the text unchanged.
 */
fun String.removeFirstOccurrence(string: String?): String {
    return string?.let {
        this.replaceFirst(it, "")
    } ?: this
}

/**
 * The default request code is drawn anew per call from 0 to 254; transformer maps the result
 * Intent to T.
 */
fun <T> Intent.startActivityForResultRx(
    requestCode: Int = Random().nextInt(255),
    transformer: (Intent) -> T
): Single<T> {
    return startActivityForResult(
        ArgsStartActivityForResult(
            requestCode,
            IntentActivityStarter(this),
            transformer
        )
    )
}

/**
 * From API 31 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is OR-ed in, e.g. 0
 * becomes FLAG_IMMUTABLE.
 */
fun Int.addImmutableFlag(): Int {
    if(ApiLevel.isApiBelow(Build.VERSION_CODES.S)) return this
    return this or PendingIntent.FLAG_IMMUTABLE
}

fun <T> List<T>.joinToStringWith(separator: String = ",", toStringFunc: (T) -> String = {it.toString()}): String = Util.getCsvFromArrayListObject(this,separator) {
    toStringFunc(it as T)
}

fun runOnceForPref(controlPref: String, func: () -> Unit) {
    Util.runOnce(
        App.getContext(),
        controlPref
    ) { func() }
}

fun String?.splitCsv(separator: String = ",", keepEmptyEntries: Boolean = false): ArrayList<String> = Util.getArrayListFromCsv(this, separator, keepEmptyEntries)

/**
 * When cls is given, the component points to that class in the app's own package.
 */
fun <T> T.createIntentTo(cls: Class<*>? = null): Intent {
    val intent = Util.createIntent(this)
    cls?.let {
        intent.component = ComponentName(App.getContext(), it)
    }
    return intent
}

fun String?.showToast() {
    Util.showToast(App.getContext(), this)
}

val appContentResolver: ContentResolver get() = appContext.contentResolver

val appContext: Context get() = App.getContext()

val String.bytes: ByteArray get() = Util.stringToBytes(this)

/**
 * Each call builds a new delegate that defaults to false under the prefixed key.
 */
fun getPref(key: String) =
    BooleanPrefDelegate(
        false, key = key.withPrefKeyPrefix()
    )

/**
 * Null gives an empty string, and a missing prefix leaves the text unchanged.
 */
fun String?.substringAfterPrefix(prefix: String) = if (this == null) "" else removePrefix(prefix)

/**
 * "Unknown App" is returned only for a null context.
 */
fun getAppName(context: Context?) = context?.let { Util.getAppLabel(it, it.packageName, null) } ?: "Unknown App"

/**
 * From Java, both this getter and getAppName(Context) would compile to static getAppName(Context),
 * so the getter is renamed.
 */
@get:JvmName("getContextAppName")
val Context.appName: String get() = getAppName(this)

/**
 * Parse failures of any kind give null instead of throwing.
 */
fun String?.parseUriSafe(): Uri? = this?.let { try { Uri.parse(it) } catch (e: Throwable) { null } }

/**
 * Uses form encoding, so spaces become "+".
 */
fun String.urlEncode() = URLEncoder.encode(this, "UTF-8")

/**
 * A plain path becomes a file:// URI so that image loaders can open it; other strings stay as they are.
 */
fun normalizeFileUri(path: String): String = if (path.startsWith("/")) "file://$path" else path
