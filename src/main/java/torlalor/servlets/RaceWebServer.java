/*
 * Builds the shared page fragments used by the servlets and starts the embedded Jetty server that
 * hosts them. StartServer mounts the static web files from a classpath directory under
 * /admin/torlalor/web. It then registers the servlet handlers under /servlets, including one set
 * per category index. start followed by join blocks the calling thread until the server stops, so
 * StopServer has to be called from another thread. The header methods only open the page, so the
 * caller must write the body and closing tags.
 */
package torlalor.servlets;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.webapp.WebAppContext;

import torlalor.TorlaLorView;

public class RaceWebServer {

    Server server;
    TorlaLorView _rtvPointer;
    /**
     * Number of category slots to register. Each index gets four mappings, so 50 slots give 200
     * mappings.
     */
    int MAX_CATEGORIES = 50;

    RaceWebServer(TorlaLorView rtv) {
        _rtvPointer = rtv;
    }

    /**
     * Writes the opening html element and a complete head, so the caller continues with the body.
     */
    public void PrintStyleHeader(HttpServletResponse response) throws ServletException, IOException {
        response.getWriter().println("<html>");
        response.getWriter().println("<head>");

        response.getWriter().println("<link rel=\"stylesheet\" href=\"/admin/torlalor/web/menu_style.css\" type=\"text/css\" media=\"screen\" />");
	response.getWriter().println("<title>" + _rtvPointer.GetRaceSettings().GetRaceName() + "</title>");
        response.getWriter().println("</head>");
    }
    
    /**
     * Same as PrintStyleHeader but leaves the head open. The caller can add more head elements and
     * must close the head itself.
     */
    public void PrintStyleHeaderOpen(HttpServletResponse response) throws ServletException, IOException {
        response.getWriter().println("<html>");
        response.getWriter().println("<head>");
	response.getWriter().println("<!-- Open Header -->");
        response.getWriter().println("<link rel=\"stylesheet\" href=\"/admin/torlalor/web/menu_style.css\" type=\"text/css\" media=\"screen\" />");
	response.getWriter().println("<title>" + _rtvPointer.GetRaceSettings().GetRaceName() + "</title>");
    }
    
    public void PrintFooter(HttpServletResponse response) throws ServletException, IOException {
        response.getWriter().println("<br><center>");
	try {
	    InetAddress i = InetAddress.getLocalHost();
	    response.getWriter().println("<i>");
	    response.getWriter().println("To get to EventCow from another computer on this network, go to:<br>");
	    response.getWriter().println("<b>http://" + i.getHostAddress() + ":8080/admin/torlalor/web/index.html</b><br>");
	    response.getWriter().println("</i>");
	    }
	catch(Exception e)
	    {
	    e.printStackTrace();
	    }
        response.getWriter().println("<div id=\"footer\"><a href=\"http://www.vendor.example\">Copyright 2010 - Example Vendor</a></div>" 
                + "</center>");
    }
    
    public void StartServer(int port, TorlaLorView rtv) throws Exception {
        String WEBAPPDIR = "torlalor/web";
        String CONTEXTPATH = "/admin/" + WEBAPPDIR; // the pages link to /admin/torlalor/web/...
        
        // Replaces the view that was given to the constructor.
        _rtvPointer = rtv;
        server = new Server(port);

        // The web directory must be on the classpath. If it is missing, getResource returns null
        // and the next line throws, so the server never starts.
        URL warUrl = this.getClass().getClassLoader().getResource(WEBAPPDIR);
        
        String warUrlString = warUrl.toExternalForm();
        server.setHandler(new WebAppContext(warUrlString,CONTEXTPATH));
        
        // Servlet context with sessions; each path below is relative to /servlets.
        Context root = new Context(server, "/servlets", Context.SESSIONS);
        root.addServlet(new ServletHolder(new RaceWebServerHandler(_rtvPointer)), "/*");
        for (int i = 0; i < MAX_CATEGORIES; i++) {
            root.addServlet(new ServletHolder(new RaceWebServerHandler(_rtvPointer, i, 0)), "/" + i + "/*");
            root.addServlet(new ServletHolder(new RaceWebServerHandler(_rtvPointer, i, 1)), "/" + i + "/sort");
            root.addServlet(new ServletHolder(new RaceWebServerHandler(_rtvPointer, i, 2)), "/" + i + "/bib");
            root.addServlet(new ServletHolder(new SlideshowResultsPage(_rtvPointer, i)), "/showresults/" + i + "/*");

        }
        root.addServlet(new ServletHolder(new RegistrationWebServerHandler(_rtvPointer)), "/newregistration");
        root.addServlet(new ServletHolder(new ResultsEntryWebServerHandler(_rtvPointer)), "/resultsentry");
        root.addServlet(new ServletHolder(new RaceRunnerWebServerHandler(_rtvPointer)), "/runner");
        root.addServlet(new ServletHolder(new TeamWebServerHandler(_rtvPointer)), "/teamscores");
        root.addServlet(new ServletHolder(new SlideshowHandler(_rtvPointer)), "/slideshow");
        root.addServlet(new ServletHolder(new RaceAdminWebServerHandler(_rtvPointer)), "/admin");
        root.addServlet(new ServletHolder(new SearchWebServerHandler(_rtvPointer)), "/search");
        root.addServlet(new ServletHolder(new RaceAdminRegisterWebServerHandler(_rtvPointer)), "/register/*");

        
        // join blocks until the server is stopped.
        server.start();
        server.join();
    }

    /**
     * Exceptions are swallowed, including the one thrown when StartServer was never called and
     * server is still null.
     */
    public void StopServer() {
        try {
            server.stop();
        } catch (Exception e) {
        }
    }
}
