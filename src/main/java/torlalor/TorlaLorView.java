/*
 * The main window. It holds the race settings, the all-runners table (with undo and redo of edits
 * and deletions), the division tabs followed by the all-runners tab, the race clock and its time
 * table, the volunteers and sponsors, and it starts every other part: the registration window,
 * the new race wizard, manual results, the clock setting, the t-shirt report, the online
 * registration database, the web server and the remote results server.
 */
package torlalor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.UndoManager;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

import torlalor.servlets.RaceWebServerThread;
import torlalor.wizard.NewRaceWizard;

/**
 * Constructing the view builds every panel, starts the clock thread and shows the registration
 * window. The main frame is shown only when that window is hidden.
 */
public class TorlaLorView extends FrameView {

    /** The all-runners table's columns, in model order. */
    public enum ColumnIndex {
        /**
         * Each constant's ordinal is its column index in the all-runners model, because the
         * constructor adds the columns in declaration order. Reordering the constants therefore
         * moves the data as well as the headers.
         */
        LASTNAME("Last Name"), FIRSTNAME("First Name"), BIB_NUMBER("Bib"), PLACE("Place"), RACE_TIME("Time"),
        ADJUSTED_RACE_TIME("Adjusted Time"), SEX("Sex"), AGE("Age"), BIRTHDAY("Birthday"), EVENT("Event"),
        TEAM("Team"), SPLITS("Splits"), ADDRESS_LINE_1("Address 1"), ADDRESS_LINE_2("Address 2"), CITY("City"),
        STATE("State"), ZIPCODE("Zipcode"), EMAIL("E-Mail"), PHONE("Phone"), SHIRT_SIZE("Shirt Size"),
        WAIVER("Waiver"), PAID("Paid"), REGISTERED("Registered"), UUID("UUID");

        /**
         * This is the header text given to the column.
         */
        final String title;

        ColumnIndex(String title) {
            this.title = title;
        }
    }

    /** The online registration database's account and schema (see db/onlinerms.sql). */
    public static final String ONLINE_RMS_DB_USER = "rmsclient";
    public static final String ONLINE_RMS_DB_PASSWD = "rmsclient";
    public static final String ONLINE_RMS_DB_NAME = "onlinerms";

    /** Volunteers and sponsors, one row each. */
    public static class PeopleTableModel extends UndoableTableModel {

        /**
         * The model starts with no rows and the given columns.
         */
        PeopleTableModel(Object[] columns) {
            super(new Object[0][], columns);
        }

        public int GetRowCount() {
            return getRowCount();
        }

        public Object[] GetRowAt(int row) {
            return getRow(row);
        }

        /** Adds the row unless one with the same first two values is there. */
        void AddUnique(Object[] values) {
            // Rows count as duplicates when the first two values match as strings. For example, a
            // volunteer with the same name and e-mail as an existing row but a different job is
            // dropped. A null compares as the text "null".
            for (int i = 0; i < getRowCount(); i++) {
                if (String.valueOf(getValueAt(i, 0)).equals(String.valueOf(values[0]))
                        && String.valueOf(getValueAt(i, 1)).equals(String.valueOf(values[1]))) {
                    return;
                }
            }
            addRow(values);
        }
    }

