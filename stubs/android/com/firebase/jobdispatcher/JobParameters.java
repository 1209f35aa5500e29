// Stand-in for the Firebase Job Dispatcher (not served): the parameters of a job.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
