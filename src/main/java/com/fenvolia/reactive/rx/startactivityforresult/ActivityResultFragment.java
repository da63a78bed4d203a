/*
 * Headless fragment that launches an activity and delivers its result through a Single.
 * startActivityForResult stores the args and a fresh SingleSubject, then launches the intent from
 * getIntent. onActivityResult ignores other request codes, sends non-OK and missing-data cases to
 * overridable error hooks, and otherwise publishes the convertResults value through announce.
 * Subclasses supply the intent, the conversion and the non-OK message.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import io.reactivex.Single;

import io.reactivex.subjects.SingleSubject;

public abstract class ActivityResultFragment<TArgs extends ActivityResultArgs, TPublish> extends Fragment {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives before any request, or that carries another request code, is
        // ignored rather than published to this subject.
        if(args == null) return;
        if(requestCode != args.getRequestCode()) return;
        if(resultCode != Activity.RESULT_OK) {
            handleResultNotOk(data);
            return;
        }
        if (data == null) {
            handleNoResultData();return;
        }
        try {
            // A conversion that throws is sent to subscribers as an error instead of escaping the
            // callback.
            announce(convertResults(data));
        } catch (Exception e) {
            onError(e);
        }
    }

    protected void handleNoResultData() {
        onError(new Exception("No result data"));
    }

    protected void handleResultNotOk(Intent data) {
        onError(new ResultNotOkException(getResultNotOkMessage()));
    }

    protected abstract String getResultNotOkMessage();

    public static class ResultNotOkException extends RuntimeException {
        public ResultNotOkException(String resultNotOkMessage) {
            super(resultNotOkMessage);
        }
    }

    protected abstract TPublish convertResults(Intent data) throws Exception;

    protected void onError(Throwable error) {
        // Errors are dropped while no observer is attached, and before the first request, when the
        // subject is still null.
        if (publishSubject == null || !publishSubject.hasObservers()) return;
        publishSubject.onError(error);
    }

    private TArgs args;

    public Single<TPublish> startActivityForResult(TArgs args) {
        // Each call replaces the subject, so a result reaches only the Single from the latest
        // request, and earlier Singles never complete.
        this.args = args;
        publishSubject = SingleSubject.create();
        startActivityForResultSpecific(args);
        return publishSubject;
    }

    protected void startActivityForResultSpecific(TArgs args) {
        startActivityForResult(getIntent(args), args.getRequestCode());
    }

    protected abstract Intent getIntent(TArgs args);

    protected void announce(TPublish publishedResult) {
        publishSubject.onSuccess(publishedResult);
    }

    SingleSubject<TPublish> publishSubject;

    public SingleSubject<TPublish> getPublishSubject() {
        return publishSubject;
    }
}
