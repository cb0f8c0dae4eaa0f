/*
 * Records the deletion of a whole row from an UndoableTableModel, keeping the removed values and
 * the row index, so undo inserts them back at that index and redo removes that row again.
 */
package torlalor;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

class MyCellDelete extends AbstractUndoableEdit 
 {
    protected UndoableTableModel tableModel;
    protected Object[] oldValue;
    protected int row;
    protected int column;

   public MyCellDelete(UndoableTableModel tableModel, Object[] oldValue, int row) 
   {
     this.tableModel = tableModel;
     this.oldValue = oldValue;
     this.row = row;
   }
   
   public String getPresentationName ( ) { return "Cell Delete" ; }
   
   public void undo () throws CannotUndoException 
   {
     // super.undo() throws CannotUndoException when the edit can't be undone, so the row is
     // reinserted only after that check passes.
     super.undo();
     tableModel.insertRow(row, oldValue);
   }
   public void redo () throws CannotUndoException { 
     super.redo();
     tableModel.removeRow(row, false);
   }
}
