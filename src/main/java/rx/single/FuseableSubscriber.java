/*
 * Single-item fused queue whose state is the integer code listed above the class. requestFusion
 * sets the fused-empty state and returns mode 2. poll hands out the item only in the has-value
 * state, then moves to taken. dispose and clear both drop the item, but only dispose marks the
 * queue done.
 */
package rx.single;

import io.reactivex.Observer;

// 状態: 4=破棄済み, 8=融合済み(空), 16=値あり, 32=取得済み
public final class FuseableSubscriber<T> extends AtomicQueueBase<T> {

    public final Observer<? super T> actual;

    public T item;

    public FuseableSubscriber(Observer<? super T> actual) {
        this.actual = actual;
    }

    @Override
    public final int requestFusion() {
        lazySet(8);
        return 2;
    }

    public final boolean isDone() {
        return get() == 4;
    }

    @Override
    public final void dispose() {
        set(4);
        item = null;
    }

    @Override
    public final void clear() {
        lazySet(32);
        item = null;
    }

    @Override
    public final boolean isEmpty() {
        return get() != 16;
    }

    @Override
    public final T poll() {
        if (get() == 16) {
            T v = item;
            item = null;
            lazySet(32);
            return v;
        }
        return null;
    }

}
