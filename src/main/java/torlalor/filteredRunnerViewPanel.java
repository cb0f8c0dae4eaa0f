package torlalor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import torlalor.TorlaLorView.ColumnIndex;

public class filteredRunnerViewPanel extends javax.swing.JPanel {

    /**
     * Creates new form filteredRunnerViewPanel, which represents a seperate view on the
     * main RunnersTableModel in the Main GUI
     * @param panelName A human readable name of this view for the GUI
     * @param isMale Does this panel display Male records?
     * @param isFemale Does this panel display Female records?
     * @param minAge The lowest age to filter on this panel
     * @param maxAge The maximum age to filter on this panel
     * @param eventFilters a String array representing the event(s) this panel
     * has filtered records by
     * @param torlaLorViewPtr A pointer to the main TorlaLorView window
     */
    public filteredRunnerViewPanel(String panelName, boolean isMale, boolean isFemale,
            int minAge, int maxAge, Object[] eventFilters, TorlaLorView torlaLorViewPtr) {
        initComponents();

        _torlaLorViewPtr = torlaLorViewPtr;
        ignoreAdd = false;
        _showMale = isMale;
        _showFemale = isFemale;
        _minAge = minAge;
        _maxAge = maxAge;
        // The filters are copied into a String array, so changes the caller makes later to its
        // array do not affect this view. Every element must be a String, or the copy throws an
        // ArrayStoreException.
        _eventFilters = Arrays.copyOf(eventFilters, eventFilters.length, String[].class);
        viewNameLabel.setText(panelName);

        // copy the column model of the main runnersTable
        for (int i = 0; i < _torlaLorViewPtr.GetAllRunnersTableModel().getColumnCount(); i++) {
            filteredViewTableModel.addColumn(_torlaLorViewPtr.GetAllRunnersTableModel().getColumnName(i));
        }

        // The view shares the main table's column model, so column order and widths stay in step
        // with it.
        filteredTable.setColumnModel(_torlaLorViewPtr.GetTableColumnModel());
        // race details dialog box being instantiated here

        myRaceDetails = new RaceViewCreator();
        myRaceDetails.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                // apply the dialog's settings once it was completed
                if (myRaceDetails.IsComplete()) {
                    // The settings are read back before the refresh so the refill uses the new
                    // filters.
                    UpdateFilterDetails();
                    RefreshTableView();
                }
            }

