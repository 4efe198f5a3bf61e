/*
 * Shows the configuration templates held by a ConfigService in a single-selection list, with a
 * vertical toolbar to add, edit, remove, export and import them. load() fetches the templates on a
 * SwingWorker; its done() fills the model, enables the list and actions, and attaches the
 * selection and double-click listeners. The panel listens to the service, so "templateSaved" and
 * "templateRemoved" events are the only way rows are added or dropped after loading. reset() puts
 * the panel back to an empty, disabled state before a reload. A remote service that is not
 * connected gets a centred "Not connected." notice painted over the list.
 */
package se.pelrabex.mtadmin.ui.config;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.tools.graphics.MTRenderingHints;
import se.pelrabex.mt.ui.UIToolBar;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.laf.UIColorScheme;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.config.ConfigurationTemplate;
import se.pelrabex.mtadmin.services.ConfigService;
import se.pelrabex.mtadmin.services.RemoteConfigService;
import se.pelrabex.mtadmin.ui.swing.ConfigurationListCellRenderer;
import se.pelrabex.mtadmin.ui.swing.ConfigurationTemplateTransferHandler;

public class JTemplatesPanel extends JPanel implements PropertyChangeListener {

    private final AppContext ctx;
    private final ConfigService service;
    private ConfigListModel model = new ConfigListModel();
    private ListSelectionListener selectionListener;
    private MouseListener mouseListener;

    private final Action addAction;

    private Action editAction;
    private Action removeAction;
    private Action importAction;
    private Action exportAction;

    private JList configList;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;

    public JTemplatesPanel(AppContext ctx, ConfigService service) {
        this.ctx = ctx;
        this.service = service;
        // Registered before the components exist; this is harmless because the model is created by
        // its field initializer.
        service.addPropertyChangeListener(this);
        // Must run before setupToolBar, which casts and fills jToolBar1, and addAction must be
        // assigned before setupToolBar passes it to addTop.
        initComponents();
        addAction = service.getCreateTemplateAction();
        setupToolBar();
    }
    
    public void setTransferHandler(ConfigurationTemplateTransferHandler th) {
        configList.setTransferHandler(th);
        // Both sides are wired so the handler knows which list it drags from.
        th.setSourceList(configList);
    }
    
    public void load() {
        // Returns at once; the list is filled later on the event thread in the worker's done().
        new LoadTemplatesWorker().execute();
    }
    
    /**
     * Clears rows and detaches the listeners added by setTemplates, so the next load starts with
     * an empty model and one listener of each kind instead of stacking them.
     */
    public void reset() {
        model = new ConfigListModel();
        configList.setModel(model);
        configList.setCellRenderer(new DefaultListCellRenderer());
        configList.removeListSelectionListener(selectionListener);
        configList.removeMouseListener(mouseListener);
        configList.setEnabled(false);
        addAction.setEnabled(false);
        editAction.setEnabled(false);
        removeAction.setEnabled(false);
        exportAction.setEnabled(false);
        importAction.setEnabled(false);
    }
    
    private boolean isRemote() {
        return service instanceof RemoteConfigService;
    }
    
    /**
     * A local service always counts as connected; only a remote one is asked.
     */
    private boolean isConnected() {
        return !isRemote() || ((RemoteConfigService) service).isConnected();
    }

