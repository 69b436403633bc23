// Stand-in for the host's API (Jira): a field that can be searched on.
package com.atlassian.jira.issue.fields;

public interface SearchableField {

    String getId();

    String getName();
}
