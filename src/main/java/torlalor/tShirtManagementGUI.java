/*
 * Shows two editable reports, one for racers and one for volunteers, that compare how many shirts
 * of each configured size are needed with how many are in stock. Refresh counts sizes from the
 * race view's runner table and volunteer data, then joins those counts with the _inventory and
 * _volunteerInventory maps to rebuild each table model. When the user edits a row, the model
 * listener writes that row's Available cell back into the matching map and calls Refresh. The
 * ignoreCreate flag keeps Refresh's own row removals and additions from feeding back into that
 * listener.
 */
package torlalor;

import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * GUI to help track how many shirts have been used and how many are remaining
 */
public class tShirtManagementGUI extends JFrame {
    /**
     * The table models must exist before initComponents, because initComponents attaches them to
     * the JTables. The listeners are added only after that, and the tables stay empty until
     * Refresh is first called.
     */
    public tShirtManagementGUI(TorlaLorView racePtr) {
        shirtTableModel = new DefaultTableModel();
        volunteerShirtTableModel = new DefaultTableModel();

        // Raw Hashtables keyed by the size string. Values are either an Integer from the setters
        // or whatever object a table edit left in column 2. Refresh reads them through
        // String.valueOf, so either kind works. A Hashtable rejects null keys and values.
        _inventory = new Hashtable();
        _volunteerInventory = new Hashtable();

        shirtTableModel.addColumn("T-Shirt Size");
        shirtTableModel.addColumn("# Needed");
        shirtTableModel.addColumn("# Available");
        shirtTableModel.addColumn("+/- Shirts");

        volunteerShirtTableModel.addColumn("T-Shirt Size");
        volunteerShirtTableModel.addColumn("# Needed");
        volunteerShirtTableModel.addColumn("# Available");
        volunteerShirtTableModel.addColumn("+/- Shirts");

        setIconImage(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("torlalor/resources/plus.png")));

        initComponents();

        setLocationRelativeTo(null);    // Center window, once initComponents has packed it to its size

        _racePtr = racePtr;

        shirtTableModel.addTableModelListener(new TableModelListener() {    // Listener for modifications so users can change inventory values
            @Override
            public void tableChanged(TableModelEvent e) {
                // Refresh sets this flag while it clears and refills the model. Without it, every
                // removeRow and addRow would re-enter this listener and call Refresh again.
                if(ignoreCreate)
                    return;

                // Every model event stores the first changed row's column 2 value under its column
                // 0 size, whichever column was edited. Edits to the Needed or +/- column are
                // therefore thrown away by the Refresh that follows. Only changes to Available
                // survive.
                _inventory.put(String.valueOf(shirtTableModel.getValueAt(e.getFirstRow(), 0)), shirtTableModel.getValueAt(e.getFirstRow(), 2));
                Refresh();
            }
        });

