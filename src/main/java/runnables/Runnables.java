/*
 * Exposes RxJava's shared do-nothing Runnable under this package's name.
 */
package runnables;

import io.reactivex.internal.functions.Functions;

public final class Runnables {
    public static final Runnable EMPTY_RUNNABLE = Functions.EMPTY_RUNNABLE;
}
