/*
 * Turns each incoming FCM message into a system notification that reopens InitActivity, with the
 * message's title, body, type, notice_id and url as extras, and keeps the latest registration
 * token in SessionStore. A type "2" message that carries a non-empty version is dropped unless
 * SplashFragment.isRemoteNewer rates that version above this build's. A type "2" message that is
 * shown is also posted on the EventBus as a CustomEventApp carrying its notification id.
 */
package jp.calsazo.koremana.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import androidx.core.app.NotificationCompat
import app.prefs.SessionStore
import app.splash.SplashFragment
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import jp.calsazo.koremana.init.InitActivity
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus

class MyMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification
        val notificationData = Gson().toJson(notification)

        // These keys become the intent extras that InitActivity.routeStart reads ("type", "url").
        var b = Bundle()
        b.putString("title", notification?.title)
        b.putString("body", notification?.body)

        val jsonDataMap = remoteMessage.data

        b.putString("type", jsonDataMap["type"])
        b.putString("notice_id", jsonDataMap["notice_id"])
        b.putString("url", jsonDataMap["url"])

        val noticeType = jsonDataMap["type"]
        val version = jsonDataMap["version"]
        var ver1 = ""
        if (version != null) {
            // Drops any JSON array brackets, so ["1.7.0"] becomes 1.7.0.
            ver1 = version.replace("\"]", "")
                .replace("[\"", "")
        }
        // This build's version, 1.6.0.
        val ver2: String? = "1.6.0"

        // Update pushes are only shown when they announce a newer version than this one
        if (noticeType == "2") {
            // A missing or empty version skips the check, so such a type "2" message is still
            // shown.
            if (version != null && version.isNotEmpty()) {
                // Parts that aren't numbers count as 0, so such a version is dropped too. For
                // example, 1.7.0 is shown, while 1.6.0 or 1.5.0 return here.
                if (!SplashFragment.isRemoteNewer(ver2 ?: "", ver1)) {
                    return
                }
            }
        }

        val channelId = this.getString(R.string.default_notification_channel_id)
        // Epoch seconds serve as both the notification id and the PendingIntent request code. Two
        // messages in the same second share an id, so the later one replaces the earlier
        // notification.
        val notificationId: Int = (System.currentTimeMillis() / 1000L).toInt()

        val title = b.getString("title", "")
        val body = b.getString("body", "")

        // getString with a default returns "" for a null title or body, so a message with neither
        // makes no notification and posts no event.
        if (title.isEmpty() && body.isEmpty()) {
            return
        }

        val intent = Intent(this, InitActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtras(b)
        // A distinct request code per notification keeps each PendingIntent's extras separate.
        // FLAG_ONE_SHOT lets it fire once, and FLAG_IMMUTABLE is required from Android 12.
        val pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        // The body is parsed as HTML, so its markup renders in both the collapsed and the expanded
        // text.
        val spannableString = SpannableString(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY))

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(Color.BLACK)
            .setContentTitle(title)
            .setContentText(spannableString)
            .setStyle(NotificationCompat.BigTextStyle().bigText(spannableString))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)


        val channel = NotificationChannel(channelId,
            "default channel",
            NotificationManager.IMPORTANCE_HIGH)


        val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creating a channel that already exists does not fail, so this can run for every message.
        manager.createNotificationChannel(channel)

        manager.notify(notificationId, notificationBuilder.build())

        val bn = b.getString("type")

        if (bn == "2") {
            EventBus.getDefault().post(
                CustomEventApp(
                    b.getString("type"),
                    b.getString("url"),
                    notificationId
                )
            )
        }
    }

    override fun onNewToken(token: String) {
        // Called when FCM issues a new registration token.
        SessionStore.getInstance().setFcmToken(token)
    }
}
