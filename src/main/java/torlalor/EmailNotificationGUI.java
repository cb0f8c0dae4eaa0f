/*
 * Shows a small window where the user types an e-mail subject and message body, then presses Send
 * or Cancel. Either button records the choice in a shared flag and hides the window. A caller
 * calls Initialize() to clear the text and the flag, shows the frame, and after it is hidden reads
 * GetSubject(), GetMessage() and SendMessage() to see what was entered and whether Send was
 * pressed. Nothing in this class sends mail itself.
 */
package torlalor;

import java.awt.Toolkit;

/*
 * Email Notification GUI
 */
public class EmailNotificationGUI extends javax.swing.JFrame {

    /**
     * Records which button closed the window: true only after Send, false after Cancel or
     * Initialize(). It starts false, so reading it before either button is pressed reports a
     * cancel.
     */
    boolean messageSend = false;

    public EmailNotificationGUI() {
        // initComponents() has to run first because it creates the text fields and buttons that
        // the later calls and every public method use.
        initComponents();
        // Passing null centres the frame on the screen rather than on another window.
        setLocationRelativeTo(null);
        this.setTitle("E-Mail Notification System");
        // The icon is looked up on the system class path; what happens if the resource is missing
        // depends on Toolkit and is not handled here.
        this.setIconImage(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("torlalor/resources/plus.png")));
    }

    public void Initialize() {
        // Clears the flag as well as both text boxes, so an answer left over from an earlier use
        // cannot be read as a new Send.
        messageSend = false;
        subjectText.setText("");
        messageText.setText("");
    }

    public String GetSubject() {
        return subjectText.getText();
    }

    public String GetMessage() {
        return messageText.getText();
    }

    /**
     * Only reports the flag set by the buttons; the frame is not modal, so setVisible(true)
     * returns at once and the caller must wait for the hide before this value means anything.
     */
    public boolean SendMessage() {
        return messageSend;
    }

    //Generated code for the GUI
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        subjectText = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        messageText = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        sendButton = new javax.swing.JButton();

        setName("Form"); // NOI18N

        // Label, button and starting subject texts come from the application's resource map for
        // this class, so their wording lives in resource files, not in this code.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(TorlaLorApp.class).getContext().getResourceMap(EmailNotificationGUI.class);
        subjectText.setText(resourceMap.getString("subjectText.text")); // NOI18N
        subjectText.setName("subjectText"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Twenty columns by five rows sets only the text area's preferred size; the scroll pane
        // lets longer messages scroll.
        messageText.setColumns(20);
        messageText.setRows(5);
        messageText.setName("messageText"); // NOI18N
        jScrollPane1.setViewportView(messageText);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        cancelButton.setText(resourceMap.getString("cancelButton.text")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        sendButton.setText(resourceMap.getString("sendButton.text")); // NOI18N
        sendButton.setName("sendButton"); // NOI18N
        sendButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The subject row and the message area stretch with the window width, while the container
        // gap that can grow up to Short.MAX_VALUE keeps Send and Cancel pushed to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(subjectText, javax.swing.GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(262, Short.MAX_VALUE)
                        .addComponent(sendButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(subjectText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 230, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(sendButton))
                .addContainerGap())
        );

        // pack() sizes the frame from the preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Cancel clears the flag before hiding, so a caller reading SendMessage() afterwards sees
        // false.
        messageSend = false;
        setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void sendButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sendButtonActionPerformed
        // The flag is set before the window is hidden, so anything that reacts to the hide already
        // reads true.
        messageSend = true;
        setVisible(false);
    }//GEN-LAST:event_sendButtonActionPerformed

    public static void main(String args[]) {

        // Builds and shows the frame on the Swing event thread, which Swing requires for creating
        // components.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new EmailNotificationGUI().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea messageText;
    private javax.swing.JButton sendButton;
    private javax.swing.JTextField subjectText;
    // End of variables declaration//GEN-END:variables
}
