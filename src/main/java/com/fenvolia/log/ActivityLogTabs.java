/*
 * Lists stored log entries grouped by category, one group per spinner item, and provides the
 * static helpers that other code calls to write log lines. Writing goes through addLog, which
 * queues an InsertLogJob. Reading starts in onStart: the screen registers on EventBus and
 * reloadLogs queues a load job. Its LogsLoadedEvent is handled on the main thread by storing the
 * entries and redrawing through showLogs. While the screen is registered, between onStart and
 * onStop, every NewLogEvent triggers a full reload. The menu clears the table, toggles logging, or
 * copies and shares every loaded entry.
 */
package com.fenvolia.log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.birbit.android.jobqueue.JobManager;
import com.fenvolia.common.Ads;
import com.fenvolia.common.App;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.LayoutIds;
import com.fenvolia.common.Layouts;
import com.fenvolia.common.MenuIds;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;
import com.fenvolia.common.adapter.ControlListAdapter;

import app.dialogs.AlertDialogs;
import app.dialogs.ProgressDialogHelper;
import functions.Mapper;
import jobs.BaseJob;
import com.fenvolia.analytics.Analytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityLogTabs extends FragmentActivity {

	static public String themeExtra = "theme";


	/**
	 * getLogTabs builds this from logEntries on first use, and reloadLogs resets it to null.
	 * OnLogsLoaded only replaces logEntries, so the groups come from whichever list is held when
	 * getLogTabs next runs after a reset.
	 */
	private ResultGroups logTabs;
	
	private LogEntryList logEntries;

	Spinner spinner;
	boolean destroyed = false;

	private boolean fetched = false;

	public static void clearAllLogs(Context context) {
		LogDatabase.getInstance(context).clearLog();
	}

	private ResultGroups getLogTabs(){
		if (logTabs == null)
			logTabs = new ResultGroups(logEntries);
		return logTabs;
	}


	/**
	 * The Logcat line is written even when logging is off. The database row also needs ENABLE_LOGS
	 * on and a job manager; otherwise it is dropped without notice.
	 */
	public static void addLog(Context context, String message, String category) {
		Log.v("FENVOLIA", category + "-" + message);
		if (!isLogsEnabled(context)) return;

		JobManager jobManager = App.getJobManager();
		if (jobManager == null) return;

		jobManager.addJobInBackground(new InsertLogJob(message, category));
	}

	public static void logIfEnabled(Context context, String message, boolean logEverywhere, int logEverywhereSetting, String category) {
		if (message == null) return;
		// With logEverywhere, the line also needs the preference with id logEverywhereSetting,
		// which defaults to false. Without it, only ENABLE_LOGS gates the line, as with logError,
		// which passes false and 0.
		if (logEverywhere) {
			if (BooleanPrefs.getBooleanByIdOrDefault(context, logEverywhereSetting, false)) {
				ActivityLogTabs.addLog(context, message, category);
			}
		} else {
			ActivityLogTabs.addLog(context, message, category);
		}

	}

	private void reloadLogs(){
		// An empty list and a null group set stay in place until the queued job's LogsLoadedEvent
		// arrives.
		logEntries = new LogEntryList();
		logTabs = null;
		App.getJobManager().addJobInBackground(createLoadJob());
	}
	private boolean suppressSelection = false;

	/**
	 * Subclasses can queue a different job. This screen fills in only when a LogsLoadedEvent is
	 * posted, as LoadLogsJob does.
	 */
	protected BaseJob createLoadJob() {
		return new LoadLogsJob();
	}

	private void showLogs(int position) {

        // A Spinner reports -1 when nothing is selected, and refreshLogs passes that value on.
        if (position < 0) position = 0;
		// setSelection below fires the listener once; that call is skipped
		suppressSelection = true;
		// The listener of the last call would fire at once from setSelection and then again
		// after layout; without it only the one skipped call comes.
		spinner.setOnItemSelectedListener(null);
		ArrayList<String> tabTitles = CollectionHelper.map(getLogTabs(), new Mapper<LogSelection, String>() {
			@Override
			public String call(LogSelection item) throws Exception {
				return item.getTitle();
			}
		});

		if (tabTitles.size() == 0) {
			tabTitles.add("No Logs");
			spinner.setEnabled(false);
		} else {
			spinner.setEnabled(true);
		}
		// Clamps the position to the last title: position 5 with three groups becomes 2, and with
		// only the placeholder it becomes 0.
		if (tabTitles.size() <= position) position = tabTitles.size() - 1;
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(ActivityLogTabs.this, android.R.layout.simple_spinner_dropdown_item, tabTitles);
		spinner.setAdapter(spinnerAdapter);
		spinner.setSelection(position);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				if (suppressSelection) {
					suppressSelection = false;
					return;
				}
				// A real user choice rebuilds the adapter and listener through this same method.
				showLogs(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});


		// With only the placeholder, 0 is not below a group count of 0, so the category name
		// "none" is looked up.
		LogEntryList logs = getLogEntries(position<getLogTabs().size()?getLogTabs().get(position).getTitle():"none");
		// An empty result gets one entry with an empty date and the text "No Logs.".
		if (logs.size() == 0) {
			LogEntry entry = new LogEntry();
			entry.setDate("");
			entry.setMessage("No Logs.");
			logs.add(entry);
		}

		ListView listView = (ListView) findViewById(MenuIds.listLogs);
		listView.setAdapter(new ControlListAdapter<>(this, logs, new LogViewFactory(), listView));
	}

	protected LogEntryList getLogEntries(String category){
		return getLogTabs().findResults(category);
	}


	Ads lifecycleHelper;
	/**
	 * An empty hook that runs after super.onCreate and before setContentView.
	 */
	protected void beforeLayout() {
		
	}

	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme runs before super.onCreate and setContentView so the layout is inflated with
		// it. The Theme_Black default applies only when the extra exists but is not an int.
		if (getIntent().hasExtra(themeExtra)) {
			int theme = getIntent().getIntExtra(themeExtra, android.R.style.Theme_Black);
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		beforeLayout();

		setContentView(Layouts.activityLogs);
		spinner = (Spinner) findViewById(MenuIds.spinnerCategory);
		handler = new Handler();
		final boolean isLite = getIntent().getBooleanExtra("EXTRA_IS_LITE", false);
		lifecycleHelper = new Ads(this, isLite, true);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(LayoutIds.logsMenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MenuIds.menuClear) {
			// The delete runs synchronously here, before reloadLogs queues a new read.
			clearLogs();
			reloadLogs();
			return true;

		} else if (item.getItemId() == MenuIds.menuToggle) {
			boolean logsEnabled = !isLogsEnabled(this);
			// This only affects later addLog calls; stored rows stay.
			setLogsEnabled(this, logsEnabled);
            if (logsEnabled) {
                Util.showToast(this, "Logs enabled");
            } else {
                Util.showToast(this, "Logs disabled");
            }
			return true;

		} else if (item.getItemId() == MenuIds.menuCopy) {
			final StringBuilder text = new StringBuilder();
			Util.appendDeviceInfo(this, text);
			text.append("\n");
			// Copies every loaded entry from all categories after the device info, not just the
			// selected group.
			for (LogEntry entry : logEntries) {
				text.append(String.format("%s - %s - %s\n", entry.getCategory(), entry.getDate(), entry.getMessage()));
			}

			AlertDialogs.showAlertWithCancel(this, "Copy Log", "Copy Log to clipboard or share it?", "Clipboard", "Share", new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(text.toString());
                    Toast.makeText(ActivityLogTabs.this, "Copied logs to clipboard", Toast.LENGTH_SHORT).show();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    String title = ActivityLogTabs.this.getTitle().toString();
					startActivity(Util.getShareIntent(ActivityLogTabs.this, title, text.toString()));
                }
            });
			return true;
		}
		return false;
	}


	@Override
	protected void onPause() {
		lifecycleHelper.pause();
        super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.resume();
	}


	@Override
	protected void onStart() {
		super.onStart();
		Analytics.trackActivity(this);
		// Registering here and unregistering in onStop limit event delivery to the time the screen
		// is started.
		EventBus.getDefault().register(this);
		reloadLogs();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnLogsLoaded(LogsLoadedEvent logsLoadedEvent) {
		logEntries = logsLoadedEvent.getLogs();
		refreshLogs();
		if(progressDialog!=null) progressDialog.dismiss();
		progressDialog = null;
	}

	ProgressDialogHelper progressDialog;

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void OnLogsLoading(LogsLoadingEvent logsLoadingEvent) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnNewLog(NewLogEvent newLogEvent) {
		reloadLogs();
	}


	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);

	}


	public void clearLogs() {
		clearAllLogs(this);
	}



	public void refreshLogs(){
		// Keeps the current spinner position; showLogs clamps it to the new group count.
		showLogs(spinner!=null?spinner.getSelectedItemPosition():0);


	}

	public static boolean isLogsEnabled(Context context) {
		// Logging stays on until the preference is first set to false.
		return BooleanPrefs.getBooleanOrDefault(context, "ENABLE_LOGS", true);
	}

	public static void setLogsEnabled(Context context, boolean enabled) {
		BooleanPrefs.setBoolean(context, "ENABLE_LOGS", enabled);
	}

	public static void logLicensing(Context context, String message) {
		logIfEnabled(context, message, true, TaskerKeys.settingLogEverywhere, "Licensing");
	}

	public static void logMessage(Context context, String message) {
		addLog(context, message, null);
	}

	public static void logSystem(Context context, String message, boolean logEverywhere, int logEverywhereSetting) {
		logIfEnabled(context, message, logEverywhere, logEverywhereSetting, "System");
	}

	public static void logWithCategory(String message, boolean logEverywhere, String category) {
		logIfEnabled(App.getContext(), message, logEverywhere, TaskerKeys.settingLogEverywhere, category);
	}

	public static void logError(Context context, String message) {
		logIfEnabled(context, message, false, 0, "Error");
	}

	/**
	 * Still gated by the settingLogEverywhere preference and by ENABLE_LOGS, because it passes
	 * logEverywhere as true.
	 */
	public static void logAlways(String message, String category){
		logWithCategory(message, true, category);
	}

}
