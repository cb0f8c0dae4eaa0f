/*
 * The new registration page: GET shows a form with a runner's fields (event, shirt size and team
 * chosen from the race settings); POST adds that runner through AddNewRunner with a new UUID.
 */
package torlalor.servlets;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import torlalor.TorlaLorView;

/**
 * GET builds the form and POST reads it back. The form posts to /servlets/newregistration, and the
 * POST page links there again to start another registration.
 */
public class RegistrationWebServerHandler extends HttpServlet {

    TorlaLorView _rtvPointer;
    RaceWebServer tweb;

    public RegistrationWebServerHandler(TorlaLorView rtv) {
        tweb = new RaceWebServer(rtv);
        _rtvPointer = rtv;
    }

    /**
     * A missing parameter becomes "" and every other value is trimmed. doPost therefore never
     * passes null to AddNewRunner, and a name of only spaces counts as empty.
     */
    private static String param(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return value == null ? "" : value.trim();
    }

    /**
     * The label and name are written without escaping, so callers pass only constant strings here.
     */
    private static void printTextField(PrintWriter out, String label, String name) {
        out.println("<tr><td>" + label + "</td><td><input type=\"text\" name=\"" + name + "\"/></td></tr>");
    }

    /**
     * Each option's text is escaped into both its value and its visible text, so the browser posts
     * the option text itself. With no option marked selected, the browser starts on the first one.
     */
    private static void printSelect(PrintWriter out, String label, String name, String[] options) {
        out.println("<tr><td>" + label + "</td><td><select name=\"" + name + "\">");
        for (String option : options) {
            out.println("<option value=\"" + RaceAdminWebServerHandler.escapeHtml(option) + "\">" + RaceAdminWebServerHandler.escapeHtml(option) + "</option>");
        }
        out.println("</select></td></tr>");
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html");
        response.setStatus(HttpServletResponse.SC_OK);
        tweb.PrintStyleHeader(response);
        PrintWriter out = response.getWriter();
        out.println("<body>");
        out.println("<ul id=\"submenu\"><li><a href=\"/servlets/admin\">Back</a></li></ul><p>");
        out.println("<center><h2>New Registration</h2>");
        out.println("<form method=\"POST\" action=\"/servlets/newregistration\">");
        out.println("<table id=\"style\">");
        printTextField(out, "Last Name", "lastname");
        printTextField(out, "First Name", "firstname");
        printTextField(out, "Bib", "bib");
        // Sex, Waiver and Paid use fixed lists, while Event and Shirt Size come from the race
        // settings.
        printSelect(out, "Sex", "sex", new String[]{"Male", "Female"});
        printTextField(out, "Birthday (M/D/YYYY)", "birthday");
        printSelect(out, "Event", "event", _rtvPointer.GetRaceSettings().GetRaceTypes());
        printSelect(out, "Shirt Size", "shirtsize", _rtvPointer.GetRaceSettings().GetShirtSizes());
        // The Team list is shown only when teams exist. Without it the browser posts no team
        // parameter, and param turns that into "".
        if (_rtvPointer.GetRaceSettings().GetTeamNames().length > 0) {
            // A blank first entry, which the browser selects by default, lets a runner have no
            // team. For example, teams Red and Blue give {"", "Red", "Blue"}.
            String[] teams = new String[_rtvPointer.GetRaceSettings().GetTeamNames().length + 1];
            teams[0] = "";
            System.arraycopy(_rtvPointer.GetRaceSettings().GetTeamNames(), 0, teams, 1, teams.length - 1);
            printSelect(out, "Team", "team", teams);
        }
        printTextField(out, "E-Mail", "email");
        printTextField(out, "Phone", "phone");
        printTextField(out, "Address 1", "addr1");
        printTextField(out, "Address 2", "addr2");
        printTextField(out, "City", "city");
        printTextField(out, "State", "state");
        printTextField(out, "Zipcode", "zip");
        // Waiver and Paid reach doPost as the text "True" or "False".
        printSelect(out, "Waiver", "waiver", new String[]{"True", "False"});
        printSelect(out, "Paid", "paid", new String[]{"True", "False"});
        out.println("</table>");
        out.println("<input type=\"submit\" value=\"Register\"/>");
        out.println("</form></center>");
        tweb.PrintFooter(response);
        out.println("</body>");
        out.println("</html>");
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html");
        response.setStatus(HttpServletResponse.SC_OK);
        tweb.PrintStyleHeader(response);
        PrintWriter out = response.getWriter();
        out.println("<body><center>");
        // Only the case with both names empty after trimming is refused, so one name is enough to
        // register.
        if (param(request, "lastname").isEmpty() && param(request, "firstname").isEmpty()) {
            out.println("<h2>No runner added: a name is needed.</h2>");
        } else {
            // Every field is passed as a trimmed string in the order this call gives. A new random
            // UUID string is made on each POST, so submitting the same form twice passes two
            // different ids.
            _rtvPointer.AddNewRunner(param(request, "lastname"), param(request, "firstname"), param(request, "event"),
                    param(request, "email"), param(request, "birthday"), param(request, "sex"), param(request, "bib"),
                    param(request, "shirtsize"), param(request, "waiver"), param(request, "paid"), param(request, "addr1"),
                    param(request, "addr2"), param(request, "city"), param(request, "state"), param(request, "zip"),
                    param(request, "phone"), param(request, "team"), UUID.randomUUID().toString());
            // The names are escaped here because they come from the request and are echoed back.
            out.println("<h2>Registered " + RaceAdminWebServerHandler.escapeHtml(param(request, "lastname")) + ", " + RaceAdminWebServerHandler.escapeHtml(param(request, "firstname")) + "</h2>");
        }
        out.println("<h3><a href=\"/servlets/newregistration\">New Registration</a> | <a href=\"/servlets/admin\">Back to Admin</a></h3>");
        out.println("</center>");
        tweb.PrintFooter(response);
        out.println("</body>");
        out.println("</html>");
    }
}
