/*
 * Shows the repositories returned by a ConfigService in a single-selection list beside a vertical
 * toolbar, and turns toolbar clicks or a double-click into edit, color-scheme, reset, export and
 * refresh requests on that service. Loading runs in a SwingWorker: load() starts it,
 * doInBackground fetches the list off the event thread, and done() fills the model, attaches the
 * selection and mouse listeners and enables the list. reset() undoes all of that, so a refresh is
 * reset() followed by load(). The panel listens to the service and re-evaluates its buttons after
 * a configuration is saved or reset.
 */
package se.pelrabex.mtadmin.ui.config;

import java.awt.Dimension;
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
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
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
import se.pelrabex.mtadmin.config.Repository;
import se.pelrabex.mtadmin.services.ConfigService;
import se.pelrabex.mtadmin.services.RemoteConfigService;
import se.pelrabex.mtadmin.ui.colorscheme.ColorSchemeDialog;
import se.pelrabex.mtadmin.ui.swing.ConfigurationListCellRenderer;
import se.pelrabex.mtadmin.ui.swing.ConfigurationTemplateTransferHandler;

/**
 * Swing panel for manipulating repositories and configuration.
 * 
 */

public class JRepositoriesPanel extends JPanel
  implements PropertyChangeListener {

  private AppContext ctx;
  private ConfigService service;
  /**
   * setRepositories appends to whatever model is current, so a list that was already filled must
   * go through reset() before the next load() or every repository would appear twice.
   */
  private DefaultListModel listModel = new DefaultListModel();
  /**
   * Kept together with mouseListener so reset() can detach exactly the listeners that
   * setRepositories attached.
   */
  private ListSelectionListener selectionListener;
  private MouseListener mouseListener;
  private Action editAction;
  private Action colorSchemeAction;
  private Action resetAction;
  private Action exportAction;
  private Action refreshAction;

  public JRepositoriesPanel(AppContext ctx, ConfigService service) {
    this.ctx = ctx;
    this.service = service;
    service.addPropertyChangeListener(this);
    // setupToolBar must run after initComponents, because it casts jToolBar1, which initComponents
    // creates.
    initComponents();
    setupToolBar();
  }

  /**
   * The handler is both installed on the list and told that the list is its destination, so drops
   * arrive in this list.
   */
  public void setTransferHandler(
    ConfigurationTemplateTransferHandler th) {
    lstRepositories.setTransferHandler(th);
    th.setDestList(lstRepositories);
  }

  public void load() {
    new LoadConfigsWorker().execute();
  }

  /**
   * Returns the panel to its pre-load state: empty model, plain renderer, no listeners, and the
   * list and every action disabled.
   */
  public void reset() {
    listModel = new DefaultListModel();
    lstRepositories.setModel(listModel);
    lstRepositories.setCellRenderer(new DefaultListCellRenderer());
    lstRepositories.removeListSelectionListener(selectionListener);
    lstRepositories.removeMouseListener(mouseListener);
    lstRepositories.setEnabled(false);
    editAction.setEnabled(false);
    colorSchemeAction.setEnabled(false);
    resetAction.setEnabled(false);
    exportAction.setEnabled(false);
    // Refresh stays disabled until the next load has ended.
    refreshAction.setEnabled(false);
  }

  private boolean isRemote() {
    return service instanceof RemoteConfigService;
  }

  /**
   * A local service always counts as connected; only a remote service is asked.
   */
  private boolean isConnected() {
    return !isRemote() || ((RemoteConfigService) service).
      isConnected();
  }

  private JList createList() {
    return new JList() {
      @Override
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawn after super.paintComponent so the notice sits on top of whatever the list painted.
        if (!isConnected()) {
          ((Graphics2D) g).addRenderingHints(
            MTRenderingHints.getDesktopRenderingHints());
          g.setFont(getFont());
          g.setColor(UIColorScheme.PELRABEX_GRAY_MEDIUM);
          FontMetrics fm = g.getFontMetrics(getFont());
          // The x position centers the text horizontally, and the baseline is chosen so the glyphs
          // are vertically centered: with height 100, ascent 12 and descent 4 the baseline is (100
          // + 12 - 4) / 2 = 54, so the text spans 42 to 58 around the middle at 50.
          g.drawString("Not connected.",
            (getWidth() - fm.stringWidth("Not connected.")) / 2,
            (getHeight() + fm.getAscent() - fm.getDescent()) / 2);
        }
      }
    };
  }

  private void setupToolBar() {

    // The cast holds because initComponents builds jToolBar1 as a UIToolBar.
    final UIToolBar toolBar = (UIToolBar) jToolBar1;

    editAction = new AbstractAction("",
      new HiDpiIcon(URLS.createURL("icon:t24/pencil.png"))) {

        @Override
        public void actionPerformed(ActionEvent e) {
          edit();
        }
      };
    editAction.setEnabled(false);
    editAction.putValue(Action.SHORT_DESCRIPTION,
      "Edit repository configuration");
    toolBar.addTop(editAction);

    colorSchemeAction = new AbstractAction("",
      new HiDpiIcon(URLS.createURL("icon:t24/painters_palette.png"))) {

        @Override
        public void actionPerformed(ActionEvent e) {
          colorScheme();
        }
      };
    colorSchemeAction.setEnabled(false);
    colorSchemeAction.putValue(Action.SHORT_DESCRIPTION, "Color profile");
    // The color-scheme action is created for every service, but it only gets a toolbar button when
    // the service is remote.
    if (service instanceof RemoteConfigService) {
      toolBar.addTop(colorSchemeAction);
    }

    resetAction = new AbstractAction("",
      new HiDpiIcon(URLS.createURL("icon:t24/arrow_circle.png"))) {

        @Override
        public void actionPerformed(ActionEvent e) {
          resetToDefaults();
        }
      };
    resetAction.setEnabled(false);
    resetAction.putValue(Action.SHORT_DESCRIPTION, "Reset to default");
    toolBar.addTop(resetAction);

    exportAction = new AbstractAction("",
      new HiDpiIcon(URLS.createURL("icon:t24/box_out.png"))) {

        @Override
        public void actionPerformed(ActionEvent e) {
          exportConfig();
        }
      };
    exportAction.setEnabled(false);
    exportAction.putValue(Action.SHORT_DESCRIPTION, "Export template");
    toolBar.addTop(exportAction);

    refreshAction = new AbstractAction("",
      new HiDpiIcon(URLS.createURL("icon:t24/refresh.png"))) {

        @Override
        public void actionPerformed(ActionEvent e) {
          // reset() disables refresh, and only done() turns it back on, so refresh cannot be
          // clicked again while a load is still running.
          reset();
          load();
        }
      };
    refreshAction.setEnabled(false);
    refreshAction.putValue(Action.SHORT_DESCRIPTION, "Refresh repositories");
    toolBar.addTop(refreshAction);

  }

  /**
   * Runs on the event thread from done(); the first selection at the end is what enables the
   * per-repository actions.
   */
  private void setRepositories(List<Repository> repositories) {
    for (Repository repository : repositories) {
      listModel.addElement(repository);
    }

    lstRepositories.setModel(listModel);
    lstRepositories.setCellRenderer(new ConfigurationListCellRenderer(ctx));
    lstRepositories.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    lstRepositories.addListSelectionListener(
      selectionListener = new ListSelectionListener() {

        @Override
        public void valueChanged(ListSelectionEvent e) {
          // Intermediate events while the selection is being dragged are skipped; only the final
          // selection updates the buttons.
          if (!e.getValueIsAdjusting()) {
            updateButtons();
          }
        }
      });

    lstRepositories.addMouseListener(
      mouseListener = new MouseAdapter() {

        @Override
        public void mouseReleased(MouseEvent e) {
          // Only the second click of a double-click acts, and edit() uses the current selection
          // rather than the clicked index; locationToIndex gives -1 only when the list is empty.
          if (e.getClickCount() == 2) {
            int index = lstRepositories.locationToIndex(e.getPoint());
            if (index != -1) {
              edit();
            }
          }
        }
      });
    lstRepositories.setEnabled(true);
    // Refresh is enabled here for a successful load even when no repository came back.
    refreshAction.setEnabled(true);
    // Selecting index 0 fires the selection listener, which runs updateButtons; an empty result
    // leaves every action except refresh disabled.
    if (listModel.getSize() > 0) {
      lstRepositories.setSelectedIndex(0);
    }
  }

  private void colorScheme() {
    // Repeats the remote check made when the button was added, because the dialog needs a
    // RemoteConfigService.
    if (service instanceof RemoteConfigService) {
      Repository repository = (Repository) lstRepositories.
        getSelectedValue();
      ColorSchemeDialog colorSchemeDialog =
                        new ColorSchemeDialog(ctx.getApplicationFrame(),
          repository, (RemoteConfigService) service);
      colorSchemeDialog.setVisible(true);
    }
  }

  private void edit() {
    // Passes the selected repository to the service's loadConfig.
    Repository repository = (Repository) lstRepositories.getSelectedValue();
    service.loadConfig(repository);
  }

  private void resetToDefaults() {
    // Only an explicit Yes resets; No or closing the dialog does nothing.
    int result =
    JOptionPane.showConfirmDialog(ctx.getApplicationFrame(),
        "This will remove all configuration settings for this repository. Are you sure?",
        "Reset to defaults.", JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION) {
      Repository repository = (Repository) lstRepositories.getSelectedValue();
      service.resetConfigToDefault(repository);
    }
  }

  /**
   * The list is single-selection, so the count is 0 or 1: one selection enables all per-repository
   * actions, none disables them, and refresh is enabled in both cases.
   */
  private void updateButtons() {

    Object[] selected = lstRepositories.getSelectedValues();
    refreshAction.setEnabled(true);
    if (selected.length == 1) {
      resetAction.setEnabled(true);
      exportAction.setEnabled(true);
      editAction.setEnabled(true);
      colorSchemeAction.setEnabled(true);
    }
    else {
      resetAction.setEnabled(false);
      exportAction.setEnabled(false);
      editAction.setEnabled(false);
      colorSchemeAction.setEnabled(false);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    // Events with other property names are ignored.
    if (pce.getPropertyName().equals("configReset") ||
      pce.getPropertyName().equals("configSaved")) {
      updateButtons();
      repaint();
    }
  }

  private void exportConfig() {

    Repository repository = (Repository) lstRepositories.getSelectedValue();
    // Starts in the directory of the last export; with no stored path the chooser falls back to
    // its default directory.
    JFileChooser chooser = new JFileChooser(
      ctx.getProps().getFile("templateSavePath", null));
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setFileFilter(new FileFilter() {

      @Override
      public boolean accept(File f) {
        return f.isDirectory() || f.getName().endsWith(".mtc");
      }

      @Override
      public String getDescription() {
        return "Template XML file (*.mtc)";
      }
    });
    chooser.setDialogType(JFileChooser.SAVE_DIALOG);
    int option = chooser.showSaveDialog(this);
    if (option == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      // The check is case-sensitive, so "base" becomes "base.mtc" and "base.MTC" becomes
      // "base.MTC.mtc".
      if (!file.getName().endsWith(".mtc")) {
        file = new File(file.getParentFile(), file.getName() + ".mtc");
      }
      if (file.exists()) {
        int response = JOptionPane.showConfirmDialog(null,
          "Overwrite existing file?", "Confirm Overwrite",
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Only OK goes ahead; Cancel or closing the dialog keeps the file.
        if (response != JOptionPane.OK_OPTION) {
          return;
        }
      }
      // The directory is stored before the export, so it is remembered even when the export fails.
      ctx.getProps().setFile("templateSavePath", file.getParentFile());
      try {
        // Any exception from the export is logged and reported in a dialog rather than propagated.
        service.exportConfiguration(file, repository);
      }
      catch (Exception ex) {
        Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        JOptionPane.showMessageDialog(this,
          "<html>Failed to save profile. Please contact Examplesoft for support.</html>",
          "Profile could not be saved.", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Fetches repositories off the event thread; done() runs back on the event thread, where Swing
   * components may be touched.
   */
  private class LoadConfigsWorker extends SwingWorker<List<Repository>, Object> {

    @Override
    protected List<Repository> doInBackground() throws Exception {
      return service.loadRepositories();
    }

    @Override
    protected void done() {
      try {
        // get() rethrows any failure from loadRepositories as an ExecutionException; after a
        // failure the list stays empty and disabled, the user is told, and Refresh tries again.
        setRepositories(get());
      }
      catch (InterruptedException ex) {
        // An interruption is only logged, and refresh stays disabled as reset() left it.
        Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
      }
      catch (ExecutionException ex) {
        Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        // Re-enabled so the user can try again after a failed load.
        refreshAction.setEnabled(true);
        JOptionPane.showMessageDialog(JRepositoriesPanel.this, "Failed to load repositories.",
          "Repositories could not be loaded.", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  @SuppressWarnings("unchecked")
                    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jScrollPane1 = new JScrollPane();
    lstRepositories = createList();
    jToolBar1 = new UIToolBar(UIToolBar.VERTICAL);

    // Preferred size only; the layout below lets the list grow to fill any larger space.
    setPreferredSize(new Dimension(250, 76));

    lstRepositories.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    lstRepositories.setEnabled(false);
    jScrollPane1.setViewportView(lstRepositories);

    jToolBar1.setFloatable(false);
    jToolBar1.setOrientation(javax.swing.SwingConstants.VERTICAL);
    jToolBar1.setRollover(true);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Horizontally the scroll pane takes all spare width while the toolbar keeps a fixed width of
    // 36.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).
        addGroup(layout.createSequentialGroup().
          addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE).
          addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
          addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
    );
    // Vertically both the list and the toolbar stretch to the full panel height.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).
        addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE).
        addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
  }// </editor-fold>//GEN-END:initComponents

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JScrollPane jScrollPane1;
  private JToolBar jToolBar1;
  private JList lstRepositories;
  // End of variables declaration//GEN-END:variables
}
