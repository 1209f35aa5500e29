// Stand-in for the Firebase Job Dispatcher (not served): mustSchedule starts the job's JobService
// and runs its onStartJob on the main thread.
package com.firebase.jobdispatcher;

import android.os.Handler;
import android.os.Looper;

public class FirebaseJobDispatcher {
    public FirebaseJobDispatcher(GooglePlayDriver driver) {
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(final Job job) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JobService service = job.service.getDeclaredConstructor().newInstance();
                // Unlike the library, runs at once, without onCreate.
                service.onStartJob(job);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
