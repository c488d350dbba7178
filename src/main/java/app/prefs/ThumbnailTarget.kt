/*
 * Glide listener for a stream thumbnail that only adjusts the ImageView around Glide's own
 * handling.
 */
package app.prefs

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import jp.co.benesse.stlike.R

/** Crops a loaded stream thumbnail to its view; a failed load shows the stream placeholder. */
class ThumbnailTarget @JvmOverloads constructor(private val view: ImageView, private val holder: Any? = null) : RequestListener<Drawable> {
    /**
     * Returning true tells Glide the failure is handled, so the placeholder set here is not
     * replaced by Glide's error handling.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        view.setImageResource(R.drawable.video_stream)
        return true
    }

    /**
     * Returning false lets Glide put the image into the target as usual; only the scale type
     * changes.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        return false
    }
}
