/*
 * Drives the race clock, its time table, the window for setting the clock by hand and the manual
 * results window against a fresh view from Ui.newView. Each test adds its runners with Ui.runner
 * and makes its changes inside Ui.edt blocks. It then reads the all-runners table through Ui.cell,
 * addressing runners by the order they were added. DivisionTest.place reads places from a division
 * tab.
 */
package torlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import torlalor.TorlaLorView.ColumnIndex;

/** The race clock, its time table, the clock set by hand, and manual results. */
public class ClockAndResultsTest {

    /**
     * Two takeTime calls give two time rows with no bibs yet, which the clock counts as two bibs
     * needed.
     */
    @Test
    public void timeRowWithABibGivesTheRunnerPlaceAndTime() {
        TorlaLorView view = Ui.newView();
        Ui.runner(view, "Smith", "Anna", "101", "Female", "36", "5K", "M", "Red");
        Ui.runner(view, "Jones", "Bob", "102", "Male", "41", "10K", "L", "");
        // A division covering both events and all ages lets the places also be checked on tab 0.
        Ui.edt(() -> view.AddDivision("Everyone", true, true, 0, 99, new Object[]{"5K", "10K"}));
        Ui.edt(() -> {
            view.raceClock.StartClock();
            view.raceClock.takeTime();
            view.raceClock.takeTime();
        });
        ResultsTableModel times = view.GetTimeTable();
        assertEquals(2, times.getRowCount());
        assertEquals(2, view.raceClock.GetBibsNeededCount());
        // Column 1 of a time row holds the clock time as HH:MM:SS, and column 0 holds the row's
        // number counting from 1.
        assertTrue(String.valueOf(times.getValueAt(0, 1)).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(2, times.getValueAt(1, 0));

        // typing a bib into the time table, as its JTable editor does
        Ui.edt(() -> times.setValueAt("102", 0, 2));
        // Bib 102 is Jones, row 1. The first time row gives him place "1" and copies that row's
        // time into his race time.
        assertEquals("1", Ui.cell(view, 1, ColumnIndex.PLACE));
        assertEquals(times.getValueAt(0, 1), Ui.cell(view, 1, ColumnIndex.RACE_TIME));
        // The time row is filled from the runner: column 3 is "Last, First", 5 the age, 6 the
        // event and 7 the sex.
        assertEquals("Jones, Bob", times.getValueAt(0, 3));
        assertEquals("41", times.getValueAt(0, 5));
        assertEquals("10K", times.getValueAt(0, 6));
        assertEquals("Male", times.getValueAt(0, 7));
        assertEquals(1, view.raceClock.GetBibsNeededCount());
        assertEquals("1", DivisionTest.place(view.GetTableModelFromTab(0), "102"));
        // Smith has no time, so the division shows DNF for her.
        assertEquals("DNF", DivisionTest.place(view.GetTableModelFromTab(0), "101"));

        // a bib nobody has, or a blank one, changes no runner
        Ui.edt(() -> times.setValueAt("999", 1, 2));
        // Bib 999 matches no runner, so Smith, row 0, keeps her blank place.
        assertEquals("", Ui.cell(view, 0, ColumnIndex.PLACE));
        Ui.runner(view, "Gray", "Gil", "", "Male", "50", "5K", "S", "");
        // A blank bib must not match Gray's empty bib, so Gray, row 2, stays without a place.
        Ui.edt(() -> times.setValueAt(" ", 1, 2));
        assertEquals("", Ui.cell(view, 2, ColumnIndex.PLACE));
    }

    @Test
    public void clockSetByHandCarriesSecondsIntoHoursAndRunsOnFromThere() {
        TorlaLorView view = Ui.newView();
        Ui.edt(() -> {
            manualClockResetGUI reset = new manualClockResetGUI(view.raceClock);
            JSpinner hours = Ui.find(reset.getContentPane(), "hourSpinner");
            JSpinner minutes = Ui.find(reset.getContentPane(), "minuteSpinner");
            JSpinner seconds = Ui.find(reset.getContentPane(), "secondSpinner");
            hours.setValue(1);
            minutes.setValue(59);
            seconds.setValue(59);
            // 1:59:59 plus one second: seconds roll 60 to 0 and carry a minute, minutes roll 60 to
            // 0 and carry an hour, giving 2:00:00.
            seconds.setValue(60);
            assertEquals(2, hours.getValue());
            assertEquals(0, minutes.getValue());
            assertEquals(0, seconds.getValue());
            // A negative minute is held at 0 rather than borrowing from the hours.
            minutes.setValue(-1);
            assertEquals(0, minutes.getValue());
            ((JButton) Ui.find(reset.getContentPane(), "setTimeButton")).doClick();
        });
        // Matching on "02:00:0" allows up to nine seconds for the clock to run after it is set.
        assertTrue(view.raceClock.GetCurrentClockTime().startsWith("02:00:0"));
        Ui.edt(view.raceClock::takeTime);
        // A time taken afterwards continues from the time set by hand.
        assertTrue(String.valueOf(view.GetTimeTable().getValueAt(0, 1)).startsWith("02:00:0"));
    }

    @Test
    public void manualResultsWriteFinishAndTimesOntoRunnersByBib() {
        TorlaLorView view = Ui.newView();
        Ui.runner(view, "Smith", "Anna", "101", "Female", "36", "5K", "M", "Red");
        Ui.runner(view, "Jones", "Bob", "102", "Male", "41", "10K", "L", "");
        // a runner without a bib yet, and a row left blank, stay apart
        Ui.runner(view, "Gray", "Gil", "", "Male", "50", "5K", "S", "");
        // The one-element array lets the lambda store the window for the Save click outside it.
        ManualResultsGUI[] gui = new ManualResultsGUI[1];
        Ui.edt(() -> {
            gui[0] = new ManualResultsGUI(view);
            ((JButton) Ui.find(gui[0].getContentPane(), "addButton")).doClick();
            ((JButton) Ui.find(gui[0].getContentPane(), "addButton")).doClick();
            ((JButton) Ui.find(gui[0].getContentPane(), "addButton")).doClick();
            // Manual table columns: 1 is the bib, 2 the race time and 3 the adjusted time.
            gui[0].manualTableModel.setValueAt("102", 0, 1);
            gui[0].manualTableModel.setValueAt("0:25:12", 0, 2);
            gui[0].manualTableModel.setValueAt("0:25:02", 0, 3);
            gui[0].manualTableModel.setValueAt("777", 1, 1);
            gui[0].manualTableModel.setValueAt("101", 2, 1);
            gui[0].manualTableModel.setValueAt("0:31:00", 2, 2);
            // the last time is still being typed when Save is clicked
            JTable table = Ui.find(gui[0].getContentPane(), "manualResultsTable");
            // Leaving this cell in its editor checks that Save takes the typed text, not the value
            // the cell had before.
            table.editCellAt(2, 3);
            ((JTextField) table.getEditorComponent()).setText("0:30:58");
        });
        // Ui.answerDialogs returns the text of the dialogs shown during the click.
        String shown = Ui.answerDialogs(() -> ((JButton) Ui.find(gui[0].getContentPane(), "saveButton")).doClick());
        assertTrue(shown.contains("Results Updated."));
        // Places follow the manual table's rows: row 0 gives place 1 and row 2 gives place 3. The
        // row with bib 777 matches no runner, yet it still uses up place 2.
        assertEquals(1, Ui.cell(view, 1, ColumnIndex.PLACE));
        assertEquals("0:25:12", Ui.cell(view, 1, ColumnIndex.RACE_TIME));
        assertEquals("0:25:02", Ui.cell(view, 1, ColumnIndex.ADJUSTED_RACE_TIME));
        assertEquals(3, Ui.cell(view, 0, ColumnIndex.PLACE));
        assertEquals("0:31:00", Ui.cell(view, 0, ColumnIndex.RACE_TIME));
        assertEquals("0:30:58", Ui.cell(view, 0, ColumnIndex.ADJUSTED_RACE_TIME));
        // Gray has no bib, so no manual row reaches him.
        assertEquals("", Ui.cell(view, 2, ColumnIndex.PLACE));
    }
}
