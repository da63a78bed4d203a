/*
 * A Parameter holding a text value plus an enabled toggle.
 */
package app.apps;

public class TextToggleParameter extends Parameter {
    public String value;
    public boolean enabled;
}
