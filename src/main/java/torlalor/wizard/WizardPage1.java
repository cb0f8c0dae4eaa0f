/*
 * Builds the wizard's team settings panel: a checkbox, a list of team names with add and delete
 * controls, and a hidden settingsBox inside teamPanel. As in WizardGenericList, every add or
 * delete rebuilds settingsBox from myListModel as each name followed by "~". The checkbox only
 * shows or hides teamPanel; the list controls stay usable either way. Here settingsBox keeps the
 * name "settingsBox" and the list is named "teamNameList".
 */
package torlalor.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import torlalor.TorlaLorApp;

public class WizardPage1 extends JPanel {

	/**
	 * Holds the team names in display order and is the only source used to rebuild settingsBox.
	 */
	DefaultListModel myListModel = new DefaultListModel();


	public WizardPage1() {
		initComponents();
		// Both start hidden. The checkbox later toggles only teamPanel, so settingsBox stays
		// invisible even when the panel is shown.
		teamPanel.setVisible(false);
		settingsBox.setVisible(false);
	}

	private void initComponents() {
		teamEventCheckBox = new JCheckBox();
		teamPanel = new JPanel();
		settingsBox = new JTextField();
		jScrollPane1 = new JScrollPane();
		wizardList = new JList();
		listNameLabel = new JLabel();
		newListItemText = new JTextField();
		addButton = new JButton();
		deleteButton = new JButton();

		setName("Form");

		// Texts, the checkbox tooltip and the label font come from the resource map for this
		// class.
		ResourceMap resourceMap = Application.getInstance(TorlaLorApp.class).getContext().getResourceMap(WizardPage1.class);
		teamEventCheckBox.setText(resourceMap.getString("teamEventCheckBox.text")); // NOI18N
		teamEventCheckBox.setToolTipText(resourceMap.getString("teamEventCheckBox.toolTipText")); // NOI18N
		teamEventCheckBox.setName("teamEventCheckBox"); // NOI18N
		teamEventCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				teamEventCheckBoxActionPerformed(evt);
			}
		});

		teamPanel.setName("teamPanel"); // NOI18N

		settingsBox.setText(resourceMap.getString("settingsBox.text")); // NOI18N
		settingsBox.setName("settingsBox"); // NOI18N

		// teamPanel's layout contains only settingsBox at its preferred size.
		GroupLayout teamPanelLayout = new GroupLayout(teamPanel);
		teamPanel.setLayout(teamPanelLayout);
		teamPanelLayout.setHorizontalGroup(
				teamPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(settingsBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		teamPanelLayout.setVerticalGroup(
				teamPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(settingsBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		wizardList.setModel(myListModel);
		wizardList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The list gets its own name, separate from "settingsBox", which carries the joined names.
		wizardList.setName("teamNameList"); // NOI18N
		jScrollPane1.setViewportView(wizardList);

		listNameLabel.setFont(resourceMap.getFont("listNameLabel.font")); // NOI18N
		listNameLabel.setText(resourceMap.getString("listNameLabel.text")); // NOI18N
		listNameLabel.setName("listNameLabel"); // NOI18N

		newListItemText.setName("newListItemText"); // NOI18N

		addButton.setText(resourceMap.getString("addButton.text")); // NOI18N
		addButton.setName("addButton"); // NOI18N
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		deleteButton.setText(resourceMap.getString("deleteButton.text")); // NOI18N
		deleteButton.setName("deleteButton"); // NOI18N
		deleteButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// teamPanel is placed at its preferred width with a minimum of 0, at the trailing edge
		// after a flexible gap.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(teamEventCheckBox).addContainerGap()).addGroup(layout.createSequentialGroup().addComponent(listNameLabel).addContainerGap()).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(layout.createSequentialGroup().addComponent(newListItemText, GroupLayout.DEFAULT_SIZE, 95, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(addButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(deleteButton)).addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE)).addGap(27, 27, 27)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(90, Short.MAX_VALUE).addComponent(teamPanel, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE).addGap(162, 162, 162)));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(teamEventCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(listNameLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(newListItemText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(deleteButton).addComponent(addButton)).addGap(3, 3, 3).addComponent(teamPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
	}

	/**
	 * Visibility follows the checkbox state on each click; no other component or value changes.
	 */
	private void teamEventCheckBoxActionPerformed(ActionEvent evt) {
		if (teamEventCheckBox.isSelected()) {
			teamPanel.setVisible(true);
		} else {
			teamPanel.setVisible(false);
		}
	}

	private void addButtonActionPerformed(ActionEvent evt) {
		newListItemText.grabFocus();
		// Empty input is ignored and duplicate names are accepted. Example: adding "Red" then
		// "Blue" leaves settingsBox as "Red~Blue~".
		if ( ! newListItemText.getText().isEmpty()) {
			myListModel.addElement(newListItemText.getText());
			settingsBox.setText("");
			newListItemText.setText("");
			for (int i = 0; i < myListModel.getSize(); i++) {
				settingsBox.setText(settingsBox.getText()+myListModel.get(i)+"~");
			}
		}
	}

	private void deleteButtonActionPerformed(ActionEvent evt) {
		newListItemText.grabFocus();
		// Only runs with a selection; single-selection mode makes getSelectedIndex the item
		// removed, and the string is rebuilt from what remains.
		if (wizardList.getSelectedIndices().length>0) {
			myListModel.remove(wizardList.getSelectedIndex());
			settingsBox.setText("");
			for (int i = 0; i < myListModel.getSize(); i++) {
				settingsBox.setText(settingsBox.getText()+myListModel.get(i)+"~");
			}
		}
	}

// Variables declaration - do not modify
	private JButton addButton;
	private JButton deleteButton;
	private JScrollPane jScrollPane1;
	private JLabel listNameLabel;
	private JTextField newListItemText;
	private JTextField settingsBox;
	private JCheckBox teamEventCheckBox;
	private JPanel teamPanel;
	private JList wizardList;
// End of variables declaration
}
