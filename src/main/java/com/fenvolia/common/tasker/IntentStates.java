/*
 * Holds a list of plugin states that can be looked up by plugin instance ID, with lookup and add
 * synchronized on a private lock.
 */
package com.fenvolia.common.tasker;

import java.util.ArrayList;

public abstract class IntentStates<TIntent extends IntentTaskerPlugin,TUpdate, TState extends IntentState<TIntent, TUpdate>> extends ArrayList<TState> {
    public TState get(TIntent intent) {
        return get(intent.getPluginInstanceID());
    }

    /**
     * Scans linearly and returns the first state with an equal ID, or null if none has it. The ID
     * must be non-null because equals is called on it.
     */
    public TState get(String pluginInstanceId) {
        synchronized (lock) {
            for (TState state : this) {
                if (pluginInstanceId.equals(state.getPluginInstanceId())) {
                    return state;
                }
            }
        }

        return null;
    }

    private final Object lock = new Object();

    @Override
    public boolean add(TState object) {
        synchronized (lock) {
            return super.add(object);
        }
    }

    private static final long serialVersionUID = -827294306772563746L;
}
