// Stand-in for the Firebase Job Dispatcher (not served): a() = newJobBuilder,
// b() = mustSchedule, which starts the job's JobService and runs its q() on the main thread.
package com.firebase.jobdispatcher;

import android.os.Handler;
import android.os.Looper;

public class FirebaseJobDispatcher {
    public FirebaseJobDispatcher(GooglePlayDriver driver) {
    }

    public Job.Builder a() {
        return new Job.Builder();
    }

    public void b(final Job job) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JobService service = job.service.getDeclaredConstructor().newInstance();
                service.q(job);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
