/*
 * Builds a race with times using raceWithTimes, then adds division tabs with AddDivision and reads
 * them through GetTableModelFromTab. The tests check a tab's filtering and placing, and that edits
 * travel both ways between the tab and the all-runners table. They also cover CSV export through
 * the private DoExport, reached by reflection, and editing and deleting a division through its
 * details window and panel. One test measures the heights that ResultsViewGUI's panel draws. place
 * is also used by ClockAndResultsTest.
 */
package torlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

import torlalor.TorlaLorView.ColumnIndex;

/** Division tabs filter, place and export the runners; the results view draws and prints them. */
public class DivisionTest {

    /**
     * Gives six runners, Dana's event written in lowercase "5k", and gives four of them times.
     * Dana (104) and Carl (103) have none. Race and adjusted times are set to the same value.
     */
    static TorlaLorView raceWithTimes() {
        TorlaLorView view = Ui.newView();
        Ui.runner(view, "Smith", "Anna", "101", "Female", "36", "5K", "M", "Red");
        Ui.runner(view, "Green", "Dana", "104", "Female", "31", "5k", "S", "Blue");
        Ui.runner(view, "White", "Eve", "105", "Female", "56", "5K", "S", "Red");
        Ui.runner(view, "Old", "Olga", "106", "Female", "70", "5K", "S", "");
        Ui.runner(view, "Jones", "Bob", "102", "Male", "41", "5K", "L", "Red");
        Ui.runner(view, "Brown", "Carl", "103", "Female", "26", "10K", "M", "Blue");
        String[][] times = {{"101", "00:21:10"}, {"105", "00:19:45"}, {"106", "00:30:00"}, {"102", "00:18:00"}};
        Ui.edt(() -> {
            for (String[] t : times) {
                int row = view.BibNumberToRowNumber(t[0]);
                view.GetAllRunnersTableModel().setValueAt(t[1], row, ColumnIndex.RACE_TIME.ordinal());
                view.GetAllRunnersTableModel().setValueAt(t[1], row, ColumnIndex.ADJUSTED_RACE_TIME.ordinal());
            }
        });
        return view;
    }

    /**
     * Returns null when the bib isn't on the tab, and "null" when the bib is there but its place
     * cell is null.
     */
    static String place(UndoableTableModel model, String bib) {
        for (int i = 0; i < model.getRowCount(); i++) {
            if (bib.equals(model.getValueAt(i, ColumnIndex.BIB_NUMBER.ordinal()))) {
                return String.valueOf(model.getValueAt(i, ColumnIndex.PLACE.ordinal()));
            }
        }
        return null;
    }

