// Stand-in for the host's API (Jira): the job a runner is asked to run.
package com.atlassian.scheduler;

import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;

public class JobRunnerRequest {

    private final JobId jobId;
    private final JobConfig jobConfig;

    public JobRunnerRequest(JobId jobId, JobConfig jobConfig) {
        this.jobId = jobId;
        this.jobConfig = jobConfig;
    }

    public JobId getJobId() {
        return jobId;
    }

    public JobConfig getJobConfig() {
        return jobConfig;
    }
}
