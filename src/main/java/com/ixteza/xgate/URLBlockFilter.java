package com.ixteza.xgate;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A Servlet filter that blocks access to certain URLs.
 * 
 * There are 2 init params: 1. 'block_url' is the
 * URL to be blocked. This can be a regular expression, e.g.
 * '/XGate/ExecuteService/.*'. 2. 'excludes' are the URLs that are allowed
 * access, again this can be a regular expression, e.g.
 * '/XGate/ExecuteService/MyService'. For both cases, the request URL is
 * 'servletPath' if 'pathInfo' is null or 'servletPath + pathInfo'.
 */
public class URLBlockFilter implements Filter {

    private Pattern pattern;
    private Pattern excludes;

    public void init(FilterConfig filterConfig) throws ServletException {
        String urlPattern = filterConfig.getInitParameter("block_url");
        pattern = Pattern.compile(urlPattern);

        String excludesPattern = filterConfig.getInitParameter("excludes");
        if (excludesPattern != null)
            excludes = Pattern.compile(excludesPattern);
    }

    public void doFilter(ServletRequest request,
            ServletResponse response, FilterChain chain) throws IOException,
            ServletException {

        HttpServletRequest hsRequest = (HttpServletRequest) request;
        HttpServletResponse hsResponse = (HttpServletResponse) response;

        // The context path is left out, so patterns are written against servletPath, with pathInfo
        // appended when present.
        String requestUrl = hsRequest.getServletPath();
        if (hsRequest.getPathInfo() != null)
            requestUrl += hsRequest.getPathInfo();

        // matches() must cover the whole path, not a substring, so '/XGate/ExecuteService/.*'
        // matches '/XGate/ExecuteService/Foo' but not '/ctx/XGate/ExecuteService/Foo'.
        if (pattern.matcher(requestUrl).matches()) {
            // Excludes are checked only for paths that already match the block pattern. Without an
            // 'excludes' param, every match gets 403 and never reaches the rest of the chain.
            if (excludes != null && excludes.matcher(requestUrl).matches())
                chain.doFilter(hsRequest, hsResponse);
            else
                hsResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);
        } else
            chain.doFilter(hsRequest, hsResponse);
    }

    public void destroy() {
    }
}
