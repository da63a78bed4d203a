package app.barcode;

import java.util.HashMap;

/**
 * A plug-in that returns a scanned code as Tasker variables, under the names its settings give:
 * the whole message, and, for a "command=:=params" code, the command and the parameters.
 */
public interface BarcodeMessageSource {
    String COMMAND_SEPARATOR = "=:=";

    String getWholeMessage();

    String getCommand();

    String getParams();

    /**
     * "open=:=door" gives message "open=:=door", command "open" and params "door"; a code without
     * the separator is its own command, with no params.
     */
    default void fillLocalVarsAndValues(String message, HashMap<String, String> localVars, String messageVar, String commandVar, String paramsVar) {
        // A null message puts nothing, so earlier values under these names stay as they were.
        if (message == null) return;
        localVars.put(messageVar, message);
        // Only the first separator splits: "a=:=b=:=c" gives command "a" and params "b=:=c";
        // "=:=x" gives command "" and params "x".
        int separator = message.indexOf(COMMAND_SEPARATOR);
        localVars.put(commandVar, separator < 0 ? message : message.substring(0, separator));
        if (separator >= 0) localVars.put(paramsVar, message.substring(separator + COMMAND_SEPARATOR.length()));
    }
}
