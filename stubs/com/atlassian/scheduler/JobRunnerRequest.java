// Stand-in for the host's API (Jira): the request a runner gets for a run (the plug-in's runner reads nothing of it).
package com.atlassian.scheduler;

public class JobRunnerRequest {
}
