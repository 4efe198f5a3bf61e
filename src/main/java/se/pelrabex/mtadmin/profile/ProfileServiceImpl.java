/*
 * Opens application profiles as editor views in the shared AppContext and writes them back to
 * disk. Every load path ends in ProfileUIBuilder building a JProfileEditor from a file and an
 * ApplicationProfile, which ctx.openView shows. The profile is either parsed from a chosen file,
 * blank, or the default settings profile, which starts blank when its file is missing. Load
 * failures are logged and shown in an error dialog, while save failures propagate to the caller.
 */
package se.pelrabex.mtadmin.profile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import se.pelrabex.config.application.ApplicationProfile;
import se.pelrabex.config.application.xml.ApplicationProfileParser;
import se.pelrabex.config.application.xml.ApplicationProfileWriter;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.services.ProfileService;
import se.pelrabex.mtadmin.ui.profile.JProfileEditor;
import se.pelrabex.mtadmin.ui.profile.ProfileUIBuilder;

/**
 * Service for viewing profiles and for creating new profiles.
 */ 
public class ProfileServiceImpl implements ProfileService {
	
    /**
     * Supplies the remembered chooser directory, the parent frame for the chooser and the host for
     * opened editor views.
     */
    private AppContext ctx;
    
    
    /** Creates a new instance of ProfileServiceImpl */
    public ProfileServiceImpl(AppContext ctx) {
        this.ctx = ctx;
    }

    /**
     * There is nothing to set up or release, so both lifecycle hooks are empty.
     */
    @Override
    public void startup() {
    }

    @Override
    public void shutdown() {
    }
    
    @Override
    public void createNewProfile() {
        // A null file gives an editor for a profile that is not yet tied to any file.
        createNewProfile(null);
    }

    
    @Override
    public void loadDefaultProfile() {
        try {
            File file = new File(System.getProperty("2c8.appdata.settings") +  "/applicationProfile.mtp");
            // A missing default file opens a blank profile bound to that path instead of failing.
            if (file.exists()) {
                loadProfileFromFile(file);
            } else {
                createNewProfile(file);
            }
        } catch (Exception ex) {
            // loadProfileFromFile(File) handles its own errors, so this catch mainly covers
            // building the blank profile editor.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(
                    null, 
                    "Failed to create or load default profile." , 
                    "Could not load default profile", 
                    JOptionPane.ERROR_MESSAGE
            );
        }        
    }
    
    @Override
    public void loadProfileFromFile() {
        // Starts in the directory remembered from the last load; with the null default,
        // JFileChooser opens the user's default directory.
        JFileChooser chooser = new JFileChooser(ctx.getProps().getFile("profileLoadPath", null));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories stay visible so that the user can navigate into them.
                return f.isDirectory() || f.getName().endsWith(".mtp");
            }
            @Override
            public String getDescription() {
                return "Application profile (*.mtp)";
            }
        });
        int option = chooser.showOpenDialog(ctx.getApplicationFrame());
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // A name typed without the extension gets it added in the same directory, so base
            // becomes base.mtp; the resulting file need not exist.
            if (!file.getName().endsWith(".mtp")) {
                file = new File(file.getParentFile(), file.getName() + ".mtp");
            }
            // The directory is stored before loading, so the next chooser opens here even if this
            // load fails.
            ctx.getProps().setFile("profileLoadPath", file.getParentFile());

            loadProfileFromFile(file);
        }
    }
    
    @Override
    public void loadProfileFromFile(File file) {
        try {
            // Any exception, from a missing file to a parse error, reaches the catch below and
            // shows the error dialog.
            ApplicationProfileParser parser = new ApplicationProfileParser(new FileInputStream(file));
            ProfileUIBuilder builder = new ProfileUIBuilder(ctx);
            
            // If the root preference is another type, the cast throws ClassCastException, which is
            // reported like a parse error.
            JProfileEditor editor = 
                builder.buildProfileUI(file, (ApplicationProfile)parser.getRootPreference());
            
            ctx.openView(editor);
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            // With no parent component, the dialog is centered on the screen rather than on the
            // application frame.
            JOptionPane.showMessageDialog(
                    null, 
                    "<html>Failed to load profile. Please contact Northwind Modeling for support.</html>", 
                    "Profile could not be loaded.", 
                    JOptionPane.ERROR_MESSAGE
            );            
        }
    }
    
    @Override
    public void createNewProfile(File file) {
        ApplicationProfile profile = new ApplicationProfile();
        ProfileUIBuilder builder = new ProfileUIBuilder(ctx);
        ctx.openView(builder.buildProfileUI(file, profile));
    }

    @Override
    public void saveProfile(File file, ApplicationProfile profile) 
            throws FileNotFoundException, IOException 
    {
        // Unlike loading, write errors are not caught here; the caller receives the IOException.
        ApplicationProfileWriter writer = new ApplicationProfileWriter(file);
        writer.createOutput(profile);
    }
}
