package torlalor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.DefaultTableModel;

/**
 * This class is the same as DefaultTableModel except it has been modified to
 * trigger undoableEdit()'s for cell edits and row removals.
 */
public class UndoableTableModel extends DefaultTableModel {

    public UndoableTableModel() {
    }

    public UndoableTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public Class getColumnClass(int column) {

        return super.getColumnClass(column);
    }

    /**
     * This method returns an individual row from a model as an array of Objects
     *
     * @param row the row to acquire from the model
     * @return an object array for that row
     */
    public Object[] getRow(int row) {
        // A prepend of 0 gives an array exactly one column wide per model column.
        return getRow(row, 0);
    }

    /**
     * This method returns an individual row from a model as an array of Objects.
     * It also creates empty positions at the start of the array
     *
     * @param row the row to acquire from the model
     * @param prepend the number of index spots to add before the normal row entries
     * @return an array of objects for the row at the index specified
     */

    public Object[] getRow(int row, int prepend) {
        // Slots 0 to prepend-1 stay null. For example, with 5 columns and prepend 2, the array has
        // 7 entries and column 0 lands at index 2.
        Object[] objects = new Object[getColumnCount()+prepend];
        for (int i = 0; i < getColumnCount(); i++) {
            objects[i+prepend] = getValueAt(row, i);
        }
        return objects;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // Every plain setValueAt, including edits made through a JTable editor, takes the undoable
        // path.
        setValueAt(aValue, row, column, true);
        // true keeps the edit undoable
    }

    @Override
    public void removeRow(int row) {
        // A plain removeRow is undoable; pass false to remove without recording.
        removeRow(row, true);
    }

    public void removeRow(int row, boolean atomic) {
        // getListeners returns an array, which is empty when none are registered; the loop then
        // sends nothing, but the old row values are still copied.
        UndoableEditListener listeners[] = getListeners(UndoableEditListener.class);
        if (atomic && listeners != null) {
            // get old value array for the undo operation
            Object oldValue[] = new Object[getColumnCount()];
            for (int i = 0; i < getColumnCount(); i++) {
                oldValue[i] = getValueAt(row, i);
            }
            super.removeRow(row);
            MyCellDelete myCE = new MyCellDelete(this, oldValue, row);
            UndoableEditEvent myEvent = new UndoableEditEvent(this, myCE);
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].undoableEditHappened(myEvent);
            }
        } else {
            super.removeRow(row);
        }
    }

    /**
     * Causes the given <code>value</code> to become available at the requested
     * row and column of the data model. In addition, if 'atomic' is true
     * an UndoableEditEvent is sent to all UndoableEditListeners with a
     * MyCellEdit object as its data representing this operation.
     *
     * @param value the new value
     * @param row the row
     * @param column the column
     * @param atomic should the model fire an event
     */
    public void setValueAt(Object value, int row, int column, boolean atomic) {
        UndoableEditListener listeners[] = getListeners(UndoableEditListener.class);
        if (atomic && listeners != null) {
            // The old value is read before the write so the MyCellEdit event can restore it on
            // undo.
            Object oldValue = getValueAt(row, column);
            super.setValueAt(value, row, column);
            MyCellEdit myCE = new MyCellEdit(this, oldValue, value, row, column);
            UndoableEditEvent myEvent = new UndoableEditEvent(this, myCE);

            // alert all registered UndoableEditListeners
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].undoableEditHappened(myEvent);
            }
        } else {
            // With atomic false, or with no listeners array, the cell changes without an undo
            // event; bulk refills use this path.
            super.setValueAt(value, row, column);
        }
    }

    /**
     * Listeners share the inherited listenerList, so getListeners(UndoableEditListener.class) sees
     * them.
     */
    public void addUndoableEditListener(UndoableEditListener l) {
        listenerList.add(UndoableEditListener.class, l);

    }
}
