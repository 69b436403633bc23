// Stand-in for the host (Jira): Jira's own pages for the modules it drives (issues, JQL, the issue page, portal, admin menu).
package host;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.impl.AbstractSingleFieldType;
import com.atlassian.jira.issue.customfields.option.Option;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.plugin.issuetabpanel.AbstractIssueTabPanel3;
import com.atlassian.jira.plugin.issuetabpanel.GetActionsRequest;
import com.atlassian.jira.plugin.issuetabpanel.IssueAction;
import com.atlassian.jira.plugin.issuetabpanel.ShowPanelRequest;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.plugin.workflow.WorkflowPluginConditionFactory;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.TransitionOptions;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.ConditionDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class HostPages extends HttpServlet {

    private static final Pattern JQL = Pattern.compile("issue\\s+in\\s+(\\w+)\\((.*)\\)\\s*");

    private final Host host;
    private final ObjectMapper json = new ObjectMapper();
    /** Issues live in memory only while the plug-in's rows stay in the database: each start numbers its issues afresh. */
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() / 1000 % 100000 * 100);
    private final IssueManager issues = ComponentAccessor.getIssueManager();
    private final EventPublisher events = ComponentAccessor.getComponent(EventPublisher.class);
    private final TemplateRenderer renderer = ComponentAccessor.getComponent(TemplateRenderer.class);

    HostPages(Host host) {
        this.host = host;
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String[] path = req.getPathInfo().substring(1).split("/");
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        String method = req.getMethod();
        switch (path[0] + " " + method) {
            // Creating, deleting and showing issues here check no permissions and no required
            // fields, whereas Jira checks both for these actions.
            case "issue POST":
                if (path.length == 1) {
                    createIssue(req, resp, user);
                } else {
                    transition(req, resp, user, issues.getIssueObject(path[1]));
                }
                break;
            case "issue DELETE":
                MutableIssue deleted = issues.getIssueObject(path[1]);
                issues.remove(deleted);
                events.publish(new IssueEvent(deleted, EventType.ISSUE_DELETED_ID));
                resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
                break;
            case "issue GET":
                issuePage(resp, issues.getIssueObject(path[1]));
                break;
            case "search GET":
                search(req, resp, user);
                break;
            case "admin-menu GET":
                List<Map<String, String>> items = new ArrayList<>();
                for (Element item : Host.elements(host.descriptor.getDocumentElement(), "web-item")) {
                    if (conditionsPass(item, context("user", user))) {
                        items.add(map("key", item.getAttribute("key"), "name", item.getAttribute("name"),
                                "link", Host.elements(item, "link").get(0).getTextContent().trim()));
                    }
                }
                send(resp, 200, items);
                break;
            case "web-resources GET":
                Map<String, Boolean> shown = new LinkedHashMap<>();
                for (Element resource : Host.elements(host.descriptor.getDocumentElement(), "web-resource")) {
                    shown.put(resource.getAttribute("key"), conditionsPass(resource, context("user", user)));
                }
                send(resp, 200, shown);
                break;
            case "workflow GET":
                send(resp, 200, workflow(ComponentAccessor.getWorkflowManager().getWorkflow(path[1])));
                break;
            case "workflow-condition GET":
                workflowCondition(req, resp, path[1]);
                break;
            case "portal GET":
                portal(req, resp, user, path);
                break;
            case "profile GET":
                html(resp, "<html><body>\n" + panels("webpanels.user.profile.summary.custom", context("user", user)) + "</body></html>");
                break;
            default:
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    /** Creates an issue from the form (project key, issueType id, summary, description, priority, customfield_* values) and fires ISSUE_CREATED. */
    private void createIssue(HttpServletRequest req, HttpServletResponse resp, ApplicationUser user) throws IOException {
        Project project = ComponentAccessor.getComponent(ProjectManager.class).getProjectObjByKey(req.getParameter("project"));
        ConstantsManager constants = ComponentAccessor.getConstantsManager();
        JiraWorkflow workflow = ComponentAccessor.getWorkflowManager().getWorkflow(project.getWorkflowName());
        // A new issue starts in the status of the first step listed, whereas a Jira workflow
        // starts it in the step that its initial action leads to.
        String statusId = (String) workflow.getDescriptor().getSteps().get(0).getMetaAttributes().get("jira.status.id");
        long id = ids.incrementAndGet();
        MutableIssue issue = new MutableIssue(id, project.getKey() + "-" + id, project,
                (IssueType) constants.getConstantObject("IssueType", req.getParameter("issueType")), user,
                req.getParameter("summary"), (Status) constants.getConstantObject("Status", statusId));
        issue.setDescription(req.getParameter("description"));
        issue.setPriority(constants.getConstantObject("Priority", req.getParameter("priority")));
        for (CustomField field : ComponentAccessor.getCustomFieldManager().getCustomFieldObjects()) {
            String value = req.getParameter(field.getId());
            if (value != null) {
                Object typed = value;
                if (field.getCustomFieldType().getKey().endsWith(":userpicker")) {
                    typed = ComponentAccessor.getUserManager().getUserByName(value);
                } else if (field.getCustomFieldType().getKey().endsWith(":select")) {
                    typed = field.getOptions(null, null, null).stream().filter(o -> o.getOptionId().toString().equals(value)).findFirst().orElse(null);
                }
                issue.setCustomFieldValue(field, typed);
            }
        }
        issues.add(issue);
        events.publish(new IssueEvent(issue, EventType.ISSUE_CREATED_ID));
        send(resp, 201, map("id", String.valueOf(id), "key", issue.getKey()));
    }

    /** A user's own transition: the workflow's conditions are checked. */
    private void transition(HttpServletRequest req, HttpServletResponse resp, ApplicationUser user, MutableIssue issue) throws IOException {
        IssueService service = ComponentAccessor.getIssueService();
        IssueService.TransitionValidationResult result = service.validateTransition(user, issue.getId(),
                Integer.parseInt(req.getParameter("action")), service.newIssueInputParameters(), TransitionOptions.defaults());
        if (!result.isValid()) {
            send(resp, 409, result.getErrorCollection().getErrors());
            return;
        }
        service.transition(user, result);
        send(resp, 200, map("key", issue.getKey(), "status", issue.getStatus().getName()));
    }

    /** The issue page: the fields, the views of the plug-in's custom field type and the tab panel's entries. */
    private void issuePage(HttpServletResponse resp, MutableIssue issue) throws IOException {
        StringBuilder page = new StringBuilder("<html><body><h1>" + issue.getKey() + " " + issue.getSummary() + "</h1><p class=\"status\">"
                + issue.getStatus().getName() + "</p>\n");
        for (Element type : Host.elements(host.descriptor.getDocumentElement(), "customfield-type")) {
            String typeKey = host.descriptor.getDocumentElement().getAttribute("key") + ":" + type.getAttribute("key");
            for (CustomField field : ComponentAccessor.getCustomFieldManager().getCustomFieldObjects(issue)) {
                if (field.getCustomFieldType().getKey().equals(typeKey)) {
                    AbstractSingleFieldType<?> fieldType = (AbstractSingleFieldType<?>) host.module(type.getAttribute("class"));
                    page.append("<div class=\"customfield\" id=\"").append(field.getId()).append("\">")
                            .append(renderer.renderFragment(resource(type, "view"), fieldType.getVelocityParameters(issue, field, null))).append("</div>\n");
                }
            }
        }
        for (Element tab : Host.elements(host.descriptor.getDocumentElement(), "issue-tabpanel")) {
            AbstractIssueTabPanel3 panel = (AbstractIssueTabPanel3) host.module(tab.getAttribute("class"));
            if (panel.showPanel(new ShowPanelRequest(issue))) {
                page.append("<ul class=\"tabpanel\" id=\"").append(tab.getAttribute("key")).append("\">\n");
                for (IssueAction action : panel.getActions(new GetActionsRequest(issue))) {
                    page.append("<li>").append(action.getHtml()).append("</li>\n");
                }
                page.append("</ul>\n");
            }
        }
        html(resp, page.append("</body></html>").toString());
    }

    /** A JQL search of the form issue in NAME(args): the registered function's validate and getValues for the logged-in user. */
    private void search(HttpServletRequest req, HttpServletResponse resp, ApplicationUser user) throws IOException {
        // Only the single form issue in NAME(args) is understood. Any other JQL gets a 400, where
        // Jira's parser takes the full grammar.
        Matcher jql = JQL.matcher(req.getParameter("jql"));
        JqlFunction function = null;
        if (jql.matches()) {
            for (Element module : Host.elements(host.descriptor.getDocumentElement(), "jql-function")) {
                JqlFunction candidate = (JqlFunction) host.module(module.getAttribute("class"));
                if (function == null && candidate.getFunctionName().equalsIgnoreCase(jql.group(1))) {
                    function = candidate;
                }
            }
        }
        if (function == null) {
            send(resp, 400, map("error", "Unable to parse the query or find its function"));
            return;
        }
        // Quotes are dropped and the text is split on every comma, so a quoted argument that holds
        // a comma becomes several arguments here, unlike in Jira.
        List<String> args = jql.group(2).trim().isEmpty() ? new ArrayList<>() : Arrays.asList(jql.group(2).replace("\"", "").split("\\s*,\\s*"));
        FunctionOperand operand = new FunctionOperand(jql.group(1), args);
        MessageSet messages = function.validate(user, operand, () -> "issue");
        if (messages.hasAnyErrors()) {
            send(resp, 400, messages.getErrorMessages());
            return;
        }
        List<String> keys = new ArrayList<>();
        for (QueryLiteral literal : function.getValues(() -> user, operand, () -> "issue")) {
            if (issues.getIssueObject(literal.getStringValue()) != null && !keys.contains(literal.getStringValue())) {
                keys.add(literal.getStringValue());
            }
        }
        send(resp, 200, map("issues", keys));
    }

    private Map<String, Object> workflow(JiraWorkflow workflow) {
        List<Map<String, Object>> steps = new ArrayList<>();
        for (StepDescriptor step : workflow.getDescriptor().getSteps()) {
            List<Map<String, Object>> actions = new ArrayList<>();
            for (ActionDescriptor action : step.getActions()) {
                List<Object> conditions = new ArrayList<>();
                if (action.getRestriction() != null && action.getRestriction().getConditionsDescriptor() != null) {
                    for (Object condition : action.getRestriction().getConditionsDescriptor().getConditions()) {
                        conditions.add(((ConditionDescriptor) condition).getArgs().get("class.name"));
                    }
                }
                actions.add(map("id", action.getId(), "name", action.getName(), "conditions", conditions));
            }
            steps.add(map("name", step.getName(), "status", step.getMetaAttributes().get("jira.status.id"), "actions", actions));
        }
        return map("name", workflow.getName(), "steps", steps);
    }

    /** The workflow condition's screen: the arguments a form stores (getDescriptorParams), then the values its input, edit or view screen gets. */
    private void workflowCondition(HttpServletRequest req, HttpServletResponse resp, String screen) throws IOException {
        Element module = Host.elements(host.descriptor.getDocumentElement(), "workflow-condition").get(0);
        WorkflowPluginConditionFactory factory = (WorkflowPluginConditionFactory) host.module(module.getAttribute("class"));
        ConditionDescriptor descriptor = new ConditionDescriptor();
        descriptor.setType("class");
        descriptor.getArgs().put("class.name", Host.elements(module, "condition-class").get(0).getTextContent().trim());
        descriptor.getArgs().putAll(factory.getDescriptorParams(new HashMap<>(req.getParameterMap())));
        Map<String, Object> params = factory.getVelocityParams(screen, descriptor);
        send(resp, 200, map("args", descriptor.getArgs(), "params", params, "html", renderer.renderFragment(resource(module, screen), params)));
    }

    /**
     * The customer portal: /portal/ID/create/REQUEST-TYPE-ID shows the create-request panels with the context keys Service
     * Management hands them, /portal/ID/approvals the user's approvals panels.
     */
    private void portal(HttpServletRequest req, HttpServletResponse resp, ApplicationUser user, String[] path) throws IOException {
        JsonNode desk = null;
        for (JsonNode candidate : host.data.serviceDesks.values()) {
            if (candidate.get("portalId").asText().equals(path[1])) {
                desk = candidate;
            }
        }
        Map<String, Object> context = context("user", user);
        String location = "servicedesk.portal.user.approvals";
        if ("create".equals(path[2])) {
            location = "servicedesk.portal.request.create.bottom";
            context.put("serviceDeskId", desk.get("serviceDeskId").asInt());
            // The request type's issueTypeId is set equal to its id here, whereas in Service
            // Management a request type has its own id, apart from the issue type it maps to.
            context.put("requestType", map("id", Integer.parseInt(path[3]), "issueTypeId", Long.parseLong(path[3])));
            context.put("serviceDesk", map("id", desk.get("serviceDeskId").asInt(), "projectId", desk.get("id").asLong()));
            context.put("portal", map("id", desk.get("portalId").asInt()));
        }
        html(resp, "<html><body>\n" + panels(location, context) + "</body></html>");
    }

    /** The descriptor's web panels at that location whose conditions pass, each with its context provider's values. */
    private String panels(String location, Map<String, Object> context) throws IOException {
        StringBuilder page = new StringBuilder();
        for (Element panel : Host.elements(host.descriptor.getDocumentElement(), "web-panel")) {
            if (panel.getAttribute("location").equals(location) && conditionsPass(panel, context)) {
                Map<String, Object> values = new HashMap<>(context);
                for (Element provider : Host.elements(panel, "context-provider")) {
                    ContextProvider contextProvider = (ContextProvider) host.module(provider.getAttribute("class"));
                    // The provider is given an empty map, so any param elements the module
                    // declares are ignored; Jira passes them to init.
                    contextProvider.init(new HashMap<>());
                    values.putAll(contextProvider.getContextMap(context));
                }
                page.append("<div class=\"web-panel\" id=\"").append(panel.getAttribute("key")).append("\">")
                        .append(renderer.renderFragment(resource(panel, "view"), values)).append("</div>\n");
            }
        }
        return page.toString();
    }

    private boolean conditionsPass(Element module, Map<String, Object> context) {
        for (Element element : Host.elements(module, "condition")) {
            Condition condition = (Condition) host.module(element.getAttribute("class"));
            // Conditions likewise get an empty parameter map, and so do not see the param elements
            // that Jira hands them from the descriptor.
            condition.init(new HashMap<>());
            if (!condition.shouldDisplay(context)) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> context(String key, Object value) {
        Map<String, Object> context = new HashMap<>();
        context.put(key, value);
        // The helper wraps no request, so code that asks it for the current request gets null
        // here. In Jira it carries the live request.
        context.put("helper", new JiraHelper(null));
        return context;
    }

    private static String resource(Element module, String name) {
        for (Element resource : Host.elements(module, "resource")) {
            if (resource.getAttribute("name").equals(name)) {
                return resource.getAttribute("location");
            }
        }
        return null;
    }

    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }

    private void send(HttpServletResponse resp, int status, Object body) throws IOException {
        resp.setStatus(status);
        resp.setContentType("application/json;charset=utf-8");
        json.writeValue(resp.getWriter(), body);
    }

    private static void html(HttpServletResponse resp, String page) throws IOException {
        resp.setContentType("text/html;charset=utf-8");
        resp.getWriter().write(page);
    }
}
