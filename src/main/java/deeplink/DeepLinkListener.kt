package deeplink

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import jp.calsazo.koremana.init.InitActivity

/** A resolved dynamic link: one naming a lesson routes to it; a failed or empty one starts the app normally. */
class DeepLinkListener(private val activity: InitActivity) : OnSuccessListener<PendingDynamicLinkData?>,
    OnCompleteListener<PendingDynamicLinkData?> {
    override fun onSuccess(data: PendingDynamicLinkData?) {
        val lessonId = data?.link?.getQueryParameter("lesson_id") ?: return
        activity.lessonId = lessonId
        activity.routeLink()
    }

    override fun onComplete(task: Task<PendingDynamicLinkData?>) {
        if (!task.isSuccessful || task.result?.link?.getQueryParameter("lesson_id") == null) activity.routeStart()
    }
}
