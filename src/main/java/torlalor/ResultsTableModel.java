/*
 * The race's time table: one row per finish time taken, with the columns 0 finish number, 1 time,
 * 2 bib, 3 name, 4 adjusted time, 5 age, 6 event, 7 sex. A row whose bib is "" waits for one; only
 * the bib can be typed in.
 */
package torlalor;

import javax.swing.table.DefaultTableModel;

public class ResultsTableModel extends DefaultTableModel {

    public ResultsTableModel() {
        super(new Object[]{"Finish", "Time", "Bib", "Name", "Adjusted Time", "Age", "Event", "Sex"}, 0);
    }

    public boolean isCellEditable(int row, int column) {
        return column == 2;
    }

    /** Adds a finish time as the next finish number, waiting for its bib. */
    public void AddTime(String time) {
        addRow(new Object[]{getRowCount() + 1, time, "", "", time, "", "", ""});
    }

    public int GetBibsNeededCount() {
        int count = 0;
        for (int i = 0; i < getRowCount(); i++) {
            if (String.valueOf(getValueAt(i, 2)).isEmpty()) {
                count++;
            }
        }
        return count;
    }
}
