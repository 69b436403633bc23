/*
 * Renders the approval-request popup template once the WebSudo check passes, and sends the user to
 * WebSudo authentication otherwise. No license check is made.
 */
package kr.calvilia.apps.kapproval.servlets;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.websudo.WebSudoManager;
import com.atlassian.sal.api.websudo.WebSudoSessionException;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Named
public class approvalPopupServlet extends HttpServlet {
    
	/**
	 * HttpServlet is Serializable, hence the fixed version ID.
	 */
	private static final long serialVersionUID = 1L;
	
	@ComponentImport
    private final TemplateRenderer renderer;
	
	@ComponentImport
	private final WebSudoManager webSudo;

    @Inject
    public approvalPopupServlet(final TemplateRenderer renderer, final WebSudoManager webSudo) {
        this.renderer = renderer;
        this.webSudo = webSudo;
        
    }
    
    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    	try {
			// Must run before render. It throws WebSudoSessionException when WebSudo has not been
			// granted, so the template is not written in that case.
			webSudo.willExecuteWebSudoRequest(req);
        	renderer.render("views/popup/reqApproval.vm", resp.getWriter());
        	
		} catch (WebSudoSessionException wes) {
			// Display login page
			webSudo.enforceWebSudoProtection(req, resp);
		}
    }
}
