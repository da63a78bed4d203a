/*
 * Activity that checks for and runs the full-version purchase through IabHelper. Static helpers
 * optionally show a choice dialog, then start this activity with extras for the public key, trial
 * flag, trial day count and AutoApps flag. onCreate shows a progress dialog and sets up billing.
 * startPurchase then queries the inventory: an owned "full" or "fullsub" product stores the unlock
 * and finishes, and otherwise the user is offered a trial subscription or a purchase, either
 * through the billing flow or through the AutoApps app. Purchase results return through
 * onActivityResult to the helper and then to the listener from createPurchaseListener.
 */
package com.fenvolia.common.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import app.dialogs.AlertDialogs;
import app.dialogs.MessageDialogs;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.PlayStoreLink;
import com.fenvolia.common.Util;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.analytics.Analytics;

public class ActivityBuyFullVersion extends Activity {
    /**
     * Set to this in onCreate; the anonymous listeners and dialogs use it as their context.
     */
    private Activity activity;
    // The helper object
    IabHelper billingHelper;
    String publicKey;
    /**
     * Created and shown in onCreate. It is dismissed when setup fails or when the inventory query
     * returns.
     */
    ProgressDialog progressDialog = null;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. The Integer day count
     * goes in as a Serializable extra, so a null count is read back in onCreate as the default 7.
     */
    public static Intent createIntent(Context context, String publicKey, boolean checkSubscription, Integer subscriptionOptionNumberOfDays, boolean buyThroughAutoApps) {
        Intent intent = new Intent(context, ActivityBuyFullVersion.class);
        intent.putExtra("publickey", publicKey);
        intent.putExtra("subscriptionoption", checkSubscription);
        intent.putExtra("subscriptionoptionnumberofdays", subscriptionOptionNumberOfDays);
        intent.putExtra("buythroughautoapps", buyThroughAutoApps);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Called once billing setup completes. On a failed setup it logs, dismisses the progress
     * dialog and shows a message whose action finishes the activity.
     */
    private void startPurchase(boolean checkSubscription, int subscriptionOptionNumberOfDays, boolean buyThroughAutoApps, IabResult result) {
        if (!result.isSuccess()) {
            String msgText = "Can't do in app purchases on this device... Sorry!\n\n" +
                    result.getMessage();
            logPurchase(msgText);
            Util.dismissDialog(progressDialog);
            MessageDialogs.showMessageWithAction(activity, "Billing not supported", msgText,
                    new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
            return;
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        try {
            logPurchase("Checking purchases");
            // The query runs asynchronously. If the helper is already busy, it throws
            // IllegalStateException, and the user is told on the main thread to try again.
            billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                // Either hands off to the AutoApps app or launches the "full" in-app flow with
                // request code 10001. onActivityResult passes that result on to the helper.
                public void purchase(boolean buyThroughAutoApps, IabHelper.OnPurchaseFinishedListener purchaseFinishedListener) {
                    if (buyThroughAutoApps) {
                        goThroughAutoApps();
                    } else {
                        billingHelper.launchPurchaseFlow(activity, "full", 10001, purchaseFinishedListener, "", false);
                    }
                }

                private void purchaseAfterTrial(boolean buyThroughAutoApps, IabHelper.OnPurchaseFinishedListener purchaseFinishedListener) {
                    purchase(buyThroughAutoApps, purchaseFinishedListener);
                }

                @Override
                public void onQueryInventoryFinished(IabResult result,
                                                     Inventory inventory) {
                    // Dismissed before any branch, so the dialog does not stay over a toast or the
                    // choice dialog.
                    Util.dismissDialog(progressDialog);
                    if (result.isFailure()) {
                        String msg = "Purchase not successful... " + result.getMessage();
                        Toast.makeText(activity, msg,
                                Toast.LENGTH_SHORT).show();
                        logPurchase(msg);
                        finish();
                        return;
                    }

                    // Do we have the full version?
                    boolean fullVersion = (inventory.hasPurchase("full") || inventory.hasPurchase("fullsub"));
                    // The flag is written either way. An inventory with neither product stores
                    // false, which clears a previously stored unlock.
                    com.fenvolia.common.billing.Util.setFullBought(activity, fullVersion);
                    if (fullVersion) {
                        Toast.makeText(activity, "Full version already bought. Unlocking...", Toast.LENGTH_LONG).show();
                        logPurchase("Full version already bought. Unlocking...");
                        finish();
                        return;
                    }

                    // One listener serves both the trial and purchase paths, so each ends in the
                    // same result handling and finish.
                    IabHelper.OnPurchaseFinishedListener purchaseFinishedListener = createPurchaseListener();

                    // With the trial option, the first action ("Trial") starts the "fullsub"
                    // subscription flow through purchaseFull, and the second ("Purchase") takes
                    // the normal purchase path. Without it, the purchase starts directly.
                    if (checkSubscription) {
                        AlertDialogs.showAlertWithCancel(activity, "Trial", "Would you like to trial the app and unlock it for free for " + subscriptionOptionNumberOfDays + " days?\n\nAfter the " + subscriptionOptionNumberOfDays + " days are up you can either subscribe to the app for a monthly fee, or simply buy the unlock key to activate it permanently.", "Trial", "Purchase", () -> {
                            purchaseFull();
                        }, () -> {
                            purchaseAfterTrial(buyThroughAutoApps, purchaseFinishedListener);
                        });
                    } else
                        purchase(buyThroughAutoApps, purchaseFinishedListener);

                }
            });
        } catch (IllegalStateException e) {
            new MainThreadPoster().post(new Runnable() {
                @Override
                public void run() {
                    MessageDialogs.showMessage(ActivityBuyFullVersion.this.activity, "In Progress...", "Another operation is in progress.\n\nPlease try again and if it strill doesn't work please contact me.\n\nThank you.");
                }
            });
        }
    }

    /**
     * checkTime chooses between trial wording and in-app wording, and a null day count is shown as
     * 7. Without AutoApps the user picks between starting this activity and opening packagePro's
     * Play Store page; with AutoApps the activity starts straight away. A BadTokenException from
     * showing the dialog on an invalid window becomes a cancel toast.
     */
    public static void showBuyOptions(final Context context, final String packagePro, String publicKey, boolean checkTime, Integer checkTimeNumberOfDays, boolean buyThroughAutoApps) {
        try {
            String title = checkTime ? "Unlock options" : "Full options";
            String message = checkTime ? "Get free " + (checkTimeNumberOfDays == null ? 7 : checkTimeNumberOfDays) + " day trial to unlock the app or buy unlock key from Google Play?" : "Get full version in-app, or get a separate app from Google Play?";
            String positiveMessage = checkTime ? "Trial" : "In-App";
            String negativeMessage = checkTime ? "Unlock Key" : "Separate";
            if (!buyThroughAutoApps) {
                AlertDialogs.showAlertWithCancel(context, title, message, positiveMessage, negativeMessage,
                        new Runnable() {
                            @Override
                            public void run() {
                                startBuyActivity(context, publicKey, checkTime, checkTimeNumberOfDays, buyThroughAutoApps);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(PlayStoreLink.getPlayStoreIntent(packagePro));
                            }
                        });
            } else
                startBuyActivity(context, publicKey, checkTime, checkTimeNumberOfDays, buyThroughAutoApps);
        } catch (WindowManager.BadTokenException ex) {
            Toast.makeText(context, "Buy full version cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startBuyActivity(Context context, String publicKey, boolean checkTime, Integer checkTimeNumberOfDays, boolean buyThroughAutoApps) {
        context.startActivity(createIntent(context, publicKey, checkTime, checkTimeNumberOfDays, buyThroughAutoApps));
    }

    /**
     * A null listener is replaced with a fresh one. The request code 10001 matches the one used by
     * the in-app flow.
     */
    public void purchaseSubscription(IabHelper.OnPurchaseFinishedListener purchaseFinishedListener) {
        if (purchaseFinishedListener == null)
            purchaseFinishedListener = createPurchaseListener();
        billingHelper.launchSubscriptionPurchaseFlow(this, "fullsub", 10001, purchaseFinishedListener, "",false);
    }

    /**
     * If the AutoApps package is installed, acknowledging the message opens its main activity with
     * this app's package name as an extra; otherwise it opens the AutoApps Play Store page. Both
     * branches record an analytics event and finish this activity.
     */
    public void goThroughAutoApps() {
        logPurchase("Going through AutoApps");
        if (ServiceCheckLicense.isPackageInstalled(this.activity, "com.fenvolia.autoappshub")) {
            logPurchase("AutoApps is installed");
            MessageDialogs.showMessageWithAction(this.activity, "Unlock", "AutoApps serves as an unlock key to get access to the full version of this app.\n\nNo subscription necessary.\n\nOpening 'AutoApps' app so you can unlock this app there.", new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.fenvolia.autoappshub", "com.fenvolia.autoappshub.activity.ActivityMain"));
                    intent.putExtra("com.fenvolia.common.EXTRA_PACKAGE_NAME", activity.getPackageName());
                    startActivity(intent);
                    Analytics.trackEvent(activity, "GetFullVersion", "AutoApps", "Installed");
                    finish();
                }
            });
        } else {
            logPurchase("AutoApps is not installed");
            MessageDialogs.showMessageWithAction(this.activity, "Unlock", "To unlock this app, get the AutoApps app.\n\nThere you can unlock every Tasker Plugin by this developer and access other cool AutoApps related features!\n\nNo subscription necessary.\n\nCick OK to get it now!", new Runnable() {
                @Override
                public void run() {
                    startActivity(PlayStoreLink.getPlayStoreIntent("com.fenvolia.autoappshub"));
                    Analytics.trackEvent(activity, "GetFullVersion", "AutoApps", "Not Installed");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees each result first, and only results it does not handle reach the
        // default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the progress dialog and logging use it.
        activity = this;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Checking purchase...");
        progressDialog.show();
        publicKey = getIntent().getStringExtra("publickey");
        boolean checkSubscription = getIntent().getBooleanExtra("subscriptionoption", false);
        // Falls back to 7 days when the extra is missing or was stored as null.
        int subscriptionOptionNumberOfDays = getIntent().getIntExtra("subscriptionoptionnumberofdays", 7);
        boolean buyThroughAutoApps = getIntent().getBooleanExtra("buythroughautoapps",false);

        billingHelper = new IabHelper(this, publicKey);
        logPurchase("Starting Purchase Activity");
        // startPurchase runs with the setup result when setup finishes, so the flow continues only
        // after the helper is ready.
        billingHelper.startSetup(result -> startPurchase(checkSubscription, subscriptionOptionNumberOfDays, buyThroughAutoApps, result));
    }

    private void logPurchase(String message) {
        // Every step is written to the app's log under the "Purchase" category.
        ActivityLogTabs.addLog(activity, message, "Purchase");
    }

    /**
     * Starts the purchase with no trial option and a null day count, which onCreate reads as 7.
     */
    public static void launchBuyFlow(Context context, String publicKey, boolean buyThroughAutoApps) {
        startBuyActivity(context, publicKey, false, null, buyThroughAutoApps);
    }

    public IabHelper.OnPurchaseFinishedListener createPurchaseListener() {
        return new IabHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(IabResult result,
                                           Purchase purchase) {
                // A failure only shows a toast. A success for "full" or "fullsub" shows a message
                // and stores the unlock, and any other product changes nothing. Every outcome
                // finishes the activity.
                if (result.isFailure()) {
                    Toast.makeText(activity, "Purchase not successful... " + result.getMessage(),
                            Toast.LENGTH_SHORT).show();

                } else if (purchase.getSku().equals("full")
                        || purchase.getSku().equals("fullsub")) {
                    // bought the full version!
                    MessageDialogs.showMessage(ActivityBuyFullVersion.this.activity, "Success!", "You are now running the full version!");
                    com.fenvolia.common.billing.Util.setFullBought(activity, true);
                }
                finish();
            }
        };
    }

    /**
     * Starts the "fullsub" subscription flow with a newly created listener.
     */
    public void purchaseFull() {
        purchaseSubscription(null);
    }
}
