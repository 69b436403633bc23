// Stand-in for the host's API (Jira): a group of users.
package com.atlassian.crowd.embedded.api;

public interface Group {

    String getName();
}
