/*
 * Stand-in for the MaiArch print helper (not served by any registry here): prints a component page
 * by page, scaled down to the page's imageable width where it is wider, each page showing the next
 * slice of its scaled height, and NO_SUCH_PAGE past that height.
 */
package MaiArch.Infrastructure;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class PrintPreview {

    private final Component component;

    public PrintPreview(Component component) {
        this.component = component;
    }

    public int print(Graphics g, PageFormat pf, int page) {
        double scale = Math.min(1, pf.getImageableWidth() / Math.max(component.getWidth(), 1));
        double pageHeight = pf.getImageableHeight() / scale;
        if (pageHeight <= 0 || page * pageHeight >= Math.max(component.getHeight(), 1)) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(pf.getImageableX(), pf.getImageableY());
        g2.clip(new Rectangle2D.Double(0, 0, pf.getImageableWidth(), pf.getImageableHeight()));
        g2.scale(scale, scale);
        g2.translate(0, -page * pageHeight);
        component.printAll(g2);
        g2.dispose();
        return Printable.PAGE_EXISTS;
    }
}
