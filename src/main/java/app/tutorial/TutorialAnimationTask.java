/*
 * Runnable that, when run, shows one of five tutorial animation drawables in an ImageView, picked
 * by the integer type and sized by the two scale factors. Types 0, 1, 3 and 4 each pass their own
 * drawable to DateConverter.applyAnimation together with the scales. Type 2 loads its drawable
 * through Glide at a base size of 1080×1512 scaled by scaleX and scaleY. A null or unknown type,
 * or a null ImageView, does nothing.
 */
package app.tutorial;

import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import jp.co.benesse.stlike.R;
import util.DateConverter;

/**
 * TutorialAnimationTask
 * アニメーションタスク
 */
public final class TutorialAnimationTask implements Runnable {
    /**
     * アニメーション対象種別
     */
    public final Integer type;
    /**
     * 対象ImageView
     */
    public final ImageView imageView;
    /**
     * 横倍率
     */
    public final float scaleX;
    /**
     * 縦倍率
     */
    public final float scaleY;

    /**
     * Constructor
     * @param type アニメーション対象種別
     * @param imageView ImageView
     * @param scaleX 横倍率
     * @param scaleY 縦倍率
     */
    public TutorialAnimationTask(Integer type, ImageView imageView, float scaleX, float scaleY) {
        this.type = type;
        this.imageView = imageView;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final void run() {

        // Each level tests one type value and falls through to the next when it does not match. A
        // null type fails every test, so it reaches the innermost check, where the null guard
        // stops it.
        if (type == null || type != 0) {
            if (type == null || type != 1) {
                if (type == null || type != 2) {
                    if (type == null || type != 3) {
                        if (type != null && type == 4) {
                            if (imageView != null) {
                                DateConverter.applyAnimation(imageView, scaleX, scaleY, R.drawable.tutorial_animatio_jp);
                            }
                        }
                    } else if (imageView != null) {
                        DateConverter.applyAnimation(imageView, scaleX, scaleY, R.drawable.tutorial_animation_jp);
                    }
                } else if (imageView != null) {
                    // Glide caches on disk with DiskCacheStrategy.ALL, shows no placeholder and
                    // skips its transition animation; for example, scales of 0.5 and 0.5 give an
                    // override of 540×756 pixels.
                    Glide.with(imageView.getContext())
                            .load(R.drawable.tutorial2_animation)
                            .apply(new RequestOptions().placeholder((Drawable) null).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate())
                            .override((int) (1080 * scaleX), (int) (1512 * scaleY))
                            .into(imageView);
                }
            } else if (imageView != null) {
                DateConverter.applyAnimation(imageView, scaleX, scaleY, R.drawable.tutorial_animatio_image);
            }
        } else if (imageView != null) {
            DateConverter.applyAnimation(imageView, scaleX, scaleY, R.drawable.tutorial_animation);
        }

    }
}
