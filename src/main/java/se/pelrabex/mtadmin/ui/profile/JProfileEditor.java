/*
 * Editor tab for one application profile. Sections are registered with addProfileSection, which
 * adds a button that shows the section and subscribes the editor to its changes. Any change that
 * bubbles up from a section sets the edited flag. That flag adds " *" to the title, enables saving
 * and triggers the save prompt in canClose. save writes the profile through ProfileService, first
 * asking for a .mtp file when the profile has none yet.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import se.pelrabex.config.application.ApplicationProfile;
import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.buttons.UIButtonBarContainer;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.services.ProfileService;
import se.pelrabex.mtadmin.ui.tabs.TabView;

public class JProfileEditor extends TabView implements ChangeListener
{

  private JProfileSection generalPanel;
  /**
   * Holds every registered section, for state updates and for disposal on close.
   */
  private List<JProfileSection> sections = new ArrayList<JProfileSection>();
  private ApplicationProfile profile;
  /**
   * Null for a profile that has not been saved yet; the save dialog sets it.
   */
  private File file;
  private boolean edited = false;

  JProfileEditor( AppContext appContext, File file, ApplicationProfile profile )
  {
    super( appContext, file );
    this.profile = profile;
    this.file = file;

    initComponents();

    // The general section is added first, shown at once, and its button is selected.
    generalPanel = new JProfileSection( appContext );
    addProfileSection( "General", new HiDpiIcon( URLS.createURL( "icon:t32/gearwheels.png" ) ), generalPanel );
    getButtonContainer().setViewComponent( generalPanel );
    getButtonContainer().getButtonBar().setFirstSelected();

    // A new profile counts as edited from the start, so it can be saved and prompts on close.
    if( file == null )
      setEdited( true );
  }

  public void updateEnabledAndEditableState()
  {
    for( JProfileSection section : sections )
    {
      // The top of the tree starts enabled and editable, and each section derives its children's
      // states from that.
      section.updateEnabledAndEditableState( true, true );
    }
  }

  public final void addProfileSection( String title, Icon icon, JProfileSection panel )
  {
    getButtonContainer().getButtonBar().addButton( createSectionAction( title, icon, panel ) );
    panel.addChangeListener( this );
    sections.add( panel );
  }

  public JProfileSection getGeneralSection()
  {
    return generalPanel;
  }

  @Override
  public String getTitle()
  {
    String title = null;
    if( file == null )
      title = "New application profile";
    else
      title = file.getName();

    if( edited )
      title += " *";

    return title;
  }

  @Override
  public boolean canClose()
  {
    if( edited )
    {
      int ret = JOptionPane.showConfirmDialog( this, "Do you wish to save the changes to the profile?", "There are unsaved changes", JOptionPane.YES_NO_CANCEL_OPTION );
      if( ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION )
        return false;
      if( ret == JOptionPane.YES_OPTION )
      {
        // If saving fails or the file dialog is cancelled, save returns false and the question is
        // asked again. The tab therefore closes only after a successful save, a No, or a Cancel.
        return save() ? true : canClose();
      }
    }
    return true;
  }

  @Override
  public Icon getIcon()
  {
    return new HiDpiIcon( URLS.createURL( "icon:t24/wrench.png" ) );
  }

  @Override
  public boolean canSave()
  {
    return edited;
  }

  @Override
  public boolean save()
  {
    if( file == null )
    {
      // Starts in the last folder a profile was saved to, which is kept in the "profileSavePath"
      // property.
      JFileChooser chooser = new JFileChooser( ctx.getProps().getFile( "profileSavePath", null ) );
      chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
      chooser.setFileFilter( new FileFilter()
      {

        public boolean accept( File f )
        {
          return f.isDirectory() || f.getName().endsWith( ".mtp" );
        }

        public String getDescription()
        {
          return "Application profile (*.mtp)";
        }
      } );

      int ret = chooser.showSaveDialog( this );
      if( ret == JFileChooser.APPROVE_OPTION )
      {
        file = chooser.getSelectedFile();
        // Adds the extension when it is missing; for example, "profile" becomes "profile.mtp" in
        // the same folder.
        if( !file.getName().endsWith( ".mtp" ) )
          file = new File( file.getParentFile(), file.getName() + ".mtp" );
        ctx.getProps().setFile( "profileSavePath", file.getParentFile() );
        // tabID gets the file saved to, so opening that file again selects this tab.
        tabID = file;
      }
    }
    // The file is still null when the dialog was cancelled, in which case nothing is written and
    // false is returned.
    if( file != null )
    {
      try
      {
        ctx.getService( ProfileService.class ).saveProfile( file, profile );
        // Clearing the flag removes the " *" and disables saving until the next change.
        setEdited( false );
        return true;
      } catch( Exception ex )
      {
        // On failure the error is logged and shown to the user, and edited stays true.
        Logger.getLogger( getClass().getName() ).log( Level.SEVERE, null, ex );
        JOptionPane.showMessageDialog( this, "<html>Failed to save profile. Please contact Examplesoft for support.</html>", "Profile could not be saved.", JOptionPane.ERROR_MESSAGE );
        return false;
      }
    }
    return false;
  }

  @Override
  public void willClose()
  {
    for( JProfilePanel panel : sections )
    {
      // dispose recurses through nested panels and drops their listeners.
      panel.dispose();
    }
    sections.clear();
  }

  public void stateChanged( ChangeEvent e )
  {
    // Any change event from a section marks the profile as unsaved.
    setEdited( true );
  }

  private UIButtonBarContainer getButtonContainer()
  {
    return ( UIButtonBarContainer )pnlMain;
  }

  /**
   * Builds the action for a section's bar button, which shows that panel when clicked. The panel
   * parameter is final so that the anonymous class can capture it.
   */
  private Action createSectionAction( String title, Icon icon, final JProfileSection panel )
  {
    Action a = new AbstractAction()
    {

      public void actionPerformed( ActionEvent e )
      {
        getButtonContainer().setViewComponent( panel );
      }
    };
    a.putValue( Action.NAME, title );
    a.putValue( Action.SMALL_ICON, icon );
    return a;
  }

  private void setEdited( boolean edited )
  {
    this.edited = edited;
    // tabHeader can be null before the tab is shown; refresh makes it read the new title.
    if( tabHeader != null )
      tabHeader.refresh();
  }

  private void initComponents()
  {
    buttonGroup1 = new ButtonGroup();
    // pnlMain must be a UIButtonBarContainer, because getButtonContainer casts it to that type.
    pnlMain = new UIButtonBarContainer();

    setBackground( new Color( 255, 255, 255 ) );

    GroupLayout layout = new GroupLayout( this );
    this.setLayout( layout );
    layout.setHorizontalGroup(
            layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addContainerGap().addComponent( pnlMain, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE ).addContainerGap() )
    );
    layout.setVerticalGroup(
            layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addContainerGap().addComponent( pnlMain, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE ).addContainerGap() )
    );
  }

  private ButtonGroup buttonGroup1;
  private JPanel pnlMain;

}
