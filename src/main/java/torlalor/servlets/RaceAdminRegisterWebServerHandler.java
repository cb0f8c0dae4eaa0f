/*
 * Checks a runner in from the admin and search pages: runnerid is the all-runners row; mode=0
 * registers the runner, mode=1 switches the runner between registered ("1") and not ("0").
 */
package torlalor.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import torlalor.TorlaLorView;

/**
 * Servlet whose single GET both changes the shared view's all-runners table in place and writes
 * the HTML page that reports the change.
 */
public class RaceAdminRegisterWebServerHandler extends HttpServlet {

    TorlaLorView _rtvPointer;
    RaceWebServer tweb;

    public RaceAdminRegisterWebServerHandler(TorlaLorView rtv) {
        tweb = new RaceWebServer(rtv);
        _rtvPointer = rtv;
    }

    /**
     * The change is made on a GET, so repeating a mode=1 request flips the runner back again.
     * Every outcome, a failure included, is answered with status 200 and the Back to Admin link.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html");
        response.setStatus(HttpServletResponse.SC_OK);
        tweb.PrintStyleHeader(response);
        response.getWriter().println("<body><center>");
        // The enum's ordinal is used as the table's column index, so the enum's order has to match
        // the model's column order.
        int registered = TorlaLorView.ColumnIndex.REGISTERED.ordinal();
        try {
            // A missing or non-numeric runnerid makes parseInt throw NumberFormatException, which
            // the RuntimeException catch below turns into the failure page.
            int row = Integer.parseInt(request.getParameter("runnerid"));
            // Any mode other than "1", a missing one included, means register.
            boolean toggle = "1".equals(request.getParameter("mode"));
            // Worked cases: mode=1 with a cell of "1" gives "0"; mode=1 with "0", empty or null
            // (String.valueOf gives "null") gives "1"; mode=0 always gives "1".
            String value = toggle && "1".equals(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(row, registered))) ? "0" : "1";
            _rtvPointer.GetAllRunnersTableModel().setValueAt(value, row, registered);
            String name = _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.LASTNAME.ordinal()) + ", "
                    + _rtvPointer.GetAllRunnersTableModel().getValueAt(row, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal());
            response.getWriter().println("<h2>" + RaceAdminWebServerHandler.escapeHtml(name)
                    + (value.equals("1") ? " is registered." : " is no longer registered.") + "</h2>");
        } catch (RuntimeException e) {
            // The write above may already have happened if a later step throws, so this message
            // doesn't promise that nothing changed.
            response.getWriter().println("<h2>Failed to Find Runner!</h2>");
        }
        response.getWriter().println("<h3><a href=\"/servlets/admin\">Back to Admin</a></h3>");
        response.getWriter().println("</center>");
        // The footer is written inside the body, before the closing tags.
        tweb.PrintFooter(response);
        response.getWriter().println("</body>");
        response.getWriter().println("</html>");
    }
}
