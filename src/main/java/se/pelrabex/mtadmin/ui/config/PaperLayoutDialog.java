/*
 * Builds a grid form of labelled rows, fills it from the layout, and keeps the size combos enabled
 * only while Predefined is chosen and the width and height spinners only while Custom is. ok()
 * takes a text snapshot of the layout with describe, writes every field into it, and compares a
 * second snapshot to set changed. cancel turns false only at the end of a successful ok(), so
 * callers read isCancel and then isChanged once the modal dialog returns.
 */
package se.pelrabex.mtadmin.ui.config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import se.pelrabex.config.repository.CustomPaperSize;
import se.pelrabex.config.repository.IMargin;
import se.pelrabex.config.repository.IPaperSize;
import se.pelrabex.config.repository.Margin;
import se.pelrabex.config.repository.PaperLayout;
import se.pelrabex.config.repository.PredefinedPaperSize;

/**
 * Modal dialog that edits the name, unit, paper size and margins of the paper layout it is given.
 * OK writes the fields into the layout; Cancel or closing the window leaves it untouched.
 */
public class PaperLayoutDialog extends JDialog {

    /**
     * Fixed item lists for the combos. initFromLayout selects by value, and because these combos
     * are not editable, a stored value missing from a list leaves the current selection, the first
     * item, in place.
     */
    private static final String[] UNITS = {"centimeters", "millimeters", "inches"};
    private static final String[] SIZES = {"A3", "A4", "A5", "Letter", "Legal"};
    private static final String[] ORIENTATIONS = {"Portrait", "Landscape"};

    private final PaperLayout layout;
    /**
     * Both flags are set only in ok(), which runs to the end only when a name is given.
     */
    private boolean cancel = true;
    private boolean changed = false;

    private final JTextField tfName = new JTextField(20);
    private final JComboBox<String> cmbUnit = new JComboBox<>(UNITS);
    private final JRadioButton rbPredefined = new JRadioButton("Predefined:");
    private final JRadioButton rbCustom = new JRadioButton("Custom:");
    private final JComboBox<String> cmbSize = new JComboBox<>(SIZES);
    private final JComboBox<String> cmbOrientation = new JComboBox<>(ORIENTATIONS);
    /**
     * These starting values stay on screen only when the layout has no custom size (width and
     * height) or no margin (the four zeros), since initFromLayout overwrites them otherwise.
     */
    private final JSpinner spnWidth = createSpinner(21);
    private final JSpinner spnHeight = createSpinner(29.7);
    private final JSpinner spnTop = createSpinner(0);
    private final JSpinner spnBottom = createSpinner(0);
    private final JSpinner spnLeft = createSpinner(0);
    private final JSpinner spnRight = createSpinner(0);

