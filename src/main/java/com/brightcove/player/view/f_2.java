package com.brightcove.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import components.PendingTasks;

import provider.ListenableTask;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.util.Timer;

import futures.Completer;
import futures.Settable;

import util.Assertions;
import util.Counter;
import util.Util;

import video.VideoSink;

import texture.TextureRenderer;

import token.TokenFetcher;

import media.MediaSourceImpl;
import media.MediaSourceListener;

import playback.PlayerImpl;
import playback.Timeline;
import playback.UpdateSource;
import playback.WindowTimeline;

import codec.CountDownGate;

import tasks.TaskCompletionSource;

import concurrent.Atomics;

import decoder.DecoderCounters;

import logging.Logger;

import prefs.PrefsHolder;

import seek.DurationInfo;

import metrics.MetricsCollector;
import metrics.NetworkCollector;

import trace.TraceEvent;
import trace.TraceRecorder;

import measurement.Metric;
import measurement.NetworkMetric;

import runtime.Intrinsics;

import events.Event;
import events.EventHandler;

import app.click.ClickDispatcher2;
import click.ClickTarget;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.calsazo.koremana.model.AnswerSubmit;
import jp.co.benesse.stlike.R;

import app.exercise.AnswerSubmitRunnable;
import app.exercise.ExerciseFragment;
import app.exercise.ExerciseFragment3;
import app.exercise.ExerciseFragment5;
import app.exercise.ShowExitDialogAction;
import app.exercise.SubmitAnswerRunnable;
import app.exercise.SubmitRunnable;

/**
 * One Runnable shared by many unrelated callbacks. Each branch casts y and T to the types it
 * expects. Any kind without its own case, including 20 and negative values, runs the default
 * branch, so y must then be an ExerciseFragment and T a String. A wrong pairing fails with
 * ClassCastException only when run, not at construction.
 */
public final class f_2 implements Runnable {
    public final Object T;
    public final Object y;
    public final int x;

    /**
     * The parameter order is target, kind, argument, which differs from the field order. Swapping
     * target and arg still compiles but fails at run time.
     */
    public f_2(Object target, int kind, Object arg) {
        this.x = kind;
        this.y = target;
        this.T = arg;
    }

