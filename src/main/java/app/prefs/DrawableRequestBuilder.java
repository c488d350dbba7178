/*
 * Glide RequestBuilder subclass that keeps chained calls typed as itself: most overrides call the
 * superclass and cast the result back to DrawableRequestBuilder. GlideRequestManager.l creates
 * these builders, and its n, m and p cast to this type. A few methods set inherited fields
 * directly instead of delegating.
 */
package app.prefs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class DrawableRequestBuilder<TranscodeType> extends RequestBuilder {
    public DrawableRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public final p3.a_2 A() {
        // Each cast like this one throws ClassCastException if the superclass returns an object of
        // another runtime class.
        return (DrawableRequestBuilder) super.A();
    }

    @Override
    public final RequestBuilder B(p3.d_2 listener) {
        // The superclass result is dropped and this builder is returned, so the chain continues on
        // the same object.
        super.B(listener);
        return this;
    }

    @Override
    public final RequestBuilder D_2() {
        return (DrawableRequestBuilder) super.D_2();
    }

    @Override
    public final RequestBuilder G(Object obj) {
        // Sets w0 and the y0 flag here without calling the superclass G, then returns this.
        this.w0 = obj;
        this.y0 = true;
        return this;
    }

    public final DrawableRequestBuilder<TranscodeType> b(p3.a_2<?> options) {
        return (DrawableRequestBuilder) super.b(options);
    }

    public final void loadWith(p3.d_2 listener) {
        // Unlike B, this method clears x0 before passing the listener to the superclass B, so the
        // old x0 reference is dropped; it returns nothing.
        this.x0 = null;
        super.B(listener);
    }

    @Override
    public final DrawableRequestBuilder<TranscodeType> q(int first, int second) {
        return (DrawableRequestBuilder) super.q(first, second);
    }

    @Override
    public final Object clone() {
        // clone and e_4 both delegate to D_2, so all three give the same kind of result.
        return (DrawableRequestBuilder) super.D_2();
    }

    @Override
    public final p3.a_2 e_4() {
        return (DrawableRequestBuilder) super.D_2();
    }

    @Override
    public final p3.a_2 f(Class cls) {
        return (DrawableRequestBuilder) super.f(cls);
    }

    @Override
    public final p3.a_2 g(z2.l_2 value) {
        return (DrawableRequestBuilder) super.g(value);
    }

    @Override
    public final p3.a_2 h(g3.i_2 value) {
        return (DrawableRequestBuilder) super.h(value);
    }

    @Override
    public final p3.a_2 i() {
        return (DrawableRequestBuilder) super.i();
    }

    @Override
    public final p3.a_2 j(int value) {
        return (DrawableRequestBuilder) super.j(value);
    }

    @Override
    public final p3.a_2 m() {
        return (DrawableRequestBuilder) super.m();
    }

    @Override
    public final p3.a_2 n() {
        return (DrawableRequestBuilder) super.n();
    }

    @Override
    public final p3.a_2 o() {
        return (DrawableRequestBuilder) super.o();
    }

    @Override
    public final p3.a_2 r(int value) {
        return (DrawableRequestBuilder) super.r(value);
    }

    @Override
    public final p3.a_2 s(ColorDrawable colorDrawable) {
        return (DrawableRequestBuilder) super.s(colorDrawable);
    }

    @Override
    public final p3.a_2 t() {
        return (DrawableRequestBuilder) super.t();
    }

    @Override
    public final p3.a_2 v(w2.f_2 option, Object obj) {
        return (DrawableRequestBuilder) super.v(option, obj);
    }

    @Override
    public final p3.a_2 w(s3.b_2 value) {
        return (DrawableRequestBuilder) super.w(value);
    }

    @Override
    public final p3.a_2 x() {
        return (DrawableRequestBuilder) super.x();
    }
}
