/*
 * Stand-in for ActivityResult of com.bhm.sdk.onresult (no registry here serves it): starts an
 * activity for a result through a headless fragment and hands the result code and Intent back to
 * the callback, whatever the code.
 */
package com.bhm.sdk.onresult;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

public class ActivityResult {
    private static final String TAG = "com.bhm.sdk.onresult.ActivityResult";
    private final ResultFragment fragment;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public ActivityResult(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ResultFragment found = (ResultFragment) manager.findFragmentByTag(TAG);
        if (found == null) {
            found = new ResultFragment();
            manager.beginTransaction().add(found, TAG).commitNow();
        }
        fragment = found;
    }

    public void startForResult(Intent intent, Callback callback) {
        int requestCode = ++fragment.lastRequestCode;
        fragment.callbacks.put(requestCode, callback);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        final SparseArray<Callback> callbacks = new SparseArray<>();
        int lastRequestCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
