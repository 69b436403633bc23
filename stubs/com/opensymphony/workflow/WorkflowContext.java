// Stand-in for the host's API (Jira): the workflow's caller.
package com.opensymphony.workflow;

public interface WorkflowContext {

    String getCaller();
}
