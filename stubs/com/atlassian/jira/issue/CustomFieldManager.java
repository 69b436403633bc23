// Stand-in for the host's API (Jira): the host's custom fields.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.ArrayList;
import java.util.List;

public class CustomFieldManager {

    private final List<CustomField> fields = new ArrayList<>();

    public void add(CustomField field) {
        fields.add(field);
    }

    public List<CustomField> getCustomFieldObjects() {
        return fields;
    }

    /**
     * The issue is ignored here, while Jira gives only the fields whose context covers the issue.
     */
    public List<CustomField> getCustomFieldObjects(Issue issue) {
        return fields;
    }

    public CustomField getCustomFieldObject(String id) {
        for (CustomField field : fields) {
            if (field.getId().equals(id)) {
                return field;
            }
        }
        return null;
    }
}
