// Stand-in for the host's API (Jira): the errors of a refused request.
package com.atlassian.jira.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorCollection {

    private final Map<String, String> errors = new LinkedHashMap<>();

    public Map<String, String> getErrors() {
        return errors;
    }
}
