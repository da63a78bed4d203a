/*
 * Specialises the requester for plain intents: subclasses give buildIntent and parseResult.
 * IntentResultFragment calls back into the requester last bound to it for the intent, the parsing,
 * and an optional fallback when an OK result has no data. A non-OK result becomes a
 * ResultNotOkException with the message "Cancelled".
 */
package com.fenvolia.reactive.rx.startactivityforresult;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public abstract class IntentResultRequester<TPublish> extends ActivityResultRequester<ActivityResultArgs, TPublish, IntentResultRequester.IntentResultFragment<TPublish>> {

    @Override
    protected IntentResultFragment<TPublish> getNewFragment() {
        IntentResultFragment<TPublish> fragment = createFragment();
        fragment.setRequester(this);
        return fragment;
    }

    /**
     * The fragment kept for a request code is bound to this requester too, so a later request
     * uses its own intent and parsing.
     */
    @Override
    protected IntentResultFragment<TPublish> getFragment(ActivityResultArgs args) {
        IntentResultFragment<TPublish> fragment = super.getFragment(args);
        fragment.setRequester(this);
        return fragment;
    }

    public IntentResultRequester(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Subclasses may return their own fragment subclass, and getNewFragment binds it to this
     * requester either way.
     */
    protected IntentResultFragment<TPublish> createFragment() {
        return new IntentResultFragment<TPublish>();
    }

    protected abstract TPublish parseResult(Intent data) throws Exception;

    protected abstract Intent buildIntent(ActivityResultArgs args);

    public static class IntentResultFragment<TPublish> extends ActivityResultFragment<ActivityResultArgs, TPublish> {
        @Override
        protected void handleNoResultData() {
            // When an OK result arrives with a null intent, a non-null fallback is published as
            // success, and null keeps the base "No result data" error.
            TPublish fallback = requester.getFallbackResult();
            if (fallback == null) {
                super.handleNoResultData();
                return;
            }
            announce(fallback);
        }

        /**
         * Set by the requester through getFragment before every launch, and used for the intent,
         * the parsing and the fallback.
         */
        private IntentResultRequester<TPublish> requester;

        public void setRequester(IntentResultRequester<TPublish> requester) {
            this.requester = requester;
        }

        @Override
        protected TPublish convertResults(Intent data) throws Exception {
            return requester.parseResult(data);
        }

        @Override
        protected Intent getIntent(ActivityResultArgs args) {
            return requester.buildIntent(args);
        }

        @Override
        protected String getResultNotOkMessage() {
            return "Cancelled";
        }
    }

    /**
     * The default null means no fallback, so a missing result intent stays an error.
     */
    protected TPublish getFallbackResult() {
        return null;
    }
}
