/*
 * Shows the server's colour profiles and web publish templates in two lists, each with a vertical
 * tool bar, plus a switch for repository templates. Each action calls the service directly on the
 * event thread and then calls load. load runs a worker that fetches all three defaults in the
 * background and then, back on the event thread, rebuilds the lists through setDefaults. reset is
 * the empty, disabled state the panel starts in and that every rebuild begins from, and
 * updateActions keeps the selection-based actions in step with each list.
 */
package se.pelrabex.mtadmin.ui.config;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.tools.graphics.MTRenderingHints;
import se.pelrabex.mt.ui.UIToolBar;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.laf.UIColorScheme;
import se.pelrabex.mt.ui.renderers.UIListCellRenderer;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.colorscheme.ColorScheme;
import se.pelrabex.mtadmin.publishtemplate.PublishTemplate;
import se.pelrabex.mtadmin.services.RemoteConfigService;

/**
 * Swing panel for the server-wide defaults: colour profiles, web (publish) templates and the
 * repository templates switch. It loads when the server connects, empties when it disconnects and
 * reloads after each change.
 */
public class JDefaultProfilesPanel extends JPanel {

    /**
     * The publish template type this panel lists.
     */
    private static final String WEB_TEMPLATE_TYPE = "web";

    private final AppContext ctx;
    private final RemoteConfigService service;
    private final DefaultListModel<ColorScheme> colorModel = new DefaultListModel<>();
    private final DefaultListModel<PublishTemplate> webModel = new DefaultListModel<>();
    /**
     * The lists are made before the constructor assigns service; their painter reads service each
     * time it paints, not when the list is created.
     */
    private final JList<ColorScheme> colorList = createList(colorModel);
    private final JList<PublishTemplate> webList = createList(webModel);
    private final JCheckBox cbRepositoryTemplates = new JCheckBox("Use repository templates");
    /**
     * The two add actions follow only whether the lists are enabled; the other five also need a
     * selection and are switched by updateActions.
     */
    private final Action addColorAction;
    private final Action replaceColorAction;
    private final Action defaultColorAction;
    private final Action removeColorAction;
    private final Action addWebAction;
    private final Action defaultWebAction;
    private final Action removeWebAction;

    public JDefaultProfilesPanel(AppContext ctx, RemoteConfigService service) {
        this.ctx = ctx;
        this.service = service;
        // The actions must exist before initComponents, which puts them on the tool bars.
        addColorAction = createAction("icon:t24/plus.png", "Add color profile from file", this::addColorScheme);
        replaceColorAction = createAction("icon:t24/box_into.png", "Replace color profile from file", this::replaceColorScheme);
        defaultColorAction = createAction("icon:t24/check.png", "Make default color profile", this::makeDefaultColorScheme);
        removeColorAction = createAction("icon:t24/trash.png", "Remove color profile", this::removeColorScheme);
        addWebAction = createAction("icon:t24/plus.png", "Add web template from file", this::addWebTemplate);
        defaultWebAction = createAction("icon:t24/check.png", "Make default web template", this::makeDefaultWebTemplate);
        removeWebAction = createAction("icon:t24/trash.png", "Remove web template", this::removeWebTemplate);
        initComponents();
        colorList.addListSelectionListener(e -> updateActions());
        webList.addListSelectionListener(e -> updateActions());
        // Ticking the box stores the new state on the server at once and reloads, so the box then
        // shows what the server reports.
        cbRepositoryTemplates.addActionListener(e -> {
            service.setRepositoryTemplates(cbRepositoryTemplates.isSelected());
            load();
        });
        // Starts empty and disabled; nothing is fetched until load is called.
        reset();
    }

    public void load() {
        // A new worker each time, since a SwingWorker runs only once; when loads overlap, each
        // result goes through setDefaults, which starts with a reset, so the last to finish is
        // what shows.
        new LoadWorker().execute();
    }

    /**
     * Empties the lists and disables every control until the next load.
     */
    public void reset() {
        colorModel.clear();
        webModel.clear();
        colorList.setEnabled(false);
        webList.setEnabled(false);
        cbRepositoryTemplates.setSelected(false);
        cbRepositoryTemplates.setEnabled(false);
        addColorAction.setEnabled(false);
        addWebAction.setEnabled(false);
        // The models are now empty and the lists disabled, so this turns the five selection-based
        // actions off.
        updateActions();
    }

