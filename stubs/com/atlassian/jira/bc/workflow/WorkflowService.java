// Stand-in for the host's API (Jira): workflow administration (nothing of it is called).
package com.atlassian.jira.bc.workflow;

public class WorkflowService {
}
