/*
 * Serves one HTML results page for a race view: a menu of tab links, then, when the chosen tab
 * index is valid, an optional individual/team switch, sort links and a table of runners. Each
 * instance is fixed to one tab index and one sort mode when it is built, and its links point to
 * paths such as /servlets/3 and /servlets/3/sort that carry those two values. doGet writes the
 * page frame through the RaceWebServer helper and calls one of three table printers. Each printer
 * splits rows into a sortable group and a leftover group, prints the sorted group first and the
 * leftovers in model order, and hands every row to OutputTableRow, which escapes all cell text.
 */
package torlalor.servlets;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import torlalor.TorlaLorView;
import torlalor.TorlaLorView.ColumnIndex;
import torlalor.UndoableTableModel;

public class RaceWebServerHandler extends HttpServlet {

	/**
	 * View that supplies tab titles, race settings and the table model; it is read again on every
	 * request, so each page reflects the data at that moment.
	 */
	TorlaLorView _rtvPointer;
	/**
	 * Index of the tab whose results are shown; the default -1 fails the range test in doGet, so
	 * such a page has only the tab menu and the footer.
	 */
	int results_view = -1;
	/**
	 * Sort mode: 0 by place, 1 by name, 2 by bib; any other value prints no sort links and no
	 * table rows, only the table header.
	 */
	int _sort = 0;
	RaceWebServer tweb; 

    /**
     * Leaves results_view at -1 and the sort mode at 0, so this handler draws only the tab menu.
     */
    public RaceWebServerHandler(TorlaLorView rtv) {
    	tweb = new  RaceWebServer(rtv);
    	_rtvPointer = rtv;
    }         
    public RaceWebServerHandler(TorlaLorView rtv, int rview, int sort_mode) {
    	tweb = new  RaceWebServer(rtv);
    	results_view = rview;
    	_rtvPointer = rtv;
    	_sort = sort_mode;
    } 
    
