/*
 * Queued work for one lane: gives the snapshot to the pool's listener, then removes one copy of
 * the snapshot's id from the lane's keys while holding the pools lock.
 */
package app.flow;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public final class SnapshotTask implements Runnable {
    public final FlowPool.Lane lane;
    public final MessageSnapshot snapshot;

    public SnapshotTask(FlowPool.Lane lane, MessageSnapshot snapshot) {
        this.lane = lane;
        this.snapshot = snapshot;
    }

    @Override
    public final void run() {
        this.lane.flowPool.listener.onSnapshot(this.snapshot);
        synchronized (this.lane.flowPool.pools) {
            this.lane.keys.remove(Integer.valueOf(this.snapshot.getId()));
        }
    }
}
