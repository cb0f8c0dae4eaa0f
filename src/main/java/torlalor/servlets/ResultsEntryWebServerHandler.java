/*
 * Serves a form for typing bib numbers next to recorded finish times, and stores what is
 * submitted. GET draws navigation links and the form. POST first writes each submitted bib into
 * column 2 of the view's time table and pushes that row's score, then redraws the same form, so
 * the page after saving shows the stored values. Both methods wrap the content in the style header
 * and footer from the RaceWebServer helper, and every value written into the page is HTML-escaped.
 */
package torlalor.servlets;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import torlalor.TorlaLorView;
import torlalor.ResultsTableModel;

public class ResultsEntryWebServerHandler extends HttpServlet {

String greeting;
TorlaLorView _rtvPointer;
int _runnerId = 0;
RaceWebServer tweb; 
	
	public ResultsEntryWebServerHandler(TorlaLorView rtv) {
		  this.greeting = "Hello";
		 tweb = new  RaceWebServer(rtv);
    	 _rtvPointer = rtv;
    }

	// Method to debug the servlet.
	public void debugServlet(HttpServletRequest request,
									HttpServletResponse response)
							throws ServletException, IOException
	{
	// Prints each request parameter as a table row: a single empty value shows No Value, a single
	// value prints escaped, and several values print as a list.
	response.getWriter().println (
		   "<table border=1 align=center>\n" +
		   "<TR bgcolor=\"#8AEAF4\">\n" +
		   "<td>Parameter Name</td><td>Parameter Value(s)</td>\n");

	Enumeration Names = request.getParameterNames ();

	while (Names.hasMoreElements ())
		{
		String str = (String) Names.nextElement ();

		response.getWriter().println ("<tr><td>"+escapeHtml(str)+"</td><td>");

		String Values[] = request.getParameterValues (str);
		if (Values.length == 1)
			{
			String paramValue = Values[0];
			if (paramValue.length () == 0)
				response.getWriter().print ("<I>No Value</I>");
			else
				response.getWriter().print (escapeHtml(Values[0]));
			}
		else
			{
			response.getWriter().println ("<UL>");
			for (int i=0; i<Values.length; i++)
				response.getWriter().println ("<LI>" + escapeHtml(Values[i]));
			response.getWriter().println ("</UL>");
			}
		}
	response.getWriter().println ("</td></tr></table>\n");

	return;
   }

    /////////////////////////////////////////////////////////////////
	// Method to process a 'POST' request from the servlet engine.
	//
	protected void doPost(HttpServletRequest request,
						  HttpServletResponse response)
				throws ServletException, IOException
	{
	    response.setContentType("text/html");
	    response.setStatus(HttpServletResponse.SC_OK);
        tweb.PrintStyleHeader(response);		
			
			// parameters are named "bib<row>"; store each non-empty bib in its row
			Enumeration Names = request.getParameterNames ();
			while (Names.hasMoreElements ())
			{
				String str = (String) Names.nextElement ();
				String Values[] = request.getParameterValues (str);
				// Parameters that arrive with more than one value, or with an empty value, are
				// skipped, so clearing a field leaves the stored bib unchanged.
				if (Values.length == 1)
				{
					String paramValue = Values[0];
					if (paramValue.length () != 0) {
						int row = -1; 
						try {
							// Drops the three-character prefix, so "bib14" gives row 14. A name
							// shorter than three characters, or one with a non-numeric rest,
							// leaves row at -1, and the parameter is ignored.
							row = Integer.parseInt(str.substring(3));
						} catch (Exception e) {
							
						};
						if (row != -1) {
							// No bound check on row is made here; the parsed number goes straight
							// to the table model and then to the score push for that row.
							_rtvPointer.GetTimeTable().setValueAt(paramValue, row, 2);
							_rtvPointer.PushRunnerScoreFromWeb(row);
						}
					}
				}
			}
	

    	response.getWriter().println("<body>");
		// This is to draw the navigation links.
		response.getWriter().println("<ul id=\"submenu\">");
		response.getWriter().println("<li><a href=\"javascript:history.go(-1)\">Back</a></li>");
		response.getWriter().println("<li><a href=\"/servlets/resultsentry\">Refresh</a></li>");
		response.getWriter().println("</ul><p>");

	    // Printed whenever the POST finishes, whether or not any parameter matched a row.
	    response.getWriter().println("<h2>Results Saved.</h2>");
	    drawHTMLEntryTable (response);

		tweb.PrintFooter(response);
        response.getWriter().println("</body>");
        response.getWriter().println("</html>");
	
}
    
    
    
///////////////////////////////////////////////////////////////////
// Method to process a 'GET' request from the servlet engine.
//
protected void doGet(HttpServletRequest request,
	              HttpServletResponse response)
        throws ServletException, IOException
{
response.setContentType("text/html");
response.setStatus(HttpServletResponse.SC_OK);
tweb.PrintStyleHeader(response);		
	response.getWriter().println("<body>");
	// This is to draw the navigation links.
	response.getWriter().println("<ul id=\"submenu\">");
	response.getWriter().println("<li><a href=\"javascript:history.go(-1)\">Back</a></li>");
	response.getWriter().println("<li><a href=\"/servlets/resultsentry\">Refresh</a></li>");
	response.getWriter().println("</ul><p>");
	drawHTMLEntryTable (response);
	tweb.PrintFooter(response);
    response.getWriter().println("</body>");
   response.getWriter().println("</html>");
  }

