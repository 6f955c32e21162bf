// Stand-in for RxPermissions: asks the system through a headless fragment in the host's child
// FragmentManager and emits one Permission per name, then completes. Subscribe on the main thread.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Fragment mHost;

    public RxPermissions(Fragment fragment) {
        mHost = fragment;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                ArrayList<String> ask = new ArrayList<>();
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(mHost.requireContext(), p) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(p, true, false));
                    } else {
                        ask.add(p);
                    }
                }
                // If no names are given at all, this stub just completes without emitting
                // anything, whereas RxPermissions throws an IllegalArgumentException when
                // requestEach gets no permission.
                if (ask.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                FragmentManager fm = mHost.getChildFragmentManager();
                RequestFragment f = (RequestFragment) fm.findFragmentByTag(TAG);
                if (f == null) {
                    f = new RequestFragment();
                    fm.beginTransaction().add(f, TAG).commitNow();
                }
                f.request(ask.toArray(new String[0]), emitter);
            }
        });
    }

    public static class RequestFragment extends Fragment {
        private final SparseArray<String[]> mNames = new SparseArray<>();
        private final SparseArray<ObservableEmitter<Permission>> mEmitters = new SparseArray<>();
        private int mNextCode = 1;

        public RequestFragment() {
            // Kept across configuration changes so pending answers still find their emitters.
            setRetainInstance(true);
        }

        void request(String[] names, ObservableEmitter<Permission> emitter) {
            int code = mNextCode++;
            mNames.put(code, names);
            mEmitters.put(code, emitter);
            requestPermissions(names, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ObservableEmitter<Permission> emitter = mEmitters.get(requestCode);
            if (emitter == null) return;
            // A cancelled request comes back with empty arrays: its names count as denied.
            for (String name : mNames.get(requestCode)) {
                int i = Arrays.asList(permissions).indexOf(name);
                boolean granted = i >= 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
            }
            emitter.onComplete();
            mNames.remove(requestCode);
            mEmitters.remove(requestCode);
        }
    }
}
