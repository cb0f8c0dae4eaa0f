/*
 * Stand-in for the NetBeans wizard library's WizardDisplayer: shows the wizard's pages in order in
 * a modal dialog with Back, Next, Finish and Cancel. Finish gathers the value of every named
 * component on the pages (a text field's text, a check box's state) into a map keyed by the
 * component's name and returns what the producer's finish makes of it; Cancel hands the map to
 * the producer's cancel and returns null.
 */
package org.netbeans.api.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

public class WizardDisplayer {

    public static Object showWizard(Wizard wizard) {
        final WizardPage[] pages = wizard.getPages();
        final JDialog dialog = new JDialog((java.awt.Frame) null, true);
        final CardLayout cards = new CardLayout();
        final JPanel deck = new JPanel(cards);
        for (int i = 0; i < pages.length; i++) {
            deck.add(pages[i], String.valueOf(i));
        }
        final JLabel title = new JLabel();
        final JButton back = new JButton("< Back");
        final JButton next = new JButton("Next >");
        final JButton finish = new JButton("Finish");
        final JButton cancel = new JButton("Cancel");
        final int[] current = {0};
        final Object[] result = {null};
        final boolean[] finished = {false};

        Runnable show = new Runnable() {
            public void run() {
                cards.show(deck, String.valueOf(current[0]));
                title.setText(pages[current[0]].getDescription());
                dialog.setTitle(pages[current[0]].getDescription());
                back.setEnabled(current[0] > 0);
                next.setEnabled(current[0] < pages.length - 1);
            }
        };
        back.addActionListener(e -> { current[0]--; show.run(); });
        next.addActionListener(e -> { current[0]++; show.run(); });
        finish.addActionListener(e -> {
            try {
                result[0] = wizard.getProducer().finish(gather(pages));
                finished[0] = true;
                dialog.setVisible(false);
            } catch (WizardException ex) {
                JOptionPane.showMessageDialog(dialog, ex.getMessage());
            }
        });
        cancel.addActionListener(e -> dialog.setVisible(false));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(back);
        buttons.add(next);
        buttons.add(finish);
        buttons.add(cancel);
        dialog.getContentPane().add(title, BorderLayout.NORTH);
        dialog.getContentPane().add(deck, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        show.run();
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        if (!finished[0]) {
            // This stub ignores the boolean that the producer's cancel returns and always returns
            // null. In the NetBeans wizard library, a false return keeps the wizard open.
            wizard.getProducer().cancel(gather(pages));
            return null;
        }
        return result[0];
    }

    static Map gather(WizardPage[] pages) {
        Map map = new HashMap();
        for (WizardPage page : pages) {
            gather(page, map);
        }
        return map;
    }

    private static void gather(Container container, Map map) {
        for (Component c : container.getComponents()) {
            // Only named text components and toggle buttons are gathered here. The library also
            // records other named inputs, such as combo boxes and lists.
            if (c.getName() != null && c instanceof JTextComponent) {
                map.put(c.getName(), ((JTextComponent) c).getText());
            } else if (c.getName() != null && c instanceof AbstractButton && ((AbstractButton) c).getModel() instanceof javax.swing.JToggleButton.ToggleButtonModel) {
                map.put(c.getName(), ((AbstractButton) c).isSelected());
            }
            if (c instanceof Container) {
                gather((Container) c, map);
            }
        }
    }
}
