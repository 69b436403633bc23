// Stand-in for the host's API (Jira): a named workflow and its descriptor.
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.status.Status;

import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

/**
 * The descriptor starts empty, so getLinkedStep finds no step until steps are added to it; a Jira
 * workflow's descriptor comes from its stored definition.
 */
public class JiraWorkflow {

    private final String name;
    private final WorkflowDescriptor descriptor = new WorkflowDescriptor();

    public JiraWorkflow(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public WorkflowDescriptor getDescriptor() {
        return descriptor;
    }

    public StepDescriptor getLinkedStep(Status status) {
        for (StepDescriptor step : descriptor.getSteps()) {
            if (status.getId().equals(step.getMetaAttributes().get("jira.status.id"))) {
                return step;
            }
        }
        return null;
    }
}
