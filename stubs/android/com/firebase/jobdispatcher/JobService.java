// Stand-in for the Firebase Job Dispatcher (not served): the service a job runs.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters jobParameters);

    public abstract boolean onStopJob(JobParameters jobParameters);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