    /**
     * Components and listeners exist before the layout's values go in, and pack runs last so the
     * window is sized to the filled form.
     */
    public PaperLayoutDialog(JFrame owner, PaperLayout layout) {
        super(owner, "Model area", true);
        this.layout = layout;
        initComponents();
        initFromLayout();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * True unless OK closed the dialog.
     */
    public boolean isCancel() {
        return cancel;
    }

    /**
     * True when OK wrote a value that differs from what the layout held.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * A paper size that is neither custom nor predefined, such as null, still selects Predefined
     * but leaves the combos at their current items; a null margin leaves the spinners at zero. The
     * last call matches the enabled controls to the chosen radio button.
     */
    private void initFromLayout() {
        tfName.setText(layout.getName());
        cmbUnit.setSelectedItem(layout.getUnit());
        IPaperSize size = layout.getPaperSize();
        if (size instanceof CustomPaperSize) {
            rbCustom.setSelected(true);
            spnWidth.setValue(((CustomPaperSize) size).getWidth());
            spnHeight.setValue(((CustomPaperSize) size).getHeigth());
        } else {
            rbPredefined.setSelected(true);
            if (size instanceof PredefinedPaperSize) {
                cmbSize.setSelectedItem(((PredefinedPaperSize) size).getId());
                cmbOrientation.setSelectedItem(((PredefinedPaperSize) size).getOrientation());
            }
        }
        IMargin margin = layout.getMargin();
        if (margin != null) {
            spnTop.setValue(margin.getTop());
            spnBottom.setValue(margin.getBottom());
            spnLeft.setValue(margin.getLeft());
            spnRight.setValue(margin.getRight());
        }
        updateSizeEnabled();
    }

    /**
     * A layout needs a name; without one the dialog stays open.
     */
    private void ok() {
        // Trimming makes a name of only spaces count as missing.
        String name = tfName.getText().trim();
        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter a name for the model area.", "Name missing", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Snapshot before any setter runs. Comparing it with the one taken after is how changed is
        // found, because the paper size and margin below are always new objects even when nothing
        // was edited.
        String before = describe(layout);
        layout.setName(name);
        layout.setUnit((String) cmbUnit.getSelectedItem());
        if (rbCustom.isSelected()) {
            layout.setPaperSize(new CustomPaperSize(value(spnWidth), value(spnHeight)));
        } else {
            layout.setPaperSize(new PredefinedPaperSize((String) cmbSize.getSelectedItem(), (String) cmbOrientation.getSelectedItem()));
        }
        // A margin is always written, so a layout that had none gains 0,0,0,0, its second snapshot
        // gains a margin part, and changed becomes true.
        layout.setMargin(new Margin(value(spnTop), value(spnBottom), value(spnLeft), value(spnRight)));
        changed = !before.equals(describe(layout));
        cancel = false;
        dispose();
    }

    /**
     * Example: a custom 20.5 by 30.25 inch layout named Wide with margins 1, 2, 3, 4.5 gives
     * Wide|inches|20.5x30.25|1.0,2.0,3.0,4.5. A predefined A3 landscape gives A3,Landscape in the
     * size part, and any other size adds nothing there.
     */
    private static String describe(PaperLayout pl) {
        StringBuilder sb = new StringBuilder().append(pl.getName()).append('|').append(pl.getUnit()).append('|');
        if (pl.getPaperSize() instanceof CustomPaperSize) {
            CustomPaperSize size = (CustomPaperSize) pl.getPaperSize();
            sb.append(size.getWidth()).append('x').append(size.getHeigth());
        } else if (pl.getPaperSize() instanceof PredefinedPaperSize) {
            PredefinedPaperSize size = (PredefinedPaperSize) pl.getPaperSize();
            sb.append(size.getId()).append(',').append(size.getOrientation());
        }
        IMargin m = pl.getMargin();
        if (m != null) {
            sb.append('|').append(m.getTop()).append(',').append(m.getBottom()).append(',').append(m.getLeft()).append(',').append(m.getRight());
        }
        return sb.toString();
    }

    private void updateSizeEnabled() {
        cmbSize.setEnabled(rbPredefined.isSelected());
        cmbOrientation.setEnabled(rbPredefined.isSelected());
        spnWidth.setEnabled(rbCustom.isSelected());
        spnHeight.setEnabled(rbCustom.isSelected());
    }

    /**
     * A double start value makes a Double model with range 0 to 1000 and step 0.1.
     */
    private static JSpinner createSpinner(double value) {
        return new JSpinner(new SpinnerNumberModel(value, 0.0, 1000.0, 0.1));
    }

    private static double value(JSpinner spinner) {
        return ((Number) spinner.getValue()).doubleValue();
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Grouping makes the two radio buttons exclusive; the item listeners refresh the enabled
        // controls on every toggle.
        ButtonGroup sizeGroup = new ButtonGroup();
        sizeGroup.add(rbPredefined);
        sizeGroup.add(rbCustom);
        rbPredefined.addItemListener(e -> updateSizeEnabled());
        rbCustom.addItemListener(e -> updateSizeEnabled());

        // Rows 0 to 5. The last margin row has an empty label so Left and Right line up under Top
        // and Bottom.
        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        addRow(form, 0, new JLabel("Name:"), tfName);
        addRow(form, 1, new JLabel("Unit:"), cmbUnit);
        addRow(form, 2, rbPredefined, row(cmbSize, cmbOrientation));
        addRow(form, 3, rbCustom, row(new JLabel("Width:"), spnWidth, new JLabel("Height:"), spnHeight));
        addRow(form, 4, new JLabel("Margins:"), row(new JLabel("Top:"), spnTop, new JLabel("Bottom:"), spnBottom));
        addRow(form, 5, new JLabel(), row(new JLabel("Left:"), spnLeft, new JLabel("Right:"), spnRight));

        JButton btnOk = new JButton("OK");
        btnOk.addActionListener(e -> ok());
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(e -> dispose());
        JPanel buttons = row(btnOk, btnCancel);
        ((FlowLayout) buttons.getLayout()).setAlignment(FlowLayout.TRAILING);
        buttons.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        // Enter in the form runs ok(), name check included.
        getRootPane().setDefaultButton(btnOk);

        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * gridx stays RELATIVE, so the label and then the field fall into consecutive cells of row y.
     * One constraints object can be reused because GridBagLayout keeps its own copy on add; only
     * the field gets horizontal fill and weight, so it takes the spare width.
     */
    private static void addRow(JPanel form, int y, JComponent label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = y;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(3, 0, 3, 8);
        form.add(label, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        form.add(field, c);
    }

    private static JPanel row(JComponent... components) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 0));
        for (JComponent c : components) {
            panel.add(c);
        }
        return panel;
    }
}