  /**
   * Each bib input is named bib plus its row index, which doPost parses back into the row. Model
   * columns appear in header order rather than stored order: 0 place, 2 bib, 1 time, 4 adjusted
   * time, 7 sex, 5 age, 6 event, 3 name. With no time table, the form has only its header row and
   * the Save button.
   */
  private void drawHTMLEntryTable (HttpServletResponse response) throws ServletException, IOException {
		response.getWriter().println("<form method=\"POST\" action=\"/servlets/resultsentry\" >");
		response.getWriter().println("<table  id=\"style\">");
		response.getWriter().println("<tr><th>Place</th><th>Bib</th><th>Time</th><th>Adjusted Time</th><th>Sex</th><th>Age</th><th>Event</th><th>Name</th></tr>");
		if (_rtvPointer.GetTimeTable() != null) {
			ResultsTableModel timeTable = _rtvPointer.GetTimeTable();
			for (int row=0;row<timeTable.getRowCount();row++) {
				response.getWriter().println("   <tr>");
				response.getWriter().println("      <td>"+escapeHtml(timeTable.getValueAt(row,0))+"</td>");
				// maxlength 5 has the browser limit typed bibs to five characters; the current
				// value is escaped because it sits inside a quoted attribute.
				response.getWriter().println("      <td>"+"<input size=\"5\" maxlength=\"5\" type=\"text\" name=\"bib"+row+"\" value=\""+escapeHtml(timeTable.getValueAt(row,2))+"\"/>"+"</td>");
				response.getWriter().println("      <td>"+escapeHtml(timeTable.getValueAt(row,1))+"</td>");
				response.getWriter().println("      <td>"+escapeHtml(timeTable.getValueAt(row,4))+"</td>");
				response.getWriter().println("      <td>"+escapeHtml(timeTable.getValueAt(row,7))+"</td>");
				response.getWriter().println("      <td>"+escapeHtml(timeTable.getValueAt(row,5))+"</td>");
				response.getWriter().println("      <td>"+escapeHtml(timeTable.getValueAt(row,6))+"</td>");
				response.getWriter().println("      <td>"+escapeHtml(timeTable.getValueAt(row,3))+"</td>");
				response.getWriter().println("   </tr>");
			}
		}	
		response.getWriter().println("</table>");
		response.getWriter().println("<input type=\"submit\" value=\"Save\" />");
		response.getWriter().println("</form>");
		return;
  }

  /**
   * Applies the same escaping as the results page: & < > " and ' become entities, and null becomes
   * the text "null".
   */
  private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
  }

}
