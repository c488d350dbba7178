package hooks;

import io.reactivex.plugins.RxJavaPlugins;

/** Reports errors that can no longer be delivered. */
public final class ErrorHooks {
    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}
