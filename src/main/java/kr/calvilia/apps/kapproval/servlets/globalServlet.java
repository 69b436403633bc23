/*
 * Renders views/global.vm with no context values, but only after WebSudoManager accepts the
 * request as part of a web sudo session.
 */
package kr.calvilia.apps.kapproval.servlets;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.websudo.WebSudoManager;
import com.atlassian.sal.api.websudo.WebSudoSessionException;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Named
public class globalServlet extends HttpServlet {

    @ComponentImport
    private final  TemplateRenderer renderer;
    @ComponentImport
    private final  WebSudoManager webSudo;
    @ComponentImport
    private final  PluginLicenseManager licenseManager;

    @Inject
    public globalServlet(TemplateRenderer renderer,WebSudoManager webSudo,PluginLicenseManager licenseManager)
    {
        this.renderer = renderer;
        this.webSudo = webSudo;
        this.licenseManager = licenseManager;
    }
    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        try {

            resp.setContentType("text/html;charset=utf-8");
            // Throws WebSudoSessionException when the request has no active web sudo session,
            // which skips the render below.
            webSudo.willExecuteWebSudoRequest(req);
            this.renderer.render("views/global.vm", resp.getWriter());

        }
        catch(WebSudoSessionException wes) {
            // Hands the response to WebSudoManager, which answers with its web sudo challenge
            // instead of the page.
            webSudo.enforceWebSudoProtection(req,resp);
        }
    }


}
