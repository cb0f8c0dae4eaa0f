/*
 * Builds a small window with hour, minute and second spinners and pushes the chosen time into the
 * StopWatchThread given to the constructor. Every spinner change runs validateTime, which clamps
 * negative fields to zero and carries a field that passes 59 into the next larger one. The Set
 * button reads the three spinners only when it is pressed, so the stopwatch sees nothing while the
 * user edits. Cancel only hides the frame, so the spinners keep their last values if the same
 * frame is shown again.
 */
package torlalor;

import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * GUI for the manual clock reset function
 */
public class manualClockResetGUI extends JFrame {

    /**
     * Initialize GUI and set variables
     * @param sw
     */
    public manualClockResetGUI(StopWatchThread sw) {
        // The components are built before the stopwatch is stored. This order works because the
        // spinner listeners only call validateTime, which never touches _stopwatch.
        initComponents();

        _stopwatch = sw;

        setTitle("Synchronize Race Timer");
        // The icon is looked up on the system class path, so the PNG must ship inside the
        // torlalor/resources package.
        setIconImage(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("torlalor/resources/plus.png")));
    }

    /**
     * Set layout and size of window
     */
    private void initComponents() {

        // A no-argument JSpinner uses an unbounded integer number model starting at 0. Nothing
        // stops it from going below 0 or above 59, which is why validateTime does the range
        // checks.
        hourSpinner = new JSpinner();
        minuteSpinner = new JSpinner();
        secondSpinner = new JSpinner();
        setTimeButton = new JButton();
        cancelbutton = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        setName("Form"); // NOI18N

        // This depends on TorlaLorApp already being the running Application instance. Texts and
        // fonts come from its resource map for this class, not from literals.
        ResourceMap resourceMap = Application.getInstance(TorlaLorApp.class).getContext().getResourceMap(manualClockResetGUI.class);
        hourSpinner.setFont(resourceMap.getFont("hourSpinner.font")); // NOI18N
        hourSpinner.setName("hourSpinner"); // NOI18N
        // All three spinners send their changes to the same validateTime routine. An edit to any
        // one field can therefore rewrite the other two.
        hourSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                hourSpinnerStateChanged(evt);
            }
        });

        // The minute and second spinners share the "jSpinner1.font" resource key, while the hour
        // spinner has its own key.
        minuteSpinner.setFont(resourceMap.getFont("jSpinner1.font")); // NOI18N
        minuteSpinner.setName("minuteSpinner"); // NOI18N
        minuteSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                minuteSpinnerStateChanged(evt);
            }
        });

        secondSpinner.setFont(resourceMap.getFont("jSpinner1.font")); // NOI18N
        secondSpinner.setName("secondSpinner"); // NOI18N
        secondSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                secondSpinnerStateChanged(evt);
            }
        });

        setTimeButton.setText(resourceMap.getString("setTimeButton.text")); // NOI18N
        setTimeButton.setName("setTimeButton"); // NOI18N
        setTimeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setTimeButtonActionPerformed(evt);
            }
        });

        cancelbutton.setText(resourceMap.getString("cancelbutton.text")); // NOI18N
        cancelbutton.setName("cancelbutton"); // NOI18N
        cancelbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelbuttonActionPerformed(evt);
            }
        });

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the two buttons share a row above the three spinners' combined width. The
        // labels sit on a separate row with fixed gaps so each one lines up roughly over its
        // spinner.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(41, 41, 41)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(setTimeButton, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(cancelbutton))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(hourSpinner, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(minuteSpinner, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(secondSpinner, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(66, 66, 66)
                        .addComponent(jLabel1)
                        .addGap(76, 76, 76)
                        .addComponent(jLabel2)
                        .addGap(56, 56, 56)
                        .addComponent(jLabel3)))
                .addContainerGap(62, Short.MAX_VALUE))
        );
        // Vertically the order is labels, then spinners, then buttons. The hour spinner keeps its
        // preferred height and the other two stretch to match it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(27, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(secondSpinner)
                    .addComponent(minuteSpinner)
                    .addComponent(hourSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(setTimeButton)
                    .addComponent(cancelbutton))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Extract hour/minute/second values and set the stopwatch accordingly
     * @param evt
     */
    private void setTimeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Each spinner value goes through toString and Integer.valueOf, and the three numbers are
        // passed in hour, minute, second order. The frame stays open after setting, so the user
        // can set the time again.
        _stopwatch.setWatchTime(Integer.valueOf(hourSpinner.getValue().toString()), Integer.valueOf(minuteSpinner.getValue().toString()), Integer.valueOf(secondSpinner.getValue().toString()));
    }

    /**
     * Cancel event
     * @param evt
     */
    private void cancelbuttonActionPerformed(java.awt.event.ActionEvent evt) {
        // The frame is hidden rather than disposed, and the stopwatch is left untouched.
        setVisible(false);
    }

    /**
     * Ensure hours is valid
     * @param evt
     */
    private void hourSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {
        validateTime();
    }

    /**
     * Ensure minutes is valid
     * @param evt
     */
    private void minuteSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {
        validateTime();
    }

    /**
     * Ensure seconds is valid
     * @param evt
     */
    private void secondSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {
        validateTime();
    }

    /**
     * Ensure time is valid
     */
    private void validateTime() {
        // Clamping happens before the carry checks. A negative field becomes 0 with no borrow from
        // the larger field: seconds at -1 become 0 and the minutes stay unchanged.
        if(Integer.valueOf(secondSpinner.getValue().toString()).intValue() < 0)
            secondSpinner.setValue(0);
        if(Integer.valueOf(minuteSpinner.getValue().toString()).intValue() < 0)
            minuteSpinner.setValue(0);
        if(Integer.valueOf(hourSpinner.getValue().toString()).intValue() < 0)
            hourSpinner.setValue(0);

        // Carry seconds over into minutes and minutes over into hours
        if(Integer.valueOf(secondSpinner.getValue().toString()).intValue() > 59) {
            // Each setValue fires stateChanged again, so validateTime re-enters itself. The nested
            // call settles because every write moves a field back into range. Example: 1:59:59
            // with seconds stepped to 60 sets seconds to 0 and minutes to 60. The nested call then
            // wraps minutes to 0 and hours to 2, giving 2:00:00.
            secondSpinner.setValue(0);
            minuteSpinner.setValue(Integer.valueOf(minuteSpinner.getValue().toString()).intValue()+1);
        }
        // This check reads the minute spinner again after the seconds carry, so a carry that
        // pushed minutes to 60 is caught here. Hours have no upper limit.
        if(Integer.valueOf(minuteSpinner.getValue().toString()).intValue() > 59) {
            minuteSpinner.setValue(0);
            hourSpinner.setValue(Integer.valueOf(hourSpinner.getValue().toString()).intValue()+1);
        }
    }

    /**
     * Package-private and set once in the constructor. Only the Set button uses it.
     */
    StopWatchThread _stopwatch;

    private JButton cancelbutton;
    private JSpinner hourSpinner;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JSpinner minuteSpinner;
    private JSpinner secondSpinner;
    private JButton setTimeButton;
}
