/*
 * Stand-in for the RxPermissions library (no registry here serves it). It really asks the system:
 * a headless support fragment requests the permissions and turns onRequestPermissionsResult into
 * one combined Permission.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * One result for the whole set: granted only if every permission is granted; the rationale
     * flag is true if any denied permission may still be asked again.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> {
            RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(permissions, emitter);
        });
    }

    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private ObservableEmitter<Permission> emitter;

        void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            this.emitter = emitter;
            boolean allGranted = true;
            for (String permission : permissions) {
                allGranted &= ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                onRequestPermissionsResult(REQUEST_CODE, permissions, new int[0]);
            } else {
                // When any permission is missing, this stub requests the whole set, already
                // granted ones too; the RxPermissions library requests only those not yet granted
                // and answers the granted ones at once.
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            boolean granted = true;
            boolean rationale = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            ObservableEmitter<Permission> current = emitter;
            emitter = null;
            current.onNext(new Permission(TextUtils.join(",", permissions), granted, rationale));
            current.onComplete();
        }
    }
}
