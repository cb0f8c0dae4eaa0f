/*
 * Holds the manually entered results in four columns (finish, bib, time, adjusted time); users can
 * edit every column except finish, which the window numbers itself.
 */
package torlalor;

import javax.swing.table.DefaultTableModel;

class ManualResultsTableModel extends DefaultTableModel 
{
  public ManualResultsTableModel(){
    addColumn("FINISH");
    addColumn("BIB #");
    addColumn("TIME");
    addColumn("ADJUSTED TIME");
  }
  
  public ManualResultsTableModel(Object[][] data, Object[] columnNames) 
  {
    super(data, columnNames);
  }
  
  public void RemoveAll(){
      while (getRowCount() > 0)
          removeRow(0);        
  }

  public Class getColumnClass(int column)
  {
    return super.getColumnClass(column);
  }

  /**
   * Column 0 can only change through code, which is how its 1..n numbering is kept.
   */
  public boolean isCellEditable(int row, int col) {
    if(col == 0)
      return false;
    return true;
  }
}
