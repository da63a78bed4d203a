/*
 * A Parameter holding a text value that is set through the constructor.
 */
package app.apps;

public class TextParameter extends Parameter {
    public String value;

    public TextParameter(String value) {
        super();
        this.value = value;
    }
}
