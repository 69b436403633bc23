// Stand-in for the host's API (Jira): runs each scheduled job at the times of its cron expression (Quartz's CronExpression).
package com.atlassian.scheduler;

import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;

import org.quartz.CronExpression;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SchedulerService {

    private final Map<JobRunnerKey, JobRunner> runners = new ConcurrentHashMap<>();
    private final Map<JobId, JobConfig> jobs = new ConcurrentHashMap<>();
    private final Map<JobId, ScheduledFuture<?>> timers = new ConcurrentHashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public void registerJobRunner(JobRunnerKey key, JobRunner runner) {
        runners.put(key, runner);
    }

    public void unregisterJobRunner(JobRunnerKey key) {
        runners.remove(key);
    }

    public JobRunner getJobRunner(JobRunnerKey key) {
        return runners.get(key);
    }

    public JobConfig getJobConfig(JobId jobId) {
        return jobs.get(jobId);
    }

    public void scheduleJob(JobId jobId, JobConfig config) throws SchedulerServiceException {
        CronExpression cron;
        try {
            cron = new CronExpression(config.getSchedule().getCronExpression());
        } catch (ParseException e) {
            throw new SchedulerServiceException("Bad cron expression " + config.getSchedule().getCronExpression(), e);
        }
        unscheduleJob(jobId);
        jobs.put(jobId, config);
        // Run mode is ignored and jobs stay in memory, unlike Atlassian's scheduler, which stores
        // cluster jobs in the database.
        arm(jobId, config, cron);
    }

    public void unscheduleJob(JobId jobId) {
        jobs.remove(jobId);
        ScheduledFuture<?> timer = timers.remove(jobId);
        if (timer != null) {
            timer.cancel(false);
        }
    }

    private void arm(JobId jobId, JobConfig config, CronExpression cron) {
        Date next = cron.getNextValidTimeAfter(new Date());
        if (next == null) {
            return;
        }
        timers.put(jobId, executor.schedule(() -> {
            JobRunner runner = runners.get(config.getJobRunnerKey());
            if (runner != null) {
                // A throwing runner ends the job's schedule, as the re-arm never runs; Atlassian's
                // scheduler records the failure and keeps the job.
                runner.runJob(new JobRunnerRequest());
            }
            if (jobs.get(jobId) == config) {
                arm(jobId, config, cron);
            }
        }, next.getTime() - System.currentTimeMillis(), TimeUnit.MILLISECONDS));
    }
}
