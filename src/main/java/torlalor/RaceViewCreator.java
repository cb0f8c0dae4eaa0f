/*
 * The division details window: a division's name, the race types it takes, its age range and the
 * sexes it shows. OK marks the details complete and hides the window; whoever listens for the hide
 * applies them.
 */
package torlalor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Callers fill the window with Initialize and the setters, show it, and read the getters from a
 * component-hidden listener. OK and Cancel both only hide the window, so IsComplete is the only
 * way to tell them apart.
 */
public class RaceViewCreator extends JDialog {

    private final JTextField divisionNameText = new JTextField(16);
    private final DefaultListModel raceTypesModel = new DefaultListModel();
    private final JList raceTypesList = new JList(raceTypesModel);
    /**
     * Both age spinners allow 0 to 200. A fresh window starts at 0 and 99, so a new division
     * covers ages 0 through 99 unless changed.
     */
    private final JSpinner minAgeSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 200, 1));
    private final JSpinner maxAgeSpinner = new JSpinner(new SpinnerNumberModel(99, 0, 200, 1));
    private final JCheckBox maleCheckBox = new JCheckBox("Male", true);
    private final JCheckBox femaleCheckBox = new JCheckBox("Female", true);
    /**
     * Only the OK button sets this. Initialize clears it, and Cancel or closing the window leaves
     * it false, so the hide listener applies nothing in those cases.
     */
    private boolean complete = false;

    public RaceViewCreator() {
        setTitle("Division Details");
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("Division Name:"));
        fields.add(divisionNameText);
        fields.add(new JLabel("Minimum Age:"));
        fields.add(minAgeSpinner);
        fields.add(new JLabel("Maximum Age:"));
        fields.add(maxAgeSpinner);
        fields.add(maleCheckBox);
        fields.add(femaleCheckBox);
        JPanel types = new JPanel(new BorderLayout());
        types.add(new JLabel("Race Types:"), BorderLayout.NORTH);
        types.add(new JScrollPane(raceTypesList), BorderLayout.CENTER);
        JButton okButton = new JButton("OK");
        okButton.setName("okButton");
        // The flag is set before the window is hidden because the hide listener reads IsComplete
        // as soon as componentHidden fires.
        okButton.addActionListener(e -> {
            complete = true;
            setVisible(false);
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(types, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(360, 360);
        setLocationRelativeTo(null);
    }

    /** Offers the given race types and starts a new, incomplete set of details. */
    public void Initialize(String[] raceTypes) {
        // Initialize clears the name but keeps the spinners' and check boxes' values.
        complete = false;
        // The offered types replace the previous list, in the order given.
        raceTypesModel.clear();
        for (String type : raceTypes) {
            raceTypesModel.addElement(type);
        }
        divisionNameText.setText("");
    }

    public boolean IsComplete() {
        return complete;
    }

    public void SetDivisionName(String name) {
        divisionNameText.setText(name);
    }

    public String GetDivisionName() {
        return divisionNameText.getText();
    }

    /**
     * Any filter not among the offered types is appended so that it can still be selected. For
     * example, with types {5K, 10K} and filters {10K, Fun Run}, Fun Run is added at index 2 and
     * indices {1, 2} are selected. This replaces any earlier selection.
     */
    public void SetEventFilters(String[] filters) {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        for (String filter : filters) {
            if (!raceTypesModel.contains(filter)) {
                raceTypesModel.addElement(filter);
            }
            selected.add(raceTypesModel.indexOf(filter));
        }
        raceTypesList.setSelectedIndices(selected.stream().mapToInt(Integer::intValue).toArray());
    }

    public String[] GetEventFilters() {
        // The selected values come back in list order, not in the order they were chosen, and an
        // empty selection gives an empty array.
        Object[] values = raceTypesList.getSelectedValuesList().toArray();
        return Arrays.copyOf(values, values.length, String[].class);
    }

    public void SetMinAge(int age) {
        minAgeSpinner.setValue(age);
    }

    public int GetMinAge() {
        // The spinner models were built from int values, so getValue holds an Integer here.
        return (Integer) minAgeSpinner.getValue();
    }

    public void SetMaxAge(int age) {
        maxAgeSpinner.setValue(age);
    }

    public int GetMaxAge() {
        return (Integer) maxAgeSpinner.getValue();
    }

    public void SetMaleSelected(boolean selected) {
        maleCheckBox.setSelected(selected);
    }

    public boolean IsMaleSelected() {
        return maleCheckBox.isSelected();
    }

    public void SetFemaleSelected(boolean selected) {
        femaleCheckBox.setSelected(selected);
    }

    public boolean IsFemaleSelected() {
        return femaleCheckBox.isSelected();
    }
}
