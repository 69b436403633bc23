// Stand-in for the host's API (Jira): a project with its issue types and the workflow of each.
package com.atlassian.jira.project;

import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.List;

/**
 * getWorkflowName has no counterpart in Jira's Project, where a workflow is chosen through the
 * project's workflow scheme; here each project names one workflow for all of its issue types.
 */
public class Project {

    private final Long id;
    private final String key;
    private final String name;
    private final List<IssueType> issueTypes;
    private final String workflowName;

    public Project(Long id, String key, String name, List<IssueType> issueTypes, String workflowName) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.issueTypes = issueTypes;
        this.workflowName = workflowName;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<IssueType> getIssueTypes() {
        return issueTypes;
    }

    public String getWorkflowName() {
        return workflowName;
    }
}
