/*
 * Starts the race web server on a free port with one view shared by all tests. That view is set up
 * with settings, ten runners, two divisions and eight finish times. The tests fetch pages over
 * HTTP and check the order of texts in them, and they also post forms to check that the view's
 * tables change. A second way calls servlet handlers directly through proxy request and response
 * objects. There, one request is paused mid-page while another request runs, to check that the
 * first page keeps its own runner and tab.
 */
package torlalor.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

import torlalor.TorlaLorView;
import torlalor.TorlaLorView.ColumnIndex;
import torlalor.Ui;

/** The web server as the main window starts it, with the main window's real models. */
public class WebServerTest {

    /**
     * Set once in startRace and shared by every test, so changes one test makes, such as posted
     * bibs or new runners, stay in the view for later tests.
     */
    static TorlaLorView view;
    static int port;

    @BeforeClass
    public static void startRace() throws Exception {
        view = Ui.newView();
        Ui.edt(() -> {
            view.GetRaceSettings().SetRaceName("Turkey Trot");
            view.GetRaceSettings().SetRaceTypes(new String[]{"5K", "10K"});
            view.GetRaceSettings().SetShirtSizes(new String[]{"S", "M", "L"});
            view.GetRaceSettings().SetTeamNames(new String[]{"Red", "Blue"});
        });
        // Red: places 1,2,4,6,7 and a DNF; Blue: places 3,5 and 8 (under five scorers)
        String[][] runners = {
            {"Adams", "101", "Red"}, {"Baker", "102", "Red"}, {"Clark", "103", "Blue"}, {"Davis", "104", "Red"},
            {"Evans", "105", "Blue"}, {"Fox", "106", "Red"}, {"Gray", "107", "Red"}, {"Hill", "108", "Blue"},
            {"Irwin", "109", "Red"}};
        // All nine team runners are male, age 40, in the 5K, and are added in list order, so Adams
        // is row 0 and Irwin is row 8.
        for (String[] r : runners) {
            Ui.runner(view, r[0], "Pat", r[1], "Male", "40", "5K", "M", r[2]);
        }
        // The only 10K runner, with no team, so she falls only in the Women 10K division.
        Ui.runner(view, "Zane", "Zoe", "110", "Female", "30", "10K", "S", "");
        Ui.edt(() -> {
            view.AddDivision("Men 5K", true, false, 0, 99, new Object[]{"5K"});
            view.AddDivision("Women 10K", false, true, 0, 99, new Object[]{"10K"});
            // Rows 0 to 7 get 00:20:00 up to 00:27:00 in both time columns; for example, i = 3
            // gives Davis "00:23:00". Irwin in row 8 and Zane in row 9 get no time here, so Irwin
            // shows as a DNF.
            for (int i = 0; i < 8; i++) {
                String time = String.format("00:%02d:00", 20 + i);
                view.GetAllRunnersTableModel().setValueAt(time, i, ColumnIndex.RACE_TIME.ordinal());
                view.GetAllRunnersTableModel().setValueAt(time, i, ColumnIndex.ADJUSTED_RACE_TIME.ordinal());
            }
        });
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The server starts on its own thread, so the loop below retries a connection, up to 100
        // times 100 ms apart, until the port accepts.
        new RaceWebServerThread(port, view).start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * Fails with the path in the message unless the status is 200. The body is read as UTF-8.
     */
    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * setDoOutput makes HttpURLConnection send the body as a POST. Reading the response code
     * completes the request.
     */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Each text is searched from one past the previous match, so two texts cannot match at the
     * same position. For example, "a" then "b" in "ab" matches at 0 and then at 1, while "a" then
     * "a" fails.
     */
    static void inOrder(String page, String... texts) {
        int at = -1;
        for (String text : texts) {
            int next = page.indexOf(text, at + 1);
            assertTrue(text + " after position " + at, next > at);
            at = next;
        }
    }

    @Test
    public void resultsByPlaceNameAndBibTeamScoresAndRunner() throws Exception {
        // Hill is 8th and Irwin, who has no time, comes after him. The division headings come
        // before the runner rows.
        String byPlace = get("/servlets/0");
        inOrder(byPlace, "Men 5K", "Women 10K", "Adams, Pat", "Baker, Pat", "Clark, Pat", "Hill, Pat", "Irwin, Pat");
        assertTrue(byPlace.contains("<td>DNF</td>"));
        // The sort page lists names alphabetically, so Irwin now follows Clark instead of coming
        // last.
        inOrder(get("/servlets/0/sort"), "Adams, Pat", "Baker, Pat", "Clark, Pat", "Irwin, Pat");
        inOrder(get("/servlets/1/bib"), "Zane, Zoe");

        String teams = get("/servlets/teamscores?results=0");
        // Red: 1+2+4+6+7 = 20; Blue has three scorers only
        inOrder(teams, "<td>1</td>", "<td>Red</td>", "<td>20</td>", "<td>2</td>", "<td>Blue</td>", "<td>DNS</td>");

        // runnerid is a bib here. Evans was given the fifth time, 00:24:00.
        String runner = get("/servlets/runner?runnerid=105");
        assertTrue(runner.contains("Runner Evans, Pat Results"));
        assertTrue(runner.contains("00:24:00"));
        assertTrue(get("/servlets/runner?runnerid=999").contains("Failed to Find Runner!"));
        // An empty runnerid gets a page of its own, distinct from an unknown bib.
        assertTrue(get("/servlets/runner?runnerid=").contains("No Bib Assigned"));
        // a time with a note in angle brackets shows as typed
        Ui.edt(() -> view.GetAllRunnersTableModel().setValueAt("00:29:00 <DQ>", view.BibNumberToRowNumber("109"), ColumnIndex.RACE_TIME.ordinal()));
        // The angle brackets come back HTML-escaped, so the note shows as text instead of being
        // read as a tag.
        assertTrue(get("/servlets/runner?runnerid=109").contains("00:29:00 &lt;DQ&gt;"));
    }

    /** The page a servlet writes for one GET; when a line holds pauseAt, the other request runs in full first. */
    static String page(HttpServlet servlet, String parameter, String value, String pauseAt, Callable<String> other) throws Exception {
        // The anonymous writer overrides only println(String), so lines a servlet writes with
        // print or write never trigger the pause.
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text) {
            boolean paused;

            @Override
            public void println(String line) {
                super.println(line);
                // paused makes the other request run at most once, on the first line that holds
                // pauseAt, after that line has been written.
                if (pauseAt != null && !paused && line.contains(pauseAt)) {
                    paused = true;
                    try {
                        other.call();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        ClassLoader loader = WebServerTest.class.getClassLoader();
        // The request proxy answers "GET" to getMethod, returns the value only when getParameter
        // asks for the one named parameter, and returns null for every other call.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(loader, new Class[]{HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getMethod") ? "GET"
                        : method.getName().equals("getParameter") && parameter.equals(args[0]) ? value : null);
        // The response proxy answers only getWriter, with the pausing writer, so the page text is
        // captured in memory.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(loader, new Class[]{HttpServletResponse.class},
                (proxy, method, args) -> method.getName().equals("getWriter") ? writer : null);
        // HttpServlet.service sends a GET request to the servlet's doGet.
        servlet.service(request, response);
        return text.toString();
    }

    @Test
    public void requestsAtTheSameTimeKeepTheirOwnRunnerAndTab() throws Exception {
        RaceRunnerWebServerHandler runner = new RaceRunnerWebServerHandler(view);
        // While the Evans page is being written, a full request for bib 101 runs on the same
        // handler instance. The check passes only if that request does not change what the Evans
        // page goes on to write.
        String evans = page(runner, "runnerid", "105", "Runner Evans", () -> page(runner, "runnerid", "101", null, null));
        assertTrue(evans.contains("<b>Bib: </b>105<p>"));
        TeamWebServerHandler teams = new TeamWebServerHandler(view);
        // The same check for team results: tab 1 is requested in full in the middle of the tab 0
        // page, which must still show the 5K team Red.
        String men = page(teams, "results", "0", "<ul id=\"submenu\">", () -> page(teams, "results", "1", null, null));
        assertTrue(men.contains("<td>Red</td>"));
    }

    @Test
    public void resultsEntryPostPutsBibsIntoTheTimeTableAndOntoRunners() throws Exception {
        // Two new times are added, and row is the last one, 00:41:00. Earlier rows may already
        // hold bibs from other tests.
        Ui.edt(() -> {
            view.GetTimeTable().AddTime("00:40:00");
            view.GetTimeTable().AddTime("00:41:00");
        });
        int row = view.GetTimeTable().getRowCount() - 1;
        assertTrue(get("/servlets/resultsentry").contains("name=\"bib" + row + "\""));
        // Posting bibN = 110 puts bib 110 and "Zane, Zoe" into row N of the time table. Zoe takes
        // that row's time, and her place is N + 1; for example, row 9 would give place "10".
        String saved = post("/servlets/resultsentry", "bib" + row + "=110");
        assertTrue(saved.contains("Results Saved."));
        assertEquals("110", view.GetTimeTable().getValueAt(row, 2));
        assertEquals("Zane, Zoe", view.GetTimeTable().getValueAt(row, 3));
        int zoe = view.BibNumberToRowNumber("110");
        assertEquals("00:41:00", view.GetAllRunnersTableModel().getValueAt(zoe, ColumnIndex.RACE_TIME.ordinal()));
        assertEquals(String.valueOf(row + 1), view.GetAllRunnersTableModel().getValueAt(zoe, ColumnIndex.PLACE.ordinal()));
    }

    @Test
    public void adminCheckInNewRegistrationAndSearch() throws Exception {
        // The count covers the ten runners from startRace. Here runnerid is a row index, so 2 is
        // Clark, not a bib.
        assertTrue(get("/servlets/admin").contains("Registered Runners: 0 out of 10"));
        String done = get("/servlets/register?runnerid=2&mode=1");
        assertTrue(done.contains("Clark, Pat is registered."));
        assertTrue(done.contains("href=\"/servlets/admin\""));
        assertEquals("1", view.GetAllRunnersTableModel().getValueAt(2, ColumnIndex.REGISTERED.ordinal()));
        assertTrue(get("/servlets/admin").contains("Registered Runners: 1 out of 10"));
        get("/servlets/register?runnerid=2&mode=1");
        assertEquals("0", view.GetAllRunnersTableModel().getValueAt(2, ColumnIndex.REGISTERED.ordinal()));

        String form = get("/servlets/newregistration");
        inOrder(form, "name=\"event\"", "5K", "10K", "name=\"shirtsize\"", "S", "M", "L");
        // The form body is URL-encoded, so %40 arrives as @ in the e-mail field.
        post("/servlets/newregistration", "lastname=Quinn&firstname=Quincy&bib=120&sex=Male&birthday=3/3/1980"
                + "&event=10K&shirtsize=L&team=Blue&email=q%40example.com&waiver=True&paid=False");
        int quinn = view.BibNumberToRowNumber("120");
        assertEquals("Quinn", view.GetAllRunnersTableModel().getValueAt(quinn, ColumnIndex.LASTNAME.ordinal()));
        // A new runner gets a 36-character UUID string, the length of the canonical UUID text
        // form.
        assertEquals(36, ((String) view.GetAllRunnersTableModel().getValueAt(quinn, ColumnIndex.UUID.ordinal())).length());

        // The query is upper case but still finds Quincy, so the search ignores case. Adams must
        // not appear in the result.
        String found = get("/servlets/search?query=QUINCY");
        assertTrue(found.contains("Quinn, Quincy"));
        assertTrue(found.contains("q@example.com"));
        assertTrue(!found.contains("Adams"));
    }

    @Test
    public void landingPageStylesScriptsAndSlideshow() throws Exception {
        String index = get("/admin/torlalor/web/index.html");
        inOrder(index, "/servlets/0", "/servlets/slideshow", "/servlets/resultsentry", "/servlets/admin");
        // Each static file only has to answer 200, since get asserts the status.
        for (String file : new String[]{"menu_style.css", "css/reset.css", "css/fonts.css", "css/jq_fade.css",
            "js/table_floating_header.js"}) {
            get("/admin/torlalor/web/" + file);
        }
        assertTrue(get("/admin/torlalor/web/js/jquery.js").contains("jQuery"));
        assertTrue(get("/admin/torlalor/web/js/jquery.innerfade.js").contains("innerfade"));
        // The slideshow links one showresults page per results tab, 0 and 1, in order.
        inOrder(get("/servlets/slideshow"), "innerfade", "/servlets/showresults/0", "/servlets/showresults/1");
        inOrder(get("/servlets/showresults/1"), "<h1>Women 10K</h1>", "Zane, Zoe");
    }
}
