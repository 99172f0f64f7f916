/*
 * Editor for a single property value of one user: a VisualizerComponentsCardPanel shows the card
 * registered for the property name, with Apply Changes and Restore buttons below it. setProperty
 * records the user, name and value, switches the card, loads the value into the card's component
 * and moves the SaveValueAction listener onto that component. The component's PROP_VALUE_CHANGED
 * events switch Apply on and off. Apply writes the component's value back with setUserProperty,
 * Restore rereads it with getUserProperty, and checkValueChanged asks whether to save pending
 * edits.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.security.userstoretool.IUserStore;
import com.garnetor.wasp.tools.security.userstoretool.IVisualizerComponent;
import com.garnetor.wasp.tools.security.userstoretool.MainTool;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ValueDetailsPanel extends JPanel {
	private Category log = Category.getCategory("com.garnetor.wasp.tools.security.userstoretool.ui.ValueDetailsPanel");

	private IUserStore userStore;

	private String user;
	private String propertyName;

	private Object value;

	private IVisualizerComponent visualizerComponent;

	/**
	 * Also registered as a property change listener on the current visualizer component, which
	 * turns it on and off.
	 */
	private SaveValueAction storeValueAction = new SaveValueAction();
	private LoadValueAction loadValueAction = new LoadValueAction();

	private VisualizerComponentsCardPanel visualizerComponentsCardPanel;

	public ValueDetailsPanel() {
		initComps();
	}

	private void initComps() {
		setLayout(new BorderLayout());

		visualizerComponentsCardPanel = new VisualizerComponentsCardPanel(MainTool
				.getPropertyVisualizerRegistry());

		add(visualizerComponentsCardPanel, BorderLayout.CENTER);

		JPanel controlPanel = new JPanel();

		JButton storeValueButton = new JButton(storeValueAction);
		controlPanel.add(storeValueButton);

		JButton loadValueButton = new JButton(loadValueAction);
		controlPanel.add(loadValueButton);

		add(controlPanel, BorderLayout.SOUTH);
	}

	public void setUserStore(IUserStore userStore) {
		this.userStore = userStore;
		if (userStore == null) {
			// Clearing the store also clears the shown property; setting a non-null store keeps
			// the current property.
			this.setProperty(null, null, null);
		}
	}

	public void setProperty(String user, String propertyName, Object value) {
		this.user = user;
		this.propertyName = propertyName;
		this.value = value;

		if (propertyName == null) {
			// Apply always starts disabled, and Restore is only available once a property is
			// named.
			storeValueAction.setEnabled(false);
			loadValueAction.setEnabled(false);
		} else {
			storeValueAction.setEnabled(false);
			loadValueAction.setEnabled(true);
		}

		// The listener is removed from the old component before switching cards, so edits in a
		// hidden card no longer toggle Apply.
		if (visualizerComponentsCardPanel.getCurrentVisualizerComponent() != null) {
			visualizerComponentsCardPanel.getCurrentVisualizerComponent().removePropertyChangeListener(
					storeValueAction);
		}

		visualizerComponentsCardPanel.setCurrentVisualizerComponent(propertyName);
		// A null name shows the empty card and pushes no value, and a name with no registered card
		// gives a null component, so no value is pushed to it.
		if (propertyName != null
				&& visualizerComponentsCardPanel.getCurrentVisualizerComponent() != null) {
			visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValue(value);
		}

		if (visualizerComponentsCardPanel.getCurrentVisualizerComponent() != null) {
			visualizerComponentsCardPanel.getCurrentVisualizerComponent().addPropertyChangeListener(
					storeValueAction);
		}

		// Resetting the flag after the listener is attached clears any change mark raised by
		// setValue, and for components that report the flag through PROP_VALUE_CHANGED, as
		// NoDetailPanel does, this turns Apply off.
		if (visualizerComponentsCardPanel.getCurrentVisualizerComponent() != null) {
			visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValueChanged(false);
		}
	}

	private Object getValue() {
		return visualizerComponentsCardPanel.getCurrentVisualizerComponent().getValue();
	}

	/**
	 * Callers can use this before replacing the shown property; it prompts only when the current
	 * component reports unsaved edits.
	 */
	public void checkValueChanged() {
		IVisualizerComponent visualizerComponent = visualizerComponentsCardPanel
				.getCurrentVisualizerComponent();
		if (visualizerComponent != null && visualizerComponent.isValueChanged()) {
			int ret = JOptionPane.showConfirmDialog(this, "Save changes ?", "Save Value",
					JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION == ret) {
				saveValue();
			}
		}
	}

	private void saveValue() {
		// Writes the component's current value rather than the value field, which still holds what
		// was loaded.
		userStore.setUserProperty(user, propertyName, getValue());

		// Clearing the flag makes the component fire PROP_VALUE_CHANGED false, which disables
		// Apply.
		visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValueChanged(false);
	}

	class SaveValueAction extends AbstractAction implements PropertyChangeListener {
		public SaveValueAction() {
			super("Apply Changes");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent ev) {
			try {
				saveValue();
			} catch (RuntimeException e) {
				log.error("Apply changes error", e);
				ErrorDialog.showError("Apply changes error", e.toString());
			}
		}

		public void propertyChange(PropertyChangeEvent ev) {
			if ("PROP_VALUE_CHANGED".equals(ev.getPropertyName())) {
				// Only the change flag event is handled; its new value becomes the enabled state
				// of Apply.
				Boolean b = (Boolean) ev.getNewValue();
				setEnabled(b.booleanValue());
			}
		}

	}

	class LoadValueAction extends AbstractAction {
		public LoadValueAction() {
			super("Restore");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent ev) {
			try {
				Object newValue = userStore.getUserProperty(user, propertyName);

				// Runs the full setProperty path, so the card, the listener and the Apply state
				// are reset to the stored value.
				setProperty(user, propertyName, newValue);

				if (visualizerComponentsCardPanel.getCurrentVisualizerComponent() != null) {
					visualizerComponentsCardPanel.getCurrentVisualizerComponent().setValueChanged(
							false);
				}
			} catch (RuntimeException e) {
				log.error("Restore value error", e);
				ErrorDialog.showError("Restore value error", e.toString());
			}
		}
	}
}
