/*
 * The new race wizard's "Race Details" page: the race's name and date, in fields named "raceName"
 * and "raceDate" so that the wizard's settings carry them under those names.
 */
package torlalor.wizard;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WizardPage0 extends JPanel {

	public WizardPage0() {
		setLayout(new GridLayout(0, 2, 4, 4));
		JTextField raceName = new JTextField(18);
		raceName.setName("raceName");
		JTextField raceDate = new JTextField(18);
		raceDate.setName("raceDate");
		add(new JLabel("Race Name:"));
		add(raceName);
		add(new JLabel("Race Date (M/D/YYYY):"));
		add(raceDate);
	}
}
