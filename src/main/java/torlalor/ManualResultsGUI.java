/*
 * Lets the user type race results by hand into a four-column grid (finish place, bib, time,
 * adjusted time) and copies them onto the matching runners in the main view's runners table. The
 * constructor builds the components, seeds one blank row and keeps the TorlaLorView reference
 * that saving needs. Add, delete and Enter keep the finish column as consecutive numbers from 1,
 * taken from row positions. Save runs UpdateResults, which looks up each entered bib in the
 * runners table and writes place and times into that row.
 */
package torlalor;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class ManualResultsGUI extends javax.swing.JFrame {
    /**
     * Main view whose runners table receives the saved results; set in the constructor and read
     * only by UpdateResults.
     */
    TorlaLorView _rtvPointer;
    
    /**
     * Model behind manualResultsTable. The field initializer runs before the constructor body, so
     * initComponents can install it, and every cast of manualResultsTable.getModel() returns this
     * same object.
     */
    ManualResultsTableModel manualTableModel = new ManualResultsTableModel();
        
    public ManualResultsGUI(TorlaLorView rtv) {        
        // Components are built first so the table and its model exist before the first row is
        // added; that row gets finish 1 (0 rows + 1), and DefaultTableModel pads its missing
        // fourth cell with null.
        initComponents();
        
        ((ManualResultsTableModel)manualResultsTable.getModel()).addRow(new Object[]{manualTableModel.getRowCount() + 1 ,"",""});
               
        _rtvPointer = rtv;
        this.setLocationRelativeTo(null);
        setTitle("Enter Race Results");
        // The icon is looked up on the classpath through the system class loader.
        setIconImage(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("torlalor/resources/plus.png")));
        
       }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        manualResultsTable = new javax.swing.JTable();
        saveButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();

        setName("Form"); // NOI18N
        setResizable(false);

        // Fonts, texts, icons and colours below come from the application framework's resource map
        // for this class, keyed by component name.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(torlalor.TorlaLorApp.class).getContext().getResourceMap(ManualResultsGUI.class);
        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        manualResultsTable.setModel(manualTableModel);
        manualResultsTable.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        manualResultsTable.setName("manualResultsTable"); // NOI18N
        manualResultsTable.setSelectionBackground(resourceMap.getColor("manualResultsTable.selectionBackground")); // NOI18N
        manualResultsTable.setSelectionForeground(resourceMap.getColor("manualResultsTable.selectionForeground")); // NOI18N
        // With single selection, delete removes at most one row per click.
        manualResultsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        manualResultsTable.setShowVerticalLines(false);
        manualResultsTable.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                manualResultsTableKeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                manualResultsTableKeyTyped(evt);
            }
        });
        jScrollPane1.setViewportView(manualResultsTable);

        saveButton.setFont(resourceMap.getFont("saveButton.font")); // NOI18N
        saveButton.setText(resourceMap.getString("saveButton.text")); // NOI18N
        saveButton.setName("saveButton"); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        addButton.setIcon(resourceMap.getIcon("addButton.icon")); // NOI18N
        addButton.setText(resourceMap.getString("addButton.text")); // NOI18N
        addButton.setName("addButton"); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        deleteButton.setIcon(resourceMap.getIcon("deleteButton.icon")); // NOI18N
        deleteButton.setText(resourceMap.getString("deleteButton.text")); // NOI18N
        deleteButton.setName("deleteButton"); // NOI18N
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        // The fixed pixel sizes (a 321 by 342 grid, a 120 by 41 save button) hold because
        // setResizable(false) keeps the frame from being resized.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(70, 70, 70)
                        .addComponent(jLabel1))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 321, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 285, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(1, 1, 1)
                .addComponent(jLabel2)
                .addGap(3, 3, 3)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 342, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }

    
    /**
     * For each manual row, scans the runners table for the first row whose bib matches as text and
     * copies finish, time and adjusted time into its PLACE, RACE_TIME and ADJUSTED_RACE_TIME
     * columns. String.valueOf on both sides lets an Integer 117 match the String "117". Example:
     * manual row (3, "117", "0:25:12", null) gives that runner place 3 and race time "0:25:12".
     * Bibs with no match are skipped without notice, as is a row whose bib is blank (it would
     * match a runner who has no bib yet), and if a bib is entered twice, the later manual row's
     * values end up on the runner.
     */
    private void UpdateResults(){
        
        for (int i = 0; i < manualTableModel.getRowCount(); i++){
            if (String.valueOf(manualTableModel.getValueAt(i, 1)).trim().isEmpty())
                continue;
            for (int j = 0; j < _rtvPointer.GetAllRunnersTableModel().getRowCount(); j++){
                if ((String.valueOf(manualTableModel.getValueAt(i, 1))).equals(String.valueOf(_rtvPointer.GetAllRunnersTableModel().getValueAt(j, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())))){
                    _rtvPointer.GetAllRunnersTableModel().setValueAt(manualTableModel.getValueAt(i, 0), j, TorlaLorView.ColumnIndex.PLACE.ordinal());
                    _rtvPointer.GetAllRunnersTableModel().setValueAt(manualTableModel.getValueAt(i, 2), j, TorlaLorView.ColumnIndex.RACE_TIME.ordinal());
                    _rtvPointer.GetAllRunnersTableModel().setValueAt(manualTableModel.getValueAt(i, 3), j, TorlaLorView.ColumnIndex.ADJUSTED_RACE_TIME.ordinal());
                    // Stops at the first match, so only the first runner row carrying a duplicated
                    // bib is updated.
                    break;
                }       
            }
        }   
        // Shown whether or not anything matched; the dialog's answer is not read.
        JOptionPane.showConfirmDialog(null,"Results Updated.");
    }

    /**
     * The new finish number is the row count plus one, so 4 rows give finish 5; this works because
     * deletion renumbers the column to 1..n.
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ((ManualResultsTableModel)manualResultsTable.getModel()).addRow(new Object[]{manualTableModel.getRowCount() + 1 ,"",""});
    }

    /**
     * Renumbering example: finishes 1,2,3,4 with row 2 deleted leave 1,3,4, which are rewritten as
     * 1,2,3. Calling setValueAt on the model is not blocked by isCellEditable, which only governs
     * editing in the table.
     */
    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (manualResultsTable.getSelectedRowCount() > 0){
          // Removes the selected row on each pass until nothing is selected; with single selection
          // at most one row is selected.
          while (manualResultsTable.getSelectedRow() >= 0)
            ((ManualResultsTableModel)manualResultsTable.getModel()).removeRow(manualResultsTable.getSelectedRow());
        }
        // Renumber the finish column after deletion
        for (int i = 0; i < manualResultsTable.getRowCount(); i++)
          ((ManualResultsTableModel)manualResultsTable.getModel()).setValueAt(i + 1, i, 0);
    }

    private void manualResultsTableKeyTyped(java.awt.event.KeyEvent evt) {

    }

    /**
     * On Enter, selects the BIB column of the current row and leaves the event unconsumed, so
     * JTable's own Enter binding then moves the selection down one row onto the next bib cell.
     */
    private void manualResultsTableKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER){
            // On the last row, a row is appended first and rowCount - 2 (the old last row) is
            // selected, so the same downward move lands on the new row's bib cell.
            if (manualResultsTable.getSelectedRow() < manualResultsTable.getRowCount()-1)
                manualResultsTable.changeSelection(manualResultsTable.getSelectedRow(), 1, false, false);
            else {
                ((ManualResultsTableModel)manualResultsTable.getModel()).addRow(new Object[]{manualTableModel.getRowCount() + 1 ,"",""});
                manualResultsTable.changeSelection(manualTableModel.getRowCount() - 2, 1, false, false);
            }
        }
    }

    /**
     * Save only pushes the grid into the runners table; it neither closes the window nor clears
     * the grid. A cell still being edited is committed first, so what was typed there is saved.
     */
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (manualResultsTable.isEditing()) {
            manualResultsTable.getCellEditor().stopCellEditing();
        }
        UpdateResults();
    }

    private javax.swing.JButton addButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable manualResultsTable;
    private javax.swing.JButton saveButton;
}