    @Test
    public void divisionListsMatchingRunnersPlacedByTimeAndFollowsEditsAndDeletion() throws Exception {
        TorlaLorView view = raceWithTimes();
        filteredRunnerViewPanel[] panel = new filteredRunnerViewPanel[1];
        // Ages 30 to 59 with 5K keep Anna (36), Dana (31) and Eve (56). Bob is left out as a man,
        // Carl by event and Olga by age.
        Ui.edt(() -> panel[0] = view.AddDivision("Women 5K 30-59", false, true, 30, 59, new Object[]{"5K"}));
        // The division adds one tab to the one already there. Deleting it below brings the count
        // back to 1.
        assertEquals(2, view.GetTabCount());
        assertEquals("Women 5K 30-59", view.GetTabTitle(0));
        UndoableTableModel division = view.GetTableModelFromTab(0);
        // event matched without case, ages 30..59 inclusive, men and the 70 year old left out
        assertEquals(3, division.getRowCount());
        // Eve's 19:45 beats Anna's 21:10, and Dana, with no time, is DNF.
        assertEquals("1", place(division, "105"));
        assertEquals("2", place(division, "101"));
        assertEquals("DNF", place(division, "104"));

        // a new time on the all-runners table reaches the division
        Ui.edt(() -> {
            // Row 1 is Dana. At 19:00 she passes Eve, so the order becomes Dana 1, Eve 2, Anna 3.
            view.GetAllRunnersTableModel().setValueAt("00:19:00", 1, ColumnIndex.RACE_TIME.ordinal());
            view.GetAllRunnersTableModel().setValueAt("00:19:00", 1, ColumnIndex.ADJUSTED_RACE_TIME.ordinal());
        });
        assertEquals("1", place(division, "104"));
        assertEquals("3", place(division, "101"));

        // an edit on a division row (an undo, say) reaches that row's runner, whichever row is selected
        Ui.edt(() -> {
            // rows[0] ends up as the tab row of bib 101, and rows[1] as the last other row found.
            int[] rows = new int[2];
            for (int i = 0; i < division.getRowCount(); i++) {
                rows["101".equals(division.getValueAt(i, ColumnIndex.BIB_NUMBER.ordinal())) ? 0 : 1] = i;
            }
            JTable table = Ui.find(panel[0], "filteredTable");
            // Selecting a different row checks that the edit follows the edited model row, not the
            // selection. convertRowIndexToView maps model rows to the table's possibly sorted
            // view.
            table.setRowSelectionInterval(table.convertRowIndexToView(rows[1]), table.convertRowIndexToView(rows[1]));
            division.setValueAt("Annie", rows[0], ColumnIndex.FIRSTNAME.ordinal());
        });
        assertEquals("Annie", Ui.cell(view, view.BibNumberToRowNumber("101"), ColumnIndex.FIRSTNAME));
        assertEquals("Dana", Ui.cell(view, view.BibNumberToRowNumber("104"), ColumnIndex.FIRSTNAME));
        assertEquals("Eve", Ui.cell(view, view.BibNumberToRowNumber("105"), ColumnIndex.FIRSTNAME));

        File csv = File.createTempFile("division", ".csv");
        Method export = filteredRunnerViewPanel.class.getDeclaredMethod("DoExport", File.class);
        export.setAccessible(true);
        export.invoke(panel[0], csv);
        List<String> lines = Files.readAllLines(csv.toPath());
        // One header line plus the division's three runners makes 4 lines.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("Last Name,First Name,Bib,Place"));

        // Edit: the details window applies its settings when OK hides it
        RaceViewCreator details = panel[0].myRaceDetails;
        Ui.edt(() -> {
            details.Initialize(new String[]{"5K", "10K"});
            details.SetDivisionName("All Women");
            details.SetEventFilters(new String[]{"5K", "10K"});
            details.SetMinAge(0);
            details.SetMaxAge(99);
            details.SetMaleSelected(false);
            details.SetFemaleSelected(true);
            details.setVisible(true);
            ((JButton) Ui.find(details.getContentPane(), "okButton")).doClick();
        });
        // Ui.flush lets the work queued by OK run before the tab is read.
        Ui.flush();
        assertEquals("All Women", view.GetTabTitle(0));
        // All Women, ages 0 to 99, 5K or 10K, holds Anna, Dana, Eve, Olga and Carl, who is entered
        // as Female: 5 rows.
        assertEquals(5, view.GetTableModelFromTab(0).getRowCount());

        // Delete: the panel hides itself and the main window drops its tab
        Ui.edt(() -> {
            // _removeSelf is set before hiding, so hiding means delete rather than just hide.
            panel[0]._removeSelf = true;
            panel[0].setVisible(false);
        });
        Ui.flush();
        assertEquals(1, view.GetTabCount());
        assertEquals(0, view.GetFilterMap().size());
    }

    @Test
    public void equalTimesGetTheirOwnPlacesAndResultsViewDrawsTopN() {
        TorlaLorView view = raceWithTimes();
        Ui.edt(() -> view.AddDivision("5K", true, true, 0, 99, new Object[]{"5K"}));
        // Smith (101) finishes in the same second as Jones (102); the earlier row goes first
        Ui.edt(() -> view.GetAllRunnersTableModel().setValueAt("00:18:00", view.BibNumberToRowNumber("101"), ColumnIndex.ADJUSTED_RACE_TIME.ordinal()));
        assertEquals("1", place(view.GetTableModelFromTab(0), "101"));
        assertEquals("2", place(view.GetTableModelFromTab(0), "102"));
        ResultsViewGUI[] gui = new ResultsViewGUI[1];
        int[] heights = new int[2];
        Ui.edt(() -> {
            gui[0] = new ResultsViewGUI(view);
            gui[0].SetTabToRenderResults(0);
            Graphics2D g = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).createGraphics();
            // paintEventResults returns a height, starting from the 45 passed in.
            heights[0] = gui[0].resultsPanel.paintEventResults(view.GetTableModelFromTab(0), "5K", 45, g);
            gui[0].resultsPanel.CalculateResults(2);
            heights[1] = gui[0].resultsPanel.paintEventResults(view.GetTableModelFromTab(0), "5K", 45, g);
        });
        // four finishers, the two with equal times among them, against two
        assertEquals(45 + 37 + 4 * 13, heights[0]);
        assertEquals(2 * 13, heights[0] - heights[1]);
    }
}
