/*
 * Offers an Rx way to let the user pick one or more files with the system content picker.
 * pickFiles builds a one-off IntentResultRequester whose buildIntent and parseResult shape the
 * picker intent and read its reply. It starts the picker and emits each chosen item as its own
 * string. Each item is resolved through FileUtils to a filesystem path when possible, optionally
 * as a file URI; otherwise the picker's own string is emitted.
 */
package app.picker2;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.fenvolia.common.App;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.Util;
import com.fenvolia.common8.ApiLevel;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultArgs;
import com.fenvolia.reactive.rx.startactivityforresult.IntentResultRequester;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.util.ArrayList;

import io.reactivex.Observable;

public class FilePickerDialog extends DialogRx {

    /**
     * Options read by pickFiles; an empty MIME type means any type.
     */
    public static class PickOptions {
        private String mimeType;
        private boolean allowMultiple;

        public String getMimeType() {
            if (Util.isEmpty(mimeType))
                return "*/*";
            return mimeType;
        }

        public PickOptions setAllowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public boolean isUseFileUri() {
            return useFileUri;
        }

        private boolean useFileUri;

        public boolean isAllowMultiple() {
            return allowMultiple;
        }
    }

    public static Observable<String> pickFiles(FragmentActivity activity, PickOptions options){
        return new IntentResultRequester<ArrayList<String>>(activity) {
            @Override
            protected Intent buildIntent(ActivityResultArgs request) {
                Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
                // EXTRA_ALLOW_MULTIPLE exists only from API 18, so older devices always get single
                // selection.
                if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                    picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.isAllowMultiple());
                }
                picker.setType(options.getMimeType());
                return picker;
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            protected ArrayList<String> parseResult(Intent data) throws Exception {
                ArrayList<String> toReturn = new ArrayList<>();
                // A single pick arrives as the data URI; ClipData is read only when that is null.
                // Example: three selected files give three strings; with neither, the list is
                // empty.
                String directPath = data.getDataString();
                if (directPath != null) {
                    toReturn.add(directPath);
                } else {
                    if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            int itemCount = clipData.getItemCount();
                            for (int i = 0; i < itemCount; i++) {
                                toReturn.add(clipData.getItemAt(i).getUri().toString());
                            }
                        }
                    }
                }
                return toReturn;
            }

            private String resolveResult(PickOptions options, String path) throws Exception {
                Context context = App.getContext();
                String resolvedPath = FileUtils.resolvePathString(context, path);
                // When no path can be resolved, the string exactly as returned by the picker is
                // kept.
                if (Util.isEmpty(resolvedPath))
                    return path;
                return options.isUseFileUri()?"file://" + resolvedPath : resolvedPath;
            }

            public Observable<String> requestPaths() {
                // The result list is flattened so each picked item is emitted and resolved
                // separately; an empty list completes without items.
                return startActivityForResult(new ActivityResultArgs(15))
                        .flatMapObservable(Observable::fromIterable)
                        .map(s -> resolveResult(options, s));
            }
        }.requestPaths();
    }



}
