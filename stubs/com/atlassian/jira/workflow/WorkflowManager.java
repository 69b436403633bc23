// Stand-in for the host's API (Jira): the host's workflows.
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.Issue;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * getWorkflow(Issue) takes the workflow named by the issue's project and ignores the issue type;
 * add has no counterpart in Jira.
 */
public class WorkflowManager {

    private final Map<String, JiraWorkflow> workflows = new LinkedHashMap<>();

    public void add(JiraWorkflow workflow) {
        workflows.put(workflow.getName(), workflow);
    }

    public Collection<JiraWorkflow> getWorkflows() {
        return workflows.values();
    }

    public JiraWorkflow getWorkflow(String name) {
        return workflows.get(name);
    }

    public JiraWorkflow getWorkflow(Issue issue) {
        return workflows.get(issue.getProjectObject().getWorkflowName());
    }
}
