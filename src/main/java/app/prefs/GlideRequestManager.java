/*
 * RequestManager subclass that makes Glide requests use the DrawableRequestBuilder and
 * DrawableRequestOptions types. l creates the builders, n, m and p cast superclass results to that
 * builder type, and s converts options before applying them.
 */
package app.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, m3.f_2 lifecycle, m3.k treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder l(Class cls) {
        // The inherited fields b and a are passed straight into the new builder together with this
        // manager.
        Context b = this.b;
        return new DrawableRequestBuilder<>(this.a, this, cls, b);
    }

    @Override
    public final RequestBuilder n() {
        return (DrawableRequestBuilder) super.n();
    }

    // Options of another type are first copied into this app's options type.
    @Override
    public final void s(p3.e_2 options) {
        if (options instanceof DrawableRequestOptions) {
            // Options already of this type go to the superclass as they are, with no copy.
            super.s(options);
        } else {
            // For example, a plain p3.e_2 is merged through b into a fresh DrawableRequestOptions,
            // and that new object is what the superclass receives.
            super.s(new DrawableRequestOptions().b(options));
        }
    }

    @Override
    public final DrawableRequestBuilder<Bitmap> m() {
        return (DrawableRequestBuilder) super.m();
    }

    @Override
    public final DrawableRequestBuilder<Drawable> p(Object obj) {
        return (DrawableRequestBuilder) super.p(obj);
    }
}
