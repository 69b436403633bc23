// Stand-in for the host's API (Jira): the host's projects.
package com.atlassian.jira.project;

import java.util.ArrayList;
import java.util.List;

/**
 * add has no counterpart in Jira's ProjectManager; it is how this stub gets its projects.
 */
public class ProjectManager {

    private final List<Project> projects = new ArrayList<>();

    public void add(Project project) {
        projects.add(project);
    }

    public List<Project> getProjects() {
        return projects;
    }

    public Project getProjectObj(Long id) {
        for (Project project : projects) {
            if (project.getId().equals(id)) {
                return project;
            }
        }
        return null;
    }

    public Project getProjectObjByKey(String key) {
        for (Project project : projects) {
            if (project.getKey().equals(key)) {
                return project;
            }
        }
        return null;
    }
}
