/*
 * Records one cell edit of an UndoableTableModel, keeping the old and new value, so undo writes the
 * old value back and redo writes the new one, neither of them recorded again.
 */
package torlalor;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class MyCellEdit extends AbstractUndoableEdit {

    protected UndoableTableModel tableModel;
    protected Object oldValue;
    protected Object newValue;
    protected int row;
    protected int column;

    public MyCellEdit(UndoableTableModel tableModel, Object oldValue, Object newValue, int row, int column) {
        this.tableModel = tableModel;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.row = row;
        this.column = column;
    }

    public String getPresentationName() { return "Cell Edit"; }

    public void undo() throws CannotUndoException {
        super.undo();
        tableModel.setValueAt(oldValue, row, column, false);
    }

    public void redo() throws CannotRedoException {
        super.redo();
        tableModel.setValueAt(newValue, row, column, false);
    }
}
