/*
 * Adds two runners, then in one event-thread task renames the first through the JTable and deletes
 * the second by selecting its row. The test then steps the view's undo manager back and forth.
 * Undo reverses the edits newest first: the deleted row comes back with its bib, then the old last
 * name. Redo repeats them oldest first.
 */
package torlalor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import torlalor.TorlaLorView.ColumnIndex;

/** Runners are added, edited and deleted; undo brings each change back and redo repeats it. */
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

        // The deletion was the last edit, so the first undo restores Jones at row 1 with bib 102,
        // and the rename is still in place.
        Ui.edt(view.undoManager::undo);
        assertEquals(2, runners.getRowCount());
        assertEquals("Jones", Ui.cell(view, 1, ColumnIndex.LASTNAME));
        assertEquals("102", Ui.cell(view, 1, ColumnIndex.BIB_NUMBER));
        Ui.edt(view.undoManager::undo);
        assertEquals("Smith", Ui.cell(view, 0, ColumnIndex.LASTNAME));

        // The first redo reapplies the rename, and the second redo deletes Jones again.
        Ui.edt(view.undoManager::redo);
        assertEquals("Smyth", Ui.cell(view, 0, ColumnIndex.LASTNAME));
        Ui.edt(view.undoManager::redo);
        assertEquals(1, runners.getRowCount());
        assertEquals("Smyth", Ui.cell(view, 0, ColumnIndex.LASTNAME));
    }
}
