package z4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

/**
 * Starts zxing's scanner with the scan action's options and reads its result.
 */
public class ScanLauncher {
    /**
     * zxing's own request code, so parseActivityResult can tell scan results from others.
     */
    public static final int REQUEST_CODE_SCAN = IntentIntegrator.REQUEST_CODE;
    public static final String EXTRA_PREFIX = "z4.EXTRA_PREFIX";
    private final Context context;

    public ScanLauncher(Context context) {
        this.context = context;
    }

    /**
     * The prefix is shown as the scanner's prompt and travels with the intent.
     */
    public Intent createScanIntent(boolean bulk, boolean frontCamera, String prefix) {
        // Ids 0 and 1 are usually the back and front cameras.
        ScanOptions options = new ScanOptions()
                .setCameraId(frontCamera ? 1 : 0)
                .setOrientationLocked(false)
                .setBeepEnabled(!bulk);
        if (prefix != null) options.setPrompt(prefix);
        // The extra is put even for a null prefix; reading it then gives null.
        return options.createScanIntent(context).putExtra(EXTRA_PREFIX, prefix);
    }

    /**
     * Needs an Activity context: the result comes to its onActivityResult.
     */
    public void startScan(boolean bulk, boolean frontCamera, String prefix) {
        ((Activity) context).startActivityForResult(createScanIntent(bulk, frontCamera, prefix), REQUEST_CODE_SCAN);
    }

    /**
     * Null for another request's result.
     */
    public static ScanIntentResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked here, since ScanIntentResult.parseActivityResult takes no request code.
        if (requestCode != REQUEST_CODE_SCAN) return null;
        return ScanIntentResult.parseActivityResult(resultCode, data);
    }
}
