/*
 * Subclass of p3.e_2 whose overrides mostly call the superclass and cast the result back to
 * DrawableRequestOptions, so chained option calls keep this type. GlideRequestManager.s builds one
 * and merges other options into it through b. Only l sets a flag itself instead of delegating.
 */
package app.prefs;

import android.graphics.drawable.ColorDrawable;

public final class DrawableRequestOptions extends p3.e_2 {
    @Override
    public final p3.a_2 A() {
        return (DrawableRequestOptions) super.A();
    }

    @Override
    public final DrawableRequestOptions b(p3.a_2<?> options) {
        // Merges the given options into this one through the superclass; the cast holds only if
        // that call returns an object of this class.
        return (DrawableRequestOptions) super.b(options);
    }

    @Override
    public final p3.a_2 c() {
        return (DrawableRequestOptions) super.c();
    }

    @Override
    public final Object clone() {
        // clone goes through e_4, so cloning and e_4 share one code path.
        return (DrawableRequestOptions) super.e_4();
    }

    @Override
    public final p3.a_2 e_4() {
        return (DrawableRequestOptions) super.e_4();
    }

    @Override
    public final p3.a_2 f(Class cls) {
        return (DrawableRequestOptions) super.f(cls);
    }

    @Override
    public final p3.a_2 g(z2.l_2 value) {
        return (DrawableRequestOptions) super.g(value);
    }

    @Override
    public final p3.a_2 h(g3.i_2 value) {
        return (DrawableRequestOptions) super.h(value);
    }

    @Override
    public final p3.a_2 i() {
        return (DrawableRequestOptions) super.i();
    }

    @Override
    public final p3.a_2 j(int value) {
        return (DrawableRequestOptions) super.j(value);
    }

    @Override
    public final p3.a_2 l() {
        // Sets the inherited k0 flag without calling the superclass l and returns this same
        // object.
        this.k0 = true;
        return this;
    }

    @Override
    public final p3.a_2 m() {
        return (DrawableRequestOptions) super.m();
    }

    @Override
    public final p3.a_2 n() {
        return (DrawableRequestOptions) super.n();
    }

    @Override
    public final p3.a_2 o() {
        return (DrawableRequestOptions) super.o();
    }

    @Override
    public final p3.a_2 q(int first, int second) {
        // Both ints go to the superclass unchanged; only the return type is narrowed.
        return (DrawableRequestOptions) super.q(first, second);
    }

    @Override
    public final p3.a_2 r(int value) {
        return (DrawableRequestOptions) super.r(value);
    }

    @Override
    public final p3.a_2 s(ColorDrawable colorDrawable) {
        return (DrawableRequestOptions) super.s(colorDrawable);
    }

    @Override
    public final p3.a_2 t() {
        return (DrawableRequestOptions) super.t();
    }

    @Override
    public final p3.a_2 v(w2.f_2 option, Object obj) {
        return (DrawableRequestOptions) super.v(option, obj);
    }

    @Override
    public final p3.a_2 w(s3.b_2 value) {
        return (DrawableRequestOptions) super.w(value);
    }

    @Override
    public final p3.a_2 x() {
        return (DrawableRequestOptions) super.x();
    }
}
