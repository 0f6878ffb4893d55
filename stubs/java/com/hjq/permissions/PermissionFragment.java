// Stand-in for XXPermissions (com.hjq.permissions, not served by any registry): a headless androidx
// Fragment that asks for the permissions (special ones through their settings page first, then the
// runtime ones with requestPermissions) and reports granted / denied / never-ask-again to the
// interceptor, then removes itself. The host must be a FragmentActivity (AppCompatActivity).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1025;

    private List<String> permissions;
    private OnPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private boolean requested;

    public static void launch(Activity activity, List<String> permissions,
                              OnPermissionInterceptor interceptor, OnPermissionCallback callback) {
        // Unlike XXPermissions, whose fragment is a framework android.app.Fragment that any
        // Activity can host, this stub throws for an Activity that is not a FragmentActivity,
        // before any fragment is added.
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalArgumentException("PermissionFragment needs a FragmentActivity");
        }
        PermissionFragment f = new PermissionFragment();
        f.permissions = new ArrayList<>(permissions);
        f.interceptor = interceptor;
        f.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(f, "PermissionFragment" + System.identityHashCode(f)).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (permissions == null) detach(); // recreated by the system without a request
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested || permissions == null) return;
        requested = true;
        List<String> special = new ArrayList<>();
        for (String p : permissions) {
            if (XXPermissions.isSpecial(p) && !XXPermissions.isGranted(requireContext(), p)) special.add(p);
        }
        if (!special.isEmpty() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            startActivityForResult(XXPermissions.settingsIntent(requireContext(), special), REQUEST_CODE);
        } else {
            requestRuntime();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) requestRuntime();
    }

    private void requestRuntime() {
        List<String> ask = XXPermissions.getDenied(requireContext(), XXPermissions.runtimeForm(permissions));
        if (ask.isEmpty()) {
            report();
        } else {
            requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        super.onRequestPermissionsResult(requestCode, names, results);
        if (requestCode == REQUEST_CODE) report();
    }

    private void report() {
        Activity activity = requireActivity();
        List<String> all = permissions;
        List<String> denied = XXPermissions.getDenied(activity, all);
        List<String> granted = new ArrayList<>(all);
        granted.removeAll(denied);
        detach();
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, all, granted, true, callback);
        } else {
            interceptor.deniedPermissionRequest(activity, all, denied,
                    XXPermissions.isPermanentDenied(activity, denied), callback);
            if (!granted.isEmpty()) interceptor.grantedPermissionRequest(activity, all, granted, false, callback);
        }
        interceptor.finishPermissionRequest(activity, all, false, callback);
    }

    private void detach() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
