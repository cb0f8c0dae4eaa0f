/*
 * Draws a printable results sheet: the race name at the top, then, for each event tab, a titled
 * table of finishers ordered by adjusted race time. paintComponent either walks the tabs or paints
 * the single tab chosen by SetTabToRender. It calls paintEventResults with a running y position,
 * and each call returns the position where the next table can start. CalculateResults sets how
 * many places each table shows and repaints. The panel enlarges itself when the drawn rows run
 * past its height, and printing is handed to a PrintPreview built over this panel.
 */
package torlalor;

import MaiArch.Infrastructure.PrintPreview;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

public class ResultsGraphicsPanel extends JPanel implements Printable {

    TorlaLorView _raceViewPtr;
    /**
     * Maximum places shown per table; zero or negative shows every finisher.
     */
    int _filterNum;
    /**
     * -1 paints every tab; any other value is the index of the single tab painted.
     */
    int _resultsToPaint;

    public ResultsGraphicsPanel(TorlaLorView raceViewPtr) {
      
        _raceViewPtr = raceViewPtr;
        initComponents();
        _filterNum = -1;
        _resultsToPaint = -1;
        // Runs after initComponents, so white overrides the background colour loaded from the
        // resource map.
        setBackground(Color.WHITE);


    }
    /**
     * Created on the first print call and reused for every later page.
     */
    PrintPreview pp = null;

    @Override
    public int print(Graphics g, PageFormat pf, int pageNumber) throws PrinterException {
        if (pp == null) {
            pp  = new PrintPreview(this);
        }
        
        return pp.print(g, pf, pageNumber);
    }

    public void SetTabToRender(int t) {
        _resultsToPaint = t;
    }

    public void CalculateResults(int numToFilter) {
        _filterNum = numToFilter;
        repaint();
    }

