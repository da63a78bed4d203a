/*
 * A Parameter carrying an AppInfo with a flag saying whether it is enabled.
 */
package app.apps;

public class AppParameter extends Parameter {
    public AppInfo appInfo;
    public boolean enabled;
}
