/*
 * Renders the connect template when the request passes the WebSudo check, and sends the user to
 * WebSudo authentication otherwise.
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
public class connectServlet extends HttpServlet {

	@ComponentImport
	private final TemplateRenderer renderer;
	
	@ComponentImport
	private final WebSudoManager webSudo;
	
	@ComponentImport
	private final PluginLicenseManager licenseManager;

	@Inject
	public connectServlet(TemplateRenderer renderer, WebSudoManager webSudo, PluginLicenseManager licenseManager) {
		this.renderer = renderer;
		this.webSudo = webSudo;
		this.licenseManager = licenseManager;
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			try {
		        // The content type is set before render takes the writer, so the template output
		        // is encoded as UTF-8.
		        resp.setContentType("text/html;charset=utf-8");
				// Runs before render so that, when WebSudo is missing, the exception skips
				// rendering and the catch can redirect.
				webSudo.willExecuteWebSudoRequest(req);
	        	renderer.render("views/connect.vm", resp.getWriter());
			} catch (WebSudoSessionException wes) {
				// Display login page
				webSudo.enforceWebSudoProtection(req, resp);
			}
	}
}
