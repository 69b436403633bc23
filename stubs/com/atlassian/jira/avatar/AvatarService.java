// Stand-in for the host's API (Jira): avatar addresses of users and projects on this host.
package com.atlassian.jira.avatar;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.sal.api.ApplicationProperties;

import java.net.URI;

public class AvatarService {

    private final ApplicationProperties applicationProperties;

    public AvatarService(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    public URI getAvatarURL(ApplicationUser remoteUser, ApplicationUser user, Avatar.Size size) {
        // A null user gives an empty ownerId here, where Jira gives its default avatar.
        return URI.create(applicationProperties.getString("jira.baseurl") + "/secure/useravatar?size=" + size.pixels + "&ownerId=" + (user == null ? "" : user.getKey()));
    }

    public URI getProjectAvatarURL(Project project, Avatar.Size size) {
        return URI.create(applicationProperties.getString("jira.baseurl") + "/secure/projectavatar?size=" + size.pixels + "&pid=" + project.getId());
    }
}
