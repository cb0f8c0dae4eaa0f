/*
 * Checks the t-shirt report: runner demand is counted per size, volunteers are counted in a table
 * of their own, and a column shows the typed stock minus the runner demand. Size rows follow the
 * order S, M, L set at the start, so row 1 is M. Also checks the e-mail window: Send hides it,
 * keeps the subject and makes SendMessage return true, while Cancel makes it return false.
 */
package torlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/** The t-shirt report and the e-mail notification window. */
public class ShirtAndEmailTest {

    @Test
    public void shirtReportCountsRunnersAndVolunteersAgainstTypedStock() {
        TorlaLorView view = Ui.newView();
        Ui.edt(() -> view.GetRaceSettings().SetShirtSizes(new String[]{"S", "M", "L"}));
        Ui.runner(view, "Smith", "Anna", "101", "Female", "36", "5K", "M", "");
        Ui.runner(view, "Jones", "Bob", "102", "Male", "41", "5K", "M", "");
        Ui.runner(view, "Brown", "Carl", "103", "Male", "26", "5K", "L", "");
        Ui.edt(() -> {
            // The same volunteer is added twice, yet the volunteer count for size S is "1".
            view.AddVolunteerFromWeb(new Object[]{"Vic Vol", "vic@example.com", "", "S", "555-1000"});
            view.AddVolunteerFromWeb(new Object[]{"Vic Vol", "vic@example.com", "", "S", "555-1000"});
            view.shirtGUI.Refresh();
        });
        tShirtManagementGUI shirts = view.shirtGUI;
        // Two runners wear M and no stock has been typed yet, so the remaining value is 0 - 2 =
        // -2, held as an Integer, while the counts are Strings.
        assertEquals("2", shirts.shirtTableModel.getValueAt(1, 1));
        assertEquals(-2, shirts.shirtTableModel.getValueAt(1, 3));
        assertEquals("1", shirts.volunteerShirtTableModel.getValueAt(0, 1));
        // stock typed into the Available column
        Ui.edt(() -> shirts.shirtTableModel.setValueAt("5", 1, 2));
        assertEquals(3, shirts.shirtTableModel.getValueAt(1, 3));
        assertEquals(5, shirts.GetShirtCountForSize("M"));
        // A third M runner is added, and after Refresh the remaining value is 5 - 3 = 2, so the
        // typed stock survives the refresh.
        Ui.runner(view, "Gray", "Gil", "107", "Male", "45", "5K", "M", "");
        Ui.edt(shirts::Refresh);
        assertEquals(2, shirts.shirtTableModel.getValueAt(1, 3));
    }

    @Test
    public void sendAndCancelSetWhatSendMessageReports() {
        // The window is built, clicked and checked in one event-thread task. Each doClick has run
        // its listeners before the next assertion.
        Ui.edt(() -> {
            EmailNotificationGUI mail = new EmailNotificationGUI();
            mail.Initialize();
            mail.setVisible(true);
            ((JTextField) Ui.find(mail.getContentPane(), "subjectText")).setText("Race moved");
            ((JButton) Ui.find(mail.getContentPane(), "sendButton")).doClick();
            assertTrue(mail.SendMessage());
            assertFalse(mail.isVisible());
            assertEquals("Race moved", mail.GetSubject());
            mail.setVisible(true);
            ((JButton) Ui.find(mail.getContentPane(), "cancelButton")).doClick();
            assertFalse(mail.SendMessage());
        });
    }
}
