// Stand-in for the host's API (Jira): the projects a user has lately seen.
package com.atlassian.jira.user;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;

import java.util.List;

public class UserProjectHistoryManager {

    private final ProjectManager projectManager;

    public UserProjectHistoryManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public List<Project> getProjectHistoryWithoutPermissionChecks(ApplicationUser user) {
        // Ignores the user and gives every project.
        return projectManager.getProjects();
    }
}