            @Override
            public void componentShown(ComponentEvent e) {
            }
        });


        // === define tablemodel listener for when the view table is updated, and reflect it on the MAIN RunnersTable

        filteredViewTableModel.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                // Refreshes and place updates rewrite this model, so they set ignoreAdd to stop
                // those changes from being copied back to the main table.
                if (ignoreAdd) {
                    return;
                }
                // Structure and whole-table events carry a negative first row and are not
                // forwarded.
                if (e.getFirstRow() > -1) {
                    // The UUID and the value both come from the event's model row, so an edit
                    // (an undo, say) reaches that runner whichever row is selected.
                    String dUUID = String.valueOf(filteredViewTableModel.getValueAt(e.getFirstRow(), ColumnIndex.UUID.ordinal()));
                    _torlaLorViewPtr.EditRunnersTableByUUID(filteredViewTableModel.getValueAt(e.getFirstRow(), e.getColumn()), e.getColumn(), dUUID);
                }
            }
        });

        // table row selection listener
        filteredTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (filteredTable.getSelectedRow() > -1) {
                    // Selection indices refer to the sorted view; they are converted to model rows
                    // before reading the UUID column.
                    String dUUID = String.valueOf(filteredViewTableModel.getValueAt(filteredTable.convertRowIndexToModel(filteredTable.getSelectedRow()), ColumnIndex.UUID.ordinal()));
                    _torlaLorViewPtr.SelectRunnersTableByUUID(dUUID);
                }
            }
        });




        RefreshTableView();
    }

    public UndoableTableModel GetTableModel() {
        return filteredViewTableModel;
    }

    public void UpdateFilterDetails() {
        _minAge = myRaceDetails.GetMinAge();
        _maxAge = myRaceDetails.GetMaxAge();
        _showMale = myRaceDetails.IsMaleSelected();

        _showFemale = myRaceDetails.IsFemaleSelected();
        _eventFilters = Arrays.copyOf(myRaceDetails.GetEventFilters(), myRaceDetails.GetEventFilters().length, String[].class);
        viewNameLabel.setText(myRaceDetails.GetDivisionName());

        // Update the tab title in the main window
        _torlaLorViewPtr.UpdateTabTitle(viewNameLabel.getText(), this);
    }

    /**
     * A method to force a refresh of the table filter model by clearing it
     * and refilling it from the main runners table.
     *
     * Will also call the RefreshFinishOrder() method
     */
    public void RefreshTableView() {

        // Set for the whole refill, including RefreshFinishOrder, so none of these writes reach
        // the main table. It is reset at the end; an exception thrown before that point would
        // leave it set.
        ignoreAdd = true;
        boolean add = false;

        filteredTable.removeAll();

        // delete all rows currently in the model
        while (filteredViewTableModel.getRowCount() > 0) {
            // Clearing the view must not record undo history; each removal passes false.
            filteredViewTableModel.removeRow(0, false); // false keeps this removeRow from firing an undoable edit
        }

        // begin looping the individual rows of the main table to fill the filtered model
        if (_torlaLorViewPtr.GetAllRunnersTableModel() != null){
            for (int row = 0; row < _torlaLorViewPtr.GetAllRunnersTableModel().getRowCount(); row++) {
                add = false;
                boolean found = false;

                //filter for event type
                for (int i = 0; i < _eventFilters.length; i++) {
                    // A row passes if its event matches any filter, ignoring case. With no
                    // filters, no row passes.
                    if (String.valueOf(_torlaLorViewPtr.GetAllRunnersTableModel().getValueAt(row, ColumnIndex.EVENT.ordinal())).equalsIgnoreCase(_eventFilters[i])) {
                        found = true;
                    }
                }
                //then filter for age
                try {
                    // Age bounds are inclusive. A blank or non-numeric age throws
                    // NumberFormatException and the row is skipped.
                    if (found && Integer.valueOf(String.valueOf(_torlaLorViewPtr.GetAllRunnersTableModel().getValueAt(row, ColumnIndex.AGE.ordinal()))) >= _minAge && Integer.valueOf(String.valueOf(_torlaLorViewPtr.GetAllRunnersTableModel().getValueAt(row, ColumnIndex.AGE.ordinal()))) <= _maxAge) {
                        //then filter for gender
                        if (_showMale && _showFemale) {
                            // When both sexes are shown, the SEX value is not checked at all, so
                            // rows with other values are kept too.
                            add = true;
                        } else if (_showMale && String.valueOf(_torlaLorViewPtr.GetAllRunnersTableModel().getValueAt(row, ColumnIndex.SEX.ordinal())).equalsIgnoreCase("Male")) {
                            add = true;
                        } else if (_showFemale && String.valueOf(_torlaLorViewPtr.GetAllRunnersTableModel().getValueAt(row, ColumnIndex.SEX.ordinal())).equalsIgnoreCase("Female")) {
                            add = true;
                        }
                    }
                } catch (NumberFormatException e) {
                    System.err.println(e.getMessage());
                    add = false;
                }

                // finally, add the row if needed
                if (add && _torlaLorViewPtr.GetAllRunnersTableModel().getRowCount() > row) {
                    // The main model's row array is added as a new row. Column positions must
                    // match, because the columns were copied from the same model.
                    filteredViewTableModel.addRow(_torlaLorViewPtr.GetAllRunnersTableModel().getRow(row));
                }
            }

            // refresh finish order
            RefreshFinishOrder();
        }
        
        ignoreAdd = false;
    }

    /**
     * Places count only runners with a time; others get DNF in both the time and place columns.
     * This method sets and clears ignoreAdd itself, so these writes are not sent to the main
     * table.
     */
    public void RefreshFinishOrder() {
        //Update finishes
        // Sort and plot the finishes
        ignoreAdd = true;

        Hashtable<String, Integer> results = new Hashtable<String, Integer>();
        for (int i = 0; i < filteredViewTableModel.getRowCount(); i++) {
            // Mark runners without a race time as DNF, keep the others for placing
            if (String.valueOf(filteredViewTableModel.getValueAt(i, ColumnIndex.RACE_TIME.ordinal())).isEmpty() || String.valueOf(filteredViewTableModel.getValueAt(i, ColumnIndex.RACE_TIME.ordinal())).equals("0") || String.valueOf(filteredViewTableModel.getValueAt(i, ColumnIndex.RACE_TIME.ordinal())).equals("DNF")) {
                filteredViewTableModel.setValueAt("DNF", i, ColumnIndex.RACE_TIME.ordinal());
                filteredViewTableModel.setValueAt("DNF", i, ColumnIndex.PLACE.ordinal());
            } else {
                // Keys are adjusted-time strings followed by the zero-padded row index, so equal
                // times stay apart and keep row order.
                results.put(String.valueOf(filteredViewTableModel.getValueAt(i, ColumnIndex.ADJUSTED_RACE_TIME.ordinal())) + String.format("%06d", i), Integer.valueOf(i));
            }
        }

        Vector v = new Vector(results.keySet());
        // The sort compares strings, not numbers, so the order matches time order only when all
        // times share one fixed-width format; "9:00" sorts after "10:00".
        Collections.sort(v);

        // Iterate until no keys are left

        // FINALLY, apply all changes to row and column objects in the JTable
        int next_place = 0;
        Iterator it = v.iterator();
        String element;
        while (it.hasNext()) {
            // Places start at 1. For example, three timed runners get GetPlaceString(1), (2) and
            // (3) in ascending key order.
            next_place++;
            element = (String) it.next();
            try {
                filteredViewTableModel.setValueAt(_torlaLorViewPtr.GetPlaceString(next_place), results.get(element), ColumnIndex.PLACE.ordinal());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ignoreAdd = false;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        deleteButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        filteredTable = new javax.swing.JTable();
        viewNameLabel = new javax.swing.JLabel();
        exportButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        resultsButton = new javax.swing.JButton();

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(torlalor.TorlaLorApp.class).getContext().getResourceMap(filteredRunnerViewPanel.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setToolTipText(resourceMap.getString("Form.toolTipText")); // NOI18N
        setName("Form"); // NOI18N

        editButton.setIcon(resourceMap.getIcon("editButton.icon")); // NOI18N
        editButton.setText(resourceMap.getString("editButton.text")); // NOI18N
        editButton.setToolTipText(resourceMap.getString("editButton.toolTipText")); // NOI18N
        editButton.setName("editButton"); // NOI18N
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        deleteButton.setIcon(resourceMap.getIcon("deleteButton.icon")); // NOI18N
        deleteButton.setText(resourceMap.getString("deleteButton.text")); // NOI18N
        deleteButton.setToolTipText(resourceMap.getString("deleteButton.toolTipText")); // NOI18N
        deleteButton.setName("deleteButton"); // NOI18N
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        filteredTable.setAutoCreateRowSorter(true);
        filteredTable.setModel(this.filteredViewTableModel);
        filteredTable.setDoubleBuffered(true);
        filteredTable.setName("filteredTable"); // NOI18N
        filteredTable.setSelectionBackground(resourceMap.getColor("filteredTable.selectionBackground")); // NOI18N
        filteredTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(filteredTable);

        viewNameLabel.setFont(resourceMap.getFont("viewNameLabel.font")); // NOI18N
        viewNameLabel.setText(resourceMap.getString("viewNameLabel.text")); // NOI18N
        viewNameLabel.setName("viewNameLabel"); // NOI18N

        exportButton.setIcon(resourceMap.getIcon("exportButton.icon")); // NOI18N
        exportButton.setText(resourceMap.getString("exportButton.text")); // NOI18N
        exportButton.setToolTipText(resourceMap.getString("exportButton.toolTipText")); // NOI18N
        exportButton.setName("exportButton"); // NOI18N
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });

        printButton.setIcon(resourceMap.getIcon("printButton.icon")); // NOI18N
        printButton.setText(resourceMap.getString("printButton.text")); // NOI18N
        printButton.setToolTipText(resourceMap.getString("printButton.toolTipText")); // NOI18N
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        resultsButton.setIcon(resourceMap.getIcon("resultsButton.icon")); // NOI18N
        resultsButton.setText(resourceMap.getString("resultsButton.text")); // NOI18N
        resultsButton.setName("resultsButton"); // NOI18N
        resultsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultsButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(viewNameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(resultsButton, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(exportButton, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(printButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(exportButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(editButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(deleteButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(viewNameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(resultsButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only a flag is set and the panel is hidden; the main window reads doRemoveSelf() to remove
     * the tab.
     */
    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
        int ans = javax.swing.JOptionPane.showConfirmDialog(this, "Are you sure you want to DELETE this tab?");
        if (ans == javax.swing.JOptionPane.YES_OPTION) {
            _removeSelf = true;
            this.setVisible(false);
        }
    }//GEN-LAST:event_deleteButtonActionPerformed

    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
        myRaceDetails.Initialize(_torlaLorViewPtr.GetRaceSettings().GetRaceTypes());
        myRaceDetails.SetDivisionName(viewNameLabel.getText());

        myRaceDetails.SetEventFilters(_eventFilters);
        myRaceDetails.SetFemaleSelected(_showFemale);
        myRaceDetails.SetMaleSelected(_showMale);
        myRaceDetails.SetMaxAge(_maxAge);
        myRaceDetails.SetMinAge(_minAge);
        // The filters are applied when the dialog is hidden and reports complete, through the
        // component listener set up in the constructor.
        myRaceDetails.setVisible(true);

    }//GEN-LAST:event_editButtonActionPerformed

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        try {
            filteredTable.print();
        } catch (PrinterException ex) {
            javax.swing.JOptionPane.showMessageDialog(this, "The division did not print.");
        }
    }//GEN-LAST:event_printButtonActionPerformed

    private void resultsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resultsButtonActionPerformed
        ResultsViewGUI tGui = new ResultsViewGUI(_torlaLorViewPtr);
        tGui.SetTabToRenderResults(_torlaLorViewPtr.GetMyTab(this));
        tGui.setVisible(true);
    }//GEN-LAST:event_resultsButtonActionPerformed

    private void exportButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportButtonActionPerformed
        DoExportSaveAs();
    }//GEN-LAST:event_exportButtonActionPerformed

    private void DoExportSaveAs() {
        JFileChooser fileChooser = new JFileChooser();
        int rVal = fileChooser.showSaveDialog(null);
        if (rVal == JFileChooser.APPROVE_OPTION) {
            DoExport(fileChooser.getSelectedFile());
        }
    }

    private void DoExport(File file) {
        // Output all results
        try (FileWriter fw = new FileWriter(file)) {

            // Write column names ;
            for (int col = 0; col < filteredViewTableModel.getColumnCount(); col++) {
                fw.write(filteredViewTableModel.getColumnName(col));
                if ((col + 1) < filteredViewTableModel.getColumnCount()) {
                    fw.write(',');
                }
            }
            // End of line
            fw.write('\n');

            // Loop through spreadsheet values like Excel
            for (int row = 0; row < filteredViewTableModel.getRowCount(); row++) {
                for (int col = 0; col < filteredViewTableModel.getColumnCount(); col++) {
                    String value = String.valueOf(filteredViewTableModel.getValueAt(row, col)); // Export the exact text from the JTable
                    // a value with a comma, quote or line break is quoted, its quotes doubled
                    fw.write(value.matches("(?s).*[,\"\r\n].*") ? "\"" + value.replace("\"", "\"\"") + "\"" : value);
                    if ((col + 1) < filteredViewTableModel.getColumnCount()) {
                        fw.write(',');
                    }
                }
                fw.write('\n');
            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
            javax.swing.JOptionPane.showMessageDialog(this, "The export failed: " + e.getMessage());
        }
    }

    public UndoableTableModel GetModel() {
        return filteredViewTableModel;
    }

    public boolean doRemoveSelf() {
        return _removeSelf;
    }

    /**
     * A simple get for the _minAge private class member
     *
     * @return the private _minAge integer
     */
    public int GetMinAge() {
        return _minAge;
    }

    public int GetMaxAge() {
        return _maxAge;
    }

    public String[] GetEventFilters() {
        // This returns the internal array itself, so callers that change it alter the filters.
        return _eventFilters;
    }

    public String GetEventFilter(int i) {
        return _eventFilters[i];
    }

    public String GetEventFilterString() {
        String ts = "";
        for (int i = 0; i < _eventFilters.length; i++) {
            ts += _eventFilters[i];
            if (i < _eventFilters.length - 1) {
                // Filters are joined with "<_>", and none is added after the last one. For
                // example, {"5K","10K"} becomes "5K<_>10K", and an empty array gives "".
                ts += "<_>";
            }
        }
        return ts;
    }

    public int GetEventFilterCount() {
        return _eventFilters.length;
    }

    public String GetFilterName() {
        return viewNameLabel.getText();
    }

    public boolean isMale() {
        return _showMale;
    }

    public boolean isFemale() {
        return _showFemale;
    }

    /**
     * set to true in deleteButtonActionPerformed(), which can alert the main
     * window to delete this tab
     */
    public boolean _removeSelf = false;
    public RaceViewCreator myRaceDetails;
    private boolean ignoreAdd;
    private final UndoableTableModel filteredViewTableModel = new UndoableTableModel();
    private int _minAge;
    private int _maxAge;
    private String[] _eventFilters;
    TorlaLorView _torlaLorViewPtr;
    boolean _showMale;
    boolean _showFemale;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private javax.swing.JButton exportButton;
    private javax.swing.JTable filteredTable;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton printButton;
    private javax.swing.JButton resultsButton;
    private javax.swing.JLabel viewNameLabel;
    // End of variables declaration//GEN-END:variables
}
