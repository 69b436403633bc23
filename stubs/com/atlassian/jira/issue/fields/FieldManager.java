// Stand-in for the host's API (Jira): the searchable fields: issue type, priority, status and the custom fields.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.CustomFieldManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * getAllSearchableFields gives only issue type, priority and status plus the custom fields, where
 * Jira's FieldManager also returns its other system fields, such as summary and assignee.
 */
public class FieldManager {

    private final CustomFieldManager customFieldManager;

    public FieldManager(CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    public Set<SearchableField> getAllSearchableFields() {
        Set<SearchableField> fields = new LinkedHashSet<>();
        fields.add(system("issuetype", "Issue Type"));
        fields.add(system("priority", "Priority"));
        fields.add(system("status", "Status"));
        fields.addAll(customFieldManager.getCustomFieldObjects());
        return fields;
    }

    private static SearchableField system(String id, String name) {
        return new SearchableField() {
            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        };
    }
}
