package actions;

import java.util.HashMap;

import io.reactivex.subjects.CompletableSubject;

/**
 * Actions started through ServiceGenericActions that are still waiting to complete, by action id.
 */
public class PendingActionMap extends HashMap<String, CompletableSubject> {
}
