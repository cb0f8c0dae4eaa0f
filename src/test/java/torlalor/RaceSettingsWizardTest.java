/*
 * Drives the new race wizard through its real Swing components and checks what its Finish and
 * Cancel do to the view's race settings. NewRace runs on a thread of its own, which waits in
 * Ui.edt while the wizard is open. Meanwhile the test thread polls for the visible "Race Details"
 * dialog and fills each page on the event thread, finding fields by component name and buttons by
 * their text. It then joins the wizard thread before reading the settings, so the values are read
 * only after the wizard has stored them.
 */
package torlalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

/** The new race wizard's pages set the race settings; Cancel changes nothing. */
public class RaceSettingsWizardTest {

    /**
     * Polls up to 100 times, 100 ms apart, so it waits about ten seconds in all. The window scan
     * runs on the event thread, and the one-element array carries the match out of the lambda. An
     * interrupt ends the wait early and falls through to the AssertionError.
     */
    private static JDialog wizardDialog() {
        for (int i = 0; i < 100; i++) {
            JDialog[] found = {null};
            Ui.edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isVisible() && "Race Details".equals(((JDialog) w).getTitle())) {
                        found[0] = (JDialog) w;
                    }
                }
            });
            if (found[0] != null) {
                return found[0];
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("the wizard did not open");
    }

    /**
     * Clicks the first match in depth-first component order. If no showing button has exactly this
     * text, get(0) throws IndexOutOfBoundsException.
     */
    private static void click(Container root, String text) {
        java.util.List<AbstractButton> buttons = new java.util.ArrayList<>();
        collect(root, text, buttons);
        buttons.get(0).doClick();
    }

    /**
     * Keeps only buttons that are showing, so same-text buttons on wizard pages that are not
     * displayed, such as the Add button of each list page, are left out. The walk recurses into
     * every container, and a button is itself a container, so the search also reaches inside
     * buttons.
     */
    private static void collect(Container root, String text, java.util.List<AbstractButton> out) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText())) {
                out.add((AbstractButton) c);
            }
            if (c instanceof Container) {
                collect((Container) c, text, out);
            }
        }
    }

    /**
     * Takes the newListItemText field from the parent of the first showing Add button. This relies
     * on the field and the button sharing a parent on the current page; the text is typed before
     * the click so that Add reads it.
     */
    private static void addItem(Container page, String text) {
        java.util.List<AbstractButton> add = new java.util.ArrayList<>();
        collect(page, "Add", add);
        JTextField field = Ui.find(add.get(0).getParent(), "newListItemText");
        field.setText(text);
        add.get(0).doClick();
    }

    @Test
    public void finishSetsTheRaceSettingsAndCancelKeepsThem() throws Exception {
        TorlaLorView view = Ui.newView();
        // The wizard is opened off the test thread because that call is not expected to return
        // while the dialog is open. The test thread must stay free to find and drive the dialog.
        Thread wizard = new Thread(() -> Ui.edt(view::NewRace));
        wizard.start();
        JDialog dialog = wizardDialog();
        // The whole walk through the pages is one event-thread task. Each Next > makes the
        // following page show, so the next click or addItem, which look only at showing buttons,
        // reach that page's controls.
        Ui.edt(() -> {
            Container pane = dialog.getContentPane();
            ((JTextField) Ui.find(pane, "raceName")).setText("Turkey Trot");
            ((JTextField) Ui.find(pane, "raceDate")).setText("11/26/2026");
            click(pane, "Next >");
            ((JCheckBox) Ui.find(pane, "teamEventCheckBox")).doClick();
            addItem(pane, "Red");
            addItem(pane, "Blue");
            click(pane, "Next >");
            for (String size : new String[]{"S", "M", "L"}) {
                addItem(pane, size);
            }
            click(pane, "Next >");
            addItem(pane, "5K");
            addItem(pane, "10K");
            click(pane, "Finish");
        });
        // Waits at most 5 s for NewRace to return after Finish, so the settings below are read
        // after the wizard has applied them.
        wizard.join(5000);
        RaceSettings settings = view.GetRaceSettings();
        assertEquals("Turkey Trot", settings.GetRaceName());
        assertEquals("11/26/2026", settings.GetDate());
        assertArrayEquals(new String[]{"Red", "Blue"}, settings.GetTeamNames());
        assertArrayEquals(new String[]{"S", "M", "L"}, settings.GetShirtSizes());
        assertArrayEquals(new String[]{"5K", "10K"}, settings.GetRaceTypes());
        assertTrue(view.raceInfoLabel.getText().contains("Turkey Trot"));

        // The second run types a new name and then cancels. The checks read the same settings
        // object that was captured after the first run's Finish.
        wizard = new Thread(() -> Ui.edt(view::NewRace));
        wizard.start();
        JDialog second = wizardDialog();
        Ui.edt(() -> {
            ((JTextField) Ui.find(second.getContentPane(), "raceName")).setText("Other");
            click(second.getContentPane(), "Cancel");
        });
        wizard.join(5000);
        assertEquals("Turkey Trot", settings.GetRaceName());
        assertArrayEquals(new String[]{"5K", "10K"}, settings.GetRaceTypes());
    }
}
