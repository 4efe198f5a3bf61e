/*
 * Shows a settings panel titled General that mirrors a RepositoryConfigurationImpl through
 * checkboxes, a model font and size, a grid spinner, Fill gap fields and a table of paper layouts.
 * The constructor builds the widgets, fills them from config in initFromProfile and only then
 * attaches listeners, so loading values writes nothing back. After that, each widget change is
 * written straight to config and followed by changed(). Most checkboxes share BooleanItemListener,
 * which calls a boolean setter on config by reflection, looked up by a name given as a string. The
 * layout table runs on LayoutsTableModel with renderers picked by column class. Toolbar actions
 * and a double click add, edit or remove layouts through PaperLayoutDialog, and edit and remove
 * are enabled only while a row is selected.
 */
package se.pelrabex.mtadmin.ui.config;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import se.pelrabex.config.repository.CustomPaperSize;
import se.pelrabex.config.repository.IMargin;
import se.pelrabex.config.repository.IPaperLayout;
import se.pelrabex.config.repository.IPaperSize;
import se.pelrabex.config.repository.Margin;
import se.pelrabex.config.repository.PaperLayout;
import se.pelrabex.config.repository.PredefinedPaperSize;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.UIToolBar;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.text.UIDocumentAdapter;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;
import se.pelrabex.mtadmin.ui.profile.JHelpLabel;

/**
 * Inherits ctx, config and changed() from JConfigPanel. Each user edit in this panel writes config
 * and then calls changed().
 */
public class JGeneralPanel extends JConfigPanel {

	/**
	 * Built in initFromProfile from config's paper-layout list and set as the table model. It is
	 * null until then, so nothing may use it before the constructor reaches that call.
	 */
	private LayoutsTableModel layoutsTableModel;
	/**
	 * Created in setupToolBar. Edit and remove start disabled and then follow the table selection.
	 */
	private Action addAction, editAction, removeAction;

