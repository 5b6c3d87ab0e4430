// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.client.servlet;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the key of a participant's link (page?key=...) or of the key form into the participant's
 * HTTP session and redirects to the page without it, so that reloads keep the session page.
 */
public class BrainstormingRedirectFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) {
        // nothing to set up
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String key = httpRequest.getParameter("key");
        if (key == null) {
            chain.doFilter(request, response);
            return;
        }
        httpRequest.getSession().setAttribute(BrainstormingServlet.KEY_ATTRIBUTE, key.trim().toUpperCase(Locale.ROOT));
        ((HttpServletResponse) response).sendRedirect(httpRequest.getRequestURI());
    }

    @Override
    public void destroy() {
        // nothing to release
    }
}
