/*
 * Lists the colour profiles with the built-in one first, preselects the repository's current
 * profile, and on OK hands the chosen profile and the repository to the remote service. The dialog
 * stays open when nothing is selected or the save throws, so the user can pick again or cancel. It
 * closes only after a save that returns normally, or on Cancel.
 */
package se.pelrabex.mtadmin.ui.colorscheme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import se.pelrabex.mtadmin.colorscheme.ColorScheme;
import se.pelrabex.mtadmin.config.Repository;
import se.pelrabex.mtadmin.services.RemoteConfigService;

/**
 * Modal dialog that chooses a server repository's colour profile: the server's profiles and the
 * built-in one (id -1). OK stores the choice on the server.
 */
public class ColorSchemeDialog extends JDialog {

    private final Repository repository;
    private final RemoteConfigService service;
    private final DefaultListModel<ColorScheme> model = new DefaultListModel<>();
    private final JList<ColorScheme> list = new JList<>(model);

    public ColorSchemeDialog(JFrame owner, Repository repository, RemoteConfigService service) {
        super(owner, "Color profile", true);
        this.repository = repository;
        this.service = service;
        // The built-in entry is always first, takes its name from the service and is never marked
        // default here; its id -1 is the one a repository with no colour scheme carries, so such a
        // repository opens with this entry selected.
        model.addElement(new ColorScheme(-1, service.getDefaultColorProfileName(), false));
        for (ColorScheme scheme : service.loadColorSchemes()) {
            model.addElement(scheme);
        }
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The repository's current profile is selected; an id the server no longer knows selects
        // nothing.
        for (int i = 0; i < model.size(); i++) {
            // Each match replaces the selection, since the list allows one selected entry; if two
            // entries shared an id, the later one would stay selected.
            if (model.get(i).getId() == repository.getColorSchemeId()) {
                list.setSelectedIndex(i);
            }
        }
        initComponents();
    }

    /**
     * Reads the selection at click time; the OK button and the Enter key, through the default
     * button, both end up here.
     */
    private void ok() {
        ColorScheme scheme = list.getSelectedValue();
        if (scheme == null) {
            JOptionPane.showMessageDialog(this, "Choose a color profile.", "Color profile", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            service.saveRepositoryColorScheme(repository, scheme);
            dispose();
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "The color profile could not be saved.", "Color profile", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(new AbstractAction("OK") {

            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        buttons.add(okButton);
        buttons.add(new JButton(new AbstractAction("Cancel") {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }));
        JPanel content = new JPanel(new BorderLayout(0, 6));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(String.format("Color profile of '%s':", repository.getName())), BorderLayout.NORTH);
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses OK from anywhere in the dialog, the list included.
        getRootPane().setDefaultButton(okButton);
        setSize(320, 300);
        // Comes after setSize, so the dialog is centred on its owner at its final 320 by 300 size.
        setLocationRelativeTo(getOwner());
    }
}
