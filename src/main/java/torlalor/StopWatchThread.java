/*
 * The running race clock. Once started (or set by hand) it counts from that moment and shows its
 * time on a label; takeTime adds the current time to the time table. Times are written as
 * HH:MM:SS, one fixed width, so they sort as strings.
 */
package torlalor;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class StopWatchThread extends Thread {

    private final ResultsTableModel timeTable;
    private final JLabel clockLabel;
    private volatile long startMillis = -1;

    public StopWatchThread(ResultsTableModel timeTable, JLabel clockLabel) {
        this.timeTable = timeTable;
        this.clockLabel = clockLabel;
        setDaemon(true);
    }

    public void run() {
        while (true) {
            final String time = GetCurrentClockTime();
            SwingUtilities.invokeLater(() -> clockLabel.setText(time));
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts the clock at 00:00:00. */
    public void StartClock() {
        setWatchTime(0, 0, 0);
    }

    /** Sets the clock to the given time; it runs on from there. */
    public void setWatchTime(int hours, int minutes, int seconds) {
        startMillis = System.currentTimeMillis() - ((hours * 60L + minutes) * 60L + seconds) * 1000L;
    }

    public String GetCurrentClockTime() {
        long seconds = startMillis < 0 ? 0 : (System.currentTimeMillis() - startMillis) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    public void takeTime() {
        timeTable.AddTime(GetCurrentClockTime());
    }

    public int GetBibsNeededCount() {
        return timeTable.GetBibsNeededCount();
    }

    public int GetFinisherCount() {
        return timeTable.getRowCount();
    }
}
