/*
 * Builds a list of icon entries, each pairing a resource id with a name, by reflecting over the
 * static fields of the class a subclass supplies, and then looks entries up by name or by id. A
 * failed lookup falls back to a default entry only when a default name was given.
 */
package com.fenvolia.systemicons;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import icons.IconInfo;

public abstract class DrawableIcons extends ArrayList<IconInfo>{
	private static final long serialVersionUID = 6476965849420620924L;
	private int defaultResId;
	private String defaultResName;

	public DrawableIcons()
	{
		this(false);
	}
	
	public DrawableIcons(boolean empty)
	{
		super();
		
		if (!empty){
			// Every static field of the drawable class becomes an icon (value = resource id, field name = resource name)
			Class<?> drawableClass = getDrawableClass();
			if (drawableClass!=null){
				Field[] declaredFields = drawableClass.getDeclaredFields();
				for (Field field : declaredFields) {
					if (Modifier.isStatic(field.getModifiers())){
						 try {
							// A null instance works here because only static fields reach this
							// call; a field that is not an int throws, is printed, and is skipped.
							add(field.getInt(null),field.getName());
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	public void add(Integer resId,String name)
	{
		add(new IconInfo(resId, name));
	}
	
	public abstract Class<?> getDrawableClass();
	
	public DrawableIcons(int defaultResId,String defaultResName)
	{		
		this();
		this.defaultResId=defaultResId;
		this.defaultResName=defaultResName;
	}
	
	public IconInfo getByName(String name)
	{
		if (name==null||name.equals("")){
			return getDefaultOrNull();
		}
		
		for (IconInfo systemIcon : this) {
			if (systemIcon.getResName().equals(name))
				return systemIcon;
		}
		
		return getDefaultOrNull();
	}
	
	/**
	 * Builds a fresh IconInfo on each call rather than returning a list member, and gives null
	 * when no default name was set.
	 */
	private IconInfo getDefaultOrNull() {
		if (defaultResName==null)
			return null;
		else
			return new IconInfo(defaultResId, defaultResName);
	}
	
	public IconInfo getByResId(int resId)
	{
		for (IconInfo systemIcon : this) {
			
			if (systemIcon.getResId()==resId)
				return systemIcon;
		}
		
		return getDefaultOrNull();
	}
	
}
