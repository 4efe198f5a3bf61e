/*
 * Builds the start tab: a scrollable page with an application-profile section on top and two equal
 * columns below, one for local and one for server repository configurations. The constructor first
 * creates the empty layout with initComponents and then binds the link labels to context actions.
 * It then places repository and template panels into host panels, each bound to either
 * LocalConfigService or RemoteConfigService. Local panels load at once. The server-side panels and
 * the default-profiles panel load when the remote service reports "connected" as true and reset
 * when it reports false. On each side, the repositories and templates panels share one
 * ConfigurationTemplateTransferHandler bound to that side's service.
 */
package se.pelrabex.mtadmin.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.JLabel;

import se.pelrabex.mt.tools.URLS;
import se.pelrabex.mt.ui.UIHyperlinkLabel;
import se.pelrabex.mt.ui.laf.HiDpiIcon;
import se.pelrabex.mt.ui.laf.UIColorScheme;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.services.LocalConfigService;
import se.pelrabex.mtadmin.services.RemoteConfigService;
import se.pelrabex.mtadmin.ui.config.JDefaultProfilesPanel;
import se.pelrabex.mtadmin.ui.config.JRepositoriesPanel;
import se.pelrabex.mtadmin.ui.config.JTemplatesPanel;
import se.pelrabex.mtadmin.ui.swing.ConfigurationTemplateTransferHandler;
import se.pelrabex.mtadmin.ui.tabs.TabView;

public class StartView extends TabView
{
	/**
	 * Both local panels use LocalConfigService and are loaded once, at the end of the constructor;
	 * nothing here reloads or resets them later.
	 */
	JRepositoriesPanel localReps;
	JTemplatesPanel localTemplates;

	/**
	 * Both server panels use RemoteConfigService and are filled or cleared only by the "connected"
	 * listener registered in the constructor.
	 */
	JRepositoriesPanel remoteReps;
	JTemplatesPanel remoteTemplates;
	
	/**
	 * Default profiles also come from RemoteConfigService, so this panel goes through the same
	 * load and reset cycle as the server panels.
	 */
	JDefaultProfilesPanel defaultProfiles;
	
