/*
 * Shows views/report.vm only to users with a valid plugin license who pass web sudo, and otherwise
 * explains the license state through views/error/license-message.vm. The UPM license is read first
 * and sorted into three cases: absent, carrying an error, or clean. Only the clean case reaches
 * the web sudo check and the report template. The other two set errorMessage, and the block at the
 * end renders it.
 */
package kr.calvilia.apps.kapproval.servlets;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.websudo.WebSudoManager;
import com.atlassian.sal.api.websudo.WebSudoSessionException;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.templaterenderer.annotations.HtmlSafe;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Named
public class reportServlet extends HttpServlet {

    @ComponentImport
    private final  TemplateRenderer renderer;
    @ComponentImport
    private final  WebSudoManager webSudo;
    @ComponentImport
    private final  PluginLicenseManager licenseManager;

    @Inject
    public reportServlet(TemplateRenderer renderer,WebSudoManager webSudo,PluginLicenseManager licenseManager)
    {
        this.renderer = renderer;
        this.webSudo = webSudo;
        this.licenseManager = licenseManager;
    }
    @Override
    @HtmlSafe
    @com.atlassian.velocity.htmlsafe.HtmlSafe
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        String errorMessage = null;

        resp.setContentType("text/html;charset=utf-8");
        // The writer is taken after the content type is set, which fixes its encoding to UTF-8 for
        // every later render.
        resp.getWriter();

        // Check license status
        if(licenseManager.getLicense().isDefined()) {

            // The Option was checked with isDefined just above, so get() has a value to return.
            PluginLicense license = licenseManager.getLicense().get();

            if (!license.getError().isDefined()) {

                try {

                    // License is Ok
                    String baseUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl");
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("baseUrl", baseUrl);
                    // Throws WebSudoSessionException without an active web sudo session, so the
                    // report template is never rendered for such a request.
                    webSudo.willExecuteWebSudoRequest(req);
                    this.renderer.render("views/report.vm", resp.getWriter());


                } catch(WebSudoSessionException wes) {
                    // The web sudo challenge replaces the report; errorMessage stays null, so no
                    // license message follows.
                    webSudo.enforceWebSudoProtection(req,resp);
                }


            } else {

                //License has error

                switch ((LicenseError) license.getError().get()) {
                    case EXPIRED:
                        errorMessage = "license has expired.";
                        break;
                    case TYPE_MISMATCH:
                        errorMessage = "License type mismatch.";
                        break;
                    case USER_MISMATCH:
                        errorMessage = "License user mismatch.";
                        break;
                    case VERSION_MISMATCH:
                        errorMessage = "License version mismatch.";
                        break;
                    case EDITION_MISMATCH:
                        errorMessage = "License edition mismatch.";
                        break;
                    case ROLE_EXCEEDED:
                        errorMessage = "License role exceeded.";
                        break;
                    case ROLE_UNDEFINED:
                        errorMessage = "License role undefined.";
                        break;
                    // LicenseError values without a case leave errorMessage null; the request then
                    // ends with an empty UTF-8 body.
                    default:
                        break;
                }


            }
        } else {

            // No license
            errorMessage = "K-Approval License is  Unlicensed.";

        }

        // Non-null only on the unlicensed path or a matched license error, e.g. ROLE_EXCEEDED
        // gives "License role exceeded.".
        if(errorMessage != null) {

            Map<String,Object> map = new HashMap<String,Object>();
            map.put("errorMessage", errorMessage);
            // Unlike the call inside the try, no catch surrounds this one, so its exception leaves
            // doGet.
            webSudo.willExecuteWebSudoRequest(req);
            this.renderer.render("views/error/license-message.vm", map, resp.getWriter());

        }



    }


}
