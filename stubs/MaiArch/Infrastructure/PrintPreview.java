/*
 * Stand-in for the MaiArch print helper (not served by any registry here): prints a component page
 * by page, each page showing the next slice of the component's height in the page's imageable
 * area, and NO_SUCH_PAGE past the component's height.
 */
package MaiArch.Infrastructure;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class PrintPreview {

    private final Component component;

    public PrintPreview(Component component) {
        this.component = component;
    }

    public int print(Graphics g, PageFormat pf, int page) {
        int pageHeight = (int) pf.getImageableHeight();
        if (pageHeight <= 0 || (long) page * pageHeight >= Math.max(component.getHeight(), 1)) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(pf.getImageableX(), pf.getImageableY());
        g2.clipRect(0, 0, (int) pf.getImageableWidth(), pageHeight);
        g2.translate(0, -page * pageHeight);
        component.printAll(g2);
        g2.dispose();
        return Printable.PAGE_EXISTS;
    }
}
