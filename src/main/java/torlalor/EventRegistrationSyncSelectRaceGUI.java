/*
 * Lets the user pick one event from a list read from the online race database, then either imports
 * that event's registrations into the local race program or posts local results online, depending
 * on the mode set by Initialize(). Initialize() stores the connection details, changes the
 * window's labels for the mode and refills the table with one row per event. The import button
 * shows a progress popup and runs the chosen action on the selected row, reading the event id,
 * name, date, shirt sizes and race types back from the table columns. Imported runners,
 * volunteers, sponsors and race settings are handed to the shared TorlaLorView object. Hiding
 * the progress popup also hides this window.
 */
package torlalor;

import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/*
 * Remote Registration Sync Race Selection GUI
 */
public class EventRegistrationSyncSelectRaceGUI extends javax.swing.JFrame {

    /**
     * Backs eventTable; its column order (id, name, date, count, shirts, events) is what the
     * import code relies on when it reads values by column index.
     */
    DefaultTableModel eventTableModel;
    /**
     * One progress popup is reused for every run; its hide event also closes this window through
     * the listener set up in the constructor.
     */
    ImportProgressPopupGUI progressGUI;
    /**
     * Receives everything that is imported and supplies the race data used when posting results.
     */
    TorlaLorView _rtvPointer; 
    /**
     * Saved by Initialize() so the later import or post calls reach the same server and user that
     * filled the list.
     */
    String _ip, _port, _user; 
    /**
     * Mode values; any other value leaves the last layout in place and makes the import button do
     * nothing except hide the popup.
     */
    static final int POST_RESULTS = 1; 
    static final int SYNC_REGISTRATIONS = 2; 
    /**
     * Starts at zero and is set to SYNC_REGISTRATIONS by the constructor, then replaced by each
     * Initialize() call.
     */
    int _mode=0;

