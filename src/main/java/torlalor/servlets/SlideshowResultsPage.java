/*
 * Renders one results tab as an HTML page that reloads itself every 60 seconds. The tab index is
 * fixed when the servlet is built, and -1 is used when none is given. The page has a submenu
 * linking every shown tab, a heading, and, for a valid index, a table. The table lists finishers
 * ordered by adjusted time, followed by non-finishers in model order. Each row is written by
 * OutputTableRow, which reads cells through GetDisplayText so that null values print as empty.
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

public class SlideshowResultsPage extends HttpServlet
{
    TorlaLorView _rtvPointer;
    /**
     * With the default -1, no submenu entry is marked current, and the range check in doGet leaves
     * the table out.
     */
    int results_view = -1;
    RaceWebServer tweb;
    
    public SlideshowResultsPage( TorlaLorView rtv ) 
    {
        tweb = new RaceWebServer(rtv);
        _rtvPointer = rtv;
    }
    
    public SlideshowResultsPage( TorlaLorView rtv, int rview ) 
    {
        tweb = new RaceWebServer(rtv);
        results_view = rview;
        _rtvPointer = rtv;
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        response.setContentType("text/html");
        response.setStatus(HttpServletResponse.SC_OK);
        tweb.PrintStyleHeaderOpen( response );
        // This refresh tag must come before the head is closed on the next line. The head is left
        // open by PrintStyleHeaderOpen.
        response.getWriter().println("<META HTTP-EQUIV='refresh' CONTENT='60'>");
        response.getWriter().println("</head>");
        response.getWriter().println("<body>");
        response.getWriter().println("<ul id=\"submenu\">");
        // The submenu covers the same tab range as the slideshow: all tabs but the last. The entry
        // for this servlet's own tab gets the "current" class.
        for( int i = 0; i < ( _rtvPointer.GetTabCount() - 1 ); i++ )
        {
            if( results_view == i )
            {
                response.getWriter().println("<li><a href=\"/servlets/showresults/" + i + "\" class=\"current\">" +  _rtvPointer.GetTabTitle(i) + "</a></li>");
            }
            else
            {
                response.getWriter().println("<li><a href=\"/servlets/showresults/" + i + "\">" +  _rtvPointer.GetTabTitle(i) + "</a></li>");
            }
        }
        response.getWriter().println( "</ul><p>" );
        response.getWriter().println( "</br>" );
        
        response.getWriter().println("<center>");
        response.getWriter().println("<h1>" + _rtvPointer.GetTabTitle(results_view) + "</h1>");
        
        
        // A table is printed only for an index from 0 up to the tab count minus 2. Any other index
        // gets just the menu and heading.
        if( ( results_view >= 0 ) && ( results_view < (_rtvPointer.GetTabCount() - 1) ) )
        {
            response.getWriter().println("<table id=\"style2\">");
            // The header has 10 columns, which must stay in step with the 10 cells written by
            // OutputTableRow.
            response.getWriter().println("<tr>\n<th><b>Place</b></th>\n<th><b>Time</b></th>\n<th><b>Adjusted Time</b></th>\n<th><b>Name</b></th>\n<th><b>Bib</b></th>\n<th><b>Age</b></th>\n<th><b>Sex</b></th>\n<th><b>Event</b></th>");
            
            response.getWriter().println( "<th><b>Team</b></th>\n" );
            response.getWriter().println( "<th><b>Splits</b></th>\n" );
            response.getWriter().println("</tr>");
            
            printSortedTimeRunnersTable( response, _rtvPointer.GetTableModelFromTab( results_view ) );
            response.getWriter().println( "</table>" );
        }
        
        response.getWriter().println("</center>");
        response.getWriter().println("</body>");
        response.getWriter().println("</html>");
    }
    
    
    /**
     * Writes one table row for model row trow: place, gun time, adjusted time, name, bib, age,
     * sex, event, team and splits. Each value goes through GetDisplayText.
     */
    private void OutputTableRow( HttpServletResponse response, UndoableTableModel u, int trow ) throws ServletException, IOException
    {
        // Place Number
        response.getWriter().println( "<tr>\n<td>" + GetDisplayText( u, trow, ColumnIndex.PLACE )  + "</td>\n" +
                // Racetime (gun)
                "<td>" + GetDisplayText( u, trow, ColumnIndex.RACE_TIME ) + "</td>" +
                // Adjusted time
                "<td><div style='padding-left:10px'><b>" + GetDisplayText( u, trow, ColumnIndex.ADJUSTED_RACE_TIME ) + "</b></div></td>\n" );
        // Lastname, Firstname.
        response.getWriter().println( "<td><b>" + GetDisplayText( u, trow, ColumnIndex.LASTNAME ) + ", " + GetDisplayText( u, trow, ColumnIndex.FIRSTNAME ) + "</b></td>\n"  );
        // Bib number
        response.getWriter().println( "<td><b>" + GetDisplayText( u, trow, ColumnIndex.BIB_NUMBER ) + "</b></td>\n" +
                // Age
                "<td>" + GetDisplayText( u, trow, ColumnIndex.AGE ) + "</td>\n" +
                // Sex
                "<td>" + GetDisplayText( u, trow, ColumnIndex.SEX ) + "</td>\n" +
                // Event
                "<td>" + GetDisplayText( u, trow, ColumnIndex.EVENT ) + "</td>\n" +
                "<td>" + GetDisplayText( u, trow, ColumnIndex.TEAM ) + "</td>\n");
        response.getWriter().println( "<td>" + GetDisplayText( u, trow, ColumnIndex.SPLITS ) + "</td>\n" );
        response.getWriter().println("</tr>");
    }

    /**
     * Returns an empty string when the cell is null or its text is "null" in any letter case.
     * Otherwise it returns the cell's string form.
     */
    private String GetDisplayText( UndoableTableModel u, int rowId, ColumnIndex column )
    {
        if( u.getValueAt(rowId,column.ordinal()) == null )
            return "";
        if( String.valueOf( u.getValueAt(rowId,column.ordinal()) ).equalsIgnoreCase( "null") )
            return "";
        
        return String.valueOf( u.getValueAt(rowId,column.ordinal()) );
    }

    /**
     * A row counts as a finisher unless its race-time text is empty, "0" or "DNF". Finishers are
     * keyed by adjusted time plus a UUID and sorted as strings. Rows that are not finishers are
     * written afterwards, in model order.
     */
    private void printSortedTimeRunnersTable( HttpServletResponse response, UndoableTableModel u ) throws ServletException, IOException
    {
        Hashtable results = new Hashtable();
        Vector nonFinishers = new Vector();
        
        for( int i = 0; i < u.getRowCount(); i++ )
        {
            if( ( !String.valueOf(u.getValueAt(i, ColumnIndex.RACE_TIME.ordinal())).isEmpty() ) && ( !String.valueOf(u.getValueAt(i,ColumnIndex.RACE_TIME.ordinal())).equals( "0" ) ) && ( !String.valueOf(u.getValueAt(i, ColumnIndex.RACE_TIME.ordinal())).equals( "DNF" )  ) )
            {
                // A random suffix keeps equal times from overwriting each other
                UUID tUID = UUID.randomUUID();
                // Keys compare character by character, so "00:25:13…" sorts before "00:31:02…".
                // The UUID only decides the order between equal times, and that order is random. A
                // missing adjusted time becomes an empty prefix, so that row sorts first.
                results.put( GetDisplayText( u, i, ColumnIndex.ADJUSTED_RACE_TIME ) + tUID, i );
            }
            else
            {
                nonFinishers.add(i);
            }
        }

        // The keys are copied into a vector so they can be sorted, since the hashtable keeps no
        // order of its own.
        Vector v = new Vector( results.keySet() );
        Collections.sort(v);

        Iterator it = v.iterator();
        while (it.hasNext()) 
        {
            String element = (String) it.next();
            int trow = (Integer) results.get( element );
            OutputTableRow( response, u, trow );
        }

        for( int p = 0; p < nonFinishers.size(); p++ )
        {
            int trow = (Integer) nonFinishers.get( p );
            OutputTableRow( response, u, trow );
        }
    }
    
    /**
     * Follows the same pattern as the time-sorted table, but keys each row by "Last, First" plus a
     * UUID. Rows with an empty last or first name are written after the sorted ones, in model
     * order.
     */
    private void printRunnersTable( HttpServletResponse response, UndoableTableModel u ) throws ServletException, IOException
    {
        Hashtable results = new Hashtable();
        Vector nonFinishers = new Vector();
        
        for( int i = 0; i < u.getRowCount(); i++ )
        {
            if( ( !String.valueOf(u.getValueAt(i, ColumnIndex.LASTNAME.ordinal())).isEmpty() ) && ( !String.valueOf(u.getValueAt(i,ColumnIndex.FIRSTNAME.ordinal())).isEmpty() ) )
            {
                UUID tUID = UUID.randomUUID();
                results.put( GetDisplayText( u, i, ColumnIndex.LASTNAME ) + ", " + GetDisplayText( u, i, ColumnIndex.FIRSTNAME ) + tUID, i );
            }
            else
            {
                nonFinishers.add(i);
            }
        }

        Vector v = new Vector( results.keySet() );
        Collections.sort(v);

        Iterator it = v.iterator();
        while (it.hasNext()) 
        {
            String element = (String) it.next();
            int trow = (Integer) results.get( element );
            OutputTableRow( response, u, trow );
        }

        for( int p = 0; p < nonFinishers.size(); p++ )
        {
            int trow = (Integer) nonFinishers.get( p );
            OutputTableRow( response, u, trow );
        }
    }
}
