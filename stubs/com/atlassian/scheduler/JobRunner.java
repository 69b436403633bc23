// Stand-in for the host's API (Jira): runs a scheduled job.
package com.atlassian.scheduler;

public interface JobRunner {

    JobRunnerResponse runJob(JobRunnerRequest request);
}
