// Stand-in for the host (Jira): reads the host's data file (users, groups, constants, workflows, projects, custom fields).
package host;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueConstant;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HostData {

    /** Service desk and portal ids of the service-desk projects, by project id. */
    final Map<Long, JsonNode> serviceDesks = new HashMap<>();

    HostData(InputStream in, UserManager users, GroupManager groups, ConstantsManager constants, WorkflowManager workflows,
             ProjectManager projects, CustomFieldManager customFields) throws IOException {
        JsonNode data = new ObjectMapper().readTree(in);
        for (JsonNode u : data.get("users")) {
            // The user object here takes the plain password from the data file, although Jira's
            // ApplicationUser carries no password at all; credentials in Jira are kept by its user
            // directories.
            users.add(new ApplicationUser(u.get("key").asText(), u.get("username").asText(), u.get("displayName").asText(),
                    u.get("email").asText(), u.get("password").asText(), new Locale(u.get("locale").asText()), u.path("active").asBoolean(true)));
            for (JsonNode g : u.get("groups")) {
                groups.addUserToGroup(u.get("username").asText(), g.asText());
            }
        }
        for (JsonNode t : data.get("issueTypes")) {
            constants.add("IssueType", new IssueType(t.get("id").asText(), t.get("name").asText(), t.get("icon").asText()));
        }
        for (JsonNode s : data.get("statuses")) {
            constants.add("Status", new Status(s.get("id").asText(), s.get("name").asText()));
        }
        for (JsonNode p : data.get("priorities")) {
            constants.add("Priority", new IssueConstant(p.get("id").asText(), p.get("name").asText(), null));
        }
        for (JsonNode w : data.get("workflows")) {
            JiraWorkflow workflow = new JiraWorkflow(w.get("name").asText());
            for (JsonNode s : w.get("steps")) {
                StepDescriptor step = new StepDescriptor(s.get("id").asInt(), s.get("name").asText(), s.get("status").asText());
                for (JsonNode a : s.get("actions")) {
                    step.getActions().add(new ActionDescriptor(a.get("id").asInt(), a.get("name").asText(), a.get("to").asInt()));
                }
                workflow.getDescriptor().getSteps().add(step);
            }
            workflows.add(workflow);
        }
        for (JsonNode p : data.get("projects")) {
            List<IssueType> types = new ArrayList<>();
            for (JsonNode t : p.get("issueTypes")) {
                types.add((IssueType) constants.getConstantObject("IssueType", t.asText()));
            }
            projects.add(new Project(p.get("id").asLong(), p.get("key").asText(), p.get("name").asText(), types, p.get("workflow").asText()));
            if (p.has("serviceDeskId")) {
                serviceDesks.put(p.get("id").asLong(), p);
            }
        }
        for (JsonNode f : data.get("customFields")) {
            List<Option> options = new ArrayList<>();
            for (JsonNode o : f.path("options")) {
                options.add(new Option(o.get("id").asLong(), o.get("value").asText()));
            }
            customFields.add(new CustomField(f.get("id").asText(), f.get("name").asText(), f.get("type").asText(), options));
        }
    }
}
