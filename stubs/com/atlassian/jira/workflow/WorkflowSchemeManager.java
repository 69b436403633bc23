// Stand-in for the host's API (Jira): which workflow a project uses.
package com.atlassian.jira.workflow;

import com.atlassian.jira.project.Project;

public class WorkflowSchemeManager {

    public String getWorkflowName(Project project, String issueTypeId) {
        // Ignores issueTypeId.
        return project.getWorkflowName();
    }
}
