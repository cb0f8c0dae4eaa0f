package torlalor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

/** Helpers for the tests: the main window as the program makes it, the event thread, components by name. */
public class Ui {

    public static void edt(Runnable r) {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeAndWait(r);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the events queued so far (such as a hidden window's listeners) run. */
    public static void flush() {
        edt(() -> { });
        edt(() -> { });
    }

    public static TorlaLorView newView() {
        TorlaLorView[] view = new TorlaLorView[1];
        edt(() -> view[0] = new TorlaLorView(Application.getInstance(TorlaLorApp.class)));
        return view[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> T find(Container root, String name) {
        for (Component c : root.getComponents()) {
            if (name.equals(c.getName())) {
                return (T) c;
            }
            if (c instanceof Container) {
                T found = find((Container) c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the action later on the event thread and closes the message dialogs it opens; returns their texts. */
    public static String answerDialogs(Runnable action) {
        StringBuilder messages = new StringBuilder();
        boolean[] done = {false};
        SwingUtilities.invokeLater(() -> { action.run(); done[0] = true; });
        for (int i = 0; i < 300 && !done[0]; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
            edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        messages.append(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()).append('\n');
                        w.setVisible(false);
                    }
                }
            });
        }
        flush();
        return messages.toString();
    }

    /** Adds a runner as the web registration and the import do. */
    public static void runner(TorlaLorView view, String last, String first, String bib, String sex, String age,
            String event, String shirt, String team) {
        edt(() -> view.AddNewRunner(last, first, event, first + "@example.com", age, sex, bib, shirt, "True", "True",
                "1 Main St", "", "Springfield", "IL", "62701", "555-0100", team, java.util.UUID.randomUUID().toString()));
    }

    public static Object cell(TorlaLorView view, int row, TorlaLorView.ColumnIndex column) {
        return view.GetAllRunnersTableModel().getValueAt(row, column.ordinal());
    }
}
