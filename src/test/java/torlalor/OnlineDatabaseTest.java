package torlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import torlalor.TorlaLorView.ColumnIndex;

/** The online registration database on the MariaDB that .ci/run starts (127.0.0.1:3306). */
public class OnlineDatabaseTest {

    /**
     * HOST and PORT are passed as strings because Login and the sync window take them that way.
     */
    static final String HOST = "127.0.0.1", PORT = "3306";
    static String director;

    /**
     * Each call opens a new connection, which callers close with try-with-resources.
     */
    static Connection db() throws Exception {
        DriverManager.registerDriver(new com.mysql.jdbc.Driver());
        return DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + TorlaLorView.ONLINE_RMS_DB_NAME
                + "?useSSL=false", TorlaLorView.ONLINE_RMS_DB_USER, TorlaLorView.ONLINE_RMS_DB_PASSWD);
    }

    @BeforeClass
    public static void addDirectorAndEvents() throws Exception {
        // Taking System.nanoTime modulo one billion gives each run its own director, and so its
        // own tables: a director "d123456789" owns `d123456789_events_7` and the others.
        director = "d" + System.nanoTime() % 1000000000L;
        try (Connection c = db()) {
            executeRows(c.prepareStatement("CALL add_director(?, ?)"), new String[]{director, "secret"});
            PreparedStatement event = c.prepareStatement("CALL add_event(?, ?, ?, ?, ?, ?)");
            // Event 7 is Harvest Run and the rest are Big Race. Sizes and events are
            // tilde-separated lists, which the import test reads back as sizes S, M, L and race
            // types 5K, 10K.
            for (int id : new int[]{7, 8, 9, 10}) {
                event.setString(1, director);
                event.setInt(2, id);
                event.setString(3, id == 7 ? "Harvest Run" : "Big Race");
                event.setString(4, "2026-10-03");
                event.setString(5, "S~M~L");
                event.setString(6, "5K$20~10K$30");
                event.execute();
            }
            // The prefix opens a backtick that each statement closes after its suffix, e.g. prefix
            // + "_volunteers`".
            String prefix = "`" + director + "_events_7";
            PreparedStatement reg = c.prepareStatement("INSERT INTO " + prefix + "` (trackingid, lastname, firstname, bib, sex,"
                    + " birthday, eventtype, email, shirtsize, teamname) VALUES (?, ?, 'Pat', ?, ?, ?, ?, 'p@example.com', ?, ?)");
            // Clark has a null birthday and team, giving event 7 a runner with missing values.
            executeRows(reg, new String[]{"t1", "Adams", "201", "Female", "1990-05-04", "5K", "M", "Red"},
                    new String[]{"t2", "Baker", "202", "Male", "1985-07-01", "10K", "L", "Blue"},
                    new String[]{"t3", "Clark", "203", "Female", null, "5K", "S", null});
            executeRows(c.prepareStatement("INSERT INTO " + prefix + "_volunteers` (name, email, phone, shirtsize) VALUES (?, ?, ?, ?)"),
                    new String[]{"Vic Vol", "vic@example.com", "555-1000", "L"}, new String[]{"Wen Help", "wen@example.com", "555-2000", "M"});
            executeRows(c.prepareStatement("INSERT INTO " + prefix + "_sponsors` (priority, name, item, email) VALUES (1, ?, ?, ?)"),
                    new String[]{"Acme Shoes", "Water", "acme@example.com"});
            // Event 8 gets 25 runners, b0 to b24. That is more than the 20 the import test expects
            // a trial to stop at.
            PreparedStatement big = c.prepareStatement("INSERT INTO `" + director + "_events_8` (trackingid, lastname, firstname, sex, birthday,"
                    + " eventtype, shirtsize) VALUES (?, ?, 'Pat', 'Male', '1980-01-01', '5K', 'M')");
            for (int i = 0; i < 25; i++) {
                executeRows(big, new String[]{"b" + i, "Runner" + i});
            }
        }
    }

    /** Runs the statement once per row, the row's values in the order of its parameters. */
    static void executeRows(PreparedStatement statement, String[]... rows) throws Exception {
        for (String[] row : rows) {
            // JDBC parameters count from 1, so row[0] fills the first ?.
            for (int i = 0; i < row.length; i++) {
                statement.setString(i + 1, row[i]);
            }
            statement.execute();
        }
    }

    /** Lists the director's events in the given mode, ticks just the named boxes and runs the window's button on one event. */
    static String runEvent(TorlaLorView view, int mode, int eventRow, String... checkBoxes) {
        // The view's own sync window is reused, and Initialize reloads the director's events in
        // the given mode.
        EventRegistrationSyncSelectRaceGUI gui = view.syncGUI;
        Ui.edt(() -> {
            gui.Initialize(HOST, PORT, director, mode);
            ((JTable) Ui.find(gui.getContentPane(), "eventTable")).setRowSelectionInterval(eventRow, eventRow);
            // All four boxes are set on every call, so a box not named is cleared even if an
            // earlier call ticked it.
            for (String name : new String[]{"importVolunteerCheckbox", "importSponsorCheckbox", "sendRunnersToWeb", "doOverwriteBibs"}) {
                ((JCheckBox) Ui.find(gui.getContentPane(), name)).setSelected(java.util.Arrays.asList(checkBoxes).contains(name));
            }
        });
        // The click runs through Ui.answerDialogs, which returns the text of the dialogs it
        // answered.
        return Ui.answerDialogs(((JButton) Ui.find(gui.getContentPane(), "importButton"))::doClick);
    }

    /** The database's open connections under the program's account, the asking one among them. */
    static int connections(Connection c) throws Exception {
        // The count includes the connection asking, so callers compare counts taken before and
        // after.
        PreparedStatement count = c.prepareStatement("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = ?");
        count.setString(1, TorlaLorView.ONLINE_RMS_DB_USER);
        ResultSet rs = count.executeQuery();
        rs.next();
        return rs.getInt(1);
    }

    /** Counts the director's table's rows that match the condition, its ? taking the values in order. */
    static int countRows(Connection c, String table, String condition, String... values) throws Exception {
        // The table is the director's name plus the suffix, quoted in backticks.
        PreparedStatement count = c.prepareStatement("SELECT COUNT(*) FROM `" + director + table + "` WHERE " + condition);
        for (int i = 0; i < values.length; i++) {
            count.setString(i + 1, values[i]);
        }
        ResultSet rs = count.executeQuery();
        rs.next();
        return rs.getInt(1);
    }

    /**
     * Walks rows from 0 until the last name matches, so the name has to be in the table.
     */
    static int row(TorlaLorView view, String lastName) {
        int row = 0;
        while (!lastName.equals(Ui.cell(view, row, ColumnIndex.LASTNAME))) {
            row++;
        }
        return row;
    }

    @Test
    public void loginAnswersAsTheDatabaseSays() throws Exception {
        String u = TorlaLorView.ONLINE_RMS_DB_USER, p = TorlaLorView.ONLINE_RMS_DB_PASSWD, n = TorlaLorView.ONLINE_RMS_DB_NAME;
        try (Connection c = db()) {
            int before = connections(c);
            assertEquals("Connected", OnlineRMSDatabase.Login(u, p, HOST, PORT, director, "secret", n));
            assertEquals("Invalid Password", OnlineRMSDatabase.Login(u, p, HOST, PORT, director, "wrong", n));
            // Passwords are compared with case: "SECRET" is refused.
            assertEquals("Invalid Password", OnlineRMSDatabase.Login(u, p, HOST, PORT, director, "SECRET", n));
            assertEquals("Invalid User", OnlineRMSDatabase.Login(u, p, HOST, PORT, director + "x", "secret", n));
            // every login closes its connection (the server drops a closed one a moment later)
            int after = connections(c);
            // Closed connections can stay in the process list briefly, so it polls up to 100
            // times, 100 ms apart: about 10 s.
            for (int i = 0; i < 100 && after > before; i++) {
                Thread.sleep(100);
                after = connections(c);
            }
            assertTrue("connections left open: " + (after - before), after <= before);
        }
        int closed;
        // Binding port 0 takes a free port and closing it leaves nothing listening there, so Login
        // has to answer "Failed to Connect".
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertEquals("Failed to Connect", OnlineRMSDatabase.Login(u, p, HOST, String.valueOf(closed), director, "secret", n));
    }

    @Test
    public void sendAndPostGoOnPastABirthdayTheyCannotReadAndAFailedPostSaysSo() throws Exception {
        String u = TorlaLorView.ONLINE_RMS_DB_USER, p = TorlaLorView.ONLINE_RMS_DB_PASSWD, n = TorlaLorView.ONLINE_RMS_DB_NAME;
        TorlaLorView view = Ui.newView();
        // a birthday typed as M/D/YY is kept as typed; the runner after it still goes online
        Ui.runner(view, "Short", "Sam", "301", "Male", "5/6/80", "5K", "M", "");
        Ui.runner(view, "Next", "Nia", "302", "Female", "4/4/1984", "5K", "S", "");
        // Event 9 takes the sent runners and event 10 the divisions call. Both start empty.
        assertTrue(OnlineRMSDatabase.SyncRemoteRunners(u, p, HOST, PORT, director, "9", n, view));
        assertTrue(OnlineRMSDatabase.PutRaceDivisions(u, p, HOST, PORT, director, "10", n, view));
        // there is no event 11 online
        assertTrue(!OnlineRMSDatabase.PutRaceDivisions(u, p, HOST, PORT, director, "11", n, view));
        try (Connection c = db()) {
            // The test pins the stored birthday for "5/6/80" at 1983-05-06.
            assertEquals(1, countRows(c, "_events_9", "lastname = ? AND birthday = ?", "Short", "1983-05-06"));
            assertEquals(1, countRows(c, "_events_9", "lastname = ? AND birthday = ?", "Next", "1984-04-04"));
            assertEquals(2, countRows(c, "_events_10", "lastname IN (?, ?)", "Short", "Next"));
        }
    }

    @Test
    public void importBringsRunnersVolunteersSponsorsAndSettingsOnceAndStopsATrialAtTwenty() throws Exception {
        TorlaLorView view = Ui.newView();
        Ui.runner(view, "Local", "Lou", "300", "Male", "7/7/1977", "10K", "L", "");
        // Event row 0 is taken to be event 7. Sending is ticked, so Local goes online too.
        runEvent(view, EventRegistrationSyncSelectRaceGUI.SYNC_REGISTRATIONS, 0,
                "importVolunteerCheckbox", "importSponsorCheckbox", "sendRunnersToWeb");
        UndoableTableModel runners = view.GetAllRunnersTableModel();
        // One local runner plus the three imported ones.
        assertEquals(4, runners.getRowCount());
        int adams = row(view, "Adams");
        // Adams has bib 201 online, but without doOverwriteBibs the imported runner has none.
        assertEquals("", Ui.cell(view, adams, ColumnIndex.BIB_NUMBER));
        // The age is computed from the birthday up to today, so it changes over time.
        int age = java.time.Period.between(java.time.LocalDate.of(1990, 5, 4), java.time.LocalDate.now()).getYears();
        assertEquals(String.valueOf(age), Ui.cell(view, adams, ColumnIndex.AGE));
        assertEquals("Red", Ui.cell(view, adams, ColumnIndex.TEAM));
        // Local, row 0, has a UUID containing ":" after the send.
        assertTrue(String.valueOf(Ui.cell(view, 0, ColumnIndex.UUID)).contains(":"));
        assertEquals("Harvest Run", view.GetRaceSettings().GetRaceName());
        // The online date 2026-10-03 is shown as 10/03/2026.
        assertEquals("10/03/2026", view.GetRaceSettings().GetDate());
        assertEquals("S M L", String.join(" ", view.GetRaceSettings().GetShirtSizes()));
        assertEquals("5K 10K", String.join(" ", view.GetRaceSettings().GetRaceTypes()));
        assertEquals(2, view.GetVolunteerPtr().GetRowCount());
        assertEquals(1, view.sponsors.getRowCount());
        Ui.edt(view.shirtGUI::Refresh);
        assertEquals("1", view.shirtGUI.volunteerShirtTableModel.getValueAt(2, 1));
        try (Connection c = db()) {
            // Exactly one Local row online shows the send added it once.
            assertEquals(1, countRows(c, "_events_7", "lastname = ?", "Local"));
        }

        // the same tracking id updates the runner, and without Overwrite Bibs keeps its bib
        Ui.edt(() -> runners.setValueAt("201", adams, ColumnIndex.BIB_NUMBER.ordinal()));
        try (Connection c = db()) {
            executeRows(c.prepareStatement("UPDATE `" + director + "_events_7` SET eventtype=? WHERE trackingid=?"), new String[]{"10K", "t1"});
        }
        // A second import, without sending, must update Adams through tracking id t1 rather than
        // add a row. The volunteer count staying at 2 shows they weren't added twice.
        runEvent(view, EventRegistrationSyncSelectRaceGUI.SYNC_REGISTRATIONS, 0, "importVolunteerCheckbox", "importSponsorCheckbox");
        assertEquals(4, runners.getRowCount());
        assertEquals("201", Ui.cell(view, adams, ColumnIndex.BIB_NUMBER));
        assertEquals("10K", Ui.cell(view, adams, ColumnIndex.EVENT));
        assertEquals(2, view.GetVolunteerPtr().GetRowCount());

        // Event row 1 holds event 8's 25 runners. The table stops at 20 rows and the dialog asks
        // for the full version.
        String said = runEvent(view, EventRegistrationSyncSelectRaceGUI.SYNC_REGISTRATIONS, 1);
        assertEquals(20, runners.getRowCount());
        assertTrue(said.contains("purchase the full version"));
    }

    @Test
    public void postSendsDivisionsPlacesAndTimesOnce() throws Exception {
        TorlaLorView view = Ui.newView();
        runEvent(view, EventRegistrationSyncSelectRaceGUI.SYNC_REGISTRATIONS, 0);
        Ui.edt(() -> {
            // The division spans ages 20 to 59, women, 5K, and is checked below as one row in the
            // results table.
            view.AddDivision("Women 5K", false, true, 20, 59, new Object[]{"5K"});
            int adams = row(view, "Adams");
            view.GetAllRunnersTableModel().setValueAt("1", adams, ColumnIndex.PLACE.ordinal());
            view.GetAllRunnersTableModel().setValueAt("00:21:00", adams, ColumnIndex.RACE_TIME.ordinal());
        });
        runEvent(view, EventRegistrationSyncSelectRaceGUI.POST_RESULTS, 0);
        // Posting twice must leave one division row and one posted_results row.
        runEvent(view, EventRegistrationSyncSelectRaceGUI.POST_RESULTS, 0);
        try (Connection c = db()) {
            ResultSet rs = c.createStatement().executeQuery("SELECT division, minage, maxage, sex, event FROM `" + director + "_events_7_results`");
            assertTrue(rs.next());
            assertEquals("Women 5K|20|59|FEMALE|5K", rs.getString(1) + "|" + rs.getInt(2) + "|" + rs.getInt(3) + "|" + rs.getString(4) + "|" + rs.getString(5));
            assertTrue(!rs.next());
            rs = c.createStatement().executeQuery("SELECT place, time FROM `" + director + "_events_7` WHERE trackingid='t1'");
            rs.next();
            // Adams's place and time reach her online row through tracking id t1.
            assertEquals("1 00:21:00", rs.getString(1) + " " + rs.getString(2));
            PreparedStatement posted = c.prepareStatement("SELECT COUNT(*) FROM posted_results WHERE directorid=? AND eventid='7'");
            posted.setString(1, director);
            rs = posted.executeQuery();
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }
}
