// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
package com.brightcove.player.appcompat;

import android.view.View;
import android.view.WindowManager;
import androidx.appcompat.app.AppCompatActivity;
import com.brightcove.player.view.BaseVideoView;

public class BrightcovePlayerActivity extends AppCompatActivity {
    public BaseVideoView baseVideoView;

    public void enterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (baseVideoView != null) baseVideoView.getEventEmitter().emit("didEnterFullScreen");
    }

    public void exitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (baseVideoView != null) baseVideoView.getEventEmitter().emit("didExitFullScreen");
    }
}
