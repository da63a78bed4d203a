/*
 * A Parameter holding a URL as a string, given at construction.
 */
package app.apps;

public class UrlParameter extends Parameter {
    public String value;

    public UrlParameter(String value) {
        super();
        this.value = value;
    }
}
