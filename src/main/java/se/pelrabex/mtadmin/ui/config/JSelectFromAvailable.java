/*
 * An abstract Swing panel that lets a user move string items between an "available" list and a
 * "selected" list, with a Default/Custom radio pair that turns the editor on or off. Subclasses
 * supply all label texts and get saveChanges() after each move, each Default/Custom toggle, each
 * Include change and each updateAvailable call. Both lists use ListModelImpl, which keeps its
 * strings sorted, and the selected model wraps the same list that getSelected() returns. Items
 * move with the arrow buttons or by drag and drop between the lists; the shared dragList field
 * records where a drag began, so a list refuses drops from itself.
 */
package se.pelrabex.mtadmin.ui.config;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.renderers.UIListCellRenderer;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;
import se.pelrabex.mtadmin.ui.profile.JHelpLabel;
import se.pelrabex.mtadmin.ui.swing.ListTransferHandler;

/**
 * A panel for selecting items from a list of available ones. This panel adds
 * a lot of extra interface decoration, such as labels and buttons.
 */
public abstract class JSelectFromAvailable extends JPanel
{

  /**
   * Working copy of the selected items. The selected list model wraps this same list object, so
   * moves, sorting and updateAvailable change it in place and getSelected() sees them.
   */
  private List<String> selected;
  private ListModelImpl availableListModel;
  private ListModelImpl selectedListModel;
  /**
   * The list a drag started from. It is set when a transferable is created and cleared when the
   * export ends, and both transfer handlers read it to tell whether a drop comes from the other
   * list.
   */
  private JList dragList;
  private AppContext ctx;

  public JSelectFromAvailable(
    AppContext ctx,
    boolean isDefault,
    List<String> available,
    List<String> selected,
    boolean isInclusive)
  {
    this.ctx = ctx;
    // Copies the caller's list so sorting and moves never touch it; the available list is copied
    // the same way a few lines below.
    this.selected = new ArrayList<String>(selected);
    // Must run first, since every component field used below is created there.
    initComponents();
    btnInclude.setVisible(false);
    btnExclude.setVisible(false);    
    // These models replace the placeholder models set in initComponents, and each one sorts its
    // list as soon as it is built.
    lstAvailable.setModel(availableListModel = new ListModelImpl(new ArrayList<String>(available)));
    lstSelected.setModel(selectedListModel = new ListModelImpl(this.selected));
    lstAvailable.setCellRenderer(new UIListCellRenderer());
    lstSelected.setCellRenderer(new UIListCellRenderer());
    // Include and Exclude share a ButtonGroup, so selecting Exclude deselects Include. With
    // isInclusive true this call changes nothing, because Include starts selected. Listeners are
    // not attached yet, so it never triggers saveChanges.
    btnExclude.setSelected(!isInclusive);
    addListeners();
    btnDefault.setText(getDefaultButtonText());
    btnCustom.setText(getCustomButtonText());
    lblExplanation.setText(getExplanation());
    lblAvailable.setText(getAvailableLabelText());
    lblSelected.setText(getSelectedLabelText());
    btnAdd.setText("");
    btnAdd.setIcon(new HiDpiIcon(URLS.createURL("icon:t24/arrow_right.png")));
    btnRemove.setText("");
    btnRemove.setIcon(new HiDpiIcon(URLS.createURL("icon:t24/arrow_left.png")));
    lstSelected.setDragEnabled(true);
    // Each list gets its own handler bound to it, so a drop can be checked against the list the
    // drag came from.
    lstSelected.setTransferHandler(new SelectionTransferHandler(lstSelected));
    lstAvailable.setDragEnabled(true);
    lstAvailable.setTransferHandler(new SelectionTransferHandler(lstAvailable));
    // btnDefault starts selected, so when isDefault is false this deselects it. The Default item
    // listener, already attached, then runs setCustomEnabled(true) and saveChanges() while the
    // constructor is still running.
    btnCustom.setSelected(!isDefault);
    // Covers the isDefault true case, where no item event fires, so the custom controls still get
    // their first enabled state.
    setCustomEnabled(!btnDefault.isSelected());
  }

