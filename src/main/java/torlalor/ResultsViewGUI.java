/*
 * A division's results window: ResultsGraphicsPanel draws the tab's results, all of them or the
 * top N typed in; Print prints the drawing.
 */
package torlalor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ResultsViewGUI extends JFrame {

    /**
     * The same panel both draws the results and is handed to PrinterJob as the Printable, so Print
     * outputs what the panel renders.
     */
    final ResultsGraphicsPanel resultsPanel;
    /**
     * The spinner allows 0 to 10000, and 0 means every result, as the label tells the user.
     */
    final JSpinner topSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));

    public ResultsViewGUI(TorlaLorView rtv) {
        setTitle("Results");
        resultsPanel = new ResultsGraphicsPanel(rtv);
        JButton showButton = new JButton("Show");
        // Results are recomputed only when Show is pressed, using the spinner value at that
        // moment.
        showButton.addActionListener(e -> resultsPanel.CalculateResults((Integer) topSpinner.getValue()));
        JButton printButton = new JButton("Print");
        printButton.addActionListener(e -> {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(resultsPanel);
            try {
                // Printing happens only if the user confirms the print dialog. A PrinterException
                // is written to standard error and the window stays open.
                if (job.printDialog()) {
                    job.print();
                }
            } catch (PrinterException ex) {
                System.err.println(ex.getMessage());
            }
        });
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        controls.add(new JLabel("Top (0 = all):"));
        controls.add(topSpinner);
        controls.add(showButton);
        controls.add(printButton);
        getContentPane().add(controls, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(resultsPanel), BorderLayout.CENTER);
        setSize(600, 700);
        setLocationRelativeTo(null);
    }

    /**
     * The tab index is passed straight to the panel. It counts the main window's tabs, where the
     * division tabs come before the all-runners tab.
     */
    public void SetTabToRenderResults(int tab) {
        resultsPanel.SetTabToRender(tab);
    }
}