	/**
	 * isTemplate only decides whether the template name label and field stay visible. The order of
	 * steps is fixed. Components come first because every later step touches them. Listeners come
	 * last, after initFromProfile has loaded the config values, so loading fires no setters and no
	 * changed().
	 */
	public JGeneralPanel(AppContext ctx, RepositoryConfigurationImpl config, boolean isTemplate) {
		super(ctx, config);
		// Must run before setupToolBar, which casts the toolbar created here.
		initComponents();

		setupToolBar();
		// No row is selected yet, so edit and remove start disabled until the selection listener
		// below turns them on.
		removeAction.setEnabled(false);
		editAction.setEnabled(false);

		// A fresh single-selection model replaces the table's own, and the enable listener is
		// attached to this new model. The selection mode set on the table in initComponents
		// applied only to the model being replaced.
		ListSelectionModel selectionModel = new DefaultListSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				// getSelectedRow returns -1 when nothing is selected, which disables both actions,
				// for example after a remove clears the selection.
				boolean enabled = tableLayouts.getSelectedRow() != -1;
				removeAction.setEnabled(enabled);
				editAction.setEnabled(enabled);
			}
		});
		tableLayouts.setSelectionModel(selectionModel);
		// Renderers are picked by the class that getColumnClass returns for the name, size and
		// margin columns. The Boolean default column keeps JTable's own checkbox renderer.
		tableLayouts.setDefaultRenderer(IPaperLayout.class, new PaperLayoutRenderer());
		tableLayouts.setDefaultRenderer(IPaperSize.class, new PaperSizeRenderer());
		tableLayouts.setDefaultRenderer(IMargin.class, new MarginRenderer());
		tableLayouts.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// Only a left-button double click edits. rowAtPoint gives -1 for a click below the
				// last row, and that click is ignored.
				if(evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2) {
					int row = tableLayouts.rowAtPoint(evt.getPoint());
					if(row != -1) {
						editModelArea(row);
					}
				}
			}
		});

		// Runs on this panel after initComponents has created all of its child components.
		removeTextFromHelpLabels(this);

		// Fills the font combo with the family names from the local graphics environment.
		String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		comboDefaultFont.setModel(new DefaultComboBoxModel<String>(fontNames));
		// A non-editable JComboBox only selects an item that is in its model, so if Arial is not
		// installed the first family stays selected. initFromProfile then tries config's font.
		comboDefaultFont.setSelectedItem("Arial"); // Default
		// Loads config into the widgets before createListeners runs, so none of these assignments
		// writes back to config.
		initFromProfile();

		createListeners();

		if(!isTemplate) {
			lblTemplate.setVisible(false);
			tfTemplateName.setVisible(false);
		}

		// The color-profile panel is always hidden, although initFromProfile and createListeners
		// still load and wire its checkboxes.
		pnlColorProfiles.setVisible(false);
	}

	@Override
	protected String getTitle() {
		return "General";
	}

	@Override
	protected Icon getIcon() {
		// Builds a new HiDpiIcon from the icon URL on each call.
		return new HiDpiIcon(URLS.createURL("icon:t32/gearwheels.png"));
	}

	/**
	 * The cast holds because initComponents creates the toolbar as a UIToolBar. Each action has an
	 * empty label and only an icon, and addTop is called in add, edit, remove order.
	 */
	private void setupToolBar() {
		UIToolBar tb = (UIToolBar) toolBar;
		addAction = new AbstractAction("", new HiDpiIcon(URLS.createURL("icon:t24/plus.png"))) {
			public void actionPerformed(ActionEvent e) {
				addLayout();
			}
		};
		tb.addTop(addAction);

		editAction = new AbstractAction("", new HiDpiIcon(URLS.createURL("icon:t24/pencil.png"))) {
			public void actionPerformed(ActionEvent e) {
				editLayout();
			}
		};
		tb.addTop(editAction);

		removeAction = new AbstractAction("", new HiDpiIcon(URLS.createURL("icon:t24/trash.png"))) {
			public void actionPerformed(ActionEvent e) {
				removeLayout();
			}
		};
		tb.addTop(removeAction);
	}

	/**
	 * Works on a clone, so a cancelled dialog leaves the stored layout untouched. Only a dialog
	 * that is not cancelled and reports a change copies the clone back into the original object,
	 * which keeps that object's place in the layout list. The dialog result is read as soon as
	 * setVisible returns.
	 */
	private void editModelArea(int selectedRow) {
		// The cast requires the entry at this row to be a PaperLayout.
		PaperLayout orgPl = (PaperLayout) layoutsTableModel.get(selectedRow);
		PaperLayout pl = orgPl.clone();
		PaperLayoutDialog dialog = new PaperLayoutDialog(ctx.getApplicationFrame(), pl);
		dialog.setVisible(true);

		if(!dialog.isCancel() && dialog.isChanged()) {
			orgPl.copyFrom(pl);
			// Only this row's cells changed, so a single-row update event is enough.
			layoutsTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
			changed();
		}
	}

	/**
	 * Sets the widget values from config. It runs before any listener exists, and after the font
	 * combo has its family list, so the config font can be selected from that list.
	 */
	private void initFromProfile() {
		// Fixed point sizes. If config's default size is not in this list, the non-editable combo
		// leaves its first entry, 8, selected.
		Integer[] sizes = {8, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28};
		cbDefaultFontSize.setModel(new DefaultComboBoxModel<Integer>(sizes));

		tfTemplateName.setText(config.getName());
		cbLanguages.setSelected(config.isLanguage());
		cbRevisions.setSelected(config.isRevisions());
		cbEditLocked.setSelected(config.isEditLockedRevisions());
		cbCenterCenter.setSelected(config.isCenterRelations());
		cbDocumentResponsible.setSelected(config.isDocumentResponsible());

		cbReferenceID.setSelected(config.isReferenceID());
		// A force option is shown checked only when both it and reference IDs are on, and it is
		// disabled while reference IDs are off. For example, referenceID false with
		// forceModelReferenceID true shows an unchecked, disabled box, and no listener runs at
		// this point to change config.
		cbForeModelReferenceID.setSelected(config.isReferenceID() && config.isForceModelReferenceID());
		cbForeModelReferenceID.setEnabled(config.isReferenceID());

		cbForceSymbolReferenceID.setSelected(config.isReferenceID() && config.isForceSymbolReferenceID());
		cbForceSymbolReferenceID.setEnabled(config.isReferenceID());

		cbModelFont.setSelected(config.isLabelFontEditingOn());
		cbDescriptionFont.setSelected(config.isDescriptionFontEditingOn());
		cbDocumentFont.setSelected(config.isDocumentFontEditingOn());

		cbCreateColorProfile.setSelected(config.canCreateColors());
		cbEditColorProfile.setSelected(config.canEditColors());
		cbChangeColorProfile.setSelected(config.canChangeColors());

		spinnerGridSize.setValue(config.getGridSize());
		// Selects config's font only if that family is in the combo; otherwise the earlier
		// selection stays.
		comboDefaultFont.setSelectedItem(config.getLabelDefaultFont());
		cbDefaultFontSize.setSelectedItem(config.getDefaultFontSize());
		cbForceGrid.setSelected(config.isGridForced());

		cbUseLayers.setSelected(config.isLayers());
		cbUseLists.setSelected(config.isLists());
		cbBreakdownSymbols.setSelected(config.isBreakdownSymbols());
		cbCopyBreakdownAttributes.setSelected(config.isCopyBreakdownattributes());

		// The model reads its rows from the list returned here. Add and remove change the layouts
		// through config and then fire table events on this model.
		layoutsTableModel = new LayoutsTableModel(config.getPaperLayouts());
		// Setting the model rebuilds the table's columns from it, so the width limits further down
		// must come after this call.
		tableLayouts.setModel(layoutsTableModel);
		layoutsTableModel.addTableModelListener(tableLayouts);

		// The Fill gap is held in an Insets: left is the horizontal gap and top is the vertical
		// gap.
		patternGapHorizontal.setText(Integer.toString(config.getPatternGap().left));
		patternGapVertical.setText(Integer.toString(config.getPatternGap().top));

		// These column indexes match the model's COL_ constants: name, unit, size, margins and
		// default.
		tableLayouts.getColumnModel().getColumn(0).setMinWidth(100);
		tableLayouts.getColumnModel().getColumn(1).setMaxWidth(100);
		tableLayouts.getColumnModel().getColumn(2).setMinWidth(130);
		tableLayouts.getColumnModel().getColumn(3).setMinWidth(210);
		tableLayouts.getColumnModel().getColumn(4).setMaxWidth(50);
	}

	/**
	 * Attaches one listener per widget, and each listener writes the new value to config and then
	 * calls changed(). This is called only after initFromProfile, so the loaded values are not
	 * echoed back.
	 */
	private void createListeners() {
		// Each string must name a public setter on config's runtime class that takes a primitive
		// boolean. A wrong name still compiles and only logs an error when the box is toggled.
		this.cbLanguages.addItemListener(new BooleanItemListener("setLanguage"));
		this.cbRevisions.addItemListener(new BooleanItemListener("setRevisions"));
		this.cbEditLocked.addItemListener(new BooleanItemListener("setEditlockedrevisions"));
		this.cbCenterCenter.addItemListener(new BooleanItemListener("setCenterrelations"));
		this.cbDocumentResponsible.addItemListener(new BooleanItemListener("setDocumentresponsible"));
		// Besides writing its own flag, this box controls whether the two force boxes can be used.
		this.cbReferenceID.addItemListener(new BooleanItemListener("setAlternativeid") {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// super writes the reference-ID flag first. Unchecking then clears both force
				// boxes, and each of them fires its own listener, so config also receives false
				// for both force flags.
				super.itemStateChanged(e);
				boolean selected = e.getStateChange() == ItemEvent.SELECTED;
				cbForeModelReferenceID.setEnabled(selected);
				cbForceSymbolReferenceID.setEnabled(selected);
				if(!selected) {
					cbForeModelReferenceID.setSelected(false);
					cbForceSymbolReferenceID.setSelected(false);
				}
			}
		});
		this.cbForeModelReferenceID.addItemListener(new BooleanItemListener("setForcealtidonmodels"));
		this.cbForceSymbolReferenceID.addItemListener(new BooleanItemListener("setForcealtidonsymbols"));
		this.cbForceGrid.addItemListener(new BooleanItemListener("setForcegrid"));
		this.cbUseLayers.addItemListener(new BooleanItemListener("setLayers"));
		this.cbUseLists.addItemListener(new BooleanItemListener("setLists"));
		this.cbBreakdownSymbols.addItemListener(new BooleanItemListener("setBreakdownsymbols"));
		this.cbCopyBreakdownAttributes.addItemListener(new BooleanItemListener("setCopybreakdownattributes"));
		// Any of the four font controls rewrites all font settings at once from their current
		// states, so the order of events does not matter. A combo change fires once for the old
		// item and once for the new one, so config receives the same values twice.
		ItemListener fontListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				config.setFontEditing(cbModelFont.isSelected(),
								(String) comboDefaultFont.getSelectedItem(),
								cbDocumentFont.isSelected(),
								cbDescriptionFont.isSelected());
				changed();
			}
		};
		cbModelFont.addItemListener(fontListener);
		cbDocumentFont.addItemListener(fontListener);
		cbDescriptionFont.addItemListener(fontListener);
		comboDefaultFont.addItemListener(fontListener);
		// Uses the same all-at-once pattern for the three color-profile permissions.
		ItemListener colorListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				config.setColorEditing(cbCreateColorProfile.isSelected(),
								cbEditColorProfile.isSelected(),
								cbChangeColorProfile.isSelected()
				);
				changed();
			}
		};
		cbCreateColorProfile.addItemListener(colorListener);
		cbEditColorProfile.addItemListener(colorListener);
		cbChangeColorProfile.addItemListener(colorListener);

		// Each document change writes the whole current text of the field as the configuration
		// name.
		tfTemplateName.getDocument().addDocumentListener(new UIDocumentAdapter() {
			@Override
			protected void onChange(DocumentEvent e) {
				config.setName(tfTemplateName.getText());
				changed();
			}
		});
		this.spinnerGridSize.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Reads the number from the spinner's SpinnerNumberModel, which initComponents
				// sets up with a range of 10 to 100 and a step of 1.
				config.setGridSize(((SpinnerNumberModel) spinnerGridSize.getModel()).getNumber().intValue());
				changed();
			}
		});
		this.cbDefaultFontSize.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Reacts only to SELECTED events, so each size change writes once. The item is an
				// Integer from the size list set up in initFromProfile.
				if(e.getStateChange() == ItemEvent.SELECTED) {
					config.setDefaultFontSize((Integer) e.getItem());
					changed();
				}
			}
		});
		// Horizontal gap field: any insert, removal or attribute change re-parses the whole text.
		patternGapHorizontal.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				update();
			}

			public void removeUpdate(DocumentEvent e) {
				update();
			}

			public void changedUpdate(DocumentEvent e) {
				update();
			}

			// Reads the current gap, replaces only left and writes the gap back, so the vertical
			// gap is kept. Text that does not parse is skipped and config keeps the last valid
			// number. Replacing 30 with 45 stores nothing for the empty field, then 4, then 45.
			// parseInt accepts a sign, so -5 is stored as -5.
			private void update() {
				try {
					Insets gap = config.getPatternGap();
					gap.left = Integer.parseInt(patternGapHorizontal.getText());
					config.setPatternGap(gap);
					changed();
				} catch(NumberFormatException nfe) {
				}
			}
		});
		// Same handling as the horizontal field, applied to the top (vertical) gap.
		patternGapVertical.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				update();
			}

			public void removeUpdate(DocumentEvent e) {
				update();
			}

			public void changedUpdate(DocumentEvent e) {
				update();
			}

			private void update() {
				try {
					Insets gap = config.getPatternGap();
					gap.top = Integer.parseInt(patternGapVertical.getText());
					config.setPatternGap(gap);
					changed();
				} catch(NumberFormatException nfe) {
				}
			}
		});
	}

	/**
	 * Connects a checkbox to a boolean setter on config that is looked up by name each time an
	 * event arrives.
	 */
	private class BooleanItemListener implements ItemListener {

		private String setterName;

		public BooleanItemListener(String setterName) {
			this.setterName = setterName;
		}

		/**
		 * SELECTED gives true and DESELECTED gives false. getMethod finds only public methods,
		 * including inherited ones, and needs the exact parameter type boolean, not Boolean. Any
		 * failure, such as a missing method, denied access or an exception thrown inside the
		 * setter, is logged at SEVERE under this class's logger name, and changed() is then
		 * skipped.
		 */
		public void itemStateChanged(ItemEvent e) {
			try {
				boolean value = e.getStateChange() == ItemEvent.SELECTED;
				Method method = config.getClass().getMethod(setterName, boolean.class);
				method.invoke(config, value);
				changed();
			} catch(Exception ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Table model over the paper-layout list. It keeps the list reference it was given, not a
	 * copy, so its rows follow whatever that list holds.
	 */
	private class LayoutsTableModel extends AbstractTableModel {

		/**
		 * getColumnName, getColumnClass and getValueAt all switch on these indexes, and
		 * initFromProfile sizes the columns by the same numbers.
		 */
		private static final int COL_COUNT = 5;
		private static final int COL_NAME = 0;
		private static final int COL_UNIT = 1;
		private static final int COL_SIZE = 2;
		private static final int COL_MARGINS = 3;
		private static final int COL_DEFAULT = 4;
		private List<IPaperLayout> layouts;

		public LayoutsTableModel(List<IPaperLayout> layouts) {
			this.layouts = layouts;
		}

		/**
		 * The row count follows the list size at the moment of the call.
		 */
		public int getRowCount() {
			return layouts.size();
		}

		public int getColumnCount() {
			return COL_COUNT;
		}

		@Override
		public String getColumnName(int column) {
			switch(column) {
				case COL_NAME:
					return "Name";
				case COL_UNIT:
					return "Unit";
				case COL_SIZE:
					return "Size";
				case COL_MARGINS:
					return "Margins";
				case COL_DEFAULT:
					return "Default";
				default:
					return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			switch(column) {
				case COL_NAME:
					return IPaperLayout.class;
				case COL_UNIT:
					return String.class;
				case COL_SIZE:
					return IPaperSize.class;
				case COL_MARGINS:
					return IMargin.class;
				case COL_DEFAULT:
					return Boolean.class;
				default:
					return super.getColumnClass(column);
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the default checkbox can be edited in the table; every other change goes
			// through the dialog.
			return column == COL_DEFAULT;
		}

		/**
		 * row must lie within the list, because an index past its end throws from List.get.
		 */
		public Object getValueAt(int row, int column) {
			IPaperLayout pl = layouts.get(row);
			switch(column) {
				case COL_NAME:
					// Returns the layout object rather than its name, so PaperLayoutRenderer can
					// read the name itself.
					return pl;
				case COL_UNIT:
					return pl.getUnit();
				case COL_SIZE:
					return pl.getPaperSize();
				case COL_MARGINS:
					return pl.getMargin();
				case COL_DEFAULT:
					return pl.isDefault();
				default:
					return null;
			}
		}

		/**
		 * Returns the element of the list itself, so changes made through it change the layout
		 * held in that list.
		 */
		public IPaperLayout get(int row) {
			return layouts.get(row);
		}

		@Override
		public void setValueAt(Object o, int row, int column) {
			if(column == COL_DEFAULT) {
				// Must be read before the loop clears every flag.
				boolean isDefault = layouts.get(row).isDefault();
				for(IPaperLayout paperLayout : layouts) {
					((PaperLayout) paperLayout).setDefault(false);
				}
				if(!isDefault) {
					((PaperLayout) layouts.get(row)).setDefault(true);
				}
				// Several rows may change, so the whole table is refreshed.
				fireTableDataChanged();
				changed();
			}
		}
	}

	/**
	 * Shows the layout's name. The super call first applies the selection colors and focus border.
	 */
	private class PaperLayoutRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			label.setText(((IPaperLayout) value).getName());
			return label;
		}
	}

	/**
	 * Builds the size text by type. A custom size shows width and height to two decimals, and a
	 * predefined size shows id and orientation, for example A4, Portrait for the size that
	 * addLayout starts with. Any other type leaves the cell empty. String.format uses the default
	 * locale, so the decimal separator may be a comma.
	 */
	private class PaperSizeRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			StringBuilder sb = new StringBuilder();

			if(value instanceof CustomPaperSize) {
				CustomPaperSize paperSize = (CustomPaperSize) value;
				sb.append(String.format("width: %.2f, heigth: %.2f", paperSize.getWidth(), paperSize.getHeigth()));
			} else if(value instanceof PredefinedPaperSize) {
				PredefinedPaperSize paperSize = (PredefinedPaperSize) value;
				sb.append(paperSize.getId());
				sb.append(", ").append(paperSize.getOrientation());
			}

			label.setText(sb.toString());
			return label;
		}
	}

	/**
	 * Shows the four margins to two decimals in top, bottom, left, right order, using the default
	 * locale's decimal separator.
	 */
	private class MarginRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			IMargin margin = (IMargin) value;
			label.setText(String.format("t: %.2f, b: %.2f, l: %.2f, r: %.2f", margin.getTop(), margin.getBottom(), margin.getLeft(), margin.getRight()));
			return label;
		}
	}

	/**
	 * Starts a new layout as A4 portrait with margins of 1, in centimeters and with an empty name.
	 * i is the row count before adding, so it is both the new row's index and zero only for an
	 * empty table, which makes the first layout the default. Unlike editing, any dialog that is
	 * not cancelled adds the layout, even when nothing was changed.
	 */
	private void addLayout() {
		int i = layoutsTableModel.getRowCount();
		PaperLayout newPl = new PaperLayout(
						new PredefinedPaperSize("A4", "Portrait"),
						new Margin(1,1,1,1),
						"centimeters", "", i == 0);

		PaperLayoutDialog dialog = new PaperLayoutDialog(ctx.getApplicationFrame(), newPl);
		dialog.setVisible(true);

		if(!dialog.isCancel()) {
			config.addPaperLayout(newPl);
			layoutsTableModel.fireTableRowsInserted(i, i);
			changed();
		}
	}

	/**
	 * Relies on the edit action being enabled only while a row is selected, so the row is not -1.
	 */
	private void editLayout() {
		int selectedRow = tableLayouts.getSelectedRow();
		editModelArea(selectedRow);
	}

	/**
	 * Removes the selected layout through config. If it held the default flag and layouts remain,
	 * the first row becomes the default: removing B from A, B (default), C makes A the default.
	 */
	private void removeLayout() {
		int selectedRow = tableLayouts.getSelectedRow();
		PaperLayout pl = (PaperLayout) layoutsTableModel.get(selectedRow);

		// Read before removal, since afterwards the layout no longer belongs to the list.
		boolean isDefault = pl.isDefault();
		config.removePaperLayout(pl);

		if(isDefault && layoutsTableModel.layouts.size() > 0) {
			((PaperLayout) layoutsTableModel.layouts.get(0)).setDefault(true);
		}
		// A full data change also clears the table selection, so the selection listener disables
		// edit and remove again.
		layoutsTableModel.fireTableDataChanged();
		changed();
	}

	/**
	 * Creates and lays out every component. Several values set here are overwritten later: both
	 * combo models, the table model, the grid value and the Fill texts of 30 are all replaced in
	 * the constructor or in initFromProfile.
	 */
	private void initComponents() {
		cbLanguages = new JCheckBox();
		cbRevisions = new JCheckBox();
		cbReferenceID = new JCheckBox();
		pnlFonts = new JPanel();
		cbModelFont = new JCheckBox();
		cbDescriptionFont = new JCheckBox();
		cbDocumentFont = new JCheckBox();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		cbDefaultFontSize = new JComboBox<Integer>();
		// Help labels are built with ctx and the manual section they refer to.
		jLabel10 = new JHelpLabel(ctx, ManualSection.ALLOW_FONT_IN_MODELS);
		jLabel11 = new JHelpLabel(ctx, ManualSection.ALLOW_FONT_IN_DESCRIPTION);
		jLabel12 = new JHelpLabel(ctx, ManualSection.ALLOW_FONT_IN_DOCUMENTS);
		comboDefaultFont = new JComboBox<String>();
		pnlColorProfiles = new JPanel();
		cbCreateColorProfile = new JCheckBox();
		cbEditColorProfile = new JCheckBox();
		cbChangeColorProfile = new JCheckBox();
		lblTemplate = new JLabel();
		tfTemplateName = new JTextField();
		lblGridSize = new JLabel();
		spinnerGridSize = new JSpinner();
		jLabel4 = new JHelpLabel(ctx, ManualSection.ALLOW_EDIT_LANGUAGES);
		jLabel5 = new JHelpLabel(ctx, ManualSection.USE_REVISIONS_MANAGEMENT);
		jLabel8 = new JHelpLabel(ctx, ManualSection.USE_ALTERNATIVE_ID);
		jLabel9 = new JHelpLabel(ctx, ManualSection.GRID_SIZE);
		cbForceGrid = new JCheckBox();
		jLabel13 = new JHelpLabel(ctx, ManualSection.FORCE_GRID);
		cbUseLayers = new JCheckBox();
		jLabel14 = new JHelpLabel(ctx, ManualSection.LAYERS);
		cbUseLists = new JCheckBox();
		jLabel15 = new JHelpLabel(ctx, ManualSection.LISTS);
		cbBreakdownSymbols = new JCheckBox();
		jLabel16 = new JHelpLabel(ctx, ManualSection.BREAKDOWNSYMBOLS);
		cbForeModelReferenceID = new JCheckBox();
		cbForceSymbolReferenceID = new JCheckBox();
		jPanel2 = new JPanel();
		jScrollPane1 = new JScrollPane();
		tableLayouts = new JTable();
		jLabel17 = new JHelpLabel(ctx, ManualSection.MODEL_AREA);
		// Created as a UIToolBar, which the cast in setupToolBar requires.
		toolBar = new UIToolBar(SwingConstants.VERTICAL);
		jPanel1 = new JPanel();
		jLabel18 = new JLabel();
		jLabel19 = new JLabel();
		patternGapVertical = new JTextField(2);
		jLabel20 = new JLabel();
		patternGapHorizontal = new JTextField(2);
		jLabel22 = new JHelpLabel(ctx, ManualSection.FILL);
		cbCopyBreakdownAttributes = new JCheckBox();
		jLabel21 = new JHelpLabel(ctx, ManualSection.COPY_VERTEX_ATTRIBUTES_IN_BREAKDOWNS);
		cbCenterCenter = new JCheckBox();
		jLabel23 = new JHelpLabel(ctx, ManualSection.USE_CENTER_CENTER_RELATIONS);
		cbDocumentResponsible = new JCheckBox();
		jLabel24 = new JHelpLabel(ctx, ManualSection.USE_DOCUMENT_RESPONSIBLE);
		cbEditLocked = new JCheckBox();
		jLabel6 = new JHelpLabel(ctx, ManualSection.EDIT_LOCKED_REVISIONS);

		cbLanguages.setText("Allow creating, editing and removing languages");

		cbRevisions.setText("Use maintenance flow and versioning");

		cbReferenceID.setText("Use web id:s on models and objects");

		pnlFonts.setBorder(BorderFactory.createTitledBorder("Fonts"));

		cbModelFont.setText("Allow users to change font for objects and relations");

		cbDescriptionFont.setText("Allow users to change font in descriptions (and text objects)");

		cbDocumentFont.setText("Allow users to change font in documents");

		jLabel1.setText("Default font in models:");
		jLabel1.setToolTipText("Only applies to font settings for objects and relations, not descriptions or documents.");

		jLabel2.setText("Default size:");
		jLabel2.setToolTipText("Only applies to font settings for objects and relations, not descriptions or documents.");

		// This String model is replaced by the Integer size list in initFromProfile.
		cbDefaultFontSize.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
		cbDefaultFontSize.setToolTipText("Only applies to font settings for objects and relations, not descriptions or documents.");

		jLabel10.setText("jLabel10");

		jLabel11.setText("jLabel11");

		jLabel12.setText("jLabel12");

		comboDefaultFont.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

		GroupLayout pnlFontsLayout = new GroupLayout(pnlFonts);
		pnlFonts.setLayout(pnlFontsLayout);
		// Font options stack down the left. The default font and size rows are indented 21 under
		// the model-font box, and only the font combo may stretch.
		pnlFontsLayout.setHorizontalGroup(
						pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(pnlFontsLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(pnlFontsLayout.createSequentialGroup()
						.addComponent(cbModelFont)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel10))
						.addGroup(pnlFontsLayout.createSequentialGroup()
						.addGap(21, 21, 21)
						.addGroup(pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jLabel1)
						.addComponent(jLabel2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(comboDefaultFont, 0, 418, Short.MAX_VALUE)
						.addComponent(cbDefaultFontSize, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
						.addGroup(pnlFontsLayout.createSequentialGroup()
						.addComponent(cbDescriptionFont)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel11))
						.addGroup(pnlFontsLayout.createSequentialGroup()
						.addComponent(cbDocumentFont)
						.addGap(4, 4, 4)
						.addComponent(jLabel12)))
						.addContainerGap())
						);
		// Rows follow the horizontal order. Each checkbox is centered with its help label, and the
		// font and size rows align on their baselines.
		pnlFontsLayout.setVerticalGroup(
						pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(pnlFontsLayout.createSequentialGroup()
						.addGroup(pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(cbModelFont)
						.addComponent(jLabel10))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jLabel1)
						.addComponent(comboDefaultFont, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jLabel2)
						.addComponent(cbDefaultFontSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(cbDescriptionFont)
						.addComponent(jLabel11))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(pnlFontsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(cbDocumentFont)
						.addComponent(jLabel12))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						);

		pnlColorProfiles.setBorder(BorderFactory.createTitledBorder("Color profiles"));

		cbCreateColorProfile.setText("Allow users to create new color profiles");

		cbEditColorProfile.setText("Allow users to edit existing color profiles");

		cbChangeColorProfile.setText("Allow users to choose which color profile to use");

		GroupLayout pnlColorProfilesLayout = new GroupLayout(pnlColorProfiles);
		pnlColorProfiles.setLayout(pnlColorProfilesLayout);
		// The three color checkboxes stack in a single column.
		pnlColorProfilesLayout.setHorizontalGroup(
						pnlColorProfilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(pnlColorProfilesLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(pnlColorProfilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(cbCreateColorProfile)
						.addComponent(cbEditColorProfile)
						.addComponent(cbChangeColorProfile))
						.addContainerGap(311, Short.MAX_VALUE))
						);
		pnlColorProfilesLayout.setVerticalGroup(
						pnlColorProfilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(pnlColorProfilesLayout.createSequentialGroup()
						.addComponent(cbCreateColorProfile)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(cbEditColorProfile)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(cbChangeColorProfile)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						);

		lblTemplate.setText("Template name:");

		lblGridSize.setText("Grid size:");

		// Starts at 21 within a range of 10 to 100, step 1. initFromProfile then sets config's
		// grid size.
		spinnerGridSize.setModel(new SpinnerNumberModel(21, 10, 100, 1));

		jLabel4.setText("jLabel4");

		jLabel5.setText("jLabel5");

		jLabel8.setText("jLabel8");

		jLabel9.setText("jLabel9");

		cbForceGrid.setText("Force grid");

		jLabel13.setText("jLabel13");

		cbUseLayers.setText("Use layers");

		jLabel14.setText("jLabel14");

		cbUseLists.setText("Use lists and custom relations");

		jLabel15.setText("jLabel15");

		cbBreakdownSymbols.setText("Add inputs/outputs to broken down models");

		jLabel16.setText("jLabel16");

		cbForeModelReferenceID.setText("Force use on models");

		cbForceSymbolReferenceID.setText("Force use on objects");

		jPanel2.setBorder(BorderFactory.createTitledBorder("Model area"));

		// Replaced by LayoutsTableModel in initFromProfile.
		tableLayouts.setModel(new DefaultTableModel(
						new Object[][]{
							{null, null, null, null},
							{null, null, null, null},
							{null, null, null, null},
							{null, null, null, null}
						},
						new String[]{
							"Title 1", "Title 2", "Title 3", "Title 4"
						}
						));
		tableLayouts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(tableLayouts);

		jLabel17.setText("jLabel17");

		toolBar.setFloatable(false);
		toolBar.setOrientation(SwingConstants.VERTICAL);
		toolBar.setRollover(true);

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		// The help label sits at the top right. Below it the table and a 36-wide toolbar sit side
		// by side, and the scroll pane takes any extra width.
		jPanel2Layout.setHorizontalGroup(
						jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel2Layout.createSequentialGroup()
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel2Layout.createSequentialGroup()
						.addContainerGap(518, Short.MAX_VALUE)
						.addComponent(jLabel17))
						.addGroup(jPanel2Layout.createSequentialGroup()
						.addComponent(jScrollPane1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap())
						);
		// The table starts 158 high, and the toolbar stretches beside it.
		jPanel2Layout.setVerticalGroup(
						jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel2Layout.createSequentialGroup()
						.addComponent(jLabel17)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
						.addComponent(toolBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addContainerGap())
						);

		jPanel1.setBorder(BorderFactory.createTitledBorder("Fill"));

		jLabel18.setText("Specify distance between new symbols placed by \"Fill\".");

		jLabel19.setText("Vertical:");

		// Overwritten with config's vertical gap in initFromProfile.
		patternGapVertical.setText("30");

		jLabel20.setText("Horizontal:");

		patternGapHorizontal.setText("30");

		jLabel22.setText("jLabel22");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// The description and its help label share one row. Below them come the vertical and
		// horizontal fields, with a gap of 18 between the two pairs.
		jPanel1Layout.setHorizontalGroup(
						jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel18)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jLabel22))
						.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel19)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(patternGapVertical, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(jLabel20)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(patternGapHorizontal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE)))
						.addContainerGap())
						);
		jPanel1Layout.setVerticalGroup(
						jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jLabel18)
						.addComponent(jLabel22))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jLabel19)
						.addComponent(patternGapVertical, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel20)
						.addComponent(patternGapHorizontal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
						);

		cbCopyBreakdownAttributes.setText("Copy symbol attributes in breakdowns");

		jLabel21.setText("jLabel21");

		cbCenterCenter.setText("Use center-center relations");

		jLabel23.setText("jLabel23");

		cbDocumentResponsible.setText("Use responsible for documents");

		jLabel24.setText("jLabel24");

		cbEditLocked.setText("Edit locked revisions");

		jLabel6.setText("jLabel6");

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// The four titled panels span the full width. The checkbox rows sit in a first column with
		// fixed indents of 33, 50, 75 and 77. The grid-size label and the force-grid and layers
		// boxes form a second column to its right.
		layout.setHorizontalGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(pnlFonts, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(pnlColorProfiles, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
						.addComponent(lblTemplate)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(tfTemplateName, GroupLayout.PREFERRED_SIZE, 249, GroupLayout.PREFERRED_SIZE))
						.addGroup(layout.createSequentialGroup()
						.addComponent(cbLanguages)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel4))
						.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
						.addComponent(cbDocumentResponsible)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel24))
						.addGroup(layout.createSequentialGroup()
						.addComponent(cbReferenceID)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel8))
						.addGroup(layout.createSequentialGroup()
						.addGap(33, 33, 33)
						.addComponent(cbForeModelReferenceID)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbForceSymbolReferenceID))
						.addGroup(layout.createSequentialGroup()
						.addGap(75, 75, 75)
						.addComponent(jLabel13))
						.addGroup(layout.createSequentialGroup()
						.addGap(77, 77, 77)
						.addComponent(jLabel14))
						.addGroup(layout.createSequentialGroup()
						.addComponent(cbUseLists)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel15))
						.addGroup(layout.createSequentialGroup()
						.addComponent(cbBreakdownSymbols)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel16))
						.addGroup(layout.createSequentialGroup()
						.addGap(50, 50, 50)
						.addComponent(spinnerGridSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel9))
						.addGroup(layout.createSequentialGroup()
						.addComponent(cbCopyBreakdownAttributes)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel21))
						.addGroup(layout.createSequentialGroup()
						.addComponent(cbRevisions)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel5))
						.addGroup(layout.createSequentialGroup()
						.addComponent(cbCenterCenter)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel23))
						.addGroup(layout.createSequentialGroup()
						.addComponent(cbEditLocked)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel6)))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(cbForceGrid)
						.addComponent(cbUseLayers)
						.addComponent(lblGridSize))))
						.addGap(0, 222, Short.MAX_VALUE)))
						.addContainerGap())
						);
		// Top to bottom: template name, languages, then the option rows beside the second column,
		// which starts 105 lower. The model-area, font, color and Fill panels follow.
		layout.setVerticalGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblTemplate)
						.addComponent(tfTemplateName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(cbLanguages)
						.addComponent(jLabel4))
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
						.addGap(105, 105, 105)
						.addComponent(lblGridSize)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbForceGrid)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(cbUseLayers))
						.addGroup(layout.createSequentialGroup()
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(cbRevisions)
						.addComponent(jLabel5))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(cbEditLocked)
						.addComponent(jLabel6))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(cbReferenceID)
						.addComponent(jLabel8))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cbForeModelReferenceID)
						.addComponent(cbForceSymbolReferenceID))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(spinnerGridSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel9))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel13)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jLabel14)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(cbUseLists)
						.addComponent(jLabel15))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cbBreakdownSymbols)
						.addComponent(jLabel16))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cbCopyBreakdownAttributes)
						.addComponent(jLabel21))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cbCenterCenter)
						.addComponent(jLabel23))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cbDocumentResponsible)
						.addComponent(jLabel24))))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(pnlFonts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(pnlColorProfiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						);
	}
	private JCheckBox cbBreakdownSymbols;
	private JCheckBox cbCenterCenter;
	private JCheckBox cbChangeColorProfile;
	private JCheckBox cbCopyBreakdownAttributes;
	private JCheckBox cbCreateColorProfile;
	/**
	 * Raw type. After initFromProfile it holds Integer font sizes, which the size listener casts.
	 */
	private JComboBox cbDefaultFontSize;
	private JCheckBox cbDescriptionFont;
	private JCheckBox cbDocumentFont;
	private JCheckBox cbDocumentResponsible;
	private JCheckBox cbEditColorProfile;
	private JCheckBox cbEditLocked;
	private JCheckBox cbForceGrid;
	private JCheckBox cbForceSymbolReferenceID;
	/**
	 * Enabled only while the reference-ID box is checked.
	 */
	private JCheckBox cbForeModelReferenceID;
	private JCheckBox cbLanguages;
	private JCheckBox cbModelFont;
	private JCheckBox cbReferenceID;
	private JCheckBox cbRevisions;
	private JCheckBox cbUseLayers;
	private JCheckBox cbUseLists;
	/**
	 * Holds the family names of the installed fonts.
	 */
	private JComboBox comboDefaultFont;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JLabel jLabel20;
	private JLabel jLabel21;
	private JLabel jLabel22;
	private JLabel jLabel23;
	private JLabel jLabel24;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JLabel lblGridSize;
	private JLabel lblTemplate;
	private JTextField patternGapHorizontal;
	private JTextField patternGapVertical;
	/**
	 * Always hidden by the constructor.
	 */
	private JPanel pnlColorProfiles;
	private JPanel pnlFonts;
	private JSpinner spinnerGridSize;
	private JTable tableLayouts;
	/**
	 * Hidden unless the panel is built for a template.
	 */
	private JTextField tfTemplateName;
	/**
	 * Declared as JToolBar but created as a UIToolBar.
	 */
	private JToolBar toolBar;
}
