package util

import aa.toHash
import android.text.Editable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import io.reactivex.exceptions.Exceptions
import java.text.SimpleDateFormat
import java.util.Locale

/** Date-string conversion, member-id hashing, editable text and image loading helpers. */
object DateConverter {
    /** Re-formats [date] from pattern [from] to pattern [to]; "" when it does not parse. */
    @JvmStatic fun convertDate(date: String?, from: String, to: String): String = try {
        val parsed = SimpleDateFormat(from, Locale.JAPAN).parse(date ?: "")
        if (parsed == null) "" else SimpleDateFormat(to, Locale.JAPAN).format(parsed)
    } catch (e: Exception) {
        ""
    }

    @JvmStatic fun format(date: String?, from: String, to: String): String = convertDate(date, from, to)

    @JvmStatic fun formatDate(date: String?, from: String, to: String): String = convertDate(date, from, to)

    /** Seconds as m:ss ("125" gives "02:05"). */
    @JvmStatic fun formatDuration(seconds: String?): String {
        val t = seconds?.trim()?.toIntOrNull() ?: 0
        return String.format(Locale.US, "%02d:%02d", t / 60, t % 60)
    }

    @JvmStatic fun sha256(text: String): String = text.toHash()

    @JvmStatic fun normalize(memberId: String): String = sha256(memberId)

    @JvmStatic fun formatId(memberId: String): String = sha256(memberId)

    @JvmStatic fun toEditable(text: String?): Editable = Editable.Factory.getInstance().newEditable(text ?: "")

    @JvmStatic fun formatText(text: String?): Editable = toEditable(text)

    /** Loads [url] into [view], with rounded corners of [radius] px when it is above 0. */
    @JvmStatic @JvmOverloads fun loadImage(view: ImageView?, url: String?, radius: Int = 0) {
        view ?: return
        val request = Glide.with(view).load(url)
        (if (radius > 0) request.transform(RoundedCorners(radius)) else request).into(view)
    }

    /** Shows the animation drawable [res] at 1080x1512 scaled per axis. */
    @JvmStatic fun applyAnimation(view: ImageView, scaleX: Float, scaleY: Float, res: Int) {
        Glide.with(view).load(res).override((1080 * scaleX).toInt(), (1512 * scaleY).toInt()).into(view)
    }

    @JvmStatic fun throwIfFatal(t: Throwable) = Exceptions.throwIfFatal(t)
}
