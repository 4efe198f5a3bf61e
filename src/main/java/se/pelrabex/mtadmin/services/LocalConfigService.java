package se.pelrabex.mtadmin.services;

/**
 * The local configuration service.
 * Local environments do not support ColorScheme templates or Publisher templates.
 */
public interface LocalConfigService extends ConfigService {
    
}
