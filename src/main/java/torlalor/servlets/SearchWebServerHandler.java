/*
 * Serves a runner search page. On GET, each cell of the all-runners table model is checked for a
 * case-insensitive substring match against the "query" parameter. Each matching runner gets one
 * HTML table row, placed between a style header and a footer written by a RaceWebServer built on
 * the same view. Because the model is read at request time, results follow the live data. doPost
 * writes only closing tags, and debugServlet dumps the request's parameters into a table.
 */
package torlalor.servlets;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import torlalor.TorlaLorView;

public class SearchWebServerHandler extends HttpServlet
{
	String greeting = "Hello";
	TorlaLorView _rtvPointer;
	int _runnerId = 0;
	RaceWebServer tweb;
	
	/**
	 * The helper and the search both keep the same view, so the page header, footer and rows all
	 * come from one source of race data.
	 */
	public SearchWebServerHandler( TorlaLorView rtv ) 
	{
	    tweb = new RaceWebServer(rtv);
        _rtvPointer = rtv;
	}
	
	/**
	 * Writes one table row per request parameter. A single value is printed as is, or "No Value"
	 * if it is empty. Several values become a bulleted list, one item per value in request order.
	 */
	public void debugServlet(HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {
		final PrintWriter thewriter = response.getWriter();

		thewriter.println("<table border=1 align=center>\n<TR bgcolor=\"#8AEAF4\">\n<td>Parameter Name</td><td>Parameter Value(s)</td>\n");

		final Enumeration Names = request.getParameterNames();

		while (Names.hasMoreElements()) {
			final String paramName = (String) Names.nextElement();
			response.getWriter().println(
					"<tr><td>" + paramName + "</td><td>");
			final String[] Values = request.getParameterValues(paramName);

			if (Values.length == 1) { // print the single value
				final String paramValue = Values[0];

				if (paramValue.length() == 0) {
					response.getWriter().print("<I>No Value</I>"); // no value
				}

				else {
					response.getWriter().print(paramValue); // print the one
					// value
				}
			}

			else {
				response.getWriter().println("<UL>"); // print a list of values

				for (int i = 0; i < Values.length; i++) {
					thewriter.println("<LI>" + Values[i]);
				}

				thewriter.println("</UL>");
			}
		}

		thewriter.println("</td></tr></table>\n");
	}
	
	/**
	 * Sets status 200 and an HTML content type, then writes only the closing body and html tags,
	 * with no header or content.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		response.setContentType("text/html");
		response.setStatus(HttpServletResponse.SC_OK);

		response.getWriter().println("<body>");
		response.getWriter().println("</body>");
		response.getWriter().println("</html>");
		
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		response.setContentType("text/html");
		response.setStatus(HttpServletResponse.SC_OK);
		
		// Print the Header
		tweb.PrintStyleHeader( response );
		
		// Without a query parameter, the page ends up with only the column header row between the
		// style header and the footer.
		response.getWriter().println("<body>");
		response.getWriter().println("<center>");

		// Table header
		response.getWriter().println("<table  id=\"style\">");
		// This header has 16 columns, in the same order as the cells written for each match below.
		// Adding or moving a column means changing both places.
		response.getWriter().println("<tr>\n<th><b>Register</b></th>\n<th><b>Name</b></th>\n<th><b>Bib</b></th>\n<th><b>Age</b></th>\n<th><b>Sex</b></th>\n<th><b>Event</b></th>\n<th><b>Shirt Size</b></th>\n<th><b>Waiver</b></th>\n<th><b>Paid</b></th>\n<th><b>E-Mail</b></th>\n<th><b>Address1</b></th>\n<th><b>Address2</b></th>\n<th><b>City</b></th>\n<th><b>State</b></th>\n<th><b>Zipcode</b></th>\n<th><b>Phone</b></th>\n</tr>");
		
		// Print Found Results;
		if( request.getParameter("query") != null )
		{
			for (int row = 0; row < _rtvPointer.GetAllRunnersTableModel().getRowCount(); row++) 
			{
				for (int col = 0; col < _rtvPointer.GetAllRunnersTableModel().getColumnCount(); col++) 
				{
					// Cells are compared as text, so a query of "smi" matches "Smith" in any
					// column. An empty query matches every row, because every string contains the
					// empty string. A null cell is compared as the text "null".
					if( String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(row, col)).toLowerCase().contains( request.getParameter("query").toLowerCase() ) )
					{
						String regString = "";
						
						try
						{
							// The registration cell is parsed as an integer. Only 1 gives a "Yes"
							// link with mode=0, and any other number gives a "Register" link with
							// mode=1. Text that cannot be parsed, such as an empty cell, throws
							// NumberFormatException and falls back to the Register link. The model
							// row index is used as the runner id.
							if( Integer.valueOf(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.REGISTERED.ordinal()))) == 1 )
								regString = "<td><a href=\"/servlets/register?runnerid=" + row + "&mode=0\">Yes</a></td>";
							else
								regString = "<td><a href=\"/servlets/register?runnerid=" + row + "&mode=1\">Register</a></td>";
						}
						catch(NumberFormatException e )
						{
							regString = "<td><a href=\"/servlets/register?runnerid=" + row + "&mode=1\">Register</a></td>";
						}
						
						response.getWriter().println("<tr>\n" + regString + "<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.LASTNAME.ordinal()) + ", " + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal()) + "</td>\n" +
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal()) + "</td>\n" +
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.AGE.ordinal()) + "</td>\n" +
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.SEX.ordinal()) + "</td>\n" +
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.EVENT.ordinal()) + "</td>\n" +
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.SHIRT_SIZE.ordinal()) + "</td>\n");

								// The waiver cell is shown plainly only when its text equals
								// "true" in any letter case. Any other value, including false or
								// empty, is shown in bold red so that gaps stand out.
								if( String.valueOf( _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.WAIVER.ordinal()) ).equalsIgnoreCase( "true" ) )
									response.getWriter().println("<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.WAIVER.ordinal()) + "</td>\n");
								else
									response.getWriter().println("<td><font color=\"red\"><b>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.WAIVER.ordinal()) + "</b></font></td>\n");
								// Paid status follows the same rule as the waiver: only the text
								// "true" in any case is plain, and everything else is bold red.
								if( String.valueOf( _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.PAID.ordinal()) ).equalsIgnoreCase( "true" ) )
									response.getWriter().println("<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.PAID.ordinal()) + "</td>\n");
								else
									response.getWriter().println("<td><font color=\"red\"><b>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.PAID.ordinal()) + "</b></font></td>\n");
								response.getWriter().println(
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.EMAIL.ordinal()) + "</td>\n" +
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.ADDRESS_LINE_1.ordinal()) + "</td>\n" +
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.ADDRESS_LINE_2.ordinal()) + "</td>\n" + 
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.CITY.ordinal()) + "</td>\n" + 
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.STATE.ordinal()) + "</td>\n" +
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.ZIPCODE.ordinal()) + "</td>\n"+
								"<td>" + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.PHONE.ordinal()) + "</td>\n");
						// After the row is closed, col is set to the column count, so the loop
						// test fails and scanning moves on to the next row.
						response.getWriter().println("</tr>");
						// A row is printed once, on its first matching column
						col = _rtvPointer.GetAllRunnersTableModel().getColumnCount();
					}
				}
			}
		}
		response.getWriter().println("</center>");
	
		// Print the footer and finish up the HTML
		tweb.PrintFooter( response );
		
		response.getWriter().println("</body>");
		response.getWriter().println("</html>");

	}
}
