package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtetec.contentframe.ContentActivity;
import com.evtetec.contentframe.Handlers.VoidCallHandler;

/** Base of every screen hosted by ContentActivity: the page layout, the host accessors and the back handler. */
public abstract class BaseFragment extends Fragment {
    /** Run by ContentActivity.onBackPressed instead of the default back when set (also set as callback / loginClickListener). */
    public VoidCallHandler backHandler;
    public VoidCallHandler callback;
    public VoidCallHandler loginClickListener;

    public BaseFragment() {
        super();
    }

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /** Layout inflated by onCreateView; 0 leaves it to the layout given to the constructor. */
    public int getPageId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int id = getPageId();
        return id != 0 ? inflater.inflate(id, container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setOnFinishListener(VoidCallHandler handler) {
        backHandler = handler;
    }

    public void printLog(Object message) {
        android.util.Log.d(getClass().getSimpleName(), String.valueOf(message));
    }

    private long lastActionTime = 0;

    /** Runs action on a click of view, ignoring clicks within a second of the last accepted one. */
    public void addClickAction(View view, kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        view.setOnClickListener(v -> {
            if (System.currentTimeMillis() - lastActionTime > 1000) {
                lastActionTime = System.currentTimeMillis();
                action.invoke();
            }
        });
    }

    /** The back handler set under any of its three names. */
    public VoidCallHandler currentBackHandler() {
        return backHandler != null ? backHandler : callback != null ? callback : loginClickListener;
    }

    public ContentActivity getContentActivity() {
        return getActivity() instanceof ContentActivity ? (ContentActivity) getActivity() : null;
    }

    public ContentActivity contentActivity() {
        return getContentActivity();
    }

    public ContentActivity activity() {
        return getContentActivity();
    }

    public ContentActivity currentActivity() {
        return getContentActivity();
    }

    public ContentActivity activityOrNull() {
        return getContentActivity();
    }

    public ContentActivity mainActivity() {
        return getContentActivity();
    }

    public ContentActivity hostActivity() {
        return getContentActivity();
    }

    public ContentActivity requireHostActivity() {
        return requireContentActivity();
    }

    public android.content.Context requireHostContext() {
        return requireContext();
    }

    public android.content.Context hostContext() {
        return getContext();
    }

    public ContentActivity requireContentActivity() {
        return (ContentActivity) requireActivity();
    }

    public static void setBadgeCount(android.widget.TextView txtBadge, int totalBadge) {
        BaseExerciseFragment.Companion.setBadgeCount(txtBadge, totalBadge);
    }
}