    /**
     * This object is shared with other windows through GetRaceSettings. After changing it, call
     * UpdateSettings so the label, the divisions and the t-shirt report follow.
     */
    final RaceSettings raceSettings = new RaceSettings();
    final UndoableTableModel runnersModel = new UndoableTableModel();
    final JTable runnersTable = new JTable(runnersModel);
    /**
     * The undo manager collects the edits that runnersModel posts. Writes made through the
     * four-argument setValueAt with false, used by undo, redo and runner updates, are not
     * recorded.
     */
    final UndoManager undoManager = new UndoManager();
    final JTabbedPane tabs = new JTabbedPane();
    final ResultsTableModel timeTable = new ResultsTableModel();
    final JLabel clockLabel = new JLabel("00:00:00");
    final JLabel raceInfoLabel = new JLabel();
    /**
     * The clock is public because other windows, such as the clock setting window, drive it
     * directly.
     */
    public StopWatchThread raceClock = new StopWatchThread(timeTable, clockLabel);
    final PeopleTableModel volunteers = new PeopleTableModel(new Object[]{"Name", "E-Mail", "Job", "Shirt Size", "Phone"});
    final PeopleTableModel sponsors = new PeopleTableModel(new Object[]{"Name", "Contact", "E-Mail", "Phone", "Item"});
    final RegistrationGUI registrationGUI = new RegistrationGUI();
    /**
     * These four fields stay null until created. shirtGUI is built after the first UpdateSettings
     * call, which is why UpdateSettings checks it.
     */
    tShirtManagementGUI shirtGUI;
    EventRegistrationSyncSelectRaceGUI syncGUI;
    RaceWebServerThread webServer;
    RemoteResultsServer remoteResultsServer;

    public TorlaLorView(SingleFrameApplication app) {
        super(app);
        // Columns are added in enum order so that each ColumnIndex ordinal matches its model
        // column.
        for (ColumnIndex column : ColumnIndex.values()) {
            runnersModel.addColumn(column.title);
        }
        runnersModel.addUndoableEditListener(undoManager);
        // Every change to the all-runners model refreshes every division panel.
        runnersModel.addTableModelListener(e -> RefreshDivisions());
        runnersTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Sorting makes view rows differ from model rows, so row selection and deletion below
        // convert between them.
        runnersTable.setAutoCreateRowSorter(true);

        JTable timeJTable = new JTable(timeTable);
        // Only a bib edit (column 2) on an existing row pushes the result. Rows added by AddTime
        // fire an all-columns event, which is not column 2, and PushRunnerScoreFromWeb writes
        // columns 3, 5, 6 and 7, so it does not trigger itself.
        timeTable.addTableModelListener(e -> {
            if (e.getColumn() == 2 && e.getFirstRow() >= 0 && e.getFirstRow() < timeTable.getRowCount()) {
                PushRunnerScoreFromWeb(e.getFirstRow());
            }
        });

        JPanel runnersPanel = new JPanel(new BorderLayout());
        JPanel runnerButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // A blank runner gets a fresh random id with no colon, so it is added as a new row rather
        // than updating an existing one.
        runnerButtons.add(button("Add Runner", () -> AddNewRunner("", "", "", "", "", "", "", "", "False", "False", "", "", "", "", "", "", "", UUID.randomUUID().toString())));
        runnerButtons.add(button("Delete Runner", this::DeleteSelectedRunner));
        // The canUndo and canRedo checks keep the buttons from throwing when there is nothing to
        // undo or redo.
        runnerButtons.add(button("Undo", () -> { if (undoManager.canUndo()) undoManager.undo(); }));
        runnerButtons.add(button("Redo", () -> { if (undoManager.canRedo()) undoManager.redo(); }));
        runnerButtons.add(button("New Division", this::NewDivision));
        runnersPanel.add(runnerButtons, BorderLayout.NORTH);
        runnersPanel.add(new JScrollPane(runnersTable), BorderLayout.CENTER);
        // The all-runners tab is added first and stays last, because AddDivision inserts every
        // division before it.
        tabs.addTab("All Runners", runnersPanel);

        JTabbedPane sideTabs = new JTabbedPane();
        sideTabs.addTab("Finish Times", new JScrollPane(timeJTable));
        sideTabs.addTab("Volunteers", new JScrollPane(new JTable(volunteers)));
        sideTabs.addTab("Sponsors", new JScrollPane(new JTable(sponsors)));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, sideTabs);
        // The resize weight of 0.7 gives the runner tabs 70 percent of any extra width.
        split.setResizeWeight(0.7);

