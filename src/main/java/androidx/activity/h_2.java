/*
 * Runs one deferred UI action picked by the kind code given at construction, casting the stored
 * target to the type that kind expects. Kinds 18 to 28 each have their own action, and every other
 * kind falls through to the PackSkillFragment branch. Nearly every branch checks its target with
 * Intrinsics and then toggles a flag, scrolls, focuses, clicks or reloads on it; the tutorial
 * branch instead skips a null target.
 */
package androidx.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;


import app.login.LoginFragment;
import app.profile.edit.ChangeProfileFragment;
import app.prefs.SessionStore;
import app.garrara.CreatePackFragment;
import app.garrara.CreateGarraRaFragment;
import app.notice.NoticeListFragment;
import app.address.UpdateInfoFragment;
import app.livestream.ReviewHostFragment;
import app.tutorial.TutorialCallback;
import app.home2.ChangeLevelDialog;
import kotlin.jvm.internal.Intrinsics;
import skill.PackSkillFragment;
import review2.ReviewFragment;
import vf.NoticeListPresenter;
import app.base.BaseFragment;
import util.DialogHelper;
import updater.ProfileUpdater;

import com.evtetec.contentframe.ContentActivity;




import jp.calsazo.koremana.view.CustomSpinner;
import jp.co.benesse.stlike.R;





public final class h_2 implements Runnable {
    public final int x;
    public final Object y;

    public h_2(int kind, Object target) {
        this.x = kind;
        this.y = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object target = this.y;
        // A target that does not match the type its kind expects fails with ClassCastException
        // when cast.
        switch (this.x) {
            case 18:
                ((ContentActivity) target).backPending = false;
                return;
            case 19:
                LoginFragment loginFragment = (LoginFragment) target;
                int defaultMode = LoginFragment.defaultMode;
                // Throws if the target is null, so these branches fail loudly rather than skip the
                // action.
                Intrinsics.checkNotNullParameter(loginFragment, "");
                loginFragment.showLineConnectDialog();
                return;
            case 20:
                ChangeProfileFragment changeProfileFragment = (ChangeProfileFragment) target;
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                Intrinsics.checkNotNullParameter(changeProfileFragment, "");
                ProfileUpdater profileUpdater = changeProfileFragment.profileUpdater;
                // With no updater attached, the branch ends without touching the session
                // singleton.
                if (profileUpdater != null) {
                    SessionStore sessionHolder = SessionStore.SessionStoreAccessor.getInstanceLazy();
                    // Passes the first session held by the SessionStore singleton to the updater.
                    profileUpdater.update(SessionStore.SessionStoreAccessor.getInstance().getJukuSessionFirst());
                    return;
                }
                return;
            case 21:
                ReviewFragment reviewFragment = (ReviewFragment) target;
                int unsetCode = ReviewFragment.UNSET_CODE;
                Intrinsics.checkNotNullParameter(reviewFragment, "");
                ((EditText) reviewFragment.findCachedView(R.id.edt_review_content)).requestFocus();
                return;
            case 22:
                UpdateInfoFragment updateInfoFragment = (UpdateInfoFragment) target;
                int noRequest = UpdateInfoFragment.NO_REQUEST;
                Intrinsics.checkNotNullParameter(updateInfoFragment, "");
                ((ScrollView) updateInfoFragment.findCachedView(R.id.scrollViewProfile)).smoothScrollTo(0, ((Button) updateInfoFragment.findCachedView(R.id.btnSaveProfile)).getTop() - updateInfoFragment.findCachedView(R.id.viewTop).getBottom());
                return;
            case 23:
                TutorialCallback tutorialCallback = (TutorialCallback) target;
                // This is the only branch that accepts a null target, skipping the callback
                // instead of throwing.
                if (tutorialCallback != null) {
                    tutorialCallback.onTutorialReady();
                    return;
                }
                return;
            case 24:
                ChangeLevelDialog changeLevelDialog = (ChangeLevelDialog) target;
                int defaultFlag = ChangeLevelDialog.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(changeLevelDialog, "");
                // The flag is set before performClick, which calls the click listener
                // synchronously, so any code run by the click already sees it as true.
                changeLevelDialog.initialYearPending = true;
                ((CustomSpinner) changeLevelDialog.findCachedView(R.id.spinnerYearStudying)).performClick();
                return;
            case 25:
                BaseFragment reviewHostFragment = (ReviewHostFragment) target;
                int reviewHostMode = ReviewHostFragment.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(reviewHostFragment, "");
                // requireContext throws IllegalStateException if the fragment is not attached when
                // this runs.
                DialogHelper.trackScreen(reviewHostFragment.requireContext(), R.string.webview_schedule_id, R.string.webview_schedule_name);
                return;
            case 26:
                NoticeListFragment noticeListFragment = (NoticeListFragment) target;
                int defaultId = NoticeListFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(noticeListFragment, "");
                NoticeListPresenter noticeListPresenter = noticeListFragment.presenter;
                // A null presenter means there is nothing to reload.
                if (noticeListPresenter != null) {
                    noticeListPresenter.reload();
                    return;
                }
                return;
            case 27:
                CreatePackFragment createPackFragment = (CreatePackFragment) target;
                int requestNone = CreatePackFragment.REQUEST_NONE;
                Intrinsics.checkNotNullParameter(createPackFragment, "");
                // Enables time editing, scrolls down by the container's height, and then opens the
                // time picker; the flag is set first so that the click sees it.
                createPackFragment.timeEditable = true;
                ((ScrollView) createPackFragment.findCachedView(R.id.scroller)).smoothScrollTo(0, ((LinearLayout) createPackFragment.findCachedView(R.id.layoutContain)).getHeight());
                ((CustomSpinner) createPackFragment.findCachedView(R.id.pickerTime)).performClick();
                return;
            case 28:
                CreateGarraRaFragment createGarraRaFragment = (CreateGarraRaFragment) target;
                int garraRaFlag = CreateGarraRaFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(createGarraRaFragment, "");
                // Reloads the pack list with false as the only argument.
                createGarraRaFragment.loadPacks(false);
                return;
            default:
                PackSkillFragment packSkillFragment = (PackSkillFragment) target;
                int defaultPosition = PackSkillFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(packSkillFragment, "");
                // Replaces any earlier cached bitmap with a fresh chart capture.
                packSkillFragment.cachedBitmap = packSkillFragment.captureChartBitmap();
                return;
        }
    }
}
