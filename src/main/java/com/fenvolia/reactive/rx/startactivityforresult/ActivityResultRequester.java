/*
 * Finds or attaches the headless result fragment for a request code and starts the request on it.
 * startActivityForResult flatMaps from the source returned by ThreadUtil.createMainSource. When
 * that source emits, getFragment reuses the fragment already tagged with the code, or adds the one
 * from getNewFragment. The fragment's Single becomes the result.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Single;

import app.picker2.ThreadUtil;

public abstract class ActivityResultRequester<TArgs extends ActivityResultArgs, TPublish, TFragment extends ActivityResultFragment<TArgs, TPublish>> {

    private static final String TAG = "RxStartActivityForResultFragment";

    private FragmentActivity activity;

    public ActivityResultRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    protected TFragment getFragment(TArgs args) {
        boolean newInstance = false;
        TFragment fragment = findFragment(activity, args.getRequestCode());
        if (fragment == null) {
            newInstance = true;
            fragment = getNewFragment();
        }

        // commitAllowingStateLoss lets the add proceed even after state was saved.
        // executePendingTransactions applies it at once, so the fragment is attached before it
        // launches and findFragmentByTag sees it on the next request.
        if (newInstance) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(fragment, getFragmentTag(args.getRequestCode()))
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        return fragment;
    }

    private TFragment findFragment(Activity activity, int requestCode) {
        return (TFragment) findFragmentByRequestCode(activity, requestCode);
    }

    public static Fragment findFragmentByRequestCode(Activity activity, int requestCode) {
        return activity.getFragmentManager().findFragmentByTag(getFragmentTag(requestCode));
    }

    /**
     * For example, request code 42 gives "RxStartActivityForResultFragment:42", so an activity
     * holds at most one such fragment per request code.
     */
    private static String getFragmentTag(int requestCode) {
        return TAG + ":" + requestCode;
    }

    protected Single<TPublish> startActivityForResult(TArgs args) {
        // Nothing is looked up or launched until the source emits after subscription.
        return ThreadUtil.createMainSource().flatMap(o -> getFragment(args).startActivityForResult(args));
    }

    protected abstract TFragment getNewFragment();

    public FragmentActivity getActivity() {
        return activity;
    }
}
