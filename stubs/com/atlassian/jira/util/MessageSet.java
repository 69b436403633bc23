// Stand-in for the host's API (Jira): the error messages of a JQL validation.
package com.atlassian.jira.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class MessageSet {

    private final Set<String> errorMessages = new LinkedHashSet<>();

    public void addErrorMessage(String message) {
        errorMessages.add(message);
    }

    public Set<String> getErrorMessages() {
        return errorMessages;
    }

    public boolean hasAnyErrors() {
        return !errorMessages.isEmpty();
    }
}
