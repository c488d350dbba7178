/*
 * Hosts fragment-based screens in one activity class. The static launch methods park the fragment
 * to show in pendingFragment and start ContentActivity; onCreate commits that fragment into the
 * container and clears the slot, so a launch must reach onCreate before the next launch overwrites
 * it. Every live instance sits on a static stack, which lets callers find the top instance and
 * finish it before starting another. Later screens are layered through the add, push and pop
 * methods on the stored fragment manager, which is set in onCreate and nulled in onDestroy. Back
 * presses go to the visible fragment's back handler, and other helpers adjust window flags for the
 * status bar, touch blocking and the keyboard.
 */
package com.evtetec.contentframe;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseExerciseFragment;
import app.exercise.ExerciseFragment2;
import app.splash.SplashFragment;
import callbacks.DialogCallbacks;
import com.evtetec.contentframe.Handlers.VoidCallHandler;
import app.base.BaseFragment;

import java.util.Stack;
import java.util.UUID;

import jp.co.benesse.stlike.R;

public class ContentActivity extends AppCompatActivity {

    /**
     * Every instance is pushed on construction and removed in finish() or onDestroy(), so the top
     * is the most recently constructed instance not yet finished or destroyed.
     */
    public static final Stack<ContentActivity> activityStack = new Stack<>();
    /**
     * Same Stack object as activityStack under a second name, so pushes and removals through
     * either are seen by both.
     */
    public static final Stack<ContentActivity> openingActivities = activityStack;
    /**
     * Fragment handed from a launch method to the next onCreate; onCreate resets it to null in a
     * finally block, even when committing fails.
     */
    public static BaseFragment pendingFragment = null;
    /**
     * Read in onCreate to decide whether applyFullscreen runs its flag logic; launch and
     * launchFromRight set it to true, while launchSlideUp and launchSlideDown leave it as it was.
     */
    public static boolean extendIntoStatusBar = true;
    /**
     * Static, so the next finish() of any instance plays the reverse slide and clears it, not
     * necessarily the instance the custom launch started.
     */
    public static boolean useCustomAnim = false;
    /**
     * True for 500 ms after each back press, whichever path the press took; an earlier press's
     * timer can still clear it before a later press's 500 ms are up.
     */
    public boolean backPending = false;

    public boolean flagsApplied = false; // True once applyFullscreen has set the window layout flags
    /**
     * Display height in pixels from the default display, filled in onCreate; 0 until then.
     */
    public int screenHeight = 0;
    /**
     * System UI flags of the decor view captured at the end of onCreate; applyUiVisibility builds
     * on this baseline rather than on the current flags.
     */
    public int savedUiVisibility = 0;

    /**
     * Set in onCreate and nulled in onDestroy; the add, push and pop methods need it non-null, so
     * they only work between those two calls.
     */
    public FragmentManager fragmentManager;

    public ContentActivity() {
        super();
        activityStack.push(this);
    }

    /**
     * Converts 24dp to pixels with the system density: densityDpi / 160 * 24, rounded, so 420 dpi
     * gives 2.625 * 24 = 63 and 480 dpi gives 72. Used as the status bar height threshold.
     */
    public static int get24dpPixels() {
        // Get the drawable device DPI (iDpi)
        final int iDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

        final float fOverlayDefaultHeightDps = 24.0f;

        // Get the equivalently sized pixel count (iDpsInPixels)
        final float fDpsInPixels = (float) iDpi / 160.0f * fOverlayDefaultHeightDps;
        final int iDpsInPixels = Math.round(fDpsInPixels);
        return iDpsInPixels;
    }

    /**
     * Returns null on an empty stack instead of letting peek() throw EmptyStackException.
     */
    public static ContentActivity getTopInstance() {
        ContentActivity instance;
        if (activityStack.size() == 0) {
            instance = null;
        } else {
            instance = activityStack.peek();
        }
        return instance;
    }

    /**
     * The new instance is only pushed when the system constructs it, so the instance finished here
     * is the previous top screen.
     */
    public static void replaceAndStart(Activity activity, SplashFragment fragment) {
        ContentActivity instance = getTopInstance();
        if (instance != null) {
            instance.finish();
        }
        ContentActivity.launch(activity, fragment);
    }

    public static void startContent(Context context, BaseFragment fragment) {
        launch(context, fragment);
    }

    /**
     * Delegates straight to launch, like startContent.
     */
    public static void u(Context context, BaseFragment fragment) {
        launch(context, fragment);
    }

    /**
     * Delegates straight to replaceAndStart.
     */
    public static void r(Activity activity, SplashFragment fragment) {
        replaceAndStart(activity, fragment);
    }

