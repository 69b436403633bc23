// Stand-in for the host's API (Jira): a custom field with its type and options; values live on the issues.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.context.IssueContextImpl;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.customfields.option.Options;
import com.atlassian.jira.issue.fields.config.FieldConfig;

import org.ofbiz.core.entity.GenericValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class here, where Jira's CustomField is an interface. getRelevantConfig always gives a new
 * empty config and ignores the context, and createValue and getValue only set and read the value
 * on the issue object, while Jira's createValue stores it through the field's type.
 */
public class CustomField implements SearchableField {

    private final String id;
    private final String name;
    private final CustomFieldType customFieldType;
    private final List<Option> options;

    public CustomField(String id, String name, String typeKey, List<Option> options) {
        this.id = id;
        this.name = name;
        this.customFieldType = new CustomFieldType(typeKey);
        this.options = options;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getFieldName() {
        return name;
    }

    public CustomFieldType getCustomFieldType() {
        return customFieldType;
    }

    public GenericValue getGenericValue() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("name", name);
        fields.put("customfieldtypekey", customFieldType.getKey());
        return new GenericValue(fields);
    }

    public FieldConfig getRelevantConfig(IssueContextImpl issueContext) {
        return new FieldConfig();
    }

    public Options getOptions(String key, FieldConfig config, Object jiraContextNode) {
        return options.isEmpty() ? null : new Options(options);
    }

    public Object getValue(Issue issue) {
        return issue.getCustomFieldValue(this);
    }

    public void createValue(Issue issue, Object value) {
        issue.setCustomFieldValue(this, value);
    }
}
