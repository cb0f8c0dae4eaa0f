/*
 * Builds a standalone XHTML slideshow page that loads jQuery and the innerfade plugin, then cycles
 * through result pages. Each slide is an iframe pointing at the results servlet for one tab index.
 * The tab count and titles are read from the view on every request, so new tabs appear on reload.
 * The race name from the race settings goes into the page title.
 */
package torlalor.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import torlalor.TorlaLorView;

public class SlideshowHandler extends HttpServlet
{
	TorlaLorView _rtvPointer;
	int _runnerId = 0;
	RaceWebServer tweb;
	
	public SlideshowHandler( TorlaLorView rtv ) 
	{
	    tweb = new RaceWebServer(rtv);
        _rtvPointer = rtv;
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		response.setContentType("text/html");
		response.setStatus(HttpServletResponse.SC_OK);
		
		response.getWriter().println("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Strict//EN' 'DTD/xhtml1-strict.dtd'>");
		response.getWriter().println("<html xmlns='http://www.w3.org/1999/xhtml' xml:lang='en' lang='en'>");
		response.getWriter().println("<!-- saved from url=(0013)about:internet -->");
		response.getWriter().println("\t<head>");
		response.getWriter().println("\t\t<title>");
		// The race name is read from the view's race settings on each request, so a renamed race
		// shows on the next load.
		response.getWriter().println("\t\t\t\t\tTorlaLor.example " + _rtvPointer.GetRaceSettings().GetRaceName() + " Results SlideShow");
		response.getWriter().println("\t\t</title>");
		response.getWriter().println("\t\t<meta http-equiv='content-type' content='text/html; charset=utf-8' />");
		response.getWriter().println("\t\t<meta http-equiv='imagetoolbar' content='no' />");
		
		response.getWriter().println("\t\t<script type='text/javascript' src='/admin/torlalor/web/js/jquery.js'> </script>");
		response.getWriter().println("\t\t<script type='text/javascript' src='/admin/torlalor/web/js/jquery.innerfade.js'> </script>");
		response.getWriter().println("\t\t<script type='text/javascript'>");
		response.getWriter().println("\t   $(document).ready(");
		response.getWriter().println("\t\t\t\tfunction(){");
		// The script selects the div with class "fade", which is written below. Each child
		// paragraph of that div becomes one slide in the sequence.
		response.getWriter().println("\t\t\t\t\t$('.fade').innerfade({");
		response.getWriter().println("\t\t\t\t\t\tspeed: 1000,");
		response.getWriter().println("\t\t\t\t\t\ttimeout: 6000,");
		response.getWriter().println("\t\t\t\t\t\ttype: 'sequence',");
		response.getWriter().println("\t\t\t\t\t\tcontainerheight: '1.5em'");
		response.getWriter().println("\t\t\t\t\t});");
		response.getWriter().println("\t\t\t});");
		response.getWriter().println(" \t</script>");
		
		response.getWriter().println("\t\t<link rel='stylesheet' href='/admin/torlalor/web/css/reset.css'  type='text/css' media='all' />");
		response.getWriter().println("\t\t<link rel='stylesheet' href='/admin/torlalor/web/css/fonts.css'  type='text/css' media='all' />");
		response.getWriter().println("\t\t<style type='text/css' media='screen, projection'>");
		response.getWriter().println("\t\t\t\t\t@import url(/admin/torlalor/web/css/jq_fade.css);");
		response.getWriter().println("\t\t</style>");
		response.getWriter().println("\t</head>");
		response.getWriter().println("\t<body>");
		
		
		response.getWriter().println("         <div class='fade'>");
		
		// The loop stops one short of the tab count, so the last tab never gets a slide. With 4
		// tabs, iframes are made for indices 0, 1 and 2. This matches the range that
		// SlideshowResultsPage accepts for showing a table.
		for( int i = 0; i < (_rtvPointer.GetTabCount() - 1); i++ )
		{
				// The tab title inside the iframe element is fallback text, shown only by browsers
				// that do not render iframes.
				response.getWriter().println("<p><iframe src=\"/servlets/showresults/" + i + "\" width=100% height=2000px>" + _rtvPointer.GetTabTitle(i) + "</iframe></p>");
		}
		
		response.getWriter().println("</div>");
		
		// Browsers without JavaScript show this message instead of running the fade script.
		response.getWriter().println("\t\t<noscript>");
		response.getWriter().println("\t    <div id='att'>");
		response.getWriter().println("\t    \t<p>Sorry, you need to activate JavaScript in your browser.</p>");
		response.getWriter().println("\t    </div>");
		response.getWriter().println("        </noscript>");
		
		response.getWriter().println("</body>");
		response.getWriter().println("</html>");

	}
}
