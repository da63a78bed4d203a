/*
 * Holds a menu resource id, an optional create callback and a list of MenuOption entries.
 * ActivityObjectList inflates the id, calls create after inflation, and routes each selected item
 * through select to the option with the same item id.
 */
package com.fenvolia.common8.activity;

import android.view.Menu;

import callbacks.Callback;

import java.util.ArrayList;

public class OptionsMenu {
	private int menuResId;
	private Callback<Menu> onCreateAction;
	public OptionsMenu(int menuResId, MenuOption...menuOptions) {
		super();
		setMenuResId(menuResId);
		// The varargs are copied into a new list, so later additions to it don't touch the
		// caller's array.
		this.menuOptions = new ArrayList<MenuOption>();
		for (MenuOption menuOption : menuOptions) {
			this.menuOptions.add(menuOption);
		}
	}
	public OptionsMenu(int menuResId, Callback<Menu> onCreateAction, MenuOption...menuOptions) {
		this(menuResId, menuOptions);
		this.onCreateAction = onCreateAction;
	}
	public int getMenuResId() {
		return menuResId;
	}
	public void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}
	public ArrayList<MenuOption> getMenuOptions() {
		return menuOptions;
	}
	public void setMenuOptions(ArrayList<MenuOption> menuOptions) {
		this.menuOptions = menuOptions;
	}
	private ArrayList<MenuOption> menuOptions;
	
	/**
	 * Returns the first option whose id matches, or null if none does.
	 */
	private MenuOption findMenuOption(int menuItemResId) {
		MenuOption returnMenuOption = null;
		for (MenuOption menuOption : getMenuOptions()) {
			if(menuOption.getMenuItemResId()==menuItemResId)
			{
				returnMenuOption = menuOption;
				break;
			}
		}
		return returnMenuOption;
	}
	public void select(android.view.MenuItem item) {
		MenuOption menuOption = findMenuOption(item.getItemId());
		// Menu items with no matching option are ignored.
		if(menuOption!=null)
			menuOption.select(item);
	}
	public void create(android.view.Menu menu) {
		if(onCreateAction!=null)
			onCreateAction.run(menu);
	}
	
	

}