    /**
     * Writes the page strictly in order: style header, tab menu, optional team switch, sort menu,
     * table header and rows, footer, closing tags. Content type and status are set before the
     * first write.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {           

    	response.setContentType("text/html");
        response.setStatus(HttpServletResponse.SC_OK);
        tweb.PrintStyleHeader(response);
        response.getWriter().println("<body>");
        // This is to draw the list of tab views available to the user. 
        response.getWriter().println("<ul id=\"submenu\">");
        // Links tab indexes 0 to GetTabCount()-2, so the last tab never gets a link; with 5 tabs,
        // links 0 to 3 appear, and the one equal to results_view is marked current.
        for (int i=0;i<_rtvPointer.GetTabCount()-1;i++) {
        	 if (results_view == i)
        		 response.getWriter().println("<li><a href=\"/servlets/"+i+"\"" + " class=\"current\">"+escapeHtml(_rtvPointer.GetTabTitle(i))+"</a></li>");        		 
        	 else         		 
        		 response.getWriter().println("<li><a href=\"/servlets/"+i+"\">"+escapeHtml(_rtvPointer.GetTabTitle(i))+"</a></li>");
        }
        response.getWriter().println("</ul><p>");
        response.getWriter().println("<center>");
        // Uses the same upper bound as the menu loop, so only a view that has a menu link gets a
        // table.
        if ((results_view>=0) && (results_view<(_rtvPointer.GetTabCount()-1))) {// only draw for valid views        
	        
	        // This is to draw the individual/team switch when teams exist.
	        if (_rtvPointer.GetRaceSettings().GetTeamNames().length > 0) {
	        	response.getWriter().println("<ul id=\"submenu\">");
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"\"" + " class=\"current\">Individuals</a></li>");        		 
	        	response.getWriter().println("<li><a href=\"/servlets/teamscores?results="+results_view+"\">Team</a></li>");        		 
	        	response.getWriter().println("</ul><p>");
	        }
	        response.getWriter().println("</ul><p>");
	        // This is to draw table sorting mechanism on the web page.	        
	        response.getWriter().println("<ul id=\"submenu\">");
	        // Each branch prints the same three links and differs only in which link carries class
	        // current; the /sort and /bib suffixes select name and bib order.
	        if (_sort == 0) {
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"\"" + " class=\"current\">Sort By Place</a></li>");        		 	        	
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"/sort"+"\">Sort By Name</a></li>");   
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"/bib"+"\">Sort By Bib</a></li><p>");   
	        }
	        else if(_sort == 1) {
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"\">Sort By Place</a></li>");        		 	        	
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"/sort"+"\"" + " class=\"current\">Sort By Name</a></li>");   
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"/bib"+"\">Sort By Bib</a></li><p>");   
	        }
	        else if(_sort == 2) {
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"\">Sort By Place</a></li>");        		 	        	
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"/sort"+"\">Sort By Name</a></li>");   
	        	response.getWriter().println("<li><a href=\"/servlets/"+results_view+"/bib"+"\"" + " class=\"current\">Sort By Bib</a></li><p>");   
	        }
	        response.getWriter().println("</ul><p>");
	        response.getWriter().println("<table id=\"style\">");
	        response.getWriter().println("<tr>\n<th><b>Place</b></th>\n"+
						        		 "<th><b>Time</b></th>\n"+
						        		 "<th><b>Adjusted Time</b></th>\n"+
						        		 "<th><b>Name</b></th>\n"+
						        		 "<th><b>Bib</b></th>\n"+
						        		 "<th><b>Age</b></th>\n"+
						        		 "<th><b>Sex</b></th>\n"+
						        		 "<th><b>Event</b></th>");
	        response.getWriter().println("<th><b>Team</b></th>\n");
	        response.getWriter().println("<th><b>Splits</b></th>\n");
	        response.getWriter().println("</tr>");
	        
	        
	        // The model is fetched from the tab at request time, so rows match the tab's current
	        // contents.
	        if (_sort == 0)
	        	printSortedTimeRunnersTable(response, _rtvPointer.GetTableModelFromTab(results_view));// this is overall place view
	        else if (_sort == 1)
	        	printRunnersTable(response, _rtvPointer.GetTableModelFromTab(results_view));// this is sorted by name view
	        else if (_sort == 2)
	        	printSortedBibsRunnersTable(response, _rtvPointer.GetTableModelFromTab(results_view));// this is bib sorted view
	        	
	        response.getWriter().println("</table>");
        }
        
        response.getWriter().println("</center>");
        tweb.PrintFooter(response);
        response.getWriter().println("</body>");
        response.getWriter().println("</html>");
    }

    /**
     * Writes one row in the column order of the header printed by doGet. The name cell links to
     * the runner page with the bib as runnerid, so a row whose bib is null gets an empty runnerid.
     */
    private void OutputTableRow(HttpServletResponse response, UndoableTableModel u, int trow) throws ServletException, IOException {
    
    	response.getWriter().println("<tr>\n"+
						        "<td>"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.PLACE))+"</td>\n"+
						        "<td>"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.RACE_TIME))+"</td>"+
						        "<td><div style='padding-left:10px'><b>"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.ADJUSTED_RACE_TIME))+"</b></div></td>\n");						        
    	response.getWriter().println("<td>"+"<a href=\"/servlets/runner?runnerid="+escapeHtml(GetDisplayText(u,trow,ColumnIndex.BIB_NUMBER))+"\">"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.LASTNAME))+", "+escapeHtml(GetDisplayText(u,trow,ColumnIndex.FIRSTNAME))+"</a></td>\n");						        						        
        response.getWriter().println("<td>"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.BIB_NUMBER))+"</td>\n"+
						        "<td>"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.AGE))+"</td>\n"+						       
						        "<td>"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.SEX))+"</td>\n"+
						        "<td>"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.EVENT))+"</td>\n"+
						        "<td>"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.TEAM))+"</td>\n");
        response.getWriter().println("<td>"+escapeHtml(GetDisplayText(u,trow,ColumnIndex.SPLITS))+"</td>\n");        
        response.getWriter().println("</tr>");
        	        
    }

    /**
     * Replaces the five HTML special characters with entities so model text cannot break the
     * markup or quoted attributes; a null value becomes the text "null" through String.valueOf.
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

    /**
     * Turns a cell into display text: a null cell, or one whose text is "null" in any letter case,
     * gives an empty string; anything else gives its String.valueOf form. The model is read up to
     * three times per call.
     */
    private String GetDisplayText(UndoableTableModel u, int rowId, ColumnIndex column)
    {
        if (u.getValueAt(rowId, column.ordinal()) == null) // return empty text if null
            return "";
        
        if (String.valueOf(u.getValueAt(rowId, column.ordinal())).equalsIgnoreCase("null"))
            return "";

        return String.valueOf(u.getValueAt(rowId, column.ordinal()));
    }
    
    // Bib Sorted
    private void printSortedBibsRunnersTable(HttpServletResponse response, UndoableTableModel u) throws ServletException, IOException {    
    	
        Hashtable results = new Hashtable(); // bib->trow
        Vector nonBibs = new Vector(); //  runners which don't have valid or unique bibs

        for (int i=0;i<u.getRowCount();i++) {
        	// A null cell reads as "null" here, so it is not empty and reaches nonBibs through the
        	// NumberFormatException instead.
        	if (!(String.valueOf(u.getValueAt(i, ColumnIndex.BIB_NUMBER.ordinal())).isEmpty())) {
            	try {
            		// The first row with a given bib keeps the map slot; every later row with that
            		// bib goes to the leftover list.
            		if (results.containsKey(Integer.valueOf(String.valueOf(u.getValueAt(i, ColumnIndex.BIB_NUMBER.ordinal())))))
            			nonBibs.add(Integer.valueOf(i)); // duplicate bib
            		else
            			results.put(Integer.valueOf(String.valueOf(u.getValueAt(i, ColumnIndex.BIB_NUMBER.ordinal()))), i);
            	} catch (NumberFormatException e) {
            		nonBibs.add(Integer.valueOf(i));
            	}
        	}
        	else
        		nonBibs.add(Integer.valueOf(i));
        }
        Vector v = new Vector(results.keySet());
        // Keys are Integers, so they sort numerically: bib 9 comes before bib 10.
        Collections.sort(v);
        Iterator it = v.iterator();
        while (it.hasNext()) {
        	Integer element = (Integer)it.next();
        	int trow = (Integer)results.get(element);
        	OutputTableRow(response, u, trow);
        }
        for (int p=0;p<nonBibs.size();p++) {
        	int trow = (Integer)nonBibs.get(p);
        	OutputTableRow(response, u, trow);
        }
    }

    // Overall Place Sorted
    private void printSortedTimeRunnersTable(HttpServletResponse response, UndoableTableModel u) throws ServletException, IOException {    
    	
        Hashtable results = new Hashtable(); // adjusted time->trow
        Vector nonFinishers = new Vector(); // runners without a finish time

        for (int i=0;i<u.getRowCount();i++) {
        	// A null race time reads as "null" and passes all three tests, so that row is treated
        	// as a finisher.
        	if (!(String.valueOf(u.getValueAt(i, ColumnIndex.RACE_TIME.ordinal())).isEmpty())
        			&& !(String.valueOf(u.getValueAt(i, ColumnIndex.RACE_TIME.ordinal())).equals("0"))
        			&& !(String.valueOf(u.getValueAt(i, ColumnIndex.RACE_TIME.ordinal())).equals("DNF"))) {
        		UUID tUID = UUID.randomUUID(); // keeps keys unique for equal times
        		// Keys are the adjusted time text followed by a random UUID, so the sort compares
        		// strings: "0:59:00" sorts before "1:02:00". Runners with equal times are ordered
        		// by their random suffixes, which can differ between requests.
        		results.put(GetDisplayText(u,i,ColumnIndex.ADJUSTED_RACE_TIME)+tUID, i);
        	}
        	else
        		nonFinishers.add(Integer.valueOf(i));
        }
        Vector v = new Vector(results.keySet());
        Collections.sort(v);
        Iterator it = v.iterator();
        while (it.hasNext()) {
        	String element = (String)it.next();
        	int trow = (Integer)results.get(element);
        	OutputTableRow(response, u, trow);
        }
        for (int p=0;p<nonFinishers.size();p++) {
        	int trow = (Integer)nonFinishers.get(p);
        	OutputTableRow(response, u, trow);
        }
    }

    // Name Sorted
    private void printRunnersTable(HttpServletResponse response, UndoableTableModel u) throws ServletException, IOException {    
    	
        Hashtable results = new Hashtable(); // name->trow
        Vector nonFinishers = new Vector(); // runners without a full name

        for (int i=0;i<u.getRowCount();i++) {
        	if (!(String.valueOf(u.getValueAt(i, ColumnIndex.LASTNAME.ordinal())).isEmpty())
        			&& !(String.valueOf(u.getValueAt(i, ColumnIndex.FIRSTNAME.ordinal())).isEmpty())) {
        		UUID tUID = UUID.randomUUID(); // keeps keys unique for equal names
        		// As in the place sort, the random UUID suffix keeps equal names as separate keys,
        		// and the order among them is random.
        		results.put(GetDisplayText(u,i,ColumnIndex.LASTNAME)+", "+GetDisplayText(u,i,ColumnIndex.FIRSTNAME)+tUID, i);
        	}
        	else
        		nonFinishers.add(Integer.valueOf(i));
        }
        Vector v = new Vector(results.keySet());
        Collections.sort(v);
        Iterator it = v.iterator();
        while (it.hasNext()) {
        	String element = (String)it.next();
        	int trow = (Integer)results.get(element);
        	OutputTableRow(response, u, trow);
        }
        for (int p=0;p<nonFinishers.size();p++) {
        	int trow = (Integer)nonFinishers.get(p);
        	OutputTableRow(response, u, trow);
        }
    }

}
