// Stand-in for the app shell's page activity: holds the web page in a container, relays results, permissions and lifecycle to plug-ins.
package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ActivityBase extends Activity {
    private static final int PERMISSION_REQUEST = 1;

    private final List<LifeCycleListener> lifeCycleListeners = new ArrayList<>();
    private OnActivityResultListener onActivityResultListener;
    private PermissionCallback permissionCallback;
    private FrameLayout container;

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface PermissionCallback {
        void onPermissionResult(boolean allGranted);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // Stands for the web page.
        container.addView(new View(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
    }

    public ViewGroup getWebViewContainer() {
        return container;
    }

    public void setOnActivityResultListener(OnActivityResultListener listener) {
        onActivityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null) onActivityResultListener.onActivityResult(requestCode, resultCode, data);
    }

    public void requestPermissions(PermissionCallback callback, int rationaleId, String... permissions) {
        boolean granted = true;
        boolean again = false;
        for (String p : permissions) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                again |= shouldShowRequestPermissionRationale(p);
            }
        }
        if (granted) {
            callback.onPermissionResult(true);
            return;
        }
        if (again) MessageHelper.showMessage(this, rationaleId);
        permissionCallback = callback;
        requestPermissions(permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) return;
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        callback.onPermissionResult(granted);
    }

    public void addLifeCircleListener(LifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    public void removeLifeCircleListener(LifeCycleListener listener) {
        lifeCycleListeners.remove(listener);
    }

    // A copy, since listeners may remove themselves while being told.
    private void tell(Consumer<LifeCycleListener> event) {
        for (LifeCycleListener l : new ArrayList<>(lifeCycleListeners)) event.accept(l);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tell(l -> l.onStart(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        tell(l -> l.onResume(this));
    }

    @Override
    protected void onPause() {
        tell(l -> l.onPause(this));
        super.onPause();
    }

    @Override
    protected void onStop() {
        tell(l -> l.onStop(this));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        tell(l -> l.onDestroy(this));
        super.onDestroy();
    }
}