  /**
   * Gets called when changes are done to this panel, so new changes can be
   * saved.
   */
  public abstract void saveChanges();
  
  public abstract String getDefaultButtonText();
  
  public abstract String getCustomButtonText();

  public abstract String getExplanation();

  public abstract String getAvailableLabelText();

  public abstract String getSelectedLabelText();
  
  /**
   * Each call adds one more help label to helpPanel; labels added earlier stay.
   */
  public void setHelp(ManualSection section)
  {
    helpPanel.add(new JHelpLabel(ctx, section));
  }

  public boolean isDefault()
  {
    return btnDefault.isSelected();
  }
  
  /**
   * If Custom was active, this fires the Default item listener, which disables the custom controls
   * and calls saveChanges(). If Default is already selected, nothing happens.
   */
  public void resetToDefault()
  {
    btnDefault.setSelected(true);
  }

  /**
   * Returns the live list behind the selected model, not a copy, kept sorted by the current
   * comparator.
   */
  public List<String> getSelected()
  {
    return selected;
  }

  /**
   * Include is selected unless the constructor was given isInclusive false. The Include/Exclude
   * buttons are hidden, so the user cannot change this from the panel.
   */
  public boolean isInclusive()
  {
    return btnInclude.isSelected();
  }
  
  /**
   * One renderer instance serves both lists and replaces the UIListCellRenderer set in the
   * constructor.
   */
  public void setListCellRenderer(ListCellRenderer renderer)
  {
    lstAvailable.setCellRenderer(renderer);
    lstSelected.setCellRenderer(renderer);
  }
  
  /**
   * Re-sorts both lists at once; a null comparator goes back to natural String order.
   */
  public void setComparator(Comparator<String> comparator)
  {
    availableListModel.setComparator(comparator);
    selectedListModel.setComparator(comparator);
  }
  
  /**
   * Brings both lists in line with a new set of allowed values. Selected items missing from the
   * set are dropped, not moved back; available items missing from it are dropped; values in
   * neither list are added to available. Example: selected [b, x], available [c, y] and set {b, c,
   * e} give selected [b] and available [c, e].
   */
  public void updateAvailable(Set<String> available)
  {
    Set<Object> toRemove = new HashSet<Object>();
    for(int i = 0; i < selectedListModel.getSize(); ++i)
    {
      if(!available.contains(selectedListModel.getElementAt(i)))
        toRemove.add(selectedListModel.getElementAt(i));
    }
    // Items are collected first and removed afterwards, since removing while indexing by i would
    // shift later elements past the loop and re-sort the list.
    selectedListModel.removeElements(toRemove.toArray());
    toRemove.clear();
    for(int i = 0; i < availableListModel.getSize(); ++i)
    {
      if(!available.contains(availableListModel.getElementAt(i)))
        toRemove.add(availableListModel.getElementAt(i));
    }
    availableListModel.removeElements(toRemove.toArray());
    for(String value: available)
    {
      // Checking the selected model too keeps a selected item from also showing up as available.
      if(!availableListModel.contains(value) && !selectedListModel.contains(value))
      availableListModel.addElements(value);
    }
    // Called even when the set matched both lists and nothing changed.
    saveChanges();
  }
  
  /**
   * The override sets the text colour to match the enabled state: black when enabled, the look and
   * feel's disabled label colour otherwise.
   */
  private JLabel createExplanationLabel()
  {
    return new JLabel()
    {
      @Override
      public void setEnabled(boolean enabled)
      {
        super.setEnabled(enabled);
        setForeground(enabled ? Color.BLACK : UIManager.getColor("Label.disabledForeground"));
      }
    };
  }
  
