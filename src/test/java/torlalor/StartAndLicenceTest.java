/*
 * A new view shows the registration window first and leaves the main frame hidden. The test fills
 * the five key fields with a key that has the expected shape, fires the last field's action, then
 * presses Register and expects the invalid-key label to appear while the window stays open. After
 * Trial is pressed, the main frame must be showing and the view must report itself unregistered.
 */
package torlalor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/** The registration window comes first, a key is refused, Trial opens the main window unregistered. */
public class StartAndLicenceTest {

    @Test
    public void keyIsRefusedAndTrialOpensTheMainWindowUnregistered() {
        TorlaLorView view = Ui.newView();
        RegistrationGUI registration = view.registrationGUI;
        Ui.edt(() -> {
            assertTrue(registration.isVisible());
            assertFalse(view.getFrame().isVisible());
            String[] parts = {"ABCD", "EFGH", "IJKL", "MNOP", "QRS"};
            for (int i = 0; i < 5; i++) {
                ((JTextField) Ui.find(registration.getContentPane(), "key" + i + "Text")).setText(parts[i]);
            }
            ((JTextField) Ui.find(registration.getContentPane(), "key4Text")).postActionEvent();
            JButton register = Ui.find(registration.getContentPane(), "registerButton");
            assertTrue(register.isEnabled());
            register.doClick();
            assertTrue(((JLabel) Ui.find(registration.getContentPane(), "invalidKeyLabel")).isVisible());
            assertTrue(registration.isVisible());
            ((JButton) Ui.find(registration.getContentPane(), "trialButton")).doClick();
        });
        // The Trial click's follow-up work may be queued on the event thread, so flush lets it run
        // before the frames are checked.
        Ui.flush();
        Ui.edt(() -> {
            assertFalse(registration.isVisible());
            assertTrue(view.getFrame().isVisible());
            assertFalse(view.IsRegistered());
        });
    }
}