    private void updateActions() {
        // An action works on the selected entry, so it is enabled only while its list is enabled
        // and has a selection; each list is judged on its own.
        boolean color = colorList.isEnabled() && colorList.getSelectedValue() != null;
        boolean web = webList.isEnabled() && webList.getSelectedValue() != null;
        replaceColorAction.setEnabled(color);
        defaultColorAction.setEnabled(color);
        removeColorAction.setEnabled(color);
        defaultWebAction.setEnabled(web);
        removeWebAction.setEnabled(web);
    }

    private void setDefaults(List<ColorScheme> schemes, List<PublishTemplate> templates, Optional<Boolean> repositoryTemplates) {
        // Clearing first means repeated loads never add entries twice.
        reset();
        schemes.forEach(colorModel::addElement);
        templates.forEach(webModel::addElement);
        colorList.setEnabled(true);
        webList.setEnabled(true);
        addColorAction.setEnabled(true);
        addWebAction.setEnabled(true);
        // An empty answer means the server could not tell, so the switch stays disabled.
        cbRepositoryTemplates.setEnabled(repositoryTemplates.isPresent());
        cbRepositoryTemplates.setSelected(repositoryTemplates.orElse(false));
    }

    private void addColorScheme() {
        File file = chooseFile("Add color profile");
        if (file != null) {
            String data = readFile(file);
            if (data != null) {
                // A new profile is sent as not default, titled from its file name; the reload then
                // shows the server's list.
                service.createColorScheme(titleOf(file), data, false);
                load();
            }
        }
    }

    private void replaceColorScheme() {
        ColorScheme scheme = colorList.getSelectedValue();
        // Runs only from its tool bar button, which updateActions enables only while a profile is
        // selected.
        File file = chooseFile("Replace color profile '" + scheme.getTitle() + "'");
        if (file != null) {
            String data = readFile(file);
            if (data != null) {
                // The data goes onto the listed object itself, which the reload then replaces with
                // fresh headers.
                scheme.setData(data);
                service.saveColorScheme(scheme);
                load();
            }
        }
    }

    private void makeDefaultColorScheme() {
        ColorScheme scheme = colorList.getSelectedValue();
        // The flag is set locally before the save, and the other entries' flags are not touched
        // here; the reload brings back the server's flags.
        scheme.setDefault(true);
        service.saveDefaultColorScheme(scheme);
        load();
    }

    private void removeColorScheme() {
        ColorScheme scheme = colorList.getSelectedValue();
        if (confirmRemove(scheme.getTitle())) {
            service.removeColorScheme(scheme);
            load();
        }
    }

    /**
     * Template content is sent as raw bytes rather than decoded text. Any exception in this block,
     * from reading or from the service call, shows the read-error message and skips the reload.
     */
    private void addWebTemplate() {
        File file = chooseFile("Add web template");
        if (file != null) {
            try {
                service.createPublishTemplate(titleOf(file), WEB_TEMPLATE_TYPE, Files.readAllBytes(file.toPath()), false);
                load();
            } catch (Exception ex) {
                showReadError(file, ex);
            }
        }
    }

    private void makeDefaultWebTemplate() {
        PublishTemplate template = webList.getSelectedValue();
        template.setDefault(true);
        service.saveDefaultPublishTemplate(template);
        load();
    }

    private void removeWebTemplate() {
        PublishTemplate template = webList.getSelectedValue();
        if (confirmRemove(template.getTitle())) {
            service.removePublishTemplate(template);
            load();
        }
    }