  private void setCustomEnabled(boolean enabled)
  {
    // Enabling the panel itself does not pass down to its children, so each custom control is set
    // one by one below. Default, Custom and helpPanel are left alone, so the user can always
    // switch back.
    super.setEnabled(enabled);
    lblExplanation.setEnabled(enabled);
    lblAvailable.setEnabled(enabled);
    lstAvailable.setEnabled(enabled);
    // The arrow buttons also need a current selection in their source list, the same rule the
    // selection listeners in addListeners keep.
    btnAdd.setEnabled(enabled &&
      lstAvailable.getSelectedIndices().length > 0);
    btnRemove.setEnabled(enabled &&
      lstSelected.getSelectedIndices().length > 0);
    lblSelected.setEnabled(enabled);
    lstSelected.setEnabled(enabled);
    btnInclude.setEnabled(enabled);
    btnExclude.setEnabled(enabled);
  }

  /**
   * Moves values from available to selected. Values are matched by their toString(). The moved
   * values are then highlighted in the selected list; getIndices runs after addElements, so the
   * indices match the newly sorted order.
   */
  private void addToSelection(Object...values)
  {
    availableListModel.removeElements(values);
    selectedListModel.addElements(values);
    lstAvailable.clearSelection();
    lstSelected.setSelectedIndices(selectedListModel.getIndices(values));
    saveChanges();
  }

  /**
   * The same as addToSelection, in the other direction: values go back to available and stay
   * highlighted there.
   */
  private void removeFromSelection(Object...values)
  {
    selectedListModel.removeElements(values);
    availableListModel.addElements(values);
    lstSelected.clearSelection();
    lstAvailable.setSelectedIndices(availableListModel.getIndices(values));
    saveChanges();
  }

