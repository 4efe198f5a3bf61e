/*
 * Lets the user choose which property tabs are shown and in what order, and lock or unlock that
 * choice. The constructor builds the layout, a toolbar with move-up and move-down actions, and a
 * header row with a clickable lock icon. It then fills the table from the profile. Each edit to
 * the table, whether a checkbox toggle or a move, is written straight back by saveState into two
 * preference objects: visiblePref holds a Boolean per tab plus the editable flag, and orderPref
 * holds an Integer position per tab. After each write-back the section calls changed() so that
 * listeners above learn of the edit.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import se.pelrabex.config.ComplexPreference;
import se.pelrabex.config.SimplePreference;
import se.pelrabex.config.application.EditableComplexPreference;
import se.pelrabex.config.application.xml.ApplicationSetting;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.UIToolBar;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.ManualSection;

public class JObjectInfoPreference extends JProfileSection
{

  private JLabel lockLabel;
  /**
   * Holds one Boolean setting per tab and also the EDITABLE setting that editablePref is read
   * from.
   */
  private EditableComplexPreference visiblePref;
  private SimplePreference<Boolean> editablePref;
  /**
   * Holds one Integer setting per tab, which is the tab's one-based position in the table.
   */
  private ComplexPreference orderPref;
  /**
   * Set by loadState; the selection listener, the move code and saveState all read rows and row
   * counts from it.
   */
  private TabModel tableModel;
  private Action moveUpAction, moveDownAction;

  JObjectInfoPreference( AppContext ctx,
                         EditableComplexPreference visiblePref,
                         ComplexPreference orderPref )
  {
    super( ctx );

    this.visiblePref = visiblePref;
    // Taken from visiblePref, so the lock state lives in the same preference as the visibility
    // flags.
    this.editablePref = (SimplePreference<Boolean>)visiblePref.getSetting( ApplicationSetting.EDITABLE );
    this.orderPref = orderPref;

    // Must run first, because setupToolBar, the header row and the table listener below all use
    // the components created here.
    initComponents();

    setupToolBar();
    JLabel nameLabel = new JLabel( "Properties tab" );
    nameLabel.setFont( nameLabel.getFont().deriveFont( java.awt.Font.BOLD ) );

    // An enabled label shows a closed lock and means the section is locked, that is, editablePref
    // is false. The override swaps the icon on every setEnabled call, so the icon and the state
    // stay in step.
    lockLabel = new JLabel()
    {

      @Override
      public void setEnabled( boolean b )
      {
        super.setEnabled( b );
        setIcon( new HiDpiIcon( URLS.createURL( "icon:t24/" + ( b ? "lock.png" : "lock_open.png" ) ) ) );
      }
    };
    lockLabel.setIcon( new HiDpiIcon( URLS.createURL( "icon:t24/lock.png" ) ) );
    // Example: when editablePref is true this calls setEnabled(false), which through the override
    // shows the open lock.
    lockLabel.setEnabled( !editablePref.getValue() );
    lockLabel.addMouseListener( new MouseAdapter()
    {

      @Override
      public void mouseReleased( MouseEvent e )
      {
        // Each release flips the editable flag. If the flag was true, b is false, the preference
        // is stored as false and the label becomes enabled, showing the closed lock. changed()
        // then tells listeners that the profile was edited.
        boolean b = !isEditable();
        editablePref.set( b );
        lockLabel.setEnabled( !b );
        changed();
      }

      @Override
      public void mouseEntered( MouseEvent e )
      {
        // The cursor is set on the enclosing section, so entering and leaving the label switch it
        // between hand and default.
        setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
      }

      @Override
      public void mouseExited( MouseEvent e )
      {
        setCursor( Cursor.getDefaultCursor() );
      }

    } );

    topPanel.setOpaque( false );
    topPanel.add( lockLabel );
    topPanel.add( nameLabel );
    topPanel.add( new JHelpLabel( ctx, ManualSection.PROFILE_PROPERTIES_TAB ) );

    // Single selection keeps the move actions acting on exactly one row.
    table.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
    {

      public void valueChanged( ListSelectionEvent e )
      {
        // Enables up only below the first row and down only above the last. With 12 rows, row 0
        // enables only down and row 11 only up; no selection (-1) disables both.
        int row = table.getSelectedRow();
        moveUpAction.setEnabled( row > 0 );
        moveDownAction.setEnabled( row >= 0 && row < tableModel.getRowCount() - 1 );
      }
    } );

    // Runs last, after the listener is attached, so the model it installs is the one that the
    // listener and the move actions use.
    loadState();
  }

  @Override
  public boolean isEditable()
  {
    return editablePref.getValue();
  }

  private void setupToolBar()
  {
    // The cast holds because initComponents creates jToolBar1 as a UIToolBar.
    UIToolBar toolBar = ( UIToolBar )jToolBar1;

    moveUpAction = new AbstractAction( "", new HiDpiIcon( URLS.createURL( "icon:t24/arrow_up.png" ) ) )
    {

      public void actionPerformed( ActionEvent e )
      {
        moveUp();
      }

    };
    // Both actions start disabled until a row is selected.
    moveUpAction.setEnabled( false );
    toolBar.addTop( moveUpAction );

    moveDownAction = new AbstractAction( "", new HiDpiIcon( URLS.createURL( "icon:t24/arrow_down.png" ) ) )
    {

      public void actionPerformed( ActionEvent e )
      {
        moveDown();
      }

    };
    moveDownAction.setEnabled( false );
    toolBar.addTop( moveDownAction );

  }

  /**
   * Table model whose column 0 is the visible flag and column 1 the tab's display name; every cell
   * edit is saved at once.
   */
  private class TabModel extends DefaultTableModel
  {

    public TabModel( Object[][] data, Object[] titles )
    {
      super( data, titles );
    }

    @Override
    public void setValueAt( Object val, int row, int column )
    {
      super.setValueAt( val, row, column );
      // Covers checkbox toggles in the table. Row moves call saveState themselves, because
      // removeRow and insertRow do not go through setValueAt.
      saveState();
    }

    @Override
    public Class<?> getColumnClass( int columnIndex )
    {
      // Returning Boolean makes JTable render and edit column 0 as a checkbox.
      if( columnIndex == 0 )
        return Boolean.class;
      else
        return super.getColumnClass( columnIndex );
    }

    private void moveUp( int row )
    {
      move( row, -1 );
    }

    private void moveDown( int row )
    {
      move( row, + 1 );
    }

    /**
     * Moves a row by deleting it and reinserting its two values at row + direction. For example,
     * moving row 3 up calls removeRow(3) and then insertRow(2, ...), so the former row 2 shifts to
     * index 3. saveState then renumbers every tab from the new row order. Callers pass a row for
     * which the step stays inside the table, because the move actions are only enabled for such
     * rows.
     */
    private void move( int row, int direction )
    {
      boolean visible = ( Boolean )tableModel.getValueAt( row, 0 );
      String tab = ( String )tableModel.getValueAt( row, 1 );
      tableModel.removeRow( row );
      tableModel.insertRow( row + direction, new Object[]
      {
        visible, tab
      } );
      // Points the selection at the moved row's new index, so the same tab can be moved again.
      table.getSelectionModel().setLeadSelectionIndex( row + direction );
      saveState();
    }
  }

  private void loadState()
  {
    // Starts from the fixed list of twelve tabs and reorders it by the positions stored in
    // orderPref.
    List<ApplicationSetting> tabSettings = getTabSettings();

    // Sorts ascending by stored position. Tabs with equal positions keep their order from
    // getTabSettings, because Collections.sort is stable.
    sortSettingsFromProfile( tabSettings );

    Object[][] data = new Object[ tabSettings.size() ][];
    Object[] titles =
    {
      "Enabled", "Tab type"
    };

    // Row i gets the i-th tab after sorting, holding its visible flag and its display name.
    for( int i = 0; i < tabSettings.size(); i++ )
    {
      ApplicationSetting setting = tabSettings.get( i );
      data[ i ] = new Object[ 2 ];
      data[ i ][0] = isVisibleInProfile( setting );
      data[ i ][1] = getTabName( setting );
    }

    // Replaces the placeholder model from initComponents. Column 0 is narrowed to at most 50
    // pixels since it only holds a checkbox.
    table.setModel( tableModel = new TabModel( data, titles ) );
    table.getColumnModel().getColumn( 0 ).setMaxWidth( 50 );
  }

  private void saveState()
  {
    // Writes every row, not only the changed one, so positions always run from 1 to n in table
    // order; for example, the third row gets order 3.
    for( int i = 0; i < tableModel.getRowCount(); i++ )
    {
      boolean isVisible = ( Boolean )tableModel.getValueAt( i, 0 );
      int index = i + 1;
      // The row's display name is mapped back to its setting, so the names returned by getTabName
      // must match the strings that getSetting tests.
      ApplicationSetting setting = getSetting( ( String )tableModel.getValueAt( i, 1 ) );
      setVisibleInProfile( setting, isVisible );
      setOrderInProfile( setting, index );
    }
    // Fires once, after all rows are written.
    changed();
  }

  private boolean isVisibleInProfile( ApplicationSetting setting )
  {
    // The per-tab settings in visiblePref are cast to SimplePreference<Boolean>, and the value is
    // unboxed to a primitive.
    return ( ( SimplePreference<Boolean> )visiblePref.getSetting( setting ) ).getValue();
  }

  private void setVisibleInProfile( ApplicationSetting setting, boolean visible )
  {
    ( ( SimplePreference<Boolean> )visiblePref.getSetting( setting ) ).set( visible );
  }

  private int getOrderFromProfile( ApplicationSetting setting )
  {
    // Likewise, the per-tab settings in orderPref are read as Integer positions.
    return ( ( SimplePreference<Integer> )orderPref.getSetting( setting ) ).getValue();
  }

  private void setOrderInProfile( ApplicationSetting setting, int order )
  {
    ( ( SimplePreference<Integer> )orderPref.getSetting( setting ) ).set( order );
  }

  private String getTabName( ApplicationSetting setting )
  {
    // The display name comes from ProfileResources; getSetting performs the reverse lookup.
    return ProfileResources.getName( setting );
  }

  private ApplicationSetting getSetting( String displayString )
  {
    // Reverses getTabName by exact string match. A few names differ from their setting: "Owner and
    // group" maps to the properties tab, "Version" to the revision tab and "Custom relations" to
    // the lists tab.
    if( displayString.equals( "Category" ) )
      return ApplicationSetting.OBJECT_INFO_CATEGORY_TAB;
    else if( displayString.equals( "Descriptions" ) )
      return ApplicationSetting.OBJECT_INFO_DESCRIPTIONS_TAB;
    else if( displayString.equals( "Documents" ) )
      return ApplicationSetting.OBJECT_INFO_DOCUMENTS_TAB;
    else if( displayString.equals( "Participates in" ) )
      return ApplicationSetting.OBJECT_INFO_PARTICIPATES_IN_TAB;
    else if( displayString.equals( "Permissions" ) )
      return ApplicationSetting.OBJECT_INFO_PERMISSIONS_TAB;
    else if( displayString.equals( "Owner and group" ) )
      return ApplicationSetting.OBJECT_INFO_PROPERTIES_TAB;
    else if( displayString.equals( "Relations" ) )
      return ApplicationSetting.OBJECT_INFO_RELATIONS_TAB;
    else if( displayString.equals( "Responsible for documents" ) )
      return ApplicationSetting.OBJECT_INFO_RESPONSIBLE_FOR_DOC_TAB;
    else if( displayString.equals( "Version" ) )
      return ApplicationSetting.OBJECT_INFO_REVISION_TAB;
    else if( displayString.equals( "Status" ) )
      return ApplicationSetting.OBJECT_INFO_STATUS_TAB;
    else if( displayString.equals( "Title" ) )
      return ApplicationSetting.OBJECT_INFO_TITLE_TAB;
    else if( displayString.equals( "Custom relations" ) )
      return ApplicationSetting.OBJECT_INFO_LISTS_TAB;
    // Any other string yields null.
    return null;
  }

  private List<ApplicationSetting> getTabSettings()
  {
    // Builds a new ArrayList on each call, so sortSettingsFromProfile can reorder it in place.
    // This order is also the tie-break for equal stored positions.
    return new ArrayList<ApplicationSetting>( Arrays.asList( new ApplicationSetting[]
            {
              ApplicationSetting.OBJECT_INFO_TITLE_TAB,
              ApplicationSetting.OBJECT_INFO_CATEGORY_TAB,
              ApplicationSetting.OBJECT_INFO_STATUS_TAB,
              ApplicationSetting.OBJECT_INFO_DESCRIPTIONS_TAB,
              ApplicationSetting.OBJECT_INFO_DOCUMENTS_TAB,
              ApplicationSetting.OBJECT_INFO_RESPONSIBLE_FOR_DOC_TAB,
              ApplicationSetting.OBJECT_INFO_RELATIONS_TAB,
              ApplicationSetting.OBJECT_INFO_PARTICIPATES_IN_TAB,
              ApplicationSetting.OBJECT_INFO_REVISION_TAB,
              ApplicationSetting.OBJECT_INFO_PROPERTIES_TAB,
              ApplicationSetting.OBJECT_INFO_PERMISSIONS_TAB,
              ApplicationSetting.OBJECT_INFO_LISTS_TAB
            } ) );

  }

  private void sortSettingsFromProfile( List<ApplicationSetting> settings )
  {
    Collections.sort( settings, new Comparator<ApplicationSetting>()
    {

      public int compare( ApplicationSetting o1, ApplicationSetting o2 )
      {
        // The positions are boxed, so compareTo gives ascending order.
        Integer i1 = getOrderFromProfile( o1 );
        Integer i2 = getOrderFromProfile( o2 );

        return i1.compareTo( i2 );
      }

    } );
  }

  /**
   * Builds the widgets and the GroupLayout. The four-column table model set here is a placeholder
   * that loadState replaces.
   */
  private void initComponents()
  {
    topPanel = new JPanel();
    jScrollPane1 = new JScrollPane();
    table = new JTable();
    // Created as a vertical UIToolBar, so setupToolBar can cast it and stack the move buttons.
    jToolBar1 = new UIToolBar(javax.swing.SwingConstants.VERTICAL);

    topPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );

    table.setModel( new DefaultTableModel(
            new Object[][]
            {
              {
                null, null, null, null
              },
              {
                null, null, null, null
              },
              {
                null, null, null, null
              },
              {
                null, null, null, null
              }
            },
            new String[]
            {
              "Title 1", "Title 2", "Title 3", "Title 4"
            } ) );
    jScrollPane1.setViewportView( table );

    jToolBar1.setFloatable( false );
    jToolBar1.setOrientation( javax.swing.SwingConstants.VERTICAL );
    jToolBar1.setRollover( true );

    GroupLayout layout = new GroupLayout( this );
    this.setLayout( layout );
    // Horizontally, the table (364 wide) and the 36-wide toolbar sit side by side under the header
    // row, which may stretch.
    layout.setHorizontalGroup(
            layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addContainerGap().addGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addGap( 12, 12, 12 ).addComponent( jScrollPane1, GroupLayout.PREFERRED_SIZE, 364, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.ComponentPlacement.RELATED ).addComponent( jToolBar1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE ).addGap( 0, 0, Short.MAX_VALUE ) ).addComponent( topPanel, GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE ) ).addContainerGap() )
    );
    layout.setVerticalGroup(
            layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addContainerGap().addComponent( topPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED ).addGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING, false ).addComponent( jScrollPane1, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE ).addComponent( jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ).addContainerGap( 76, Short.MAX_VALUE ) )
    );
  }

  private void moveUp()
  {
    // Reached only while the action is enabled, that is, while a row other than the first is
    // selected.
    tableModel.moveUp( table.getSelectedRow() );
  }

  private void moveDown()
  {
    // Reached only while a row other than the last is selected.
    tableModel.moveDown( table.getSelectedRow() );
  }

  /**
   * All four of these fields are assigned in initComponents.
   */
  private JToolBar jToolBar1;
  private JPanel topPanel;
  private JScrollPane jScrollPane1;
  private JTable table;
}
