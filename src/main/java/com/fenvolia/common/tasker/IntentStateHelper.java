/*
 * Keeps a lazily created collection of per-plugin-instance states and checks updates against them.
 * requestStates clears the collection, calls IntentTaskerPlugin.RequestQuery for the config
 * activity with a flagged pass-through bundle, and after five seconds hands the current states to
 * the callback. During that window addRequestedState adds or updates one state per plugin instance
 * whose pass-through carries the flag. getStates and resetStates guard the states reference with
 * one lock, so a reset and a lazy creation cannot interleave.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import callbacks.Callback;

public abstract class IntentStateHelper<TIntent extends IntentTaskerConditionPlugin, TUpdate, TState extends IntentState<TIntent, TUpdate>, TStates extends IntentStates<TIntent, TUpdate, TState>> {
    private TStates states;
    private final Object lock = new Object();

    public TStates getStates() {
        synchronized (lock) {
            if (states == null) {
                states = getNewStates();
            }
            return states;
        }
    }

    public void setStates(TStates states) {
        this.states = states;
    }

    protected abstract Class<?> getConfigActivity();

    protected Context context;
    private static final String INTENT_STATE_REQUEST = "IntentStateRequest";

    public IntentStateHelper(Context context) {
        this.context = context;
    }

    /**
     * An intent with no pass-through bundle counts as requested. One that has a bundle without the
     * flag gets false from getBoolean's default and is rejected. A known instance ID updates its
     * existing state instead of adding a duplicate.
     */
    public boolean addRequestedState(TIntent intent) {
        Bundle passThroughData = intent.getPassThroughData();
        if (passThroughData == null) {
            passThroughData = new Bundle();
            passThroughData.putBoolean(INTENT_STATE_REQUEST, true);
        }
        if (passThroughData.getBoolean(INTENT_STATE_REQUEST)) {
            TState state = getStates().get(intent);
            if (state == null) {
                state = getNewState(intent);
                getStates().add(state);
            }
            state.update(intent);
            return true;
        } else {
            return false;
        }
    }

    protected abstract TState getNewState(TIntent intent);

    /**
     * The state is looked up by the intent's plugin instance ID; an unknown instance gives false.
     */
    public boolean isConditionSatisfied(TIntent intent, TUpdate update) {
        boolean stateSatisfiedOne;

        TState state = getStates().get(intent);
        if (state != null) {
            stateSatisfiedOne = state.isConditionSatisfied(update);
            Log.v("BLEFenvolia", "Is stateSatisfiedOne:" + stateSatisfiedOne);
            return stateSatisfiedOne;
        } else {
            return false;
        }
    }

    /**
     * Returns true at the first state that accepts the update. Returns false when none does or
     * when there are no states.
     */
    public boolean isEventSatisfied(TUpdate update) {
        boolean eventSatisfiedAll = false;
        for (TState state : getStates()) {
            eventSatisfiedAll = state.isConditionSatisfied(update);
            Log.v("BLEFenvolia", "Is eventSatisfiedAll:" + eventSatisfiedAll);
            if (eventSatisfiedAll) {
                return eventSatisfiedAll;
            }
        }

        return eventSatisfiedAll;
    }

    public boolean isStateSatisfied(TUpdate update) {
        boolean stateSatisfiedAll = false;
        // Only the first state is checked
        for (TState state : getStates()) {
            // True only when the first state's result for this update differs from its last
            // recorded result: last false and now true gives true, true and true gives false. No
            // states gives false.
            stateSatisfiedAll = state.isLastConditionSatisfied() != state.isConditionSatisfied(update);
            Log.v("BLEFenvolia", "Is stateSatisfiedAll:" + stateSatisfiedAll);
            break;
        }

        return stateSatisfiedAll;
    }

    public void requestStates(final Callback<TStates> callback) {
        resetStates();
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one.
        Handler handler = new Handler();
        Bundle passThroughData = new Bundle();
        passThroughData.putBoolean(INTENT_STATE_REQUEST, true);
        IntentTaskerPlugin.RequestQuery(context, getConfigActivity(), passThroughData);
        // After 5000 ms the callback gets whatever states have arrived by then. The callback does
        // not wait for every instance to answer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.run(getStates());
            }
        }, 5000);
    }

    public void resetStates() {
        synchronized (lock) {
            states = null;
        }
    }

    protected abstract TStates getNewStates();
}
