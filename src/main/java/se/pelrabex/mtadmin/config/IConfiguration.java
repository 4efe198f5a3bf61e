/*
 * Contract for a named configuration with an id and a UUID that exposes its config text and loads
 * its implementation through a config service.
 */
package se.pelrabex.mtadmin.config;

import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.mtadmin.services.AbstractConfigService;

public interface IConfiguration {

	public String getName();
	public long getId();
	public String getUuid();
	public String getConfig();
	public RepositoryConfigurationImpl loadImplProxy(AbstractConfigService configService);

}
