/*
 * Keeps a list of controls, one for each accepted item of a backing item list. Each control is
 * built by the subclass's getNewControlSpecific and given the shared args. An item passes two
 * checks before its control is added: one on the raw item and one on the built control. Duplicates
 * are skipped because contains compares items, not controls. If a comparator is present, the whole
 * list is sorted again after each add. The async path asks the same two questions through
 * callbacks and reports one Boolean per item to the caller's action.
 */
package com.fenvolia.common.adapter;

import android.util.Log;

import com.fenvolia.common.action.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public abstract class Controls<TArgs, TItem,TControl extends Control<TArgs,TItem>,TItems extends ArrayList<TItem>> extends ArrayList<TControl> {
	private static final long serialVersionUID = -4948559472086581230L;
	private TItems items;
	private TArgs args;
	private Comparator<TControl> comparator;
	
	public TItems getItems() {
		return items;
	}
	
	public void setItems(TItems items) {
		this.items = items;
	}
	
	/**
	 * Every control gets the current args at creation. Changing args later does not update
	 * controls that were already built.
	 */
	private TControl getNewControl(TItem item){
		TControl control =  getNewControlSpecific(item);
		control.setArgs(getArgs());
		return control;
	}
	
	public Controls(TItems items, TArgs args){
		setItems(items);
		setArgs(args);
	}
	
	/**
	 * Uses the synchronous shouldAdd overloads. Items already represented are skipped silently.
	 */
	public void initFromItems(){
	    for(TItem item:getItems()) {
	    	addIfDoesntExist(item);
	    }
	}
	
	/**
	 * Runs actionToRunOnEachAdd once per item, after both async checks answer. The callbacks may
	 * fire later than this loop returns.
	 */
	public void initFromItemsAsync(final Action<Boolean> actionToRunOnEachAdd){
	    for(TItem item:getItems()) {
	    	addIfDoesntExist(item, new Action<Boolean>() {
				
				@Override
				public void run(Boolean result) {
					Log.v("CONTROLS", "Result from addIfDoesntExist: " + result);
					actionToRunOnEachAdd.run(result);
				}
			});
	    }
	}
	
	protected boolean shouldAdd(TItem item){
		return true;
	}
	
	protected boolean shouldAdd(TControl item){
		return true;
	}
	
	protected void getShouldAddAsync(TItem item, Action<Boolean> callback){
		callback.run(true);
	}
	
	protected void getShouldAddAsync(TControl item, Action<Boolean> callback){
		callback.run(true);
	}
	
	/**
	 * The control is built only after the item check passes and no existing control holds an equal
	 * item. The control check can still reject it, and then the built control is discarded.
	 */
	public boolean addIfDoesntExist(TItem item){
		if(shouldAdd(item) && !this.contains(item)){
			TControl newControl = getNewControl(item);
			if(!shouldAdd(newControl))
				return false;
			this.add(newControl);
			Comparator<TControl> comparator = getComparator();
			if(comparator!=null){
				Collections.sort(this,getComparator());
			}
			return true;
		}
		return false;
	}
	
	public void addIfDoesntExist(final TItem item, final Action<Boolean> callback){
		getShouldAddAsync(item, new Action<Boolean>() {

			@Override
			public void run(Boolean shouldAdd) {
				if(shouldAdd){
					// The duplicate check happens only after the first async answer arrives. If
					// the item is already present, the callback receives that first answer, which
					// is true here.
					if(!Controls.this.contains(item)){
						final TControl newControl = getNewControl(item);
						getShouldAddAsync(newControl, new Action<Boolean>() {
							
							@Override
							public void run(Boolean shouldAdd) {
								if(shouldAdd){
									Controls.this.add(newControl);
									Comparator<TControl> comparator = getComparator();
									if(comparator!=null){
										Collections.sort(Controls.this,getComparator());
									}
								}
								// The callback runs once on every path, with the answer that
								// decided the outcome.
								callback.run(shouldAdd);
							}
						});
					}else
						callback.run(shouldAdd);
				}else
					callback.run(shouldAdd);
			}
		});
	}
	
	@Override
	public boolean contains(Object object){
		if(object==null)
			return false;
		@SuppressWarnings("unchecked")
		TItem item = (TItem) object;
		for(TControl control:this){
			if(control.getItem().equals(item))
				return true;
		}
		return false;
	}
	
	/**
	 * Caches the subclass comparator on first use. If getComparatorSpecific returns null, it is
	 * asked again on every call, and no sorting happens.
	 */
	public Comparator<TControl> getComparator(){
		if(comparator==null){
			comparator = getComparatorSpecific();
		}
		return comparator;
	}
	
	protected Comparator<TControl> getComparatorSpecific(){
		return null;
	}

	public abstract int getItemResource();
	public abstract TControl getNewControlSpecific(TItem item);
	
	public TArgs getArgs() {
		return args;
	}

	public void setArgs(TArgs args) {
		this.args = args;
	}

	
}
