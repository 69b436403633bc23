// Stand-in for the host (Jira): loads the plug-in from its descriptor the way Jira does and serves it over HTTP.
package host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.security.login.LoginService;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.bc.workflow.WorkflowService;
import com.atlassian.jira.bc.workflow.WorkflowTransitionService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.ofbiz.OfBizDelegator;
import com.atlassian.jira.portal.PortalPageManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.user.UserProjectHistoryManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.user.util.UserUtil;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.atlassian.jira.workflow.condition.AbstractJiraCondition;
import com.atlassian.mail.queue.MailQueue;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.atlassian.sal.api.websudo.WebSudoManager;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.spi.container.servlet.ServletContainer;

import net.java.ao.RawEntity;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;
import javax.xml.parsers.DocumentBuilderFactory;

public class Host {

    public final AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext();
    public final Document descriptor;
    public final HostData data;
    private final Server server;

    /** Starts the host on localhost:port with the plug-in from its own atlassian-plugin.xml. */
    public Host(int port) throws Exception {
        String baseUrl = "http://localhost:" + port;
        descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Host.class.getResourceAsStream("/atlassian-plugin.xml"));

        // 1. the host's data, its components and Active Objects on PostgreSQL with the descriptor's entities
        UserManager userManager = new UserManager();
        GroupManager groupManager = new GroupManager();
        ConstantsManager constantsManager = new ConstantsManager();
        WorkflowManager workflowManager = new WorkflowManager();
        ProjectManager projectManager = new ProjectManager();
        CustomFieldManager customFieldManager = new CustomFieldManager();
        data = new HostData(Host.class.getResourceAsStream("/host-data.json"), userManager, groupManager, constantsManager,
                workflowManager, projectManager, customFieldManager);
        ApplicationProperties properties = new ApplicationProperties();
        properties.setString("jira.baseurl", baseUrl);
        JiraAuthenticationContext authenticationContext = new JiraAuthenticationContext();
        PermissionManager permissionManager = new PermissionManager(groupManager);
        IssueManager issueManager = new IssueManager();
        EventPublisher eventPublisher = new EventPublisher();
        IssueService issueService = new IssueService(issueManager, workflowManager, constantsManager, eventPublisher);
        // Opens its own connection from the db.url, db.user and db.password system properties,
        // while Active Objects in Jira works in the host's database.
        ActiveObjects activeObjects = new ActiveObjects(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/kapproval"),
                System.getProperty("db.user", "kapproval"), System.getProperty("db.password", "kapproval"));
        List<Class<? extends RawEntity<?>>> entities = new ArrayList<>();
        for (Element entity : elements(descriptor.getDocumentElement(), "entity")) {
            entities.add((Class<? extends RawEntity<?>>) Class.forName(entity.getTextContent().trim()));
        }
        activeObjects.migrate(entities.toArray(new Class[0]));
        Object[] components = {userManager, new UserUtil(userManager), groupManager, permissionManager, authenticationContext,
                new LocaleManager(), new LoginService(), new UserSearchService(userManager), properties,
                new WebSudoManager(authenticationContext, permissionManager), new AvatarService(properties), new PluginLicenseManager(),
                constantsManager, new IssueTypeManager(constantsManager), projectManager, new IssueTypeSchemeManager(),
                new WorkflowSchemeManager(), new UserProjectHistoryManager(projectManager), issueManager, customFieldManager,
                new FieldManager(customFieldManager), workflowManager, new WorkflowService(), new WorkflowTransitionService(),
                issueService, eventPublisher, new MailQueue(Paths.get(System.getProperty("host.outbox", "outbox"))),
                new SchedulerService(), new TransactionTemplate(), new TemplateRenderer(), activeObjects, new OfBizDelegator(),
                new PortalPageManager(), new ProjectRoleManager(), new CustomFieldValuePersister(), new GenericConfigManager()};

        // 2. a Spring context with the host components as beans that scans the plug-in's package
        for (Object component : components) {
            ComponentAccessor.register(component);
            // Every host component becomes a bean here, so plug-in classes can take any of them,
            // even those not marked ComponentImport, unlike Jira, where a plug-in sees only the
            // host services it imports.
            spring.getBeanFactory().registerSingleton(component.getClass().getName(), component);
        }
        // Plain Spring classpath scanning at start-up, where Jira loads the plug-in as an OSGi
        // bundle wired by the spring scanner's build-time index.
        spring.scan("kr.calvilia.apps.kapproval");
        spring.refresh();
        issueService.setConditionLoader(className -> (AbstractJiraCondition) module(className));

        // 3. the descriptor's servlets and REST module (its packages' resources and providers), behind the host's log-in (HTTP Basic)
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.addFilter(new FilterHolder(new LoginFilter(userManager, authenticationContext)), "/*", EnumSet.of(DispatcherType.REQUEST));
        for (Element servlet : elements(descriptor.getDocumentElement(), "servlet")) {
            Class<?> type = Class.forName(servlet.getAttribute("class"));
            HttpServlet plugin = (HttpServlet) spring.getBean(type);
            ServletHolder holder = new ServletHolder(new HttpServlet() {
                @Override
                public void init(ServletConfig config) throws ServletException {
                    plugin.init(config);
                }

                @Override
                protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
                    plugin.service(new PluginRequest(request), response);
                }
            });
            // Maps only the first url-pattern of each servlet module, while Jira maps every one
            // the module lists.
            handler.addServlet(holder, "/plugins/servlet" + elements(servlet, "url-pattern").get(0).getTextContent().trim());
        }
        for (Element rest : elements(descriptor.getDocumentElement(), "rest")) {
            DefaultResourceConfig resources = new DefaultResourceConfig();
            resources.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
            scanner.addIncludeFilter(new AnnotationTypeFilter(Provider.class));
            for (Element pkg : elements(rest, "package")) {
                scanner.findCandidateComponents(pkg.getTextContent().trim()).forEach(bean -> resources.getSingletons().add(module(bean.getBeanClassName())));
            }
            resources.getSingletons().add(new JacksonJsonProvider());
            // Serves each REST module under its version only, with no latest alias as Jira's REST
            // modules have.
            handler.addServlet(new ServletHolder(new ServletContainer(resources)), "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*");
        }
        // 4. Jira's own pages for the modules it drives
        handler.addServlet(new ServletHolder(new HostPages(this)), "/host/*");
        server = new Server(new java.net.InetSocketAddress("localhost", port));
        server.setHandler(handler);
        server.start();
    }

    /** The plug-in's object of that class: its Spring bean, or one built as Jira builds a module, with its constructor wired. */
    public Object module(String className) {
        try {
            Class<?> type = Class.forName(className);
            return spring.getBeanNamesForType(type).length > 0 ? spring.getBean(type) : spring.getAutowireCapableBeanFactory().createBean(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The elements of that name under an element, at any depth. */
    public static List<Element> elements(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            found.add((Element) nodes.item(i));
        }
        return found;
    }

    public void stop() throws Exception {
        server.stop();
        spring.close();
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(Integer.getInteger("host.port", 2990));
        System.out.println("Host started on http://localhost:" + Integer.getInteger("host.port", 2990));
        host.server.join();
    }
}
