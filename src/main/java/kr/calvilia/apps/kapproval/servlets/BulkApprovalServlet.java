/*
 * Serves the bulk-approval page only when a plugin license is present with no error and the
 * request passes the WebSudo check. A missing license, or one of the listed license errors,
 * becomes a message rendered through the license error template. A WebSudoSessionException sends
 * the user to WebSudo authentication instead.
 */
package kr.calvilia.apps.kapproval.servlets;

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
public class BulkApprovalServlet extends HttpServlet {

	@ComponentImport
	private final TemplateRenderer renderer;

	@ComponentImport
	private final WebSudoManager webSudo;

	@ComponentImport
	private final PluginLicenseManager licenseManager;

	@Inject
	public BulkApprovalServlet(TemplateRenderer renderer, WebSudoManager webSudo, PluginLicenseManager licenseManager) {
		this.renderer = renderer;
		this.webSudo = webSudo;
		this.licenseManager = licenseManager;
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {

		String errorMessage = null;

		// The content type is set before the writer is first taken so the writer uses UTF-8.
		// Setting it after getWriter would not change the encoding.
		resp.setContentType("text/html;charset=utf-8");
		resp.getWriter();

		// getLicense() returns an option, and an undefined value means no license is installed.
		if (licenseManager.getLicense().isDefined()) {
			PluginLicense license = licenseManager.getLicense().get();
			if (!license.getError().isDefined()) {
				try {
					webSudo.willExecuteWebSudoRequest(req);
					renderer.render("views/bulkApproval.vm", resp.getWriter());
					return;
				} catch (WebSudoSessionException wes) {
					// Display login page
					webSudo.enforceWebSudoProtection(req, resp);
				}
			} else {
				// Maps each listed license error to a message. An error not listed leaves
				// errorMessage null, so the method ends without rendering anything.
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

		// Reached with a message only on a license problem. After the WebSudo redirect,
		// errorMessage is still null and nothing more is written.
		if (errorMessage != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("errorMessage", errorMessage);

			webSudo.willExecuteWebSudoRequest(req);
			renderer.render("views/error/license-message.vm", map, resp.getWriter());
			return;
		}

	}
}