    // x selects which of the merged callbacks runs on y with the argument T.
    @Override
    public final void run() {
        String buttonLabel;
        switch (this.x) {
            case 0:
                BrightcoveSurfaceView.a((BrightcoveSurfaceView) this.y, (SurfaceTexture) this.T);
                return;
            case 1:
                ImageView arrow = (ImageView) this.y;
                ClickTarget tooltip = (ClickTarget) this.T;
                int i = ClickTarget.$stable;
                Intrinsics.checkNotNullParameter(tooltip, "this$0");
                arrow.setTranslationX(tooltip.offsetX - arrow.getWidth() / 2);
                return;
            case 2:
                View v = (View) this.y;
                View iv = (ImageView) this.T;
                int i2 = ClickTarget.$stable;
                iv.setTranslationX((float) (v.getWidth() / 2));
                return;
            case 3:
                PlayerImpl player = (PlayerImpl) this.y;
                UpdateSource.Update updateInternal = (UpdateSource.Update) this.T;
                // Each update says how many pending operations it acknowledges. Position and mode
                // are taken from every update, but the rest applies only once the count reaches
                // zero. For example, with 3 pending and an update whose delta is 2, one remains
                // and only position and mode are stored.
                player.pendingOps -= updateInternal.opDelta;
                if (updateInternal.hasPositionUpdate) {
                    player.position = updateInternal.newPosition;
                    player.hasPendingSeek = true;
                }
                if (updateInternal.hasModeUpdate) {
                    player.mode = updateInternal.newMode;
                }
                // While operations are still outstanding, this update's playback info is dropped.
                // Only the stored position and mode carry forward to the final update.
                if (player.pendingOps == 0) {
                    Timeline timeline = updateInternal.newInfo.timeline;
                    // Going from a non-empty timeline to an empty one resets the window index to
                    // -1 and the position to 0, since the old indices no longer point anywhere.
                    if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.currentWindowIndex = -1;
                        player.currentPosition = 0;
                    }
                    if (!timeline.isEmpty()) {
                        List<Timeline> windows = Arrays.asList(((WindowTimeline) timeline).windows);
                        // Holders are updated by index, so the new timeline must have exactly one
                        // window per holder. A count mismatch fails the state check instead of
                        // pairing holders with the wrong window.
                        Assertions.checkState(windows.size() == player.windowHolders.size());
                        for (int i3 = 0; i3 < windows.size(); i3++) {
                            player.windowHolders.get(i3).timeline = windows.get(i3);
                        }
                    }
                    // Long.MIN_VALUE + 1 stays in place when no discontinuity is found and stands
                    // for an unset time.
                    long seekProcessed = -9223372036854775807L;
                    boolean seekRequested = false;
                    boolean positionDiscontinuity = false;
                    if (player.hasPendingSeek) {
                        // A pending seek counts as a discontinuity when the period changed or the
                        // new position differs from the stored buffered position.
                        if (!updateInternal.newInfo.periodId.equals(player.playbackInfo.periodId) || updateInternal.newInfo.positionUs != player.playbackInfo.bufferedPositionUs) {
                            positionDiscontinuity = true;
                        }
                        seekRequested = positionDiscontinuity;
                        if (positionDiscontinuity) {
                            // For a content period in a non-empty timeline, the period's duration
                            // is added to the new position. For example, 2,000,000 plus 10,000,000
                            // gives 12,000,000. Ad periods and empty timelines pass the raw
                            // position.
                            if (!timeline.isEmpty() && !updateInternal.newInfo.periodId.isAd()) {
                                timeline.getPeriodByUid(updateInternal.newInfo.periodId.uid, player.tempPeriod);
                                seekProcessed = updateInternal.newInfo.positionUs + player.tempPeriod.durationUs;
                            } else {
                                seekProcessed = updateInternal.newInfo.positionUs;
                            }
                        }
                    }
                    // The pending seek is consumed here whether or not it produced a
                    // discontinuity.
                    player.hasPendingSeek = false;
                    player.updatePlaybackInfo(updateInternal.newInfo, 1, player.mode, false, seekRequested, player.position, seekProcessed, -1);
                    return;
                }
                return;
            case 4:
                com.google.android.exoplayer2.audio.a_2.a_3 audioDispatcher = (com.google.android.exoplayer2.audio.a_2.a_3) this.y;
                String str = (String) this.T;
                // Here and in the cases below, getClass() acts as a null check: a null receiver
                // throws NullPointerException before anything is forwarded.
                audioDispatcher.getClass();
                int i4 = Util.SDK_INT;
                audioDispatcher.b.f(str);
                return;
            case 5:
                com.google.android.exoplayer2.audio.a_2.a_3 audioDispatcher2 = (com.google.android.exoplayer2.audio.a_2.a_3) this.y;
                DecoderCounters decoderCounters = (DecoderCounters) this.T;
                audioDispatcher2.getClass();
                int i5 = Util.SDK_INT;
                audioDispatcher2.b.m(decoderCounters);
                return;
            case 6:
                com.google.android.exoplayer2.audio.a_2.a_3 audioDispatcher3 = (com.google.android.exoplayer2.audio.a_2.a_3) this.y;
                Exception exc = (Exception) this.T;
                audioDispatcher3.getClass();
                int i6 = Util.SDK_INT;
                audioDispatcher3.b.o(exc);
                return;
            case 7:
                DefaultDrmSessionManager.c reference = (DefaultDrmSessionManager.c) this.y;
                Format format = (Format) this.T;
                DefaultDrmSessionManager manager = reference.this$0;
                // Acquisition happens only when both guards pass. Otherwise the format is dropped
                // and the reference is left unchanged.
                if (manager.p != 0 && !reference.T) {
                    Looper looper = manager.t;
                    // A null looper throws here, before it is passed on.
                    looper.getClass();
                    reference.y = manager.a(looper, reference.x, format, false);
                    manager.n.add(reference);
                    return;
                }
                return;
            case 8:
                CountDownGate gate = (CountDownGate) this.y;
                Runnable task = (Runnable) this.T;
                // Every call consumes one count under the lock, and a closed gate ignores calls
                // entirely. The task runs only on the call that brings the count to exactly zero.
                // For example, a count of 2 needs two calls, and the second one runs the task.
                synchronized (gate.lock) {
                    if (!gate.closed) {
                        gate.count -= 1;
                        if (gate.count <= 0) {
                            // Dropping below zero means more calls were made than counts allowed.
                            // That is recorded as the failure rather than thrown.
                            if (gate.count < 0) {
                                IllegalStateException illegalStateException = new IllegalStateException();
                                // Java monitors are reentrant, so entering gate.lock again while
                                // already holding it does not block.
                                synchronized (gate.lock) {
                                    gate.failure = illegalStateException;
                                }
                            } else {
                                // State is reset before the task runs, and the task runs while
                                // gate.lock is still held.
                                gate.resetState();
                                // Failures are stored, not thrown, so they are read from the gate.
                                // Any other Exception is wrapped in IllegalStateException, so
                                // failure always holds that type. Errors are not caught.
                                try {
                                    task.run();
                                } catch (IllegalStateException e) {
                                    synchronized (gate.lock) {
                                        gate.failure = e;
                                    }
                                } catch (Exception e2) {
                                    IllegalStateException illegalStateException2 = new IllegalStateException(e2);
                                    synchronized (gate.lock) {
                                        gate.failure = illegalStateException2;
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            case 9:
                MediaSourceImpl mediaSource = (MediaSourceImpl) this.y;
                DurationInfo durationInfo = (DurationInfo) this.T;
                // Only a source with no timeline yet takes the reported info as its pending
                // timeline. A source that already has one gets an unknown duration instead.
                mediaSource.pendingTimeline = mediaSource.timeline == null ? durationInfo : new DurationInfo.Unknown(-9223372036854775807L);
                mediaSource.durationUs = durationInfo.getDurationUs();
                mediaSource.isLive = false;
                // Live is inferred only when the window duration is -1 and the reported duration
                // is the unset value Long.MIN_VALUE + 1. Any known duration makes the source
                // non-live.
                if (mediaSource.windowDurationUs == -1 && durationInfo.getDurationUs() == -9223372036854775807L) {
                    mediaSource.isLive = true;
                }
                mediaSource.playbackType = mediaSource.isLive ? 7 : 1;
                ((MediaSourceListener) mediaSource.listener).onTimelineChanged(mediaSource.durationUs, durationInfo.isDynamic(), mediaSource.isLive);
                // finishPrepare runs only while the source is not yet prepared. Later reports only
                // notify the listener.
                if (!mediaSource.prepared) {
                    mediaSource.finishPrepare();
                    return;
                }
                return;
            case 10:
                com.google.android.exoplayer2.source.hls.playlist.a_2.a_3 bundle = (com.google.android.exoplayer2.source.hls.playlist.a_2.a_3) this.y;
                Uri uri = (Uri) this.T;
                bundle.Z = false;
                bundle.b(uri);
                return;
            case 11:
                Counter counter = (Counter) this.y;
                Counter.Listener listener = (Counter.Listener) this.T;
                int value;
                // Only the read happens under the lock. The listener is called after the lock is
                // released, so other threads needing it are not held up by listener work.
                synchronized (counter.lock) {
                    value = counter.value;
                }
                listener.onValue(value);
                return;
            case 12:
                VideoSink.Forwarder videoForwarder = (VideoSink.Forwarder) this.y;
                DecoderCounters decoderCounters2 = (DecoderCounters) this.T;
                videoForwarder.getClass();
                // Entering and leaving the counters' monitor makes writes done under that monitor
                // on other threads visible here before the counters are handed on.
                synchronized (decoderCounters2) {
                }
                VideoSink videoSink = videoForwarder.sink;
                int i7 = Util.SDK_INT;
                videoSink.onDecoderCountersUpdated(decoderCounters2);
                return;
            case 13:
                VideoSink.Forwarder videoForwarder2 = (VideoSink.Forwarder) this.y;
                String str3 = (String) this.T;
                videoForwarder2.getClass();
                int i8 = Util.SDK_INT;
                videoForwarder2.sink.onDecoderName(str3);
                return;
            case 14:
                VideoSink.Forwarder videoForwarder3 = (VideoSink.Forwarder) this.y;
                Exception exc2 = (Exception) this.T;
                videoForwarder3.getClass();
                int i9 = Util.SDK_INT;
                videoForwarder3.sink.onError(exc2);
                return;
            case 15:
                TextureRenderer textureRenderer = (TextureRenderer) this.y;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.T;
                // The old texture and surface are kept so they are released only after listeners
                // have received the new surface. On the first call both are null and nothing is
                // released.
                SurfaceTexture op = textureRenderer.surfaceTexture;
                Surface os = textureRenderer.surface;
                Surface s = new Surface(surfaceTexture);
                textureRenderer.surfaceTexture = surfaceTexture;
                textureRenderer.surface = s;
                for (TextureRenderer.Listener listener2 : textureRenderer.listeners) {
                    listener2.onSurfaceAvailable(s);
                }
                if (op != null) {
                    op.release();
                }
                if (os != null) {
                    os.release();
                    return;
                }
                return;
            case 16:
                PendingTasks pending = (PendingTasks) this.y;
                ListenableTask task2 = (ListenableTask) this.T;
                // While completed is null, tasks wait in the queue. Once it is set, each task's
                // result is fetched and added directly. get() runs while holding the monitor on
                // pending, so other callers synchronizing on it wait meanwhile.
                synchronized (pending) {
                    if (pending.completed == null) {
                        pending.waiting.add(task2);
                    } else {
                        pending.completed.add(task2.get());
                    }
                }
                return;
            case 17:
                Map.Entry entry = (Map.Entry) this.y;
                Event event = (Event) this.T;
                ((EventHandler) entry.getKey()).dispatch(event);
                return;
            case 18:
                Callable t = (Callable) this.y;
                Settable.Node q = (Settable.Node) this.T;
                // Any Exception from the callable completes q exceptionally instead. Errors
                // propagate.
                try {
                    Object result = t.call();
                    Settable owner = ((Completer) q).owner;
                    owner.getClass();
                    // A null result is replaced by the NULL_RESULT marker so that null in the
                    // owner keeps meaning "not completed yet".
                    if (result == null) {
                        result = Atomics.NULL_RESULT;
                    }
                    // Only the first completion wins the compare-and-set from null. If the owner
                    // was already completed, the result is dropped and postComplete is not called
                    // again.
                    if (Atomics.UPDATER.compareAndSet(owner, null, result)) {
                        Atomics.postComplete(owner);
                        return;
                    }
                    return;
                } catch (Exception ex) {
                    ((Completer) q).setException(ex);
                    return;
                }
            case 19:
                Runnable t2 = (Runnable) this.y;
                Settable.Node q2 = (Settable.Node) this.T;
                // Any Exception from the runnable completes q exceptionally instead. Errors
                // propagate.
                try {
                    t2.run();
                    Settable owner2 = ((Completer) q2).owner;
                    owner2.getClass();
                    // A Runnable has no result, so success stores the NULL_RESULT marker under the
                    // same first-completion-wins rule.
                    if (Atomics.UPDATER.compareAndSet(owner2, null, Atomics.NULL_RESULT)) {
                        Atomics.postComplete(owner2);
                        return;
                    }
                    return;
                } catch (Exception ex2) {
                    ((Completer) q2).setException(ex2);
                    return;
                }
            case 21:
                FirebaseMessaging messaging = (FirebaseMessaging) this.y;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.T;
                com.google.firebase.messaging.a_2 store = FirebaseMessaging.m;
                messaging.getClass();
                // Any Exception fails the completion source, so waiters always get an outcome
                // unless an Error is thrown.
                try {
                    taskCompletionSource.setResult(messaging.a());
                    return;
                } catch (Exception ex3) {
                    taskCompletionSource.setException(ex3);
                    return;
                }
            case 22:
                TokenFetcher fetcher = (TokenFetcher) this.y;
                TaskCompletionSource completionSource = (TaskCompletionSource) this.T;
                fetcher.getClass();
                // Same rule as above: an Exception becomes the task's failure, while an Error
                // escapes.
                try {
                    completionSource.setResult(fetcher.fetchToken());
                    return;
                } catch (Exception e3) {
                    completionSource.setException(e3);
                    return;
                }
            case 23:
                PrefsHolder holder = (PrefsHolder) this.y;
                Context context = (Context) this.T;
                // Preferences are created at most once. A null context leaves them unset, so a
                // later call with a context can still create them. Mode 0 is Context.MODE_PRIVATE.
                if (holder.prefs == null && context != null) {
                    holder.prefs = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                    return;
                }
                return;
            case 24:
                MetricsCollector collector = (MetricsCollector) this.y;
                Timer t3 = (Timer) this.T;
                Logger logger = MetricsCollector.logger;
                Metric metric = collector.createMetric(t3);
                // createMetric may return null, and such timers add nothing.
                if (metric != null) {
                    collector.metrics.add(metric);
                    return;
                }
                return;
            case 25:
                NetworkCollector networkCollector = (NetworkCollector) this.y;
                Timer t4 = (Timer) this.T;
                Logger logger2 = NetworkCollector.logger;
                NetworkMetric networkMetric = networkCollector.createMetric(t4);
                // A null network metric is skipped the same way.
                if (networkMetric != null) {
                    networkCollector.metrics.add(networkMetric);
                    return;
                }
                return;
            case 26:
                TraceRecorder recorder = (TraceRecorder) this.y;
                TraceEvent traceEvent = (TraceEvent) this.T;
                Logger logger3 = TraceRecorder.logger;
                recorder.getClass();
                recorder.record(traceEvent.name, traceEvent.value);
                return;
            case 27:
                ExerciseFragment3 fragment3 = (ExerciseFragment3) this.y;
                String id = (String) this.T;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                Intrinsics.checkNotNullParameter(id, "$answerId");
                AnswerSubmit it = fragment3.answerSubmit;
                boolean isCorrect = it.isCorrect();
                String element = fragment3.exerciseKind.getTypeCode();
                // This is a Java switch on a string. Each case is the one-letter code's hashCode
                // (for example, "c".hashCode() is 99 and "t" is 116), and equals() confirms the
                // match. Unlisted codes change no label but still record the answer below.
                switch (element.hashCode()) {
                    case 99:
                        if (element.equals("c")) {
                            // Type "c" resets checkPending. The label shows the result text only
                            // when no exercises remain.
                            fragment3.checkPending = false;
                            TextView textView = (TextView) fragment3.findViewByIdCached(R.id.tvNextExercise);
                            if (textView != null) {
                                if (fragment3.remainingCount == 0) {
                                    textView.setText(fragment3.getResources().getString(R.string.exercise_result));
                                } else {
                                    textView.setText(fragment3.getResources().getString(R.string.exercise_main));
                                }
                            }
                            break;
                        }
                        break;
                    case 100:
                        if (element.equals("d")) {
                            TextView textView2 = (TextView) fragment3.findViewByIdCached(R.id.tvNextExercise);
                            if (textView2 != null) {
                                // Type "d": a correct answer leads to the result or main label,
                                // depending on whether any exercises remain. A wrong answer always
                                // leads to training.
                                if (isCorrect && fragment3.remainingCount == 0) {
                                    textView2.setText(fragment3.getResources().getString(R.string.exercise_result));
                                } else if (isCorrect && fragment3.remainingCount != 0) {
                                    textView2.setText(fragment3.getResources().getString(R.string.exercise_main));
                                } else if (!isCorrect) {
                                    textView2.setText(fragment3.getResources().getString(R.string.exercise_training));
                                }
                            }
                            break;
                        }
                        break;
                    case 109:
                        if (element.equals("m")) {
                            TextView textView3 = (TextView) fragment3.findViewByIdCached(R.id.tvNextExercise);
                            // Type "m" shows the done label once the remaining count is zero or
                            // below.
                            if (fragment3.remainingCount > 0) {
                                textView3.setText(fragment3.getResources().getString(R.string.exercise_main));
                            } else {
                                textView3.setText(fragment3.getResources().getString(R.string.label_button_done_regular_pack_exercise));
                            }
                            break;
                        }
                        break;
                    case 116:
                        if (element.equals("t")) {
                            TextView textView4 = (TextView) fragment3.findViewByIdCached(R.id.tvNextExercise);
                            if (textView4 != null) {
                                // Type "t" shows the check label from the second answer onward,
                                // because checkPending is set afterward. On the first answer the
                                // label depends on correctness.
                                if (fragment3.checkPending) {
                                    textView4.setText(fragment3.getResources().getString(R.string.exercise_check));
                                } else if (isCorrect) {
                                    textView4.setText(fragment3.getResources().getString(R.string.exercise_check));
                                } else {
                                    textView4.setText(fragment3.getResources().getString(R.string.exercise_training));
                                }
                            }
                            fragment3.checkPending = true;
                            break;
                        }
                        break;
                }
                // The answer is recorded before the submit is scheduled below.
                fragment3.correctFlag = isCorrect ? 1 : 0;
                fragment3.selectedAnswerId = id;
                fragment3.answerType = it.getType();
                boolean active = ExerciseFragment3.isExerciseActive;
                LinearLayout linearLayout = (LinearLayout) fragment3.findViewByIdCached(R.id.layoutButtonSubmit);
                // Each answer rebinds the submit click handler. The submit itself is posted to the
                // main looper after 100 ms.
                linearLayout.setOnClickListener(new ClickDispatcher2(9, fragment3));
                new Handler(Looper.getMainLooper()).postDelayed(new SubmitRunnable(fragment3, 4), 100);
                return;
            case 28:
                ExerciseFragment5 fragment5 = (ExerciseFragment5) this.y;
                String id2 = (String) this.T;
                Intrinsics.checkNotNullParameter(fragment5, "this$0");
                Intrinsics.checkNotNullParameter(id2, "$answerId");
                AnswerSubmit it2 = fragment5.answerSubmit;
                boolean isCorrect2 = it2.isCorrect();
                String element2 = fragment5.exerciseKind.getTypeCode();
                switch (element2.hashCode()) {
                    case 99:
                        if (element2.equals("c")) {
                            fragment5.checkPending = false;
                            TextView textView5 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                            if (textView5 != null) {
                                textView5.setText(fragment5.getResources().getString(R.string.exercise_main));
                            }
                            // When none remain, the main label set just above is overwritten with
                            // the result label.
                            if (fragment5.remainingCount == 0) {
                                TextView textView6 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                                if (textView6 != null) {
                                    textView6.setText(fragment5.getResources().getString(R.string.exercise_result));
                                }
                            }
                            break;
                        }
                        break;
                    case 100:
                        if (element2.equals("d")) {
                            TextView textView7 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                            if (textView7 != null) {
                                if (isCorrect2 && fragment5.remainingCount == 0) {
                                    textView7.setText(fragment5.getResources().getString(R.string.exercise_result));
                                } else if (isCorrect2 && fragment5.remainingCount != 0) {
                                    textView7.setText(fragment5.getResources().getString(R.string.exercise_main));
                                } else if (!isCorrect2) {
                                    textView7.setText(fragment5.getResources().getString(R.string.exercise_training));
                                }
                            }
                            break;
                        }
                        break;
                    case 109:
                        if (element2.equals("m")) {
                            TextView textView8 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                            if (fragment5.remainingCount > 0) {
                                textView8.setText(fragment5.getResources().getString(R.string.exercise_main));
                            } else {
                                textView8.setText(fragment5.getResources().getString(R.string.label_button_done_regular_pack_exercise));
                            }
                            break;
                        }
                        break;
                    case 116:
                        if (element2.equals("t")) {
                            // As in the sibling branch, checkPending makes every answer after the
                            // first show the check label.
                            if (fragment5.checkPending) {
                                TextView textView9 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                                if (textView9 != null) {
                                    textView9.setText(fragment5.getResources().getString(R.string.exercise_check));
                                }
                            } else {
                                TextView textView10 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                                if (textView10 != null) {
                                    if (isCorrect2) {
                                        textView10.setText(fragment5.getResources().getString(R.string.exercise_check));
                                    } else {
                                        textView10.setText(fragment5.getResources().getString(R.string.exercise_training));
                                    }
                                }
                            }
                            fragment5.checkPending = true;
                            break;
                        }
                        break;
                }
                fragment5.correctFlag = isCorrect2 ? 1 : 0;
                fragment5.selectedAnswerId = id2;
                fragment5.answerType = it2.getType();
                boolean active2 = ExerciseFragment5.isExerciseActive;
                LinearLayout linearLayout2 = (LinearLayout) fragment5.getCachedView(R.id.layoutButtonSubmit);
                linearLayout2.setOnClickListener(new ClickDispatcher2(10, fragment5));
                // This branch posts after 500 ms, against 100 ms in the sibling branch.
                new Handler(Looper.getMainLooper()).postDelayed(new SubmitAnswerRunnable(fragment5, 4), 500);
                return;
            default:
                ExerciseFragment fragment = (ExerciseFragment) this.y;
                String id3 = (String) this.T;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(id3, "$answerId");
                AnswerSubmit it3 = fragment.answerSubmit;
                boolean isCorrect3 = it3.isCorrect();
                String element3 = fragment.exerciseKind.getTypeCode();
                switch (element3.hashCode()) {
                    case 99:
                        if (element3.equals("c")) {
                            fragment.checkPending = false;
                            TextView textView11 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                            if (textView11 != null) {
                                textView11.setText(fragment.getResources().getString(R.string.exercise_main));
                            }
                            if (fragment.remainingCount == 0) {
                                TextView textView12 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                                if (textView12 != null) {
                                    textView12.setText(fragment.getResources().getString(R.string.exercise_result));
                                }
                            }
                            break;
                        }
                        break;
                    case 100:
                        if (element3.equals("d")) {
                            TextView textView13 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                            if (textView13 != null) {
                                if (isCorrect3 && fragment.remainingCount == 0) {
                                    textView13.setText(fragment.getResources().getString(R.string.exercise_result));
                                } else if (isCorrect3 && fragment.remainingCount != 0) {
                                    textView13.setText(fragment.getResources().getString(R.string.exercise_main));
                                } else if (!isCorrect3) {
                                    textView13.setText(fragment.getResources().getString(R.string.exercise_training));
                                }
                            }
                            break;
                        }
                        break;
                    case 109:
                        if (element3.equals("m")) {
                            TextView textView14 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                            if (fragment.remainingCount > 0) {
                                textView14.setText(fragment.getResources().getString(R.string.exercise_main));
                            } else {
                                textView14.setText(fragment.getResources().getString(R.string.label_button_done_regular_pack_exercise));
                            }
                            break;
                        }
                        break;
                    case 116:
                        if (element3.equals("t")) {
                            if (fragment.checkPending) {
                                TextView textView15 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                                if (textView15 != null) {
                                    textView15.setText(fragment.getResources().getString(R.string.exercise_check));
                                }
                            } else {
                                TextView textView16 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                                if (textView16 != null) {
                                    if (isCorrect3) {
                                        textView16.setText(fragment.getResources().getString(R.string.exercise_check));
                                    } else {
                                        textView16.setText(fragment.getResources().getString(R.string.exercise_training));
                                    }
                                }
                            }
                            fragment.checkPending = true;
                            break;
                        }
                        break;
                }
                fragment.correctFlag = isCorrect3 ? 1 : 0;
                fragment.selectedAnswerId = id3;
                fragment.answerType = it3.getType();
                // Answers of type 2 replace the label, icon and submit action chosen above. The
                // label conditions read exerciseType, which is a separate field from the type code
                // used by the switch.
                if (it3.getType() == 2) {
                    TextView textView17 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                    if (textView17 != null) {
                        // The result label is used for a correct "d" or any "c" with none
                        // remaining. "m" with none remaining gets the done label, and anything
                        // else gets the self label.
                        if ((Intrinsics.areEqual(fragment.exerciseType, "d") && isCorrect3 && fragment.remainingCount == 0) || (Intrinsics.areEqual(fragment.exerciseType, "c") && fragment.remainingCount == 0)) {
                            buttonLabel = fragment.getResources().getString(R.string.exercise_result);
                        } else if (Intrinsics.areEqual(fragment.exerciseType, "m") && fragment.remainingCount == 0) {
                            buttonLabel = fragment.getResources().getString(R.string.label_button_done_regular_pack_exercise);
                        } else {
                            buttonLabel = fragment.getResources().getString(R.string.exercise_self);
                        }
                        textView17.setText(buttonLabel);
                    }
                    TextView textView18 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                    if (textView18 != null) {
                        textView18.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_btn_check, 0, 0, 0);
                    }
                    LinearLayout linearLayout3 = (LinearLayout) fragment.findCachedView(R.id.layoutButtonSubmit);
                    Intrinsics.checkNotNullExpressionValue(linearLayout3, "layoutButtonSubmit");
                    // For type 2 the submit area opens the exit dialog instead of submitting.
                    fragment.setOnClickAction(linearLayout3, new ShowExitDialogAction(fragment));
                }
                new Handler(Looper.getMainLooper()).postDelayed(new AnswerSubmitRunnable(fragment, 3), 500);
                return;
        }
    }
}
