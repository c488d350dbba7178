package disposal;

import java.util.concurrent.atomic.AtomicReference;

import resources.Releasable;

/** A slot whose Releasable can be replaced (see ReleaseHelper.replace) or disposed. */
public final class SwapReleasable extends AtomicReference<Releasable> {
}
