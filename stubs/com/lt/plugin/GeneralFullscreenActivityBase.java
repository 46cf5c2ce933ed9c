// Stand-in for the app shell's GeneralFullscreenActivityBase: a full-screen page whose content is the container R.id.container.
package com.lt.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class GeneralFullscreenActivityBase extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
    }
}