        volunteerShirtTableModel.addTableModelListener(new TableModelListener() {   // Listener for modifications so users can change inventory values
            @Override
            public void tableChanged(TableModelEvent e) {
                if(ignoreCreate)
                    return;

                _volunteerInventory.put(String.valueOf(volunteerShirtTableModel.getValueAt(e.getFirstRow(), 0)), volunteerShirtTableModel.getValueAt(e.getFirstRow(), 2));
                Refresh();
            }
        });
    }

    /**
     * Get the number of shirts available for a particular size (racers only)
     * @param size
     * @return
     */
    public int GetShirtCountForSize(String size) {
        // This scans the displayed table, not _inventory, so it reflects the last Refresh or user
        // edit. Example: if Refresh built the row "M", "7", "10", 3, then
        // GetShirtCountForSize("M") returns 10. Integer.valueOf throws NumberFormatException if
        // the Available cell is not numeric.
        for(int i = 0; i < shirtTableModel.getRowCount(); ++i) {
            if(String.valueOf(shirtTableModel.getValueAt(i, 0)).equals(size))
                return Integer.valueOf(String.valueOf(shirtTableModel.getValueAt(i, 2)));
        }
        // A size with no row, including any size missing from the race settings, reports 0 instead
        // of failing.
        return 0;
    }

    /**
     * Get the number of shirts available for a particular size (volunteers only)
     * @param size
     * @return
     */
    public int GetVolunteerShirtCountForSize(String size) {
        // Same lookup as the racer method, but against the volunteer table.
        for(int i = 0; i < volunteerShirtTableModel.getRowCount(); ++i) {
            if(String.valueOf(volunteerShirtTableModel.getValueAt(i, 0)).equals(size))
                return Integer.valueOf(String.valueOf(volunteerShirtTableModel.getValueAt(i, 2)));
        }
        return 0;
    }

    /**
     * Set the number of racer shirts that are available for a size
     * @param size
     * @param count
     */
    public void SetShirtCountForSize(String size, Integer count) {
        // Only the map changes here, so the table keeps its old value until Refresh runs. A null
        // count makes Hashtable.put throw NullPointerException.
        _inventory.put(size, count);
    }

    /**
     * Set the number of volunteer shirts that are available for a size
     * @param size
     * @param count
     */
    public void SetVolunteerShirtCountForSize(String size, Integer count) {
        // Same as SetShirtCountForSize but for the volunteer map. It also needs a Refresh before
        // the table shows the new value.
        _volunteerInventory.put(size, count);
    }

    /**
     * Refresh the shirt management report with current values from the runner and volunteer tables
     */
    public void Refresh() {
        // Everything from here to the reset at the end must run with the flag set, because the
        // listeners would otherwise react to the model's own rebuild.
        ignoreCreate = true;

        // Remove entries accumulated in the tables
        while(shirtTableModel.getRowCount() > 0)
            shirtTableModel.removeRow(0);

        // Removing row 0 repeatedly empties the model whatever its size. The rows are then rebuilt
        // from scratch, so no edited cell survives unless its value was already copied into a map.
        while(volunteerShirtTableModel.getRowCount() > 0)
            volunteerShirtTableModel.removeRow(0);

        int needed = 0;
        String tNeeded;
        String tInventory;

        // Tally up all the shirt requirements
        Hashtable tempShirtCount = new Hashtable();
        // Counts runners per size by the string form of the SHIRT_SIZE cell. A null cell is
        // counted under the key "null". Sizes that are not in the race settings are counted here
        // but never shown.
        for(int i = 0; i < _racePtr.GetAllRunnersTableModel().getRowCount(); ++i) {
            String size = String.valueOf(_racePtr.GetAllRunnersTableModel().getValueAt(i, TorlaLorView.ColumnIndex.SHIRT_SIZE.ordinal()));

            if(tempShirtCount.containsKey(size))
                tempShirtCount.put(size, Integer.valueOf(String.valueOf(tempShirtCount.get(size))).intValue() + 1);
            else
                tempShirtCount.put(size, 1);
        }

        for(int i = 0; i < _racePtr.GetRaceSettings().GetShirtSizes().length; ++i) {
            // String.valueOf turns a missing map entry into the text "null". That case, and an
            // empty string, are mapped to "0" just below.
            tNeeded = String.valueOf(tempShirtCount.get(String.valueOf(_racePtr.GetRaceSettings().GetShirtSizes()[i])));
            tInventory = String.valueOf(_inventory.get(String.valueOf(_racePtr.GetRaceSettings().GetShirtSizes()[i])));

            if(tInventory.isEmpty() || tInventory.equals("null"))
                tInventory = "0";

            if(tNeeded.isEmpty() || tNeeded.equals("null"))
                tNeeded = "0";

            // After the substitutions above neither string is empty, so the first branch always
            // runs and the last column is Available minus Needed. Example: 10 M shirts in stock
            // and 7 M runners gives 3. No stock with 4 runners gives -4, a shortage.
            needed = 0;
            try {   // If the counts are not blank, subtract needed from available - otherwise show the number needed
                if(!tNeeded.isEmpty() && !tInventory.isEmpty())
                    needed = Integer.valueOf(tInventory) - Integer.valueOf(tNeeded);
                else if(!tNeeded.isEmpty())
                    needed = Integer.valueOf(tNeeded);
            }
            catch(NumberFormatException e) {
                // Available is not a number: none are counted in stock
                needed = -Integer.valueOf(tNeeded);
            }

            // The new row's columns are the size, needed, available and +/- values, in the same
            // order as the columns added in the constructor. The needed and available values are
            // stored as strings and the +/- value as an Integer.
            shirtTableModel.addRow(new Object[] {String.valueOf(_racePtr.GetRaceSettings().GetShirtSizes()[i]),
                                                tNeeded, tInventory, Integer.valueOf(needed)});
        }


        // Tally up all the volunteer shirt requirements
        Hashtable tempVolunteerShirtCount = new Hashtable();
        for(int i = 0; i < _racePtr.GetVolunteerPtr().GetRowCount(); ++i) {
            // The element at index 3 of each volunteer row is taken as that volunteer's shirt
            // size. It is counted the same way as the runners above.
            String size = String.valueOf(_racePtr.GetVolunteerPtr().GetRowAt(i)[3]);

            if(tempVolunteerShirtCount.containsKey(size))
                tempVolunteerShirtCount.put(size, Integer.valueOf(String.valueOf(tempVolunteerShirtCount.get(size))).intValue() + 1);
            else
                tempVolunteerShirtCount.put(size, 1);
        }

        // The volunteer report uses the same list of sizes as the racer report, so both tables
        // always have the same rows.
        for(int i = 0; i < _racePtr.GetRaceSettings().GetShirtSizes().length; ++i) {
            tNeeded = String.valueOf(tempVolunteerShirtCount.get(String.valueOf(_racePtr.GetRaceSettings().GetShirtSizes()[i])));
            tInventory = String.valueOf(_volunteerInventory.get(String.valueOf(_racePtr.GetRaceSettings().GetShirtSizes()[i])));

            if(tInventory.isEmpty() || tInventory.equals("null"))
                tInventory = "0";

            if(tNeeded.isEmpty() || tNeeded.equals("null"))
                tNeeded = "0";

            needed = 0;
            try {   // If the counts are not blank, subtract needed from available - otherwise show the number needed
                if(!tNeeded.isEmpty() && !tInventory.isEmpty())
                    needed = Integer.valueOf(tInventory) - Integer.valueOf(tNeeded);
                else if(!tNeeded.isEmpty())
                    needed = Integer.valueOf(tNeeded);
            }
            catch(NumberFormatException e) {
                // Available is not a number: none are counted in stock
                needed = -Integer.valueOf(tNeeded);
            }

            volunteerShirtTableModel.addRow(new Object[] {String.valueOf(_racePtr.GetRaceSettings().GetShirtSizes()[i]),
                                                         tNeeded,tInventory, Integer.valueOf(needed)});
        }

        // Edits made from here on go back through the listeners into the maps.
        ignoreCreate = false;
    }

    /**
     * Initialize the GUI form
     */
    private void initComponents() {
        _okButton = new JButton();
        _shirtTable = new JScrollPane();
        jTable1 = new JTable();
        jLabel2 = new JLabel();
        printRacerShirtsButton = new JButton();
        volunteerShirtPrintButton = new JButton();
        jScrollPane1 = new JScrollPane();
        jTable2 = new JTable();
        jLabel1 = new JLabel();

        ResourceMap resourceMap = Application.getInstance(TorlaLorApp.class).getContext().getResourceMap(tShirtManagementGUI.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setName("Form"); // NOI18N
        // The window has a fixed size, with both tables laid out at fixed heights inside it.
        setResizable(false);

        _okButton.setText(resourceMap.getString("_okButton.text")); // NOI18N
        _okButton.setName("_okButton"); // NOI18N
        _okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                _okButtonActionPerformed(evt);
            }
        });

        _shirtTable.setFont(resourceMap.getFont("_shirtTable.font")); // NOI18N
        _shirtTable.setName("_shirtTable"); // NOI18N

        // jTable1 shows the racer model and jTable2 shows the volunteer model. The print buttons
        // print these tables, so they print exactly what the last Refresh produced.
        jTable1.setModel(shirtTableModel);
        jTable1.setName("jTable1"); // NOI18N
        _shirtTable.setViewportView(jTable1);

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        printRacerShirtsButton.setIcon(resourceMap.getIcon("printRacerShirtsButton.icon")); // NOI18N
        printRacerShirtsButton.setText(resourceMap.getString("printRacerShirtsButton.text")); // NOI18N
        printRacerShirtsButton.setName("printRacerShirtsButton"); // NOI18N
        printRacerShirtsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printRacerShirtsButtonActionPerformed(evt);
            }
        });

        volunteerShirtPrintButton.setIcon(resourceMap.getIcon("volunteerShirtPrintButton.icon")); // NOI18N
        volunteerShirtPrintButton.setText(resourceMap.getString("volunteerShirtPrintButton.text")); // NOI18N
        volunteerShirtPrintButton.setName("volunteerShirtPrintButton"); // NOI18N
        volunteerShirtPrintButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                volunteerShirtPrintButtonActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTable2.setModel(volunteerShirtTableModel);
        jTable2.setName("jTable2"); // NOI18N
        jScrollPane1.setViewportView(jTable2);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, both scroll panes fill the width. Each label shares a row with its print
        // button pushed to the right edge, and OK sits alone at the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
                    .addComponent(_shirtTable, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 411, Short.MAX_VALUE)
                        .addComponent(_okButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 340, Short.MAX_VALUE)
                        .addComponent(printRacerShirtsButton, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 305, Short.MAX_VALUE)
                        .addComponent(volunteerShirtPrintButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)))
            )
        );
        // Vertically the order is the racer label and print button, the racer table, the volunteer
        // label and print button, the volunteer table, then OK.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(printRacerShirtsButton, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_shirtTable, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(volunteerShirtPrintButton)
                        .addGap(11, 11, 11))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(_okButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Close window
     * @param evt
     */
    private void _okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The frame is only hidden, so both inventory maps keep their counts for the next time it
        // is shown.
        setVisible(false);
    }

    /**
     * Print out contents of racer shirt report table
     * @param evt
     */
    private void printRacerShirtsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // JTable.print opens the standard print dialog and prints the table as it is shown.
            // Any exception, including a PrinterException, is caught and shown to the user.
            jTable1.print();
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog(this, "The report did not print.");
        }
    }

    /**
     * Print out contents of volunteer shirt report
     * @param evt
     */
    private void volunteerShirtPrintButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Same behaviour as the racer print button, but for the volunteer table.
            jTable2.print();
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog(this, "The report did not print.");
        }
    }

    /**
     * This is the source of runner rows, volunteer rows and the configured shirt sizes. Refresh
     * calls it several times per size instead of caching the results.
     */
    TorlaLorView _racePtr;

    /**
     * True only while Refresh is rebuilding the tables. Both table listeners return at once while
     * it is set.
     */
    boolean ignoreCreate = false;

    DefaultTableModel shirtTableModel;
    DefaultTableModel volunteerShirtTableModel;

    Hashtable _inventory;
    Hashtable _volunteerInventory;

    private JButton _okButton;
    private JScrollPane _shirtTable;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JTable jTable2;
    private JButton printRacerShirtsButton;
    private JButton volunteerShirtPrintButton;
}
