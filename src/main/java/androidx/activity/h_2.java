package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.y0_2;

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
import skill.PackSkillFragment;
import review2.ReviewFragment;
import presenter.NoticeListPresenter;
import app.base.BaseFragment;
import util.DialogHelper;
import updater.ProfileUpdater;

import com.airbnb.lottie.c0_2;
import com.airbnb.lottie.f0_2;
import com.airbnb.lottie.g0_2;
import com.brightcove.player.display.VideoDisplayComponent;
import com.google.android.exoplayer2.drm.DefaultDrmSession;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.evtetec.contentframe.ContentActivity;

import session.SessionHolder;

import messaging.ServiceBinder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import jp.calsazo.koremana.view.CustomSpinner;
import jp.co.benesse.stlike.R;

import media.LoadingPeriod;
import media.Period;

import controls.ControlPanel;
import controls.RefreshableComponent;

import recreator.ClearTask;
import recreator.RecreateHelper;
import recreator.RecreateTask;
import recreator.ReflectionCache;

import video.GlVideoView;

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
        switch (this.x) {
            case 0:
                i_2.a((i_2) target);
                return;
            case 1:
                Toolbar.f_2 expandedPresenter = ((Toolbar) target).G0;
                androidx.appcompat.view.menu.h_2 menuItem = expandedPresenter == null ? null : expandedPresenter.y;
                if (menuItem == null) {
                    return;
                }
                menuItem.collapseActionView();
                return;
            case 2:
                ((y0_2) target).b(false);
                return;
            case 3:
                Activity activity = (Activity) target;
                int flag = RecreateHelper.flag;
                if (!activity.isFinishing()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    boolean recreated = true;
                    if (sdkInt >= 28) {
                        Class<?> clientClass = ReflectionCache.clientClass;
                        activity.recreate();
                    } else {
                        Class<?> clientClass = ReflectionCache.clientClass;
                        boolean needsRelaunch = sdkInt == 26 || sdkInt == 27;
                        Method method = ReflectionCache.transactMethod;
                        recreated = false;
                        // Relaunch through the cached reflection handles; plain recreate() is the fallback.
                        if ((!needsRelaunch || method != null) && (ReflectionCache.activitiesField != null || ReflectionCache.activityListField != null)) {
                            try {
                                Object token = ReflectionCache.tokenField.get(activity);
                                if (token != null) {
                                    Object record = ReflectionCache.recordField.get(activity);
                                    if (record != null) {
                                        Application application = activity.getApplication();
                                        ReflectionCache.LifecycleCallbacks lifecycleCallbacks = new ReflectionCache.LifecycleCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                        Handler handler = ReflectionCache.handler;
                                        handler.post(new RecreateTask(lifecycleCallbacks, token));
                                        try {
                                            if (needsRelaunch) {
                                                method.invoke(record, new Object[]{token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE});
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new ClearTask(application, lifecycleCallbacks));
                                        }
                                        recreated = true;
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    if (!recreated) {
                        activity.recreate();
                    }
                }
                return;
            case 4:
                ((androidx.emoji2.text.l_2.b_2) target).c();
                return;
            case 6:
                g0_2 task = (g0_2) target;
                f0_2 taskResult = task.d;
                if (taskResult != null) {
                    Object value = taskResult.a;
                    if (value != null) {
                        synchronized (task) {
                            Iterator iterator = new ArrayList(task.a).iterator();
                            while (iterator.hasNext()) {
                                ((c0_2) iterator.next()).onResult(value);
                            }
                        }
                        return;
                    }
                    Throwable error = taskResult.b;
                    synchronized (task) {
                        ArrayList listeners = new ArrayList(task.b);
                        if (listeners.isEmpty()) {
                            j2.c.c("", error);
                            return;
                        }
                        Iterator iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            ((c0_2) iterator.next()).onResult(error);
                        }
                        return;
                    }
                }
                return;
            case 7:
                VideoDisplayComponent.c((VideoDisplayComponent) target);
                return;
            case 8:
                DefaultDrmSessionManager.c sessionReference = (DefaultDrmSessionManager.c) target;
                if (!sessionReference.T) {
                    DrmSession drmSession = sessionReference.y;
                    if (drmSession != null) {
                        drmSession.b(sessionReference.x);
                    }
                    sessionReference.this$0.n.remove(sessionReference);
                    sessionReference.T = true;
                    return;
                }
                return;
            case 9:
                ((DefaultDrmSession) target).b(null);
                return;
            case 10:
                ((MediaCodec) target).start();
                return;
            case 11:
                LoadingPeriod period = (LoadingPeriod) target;
                if (!period.released) {
                    Period.Callback callback = period.callback;
                    callback.getClass();
                    callback.onContinueLoading(period);
                    return;
                }
                return;
            case 12:
                DashMediaSource dashMediaSource = (DashMediaSource) target;
                int n = DashMediaSource.N;
                dashMediaSource.u(false);
                return;
            case 13:
                ControlPanel controlPanel = (ControlPanel) target;
                Set<Integer> idSet = ControlPanel.ID_SET;
                controlPanel.refresh();
                return;
            case 14:
                ((RefreshableComponent) ((ControlPanel.Component) target)).update();
                return;
            case 15:
                ((com.google.android.exoplayer2.ui.c) target).c();
                return;
            case 16:
                GlVideoView videoView = (GlVideoView) target;
                Surface surface = videoView.surface;
                if (surface != null) {
                    for (GlVideoView.SurfaceListener listener : videoView.listeners) {
                        listener.onSurfaceDestroyed();
                    }
                }
                SurfaceTexture surfaceTexture = videoView.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                videoView.surfaceTexture = null;
                videoView.surface = null;
                return;
            case 17:
                ServiceBinder.Request request = (ServiceBinder.Request) target;
                Log.w("", "" + request.intent.getAction() + "");
                request.completion.complete(null);
                return;
            case 18:
                ((ContentActivity) target).backPending = false;
                return;
            case 19:
                LoginFragment loginFragment = (LoginFragment) target;
                int defaultMode = LoginFragment.defaultMode;
                ph.h_2.f(loginFragment, "");
                loginFragment.showLineConnectDialog();
                return;
            case 20:
                ChangeProfileFragment changeProfileFragment = (ChangeProfileFragment) target;
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                ph.h_2.f(changeProfileFragment, "");
                ProfileUpdater profileUpdater = changeProfileFragment.profileUpdater;
                if (profileUpdater != null) {
                    SessionHolder sessionHolder = SessionStore.instanceLazy;
                    profileUpdater.update(SessionStore.SessionStoreAccessor.getInstance().getJukuSessionFirst());
                    return;
                }
                return;
            case 21:
                ReviewFragment reviewFragment = (ReviewFragment) target;
                int unsetCode = ReviewFragment.UNSET_CODE;
                ph.h_2.f(reviewFragment, "");
                ((EditText) reviewFragment.findCachedView(R.id.edt_review_content)).requestFocus();
                return;
            case 22:
                UpdateInfoFragment updateInfoFragment = (UpdateInfoFragment) target;
                int noRequest = UpdateInfoFragment.NO_REQUEST;
                ph.h_2.f(updateInfoFragment, "");
                ((ScrollView) updateInfoFragment.findCachedView(R.id.scrollViewProfile)).smoothScrollTo(0, ((Button) updateInfoFragment.findCachedView(R.id.btnSaveProfile)).getTop() - updateInfoFragment.findCachedView(R.id.viewTop).getBottom());
                return;
            case 23:
                TutorialCallback tutorialCallback = (TutorialCallback) target;
                if (tutorialCallback != null) {
                    tutorialCallback.onTutorialReady();
                    return;
                }
                return;
            case 24:
                ChangeLevelDialog changeLevelDialog = (ChangeLevelDialog) target;
                int defaultFlag = ChangeLevelDialog.DEFAULT_FLAG;
                ph.h_2.f(changeLevelDialog, "");
                changeLevelDialog.initialYearPending = true;
                ((CustomSpinner) changeLevelDialog.findCachedView(R.id.spinnerYearStudying)).performClick();
                return;
            case 25:
                BaseFragment reviewHostFragment = (ReviewHostFragment) target;
                int reviewHostMode = ReviewHostFragment.DEFAULT_MODE;
                ph.h_2.f(reviewHostFragment, "");
                DialogHelper.showWebView(reviewHostFragment.U2(), R.string.webview_schedule_id, R.string.webview_schedule_name);
                return;
            case 26:
                NoticeListFragment noticeListFragment = (NoticeListFragment) target;
                int defaultId = NoticeListFragment.DEFAULT_ID;
                ph.h_2.f(noticeListFragment, "");
                NoticeListPresenter noticeListPresenter = noticeListFragment.presenter;
                if (noticeListPresenter != null) {
                    noticeListPresenter.reload();
                    return;
                }
                return;
            case 27:
                CreatePackFragment createPackFragment = (CreatePackFragment) target;
                int requestNone = CreatePackFragment.REQUEST_NONE;
                ph.h_2.f(createPackFragment, "");
                createPackFragment.timeEditable = true;
                ((ScrollView) createPackFragment.findCachedView(R.id.scroller)).smoothScrollTo(0, ((LinearLayout) createPackFragment.findCachedView(R.id.layoutContain)).getHeight());
                ((CustomSpinner) createPackFragment.findCachedView(R.id.pickerTime)).performClick();
                return;
            case 28:
                CreateGarraRaFragment createGarraRaFragment = (CreateGarraRaFragment) target;
                int garraRaFlag = CreateGarraRaFragment.DEFAULT_FLAG;
                ph.h_2.f(createGarraRaFragment, "");
                createGarraRaFragment.loadPacks(false);
                return;
            default:
                PackSkillFragment packSkillFragment = (PackSkillFragment) target;
                int defaultPosition = PackSkillFragment.DEFAULT_POSITION;
                ph.h_2.f(packSkillFragment, "");
                packSkillFragment.cachedBitmap = packSkillFragment.captureChartBitmap();
                return;
        }
    }
}
