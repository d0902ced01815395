/*
 * requestEach builds one source per permission and concatenates them, so a name that is already
 * granted still waits behind any earlier name that is pending. Names that need asking share a
 * single requestPermissions call on a headless fragment, found or added by tag. That fragment
 * holds a subject per pending name and completes each one when onRequestPermissionsResult arrives.
 */
package com.rentavan.dropin.common.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Requests runtime permissions and emits one Permission for each, in the order asked. Granted
 * ones are emitted at once; the others after the system dialog answers, through a headless
 * fragment that receives onRequestPermissionsResult.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>();
        List<String> unrequested = new ArrayList<>();
        ResultFragment fragment = null;
        for (String name : permissions) {
            // Below Android M permissions are granted at install, so every name counts as granted
            // without a check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED) {
                list.add(Observable.just(new Permission(name, true)));
                continue;
            }
            // The fragment is looked up only when at least one name needs asking.
            if (fragment == null) {
                fragment = getFragment();
            }
            PublishSubject<Permission> subject = PublishSubject.create();
            // The map is keyed by name, so a second pending request for the same name replaces the
            // first entry.
            fragment.subjects.put(name, subject);
            unrequested.add(name);
            list.add(subject);
        }
        if (!unrequested.isEmpty()) {
            // All names still to ask go into one system request.
            fragment.requestPermissions(unrequested.toArray(new String[0]), 42);
        }
        // concat subscribes to each source only after the previous one completes. Each subject
        // completes after its single value, so the stream ends after the last answer.
        return Observable.concat(list);
    }

    private ResultFragment getFragment() {
        FragmentManager manager = mActivity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // executePendingTransactions attaches the fragment at once, so requestPermissions can
            // be called on it in the same call.
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    public static class ResultFragment extends Fragment {
        final java.util.Map<String, PublishSubject<Permission>> subjects = new java.util.HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                // remove takes each subject out as it is answered, so a later result for the same
                // name finds none.
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject != null) {
                    subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
                    subject.onComplete();
                }
            }
        }
    }
}
