package com.prisario.push.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import c.b.d.DaemonHelper;

/**
 * JobService requires API level 21.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DaemonJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        DaemonHelper.a().b(this);
        DaemonHelper.a().a(this);
        // The work is done synchronously above, so the job is finished here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the system not to reschedule this job if it is stopped.
        return false;
    }
}