        clockLabel.setFont(new Font("Monospaced", Font.BOLD, 28));
        JPanel top = new JPanel(new BorderLayout());
        JPanel clockPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        clockPanel.add(clockLabel);
        // Each press of Start Clock resets the clock to 00:00:00.
        clockPanel.add(button("Start Clock", raceClock::StartClock));
        clockPanel.add(button("Take Time", raceClock::takeTime));
        top.add(clockPanel, BorderLayout.WEST);
        top.add(raceInfoLabel, BorderLayout.SOUTH);

        JPanel main = new JPanel(new BorderLayout());
        main.add(top, BorderLayout.NORTH);
        main.add(split, BorderLayout.CENTER);
        main.setPreferredSize(new java.awt.Dimension(1100, 650));
        setComponent(main);
        setMenuBar(createMenuBar());
        getFrame().setTitle("TorlaLor Race Management");
        // This first UpdateSettings call runs while shirtGUI is still null. The clock thread is
        // then started and updates the label every 200 ms.
        UpdateSettings();
        raceClock.start();

        shirtGUI = new tShirtManagementGUI(this);
        syncGUI = new EventRegistrationSyncSelectRaceGUI(this);
        // Hiding the registration window is what shows the main frame. Nothing else in this
        // constructor shows it.
        registrationGUI.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                ((SingleFrameApplication) getApplication()).show(TorlaLorView.this);
            }
        });
        registrationGUI.setVisible(true);
    }

    private static JButton button(String text, Runnable action) {
        JButton b = new JButton(text);
        b.addActionListener(e -> action.run());
        return b;
    }

    private static void item(JMenu menu, String text, Runnable action) {
        JMenuItem i = new JMenuItem(text);
        i.addActionListener(e -> action.run());
        menu.add(i);
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        item(file, "New Race...", this::NewRace);
        item(file, "Exit", () -> getApplication().exit());
        JMenu race = new JMenu("Race");
        // Each menu use opens a new clock window bound to the running clock.
        item(race, "Set Clock...", () -> new manualClockResetGUI(raceClock).setVisible(true));
        item(race, "Manual Results...", () -> new ManualResultsGUI(this).setVisible(true));
        // The report is refreshed before it is shown, so it reflects the current runners.
        item(race, "T-Shirt Report...", () -> { shirtGUI.Refresh(); shirtGUI.setVisible(true); });
        JMenu online = new JMenu("Online");
        item(online, "Import Registrations...", () -> OnlineLogin(EventRegistrationSyncSelectRaceGUI.SYNC_REGISTRATIONS));
        item(online, "Post Results...", () -> OnlineLogin(EventRegistrationSyncSelectRaceGUI.POST_RESULTS));
        JMenu server = new JMenu("Server");
        item(server, "Start Web Server", this::StartWebServer);
        // Clearing the field lets Start Web Server create a new server afterwards.
        item(server, "Stop Web Server", () -> { if (webServer != null) webServer.StopServer(); webServer = null; });
        item(server, "Start Remote Results Server...", this::StartRemoteResultsServer);
        bar.add(file);
        bar.add(race);
        bar.add(online);
        bar.add(server);
        return bar;
    }

    void NewRace() {
        Object result = new NewRaceWizard().show();
        // Only a Map result is applied. Any other result leaves the race settings as they were.
        if (result instanceof Map) {
            ApplyRaceWizard((Map) result);
        }
    }

    /** Puts the new race wizard's settings into the race settings. */
    void ApplyRaceWizard(Map settings) {
        raceSettings.SetRaceName(String.valueOf(settings.get("raceName")));
        raceSettings.SetDate(String.valueOf(settings.get("raceDate")));
        // Team names are kept only when the team event box is exactly Boolean.TRUE; otherwise the
        // list is emptied.
        raceSettings.SetTeamNames(Boolean.TRUE.equals(settings.get("teamEventCheckBox")) ? SplitList(settings.get("settingsBox")) : new String[0]);
        raceSettings.SetShirtSizes(SplitList(settings.get("shirtsizes-list")));
        raceSettings.SetRaceTypes(SplitList(settings.get("racetypes-list")));
        UpdateSettings();
    }

    /**
     * SplitList splits on "~" and drops empty parts, and null gives an empty array. For example,
     * "S~M~~L" gives {S, M, L}.
     */
    private static String[] SplitList(Object joined) {
        ArrayList<String> items = new ArrayList<String>();
        for (String s : String.valueOf(joined == null ? "" : joined).split("~")) {
            if (!s.isEmpty()) {
                items.add(s);
            }
        }
        return items.toArray(new String[0]);
    }

    void StartWebServer() {
        // At most one web server is started, always on port 8080, until Stop clears the field.
        if (webServer == null) {
            webServer = new RaceWebServerThread(8080, this);
            webServer.start();
        }
    }

    void StartRemoteResultsServer() {
        String port = JOptionPane.showInputDialog(getFrame(), "Port for the remote results server:", "4444");
        // Cancel returns null and nothing starts. The server thread is started only when the
        // server reports isValid.
        if (port != null) {
            remoteResultsServer = new RemoteResultsServer(Integer.parseInt(port.trim()), this);
            if (remoteResultsServer.isValid) {
                new Thread(remoteResultsServer, "RemoteResultsServer").start();
            } else {
                JOptionPane.showMessageDialog(getFrame(), "Could not open port " + port);
            }
        }
    }

    /**
     * The menu item chooses the mode. On a login answer of "Connected", the sync window gets the
     * server, port and director, but not the password; any other answer is shown as an error.
     */
    void OnlineLogin(int mode) {
        JTextField server = new JTextField("127.0.0.1", 15);
        JTextField port = new JTextField("3306", 15);
        JTextField director = new JTextField(15);
        JPasswordField password = new JPasswordField(15);
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        panel.add(new JLabel("Server:"));
        panel.add(server);
        panel.add(new JLabel("Port:"));
        panel.add(port);
        panel.add(new JLabel("Director:"));
        panel.add(director);
        panel.add(new JLabel("Password:"));
        panel.add(password);
        if (JOptionPane.showConfirmDialog(getFrame(), panel, "Online Login", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        String answer = OnlineRMSDatabase.Login(ONLINE_RMS_DB_USER, ONLINE_RMS_DB_PASSWD, server.getText(), port.getText(),
                director.getText(), new String(password.getPassword()), ONLINE_RMS_DB_NAME);
        if (!answer.equals("Connected")) {
            JOptionPane.showMessageDialog(getFrame(), answer, "Online Login", JOptionPane.ERROR_MESSAGE);
            return;
        }
        syncGUI.Initialize(server.getText(), port.getText(), director.getText(), mode);
        syncGUI.setVisible(true);
    }

    void NewDivision() {
        final RaceViewCreator creator = new RaceViewCreator();
        // The dialog offers the race types from the current settings. Its hide listener adds a
        // division only when OK was pressed.
        creator.Initialize(raceSettings.GetRaceTypes());
        creator.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                if (creator.IsComplete()) {
                    AddDivision(creator.GetDivisionName(), creator.IsMaleSelected(), creator.IsFemaleSelected(),
                            creator.GetMinAge(), creator.GetMaxAge(), creator.GetEventFilters());
                }
            }
        });
        creator.setVisible(true);
    }

    /** Adds a division tab before the all-runners tab. */
    public filteredRunnerViewPanel AddDivision(String name, boolean male, boolean female, int minAge, int maxAge, Object[] events) {
        // The tab is inserted at count minus one, just before the all-runners tab. For example,
        // [A, All Runners] becomes [A, B, All Runners]. When the panel is hidden and doRemoveSelf
        // returns true, its tab is removed.
        final filteredRunnerViewPanel panel = new filteredRunnerViewPanel(name, male, female, minAge, maxAge, events, this);
        panel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                if (panel.doRemoveSelf()) {
                    tabs.remove(panel);
                }
            }
        });
        tabs.insertTab(name, null, panel, null, tabs.getTabCount() - 1);
        tabs.setSelectedComponent(panel);
        return panel;
    }

    void DeleteSelectedRunner() {
        if (runnersTable.getSelectedRow() >= 0) {
            // The selected view row is converted to a model row because the table may be sorted.
            runnersModel.removeRow(runnersTable.convertRowIndexToModel(runnersTable.getSelectedRow()));
        }
    }

    void RefreshDivisions() {
        // The refresh always runs on the event thread. A call from another thread waits for it
        // through invokeAndWait, and failures are printed.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(this::RefreshDivisions);
            } catch (InterruptedException | InvocationTargetException e) {
                e.printStackTrace();
            }
            return;
        }
        for (Object panel : GetFilterMap()) {
            ((filteredRunnerViewPanel) panel).RefreshTableView();
        }
    }

    /** Shows the race settings and brings the divisions and the t-shirt report up to date. */
    public void UpdateSettings() {
        // Each list is joined with ", ", so an empty list shows as empty text.
        raceInfoLabel.setText("  Race: " + raceSettings.GetRaceName() + "    Date: " + raceSettings.GetDate()
                + "    Race Types: " + String.join(", ", raceSettings.GetRaceTypes())
                + "    Shirt Sizes: " + String.join(", ", raceSettings.GetShirtSizes())
                + "    Teams: " + String.join(", ", raceSettings.GetTeamNames()));
        RefreshDivisions();
        if (shirtGUI != null) {
            shirtGUI.Refresh();
        }
    }

    public RaceSettings GetRaceSettings() {
        return raceSettings;
    }

    public UndoableTableModel GetAllRunnersTableModel() {
        return runnersModel;
    }

    public TableColumnModel GetTableColumnModel() {
        return runnersTable.getColumnModel();
    }

    public ResultsTableModel GetTimeTable() {
        return timeTable;
    }

    public PeopleTableModel GetVolunteerPtr() {
        return volunteers;
    }

    public boolean IsRegistered() {
        return registrationGUI.IsRegistered();
    }

    public int GetTabCount() {
        return tabs.getTabCount();
    }

    public String GetTabTitle(int tab) {
        // An index out of range gives "" rather than throwing.
        return tab >= 0 && tab < tabs.getTabCount() ? tabs.getTitleAt(tab) : "";
    }

    public UndoableTableModel GetTableModelFromTab(int tab) {
        // This returns the table model of the division panel shown at that tab index.
        return ((filteredRunnerViewPanel) tabs.getComponentAt(tab)).GetTableModel();
    }

    /** The division panels, in tab order. */
    public ArrayList GetFilterMap() {
        ArrayList panels = new ArrayList();
        // Every tab except the last, which is the all-runners tab, is collected.
        for (int i = 0; i < tabs.getTabCount() - 1; i++) {
            panels.add(tabs.getComponentAt(i));
        }
        return panels;
    }

    public void UpdateTabTitle(String title, filteredRunnerViewPanel panel) {
        // Both of these look up the panel's current tab index, which shifts as division tabs are
        // added or removed.
        tabs.setTitleAt(tabs.indexOfComponent(panel), title);
    }

    public int GetMyTab(filteredRunnerViewPanel panel) {
        return tabs.indexOfComponent(panel);
    }

    public String GetPlaceString(int place) {
        return String.valueOf(place);
    }

    /**
     * RowOfUUID compares the whole UUID text, returns the first matching model row, and returns -1
     * when none matches.
     */
    private int RowOfUUID(String uuid) {
        for (int row = 0; row < runnersModel.getRowCount(); row++) {
            if (String.valueOf(runnersModel.getValueAt(row, ColumnIndex.UUID.ordinal())).equals(uuid)) {
                return row;
            }
        }
        return -1;
    }

    public void SelectRunnersTableByUUID(String uuid) {
        int row = RowOfUUID(uuid);
        if (row >= 0) {
            // The model row is converted to a view row so that the right line is selected in the
            // sorted table.
            int viewRow = runnersTable.convertRowIndexToView(row);
            runnersTable.setRowSelectionInterval(viewRow, viewRow);
        }
    }

    public void EditRunnersTableByUUID(Object value, int column, String uuid) {
        int row = RowOfUUID(uuid);
        if (row >= 0) {
            // Edits made by UUID go through the three-argument setValueAt, and an unknown UUID
            // changes nothing.
            runnersModel.setValueAt(value, row, column);
        }
    }

    /** The all-runners row of the runner with that bib, or the row count when it is blank or nobody has it. */
    public int BibNumberToRowNumber(String bib) {
        // The bib is trimmed on both sides before comparing, so " 42 " matches "42". The first
        // matching row wins, and the row count serves as "not found".
        String key = bib.trim();
        for (int row = 0; !key.isEmpty() && row < runnersModel.getRowCount(); row++) {
            if (String.valueOf(runnersModel.getValueAt(row, ColumnIndex.BIB_NUMBER.ordinal())).trim().equals(key)) {
                return row;
            }
        }
        return runnersModel.getRowCount();
    }

    /**
     * Gives the runner whose bib is in that time-table row the row's finish, time and adjusted
     * time, and fills the runner's name, age, event and sex into the row.
     */
    public void PushRunnerScoreFromWeb(int row) {
        int runner = BibNumberToRowNumber(String.valueOf(timeTable.getValueAt(row, 2)));
        // When the bib is blank or unknown, neither table changes.
        if (runner >= runnersModel.getRowCount()) {
            return;
        }
        // Finish number, time and adjusted time are copied from time-table columns 0, 1 and 4.
        // Each write fires a model event, which refreshes the divisions.
        runnersModel.setValueAt(String.valueOf(timeTable.getValueAt(row, 0)), runner, ColumnIndex.PLACE.ordinal());
        runnersModel.setValueAt(timeTable.getValueAt(row, 1), runner, ColumnIndex.RACE_TIME.ordinal());
        runnersModel.setValueAt(timeTable.getValueAt(row, 4), runner, ColumnIndex.ADJUSTED_RACE_TIME.ordinal());
        // The name is written back as "Last, First". Age, event and sex go to time-table columns
        // 5, 6 and 7.
        timeTable.setValueAt(runnersModel.getValueAt(runner, ColumnIndex.LASTNAME.ordinal()) + ", "
                + runnersModel.getValueAt(runner, ColumnIndex.FIRSTNAME.ordinal()), row, 3);
        timeTable.setValueAt(runnersModel.getValueAt(runner, ColumnIndex.AGE.ordinal()), row, 5);
        timeTable.setValueAt(runnersModel.getValueAt(runner, ColumnIndex.EVENT.ordinal()), row, 6);
        timeTable.setValueAt(runnersModel.getValueAt(runner, ColumnIndex.SEX.ordinal()), row, 7);
    }

    /**
     * Adds a runner, or updates the runner with the same tracking id (the UUID's part before ':').
     * A bib of "IGNORE" keeps the bib the runner has. The birthday comes as YYYY-MM-DD, M/D/YYYY or
     * an age; it is kept as M/D/YYYY (or the age) and the age is worked out from it.
     */
    public void AddNewRunner(String lastName, String firstName, String event, String email, String birthday,
            String sex, String bib, String shirtSize, String waiver, String paid, String addr1, String addr2,
            String city, String state, String zip, String phone, String team, String uuid) {
        // Birthday and age are worked out before the values are filled in, so both the update path
        // and the new-row path use the normalized forms.
        String[] birthdayAndAge = BirthdayAndAge(birthday);
        Object[] values = new Object[ColumnIndex.values().length];
        values[ColumnIndex.LASTNAME.ordinal()] = lastName;
        values[ColumnIndex.FIRSTNAME.ordinal()] = firstName;
        values[ColumnIndex.EVENT.ordinal()] = event;
        values[ColumnIndex.EMAIL.ordinal()] = email;
        values[ColumnIndex.BIRTHDAY.ordinal()] = birthdayAndAge[0];
        values[ColumnIndex.AGE.ordinal()] = birthdayAndAge[1];
        values[ColumnIndex.SEX.ordinal()] = sex;
        values[ColumnIndex.BIB_NUMBER.ordinal()] = bib;
        values[ColumnIndex.SHIRT_SIZE.ordinal()] = shirtSize;
        values[ColumnIndex.WAIVER.ordinal()] = waiver;
        values[ColumnIndex.PAID.ordinal()] = paid;
        values[ColumnIndex.ADDRESS_LINE_1.ordinal()] = addr1;
        values[ColumnIndex.ADDRESS_LINE_2.ordinal()] = addr2;
        values[ColumnIndex.CITY.ordinal()] = city;
        values[ColumnIndex.STATE.ordinal()] = state;
        values[ColumnIndex.ZIPCODE.ordinal()] = zip;
        values[ColumnIndex.PHONE.ordinal()] = phone;
        values[ColumnIndex.TEAM.ordinal()] = team;
        values[ColumnIndex.UUID.ordinal()] = uuid;
        // The tracking id is the text before the first ':', or the whole id when there is none.
        // For example, "abc:2" and "abc:7" update the same runner.
        String trackingId = uuid.split(":")[0];
        for (int row = 0; row < runnersModel.getRowCount(); row++) {
            if (String.valueOf(runnersModel.getValueAt(row, ColumnIndex.UUID.ordinal())).split(":")[0].equals(trackingId)) {
                for (int column = 0; column < values.length; column++) {
                    // On update, null entries are skipped, so place, time, adjusted time, splits
                    // and registered keep their values. A bib of "IGNORE" keeps the old bib, and
                    // the writes pass false, so they are not undoable.
                    if (values[column] != null && !(column == ColumnIndex.BIB_NUMBER.ordinal() && bib.equals("IGNORE"))) {
                        runnersModel.setValueAt(values[column], row, column, false);
                    }
                }
                return;
            }
        }
        // A new runner given "IGNORE" gets a blank bib, blank result columns and a registered
        // value of "0".
        if (bib.equals("IGNORE")) {
            values[ColumnIndex.BIB_NUMBER.ordinal()] = "";
        }
        for (ColumnIndex column : new ColumnIndex[]{ColumnIndex.PLACE, ColumnIndex.RACE_TIME, ColumnIndex.ADJUSTED_RACE_TIME, ColumnIndex.SPLITS}) {
            values[column.ordinal()] = "";
        }
        values[ColumnIndex.REGISTERED.ordinal()] = "0";
        runnersModel.addRow(values);
    }

    /**
     * Text of digits only is taken as an age and returned as both values. Text with '-' is read as
     * ISO, cut to its first 10 characters (so "1990-05-17 08:00" reads as 1990-05-17); anything
     * else is read as M/d/yyyy. The age is the whole years from that date to today, and unreadable
     * text gives {text, "0"}.
     */
    static String[] BirthdayAndAge(String birthday) {
        String b = birthday.trim();
        if (b.matches("\\d+")) {
            return new String[]{b, b};
        }
        try {
            LocalDate date = b.contains("-") ? LocalDate.parse(b.length() > 10 ? b.substring(0, 10) : b)
                    : LocalDate.parse(b, DateTimeFormatter.ofPattern("M/d/yyyy"));
            return new String[]{date.format(DateTimeFormatter.ofPattern("M/d/yyyy")),
                String.valueOf(Period.between(date, LocalDate.now()).getYears())};
        } catch (RuntimeException e) {
            return new String[]{b, "0"};
        }
    }

    /** Adds a volunteer: {name, email, job, shirt size, phone}. */
    public void AddVolunteerFromWeb(Object[] volunteer) {
        // AddVolunteerFromWeb ignores a volunteer whose name and e-mail are already listed.
        volunteers.AddUnique(volunteer);
    }

    /** Adds a sponsor: {name, contact, email, phone, item}. */
    public void PushSponsorFromWeb(Object[] sponsor) {
        // PushSponsorFromWeb ignores a sponsor whose name and contact are already listed.
        sponsors.AddUnique(sponsor);
    }
}
