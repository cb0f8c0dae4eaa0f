/*
 * Provides a reusable wizard panel for building a list of strings: the user types an item and adds
 * it, or selects one and deletes it. After each change a hidden text field is rebuilt to hold
 * every item, each followed by "~". The constructor gives that hidden field the caller's list
 * name, so the whole list travels as one string under that name. myListModel holds the items and
 * is the only source used to rebuild the string.
 */
package torlalor.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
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

public class WizardGenericList extends JPanel {

	/**
	 * Backs wizardList and is read in order whenever settingsBox is rebuilt.
	 */
	DefaultListModel myListModel = new DefaultListModel();

	public WizardGenericList(String listLabel,String listName) {
		// initComponents must run first because it creates the components the next lines set up;
		// it also sets label and box values that are then replaced.
		initComponents();
		listNameLabel.setText(listLabel);
		// The box is never shown; it only carries the joined list, such as "S~M~L~".
		settingsBox.setVisible(false);
		// This replaces the "settingsBox" name set in initComponents, so each instance publishes
		// its value under its own name, such as "shirtsizes-list".
		settingsBox.setName(listName);
	}

	private void initComponents() {
		listNameLabel = new JLabel();
		addButton = new JButton();
		deleteButton = new JButton();
		jScrollPane1 = new JScrollPane();
		wizardList = new JList();
		newListItemText = new JTextField();
		settingsBox = new JTextField();

		setName("Form");

		// Label, button and field texts and the label font come from the resource map for this
		// class.
		ResourceMap resourceMap = Application.getInstance(TorlaLorApp.class).getContext().getResourceMap(WizardGenericList.class);
		listNameLabel.setFont(resourceMap.getFont("listNameLabel.font")); // NOI18N
		listNameLabel.setText(resourceMap.getString("listNameLabel.text")); // NOI18N
		listNameLabel.setName("listNameLabel"); // NOI18N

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

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		wizardList.setModel(myListModel);
		// Single selection means getSelectedIndex names the one item the delete button removes.
		wizardList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		wizardList.setName("wizardList"); // NOI18N
		jScrollPane1.setViewportView(wizardList);

		newListItemText.setText(resourceMap.getString("newListItemText.text")); // NOI18N
		newListItemText.setName("newListItemText"); // NOI18N

		settingsBox.setText(resourceMap.getString("settingsBox.text")); // NOI18N
		settingsBox.setName("settingsBox"); // NOI18N

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE).addComponent(listNameLabel).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(newListItemText, GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(addButton)).addGroup(layout.createSequentialGroup().addComponent(deleteButton).addGap(27, 27, 27).addComponent(settingsBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(listNameLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(addButton).addComponent(newListItemText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(deleteButton).addComponent(settingsBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	private void addButtonActionPerformed(ActionEvent evt) {
		newListItemText.grabFocus();
		// Empty input is ignored. Any other text is added as is, so duplicates and whitespace-only
		// items are kept.
		if ( ! newListItemText.getText().isEmpty()) {
			myListModel.addElement(newListItemText.getText());
			newListItemText.setText("");
			// The joined string is rebuilt from scratch rather than appended to, so it always
			// matches the model exactly.
			settingsBox.setText("");
			for (int i = 0; i < myListModel.getSize(); i++) {
				settingsBox.setText(settingsBox.getText()+myListModel.get(i)+"~");
			}
		}
	}

	private void deleteButtonActionPerformed(ActionEvent evt) {
		newListItemText.grabFocus();
		// With nothing selected the click only moves focus. After a removal the string is rebuilt,
		// and deleting the last item leaves it empty.
		if (wizardList.getSelectedIndices().length>0) {
			myListModel.remove(wizardList.getSelectedIndex());
			settingsBox.setText("");
			newListItemText.grabFocus();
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
	private JList wizardList;
// End of variables declaration
}
