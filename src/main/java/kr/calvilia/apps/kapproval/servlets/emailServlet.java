/*
 * Serves the page a user reaches from an approval mail link: the request names an issue, an action
 * type and a user key, and it is processed only when the logged-in Jira user has that key. doGet
 * passes the three values to the config service's externalApproval with the channel "Email". It
 * then fills a Velocity context with the result code and message plus issue details for
 * views/email.vm. A missing issue and any exception also render views/email.vm, so the template
 * must cope with an empty or partly filled map. warkstatusName separately reads approval rows
 * stored through Active Objects and picks a workflow status name from them.
 */
package kr.calvilia.apps.kapproval.servlets;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.websudo.WebSudoManager;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.calvilia.apps.kapproval.common.KappExceptionHandler;
import kr.calvilia.apps.kapproval.common.KappResult;
import kr.calvilia.apps.kapproval.entity.applyListEntity;
import kr.calvilia.apps.kapproval.service.impl.configServiceImpl;

import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;

@Named
public class emailServlet extends HttpServlet {
    @ComponentImport
    private final  TemplateRenderer renderer;
    @ComponentImport
    private final  WebSudoManager webSudo;
    @ComponentImport
    private final  ActiveObjects activeObjects;
    @ComponentImport
    private final  IssueManager issueManager;
    @ComponentImport
    private final  ProjectManager projectManager;
    @ComponentImport
    protected final LocaleManager localeManager;
    @ComponentImport
    private final  PluginLicenseManager licenseManager;
    @ComponentImport
    private final  WorkflowSchemeManager workflowSchemeManager;

    /**
     * Filled by Spring field injection; doGet depends on it for the externalApproval call.
     */
    @Autowired
    private configServiceImpl configService;

    @Inject
    public emailServlet(TemplateRenderer renderer, WebSudoManager webSudo, ProjectManager projectManager, LocaleManager localeManager,
                        configServiceImpl configService, PluginLicenseManager licenseManager, ActiveObjects activeObjects,
                        WorkflowSchemeManager workflowSchemeManager,IssueManager issueManager) {
        this.renderer = renderer;
        this.webSudo = webSudo;
        this.licenseManager = licenseManager;
        this.activeObjects = activeObjects;
        this.issueManager = issueManager;
        this.projectManager = projectManager;
        this.workflowSchemeManager = workflowSchemeManager;
        this.localeManager = localeManager;
    }

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {


        // Created before the try so both catch blocks can render with whatever entries were put
        // before the failure.
        Map<String, Object> map =  new HashMap<String, Object>();
        // Set before any getWriter call so that the writer uses UTF-8.
        resp.setContentType("text/html;charset=utf-8");


        try {

            String baseUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl");
            String issuekey = req.getParameter("issuekey");
            String ty = req.getParameter("ty");
            String userkey = req.getParameter("userkey");

            // Looked up before the user check but used only after it; a null result is handled
            // below.
            Issue issue = this.issueManager.getIssueObject(issuekey);
            ApplicationUser currentUser = ComponentAccessor.getJiraAuthenticationContext().getUser();

            // A mail link signs only for the logged-in user it names.
            if (currentUser == null || !currentUser.getKey().equals(userkey)) {
                // The 403 is sent whether or not the issue exists, so a mismatched key gets the
                // same answer for existing and missing issues.
                resp.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }

            if (issue == null) {
                // An unknown issue key still gets the page, rendered with an empty map and with no
                // approval call made.
                this.renderer.render("views/email.vm", map, resp.getWriter());
                return;
            }



            // Only the language part of the user's locale reaches the template, e.g. "ko" for a
            // ko_KR locale.
            Locale locale = this.localeManager.getLocaleFor(currentUser);
            String language = locale.getLanguage();


            // Runs before any issue field is read, so if a later getter throws, the approval has
            // already run and the catch renders a map holding only resultCode and resultMsg; if
            // this call itself throws, the map is empty.
            KappResult result = configService.externalApproval(ty,issuekey, userkey, "Email","");

            map.put("resultCode", result.getResultCode());
            map.put("resultMsg", result.getResultMsg());
            map.put("status", issue.getStatus().getName());
            map.put("prj", issue.getProjectObject().getName());
            map.put("summary", issue.getSummary().toString());
            // The created timestamp becomes a LocalDateTime, which carries no time zone.
            map.put("createdate", issue.getCreated().toLocalDateTime());
            map.put("baseUrl", baseUrl);
            map.put("language", language);
            map.put("issuekey", issuekey);
            map.put("ty", ty);
            map.put("userkey", userkey);
            map.put("imageKeyPath", "kr.calvilia.apps.kapproval_jira");

            this.renderer.render("views/email.vm", map, resp.getWriter());

        } catch (KappExceptionHandler kappExceptionHandler) {
            // Errors raised by the config service are printed and the page still renders with the
            // map as filled so far.
            kappExceptionHandler.printStackTrace();
            this.renderer.render("views/email.vm", map, resp.getWriter());
        } catch (Exception e) {
            e.printStackTrace();

            this.renderer.render("views/email.vm", map, resp.getWriter());
        }
    }

    /**
     * Returns a workflow status name from the approval rows of one project, issue type and
     * workflow, or an empty string when none fits; statusid must be non-null.
     */
    public String warkstatusName(String prjNm, String issueNm, String workflnm, String statusid) throws Exception {

        String workStatus = "";

        // Rows must match all three columns exactly; the order of the returned array decides which
        // row wins below.
        applyListEntity[] applyListEntities = activeObjects.find(applyListEntity.class, Query.select().where("PRJ_NAME = ? AND ISSUE_TYPE = ? AND WORK_FLOW_NAME = ?", prjNm, issueNm, workflnm));
        if(Arrays.asList(applyListEntities).size() >0) {
            for (applyListEntity applyListEntity : Arrays.asList(applyListEntities)) {

                // An empty statusid selects the last row found, because each pass overwrites
                // workStatus without breaking.
                if (!statusid.equals("")) {

                    int approvalStatusid = applyListEntity.getWorkFlowStatusid();

                    // Picks the first row whose stored id is at least the requested one: with ids
                    // 3, 5 and 8 in that order and statusid "4", the row with id 5 wins. A
                    // non-numeric statusid throws NumberFormatException out of the method.
                    if (Integer.parseInt(statusid) <= approvalStatusid) {

                        workStatus = applyListEntity.getWorkFlowStatus();
                        break;
                    }

                } else {
                    workStatus = applyListEntity.getWorkFlowStatus();
                }

            }
        }


        // Still empty when no row matched or no row had a large enough id.
        return workStatus;
    }
}
