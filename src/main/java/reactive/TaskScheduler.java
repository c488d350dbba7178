package reactive;

import resources.Releasable;

/** Runs tasks on some thread; releasing the result cancels a task not yet run. */
public interface TaskScheduler {
    Releasable scheduleDirect(Runnable run);
}
