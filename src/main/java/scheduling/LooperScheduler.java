package scheduling;

import reactive.TaskScheduler;

/** A TaskScheduler that runs its tasks on a Looper thread. */
public interface LooperScheduler extends TaskScheduler {
}