    private JList createList() {
        return new JList() {
            
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Drawn after the normal painting, so the notice sits on top of the list. Centring
                // example: width 200 and string width 80 give x = 60; height 100, ascent 12 and
                // descent 3 give baseline (100 + 12 - 3) / 2 = 54.
                if(!isConnected()) {
                    ((Graphics2D) g).addRenderingHints(MTRenderingHints.getDesktopRenderingHints());
                    g.setFont(getFont());
                    g.setColor(UIColorScheme.PELRABEX_GRAY_MEDIUM);
                    FontMetrics fm = g.getFontMetrics(getFont());
                    g.drawString("Not connected.", (getWidth() - fm.stringWidth("Not connected.")) / 2, (getHeight() + fm.getAscent() - fm.getDescent()) / 2);
                }
            }
            
        };
    }

    private void setupToolBar() {
        UIToolBar toolBar = (UIToolBar) jToolBar1;
        toolBar.addTop(addAction);
        // The toolbar shows icons only; the empty name leaves the text blank and SHORT_DESCRIPTION
        // becomes the tooltip.
        editAction = new AbstractAction("", new HiDpiIcon(URLS.createURL("icon:t24/pencil.png"))) {

            public void actionPerformed(ActionEvent e) {
                edit();
            }
        };
        // Edit, remove and export stay disabled until the selection listener from setTemplates
        // sees a selected row.
        editAction.setEnabled(false);
        editAction.putValue(Action.SHORT_DESCRIPTION, "Edit template");
        toolBar.addTop(editAction);
        removeAction = new AbstractAction("", new HiDpiIcon(URLS.createURL("icon:t24/trash.png"))) {

            public void actionPerformed(ActionEvent e) {
                removeTemplate();
            }
        };
        removeAction.setEnabled(false);
        removeAction.putValue(Action.SHORT_DESCRIPTION, "Remove template");
        toolBar.addTop(removeAction);

        exportAction = new AbstractAction("", new HiDpiIcon(URLS.createURL("icon:t24/box_out.png"))) {

            public void actionPerformed(ActionEvent e) {
                exportTemplate();
            }
        };
        exportAction.setEnabled(false);
        exportAction.putValue(Action.SHORT_DESCRIPTION, "Export template");
        // Export and import go to the bottom group of the toolbar, apart from the top group with
        // add, edit and remove.
        toolBar.addBottom(exportAction);

        importAction = new AbstractAction("", new HiDpiIcon(URLS.createURL("icon:t24/box_into.png"))) {

            public void actionPerformed(ActionEvent e) {
                importTemplate();
            }
        };
        importAction.setEnabled(false);
        importAction.putValue(Action.SHORT_DESCRIPTION, "Import template");
        toolBar.addBottom(importAction);
    }

    /**
     * Runs on the event thread from the worker's done(). Templates are appended to the current
     * model, so an item already present is replaced where it stands rather than added twice.
     */
    private void setTemplates(List<ConfigurationTemplate> templates) {
        configList.setEnabled(true);
        addAction.setEnabled(true);
        importAction.setEnabled(true);
        for (ConfigurationTemplate template : templates) {
            model.addElement(template);
        }
        
        configList.setModel(model);
        configList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        configList.setCellRenderer(new ConfigurationListCellRenderer(ctx));
        configList.addListSelectionListener(selectionListener = new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Waits until the selection has settled so the buttons are toggled once per
                // change.
                if (!e.getValueIsAdjusting()) {
                    boolean selecttionEmpty = configList.isSelectionEmpty();
                    removeAction.setEnabled(!selecttionEmpty);
                    editAction.setEnabled(!selecttionEmpty);
                    exportAction.setEnabled(!selecttionEmpty);
                }
            }
        });
        configList.addMouseListener(mouseListener = new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Acts on the current selection, which the first click of the double-click has
                // already set; the index only guards against a list with no rows.
                if (e.getClickCount() == 2) {
                    int index = configList.locationToIndex(e.getPoint());
                    if (index != -1) {
                        edit();
                    }
                }
            }
        });
        configList.setEnabled(true);
        // Selecting the first row fires the selection listener, so edit, remove and export are
        // enabled straight away when there is at least one template.
        if (model.getSize() > 0) {
            configList.setSelectedIndex(0);
        }
        
    }

    public void propertyChange(PropertyChangeEvent pce) {
        // A saved template is added, or replaces an equal one in place, through addElement; a
        // removed one is dropped only if present.
        if (pce.getPropertyName().equals("templateSaved")) {
            model.addElement((ConfigurationTemplate) pce.getNewValue());
        } else if (pce.getPropertyName().equals("templateRemoved")) {
            model.remove((ConfigurationTemplate) pce.getOldValue());
        }
    }

    //swing worker to load the templates from the config service
    private class LoadTemplatesWorker extends SwingWorker<List<ConfigurationTemplate>, Object> {

        @Override
        protected List<ConfigurationTemplate> doInBackground() throws Exception {
            // Runs off the event thread so a slow or remote service does not block the UI.
            return service.loadTemplates();
        }

        @Override
        protected void done() {
            try {
                // On failure the error is logged and setTemplates is skipped, so the list and
                // actions stay disabled.
                setTemplates(get());
            } catch (InterruptedException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void edit() {
        ConfigurationTemplate template = (ConfigurationTemplate) configList.getSelectedValue();
        // Opening the template for editing is left to the service; the panel only supplies the
        // selected item.
        service.loadTemplate(template);
    }

    private void importTemplate() {
        service.importTemplateFromFile();
    }

    private void exportTemplate() {

        ConfigurationTemplate template = (ConfigurationTemplate) configList.getSelectedValue();
        // The chooser opens in the folder stored under "templateSavePath", which is updated after
        // each approved export.
        JFileChooser chooser = new JFileChooser(ctx.getProps().getFile("templateSavePath", null));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Directories stay visible so the user can browse; plain files are shown only with
                // the .mtc suffix.
                return f.isDirectory() || f.getName().endsWith(".mtc");
            }

            @Override
            public String getDescription() {
                return "Configuration template (*.mtc)";
            }
        });
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        int option = chooser.showSaveDialog(this);

        if (option == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // Adds the suffix when it is missing, e.g. a name of "office" becomes "office.mtc" in
            // the same folder.
            if (!file.getName().endsWith(".mtc")) {
                file = new File(file.getParentFile(), file.getName() + ".mtc");
            }
            if (file.exists()) {
                int response = JOptionPane.showConfirmDialog(null,
                        "Overwrite existing file?", "Confirm Overwrite",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                // Only OK goes ahead; Cancel or closing the dialog keeps the file.
                if (response != JOptionPane.OK_OPTION) {
                    return;
                }
            }
            // The folder is remembered before exporting, so it is kept even if the export then
            // fails.
            ctx.getProps().setFile("templateSavePath", file.getParentFile());

            try {
                // Any exception from the export is logged and reported in an error dialog instead
                // of reaching the action.
                service.exportConfiguration(file, template);
            } catch (Exception ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, "<html>Failed to save profile. Please contact Acme Software for support.</html>", "Profile could not be saved.", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    private void removeTemplate() {
        // Only YES removes; NO or closing the dialog leaves the template.
        int result = JOptionPane.showConfirmDialog(this, "Are you sure you wish to remove the selected configuration?", "Remove configuration", JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            ConfigurationTemplate template = (ConfigurationTemplate) configList.getSelectedValue();
            // The row is not removed here; it disappears when the service fires "templateRemoved".
            // A false result only gets a log entry and the row stays.
            if (!service.removeTemplate(template)) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, String.format("Could not remove '%s'", template.getName()));
            }
        }

    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        configList = createList();
        // Built as a UIToolBar so the cast in setupToolBar succeeds.
        jToolBar1 = new UIToolBar(SwingConstants.VERTICAL);

        configList.setDragEnabled(true);
        // Stays disabled until setTemplates receives data.
        configList.setEnabled(false);
        jScrollPane1.setViewportView(configList);

        jToolBar1.setFloatable(false);
        jToolBar1.setOrientation(SwingConstants.VERTICAL);
        jToolBar1.setRollover(true);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The list takes all extra width, with 262 as its preferred width, while the toolbar keeps
        // a fixed 36-pixel width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)));
        // Both components stretch to the full panel height; 167 is the list's preferred height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE).addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    }

    /**
     * List model matched by equals(), so a template occurs at most once when added through
     * addElement.
     */
    private class ConfigListModel extends AbstractListModel {

        private List<ConfigurationTemplate> configs = new ArrayList<ConfigurationTemplate>();

        public void addElement(ConfigurationTemplate template) {
            // A new template is appended and announced at its new last index, e.g. index 3 in a
            // list of three.
            if (!configs.contains(template)) {
                configs.add(template);
                int i = configs.indexOf(template);
                fireIntervalAdded(template, i, i);
            } else {
                // An equal template is swapped for the new instance at the same index, so an
                // updated template keeps its place and only that row is repainted.
                int i = configs.indexOf(template);
                configs.remove(i);
                configs.add(i, template);
                fireContentsChanged(template, i, i);
            }
        }

        public ConfigurationTemplate getElementAt(int index) {
            return configs.get(index);
        }

        public int getSize() {
            return configs.size();
        }

        public void remove(ConfigurationTemplate config) {
            // The index is read before removal because the removed-interval event must report
            // where the row was; an absent template fires no event.
            int index = configs.indexOf(config);
            if (index != -1) {
                configs.remove(config);
                fireIntervalRemoved(this, index, index);
            }
        }
    }
}
