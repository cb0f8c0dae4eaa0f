/*
 * Stand-in for the NetBeans wizard library's WizardException: a producer refuses to finish.
 */
package org.netbeans.spi.wizard;

public class WizardException extends Exception {

    public WizardException(String message) {
        super(message);
    }
}
