// Stand-in for the Firebase Job Dispatcher (not served): q() = onStartJob, r() = onStopJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean q(JobParameters jobParameters);

    public abstract boolean r(JobParameters jobParameters);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
