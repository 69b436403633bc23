// Stand-in for the host's API (Jira): the issue types a project offers.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;

import java.util.Collection;

public class IssueTypeSchemeManager {

    public Collection<IssueType> getIssueTypesForProject(Project project) {
        return project.getIssueTypes();
    }
}
