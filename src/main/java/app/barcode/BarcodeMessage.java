package app.barcode;

/**
 * A scanned code as the scan action passes it to the conditions: the text and the prefix set in
 * the action that scanned it.
 */
public class BarcodeMessage {
    private final String message;
    private final String prefix;

    /**
     * Either value may be null; the bulk scanner passes the prefix extra as it finds it.
     */
    public BarcodeMessage(String message, String prefix) {
        this.message = message;
        this.prefix = prefix;
    }

    public String getMessage() {
        return message;
    }
}
