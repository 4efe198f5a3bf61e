/*
 * Declares how application profiles are created, loaded and saved, with no-argument variants and
 * variants that name a file directly.
 */
package se.pelrabex.mtadmin.services;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import se.pelrabex.config.application.ApplicationProfile;

public interface ProfileService extends Service {
    
    /**
     * Unlike the overload below, this variant takes no file, so the file has to be obtained some
     * other way.
     */
    public void loadProfileFromFile();
    
    public void loadDefaultProfile();
    
    /**
     * Creates a new profile.
     */
    public void createNewProfile();
    
    public void loadProfileFromFile(File file);
    
    public void createNewProfile(File file);
    
    /**
     * Saves the profile to the file.
     */
    void saveProfile(File file, ApplicationProfile profile) throws FileNotFoundException, IOException;
}
