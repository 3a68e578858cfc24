package app.testing

import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.JobIntentService
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/**
 * The platform's job scheduler running enqueued work: each work item is handed to its JobIntentService's
 * onHandleWork on the main thread, as the system would run it (Robolectric's own scheduler only records jobs).
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class RunningJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        val intent = work.intent
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(job.service.className) as Class<out Service>
        Handler(Looper.getMainLooper()).post {
            val service = Robolectric.buildService(serviceClass).create().get()
            JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }.invoke(service, intent)
        }
        return JobScheduler.RESULT_SUCCESS
    }
}
