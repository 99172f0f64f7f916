/*
 * Card-layout panel with one card per property name from an IPropertyVisualizerRegistry, each
 * holding that visualizer's component, plus a fallback card with a NoDetailPanel.
 * setCurrentVisualizerComponent shows a card by property name, and getCurrentVisualizerComponent
 * returns the matching component from visualizersTable. Registered components are cast to both
 * Component and IVisualizerComponent, so they must be both.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.IPropertyVisualizer;
import com.garnetor.wasp.tools.security.userstoretool.IPropertyVisualizerRegistry;
import com.garnetor.wasp.tools.security.userstoretool.IVisualizerComponent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VisualizerComponentsCardPanel extends JPanel {
	private CardLayout cardLayout;

	private JPanel detailsViewPanel;

	/**
	 * Reserved card key for the no-property case; a registered property with the same name would
	 * be replaced by the NoDetailPanel in the table.
	 */
	private static final String NULL_PROPERTY = "Xnull";

	private String propertyName;
	/**
	 * Maps each card name to its component so the current one can be returned without asking the
	 * CardLayout.
	 */
	private Hashtable visualizersTable;

	private IPropertyVisualizerRegistry registry;

	public VisualizerComponentsCardPanel(IPropertyVisualizerRegistry registry) {
		this.registry = registry;
		visualizersTable = new Hashtable();

		initComps();
	}

	private void initComps() {
		setLayout(new BorderLayout());

		detailsViewPanel = prepareDetailsViewPanel();

		add(detailsViewPanel, BorderLayout.CENTER);

		setPreferredSize(new Dimension(350, 230));

		// Shows the fallback card at start, so propertyName is set before any lookup.
		setCurrentVisualizerComponent(null);
	}

	private JPanel prepareDetailsViewPanel() {
		JPanel panel = new JPanel();
		cardLayout = new CardLayout();
		panel.setLayout(cardLayout);

		String[] registeredTypes = registry.getSupportedProperties();
		for (int i = 0; i < registeredTypes.length; i++) {
			String propertyName = registeredTypes[i];
			IPropertyVisualizer propertyVisualizer = registry
					.getPropertyVisualizer(propertyName);

			Component comp = (Component) propertyVisualizer.getVizualizerComponent();

			panel.add(comp, propertyName);

			visualizersTable.put(propertyName, comp);
		}
		NoDetailPanel noDetailPanel = new NoDetailPanel();
		visualizersTable.put(NULL_PROPERTY, noDetailPanel);
		panel.add(noDetailPanel, NULL_PROPERTY);

		return panel;
	}

	/**
	 * A name with no card leaves the previously shown card visible, because CardLayout.show
	 * ignores unknown names, while getCurrentVisualizerComponent then returns null.
	 */
	public void setCurrentVisualizerComponent(String propertyName) {
		if (propertyName != null) {
			this.propertyName = propertyName;
		} else {
			this.propertyName = NULL_PROPERTY;
		}

		cardLayout.show(detailsViewPanel, this.propertyName);
	}

	public IVisualizerComponent getCurrentVisualizerComponent() {
		return (IVisualizerComponent) visualizersTable.get(propertyName);
	}

	/**
	 * Fallback component that shows a fixed message, ignores values and returns null, yet tracks
	 * the change flag so ValueDetailsPanel's listener still gets PROP_VALUE_CHANGED events.
	 */
	class NoDetailPanel extends JPanel implements IVisualizerComponent {
		private boolean valueChanged = false;

		public NoDetailPanel() {
			initComps();
		}

		private void initComps() {
			setLayout(new BorderLayout());
			add(new JLabel("Detail is not available"), BorderLayout.NORTH);
		}

		public void setValue(Object value) {

		}

		public Object getValue() {
			return null;
		}

		public boolean isValueChanged() {
			return valueChanged;
		}

		public void setValueChanged(boolean valueChanged) {
			boolean oldValue = this.valueChanged;
			this.valueChanged = valueChanged;
			// The event is only delivered when the flag actually changes, since JComponent skips
			// equal old and new values.
			firePropertyChange("PROP_VALUE_CHANGED", oldValue, valueChanged);
		}
	}
}
