/*
 * Builds five single-thread lanes that share one listener. Each lane keeps a list of the snapshot
 * ids queued on it, and SnapshotRouter and SnapshotTask change that list only while holding the
 * pools list lock.
 */
package app.flow;

import a4.ContentView;

import gc.NamedThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FlowPool {
    public final SnapshotRouter.SnapshotListener listener;
    public final ArrayList pools = new ArrayList();

    public final class Lane {
        // Owning pool, used by queued tasks to reach its listener
        final FlowPool flowPool = FlowPool.this;
        /**
         * One core thread, one maximum thread and an unbounded queue, so a lane runs its tasks one
         * at a time in submission order; the idle thread may exit after 15 seconds.
         */
        public final ThreadPoolExecutor executor;
        public final ArrayList keys = new ArrayList();

        public Lane(int i) {
            this.executor = new ThreadPoolExecutor(1, 1, 15, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(ContentView.concat("Flow-", i)));
            this.executor.allowCoreThreadTimeOut(true);
        }
    }

    public FlowPool(SnapshotRouter.SnapshotListener snapshotListener) {
        this.listener = snapshotListener;
        for (int i = 0; i < 5; i++) {
            this.pools.add(new Lane(i));
        }
    }

}
