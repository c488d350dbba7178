/*
 * Delivers a stored activity result on a later run. It maps the request code to a key, and then
 * either hands the value to the registered callback or keeps it until a callback appears.
 */
package androidx.activity;

public final class f_2 implements Runnable {
    public final ComponentActivity.b T;
    public final b.a_2.a_3 y;
    public final int x;

    public f_2(ComponentActivity.b owner, int requestCode, b.a_2.a_3 result) {
        this.T = owner;
        this.x = requestCode;
        this.y = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object value = this.y.a;
        androidx.activity.result.e_2 registry = this.T;
        String key = (String) registry.b.get(this.x);
        // A request code with no key is dropped silently.
        if (key == null) {
            return;
        }
        androidx.activity.result.e_2.a_2 registration = (androidx.activity.result.e_2.a_2) registry.f.get(key);
        if (registration == null || (registration.a) == null) {
            // No active callback: keep the result until one is registered.
            registry.h.remove(key);
            registry.g.put(key, value);
        } else if (registry.e.remove(key)) {
            androidx.activity.result.a_2 callback = registration.a;
            callback.a(value);
        }
    }
}
