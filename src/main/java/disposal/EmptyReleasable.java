package disposal;

import resources.Releasable;

/** Handed to observers of sources that hold nothing to release: dispose has nothing to do. */
public enum EmptyReleasable implements Releasable {
    INSTANCE;

    @Override
    public void dispose() {
    }
}
