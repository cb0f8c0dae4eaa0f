package torlalor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import torlalor.TorlaLorView.ColumnIndex;

/** Job 3: runners are added, edited and deleted; undo brings each change back and redo repeats it. */
public class RunnersTableTest {

    @Test
    public void editsAndDeletionsAreUndoneAndRedone() {
        TorlaLorView view = Ui.newView();
        Ui.runner(view, "Smith", "Anna", "101", "Female", "36", "5K", "M", "Red");
        Ui.runner(view, "Jones", "Bob", "102", "Male", "41", "5K", "L", "");
        UndoableTableModel runners = view.GetAllRunnersTableModel();
        Ui.edt(() -> {
            view.runnersTable.setValueAt("Smyth", 0, ColumnIndex.LASTNAME.ordinal());
            view.runnersTable.setRowSelectionInterval(1, 1);
            view.DeleteSelectedRunner();
        });
        assertEquals(1, runners.getRowCount());
        assertEquals("Smyth", Ui.cell(view, 0, ColumnIndex.LASTNAME));

        Ui.edt(view.undoManager::undo);
        assertEquals(2, runners.getRowCount());
        assertEquals("Jones", Ui.cell(view, 1, ColumnIndex.LASTNAME));
        assertEquals("102", Ui.cell(view, 1, ColumnIndex.BIB_NUMBER));
        Ui.edt(view.undoManager::undo);
        assertEquals("Smith", Ui.cell(view, 0, ColumnIndex.LASTNAME));

        Ui.edt(view.undoManager::redo);
        assertEquals("Smyth", Ui.cell(view, 0, ColumnIndex.LASTNAME));
        Ui.edt(view.undoManager::redo);
        assertEquals(1, runners.getRowCount());
        assertEquals("Smyth", Ui.cell(view, 0, ColumnIndex.LASTNAME));
    }

    @Test
    public void importUpdatesTheRunnerWithTheSameTrackingIdAndKeepsItsBibOnIgnore() {
        TorlaLorView view = Ui.newView();
        Ui.edt(() -> {
            view.AddNewRunner("Adams", "Amy", "5K", "amy@example.com", "1990-05-04", "Female", "IGNORE", "M", "True", "True",
                    "", "", "", "", "", "", "Red", "t1:1");
            view.GetAllRunnersTableModel().setValueAt("201", 0, ColumnIndex.BIB_NUMBER.ordinal());
            view.AddNewRunner("Adams", "Amy", "10K", "amy@example.com", "5/4/1990", "Female", "IGNORE", "L", "True", "True",
                    "", "", "", "", "", "", "Red", "t1:1");
        });
        assertEquals(1, view.GetAllRunnersTableModel().getRowCount());
        assertEquals("201", Ui.cell(view, 0, ColumnIndex.BIB_NUMBER));
        assertEquals("10K", Ui.cell(view, 0, ColumnIndex.EVENT));
        assertEquals("5/4/1990", Ui.cell(view, 0, ColumnIndex.BIRTHDAY));
        int age = java.time.Period.between(java.time.LocalDate.of(1990, 5, 4), java.time.LocalDate.now()).getYears();
        assertEquals(String.valueOf(age), Ui.cell(view, 0, ColumnIndex.AGE));
        assertEquals("0", Ui.cell(view, 0, ColumnIndex.REGISTERED));
        assertEquals(1, view.BibNumberToRowNumber("999"));
    }
}
