/*
 * Base activity that lists items from an ItemDB in a ListView. A context menu offers rename,
 * delete and factory-supplied options, and an options menu offers add, help and backup/restore. An
 * optional broadcast reloads the list. onCreate wires the list, its listeners and the receiver;
 * onResume registers the receiver and refreshes the list, and onStop unregisters it. Each list row
 * must be a TControl view, because the item is recovered by casting the clicked view. Edits go to
 * db, and the list is reloaded through setListObjects.
 */
package com.fenvolia.common8.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Ads;
import com.fenvolia.common.R;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.dialogs.Dialog2Choices;
import com.fenvolia.common.dialogs.DialogInfo;
import com.fenvolia.common.dialogs.DialogInput;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common8.db.ItemDB;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ActivityObjectList<TDB extends ItemDB<TArrayList,TItem,TControl>, TAdapter extends ArrayListAdapter<TArrayList,TItem,TControl>, TArrayList extends ArrayList<TItem>,TItem extends ArrayListAdapterItem<TArrayList,TItem,TControl>,TControl extends ArrayListAdapterControl<TItem,TArrayList,TControl>> extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	/**
	 * While false, setListObjects builds and attaches a new adapter instead of notifying the
	 * current one.
	 */
	boolean adapterset=false;
	protected abstract String getItemTypeName();

	protected abstract boolean isLite();

	protected abstract void onItemClicked(TItem item);
	
	protected abstract TDB getDbHelper();
	
	Ads ads;
	
	TAdapter adapter=null;
		
	private LongClickHandlerFactory<TDB,TAdapter,TArrayList,TItem,TControl> longClickHandlerFactory = null;
	private ListView listView;
	/**
	 * Keeps the receiver from being registered twice, or unregistered when it was never
	 * registered.
	 */
	private boolean registered=false;
	private android.content.BroadcastReceiver receiver;
	private Handler mHandler;
	private IntentFilter intentToReceiveFilter;
	protected TDB db;
	private LongClickOptions<TDB,TAdapter,TArrayList,TItem,TControl> longClickOptions;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onBeforeSetContentView()
	{
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context is the activity itself; the menu, dialog and backup callbacks use it.
		context=this;
		super.onCreate(savedInstanceState);
		// Uncaught exceptions are forwarded to the subclass's notifyException.
		Util.setUncaughtExceptionHandler(new Action<Throwable>() {
			
			@Override
			public void run(Throwable throwable) {
				notifyException(throwable);			
			}
		});
		
		onBeforeSetContentView();
		
		setContentView(R.layout.activity_objectlist);
		// db is read once here; deleteItem, renameItem and the backup paths all use this instance.
		db = getDbHelper();
		listView=findListView();
		getListView().setOnItemClickListener(this);
		// Context menus for rows are built by this activity's onCreateContextMenu.
		getListView().setOnCreateContextMenuListener(this);
		// The receiver and its filter exist only when getBroadcastReceiverAction returns an
		// action; registration waits for onResume.
		if(hasBroadcastReceiver())
		{
			
			receiver=new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					setListObjects();								
				}
			};
			// The Handler is created on the thread running onCreate and is passed at registration,
			// so onReceive runs on that thread.
			mHandler = new Handler();
			intentToReceiveFilter=new IntentFilter();
			intentToReceiveFilter.addAction(getBroadcastReceiverAction());	
		}
		
		// ads is resumed in onResume and paused in onPause.
		ads = new Ads(this, isLite(), true);
	
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.trackActivity(this);
	}

	private boolean hasBroadcastReceiver() {
		return getBroadcastReceiverAction()!=null;
	}

	protected String getBroadcastReceiverAction() {
		return null;
	}

	public ListView findListView() {
		return (ListView)findViewById(R.id.listView_objects);
	}

	
	public ListView getListView() {
		return listView;
	}
	private void setListAdapter() {
		setListAdapter(getAdapter(false));
	}
	private void setListAdapter(TAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	
	protected void setListObjects() {
		UIHandler handler=new UIHandler();
		// Posted through UIHandler so the adapter is changed from the handler's thread even when a
		// broadcast triggers the reload.
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(!adapterset)
				{
					getListView().setAdapter(getAdapter(true));
				}	
				else
				{
					notifyDatasetChanged();
				}
			}
			
		});
		
	}
	



	protected TAdapter getAdapter(boolean refresh) {
		// The cached adapter is reused unless refresh asks the abstract getAdapter() for a new
		// one.
		if(adapter==null||refresh)
		{
			adapter=getAdapter();
		}
		return adapter; 

	}
	protected abstract TAdapter getAdapter();
	
	
	




	private static final int CONTEXT_MENU_RENAME = 885;
	private static final int CONTEXT_MENU_DELETE = 787;
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) {
		TItem selectedItemContextMenu=getLongSelectedItem(menuInfo);
		if(selectedItemContextMenu!=null)
		{
			// Example: with rename, delete and two factory options, the orders are 0, 1, 2 and 3.
			// Delete keeps order 1 even when rename is off.
			int currentIndex=0;
			menu.setHeaderTitle(getItemName(selectedItemContextMenu));
	        if(enabledRenameOption())
	        	menu.add(0, CONTEXT_MENU_RENAME, currentIndex, getRenameString());
	        if(enabledDeleteOption())
	        	menu.add(0, CONTEXT_MENU_DELETE, ++currentIndex, "Delete");
	        if(hasLongClickHandlerFactory())
	        {
		        LongClickOptions<TDB,TAdapter,TArrayList,TItem,TControl> options = getLongClickOptions(selectedItemContextMenu);
		        for (LongClickOption<TDB,TAdapter,TArrayList,TItem,TControl> longClickOption : options) {
		        	menu.add(0, longClickOption.getId(), ++currentIndex, longClickOption.getName());
				}
	        }
		}
		else
		{
			// When no item can be found, a single placeholder entry is shown instead.
			menu.add(0, 12101, 0,"No item Selected");
		}
    }    
    
	protected boolean enabledRenameOption() {
		return true;
	}
	protected boolean enabledDeleteOption() {
		return true;
	}
	public String getRenameString() {
		return "Rename";
	}	
	protected String getItemName(TItem item)
	{
		return item.getName();
	}

	public TItem getLongSelectedItem(ContextMenu.ContextMenuInfo menuInfo) {
		// menuInfo must be an AdapterContextMenuInfo, as ListView supplies, and its targetView
		// must be a TControl.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        TControl control = getControlFromView(info.targetView);
        return control.getItem();
	}	    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
    	TItem selectedItemContextMenu = getLongSelectedItem(item.getMenuInfo());
        // The built-in ids are checked first, so a factory option that reused 787 or 885 would act
        // as delete or rename.
        if (item.getItemId() == CONTEXT_MENU_DELETE) {
			deleteItem(selectedItemContextMenu);
		}
        else if (item.getItemId() == CONTEXT_MENU_RENAME) {
			showRenameItemDialog(selectedItemContextMenu);
		}
        else if(hasLongClickHandlerFactory())
        {
	        // Options are fetched again for the selected item and looked up by id; an id with no
	        // handler does nothing.
	        LongClickOptions<TDB,TAdapter,TArrayList,TItem,TControl> longClickOptions = getLongClickOptions(selectedItemContextMenu);
	        LongClickHandler<TDB,TAdapter,TArrayList,TItem, TControl> longClickHandler = longClickOptions.getOption(item.getItemId());
	        if(longClickHandler!=null)
	        	longClickHandler.handle(this,context,selectedItemContextMenu);
        }

      	// Returns true for every item, so the selection is never passed on.
      	return true;
        }
	public void showRenameItemDialog(final TItem selectedItemContextMenu) {
		// Example: with type "Profile" and item "Home", the prompt reads "Enter new name for
		// Profile Home" and is prefilled with "Home".
		DialogInput.show(
				this,
				getRenameString(),
				"Enter new " + getRenameItemTitleDescription()
						+ " for " + getItemTypeName()
						+ " "
						+ getItemName(selectedItemContextMenu),
				getItemName(selectedItemContextMenu), new Action<String>() {

					@Override
					public void run(String value) {
						renameItem(
								selectedItemContextMenu,
								value);
					}
				});
	}


	private boolean hasLongClickHandlerFactory() {
		return getLongClickHandlerFactory()!=null;
	}
	
	private LongClickOptions<TDB,TAdapter, TArrayList, TItem, TControl> getLongClickOptions(TItem longSelectedItem) {
		return getLongClickHandlerFactory().getOptions(longSelectedItem);
	}


	protected LongClickHandlerFactory<TDB,TAdapter, TArrayList, TItem, TControl> getLongClickHandlerFactory() {
		return null;
	}

	protected String getRenameItemTitleDescription() {
		return "name";
	}
	/**
	 * The row is deleted from db and the list is then reloaded.
	 */
	protected void deleteItem(TItem selectedItemContextMenu) {
		db.delete(selectedItemContextMenu);				
		setListObjects();
	}

	protected void renameItem(TItem selectedItemContextMenu,
			String value) {
		selectedItemContextMenu.setName(value);
		// Only the database is updated here; the list shows the new name on the next
		// setListObjects.
		db.update(selectedItemContextMenu);
		
	}

	protected abstract void addItem();

	protected abstract void notifyException(Throwable exception);
	
	
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		TControl control = getControlFromView(view);
		onItemClicked(control.getItem());		
	}
	public TControl getControlFromView(View view) {
		// Unchecked cast; it throws ClassCastException when the row view is not a TControl.
		return (TControl)view;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The matching option runs first; the return value still comes from the superclass.
    	getOptionsMenuNotNull().select(item);
        return super.onOptionsItemSelected(item);
    }
    protected int getAddItemDrawableResId()
    {
    	return R.drawable.content_new_dark;
    }
	protected boolean enableAddItemOption() {
        return true;
	}
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// Each option may adjust its MenuItem before the menu is shown.
		OptionsMenu optionsMenu = getOptionsMenuNotNull();
		for (MenuOption menuOption : optionsMenu.getMenuOptions()) {
			menuOption.prepare(menu);
		}
        return super.onPrepareOptionsMenu(menu);
    }
	private OptionsMenu optionsMenu;
	/**
	 * Built once on first use, then reused by create, prepare and select.
	 */
	private OptionsMenu getOptionsMenuNotNull() {
		if (optionsMenu == null)
		{
			optionsMenu = getOptionsMenu();
		}
		return optionsMenu;
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(getOptionsMenuNotNull().getMenuResId(), menu);
        // After inflation, the optional create callback runs on the inflated menu.
        getOptionsMenuNotNull().create(menu);
        return true;
    }	
	protected OptionsMenu getOptionsMenu() {
		// The default menu has add (runs addItem; its prepare step sets the icon or hides the
		// item), help (shows DialogInfo) and backup/restore.
		return new OptionsMenu(R.menu.activity_objectlist, new MenuOption(
				R.id.config_add, new Action<MenuItem>() {
					@Override
					public void run(MenuItem item) {
						addItem();
					}
				}, new Action<MenuItem>() {

			@Override
			public void run(MenuItem addItem) {
				// When enableAddItemOption returns false, the item is hidden rather than disabled.
				if(enableAddItemOption())
				{
					addItem.setIcon(getAddItemDrawableResId());		
					addItem.setEnabled(enableAddItemOption());
				}
				else
					addItem.setVisible(false);
			}
		}), new MenuOption(
				R.id.config_help, new Action<MenuItem>() {
					@Override
					public void run(MenuItem item) {
				        DialogInfo dialogInfo = new DialogInfo(context);
				        dialogInfo.show();
					}
				}), new MenuOption(
				R.id.config_backup_restore, new Action<MenuItem>() {
					@Override
					public void run(MenuItem item) {
						backupRestoreDb();
					}
				})		);
	}

	protected String getDBBackupName() {
		return null;
	}
	protected void onRestoreDb(){}

	public void registerReceiver() {
		// receiver is null when no broadcast action is defined, so nothing is registered in that
		// case.
		if(receiver!=null&&!registered)
		{
			registered=true;
			registerReceiver(receiver,intentToReceiveFilter,null,mHandler);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering happens in onStop, not onPause, so broadcasts still reload the list while
		// the activity is paused but stopped.
		if(receiver!=null&&registered)
		{
			unregisterReceiver(receiver);
			registered=false;
		}
	}


	protected Activity context;
	

	

	@Override
	protected void onResume() {
		super.onResume();	
		registerReceiver();
		// The list reloads on every resume, so changes made elsewhere appear on return.
		setListObjects();
		ads.resume();
	}

	
	@Override
	protected void onPause() {
		ads.pause();
		super.onPause();
	}
	public void notifyDatasetChanged()
	{
		getAdapter(false).notifyDataSetChanged();
	}
    private void backupDb() {
		try {
			// backup returns a path; it is shown in a notification whose tap opens it with an
			// ACTION_VIEW intent.
			String backupPath = db.backup(getDBBackupName());
			Intent intentToOpen=new Intent(Intent.ACTION_VIEW);
			intentToOpen.setData(Uri.parse(backupPath));
			Util.notify(context, R.drawable.ic_launcher, "Backed up your " + getItemTypeNamePlural(), backupPath, intentToOpen, false);
			Util.showToastLong(context, "Successfully backed up your " + getItemTypeNamePlural());
		} catch (IOException e) {
			// Only the IOException message is reported, in a toast.
			Util.showToastLong(context, "Can't backup: " + e.getMessage());
		}
	}
    protected void backupRestoreDb() {		
		// When a backup can be restored, the user chooses backup or restore; otherwise only a
		// backup is offered.
		if(db.canRestore(getDBBackupName()))
		{
			Dialog2Choices.show(
					context,
					"Manage " + getItemTypeNamePlural(),
					"Would you like to backup or restore your "
							+ getItemTypeNamePlural() + "?", "Backup", "Restore",
					new Runnable(){

						@Override
						public void run() {
							backupDb();
						}
					}, new Runnable(){

						@Override
						public void run() {
							try {
								db.restore(getDBBackupName());
								Util.showToastLong(context,"Restored");
								// After a restore, the list is reloaded before the onRestoreDb
								// hook runs.
								setListObjects();
								onRestoreDb();
							} catch (IOException e) {
								Util.showToastLong(context, "Can't restore: " + e.getMessage());
							}											
						}
					});
		}
		else
			DialogOk.show(context, "Backing up", "Backup your " + getItemTypeNamePlural() + "?", 
					new Runnable(){

						@Override
						public void run() {
							backupDb();					
						}
					});		
	}

	protected String getItemTypeNamePlural() {
		// The plural is the singular plus "s"; for example, "Profile" gives "Profiles".
		return getItemTypeName() + "s";
	}

}
