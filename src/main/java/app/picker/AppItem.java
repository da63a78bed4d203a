/*
 * Picker item for an installed app, keyed by package name, with an app-icon URI as its image.
 */
package app.picker;

public class AppItem extends PickerItem {
	private String packageName;
	
	public AppItem(String label, String packageName)
	{
		super(packageName, label, AppIconHandler.buildUri(packageName).toString());
		this.packageName = packageName;
	}
}
