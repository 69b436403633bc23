// Stand-in for the host's API (Jira): a job could not be scheduled.
package com.atlassian.scheduler;

public class SchedulerServiceException extends Exception {
    public SchedulerServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
