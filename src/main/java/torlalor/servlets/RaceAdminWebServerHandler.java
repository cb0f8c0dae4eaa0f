/*
 * Renders the admin page that lists every row of the shared runners table, sorted by name, with a
 * count of registered runners at the top. doGet writes the shared head through RaceWebServer, then
 * printRunnersTable writes the submenu, the count, the table header and one row per runner, and
 * then the footer and closing tags are written. All output goes to the one response writer in that
 * order. The table is rebuilt from the view on each request, so the page always shows the current
 * data.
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
import torlalor.UndoableTableModel;

public class RaceAdminWebServerHandler extends HttpServlet {

    /**
     * Inline style applied to the thead, the header row and each header cell.
     */
    private static final String HEADER_CSS = "font-family: \"Lucida Grande\", Verdana, sans-serif; text-align:left;color:WHITE; background: #FFF url(\"images/current-bg.gif\") top left repeat-x; font-weight: bold; padding: 0px 10px 0;";

    String greeting = "Hello";
    /**
     * View that supplies the runners table model and the race settings. It is read on every
     * request rather than cached.
     */
    TorlaLorView _rtvPointer;

    /**
     * Helper that writes the shared head and footer markup for this page.
     */
    RaceWebServer tweb;

    public RaceAdminWebServerHandler(TorlaLorView rtv) {
        tweb = new RaceWebServer(rtv);
        _rtvPointer = rtv;
    }

    /**
     * Accepts any value; String.valueOf turns null into the text "null". The & is replaced first
     * so the entities added by the later replacements are not escaped a second time. For example,
     * a<b&c becomes a&lt;b&amp;c.
     */
    static String escapeHtml(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html");
        response.setStatus(HttpServletResponse.SC_OK);

        tweb.PrintStyleHeader(response);
        response.getWriter().println("<body>");
        printRunnersTable(response, _rtvPointer.GetAllRunnersTableModel());
        tweb.PrintFooter(response);

        response.getWriter().println("</body>");
        response.getWriter().println("</html>");
    }

    /**
     * Makes one pass to count registered rows, writes the header, then writes the rows in name
     * order through a sorted key-to-row map.
     */
    private void printRunnersTable(HttpServletResponse response, UndoableTableModel u) throws ServletException, IOException {
        // Maps each sort key to its row index in the table model.
        Hashtable results = new Hashtable();
        Vector v = new Vector();

        response.getWriter().println("<ul id=\"submenu\">");
        response.getWriter().println("<li><a href=\"/servlets/newregistration\" id=\"button\">New Registration</a></li>");
        response.getWriter().println("<li><a href=\"/servlets/resultsentry\" id=\"button\">Enter Results</a></li>");
        response.getWriter().println("</ul>");

        int rCount = 0;
        // A row counts as registered only when its REGISTERED cell prints exactly as "1". For
        // example, three rows holding 1, 0 and null give a count of 1 out of 3.
        for (int i = 0; i < u.getRowCount(); i++) {
            if (String.valueOf(u.getValueAt(i, TorlaLorView.ColumnIndex.REGISTERED.ordinal())).equals("1")) {
                rCount++;
            }
        }

        response.getWriter().println("<h3>Registered Runners: " + rCount + " out of " + u.getRowCount() + " total registrations" + "</h3>");


        response.getWriter().println("<script type=\"text/javascript\" src=\"/admin/torlalor/web/js/table_floating_header.js\">");
        response.getWriter().println("</script>");
        response.getWriter().println("<table  id=\"style\">");
        response.getWriter().println("<thead  style=\"" + HEADER_CSS + "\">");
        response.getWriter().println("<tr style=\"" + HEADER_CSS + "\">\n"
                + "<th style=\"" + HEADER_CSS + "\"><b>Register</b></th>\n"
                + "<th style=\"" + HEADER_CSS + "\"><b>Name</b></th>\n"
                + "<th style=\"" + HEADER_CSS + "\"><b>Bib</b></th>\n"
                + "<th style=\"" + HEADER_CSS + "\"><b>Age</b></th>\n"
                + "<th style=\"" + HEADER_CSS + "\"><b>Sex</b></th>\n"
                + "<th style=\"" + HEADER_CSS + "\"><b>Event</b></th>\n");
        // The Team header is written only when the race defines team names. The same test in the
        // row loop keeps the body cells lined up with the headers.
        if (_rtvPointer.GetRaceSettings().GetTeamNames().length > 0) {
            response.getWriter().println("<th style=\"" + HEADER_CSS + "\"><b>Team</b></th>\n");
        }
        response.getWriter().println("<th style=\"" + HEADER_CSS + "\"><b>Shirt Size</b></th>\n"
                + "<th style=\"" + HEADER_CSS + "\"><b>Waiver</b></th>\n"
                + "<th style=\"" + HEADER_CSS + "\"><b>Paid</b></th>\n"
                + "</tr>");
        response.getWriter().println("</thead>");

        // a random suffix keeps runners with the same name apart while sorting by name
        for (int i = 0; i < u.getRowCount(); i++) {
            UUID tUID = UUID.randomUUID();

            // The key is the last name, a comma, a space, the first name and then the UUID text.
            // For example, "Smith, Ann" is followed by 36 characters. Runners with the same full
            // name therefore sort in a random order relative to each other, and this order can
            // change on each request.
            results.put(String.valueOf(u.getValueAt(i, TorlaLorView.ColumnIndex.LASTNAME.ordinal()))
                    + ", "
                    + String.valueOf(u.getValueAt(i, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal()))
                    + tUID.toString(),
                    i);
        }

        // The key set is copied into a Vector so it can be sorted. The keys are Strings, so the
        // sort is case-sensitive String order.
        v = new Vector(results.keySet());
        Collections.sort(v);
        Iterator it = v.iterator();

        response.getWriter().println("<center>");

        while (it.hasNext()) {
            String element = (String) it.next();
            // The sorted key leads back to the row position. That position, not the bib, is the
            // runnerid used in the register link.
            int i = (Integer) results.get(element);
            String regString = "";

            try {
                // A REGISTERED value of 1 gives a "Yes" link, and any other integer gives a
                // "Register" link; both use mode=1. A non-numeric value, including "null", falls
                // through to the catch and gives mode=0.
                if (Integer.valueOf(String.valueOf(u.getValueAt(i, TorlaLorView.ColumnIndex.REGISTERED.ordinal()))) == 1) {
                    regString = "<td><a href=\"/servlets/register?runnerid=" + i + "&mode=1\">Yes</a></td>";
                } else {
                    regString = "<td><a href=\"/servlets/register?runnerid=" + i + "&mode=1\">Register</a></td>";
                }
            } catch (NumberFormatException e) {
                regString = "<td><a href=\"/servlets/register?runnerid=" + i + "&mode=0\">Register</a></td>";
            }

            response.getWriter().println("<tr>\n"
                    + regString
                    + "<td>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.LASTNAME.ordinal())) + ", "
                    + escapeHtml(_rtvPointer.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal())) + "</td>\n"
                    + "<td>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())) + "</td>\n"
                    + "<td>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.AGE.ordinal())) + "</td>\n"
                    + "<td>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.SEX.ordinal())) + "</td>\n"
                    + "<td>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.EVENT.ordinal())) + "</td>\n");
            if (_rtvPointer.GetRaceSettings().GetTeamNames().length > 0) {
                response.getWriter().println("<td>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.TEAM.ordinal())) + "</td>\n");
            }
            response.getWriter().println("<td>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.SHIRT_SIZE.ordinal())) + "</td>\n");
            // The waiver value is shown plainly only when its text is "true", ignoring case. Any
            // other value, including null, is shown in bold red. Paid below follows the same rule.
            if (String.valueOf(u.getValueAt(i, TorlaLorView.ColumnIndex.WAIVER.ordinal())).equalsIgnoreCase("true")) {
                response.getWriter().println("<td>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.WAIVER.ordinal())) + "</td>\n");
            } else {
                response.getWriter().println("<td><font color=\"red\"><b>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.WAIVER.ordinal())) + "</b></font></td>\n");
            }
            if (String.valueOf(u.getValueAt(i, TorlaLorView.ColumnIndex.PAID.ordinal())).equalsIgnoreCase("true")) {
                response.getWriter().println("<td>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.PAID.ordinal())) + "</td>\n");
            } else {
                response.getWriter().println("<td><font color=\"red\"><b>" + escapeHtml(u.getValueAt(i, TorlaLorView.ColumnIndex.PAID.ordinal())) + "</b></font></td>\n");
            }
            response.getWriter().println("</tr>");
        }
        response.getWriter().println("</table>");
    }
}