    private File chooseFile(String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Null when the user cancels or closes the chooser; the chooser is centred on the
        // application frame.
        return chooser.showOpenDialog(ctx.getApplicationFrame()) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private String readFile(File file) {
        try {
            // Files.readString decodes as UTF-8 and throws on malformed input, which is reported
            // like any other read failure.
            return Files.readString(file.toPath());
        } catch (Exception ex) {
            showReadError(file, ex);
            return null;
        }
    }

    private void showReadError(File file, Exception ex) {
        Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        JOptionPane.showMessageDialog(this, String.format("Could not read '%s'.", file.getName()), "File could not be read", JOptionPane.ERROR_MESSAGE);
    }

    private boolean confirmRemove(String title) {
        // Closing the dialog counts as No.
        return JOptionPane.showConfirmDialog(this, String.format("Are you sure you wish to remove '%s'?", title), "Remove", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * The title is the file name without its extension.
     */
    private static String titleOf(File file) {
        String name = file.getName();
        // Example: 'corporate.v2.xml' gives 'corporate.v2', 'readme' stays 'readme', and a name
        // whose only dot comes first gives an empty title.
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private Action createAction(String icon, String description, Runnable task) {
        // The empty label leaves only the icon on the tool bar button, with the description as its
        // tooltip.
        Action action = new AbstractAction("", new HiDpiIcon(URLS.createURL(icon))) {

            @Override
            public void actionPerformed(ActionEvent e) {
                task.run();
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, description);
        return action;
    }

    private <T> JList<T> createList(DefaultListModel<T> model) {
        JList<T> list = new JList<T>(model) {

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // The notice is drawn over the empty list while the server is not connected.
                if (!service.isConnected()) {
                    ((Graphics2D) g).addRenderingHints(MTRenderingHints.getDesktopRenderingHints());
                    g.setFont(getFont());
                    g.setColor(UIColorScheme.PELRABEX_GRAY_MEDIUM);
                    FontMetrics fm = g.getFontMetrics(getFont());
                    // x is half the spare width; y sets the baseline so the text sits around the
                    // middle, e.g. height 100, ascent 12 and descent 3 give (100 + 12 - 3) / 2 =
                    // 54.
                    g.drawString("Not connected.", (getWidth() - fm.stringWidth("Not connected.")) / 2, (getHeight() + fm.getAscent() - fm.getDescent()) / 2);
                }
            }
        };
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The default entry is marked.
        list.setCellRenderer(new UIListCellRenderer() {

            @Override
            public void updateRendererComponent(JLabel label, Object value) {
                // Anything that is not a ColorScheme is cast to PublishTemplate, as the two lists
                // hold only these types.
                boolean isDefault = value instanceof ColorScheme ? ((ColorScheme) value).isDefault() : ((PublishTemplate) value).isDefault();
                if (isDefault) {
                    label.setText(value + " (default)");
                }
            }
        });
        return list;
    }

    private JPanel createListPanel(String title, JList<?> list, Action... actions) {
        UIToolBar toolBar = new UIToolBar(SwingConstants.VERTICAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        for (Action action : actions) {
            toolBar.addTop(action);
        }
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setOpaque(false);
        panel.add(new JLabel(title), BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.add(toolBar, BorderLayout.EAST);
        return panel;
    }

    private void initComponents() {
        JLabel heading = new JLabel("Server default profiles");
        heading.setFont(new Font("Tahoma", Font.BOLD, 18));
        heading.setForeground(UIColorScheme.PELRABEX_GRAY_DARK);
        // One row of two equal columns with a 10-pixel gap, so the two lists share the width
        // evenly.
        JPanel lists = new JPanel(new GridLayout(1, 2, 10, 0));
        lists.setOpaque(false);
        lists.add(createListPanel("Color profiles:", colorList, addColorAction, replaceColorAction, defaultColorAction, removeColorAction));
        lists.add(createListPanel("Web templates:", webList, addWebAction, defaultWebAction, removeWebAction));
        cbRepositoryTemplates.setOpaque(false);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        // The switch sits beside the heading, so the lists keep the height their tool bars need.
        JPanel north = new JPanel(new BorderLayout());
        north.setOpaque(false);
        north.add(heading, BorderLayout.WEST);
        north.add(cbRepositoryTemplates, BorderLayout.EAST);
        setLayout(new BorderLayout(0, 6));
        add(north, BorderLayout.NORTH);
        add(lists, BorderLayout.CENTER);
    }

    /**
     * Loads the three defaults off the event thread.
     */
    private class LoadWorker extends SwingWorker<Object[], Object> {

        @Override
        protected Object[] doInBackground() throws Exception {
            // The three calls run one after another on the worker thread; their order in the array
            // must match the casts in done.
            return new Object[] { service.loadColorSchemes(), service.loadPublishTemplates(WEB_TEMPLATE_TYPE), service.isRepositoryTemplatesEnabled() };
        }

        @Override
        protected void done() {
            // A failed or interrupted load is only logged, and the panel stays empty.
            try {
                Object[] defaults = get();
                // Results that arrive after a disconnect are dropped, so they don't refill a panel
                // that reset has emptied.
                if (service.isConnected()) {
                    // The casts are unchecked and rely on doInBackground putting the two lists and
                    // the Optional in this order.
                    setDefaults((List<ColorScheme>) defaults[0], (List<PublishTemplate>) defaults[1], (Optional<Boolean>) defaults[2]);
                }
            } catch (InterruptedException | ExecutionException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
