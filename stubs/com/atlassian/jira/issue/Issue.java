// Stand-in for the host's API (Jira): an issue, kept in memory.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import org.ofbiz.core.entity.GenericValue;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class Issue {

    private final Long id;
    private final String key;
    private final Project project;
    private final IssueType issueType;
    private final ApplicationUser creator;
    private final Timestamp created = new Timestamp(System.currentTimeMillis());
    private final Map<String, Object> customFieldValues = new HashMap<>();
    private String summary;
    private String description;
    private Status status;
    private IssueConstant priority;

    public Issue(Long id, String key, Project project, IssueType issueType, ApplicationUser creator, String summary, Status status) {
        this.id = id;
        this.key = key;
        this.project = project;
        this.issueType = issueType;
        this.creator = creator;
        this.summary = summary;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Timestamp getCreated() {
        return created;
    }

    public ApplicationUser getCreator() {
        return creator;
    }

    /**
     * The reporter is always the creator here, while Jira keeps the reporter as a separate field
     * that can change.
     */
    public ApplicationUser getReporter() {
        return creator;
    }

    public Project getProjectObject() {
        return project;
    }

    public Long getProjectId() {
        return project.getId();
    }

    public IssueType getIssueType() {
        return issueType;
    }

    public String getIssueTypeId() {
        return issueType.getId();
    }

    public Status getStatus() {
        return status;
    }

    public String getStatusId() {
        return status.getId();
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * There is no priority getter here; the value is read back only through getGenericValue.
     */
    public void setPriority(IssueConstant priority) {
        this.priority = priority;
    }

    /** Sub-tasks are not kept here: no issue has a parent. */
    public Issue getParentObject() {
        return null;
    }

    public Object getCustomFieldValue(CustomField field) {
        return customFieldValues.get(field.getId());
    }

    public void setCustomFieldValue(CustomField field, Object value) {
        customFieldValues.put(field.getId(), value);
    }

    /** The system fields by their field ids. */
    public GenericValue getGenericValue() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("key", key);
        fields.put("project", project.getId());
        fields.put("issuetype", issueType.getId());
        fields.put("status", status.getId());
        fields.put("priority", priority == null ? null : priority.getId());
        fields.put("summary", summary);
        fields.put("description", description);
        return new GenericValue(fields);
    }
}