    /**
     * Draws one event's table starting at yOffset and returns the y of the last row drawn, which
     * the caller uses to place the next table.
     */
    public int paintEventResults(UndoableTableModel u, String tableTitle, int yOffset, Graphics g) {
        // Paint all of the time values onto the panel:
        int place_x_index = 50;
        int time_x_index = 110;
        int bib_x_index = 200;
        int name_x_index = 240;
        int age_x_index = 400;
        int sex_x_index = 470;
     
         // write title;
        g.setFont(new Font("TimesRoman", Font.BOLD, 14));
        // Roughly centres the title on the name column using 4 pixels per character: a
        // 20-character title starts at 240 - 10*4 = 200.
        g.drawString(tableTitle, name_x_index - (tableTitle.length()/2) * 4, yOffset);
        g.setFont(new Font("TimesRoman", Font.BOLD, 12));
        
        int height;
        // Print Column legends:
        g.drawString("Place", place_x_index, yOffset + 24);
        g.drawString("-------", place_x_index, yOffset + 37);

        g.drawString("Time", time_x_index, yOffset + 24);
        g.drawString("-----", time_x_index, yOffset + 37);

        g.drawString("Bib#", bib_x_index, yOffset + 24);
        g.drawString("-----", bib_x_index, yOffset + 37);

        g.drawString("Name", name_x_index, yOffset + 24);
        g.drawString("-----", name_x_index, yOffset + 37);

        g.drawString("Age", age_x_index, yOffset + 24);
        g.drawString("-----", age_x_index, yOffset + 37);

        g.drawString("Sex", sex_x_index, yOffset + 24);
        g.drawString("-----", sex_x_index, yOffset + 37);

        height = yOffset + 37;

        // Maps each sort key to the table row it came from.
        Hashtable results = new Hashtable();

        for (int i = 0; i < u.getRowCount(); i++) {// save all the times, and valid indexes
            // Rows whose adjusted time is empty, "0" or "DNF" are left out and get no place.
            if (!String.valueOf(u.getValueAt(i, TorlaLorView.ColumnIndex.ADJUSTED_RACE_TIME.ordinal())).isEmpty()) {
                if (!String.valueOf(u.getValueAt(i, TorlaLorView.ColumnIndex.ADJUSTED_RACE_TIME.ordinal())).equals("0")) {
                    if (!String.valueOf(u.getValueAt(i, TorlaLorView.ColumnIndex.ADJUSTED_RACE_TIME.ordinal())).equals("DNF")) {
                        // The key appends the row index padded to six digits, so time "25:13" on
                        // row 4 becomes "25:13000004". Equal times therefore stay distinct keys
                        // and tie in row order.
                        results.put(String.valueOf(u.getValueAt(i,
                                TorlaLorView.ColumnIndex.ADJUSTED_RACE_TIME.ordinal())) + String.format("%06d", i), i);
                    }
                }

            }
        }
        
        Vector v = new Vector(results.keySet());
        // Keys sort as strings, so places follow the lexicographic order of the time text. Times
        // only compare correctly when they are written with equal width.
        Collections.sort(v);
        Iterator it = v.iterator();
        g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
        boolean done = false;
        int i = 1;
        while (it.hasNext() && !done) {
            String element = (String) it.next();

            // i is the place about to be drawn; when it reaches _filterNum the loop ends after
            // this row, so a filter of 3 draws places 1, 2 and 3.
            if (_filterNum > 0) {
                if (i >= _filterNum) {
                    done = true;
                }
            }
            i++;
            int trow = (Integer) results.get(element);
            height += 13;
            String resultsString = "";

            // i has already been incremented, so i - 1 is this row's place.
            g.drawString(String.valueOf(i - 1), place_x_index, height);
            g.drawString(String.valueOf(u.getValueAt(trow,
                    TorlaLorView.ColumnIndex.ADJUSTED_RACE_TIME.ordinal())), time_x_index, height);
            g.drawString(String.valueOf(u.getValueAt(trow, TorlaLorView.ColumnIndex.BIB_NUMBER.ordinal())), bib_x_index, height);

            resultsString = resultsString.concat(String.valueOf(u.getValueAt(trow, TorlaLorView.ColumnIndex.LASTNAME.ordinal())));
            resultsString = resultsString.concat(", ");
            resultsString = resultsString.concat(String.valueOf(u.getValueAt(trow, TorlaLorView.ColumnIndex.FIRSTNAME.ordinal())));

            g.drawString(resultsString, name_x_index, height);
            g.drawString(String.valueOf(u.getValueAt(trow, TorlaLorView.ColumnIndex.AGE.ordinal())), age_x_index, height);
            g.drawString(String.valueOf(u.getValueAt(trow, TorlaLorView.ColumnIndex.SEX.ordinal())), sex_x_index, height);

        }

        // Grows the panel to the painted height plus a 20-pixel margin. Setting the preferred size
        // and revalidating lets the parent layout, such as a scroll pane, pick up the new height.
        if (getHeight() < height) {
            setSize(getWidth(), height + 20);

            setPreferredSize(getSize());
            revalidate();
        }
        return height;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setFont(new Font("TimesRoman", Font.BOLD, 16));
        g.setColor(Color.BLACK);
        g.drawString(_raceViewPtr.GetRaceSettings().GetRaceName(), 1, 17);

        // Tables start at y 45, below the race name drawn at baseline 17.
        int next_height = 45;
        // next paint all the tab results
        if (_resultsToPaint == -1) { // paint all
            // Paints tabs 0 through GetTabCount() - 2; the last tab is not included.
            for (int i = 0; i < _raceViewPtr.GetTabCount() - 1; i++) {
                next_height = paintEventResults(_raceViewPtr.GetTableModelFromTab(i),
                        _raceViewPtr.GetTabTitle(i), next_height, g);
                // Each table's returned height plus a 40-pixel gap becomes the next table's
                // yOffset.
                next_height += 40; // put a gap between events
            }
        } else {
            paintEventResults(_raceViewPtr.GetTableModelFromTab(_resultsToPaint),
                    _raceViewPtr.GetTabTitle(_resultsToPaint), next_height, g);
        }

    }
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Loads the background and foreground colours for this class from the application's
        // resource map.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(torlalor.TorlaLorApp.class).getContext().getResourceMap(ResultsGraphicsPanel.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setForeground(resourceMap.getColor("Form.foreground")); // NOI18N
        setName("Form"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
}