	public StartView(final AppContext ctx)
	{
		// Each instance passes a freshly generated random UUID string as the second TabView
		// argument, so two StartViews get different values.
		super(ctx, UUID.randomUUID().toString());
		// This must run first because it creates every host panel and link label; the steps below
		// dereference those fields and would throw NullPointerException on the still-null values.
		initComponents();

		// This depends on initComponents having built the link labels through createActionLabel,
		// since initActions casts them to UIHyperlinkLabel.
		initActions();
		
		// The host panels use BorderLayout, and add without a constraint places the child in
		// CENTER, so the inserted panel fills its host.
		localReps = new JRepositoriesPanel(ctx, ctx.getService(LocalConfigService.class));
		this.pnlLocalReps.add(localReps);
		
		remoteReps = new JRepositoriesPanel(ctx,
				ctx.getService(RemoteConfigService.class));
		this.pnlRemoteReps.add(remoteReps);
		
		this.localTemplates = new JTemplatesPanel(ctx,
				ctx.getService(LocalConfigService.class));
		
		this.pnlLocalTemplates.add(this.localTemplates);
		
		// A single handler instance is shared by the local repositories and templates panels, so
		// both transfer through the same LocalConfigService-bound handler.
		ConfigurationTemplateTransferHandler localTransferHandler =
				new ConfigurationTemplateTransferHandler(
						ctx, ctx.getService(LocalConfigService.class));
		this.localReps.setTransferHandler(
				localTransferHandler);
		this.localTemplates.setTransferHandler(
				localTransferHandler);
		
		
		this.remoteTemplates = new JTemplatesPanel(ctx,
				ctx.getService(RemoteConfigService.class));
		
		this.pnlRemoteTemplates.add(this.remoteTemplates);
		
		// This mirrors the local setup: one handler bound to RemoteConfigService is shared by both
		// server panels.
		ConfigurationTemplateTransferHandler remoteTransferHandler =
				new ConfigurationTemplateTransferHandler(
						ctx, ctx.getService(RemoteConfigService.class));
		this.remoteReps.setTransferHandler(
				remoteTransferHandler);
		this.remoteTemplates.setTransferHandler(
				remoteTransferHandler);
		
		// Unlike the local panels, this is not loaded here; it waits for a "connected" event like
		// the other server panels.
		this.defaultProfiles = new JDefaultProfilesPanel(ctx,
				ctx.getService(RemoteConfigService.class));
		this.pnlDefaultProfiles.add(
				this.defaultProfiles);
		
		// The listener only calls load or reset on the three server-side panels; events with any
		// other property name pass through without effect.
		RemoteConfigService remoteService = ctx.getService(RemoteConfigService.class);
		remoteService.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if(evt.getPropertyName().equals("connected"))
				{
					// The new value is cast to Boolean and compared with TRUE. For example,
					// Boolean.FALSE takes the reset branch, and Boolean.TRUE takes the load
					// branch.
					boolean connected = 
							((Boolean)evt.getNewValue()).equals(Boolean.TRUE);
					
					if(connected)
					{
						// On connect, all three server-side panels are loaded in this fixed order:
						// repositories, templates, then default profiles.
						remoteReps.load();
						remoteTemplates.load();
						defaultProfiles.load();
					}
					else
					{
						// On disconnect, the same three panels are reset in the same order as they
						// are loaded.
						remoteReps.reset();
						remoteTemplates.reset();
						defaultProfiles.reset();
					}
				}
			}
		});
		
		// The local panels load immediately, without waiting for any event; this happens after the
		// remote listener is in place.
		localReps.load();
		localTemplates.load();
		
		// This replaces the green (125, 145, 0) set on the three headings in initComponents, so it
		// has to run after that method.
		this.jLabel2.setForeground(UIColorScheme.PELRABEX_GRAY_DARK);
		this.jLabel3.setForeground(UIColorScheme.PELRABEX_GRAY_DARK);
		this.jLabel6.setForeground(UIColorScheme.PELRABEX_GRAY_DARK);
		
		// A step of 20 pixels per arrow or wheel unit applies to both directions of the outer
		// scroll pane.
		this.jScrollPane1.getVerticalScrollBar().setUnitIncrement(20);
		this.jScrollPane1.getHorizontalScrollBar().setUnitIncrement(20);
	}

	@Override
	public String getTitle()
	{
		return "Start";
	}

	@Override
	public Icon getIcon()
	{
		// Every call builds a new HiDpiIcon from the resource string resolved by URLS.createURL;
		// nothing is cached.
		return new HiDpiIcon(URLS.createURL("icon:t24/home.png"));
	}

	/**
	 * All five link labels in initComponents come from here. They are declared as JLabel but are
	 * UIHyperlinkLabel instances, which is what makes the casts in initActions succeed.
	 */
	private JLabel createActionLabel()
	{
		return new UIHyperlinkLabel();
	}
	
	/**
	 * Binds three link labels to actions looked up by name in the context. A label built with a
	 * plain JLabel instead of createActionLabel would make its cast throw ClassCastException.
	 */
	private void initActions()
	{
		((UIHyperlinkLabel)lblCreateNewProfile).setAction(
				ctx.getAction("createNewProfile"));
		

		((UIHyperlinkLabel)lblLoadDefaultProfile).setAction(
				ctx.getAction("loadDefaultProfile"));
		((UIHyperlinkLabel)lblLoadProfileFromFile).setAction(
				ctx.getAction("loadProfileFromFile"));
	}

	/**
	 * Builds the component tree: jScrollPane1 shows jPanel1, whose BorderLayout puts pnlProfiles
	 * in NORTH and jPanel2 in CENTER. Each of those two panels is a one-row, two-column
	 * GridLayout.
	 */
	private void initComponents()
	{

        // Every component is created before any is configured, because the GroupLayout definitions
        // below refer to several of them at once.
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        pnlProfiles = new javax.swing.JPanel();
        pnlApplicationProfile = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        lblCreateNewProfile = createActionLabel();
        lblLoadDefaultProfile = createActionLabel();
        lblLoadProfileFromFile = createActionLabel();
        pnlDefaultProfiles = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        pnlLocalConfigs = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        lblLoadLocalTemplate = createActionLabel();
        jLabel4 = new javax.swing.JLabel();
        pnlLocalTemplates = new javax.swing.JPanel();
        pnlLocalReps = new javax.swing.JPanel();
        pnlRemoteConfigs = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        lblLoadRemoteTemplate = createActionLabel();
        jLabel5 = new javax.swing.JLabel();
        pnlRemoteReps = new javax.swing.JPanel();
        pnlRemoteTemplates = new javax.swing.JPanel();

        // The small 20 by 20 minimum lets the tab shrink well below its content; the scroll pane
        // then supplies scroll bars.
        setBackground(new java.awt.Color(255, 255, 255));
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(20, 20));

        jScrollPane1.setBorder(null);
        jScrollPane1.setMinimumSize(new java.awt.Dimension(20, 20));

        jPanel1.setMinimumSize(new java.awt.Dimension(0, 0));
        jPanel1.setLayout(new java.awt.BorderLayout());

        // With a 10 pixel empty border on each side, the 882 preferred width leaves 862 inside.
        // GridLayout(1, 2) splits that into two 431-wide cells, matching the 431 preferred width
        // of both children.
        pnlProfiles.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlProfiles.setPreferredSize(new java.awt.Dimension(882, 220));
        pnlProfiles.setLayout(new java.awt.GridLayout(1, 2));

        pnlApplicationProfile.setOpaque(false);
        pnlApplicationProfile.setPreferredSize(new java.awt.Dimension(431, 79));

        // Font style 1 is Font.BOLD, so the headings are bold 18 point Tahoma.
        jLabel6.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel6.setForeground(new java.awt.Color(125, 145, 0));
        jLabel6.setText("Application profiles");
        jLabel6.setPreferredSize(new java.awt.Dimension(400, 22));

        lblCreateNewProfile.setForeground(new java.awt.Color(60, 60, 60));
        lblCreateNewProfile.setText("Create new profile...");

        lblLoadDefaultProfile.setForeground(new java.awt.Color(60, 60, 60));
        lblLoadDefaultProfile.setText("Load default profile");

        lblLoadProfileFromFile.setForeground(new java.awt.Color(60, 60, 60));
        lblLoadProfileFromFile.setText("Load profile from file...");

        // Horizontally, the three links sit in one left-aligned column after a container gap,
        // followed by a stretchable gap of at least 359. The heading is fixed at 300 wide.
        // Vertically, the heading and links stack with related gaps, and a final gap of 0 to 118
        // absorbs any extra height.
        javax.swing.GroupLayout pnlApplicationProfileLayout = new javax.swing.GroupLayout(pnlApplicationProfile);
        pnlApplicationProfile.setLayout(pnlApplicationProfileLayout);
        pnlApplicationProfileLayout.setHorizontalGroup(
            pnlApplicationProfileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlApplicationProfileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlApplicationProfileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblCreateNewProfile)
                    .addComponent(lblLoadDefaultProfile)
                    .addComponent(lblLoadProfileFromFile))
                .addContainerGap(359, Short.MAX_VALUE))
            .addGroup(pnlApplicationProfileLayout.createSequentialGroup()
                .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        pnlApplicationProfileLayout.setVerticalGroup(
            pnlApplicationProfileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlApplicationProfileLayout.createSequentialGroup()
                .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblCreateNewProfile)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblLoadDefaultProfile)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblLoadProfileFromFile)
                .addGap(0, 118, Short.MAX_VALUE))
        );

        pnlProfiles.add(pnlApplicationProfile);

        // This is the host that receives JDefaultProfilesPanel in the constructor; it fills the
        // right cell of pnlProfiles.
        pnlDefaultProfiles.setOpaque(false);
        pnlDefaultProfiles.setPreferredSize(new java.awt.Dimension(431, 200));
        pnlDefaultProfiles.setLayout(new java.awt.BorderLayout());
        pnlProfiles.add(pnlDefaultProfiles);

        jPanel1.add(pnlProfiles, java.awt.BorderLayout.NORTH);

        // The two grid cells hold the local and server columns, in that order, each getting half
        // the width.
        jPanel2.setPreferredSize(new java.awt.Dimension(978, 450));
        jPanel2.setLayout(new java.awt.GridLayout(1, 2));

        pnlLocalConfigs.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(125, 145, 0));
        jLabel2.setText("Local repository configurations");

        lblLoadLocalTemplate.setForeground(new java.awt.Color(60, 60, 60));
        lblLoadLocalTemplate.setText("Configurations:");

        jLabel4.setText("Repositories:");

        pnlLocalTemplates.setOpaque(false);
        pnlLocalTemplates.setLayout(new java.awt.BorderLayout());

        pnlLocalReps.setOpaque(false);
        pnlLocalReps.setLayout(new java.awt.BorderLayout());

        // Stacks the heading, the caption, the templates host, the "Repositories:" label and the
        // repositories host. Both hosts have a preferred height of 180 and a maximum of
        // Short.MAX_VALUE, so they share extra height. Their preferred width is 459, and they can
        // stretch to full width.
        javax.swing.GroupLayout pnlLocalConfigsLayout = new javax.swing.GroupLayout(pnlLocalConfigs);
        pnlLocalConfigs.setLayout(pnlLocalConfigsLayout);
        pnlLocalConfigsLayout.setHorizontalGroup(
            pnlLocalConfigsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlLocalConfigsLayout.createSequentialGroup()
                .addGroup(pnlLocalConfigsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(pnlLocalReps, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblLoadLocalTemplate, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlLocalTemplates, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        pnlLocalConfigsLayout.setVerticalGroup(
            pnlLocalConfigsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlLocalConfigsLayout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblLoadLocalTemplate)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlLocalTemplates, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlLocalReps, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
        );

        jPanel2.add(pnlLocalConfigs);

        pnlRemoteConfigs.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(125, 145, 0));
        jLabel3.setText("Server repository configurations");

        lblLoadRemoteTemplate.setForeground(new java.awt.Color(60, 60, 60));
        lblLoadRemoteTemplate.setText("Configurations:");

        jLabel5.setText("Repositories:");

        pnlRemoteReps.setOpaque(false);
        pnlRemoteReps.setLayout(new java.awt.BorderLayout());

        pnlRemoteTemplates.setOpaque(false);
        pnlRemoteTemplates.setLayout(new java.awt.BorderLayout());

        // This uses the same structure and sizes as the local column, with the templates host
        // above the repositories host.
        javax.swing.GroupLayout pnlRemoteConfigsLayout = new javax.swing.GroupLayout(pnlRemoteConfigs);
        pnlRemoteConfigs.setLayout(pnlRemoteConfigsLayout);
        pnlRemoteConfigsLayout.setHorizontalGroup(
            pnlRemoteConfigsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlRemoteConfigsLayout.createSequentialGroup()
                .addGroup(pnlRemoteConfigsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(pnlRemoteReps, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addComponent(pnlRemoteTemplates, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblLoadRemoteTemplate, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5, javax.swing.GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        pnlRemoteConfigsLayout.setVerticalGroup(
            pnlRemoteConfigsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlRemoteConfigsLayout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblLoadRemoteTemplate)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlRemoteTemplates, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlRemoteReps, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
        );

        jPanel2.add(pnlRemoteConfigs);

        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        // jPanel1 becomes the scrolled view, so content larger than the tab can be scrolled.
        jScrollPane1.setViewportView(jPanel1);

        // The scroll pane fills the whole view in both directions, with a preferred height of 674.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 674, Short.MAX_VALUE)
        );
    }

    // Variables declaration - do not modify
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * These labels are filled by createActionLabel; the three profile labels get actions in
     * initActions.
     */
    private javax.swing.JLabel lblCreateNewProfile;
    private javax.swing.JLabel lblLoadDefaultProfile;
    private javax.swing.JLabel lblLoadLocalTemplate;
    private javax.swing.JLabel lblLoadProfileFromFile;
    private javax.swing.JLabel lblLoadRemoteTemplate;
    private javax.swing.JPanel pnlApplicationProfile;
    /**
     * These host panels are empty after initComponents; the constructor inserts the config panels
     * into them.
     */
    private javax.swing.JPanel pnlDefaultProfiles;
    private javax.swing.JPanel pnlLocalConfigs;
    private javax.swing.JPanel pnlLocalReps;
    private javax.swing.JPanel pnlLocalTemplates;
    private javax.swing.JPanel pnlProfiles;
    private javax.swing.JPanel pnlRemoteConfigs;
    private javax.swing.JPanel pnlRemoteReps;
    private javax.swing.JPanel pnlRemoteTemplates;
    // End of variables declaration
	
}
