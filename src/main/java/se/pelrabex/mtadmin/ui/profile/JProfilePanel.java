/*
 * Base for profile panels that form a tree of change notifications. Adding a JProfilePanel child
 * through any add method registers the parent as that child's listener. The parent's stateChanged
 * then calls changed() to notify its own listeners, so a change in a nested panel travels up to
 * the outermost listener. dispose walks the same tree and drops the listener lists.
 */
package se.pelrabex.mtadmin.ui.profile;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class JProfilePanel extends JPanel implements ChangeListener
{

  private EventListenerList listeners = new EventListenerList();

  public abstract void updateEnabledAndEditableState( boolean enabledState, boolean editableState );

  public void addChangeListener( ChangeListener l )
  {
    listeners.add( ChangeListener.class, l );
  }

  public void removeChangeListener( ChangeListener l )
  {
    listeners.remove( ChangeListener.class, l );
  }

  public void stateChanged( ChangeEvent e )
  {
    changed();
  }

  /**
   * Default for panels without a lock; subclasses override it.
   */
  public boolean isEditable()
  {
    return true;
  }

  public void dispose()
  {
    // Disposes only direct children that are JProfilePanels; each of those does the same for its
    // own children.
    for( Component c : getComponents() )
    {
      if( c instanceof JProfilePanel )
        ( ( JProfilePanel )c ).dispose();
    }

    // A disposed panel must not fire changes, because its listener list is gone.
    listeners = null;
  }

  // The add methods are final so that every added JProfilePanel gets this
  // panel as change listener; subclasses hook in via beforeAdd/afterAdd.
  @Override
  public final Component add( Component comp )
  {
    // The hooks run in this order around the actual insertion, and the change listener is attached
    // last.
    beforeAdd( comp );
    Component c = super.add( comp );
    afterAdd( comp );
    if( comp instanceof JProfilePanel )
      ( ( JProfilePanel )comp ).addChangeListener( this );
    return c;
  }

  @Override
  public final Component add( Component comp, int index )
  {
    beforeAdd( comp );
    Component c = super.add( comp, index );
    afterAdd( comp );
    if( comp instanceof JProfilePanel )
      ( ( JProfilePanel )comp ).addChangeListener( this );
    return c;
  }

  @Override
  public final void add( Component comp, Object constraints )
  {
    beforeAdd( comp );
    super.add( comp, constraints );
    afterAdd( comp );
    if( comp instanceof JProfilePanel )
      ( ( JProfilePanel )comp ).addChangeListener( this );
  }

  @Override
  public final void add( Component comp, Object constraints, int index )
  {
    beforeAdd( comp );
    super.add( comp, constraints, index );
    afterAdd( comp );
    if( comp instanceof JProfilePanel )
      ( ( JProfilePanel )comp ).addChangeListener( this );
  }

  protected void beforeAdd( Component comp )
  {
  }

  protected void afterAdd( Component comp )
  {
  }

  protected void changed()
  {
    // Sends one event, with this panel as its source, to each listener registered through
    // addChangeListener.
    ChangeEvent evt = new ChangeEvent( this );
    for( ChangeListener l : listeners.getListeners( ChangeListener.class ) )
    {
      l.stateChanged( evt );
    }
  }

}
