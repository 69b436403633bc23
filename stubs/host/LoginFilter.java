// Stand-in for the host (Jira): HTTP Basic log-in against the data file's passwords; sets the current user for the request.
package host;

import com.atlassian.jira.bc.security.login.LoginReason;
import com.atlassian.jira.bc.security.login.LoginService;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Only HTTP Basic credentials are read; a request without them runs with no logged-in user, and
 * Jira's session and cookie log-in are not offered.
 */
class LoginFilter implements Filter {

    private final UserManager userManager;
    private final JiraAuthenticationContext authenticationContext;

    LoginFilter(UserManager userManager, JiraAuthenticationContext authenticationContext) {
        this.userManager = userManager;
        this.authenticationContext = authenticationContext;
    }

    @Override
    public void init(FilterConfig config) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        String header = ((HttpServletRequest) request).getHeader("Authorization");
        ApplicationUser user = null;
        if (header != null && header.startsWith("Basic ")) {
            String[] login = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            user = userManager.getUserByName(login[0]);
            if (new LoginService().authenticate(user, login.length > 1 ? login[1] : "").getReason() != LoginReason.OK) {
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
        }
        authenticationContext.setLoggedInUser(user);
        try {
            chain.doFilter(request, response);
        } finally {
            authenticationContext.setLoggedInUser(null);
        }
    }

    @Override
    public void destroy() {
    }
}
