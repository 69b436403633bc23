// Stand-in for the host's API (Jira): the host's issue types, statuses and priorities.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.IssueConstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConstantsManager {

    private final Map<String, List<IssueConstant>> constants = new LinkedHashMap<>();

    public void add(String type, IssueConstant constant) {
        constants.computeIfAbsent(type.toLowerCase(Locale.ROOT), t -> new ArrayList<>()).add(constant);
    }

    /** IssueType, Status or Priority, in any case (the field ids issuetype, status, priority); null for any other name. */
    public Collection<IssueConstant> getConstantObjects(String type) {
        return constants.get(type.toLowerCase(Locale.ROOT));
    }

    public IssueConstant getConstantObject(String type, String id) {
        for (IssueConstant constant : constants.getOrDefault(type.toLowerCase(Locale.ROOT), new ArrayList<>())) {
            if (constant.getId().equals(id)) {
                return constant;
            }
        }
        return null;
    }
}
