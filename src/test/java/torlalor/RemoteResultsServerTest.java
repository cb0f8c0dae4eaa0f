/*
 * Starts the view's RemoteResultsServer on a free loopback port in a daemon thread and talks to it
 * in text lines. A TIME request adds a time and gets "TIME ADDED". A BIB:n request puts a bib on
 * the open time and answers with a PASS line. Requests that cannot be served get ERROR lines. The
 * test also checks that the place reaches the runners table and a division table, that the
 * division table changes only on the event thread, and that a new connection first receives a
 * heartbeat.
 */
package torlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

import org.junit.Test;

import torlalor.TorlaLorView.ColumnIndex;

/** The remote results server over a loopback socket, started as the main window starts it. */
public class RemoteResultsServerTest {

    /** The next line that is not a heartbeat. */
    static String answer(BufferedReader in) throws Exception {
        String line = in.readLine();
        while (line.startsWith("!HBS#")) {
            line = in.readLine();
        }
        return line;
    }

    @Test
    public void heartbeatsTimesAndBibs() throws Exception {
        TorlaLorView view = Ui.newView();
        Ui.runner(view, "Smith", "Anna", "101", "Female", "36", "5K", "M", "Red");
        Ui.edt(view.raceClock::StartClock);
        // the division table refills only on the event thread, whichever thread changes a runner
        Ui.edt(() -> view.AddDivision("Everyone", true, true, 0, 99, new Object[]{"5K"}));
        // Set by the tab-0 table listener if any change event arrives off the event dispatch
        // thread; it is checked after the BIB request.
        boolean[] offEventThread = {false};
        view.GetTableModelFromTab(0).addTableModelListener(e -> offEventThread[0] |= !SwingUtilities.isEventDispatchThread());
        int port;
        // Binding port 0 picks a free port, and closing this probe socket frees that port again so
        // the server can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        view.remoteResultsServer = new RemoteResultsServer(port, view);
        assertTrue(view.remoteResultsServer.isValid);
        Thread server = new Thread(view.remoteResultsServer);
        server.setDaemon(true);
        server.start();

        try (Socket socket = new Socket("127.0.0.1", port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.println("TIME");
            assertEquals("TIME ADDED", answer(in));
            out.println("BIB:101");
            String pass = answer(in);
            // The fields are split by "!=!". The two times only match 00:00:ss because the clock
            // was started moments before; after them come the bib, "Last, First", age, event and
            // sex.
            assertTrue(pass, pass.matches("PASS:1!=!00:00:\\d\\d!=!101!=!Smith, Anna!=!00:00:\\d\\d!=!36!=!5K!=!Female"));
            assertEquals("1", Ui.cell(view, 0, ColumnIndex.PLACE));
            assertEquals("1", DivisionTest.place(view.GetTableModelFromTab(0), "101"));
            assertTrue(!offEventThread[0]);
            // Only one TIME request has been sent so far, and bib 101 took that slot, so bib 102
            // finds no open time.
            out.println("BIB:102");
            assertEquals("ERROR:No Available timeslots for time entry!", answer(in));
            // A request with a second colon is not taken as a bib request, so it gets the generic
            // error.
            out.println("BIB:1:2");
            assertEquals("ERROR:Unknown Request!", answer(in));
            out.println("TIME");
            assertEquals("TIME ADDED", answer(in));
        }
        // a new connection gets heartbeats with the clock's time and the time table's counts
        try (Socket socket = new Socket("127.0.0.1", port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String heartbeat = in.readLine();
            // The trailing counts, 1 and 2, follow the first connection's one bib match and two
            // TIME requests.
            assertTrue(heartbeat, heartbeat.matches("!HBS#\\d\\d:\\d\\d:\\d\\d#1#2"));
        }
    }
}
