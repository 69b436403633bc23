// Stand-in for the host's API (Jira): when a job runs: a cron expression.
package com.atlassian.scheduler.config;

public final class Schedule {

    private final String cronExpression;

    private Schedule(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public static Schedule forCronExpression(String cronExpression) {
        return new Schedule(cronExpression);
    }

    public String getCronExpression() {
        return cronExpression;
    }
}
