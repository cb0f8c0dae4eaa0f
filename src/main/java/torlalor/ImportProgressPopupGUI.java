/*
 * A small window with a label and a progress bar that shows how far an online import or post has
 * come.
 */
package torlalor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ImportProgressPopupGUI extends JFrame {

    private final JLabel progressLabel = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public ImportProgressPopupGUI() {
        setTitle("Online Registration Progress");
        progressLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        progressBar.setStringPainted(true);
        getContentPane().add(progressLabel, BorderLayout.NORTH);
        getContentPane().add(progressBar, BorderLayout.CENTER);
        setSize(420, 100);
        setLocationRelativeTo(null);
    }

    public void InitProgress() {
        SetProgress(0);
        SetProgressLabel(" ");
    }

    public void SetProgress(int percent) {
        progressBar.setValue(percent);
    }

    public void SetProgressLabel(String text) {
        progressLabel.setText(text);
    }
}
