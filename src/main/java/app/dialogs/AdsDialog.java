/*
 * Shows a list of promoted apps read from a JSON ad list and opens the Play Store page of a tapped
 * entry. The list is first filled from JSON cached in preferences, which is seeded with a built-in
 * default when absent. A background thread then downloads fresh JSON and, if it holds at least one
 * ad, caches it and fills the list again. populateAds changes views only on the UI thread, so both
 * the constructor and the download thread can call it.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.Layouts;
import com.fenvolia.common.MenuIds;
import com.fenvolia.common.PlayStoreLink;
import com.fenvolia.common.adapter.AdItemView;
import com.fenvolia.common.adapter.AdItemViewFactory;
import com.fenvolia.common.adapter.AdList;
import com.fenvolia.common.adapter.ControlListAdapter;
import com.fenvolia.common.web.HttpRequest;

import com.fenvolia.analytics.Analytics;

import java.io.IOException;

import org.apache.http.ParseException;

public class AdsDialog extends Dialog {
    private ListView adsList;

    private Activity activity;

    /**
     * When show is false nothing is inflated or wired, leaving a bare dialog; showAds avoids even
     * that by returning null. The onDismiss runnable is called without a null check, so it is
     * needed whenever show is true.
     */
    public AdsDialog(final Activity activity, boolean show, final Runnable onDismiss) {
        super(activity);
        this.activity = activity;
        if (show) {
            this.setContentView(Layouts.adsDialog);
            this.setTitle("Example Apps");
            adsList = (ListView) this.findViewById(MenuIds.adsList);
            // Filling from the cache before starting the download gives the user a list at once
            // instead of waiting on the network.
            populateAds();
            loadAdsFromWeb();
            adsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Each row view is cast to AdItemView to read the package name of the clicked
                    // ad.
                    String packageName = ((AdItemView) view).getItem().getPackageName();
                    activity.startActivity(PlayStoreLink.getPlayStoreIntent(packageName));
                    Analytics.trackEvent(activity, "ExampleAds", "Clicked", packageName);
                }
            });

            View close = this.findViewById(MenuIds.close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AdsDialog.this.dismiss();

                }
            });
            this.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDismiss.run();

                }
            });
        }
    }

    public static AdsDialog showAds(Activity activity, boolean show, final Runnable onDismiss) {
        AdsDialog adsDialog = null;
        if (show) {
            adsDialog = new AdsDialog(activity, show, onDismiss);
            adsDialog.show();
        }
        return adsDialog;
    }

    public void loadAdsFromWeb() {
        new Thread() {
            public void run() {
                HttpRequest request = new HttpRequest();
                try {
                    String adsJson = request.sendGet("https://plugins.example/AutoApps/Ads/ads.json").getResult();
                    AdList adList = AdList.fromJson(adsJson);
                    // An empty download leaves the cached list untouched. Parse and I/O errors are
                    // swallowed, so the user keeps seeing the last good list.
                    if (adList.size() > 0) {
                        BooleanPrefs.setString(activity, "adsjsonpref", adsJson);
                        populateAds();
                    }
                } catch (ParseException e) {
                } catch (IOException e) {
                }
            }
        }.start();
    }

    public void populateAds() {
        // The work is posted to the UI thread because loadAdsFromWeb calls this from its worker
        // thread, and views may only be changed on the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String jsonAds = BooleanPrefs.getString(activity, "adsjsonpref");
                // On first use the built-in list is stored, so later calls and the parse below
                // have JSON to read.
                if (jsonAds == null) {
                    jsonAds = "{\t" +
                            "\"header\": \"These are not generic ads. These are other Tasker plugins that I think you might find useful.\"," +
                            "\t\"ads\" :[" +
                            "\t\t{" +
                            "\t\t\t\"name\": \"AutoRemote\"," +
                            "\t\t\t\"desc\": \"Remotely control Tasker from any webrowser: from your PC or another device!\"," +
                            "\t\t\t\"package\": \"com.example.autoremote\"," +
                            "\t\t\t\"icon\": \"https://files.example/ads/autoremote.png\"" +
                            "\t\t},{" +
                            "\t\t\t\"name\": \"AutoBarcode\"," +
                            "\t\t\t\"desc\": \"Control Tasker with QR-Codes\"," +
                            "\t\t\t\"package\": \"com.example.autobarcode\"," +
                            "\t\t\t\"icon\": \"https://files.example/ads/autobarcode.png\"" +
                            "\t\t}" +
                            "\t]" +
                            "}";
                    BooleanPrefs.setString(activity, "adsjsonpref", jsonAds);
                }
                AdList adList = AdList.fromJson(jsonAds);
                TextView header = ((TextView) AdsDialog.this.findViewById(MenuIds.header));
                header.setText(adList.getHeader());
                AdsDialog.this.adsList.setAdapter(new ControlListAdapter<>(activity, adList, new AdItemViewFactory(), AdsDialog.this.adsList));
            }
        });
    }
}
