package s5;

/**
 * Marks a dialog that was cancelled or gave no usable choice; DialogRx.handleRxError treats it as
 * handled and stays silent.
 */
public class RxException extends RuntimeException {
    public RxException() {
        // The message is fixed; the type, not the text, marks a cancel.
        super("Cancelled");
    }
}
