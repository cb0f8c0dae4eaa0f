/*
 * Serves a results page for one runner, chosen by the runnerid request parameter, which is treated
 * as a bib number and turned into a row of the shared runners table. doGet writes the shared head
 * and the race name heading, looks up the row, and then prints that runner's fields and race time,
 * or a failure message with a back link. debugServlet separately dumps every request parameter as
 * an HTML table.
 */
package torlalor.servlets;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import torlalor.TorlaLorView;
import torlalor.UndoableTableModel;

public class RaceRunnerWebServerHandler extends HttpServlet {

    String greeting = "Hello";
    TorlaLorView _rtvPointer;
    RaceWebServer tweb;

    public RaceRunnerWebServerHandler(TorlaLorView rtv) {
        tweb = new RaceWebServer(rtv);
        _rtvPointer = rtv;
    }

    /**
     * Replaces four HTML special characters, with & handled first so the new entities stay intact.
     * A null argument throws, so values from the table are wrapped in String.valueOf before they
     * reach this method.
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Writes a two-column table of request parameter names and values. A single value is printed
     * inline, and an empty one shows as an italic "No Value". Several values become a bullet list.
     */
    public void debugServlet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        response.getWriter().println(
                "<table border=1 align=center>\n"
                + "<TR bgcolor=\"#8AEAF4\">\n"
                + "<td>"
                + "Parameter Name"
                + "</td>"
                + "<td>"
                + "Parameter Value(s)"
                + "</td>\n");

        Enumeration Names = request.getParameterNames();

        while (Names.hasMoreElements()) {

            String str = (String) Names.nextElement();

            response.getWriter().println("<tr><td>" + escapeHtml(str) + "</td><td>");

            String[] Values = request.getParameterValues(str);

            if (Values.length == 1) {
                String paramValue = Values[0];

                if (paramValue.length() == 0) {
                    response.getWriter().print("<I>No Value</I>");
                } else {
                    response.getWriter().print(escapeHtml(paramValue));
                }

            } else {
                response.getWriter().println("<UL>");

                for (int i = 0; i < Values.length; i++) {
                    response.getWriter().println("<LI>" + escapeHtml(Values[i]));
                }
                response.getWriter().println("</UL>");
            }
        }
        response.getWriter().println("</td></tr></table>\n");
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html");
        response.setStatus(HttpServletResponse.SC_OK);

        tweb.PrintStyleHeader(response);
        response.getWriter().println("<body>");
        response.getWriter().println("<h1>" + _rtvPointer.GetRaceSettings().GetRaceName() + " Results</h1>");
        try {
            // String.valueOf turns a missing parameter into the text "null" rather than an empty
            // string. Only a runnerid given with no value reaches the empty-bib branch.
            String bib_num = String.valueOf(request.getParameter("runnerid"));
            // This branch writes its own closing tags and returns early, so no footer is printed.
            if (bib_num.isEmpty()) {
                response.getWriter().println("<h1>Failed to Find Runner.. No Bib Assigned!</h1>");
                response.getWriter().println("<h3><a href=\"javascript:history.go(-1)\">Back</a></h3>");
                response.getWriter().println("</body>");
                response.getWriter().println("</html>");
                return;
            }

            // Turns the bib text into a row index in the runners table.
            int runnerId = _rtvPointer.BibNumberToRowNumber(bib_num);

            // Any index at or past the row count is reported as not found.
            if (runnerId < _rtvPointer.GetAllRunnersTableModel().getRowCount()) {
                response.getWriter().println("<h1>Runner "
                        + escapeHtml(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(runnerId, TorlaLorView.ColumnIndex.LASTNAME.ordinal()))) + ", "
                        + escapeHtml(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(runnerId, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal()))) + " Results</h1>");
                response.getWriter().println("<h3><a href=\"/servlets/\">Back</a></h3>");
                printRunnerInformation(response, _rtvPointer.GetAllRunnersTableModel(), runnerId);
            } else {
                response.getWriter().println("<h1>Failed to Find Runner!</h1>");
                response.getWriter().println("<h3><a href=\"javascript:history.go(-1)\">Back</a></h3>");
            }
        } catch (Exception e) {
            response.getWriter().println("<h1>Failed to Find Runner</h1>");
            response.getWriter().println("<h3><a href=\"javascript:history.go(-1)\">Back</a></h3>");
        }

        tweb.PrintFooter(response);

        response.getWriter().println("</body>");
        response.getWriter().println("</html>");
    } 
    
    /**
     * Every field is read from the view's runners model by row index rather than through u. Each
     * value goes through String.valueOf, so an empty cell prints as "null".
     */
    private void  printRunnerInformation(HttpServletResponse response, UndoableTableModel u, int runnerId) throws ServletException, IOException {

        response.getWriter().println("<b>Name: </b>"
                + escapeHtml(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(runnerId, TorlaLorView.ColumnIndex.LASTNAME.ordinal())))
                + ", "
                + escapeHtml(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(runnerId, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal())))
                + "<p>");
        response.getWriter().println("<b>Bib: </b>" + escapeHtml(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(runnerId, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal()))) + "<p>");
        response.getWriter().println("<b>Sex: </b>" + escapeHtml(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(runnerId, TorlaLorView.ColumnIndex.SEX.ordinal()))) + "<p>");
        response.getWriter().println("<b>Age: </b>" + escapeHtml(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(runnerId, TorlaLorView.ColumnIndex.AGE.ordinal()))) + "<p>");
        response.getWriter().println("<b>Event: </b>" + escapeHtml(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(runnerId, TorlaLorView.ColumnIndex.EVENT.ordinal()))) + "<p>");
        response.getWriter().println("<b>Runner Times</b><p>\n");

        // The race time is printed as one escaped text value.
        response.getWriter().println(escapeHtml(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(runnerId, TorlaLorView.ColumnIndex.RACE_TIME.ordinal()))) + "<p>");
    }
}
