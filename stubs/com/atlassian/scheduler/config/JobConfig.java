// Stand-in for the host's API (Jira): a job's runner, schedule and run mode.
package com.atlassian.scheduler.config;

public final class JobConfig {

    private final JobRunnerKey jobRunnerKey;
    private final Schedule schedule;
    private final RunMode runMode;

    private JobConfig(JobRunnerKey jobRunnerKey, Schedule schedule, RunMode runMode) {
        this.jobRunnerKey = jobRunnerKey;
        this.schedule = schedule;
        this.runMode = runMode;
    }

    public static JobConfig forJobRunnerKey(JobRunnerKey jobRunnerKey) {
        // Leaves the schedule null, unlike the library, whose default runs the job once
        // immediately.
        return new JobConfig(jobRunnerKey, null, RunMode.RUN_ONCE_PER_CLUSTER);
    }

    public JobConfig withSchedule(Schedule schedule) {
        return new JobConfig(jobRunnerKey, schedule, runMode);
    }

    public JobConfig withRunMode(RunMode runMode) {
        return new JobConfig(jobRunnerKey, schedule, runMode);
    }

    public JobRunnerKey getJobRunnerKey() {
        return jobRunnerKey;
    }

    public Schedule getSchedule() {
        return schedule;
    }
}
