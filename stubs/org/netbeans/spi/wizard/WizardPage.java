/*
 * Stand-in for the NetBeans wizard library's WizardPage (not served by any registry here): a page
 * of a wizard is a plain JPanel with an id and a description; createWizard joins pages and the
 * result producer into a Wizard that WizardDisplayer shows.
 */
package org.netbeans.spi.wizard;

import java.util.Map;

import javax.swing.JPanel;

public class WizardPage extends JPanel {

    private final String id;
    private final String description;

    public WizardPage(String id, String description) {
        this.id = id;
        this.description = description;
        setName(id);
    }

    public String getDescription() {
        return description;
    }

    public static Wizard createWizard(WizardPage[] pages, WizardResultProducer producer) {
        return new Wizard(pages, producer);
    }

    /** Receives the gathered settings when the user finishes or cancels the wizard. */
    public interface WizardResultProducer {

        Object finish(Map settings) throws WizardException;

        boolean cancel(Map settings);
    }
}