  private void addListeners()
  {
    btnDefault.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // The listener fires on both select and deselect. Default being selected disables the
        // custom controls, and Custom being chosen enables them; each toggle saves once.
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;
        setCustomEnabled(!selected);
        saveChanges();
      }
    });
    lstAvailable.addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // Waits for the last event of a mouse-drag selection, then enables Add only while
        // something in the available list is highlighted.
        if(!e.getValueIsAdjusting())
        {
          int count = lstAvailable.getSelectedIndices().length;
          btnAdd.setEnabled(count > 0);
        }
      }
    });
    lstSelected.addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        if(!e.getValueIsAdjusting())
        {
          int count = lstSelected.getSelectedIndices().length;
          btnRemove.setEnabled(count > 0);
        }
      }
    });    
    // Fires for both selection and deselection of Include, so each Include/Exclude switch saves
    // exactly once.
    btnInclude.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        saveChanges();
      }
    });    
  }

  /**
   * A string list model kept sorted after every change. Each change fires a contents-changed event
   * over the whole range, so the JList redraws everything.
   */
  private class ListModelImpl extends AbstractListModel
  {

    /**
     * Used by reference, not copied, so whoever passed the list sees every change.
     */
    private List<String> list;
    private Comparator<String> comparator;

    public ListModelImpl(List<String> list)
    {
      this.list = list;
      sort();
    }

    @Override
    public String getElementAt(int index)
    {
      return list.get(index);
    }

    @Override
    public int getSize()
    {
      return list.size();
    }

    /**
     * Each value is stored as its toString(). Duplicates are not checked, so adding a value
     * already present lists it twice.
     */
    public void addElements(Object...values)
    {
      for(Object value: values)
        list.add(value.toString());
      sort();
    }

    /**
     * Removes only the first equal string for each value; values not present are ignored.
     */
    public void removeElements(Object...values)
    {
      for(Object value: values)
        list.remove(value.toString());
      sort();
    }

    public void setComparator(Comparator<String> comparator)
    {
      this.comparator = comparator;
      sort();
    }
    
    /**
     * True only if every given value is present; with no arguments it returns true.
     */
    public boolean contains(String...values)
    {
      for(String value: values)
      {
        if(!list.contains(value))
          return false;
      }
      return true;
    }
    
    /**
     * Finds each value's position with equals; a value that is not present gives -1.
     */
    private int[] getIndices(Object[] values)
    {
      int[] indices = new int[values.length];
      for(int i = 0; i < values.length; ++i)
        indices[i] = list.indexOf(values[i]);
      return indices;
    }

    /**
     * Sorts in place; a null comparator means natural String order.
     */
    private void sort()
    {
      if(comparator == null)
        Collections.sort(list);
      else
        Collections.sort(list, comparator);
      fireContentsChanged(this, 0, list.size() - 1);
    }
  }

  /**
   * A transfer handler that accepts drops only from the opposite list and turns a drop into a move
   * through addToSelection or removeFromSelection.
   */
  private class SelectionTransferHandler extends ListTransferHandler
  {

    private JList thisList;

    public SelectionTransferHandler(JList list)
    {
      thisList = list;
    }

    /**
     * dragList is null when no drag started in this panel, so drags from other components are
     * refused as well as drops back onto the source list.
     */
    @Override
    public boolean canImport(TransferSupport info)
    {
      // Only accept drops that were dragged from the other list
      return dragList != thisList && dragList != null ?
        super.canImport(info) : false;
    }

    @Override
    protected Transferable createTransferable(JComponent c)
    {
      Transferable t = super.createTransferable(c);
      // dragList is recorded only when the superclass produced something to transfer.
      if(t != null)
        dragList = thisList;
      return t;
    }

    @Override
    public int getSourceActions(JComponent c)
    {
      // Only moves are offered, never copies, so an item is always in exactly one of the two lists
      // after a drop.
      return TransferHandler.MOVE;
    }

    @Override
    protected void exportDone(JComponent c, Transferable data, int action)
    {
      // Cleared whether or not the drop succeeded, so the next drag starts fresh.
      dragList = null;
    }

    @Override
    public boolean importData(TransferSupport info)
    {
      // Clipboard pastes are refused; only drag and drop moves items.
      if(!info.isDrop())
        return false;
      JList list = (JList)info.getComponent();
      // The drop target decides the direction: items dropped on available came from selected, and
      // the other way round.
      JList otherList = list == lstAvailable ? lstSelected : lstAvailable;
      ListModelImpl otherModel = (ListModelImpl)otherList.getModel();
      Transferable t = info.getTransferable();
      String data;
      try
      {
        data = (String)t.getTransferData(DataFlavor.stringFlavor);
      }
      catch(Exception e)
      {
        return false;
      }
      // The transferred text is split on newlines into item values. For example "a\nb" gives [a,
      // b]; if either one is missing from the source list's model, the whole drop is refused.
      String[] values = data.split("\n");
      if(!otherModel.contains(values))
        return false;
      Object[] objValues = Arrays.asList(values).toArray();
      // Both move methods also call saveChanges().
      if(list == lstAvailable)
        removeFromSelection(objValues);
      else
        addToSelection(objValues);
      return true;
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {

    buttonGroup1 = new ButtonGroup();
    buttonGroup2 = new ButtonGroup();
    jPanel1 = new JPanel();
    lblAvailable = new JLabel();
    jScrollPane1 = new JScrollPane();
    lstAvailable = new JList<>();
    btnAdd = new JButton();
    btnRemove = new JButton();
    jScrollPane2 = new JScrollPane();
    lstSelected = new JList<>();
    btnInclude = new JRadioButton();
    btnExclude = new JRadioButton();
    lblSelected = new JLabel();
    // Built by the factory so the explanation label gets the enabled-colour override.
    lblExplanation = createExplanationLabel();
    btnDefault = new JRadioButton();
    btnCustom = new JRadioButton();
    helpPanel = new JPanel();

    lblAvailable.setText("Available");
    lblAvailable.setEnabled(false);

    // A placeholder model for the form editor; the constructor replaces it with a ListModelImpl.
    lstAvailable.setModel(new AbstractListModel()
    {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    lstAvailable.setEnabled(false);
    jScrollPane1.setViewportView(lstAvailable);

    btnAdd.setText(">>");
    btnAdd.setEnabled(false);
    btnAdd.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnAddActionPerformed(evt);
      }
    });

    btnRemove.setText("<<");
    btnRemove.setEnabled(false);
    btnRemove.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        btnRemoveActionPerformed(evt);
      }
    });

    lstSelected.setModel(new AbstractListModel()
    {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    lstSelected.setEnabled(false);
    jScrollPane2.setViewportView(lstSelected);

    buttonGroup1.add(btnInclude);
    // Include starts selected, and isInclusive() reports that unless the constructor selects
    // Exclude.
    btnInclude.setSelected(true);
    btnInclude.setText("Include");
    btnInclude.setEnabled(false);

    buttonGroup1.add(btnExclude);
    btnExclude.setText("Exclude");
    btnExclude.setEnabled(false);

    lblSelected.setText("Selected");
    lblSelected.setEnabled(false);

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
              .addComponent(btnRemove, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(btnAdd)))
          .addComponent(lblAvailable))
        .addGap(6, 6, 6)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(lblSelected)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(btnInclude)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(btnExclude))
          .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE))
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(lblAvailable)
          .addComponent(lblSelected))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
          .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(btnAdd)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(btnRemove)))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(btnInclude)
          .addComponent(btnExclude))
        .addContainerGap())
    );

    // Placeholder text; the constructor replaces it with getExplanation().
    lblExplanation.setText("<html><b>Include:</b> Allow only the selected models.<br><b>Exclude:</b> Allow all models except the selected ones.");
    lblExplanation.setEnabled(false);

    buttonGroup2.add(btnDefault);
    // Default starts selected. The constructor relies on this: selecting Custom for a non-default
    // panel fires the Default listener.
    btnDefault.setSelected(true);
    btnDefault.setText("Default");

    buttonGroup2.add(btnCustom);
    btnCustom.setText("Custom");

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The list panel is indented 27 pixels under the Custom button, and the help panel sits on the
    // right of the Default row with a fixed width of 34.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGap(27, 27, 27)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(btnCustom)
                  .addGroup(layout.createSequentialGroup()
                    .addGap(21, 21, 21)
                    .addComponent(lblExplanation)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 156, Short.MAX_VALUE))
              .addGroup(layout.createSequentialGroup()
                .addComponent(btnDefault)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 380, Short.MAX_VALUE)
                .addComponent(helpPanel, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))))).addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
          .addComponent(helpPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(btnDefault, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btnCustom)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblExplanation)
        .addGap(18, 18, 18)
        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
  }// </editor-fold>//GEN-END:initComponents

  private void btnAddActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnAddActionPerformed
  {//GEN-HEADEREND:event_btnAddActionPerformed
    // Passes the highlighted available values to addToSelection; the button is disabled while
    // nothing is highlighted.
    addToSelection(lstAvailable.getSelectedValues());
  }//GEN-LAST:event_btnAddActionPerformed

  private void btnRemoveActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnRemoveActionPerformed
  {//GEN-HEADEREND:event_btnRemoveActionPerformed
    // Passes the highlighted selected values to removeFromSelection; the button is disabled while
    // nothing is highlighted.
    removeFromSelection(lstSelected.getSelectedValues());
  }//GEN-LAST:event_btnRemoveActionPerformed
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton btnAdd;
  private JRadioButton btnCustom;
  private JRadioButton btnDefault;
  private JRadioButton btnExclude;
  private JRadioButton btnInclude;
  private JButton btnRemove;
  private ButtonGroup buttonGroup1;
  private ButtonGroup buttonGroup2;
  private JPanel helpPanel;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JLabel lblAvailable;
  private JLabel lblExplanation;
  private JLabel lblSelected;
  /**
   * Declared as raw JList; the constructor installs ListModelImpl models, which importData casts
   * back.
   */
  private JList lstAvailable;
  private JList lstSelected;
  // End of variables declaration//GEN-END:variables
}