    /**
     * With a null context nothing starts, but pendingFragment still holds the fragment until some
     * later onCreate takes it. Exceptions from starting are printed and swallowed.
     */
    public static void launch(Context context, BaseFragment fragment) {
        try{
            extendIntoStatusBar = true;

            pendingFragment = fragment;

            if (context != null) {
                final Intent intent = new Intent(context, ContentActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks useCustomAnim so that a later finish() plays a closing slide; extendIntoStatusBar
     * keeps its previous value.
     */
    public static void launchSlideUp(Context context, BaseFragment fragment) {
        try{
            useCustomAnim = true;

            pendingFragment = fragment;

            ActivityOptions startOptions = ActivityOptions.makeCustomAnimation(context,
                    R.anim.slide_enter_up, R.anim.slide_exit_down);

            Intent intent = new Intent(context, ContentActivity.class);
            context.startActivity(intent, startOptions.toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like launchSlideUp but enters from the right, and also forces extendIntoStatusBar on.
     */
    public static void launchFromRight(Context context, BaseFragment fragment) {
        try{
            useCustomAnim = true;
            extendIntoStatusBar = true;
            pendingFragment = fragment;

            ActivityOptions startOptions = ActivityOptions.makeCustomAnimation(context,
                    R.anim.enter_from_right, R.anim.exit_to_left);

            Intent intent = new Intent(context, ContentActivity.class);
            context.startActivity(intent, startOptions.toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchSlideDown(Context context, BaseFragment fragment) {
        try{
            useCustomAnim = true;
            pendingFragment = fragment;

            ActivityOptions startOptions = ActivityOptions.makeCustomAnimation(context,
                    R.anim.slide_enter_down, R.anim.slide_exit_down);

            Intent intent = new Intent(context, ContentActivity.class);
            context.startActivity(intent, startOptions.toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Add with specific anim identifier: 1=enter from right, 2=enter from left, 3=enter/leave, 4=up from bottom
    public final void addFragmentWithTransition(BaseFragment f, int animDirection) {
        // An animDirection outside 1 to 4 matches no case, so no custom animations are set and the
        // default transition is used. The last two ids in each case play when this entry is
        // popped.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        String newFragName = f.getClass().getName();

        switch (animDirection) {
            case 1:
                ft.setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                );
                break;

            case 2:
                ft.setCustomAnimations(
                        R.anim.enter_from_left,
                        R.anim.exit_to_right,
                        R.anim.enter_from_right,
                        R.anim.exit_to_left
                );
                break;

            case 3:
                ft.setCustomAnimations(
                        R.anim.enter,
                        R.anim.leave,
                        R.anim.pop_enter,
                        R.anim.pop_leave
                );
                break;

            case 4:
                ft.setCustomAnimations(
                        R.anim.up_from_bottom,
                        R.anim.up_to_top,
                        R.anim.pop_down_from_top,
                        R.anim.pop_down_to_bottom
                );
        }

        // An existing fragment is hidden, not removed, and the new one is added over it, so the
        // old one keeps its view and state and reappears on pop; an empty container uses replace
        // instead.
        Fragment currentFrag = fragmentManager.findFragmentById(R.id.container);
        if (currentFrag != null) {
            ft.hide(currentFrag);
            ft.add(R.id.container, f, newFragName);
        } else {
            ft.replace(R.id.container, f, newFragName);
        }
        // Entries are named by class name, so two entries of the same fragment class share a name.
        ft.addToBackStack(newFragName);
        // Plain commit() throws IllegalStateException if called after the activity has saved its
        // state.
        ft.commit();
    }

    /**
     * No back stack entry is added, so Back cannot return to the replaced fragment.
     */
    public final void addFragment(Fragment f) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, f, f.getClass().getName());
        ft.commit();
    }

    public final void pushFragment(Fragment f) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String newFragName = f.getClass().getName();

        ft.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
        );
        // Replace removes the old fragment's view; that view is rebuilt when this entry is popped.
        ft.replace(R.id.container, f, newFragName);
        ft.addToBackStack(newFragName);
        // Allows committing after state is saved, at the cost of this transaction not being kept
        // in that saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Pops the newest entry asynchronously, playing the pop animations recorded when it was added;
     * finishContent and popFragmentWithTransition both come here.
     */
    public final void popBackStack() {
        fragmentManager.popBackStack();
    }

    /** Reports this screen (ids and names are string resources) to analytics. */
    public final void setTitleIds(int idRes, int nameRes) {
        util.DialogHelper.Companion.trackScreen(this, idRes, nameRes);
    }

    /** Opens a link: relative ones against the server address; in this activity (BrowserFragment) or an outside browser. */
    public final void openUrl(String url, boolean inApp) {
        // Links starting with http, which includes https, are used as is; others are appended to
        // the base address with one leading slash dropped, so /news/1 and news/1 both give
        // baseUrl() followed by news/1.
        String full = url.startsWith("http") ? url : app.api.RestClient.baseUrl() + (url.startsWith("/") ? url.substring(1) : url);
        if (inApp) {
            // Added as a new back stack layer that slides in from the right (direction 1) over the
            // current fragment.
            addFragmentWithTransition(app.notice.BrowserFragment.newInstance(full, 4, true), 1);
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(full)));
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Ends the content laid over the screen (the word drill, added on the back stack), leaving the screen under it. */
    public final void finishContent() {
        popBackStack();
    }

    /** Offers to connect the study app (ConnectStudycastDialog). */
    public final void connectStudycast() {
        new app.exercise.ConnectStudycastDialog().show(getSupportFragmentManager(), app.exercise.ConnectStudycastDialog.class.getSimpleName());
    }

    public final void popFragmentWithTransition() {
        popBackStack();
    }

    public final FragmentManager getContentFragmentManager() {
        return fragmentManager;
    }

    /** Blocks (true) or restores (false) touches on the window. */
    public final void setProtection(boolean on) {
        if (on) {
            // While set, the window receives no touch events at all, so the flag must be cleared
            // again or the screen stays unresponsive.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * True only if applyFullscreen actually changed the window flags, not merely when it was asked
     * to.
     */
    public final boolean getFullscreen() {
        return flagsApplied;
    }

    public final DialogCallbacks getPermissionCallback() {
        return permissionListener;
    }

    public final void setPermissionCallback(DialogCallbacks callback) {
        permissionListener = callback;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public final void finish() {
        // Removed before super.finish() so getTopInstance stops returning this instance at once,
        // before onDestroy runs.
        activityStack.remove(this);
        super.finish();

        if (useCustomAnim) {
            useCustomAnim = false;
            // overridePendingTransition only takes effect when called right after finish(), so it
            // must stay after super.finish().
            this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the support fragment manager directly rather than the stored field, so it does not
        // depend on that field being set.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
        if (frag != null) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        Fragment frg = null;
        // Fragments hidden by addFragmentWithTransition are not visible and are skipped, so the
        // top layer in the container is the one found.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.isVisible()) {
                frg = fragment;
                break;
            }
        }

        // With no visible fragment, the default behavior pops the back stack or finishes the
        // activity.
        if (frg == null) {
            super.onBackPressed();
        } else {
            if (frg instanceof BaseFragment) { // Check to see if our fragment is a BaseFragment
                BaseFragment baseFragment = ((BaseFragment) frg);
                VoidCallHandler handler = baseFragment.currentBackHandler(); // If it is, get the backHandler from it
                if (handler == null) { // If the backHandler has simply not been set yet, pass it up to super
                    super.onBackPressed();
                } else {
                    // If it is set, execute our desired backHandler routine that is passed in each fragment
                    handler.execute();
                }
            } else { // If the active fragment is not of the BaseFragment type, pass it up to super
                super.onBackPressed();
            }
        }

        backPending = true;
        // Handler() binds to the calling thread's looper, here the main thread, so the reset runs
        // on the UI thread.
        new Handler().postDelayed(() -> backPending = false, 500);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so the layout is first laid out with them in
        // place.
        applyFullscreen(extendIntoStatusBar);

        setContentView(R.layout.activity_content);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenHeight = dm.heightPixels;

        fragmentManager = getSupportFragmentManager();

        try {
            // The UUID makes each tag unique; if pendingFragment is null, getClass() throws, the
            // exception is printed and nothing is committed, leaving the container empty.
            String fragName = pendingFragment.getClass().getSimpleName() + "@" + UUID.randomUUID().toString();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment currentFrag = pendingFragment;
            ft.replace(R.id.container, currentFrag, fragName);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pendingFragment = null;
        }

        savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, the whole view hierarchy is kept out of autofill.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    @Override
    public final void onDestroy() {
        fragmentManager = null;
        activityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 296 is handled; for it the listener is called once per permission, so
        // a request for two permissions can report both a grant and a denial.
        switch (requestCode) {
            case 296: {
                if (permissionListener != null) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            permissionListener.onPermissionGranted();
                        } else {
                            permissionListener.onPermissionDenied();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Receives the results for request code 296; set and read through setPermissionCallback and
     * getPermissionCallback.
     */
    public DialogCallbacks permissionListener;

    /**
     * With the 63 px threshold at 420 dpi, a 63 px status bar still passes while an 84 px one
     * returns early and leaves flagsApplied false.
     */
    public final void applyFullscreen(Boolean useFullscreen) {
        if (useFullscreen) {
            // Only extend the layout when the status bar is no taller than 24dp, up to Android P
            if (getStatusBarHeight() > get24dpPixels()) {
                return;
            }

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                flagsApplied = true;

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so
                // content draws under the status bar.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Only the given view's window token is used, so any view attached to this window will do.
     */
    public final void hideKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public final int getStatusBarHeight() {
        int result = 0;
        // If the platform dimension is not found, the result stays 0, which passes the 24dp
        // checks.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Toggles the light status bar flag on the saved UI visibility when the status bar is no taller than 24dp
    public final void applyUiVisibility(Boolean forShow) {
        if (getStatusBarHeight() > get24dpPixels()) {
            View decorView = getWindow().getDecorView();

            int uiOptions = savedUiVisibility;

            if (getStatusBarHeight() <= get24dpPixels()) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(uiOptions);
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (getWindow() != null) {
                if (forShow) {
                    View decorView = getWindow().getDecorView();

                    int uiOptions = savedUiVisibility;

                    if (getStatusBarHeight() <= get24dpPixels()) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        }
                        decorView.setSystemUiVisibility(uiOptions);
                    }
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }
}
