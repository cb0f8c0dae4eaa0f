/*
 * Builds a four-page wizard (race details, team settings, shirt sizes, race types) from panel
 * components and shows it. The class is also the wizard's result producer: finish hands back the
 * gathered settings map unchanged, and cancel only prints the map.
 */
package torlalor.wizard;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

public class NewRaceWizard implements WizardPage.WizardResultProducer {

	Wizard wizard;

	public NewRaceWizard() {
		int width = 450;
		int height = 400;
		// Each page has an id used to reference it elsewhere
		WizardPage page0 = new WizardPage("page0-id", "Race Details");
		page0.setLayout(new FlowLayout());
		WizardPage0 panel0 = new WizardPage0();
		page0.add(panel0);

		WizardPage page1 = new WizardPage("page1-id", "Team Settings");
		page1.setPreferredSize(new Dimension(width, height));
		page1.setLayout(new FlowLayout());
		WizardPage1 panel1 = new WizardPage1();
		page1.add(panel1);
		
		WizardPage page2 = new WizardPage("page2-id", "Shirt Sizes");
		WizardGenericList shirtSizes = new WizardGenericList("Shirt Sizes:","shirtsizes-list");
		page2.setLayout(new FlowLayout());
		page2.add(shirtSizes);
		page2.setPreferredSize(new Dimension(width, height));
		
		WizardPage page3 = new WizardPage("page3-id", "Race Types");
		WizardGenericList raceTypes = new WizardGenericList("Race Types:","racetypes-list");
		page3.setLayout(new FlowLayout());
		page3.add(raceTypes);
		page3.setPreferredSize(new Dimension(width, height));
		
		// The array order is the page order, and passing this makes cancel and finish receive the
		// wizard's settings map.
		wizard = WizardPage.createWizard(new WizardPage[]{page0, page1, page2, page3},this);
		
	}

	public Object show() {
		return WizardDisplayer.showWizard(wizard);
	}


	/**
	 * Prints the settings collected so far, and returning true lets the cancel go ahead.
	 */
	public boolean cancel(Map map) {
		//Cancel is called in the event the user cancels the wizard.
		System.out.println("cancel called");
		System.out.println(map);
		return true;
	}

	/**
	 * The key loop only advances the iterator; the same settings map is returned as the wizard's
	 * result.
	 */
	public Object finish(Map settings) throws WizardException {
		//This method is called when the user finishes the wizard.
		Set keys = settings.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			it.next();
		}

		return settings;
	}
}
