/*
 * Stand-in for the NetBeans wizard library's Wizard: the ordered pages and the result producer.
 */
package org.netbeans.spi.wizard;

public class Wizard {

    final WizardPage[] pages;
    final WizardPage.WizardResultProducer producer;

    Wizard(WizardPage[] pages, WizardPage.WizardResultProducer producer) {
        this.pages = pages;
        this.producer = producer;
    }

    public WizardPage[] getPages() {
        return pages;
    }

    public WizardPage.WizardResultProducer getProducer() {
        return producer;
    }
}
