// Stand-in for the host's API (Jira): the base of a custom field type with one value.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Jira's AbstractSingleFieldType, this stub does no value storage: it keeps the persister
 * and config manager but never calls them, and it has no methods to create or update a value.
 */
public abstract class AbstractSingleFieldType<T> {

    protected final CustomFieldValuePersister customFieldValuePersister;
    protected final GenericConfigManager genericConfigManager;

    protected AbstractSingleFieldType(CustomFieldValuePersister customFieldValuePersister, GenericConfigManager genericConfigManager) {
        this.customFieldValuePersister = customFieldValuePersister;
        this.genericConfigManager = genericConfigManager;
    }

    /** The values every custom field view gets: the issue, the field and its value. */
    public Map<String, Object> getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem) {
        Map<String, Object> params = new HashMap<>();
        params.put("issue", issue);
        params.put("field", field);
        params.put("value", issue == null ? null : issue.getCustomFieldValue(field));
        return params;
    }

    public abstract String getStringFromSingularObject(T singularObject);

    public abstract T getSingularObjectFromString(String string) throws FieldValidationException;

    protected abstract PersistenceFieldType getDatabaseType();

    protected abstract T getObjectFromDbValue(Object databaseValue) throws FieldValidationException;

    protected abstract Object getDbValueFromObject(T customFieldObject);
}
