/*
 * Routes download message snapshots either straight to the listener or onto a FlowPool lane.
 * Snapshots marked IFlowDirectly run on the calling thread. Any other snapshot goes to the lane
 * already holding its id, so snapshots for one id keep their order; failing that, it goes to an
 * idle or least loaded lane. SnapshotTask removes the recorded id after delivery.
 */
package app.flow;

import com.liulishuo.filedownloader.message.MessageSnapshot;

import java.util.Iterator;

public final class SnapshotRouter {
    /**
     * Volatile so values set on one thread are seen by dispatching threads; when the field needed
     * is null, the snapshot is dropped.
     */
    public volatile SnapshotListener listener;
    public volatile FlowPool pool;

    public final void dispatch(MessageSnapshot snapshot) {
        if (snapshot instanceof com.liulishuo.filedownloader.message.IFlowDirectly) {
            if (this.listener != null) {
                this.listener.onSnapshot(snapshot);
            }
        } else if (this.pool != null) {
            FlowPool flowPool = this.pool;
            flowPool.getClass();
            FlowPool.Lane lane = null;
            try {
                // The lane scan and the key add share the lock that SnapshotTask takes to remove
                // keys, so the two do not interleave.
                synchronized (flowPool.pools) {
                    int i = snapshot.getId();
                    Iterator it = flowPool.pools.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // No lane holds this id yet: take an empty lane or the least loaded one
                            int i2 = 0;
                            Iterator it2 = flowPool.pools.iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    break;
                                }
                                FlowPool.Lane lane2 = (FlowPool.Lane) it2.next();
                                if (lane2.keys.size() <= 0) {
                                    lane = lane2;
                                    break;
                                } else if (i2 == 0 || lane2.keys.size() < i2) {
                                    i2 = lane2.keys.size();
                                    lane = lane2;
                                }
                            }
                            break;
                        } else {
                            FlowPool.Lane lane3 = (FlowPool.Lane) it.next();
                            if (lane3.keys.contains(Integer.valueOf(i))) {
                                lane = lane3;
                                break;
                            }
                        }
                    }
                    // The id is added even if the lane already holds it, so each queued task
                    // removes exactly one copy.
                    lane.keys.add(Integer.valueOf(i));
                }
            } finally {
                lane.executor.execute(new SnapshotTask(lane, snapshot));
            }
        }
    }

    public interface SnapshotListener {
        void onSnapshot(MessageSnapshot messageSnapshot);
    }

    public static final class InstanceHolder {
        public static final SnapshotRouter INSTANCE = new SnapshotRouter();
    }
}
