/*
 * Serves the approval configuration page behind the same license and WebSudo gate as the
 * bulk-approval servlet. A present license with no error, plus WebSudo, leads to the approval
 * template. A missing license or a listed license error renders the license message template, and
 * a WebSudo failure sends the user to WebSudo authentication.
 */
package kr.calvilia.apps.kapproval.servlets;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.websudo.WebSudoManager;
import com.atlassian.sal.api.websudo.WebSudoSessionException;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;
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
public class configServlet extends HttpServlet {

	@ComponentImport
	private final TemplateRenderer renderer;

	@ComponentImport
	private final WebSudoManager webSudo;

	@ComponentImport
	private final PluginLicenseManager licenseManager;

	@Inject
	public configServlet(TemplateRenderer renderer, WebSudoManager webSudo, PluginLicenseManager licenseManager) {
		this.renderer = renderer;
		this.webSudo = webSudo;
		this.licenseManager = licenseManager;
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {

		String errorMessage = null;

		// The content type is set before the writer is first taken so the writer uses UTF-8.
		resp.setContentType("text/html;charset=utf-8");
		resp.getWriter();

		if (licenseManager.getLicense().isDefined()) {
			PluginLicense license = licenseManager.getLicense().get();
			if (!license.getError().isDefined()) {
				try {
					// Reads the Jira base URL from the application properties.
					final String baseUrl = ComponentAccessor.getApplicationProperties().getString("jira.baseurl");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("baseUrl", baseUrl);
					map.put("imageKeyPath", "kr.calvilia.apps.kapproval_jira");
					webSudo.willExecuteWebSudoRequest(req);
					renderer.render("views/approval.vm", resp.getWriter());
					return;
				} catch (WebSudoSessionException wes) {
					// Display login page
					webSudo.enforceWebSudoProtection(req, resp);
				}
			} else {
				// An error not listed here leaves errorMessage null, and the request ends with no
				// page rendered.
				switch (license.getError().get()) {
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
				default:
					break;
				}
			}
		} else {
			errorMessage = "K-Approval License is  Unlicensed.";
		}

		if (errorMessage != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("errorMessage", errorMessage);

			// The error page also passes through willExecuteWebSudoRequest before the license
			// message is rendered.
			webSudo.willExecuteWebSudoRequest(req);
			renderer.render("views/error/license-message.vm", map, resp.getWriter());
			return;
		}

	}
}
