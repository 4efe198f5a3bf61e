package se.pelrabex.mtadmin.ui.config;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.buttons.UIButtonBarContainer;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.config.Repository;
import se.pelrabex.mtadmin.services.AbstractConfigService;
import se.pelrabex.mtadmin.ui.tabs.TabView;

/**
 * Editor tab for one repository configuration, a template's or a repository's own. Each section
 * edits the configuration directly; any change marks the editor edited, which shows in the title,
 * enables saving and makes closing ask first.
 */
public class JConfigEditor extends TabView implements ChangeListener {

    private final RepositoryConfigurationImpl config;
    private final AbstractConfigService service;
    /**
     * Null for a template.
     */
    private final Repository repository;
    private boolean edited = false;
    private UIButtonBarContainer pnlMain;

    /**
     * Edits a template; a new one, not yet saved, starts out edited.
     */
    public JConfigEditor(AppContext ctx, RepositoryConfigurationImpl config, AbstractConfigService service, boolean isNew, String uuid) {
        // Set after construction, once every section is built and listening; a new template can
        // then be saved, and closing asks, before any change.
        this(ctx, null, config, service, uuid);
        if (isNew) {
            setEdited(true);
        }
    }

    /**
     * Edits a repository's configuration.
     */
    public JConfigEditor(AppContext ctx, Repository repository, RepositoryConfigurationImpl config, AbstractConfigService service, String uuid) {
        super(ctx, uuid);
        this.repository = repository;
        this.config = config;
        this.service = service;

        // pnlMain must exist before addSection is called below.
        initComponents();

        // Order matters: the objects panel needs the models panel, the relations panel the
        // objects panel, and the swimlanes panel both. Loading already fires changes, so the
        // editor listens only once every section is built.
        JGeneralPanel generalPanel = new JGeneralPanel(ctx, config, repository == null);
        JModelsPanel modelsPanel = new JModelsPanel(ctx, config);
        JObjectsPanel objectsPanel = new JObjectsPanel(ctx, config);
        objectsPanel.setModelsPanel(modelsPanel);
        JRelationsPanel relationsPanel = new JRelationsPanel(ctx, config);
        relationsPanel.setObjectsPanel(objectsPanel);
        // The swimlanes section is not among the listened panels; it reports edits through its
        // changed(), overridden here.
        JSwimlanesPanel swimlanesPanel = new JSwimlanesPanel(ctx, config, objectsPanel, relationsPanel) {
            @Override
            public void changed() {
                setEdited(true);
            }
        };

        // The buttons follow this order, and General, added first, is the view shown at start.
        for (JConfigPanel panel : new JConfigPanel[] { generalPanel, modelsPanel, objectsPanel, relationsPanel }) {
            addSection(panel.getTitle(), panel.getIcon(), panel);
            panel.addChangeListener(this);
        }
        addSection("Swimlanes", new HiDpiIcon(URLS.createURL("icon:t32/swimlanes.png")), swimlanesPanel);
        pnlMain.getButtonBar().setFirstSelected();
    }

    @Override
    public String getTitle() {
        // A template's title is the name in its configuration, so it follows edits to that name; a
        // repository's title is its own name.
        String title = repository == null ? config.getName() : repository.getName();
        if (edited) {
            title += " *";
        }
        return title;
    }

    @Override
    public Icon getIcon() {
        return new HiDpiIcon(URLS.createURL(repository == null ? "icon:t24/clipboard_checks.png" : "icon:t24/object_cube.png"));
    }

    @Override
    public boolean canClose() {
        if (edited) {
            // Yes closes only if the save succeeds; No closes and drops the changes; Cancel or
            // closing the dialog keeps the tab open.
            int ret = JOptionPane.showConfirmDialog(this, "Do you wish to save the changes to the configuration?", "There are unsaved changes", JOptionPane.YES_NO_CANCEL_OPTION);
            if (ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION) {
                return false;
            }
            if (ret == JOptionPane.YES_OPTION) {
                return save();
            }
        }
        return true;
    }

    @Override
    public boolean canSave() {
        return edited;
    }

    /**
     * A repository's configuration gets a new UUID on every save, so the tab takes it on, and
     * opening the repository again finds this tab.
     */
    @Override
    public boolean save() {
        try {
            // Only the presence of a repository decides where the configuration is saved.
            if (repository == null) {
                service.saveTemplate(config);
            } else {
                service.saveConfig(repository, config);
            }
            tabID = config.getUuid();
            // Cleared only after a successful save; a failure keeps the editor edited and returns
            // false, so closing is refused.
            setEdited(false);
            return true;
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Failed to save the configuration.", "Configuration could not be saved.", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        setEdited(true);
    }

    /**
     * Each section scrolls, since the General section is taller than a small window.
     */
    private void addSection(String title, Icon icon, JComponent panel) {
        final JScrollPane scroll = new JScrollPane(panel);
        scroll.setBorder(null);
        // Scrolls 20 pixels per step.
        scroll.getVerticalScrollBar().setUnitIncrement(20);
        // Only the first section added becomes the view at once; the others show when their button
        // is pressed.
        if (pnlMain.getButtonBar().getComponentCount() == 0) {
            pnlMain.setViewComponent(scroll);
        }
        Action a = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                pnlMain.setViewComponent(scroll);
            }
        };
        a.putValue(Action.NAME, title);
        a.putValue(Action.SMALL_ICON, icon);
        pnlMain.getButtonBar().addButton(a);
    }

    /**
     * Also refreshes the header, since a template's title follows its name as it is typed.
     */
    private void setEdited(boolean edited) {
        this.edited = edited;
        // The header may not exist yet while the constructor is running.
        if (tabHeader != null) {
            tabHeader.refresh();
        }
    }

    private void initComponents() {
        // Created before the layout below uses it and before any section is added.
        pnlMain = new UIButtonBarContainer();

        setBackground(new Color(255, 255, 255));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(pnlMain, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(pnlMain, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE).addContainerGap())
        );
    }
}
