/*
 * Wraps a preference section behind a bold checkbox header. The checkbox turns the sub-section
 * below on or off, and the lock state of the header and the sub-section is kept in step in both
 * directions. Layout order matters: component 0 is the header and component 1 is the sub-section,
 * and the methods below read them by index.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.event.ChangeEvent;

import se.pelrabex.config.application.OptionalComplexPreference;
import se.pelrabex.mtadmin.AppContext;

public class JOptionalPreference extends JProfileSection
{

  private JBooleanPreference topPanel;

  public JOptionalPreference( AppContext ctx, String name, String tooltip, OptionalComplexPreference pref )
  {
    super( ctx );
    setLayout( new BorderLayout() );
    topPanel = new JBooleanPreference( ctx, name, tooltip, pref );
    topPanel.setBoldFont();
    add( topPanel, BorderLayout.NORTH );
    add( createSubSection( pref ), BorderLayout.CENTER );
  }

  @Override
  public boolean isEditable()
  {
    // Uses the header's lock state as the lock state of the whole section.
    return ( ( JBooleanPreference )getComponent( 0 ) ).isEditable();
  }

  @Override
  public void updateEnabledAndEditableState( boolean enabledState, boolean editableState )
  {
    setEnabled( enabledState );
    JBooleanPreference pref = ( JBooleanPreference )getComponent( 0 );
    pref.updateEnabledAndEditableState( enabledState, editableState );
    JProfileSection subSection = ( JProfileSection )getComponent( 1 );
    // The sub-section is enabled only while the checkbox is selected, and it takes its editable
    // state from the header.
    subSection.updateEnabledAndEditableState( pref.isSelected(), isEditable() );
  }

  @Override
  public void stateChanged( ChangeEvent e )
  {
    super.stateChanged( e );

    // A change from the header re-derives the sub-section's enabled and editable state.
    if( e.getSource() == topPanel )
    { // top panel
      JProfileSection subSection = ( JProfileSection )getComponent( 1 );
      subSection.updateEnabledAndEditableState( topPanel.isSelected(), topPanel.isEditable() );
    } else if( e.getSource() instanceof JProfileSection )
    { // sub section
      // Only the direct JProfilePanel children of the sub-section that sent the event are
      // inspected.
      if( isEditable() )
      { // the parent is editable
        if( isAllLocked( ( JProfileSection )e.getSource() ) )
        { // if all are locked, lock the parent
          topPanel.setEditable( false );
          // changed() tells listeners above that the header's lock changed as well.
          changed();
        }
      } else
      { // the parent is locked; unlock it if any child is editable
        if( hasEditable( ( JProfileSection )e.getSource() ) )
        {
          topPanel.setEditable( true );
          changed();
        }
      }
    }
  }

  private boolean hasEditable( JProfileSection section )
  {
    for( Component c : section.getComponents() )
    {
      if( c instanceof JProfilePanel && ( ( JProfilePanel )c ).isEditable() )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * The exact negation of hasEditable, so an empty section counts as all locked.
   */
  private boolean isAllLocked( JProfileSection section )
  {
    for( Component c : section.getComponents() )
    {
      if( c instanceof JProfilePanel && ( ( JProfilePanel )c ).isEditable() )
      {
        return false;
      }
    }
    return true;
  }

}