    public EventRegistrationSyncSelectRaceGUI(TorlaLorView rtv) 
    {
        // Default mode until Initialize() says otherwise, which matches the title and button text
        // set below.
        _mode = SYNC_REGISTRATIONS;

        //Initialize the event list table
        eventTableModel = new DefaultTableModel();
        // The model must already exist here because initComponents() hands it to eventTable;
        // creating it afterwards would leave the table on a different model.
        initComponents();

        progressGUI = new ImportProgressPopupGUI();

        // These six columns must keep this order: addRow in Initialize() fills them by position
        // and ImportRegistrations() reads columns 0, 1, 2, 4 and 5 by number.
        eventTableModel.addColumn("Event Id");
        eventTableModel.addColumn("Event Name");
        eventTableModel.addColumn("Event Date");
        eventTableModel.addColumn("Total Registrations");
        eventTableModel.addColumn("Shirts");
        eventTableModel.addColumn("Events");

        //Hide this window whenever the progress popup is hidden. 
        progressGUI.addComponentListener(new ComponentAdapter() 
        {
            // Runs when the popup goes from visible to hidden, so finishing an import or post also
            // closes this selection window.
            public void componentHidden(ComponentEvent e)
            {                
                setVisible(false);
            }

            public void componentShown(ComponentEvent e)
            {

            }
        });

        _rtvPointer = rtv;
        this.setLocationRelativeTo(null); 
        this.setTitle("Import Online Registrations to Race Management System"); 
        importButton.setText("Import"); 
        this.setIconImage(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("torlalor/resources/plus.png"))); 

    }

    //Populates the event list from the online database.
    public void Initialize(String ip,String port,String username,int mode) 
    {        
        // The connection details are kept because the button handler needs them later, after this
        // method has returned.
        _mode = mode; 
        _ip = ip; 
        _port = port; 
        _user = username; 

        // Sync mode shows the volunteer, sponsor and send-runners options; post mode hides them
        // since the post path never reads them.
        if(_mode == SYNC_REGISTRATIONS)
        {
            importSponsorCheckbox.setVisible(true); 
            importVolunteerCheckbox.setVisible(true); 
            sendRunnersToWeb.setVisible(true); 
            this.setTitle("Import Online Registrations to Race Management System"); 
            importButton.setText("Import"); 
        }
        else if(_mode == POST_RESULTS)
        {
            importSponsorCheckbox.setVisible(false); 
            importVolunteerCheckbox.setVisible(false); 
            sendRunnersToWeb.setVisible(false); 
            this.setTitle("Post Results Online to Race Management System"); 
            importButton.setText("Post Results"); 
        }

        // Each entry is turned into text and split on the _REMOVEME_ marker, so every entry must
        // carry at least five fields; the table is emptied row by row first so repeated calls
        // replace the list rather than add to it.
        ArrayList eventList = OnlineRMSDatabase.GetRaceInformationArray(
                TorlaLorView.ONLINE_RMS_DB_USER, 
                TorlaLorView.ONLINE_RMS_DB_PASSWD, 
                ip, port, username, 
                TorlaLorView.ONLINE_RMS_DB_NAME
                );

        //Wipe away the current list. 
        while(eventTableModel.getRowCount() > 0)
            eventTableModel.removeRow(0);

        //Populate the eventlist
        for(int i=0;i<eventList.size();i++)
        {
            String[] sString = String.valueOf(eventList.get(i)).split("_REMOVEME_");                 
            // One extra database query per event to fill the Total Registrations column.
            int regCount = OnlineRMSDatabase.GetRegistrationCount(
                    TorlaLorView.ONLINE_RMS_DB_USER, 
                    TorlaLorView.ONLINE_RMS_DB_PASSWD, 
                    ip, port, username, 
                    sString[0],
                    TorlaLorView.ONLINE_RMS_DB_NAME
                    );

            // The "~" separators become comma lists for display; the race-type list also gets a
            // space before each "$", so an entry such as 5K$20~10K$30 shows as 5K $20, 10K $30,
            // which ImportRegistrations() later splits back apart.
            eventTableModel.addRow(new Object[]{
                sString[0],sString[1],sString[2],regCount,
                sString[3].replace("~", ", "),
                sString[4].replace("~", ", ").replace("$", " $")
            });
        }
        //Default the import button appropriately.
        importButton.setEnabled(true);
    }

    //Generated Code for the GUI
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jCheckBox1 = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        eventTable = new javax.swing.JTable();
        importButton = new javax.swing.JButton();
        importVolunteerCheckbox = new javax.swing.JCheckBox();
        importSponsorCheckbox = new javax.swing.JCheckBox();
        sendRunnersToWeb = new javax.swing.JCheckBox();
        doOverwriteBibs = new javax.swing.JCheckBox();

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(torlalor.TorlaLorApp.class).getContext().getResourceMap(EventRegistrationSyncSelectRaceGUI.class);
        jCheckBox1.setText(resourceMap.getString("jCheckBox1.text")); // NOI18N
        jCheckBox1.setName("jCheckBox1"); // NOI18N

        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setIcon(resourceMap.getIcon("jLabel1.icon")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Binds the table to the model created in the constructor, which is why that model is made
        // before this method runs.
        eventTable.setModel(eventTableModel);
        eventTable.setName("eventTable"); // NOI18N
        eventTable.setSelectionBackground(resourceMap.getColor("eventTable.selectionBackground")); // NOI18N
        // Single selection keeps getSelectedRow() pointing at the one event the action applies to.
        eventTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        eventTable.setShowVerticalLines(false);
        jScrollPane1.setViewportView(eventTable);

        importButton.setText(resourceMap.getString("importButton.text")); // NOI18N
        importButton.setName("importButton"); // NOI18N
        importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });

        importVolunteerCheckbox.setText(resourceMap.getString("importVolunteerCheckbox.text")); // NOI18N
        importVolunteerCheckbox.setName("importVolunteerCheckbox"); // NOI18N

        importSponsorCheckbox.setText(resourceMap.getString("importSponsorCheckbox.text")); // NOI18N
        importSponsorCheckbox.setName("importSponsorCheckbox"); // NOI18N

        sendRunnersToWeb.setText(resourceMap.getString("sendRunnersToWeb.text")); // NOI18N
        sendRunnersToWeb.setName("sendRunnersToWeb"); // NOI18N

        doOverwriteBibs.setText(resourceMap.getString("doOverwriteBibs.text")); // NOI18N
        doOverwriteBibs.setName("doOverwriteBibs"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 671, Short.MAX_VALUE)
                    .addComponent(jLabel1)
                    .addComponent(importSponsorCheckbox)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(sendRunnersToWeb)
                        .addGap(2, 2, 2)
                        .addComponent(doOverwriteBibs)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 211, Short.MAX_VALUE)
                        .addComponent(importButton, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(importVolunteerCheckbox, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 535, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(sendRunnersToWeb)
                    .addComponent(importButton, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(doOverwriteBibs))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(importVolunteerCheckbox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(importSponsorCheckbox)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    //When the import button is pressed.
    private void importButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_importButtonActionPerformed

        //Run the selected action for the chosen event. 
        if (eventTable.getSelectedRowCount() > 0) 
        {
            // Nothing runs without a selected row; in either mode the popup is hidden at the end
            // of this handler, and since the listener only fires when the popup was visible, a
            // click with no selection leaves this window open.
            if(_mode == SYNC_REGISTRATIONS)
            {
                //Set the progress. 
                progressGUI.SetProgress(0);
                progressGUI.SetProgressLabel("Connecting to Event Database...");
                progressGUI.setVisible(true);
                // Disabled so a second click cannot start another run; Initialize() is the only
                // place that turns it back on.
                importButton.setEnabled(false);                
                ImportRegistrations(); 
            }
            else if(_mode == POST_RESULTS)
            {
                //Set the progress. 
                progressGUI.SetProgress(0);
                progressGUI.SetProgressLabel("Connecting to Event Database...");
                progressGUI.setVisible(true);
                importButton.setEnabled(false); 

                // Column 0 holds the event id from the online list, used as the key for the remote
                // calls.
                String id = String.valueOf(eventTableModel.getValueAt(eventTable.getSelectedRow(),0));                 
                OnlineRMSDatabase.PutRaceDivisions(TorlaLorView.ONLINE_RMS_DB_USER,
                        TorlaLorView.ONLINE_RMS_DB_PASSWD,_ip,_port,_user,id,
                        TorlaLorView.ONLINE_RMS_DB_NAME,_rtvPointer
                );                 

                // Posting runs synchronously on the event thread, so these final updates come only
                // after PutRaceDivisions returns.
                progressGUI.SetProgressLabel("Complete!");
                progressGUI.SetProgress(100);
            }

        }

        //Hide the popups. 
        progressGUI.setVisible(false); 
    }//GEN-LAST:event_importButtonActionPerformed  

    //Import the registrations into local storage. 
    public void ImportRegistrations()
    {
        //Initialize the progress popup. 
        progressGUI.InitProgress();
        // Set when the runner cap below stops any registration, so the warning is shown once after
        // the loop rather than per runner.
        boolean limit = false; 

        //Import the registrations into local database. 
        if (eventTable.getSelectedRowCount() > 0) 
        {
            // The same event id is passed to every remote call in this method so all data comes
            // from one event.
            String id = String.valueOf(eventTableModel.getValueAt(eventTable.getSelectedRow(),0));   

            //Get the registrations from the web database.
            progressGUI.SetProgressLabel("Connected to Online Database (Please Wait...)");
            progressGUI.SetProgress(2);

            //Send the local runners to the web if selected.
            if(sendRunnersToWeb.isSelected())
            {
                // Local runners are sent before new registrations are fetched, so the fetch that
                // follows runs after the upload.
                OnlineRMSDatabase.SyncRemoteRunners(TorlaLorView.ONLINE_RMS_DB_USER, 
                    TorlaLorView.ONLINE_RMS_DB_PASSWD,
                    _ip,_port,_user,id,
                    TorlaLorView.ONLINE_RMS_DB_NAME, _rtvPointer);
            }

            //Grab new registrations from the web and save them to the program. 
            ArrayList newRegistrations = OnlineRMSDatabase.GetRegistrationsAt(TorlaLorView.ONLINE_RMS_DB_USER,
                    TorlaLorView.ONLINE_RMS_DB_PASSWD,
                    _ip,_port,_user,id,
                    TorlaLorView.ONLINE_RMS_DB_NAME,
                    progressGUI);

            // The race name, shirt sizes, race types and date are copied from the selected table
            // row into the race settings.
            _rtvPointer.GetRaceSettings().SetRaceName(String.valueOf(eventTable.getValueAt(eventTable.getSelectedRow(), 1)));
            // Splitting on commas and trimming undoes the ", " joins made for display, giving one
            // shirt size per element.
            String[] tStypes = String.valueOf(eventTable.getValueAt(eventTable.getSelectedRow(), 4)).split(",");
            for(int i=0;i<tStypes.length;i++)
                tStypes[i] = tStypes[i].trim();

            _rtvPointer.GetRaceSettings().SetShirtSizes(tStypes);
            String[] tRtypes = String.valueOf(eventTable.getValueAt(eventTable.getSelectedRow(), 5)).split(",");
            for(int i=0;i<tRtypes.length;i++)
                tRtypes[i] = tRtypes[i].split("\\$")[0].trim();
            _rtvPointer.GetRaceSettings().SetRaceTypes(tRtypes);
            // Rearranges a date of the form A/B/C into B/C/A by splitting the date column three
            // times on "/".
            String raceDateConverted = String.valueOf(eventTable.getValueAt(eventTable.getSelectedRow(), 2)).split("/")[1]+"/"+String.valueOf(eventTable.getValueAt(eventTable.getSelectedRow(), 2)).split("/")[2]+"/"+String.valueOf(eventTable.getValueAt(eventTable.getSelectedRow(), 2)).split("/")[0];
            _rtvPointer.GetRaceSettings().SetDate(raceDateConverted);


            if(importVolunteerCheckbox.isSelected())
            {
                ArrayList volunteersDB = OnlineRMSDatabase.GetVolunteersAt(TorlaLorView.ONLINE_RMS_DB_USER,
                        TorlaLorView.ONLINE_RMS_DB_PASSWD,
                        _ip,_port,_user,id,
                        TorlaLorView.ONLINE_RMS_DB_NAME,
                        progressGUI);

                // Each volunteer row is rebuilt as fields 1, 2, an empty string, 4 and then 3, the
                // order AddVolunteerFromWeb receives.
                for(int i=0;i<volunteersDB.size();i++)
                {
                    ArrayList tv = new ArrayList(); 
                    tv.add(((Object[])volunteersDB.get(i))[1]);
                    tv.add(((Object[])volunteersDB.get(i))[2]);
                    tv.add("");
                    tv.add(((Object[])volunteersDB.get(i))[4]);
                    tv.add(((Object[])volunteersDB.get(i))[3]);

                    _rtvPointer.AddVolunteerFromWeb(tv.toArray());
                }
            }

            if(importSponsorCheckbox.isSelected())
            {
                ArrayList sponsorDB = OnlineRMSDatabase.GetSponsorsAt(TorlaLorView.ONLINE_RMS_DB_USER,
                        TorlaLorView.ONLINE_RMS_DB_PASSWD,
                        _ip,_port,_user,id,
                        TorlaLorView.ONLINE_RMS_DB_NAME,
                        progressGUI);

                for(int i=0;i<sponsorDB.size();i++)
                {
                    // Each sponsor row becomes fields 2, 2, 6, an empty string and 5, in that
                    // order, before being pushed to TorlaLorView.
                    ArrayList tv = new ArrayList();                     
                    tv.add(((Object[])sponsorDB.get(i))[2]);
                    tv.add(((Object[])sponsorDB.get(i))[2]);
                    tv.add(((Object[])sponsorDB.get(i))[6]);
                    tv.add("");
                    tv.add(((Object[])sponsorDB.get(i))[5]);
                    _rtvPointer.PushSponsorFromWeb(tv.toArray());
                }

            }

            progressGUI.SetProgressLabel("Synching Registrations with current list...");
            // The bar has already been moved to 2 and then to 41 here; the runner loop fills 41 to
            // 89 and completion jumps to 100.
            progressGUI.SetProgress(41);
            progressGUI.repaint();

            //Import all the registrations into the entrants list and update our settings text fields appropriately. 
            for(int i=0;i<newRegistrations.size();i++)
            {
                progressGUI.SetProgressLabel("Syncing Registration (" + i + " / " +newRegistrations.size()+")");
                // Integer division spreads 48 points over the runners: with 4 registrations the
                // bar shows 41, 53, 65 and 77.
                progressGUI.SetProgress(41 + (i*48)/newRegistrations.size());
                progressGUI.repaint();

                //If we arent registered, limit to the first 20 runners. 
                if(_rtvPointer.IsRegistered() == false && _rtvPointer.GetAllRunnersTableModel().getRowCount() >= 20)
                {
                    limit = true;
                    continue; 
                }

                //Replace null or empty values with a blank. 
                for(int j=0;j<((Object[])newRegistrations.get(i)).length;j++)
                {
                    if(((Object[])newRegistrations.get(i))[j] == null  || String.valueOf(((Object[])newRegistrations.get(i))[j]).isEmpty() ||
                            String.valueOf(((Object[])newRegistrations.get(i))[j]).equalsIgnoreCase("null"))
                        ((Object[])newRegistrations.get(i))[j] = " ";
                }

                // Field 13 is passed as the last argument to AddNewRunner, separate from the other
                // runner fields.
                String uuid = String.valueOf(((Object[])newRegistrations.get(i))[13]);

                String tbib = String.valueOf(((Object[])newRegistrations.get(i))[14]);
                // Unless the overwrite box is checked, the bib from field 14 is replaced by the
                // marker string IGNORE before it reaches AddNewRunner.
                if(doOverwriteBibs.isSelected() == false)
                    tbib = "IGNORE"; 
                
                // Add the new runner to our list. 
                _rtvPointer.AddNewRunner
                (
                        String.valueOf(((Object[])newRegistrations.get(i))[0]),
                        String.valueOf(((Object[])newRegistrations.get(i))[1]),
                        String.valueOf(((Object[])newRegistrations.get(i))[2]),
                        String.valueOf(((Object[])newRegistrations.get(i))[3]),
                        String.valueOf(((Object[])newRegistrations.get(i))[4]),
                        String.valueOf(((Object[])newRegistrations.get(i))[5]),
                        tbib,
                        String.valueOf(((Object[])newRegistrations.get(i))[6]),
                        "True", "True",
                        String.valueOf(((Object[])newRegistrations.get(i))[7]),
                        String.valueOf(((Object[])newRegistrations.get(i))[8]),
                        String.valueOf(((Object[])newRegistrations.get(i))[9]),
                        String.valueOf(((Object[])newRegistrations.get(i))[10]),
                        String.valueOf(((Object[])newRegistrations.get(i))[11]),
                        "",
                        String.valueOf(((Object[])newRegistrations.get(i))[15]), uuid
                        );
            }   


            // Reached only after every registration has been added or skipped.
            progressGUI.SetProgressLabel("Complete!");
            progressGUI.SetProgress(100);

            //Save our settings/information. 
            _rtvPointer.UpdateSettings();

            //If we went over the trial limit, ask the user to purchase the full version.
            if(limit)
                JOptionPane.showMessageDialog(null,"You will need to purchase the full version to import any more participants.", "Trial Limit Reached!", JOptionPane.WARNING_MESSAGE);


        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox doOverwriteBibs;
    private javax.swing.JTable eventTable;
    private javax.swing.JButton importButton;
    private javax.swing.JCheckBox importSponsorCheckbox;
    private javax.swing.JCheckBox importVolunteerCheckbox;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JCheckBox sendRunnersToWeb;
    // End of variables declaration//GEN-END:variables
}
