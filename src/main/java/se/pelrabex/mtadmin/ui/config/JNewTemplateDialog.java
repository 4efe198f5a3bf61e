package se.pelrabex.mtadmin.ui.config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog that asks which built-in configuration a new template starts from. Cancel and
 * closing the window both count as cancel.
 */
public class JNewTemplateDialog extends JDialog {

    /**
     * The built-in configuration types, by type number, and their names. Type 1 is the one a
     * repository without a stored configuration uses.
     */
    private static final int[] TYPES = {1};
    /**
     * Kept in the same order and length as TYPES: the selected list index picks the type number.
     */
    private static final String[] TYPE_NAMES = {"Default configuration"};

    private final JList<String> lstTypes = new JList<>(TYPE_NAMES);
    /**
     * Only the OK button clears this flag, so Cancel and closing the window both leave it true.
     */
    private boolean cancel = true;

    public JNewTemplateDialog(JFrame owner) {
        super(owner, "Create new template", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        lstTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The first entry is preselected, so OK without a click still yields a type.
        lstTypes.setSelectedIndex(0);
        lstTypes.setVisibleRowCount(5);

        JPanel content = new JPanel(new BorderLayout(0, 6));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        content.add(new JLabel("Start the new template from:"), BorderLayout.NORTH);
        content.add(new JScrollPane(lstTypes), BorderLayout.CENTER);

        JButton btnOk = new JButton("OK");
        btnOk.addActionListener(e -> {
            cancel = false;
            dispose();
        });
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getRootPane().setDefaultButton(btnOk);

        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * The chosen built-in configuration type.
     */
    public int getConfigurationType() {
        // getSelectedIndex returns -1 when nothing is selected, and the clamp maps that to the
        // first entry: -1 becomes 0, which gives type 1.
        return TYPES[Math.max(lstTypes.getSelectedIndex(), 0)];
    }
}
