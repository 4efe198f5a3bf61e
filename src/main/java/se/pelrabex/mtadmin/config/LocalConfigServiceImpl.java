/*
 * Serves configuration templates and repository configurations from the local machine. Templates
 * are files named by UUID with the .mtc suffix, kept in a config folder under the settings
 * directory. Repositories are folders under the stored local repositories path, each holding one
 * H2 database file. A repository's id and config are read from its database only when it is loaded
 * or reset, and saveConfig writes the config back to the unlocked snapshot row. Every database
 * access opens its own connection and ends with a SHUTDOWN, so no connection is kept between
 * calls.
 */
package se.pelrabex.mtadmin.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import se.pelrabex.config.repository.RepositoryConfigurationFactory;
import se.pelrabex.config.repository.RepositoryConfigurationImpl;
import se.pelrabex.config.repository.RepositoryConfigurationWriter;
import se.pelrabex.mtadmin.AppContext;
import se.pelrabex.mtadmin.Props;
import se.pelrabex.mtadmin.services.AbstractConfigService;
import se.pelrabex.mtadmin.services.LocalConfigService;
import se.pelrabex.mtadmin.ui.config.JConfigEditor;
import se.pelrabex.mtadmin.ui.config.JNewTemplateDialog;

public class LocalConfigServiceImpl extends AbstractConfigService implements LocalConfigService {

	private static final String H2_CONN_STRING = "jdbc:h2:";
    /**
     * Resolved once when the class loads, from the settings system property; later changes to that
     * property do not move it.
     */
    private static File CONFIG_DIR = new File(System.getProperty("2c8.appdata.settings") + File.separator + "config");


    public LocalConfigServiceImpl(AppContext ctx) {
        super(ctx);
    }


    @Override
    public void createNewTemplate() {
        try {
            JNewTemplateDialog dialog = new JNewTemplateDialog(ctx.getApplicationFrame());
            dialog.setVisible(true);

            if(dialog.isCancel()) {
                return;
            }

            RepositoryConfigurationImpl config = RepositoryConfigurationFactory.copyWritableConfiguration(dialog.getConfigurationType());
            if (config != null) {
                config.setName("New configuration template");

                ctx.openView(new JConfigEditor(ctx, config, this, true, config.getUuid()));
            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(ctx.getApplicationFrame(), "Failed to create new configuration");
        }
    }

	@Override
    public void saveTemplate(RepositoryConfigurationImpl config) {
        // The file name comes from the UUID, so saving a template again replaces its earlier file.
        File file = new File(CONFIG_DIR, config.getUuid() + ".mtc");

		if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			throw new RuntimeException("No write access in home directory");
		}

		try {
			RepositoryConfigurationWriter writer = new RepositoryConfigurationWriter(new FileOutputStream(file));
			writer.createOutput(config);
			ConfigurationTemplate configurationTemplate = new ConfigurationTemplate(config.getName(), config.getUuid());
			firePropertyChange("templateSaved", configurationTemplate, configurationTemplate);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
    public boolean removeTemplate(ConfigurationTemplate config) {
        File file = new File(CONFIG_DIR, config.getUuid() + ".mtc");
		// Returns false when the file is absent or cannot be deleted, yet the removal event is
		// fired in either case.
		boolean ret = file.exists() && file.delete();
		firePropertyChange("templateRemoved", config, null);
		return ret;
	}

	@Override
    public List<Repository> loadRepositories() {
        File repoDir = ctx.getProps().getFile(Props.LOCAL_REPOSITORIES_PATH, null);
        // A repositories folder that is not set or does not exist lists no repositories.
        if(repoDir == null || !repoDir.isDirectory()) {
            return new ArrayList<>();
        }
		List<Repository> repositories = findRepositories(repoDir);
		// Sorts by name ignoring case, so "beta" comes before "Gamma".
		Collections.sort(repositories, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
		return repositories;
	}

	@Override
    public RepositoryConfigurationImpl loadConfigImpl(Repository repository) throws SAXException, ParserConfigurationException, IOException {
		// Reads the id and config from the database first, so the base class works on current
		// values rather than the placeholders set during discovery.
		loadRepository(repository);
        return super.loadConfigImpl(repository);
    }

	@Override
    public void resetConfigToDefault(Repository repository) {
		loadRepository(repository);
        super.resetConfigToDefault(repository);
    }

	@Override
    public void saveConfig(Repository repository) {
        Connection conn = null;
        try {
            conn = createConnection(repository.getLocalDir());
            String sql = "UPDATE snapshot SET config = ? WHERE locked = 0";
            PreparedStatement stat = conn.prepareStatement(sql);
            if (repository.getConfig() == null) {
                stat.setNull(1, java.sql.Types.CLOB);
            } else {
                stat.setClob(1, new StringReader(repository.getConfig()));
            }
            stat.executeUpdate();
            stat.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            // A failed update still shuts the database down, so its files are not left locked.
            if (conn != null) {
                shutDownDB(conn);
            }
        }
    }

	@Override
    public List<ConfigurationTemplate> loadTemplates() {
		List<ConfigurationTemplate> list = new ArrayList<>();

		if (CONFIG_DIR.exists()) {
			for (File file : CONFIG_DIR.listFiles()) {
				if (file.isFile() && file.getName().endsWith(".mtc")) {
					String uuid = file.getName().replace(".mtc", "");
					try {
						UUID.fromString(uuid);
						String name;
						try (FileInputStream stream = new FileInputStream(file)) {
							name = RepositoryConfigurationFactory.readConfigurationName(stream);
						}
						list.add(new ConfigurationTemplate(name, uuid));
					} catch (Exception ex) {
						Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
					}
				}
			}
		}
		return list;
    }

	@Override
    public RepositoryConfigurationImpl loadTemplateImpl(IConfiguration header) throws SAXException, ParserConfigurationException, IOException {
        File file = new File(CONFIG_DIR, header.getUuid() + ".mtc");
		if (file.exists()) {
			RepositoryConfigurationImpl config;
			try (InputStream stream = new FileInputStream(file)) {
				config = RepositoryConfigurationFactory.loadWritableConfiguration(stream);
			}
			if (config.isUpdated()) {
				saveTemplate(config);
			}
			return config;
		}
		return null;
    }

	private List<Repository> findRepositories(File repositoriesFolder) {
		List<Repository> repositories = new ArrayList<>();
		// A directory holding one h2.db file is a repository; one with a "userdir" marker is
		// searched recursively instead.
		for (File file : repositoriesFolder.listFiles()) {
			if (file.isDirectory()) {
				String name = file.getName();
				File[] children = file.listFiles((dir, fileName) -> fileName.endsWith("h2.db"));
				// A folder with none or several h2.db files is not a repository; when it is one, a
				// userdir marker inside it is ignored.
				boolean isRepository = children.length == 1;
				boolean isUserDir = false;
				try {
					if (new File(file, "userdir").exists()) {
						isUserDir = true;
					}
				} catch (Throwable ex) {
					Logger.getLogger(LocalConfigServiceImpl.class.getName()).log(Level.SEVERE, null, ex);
				}

				if (isRepository) {
					// Id 1 is a placeholder until loadRepository reads the real id from the
					// database; colour scheme -1 means none, as for server repositories.
					repositories.add(new Repository(file, name, 1, -1, null));
				} else if (isUserDir) {
					repositories.addAll(findRepositories(file));
				}
			}
		}
		return repositories;
	}

	/**
	 * Fills in the repository's id and config, reading them only when the database version is 28
	 * or at least 40; version 30, for example, is left unread. Errors are logged, not thrown, so
	 * the caller goes on with whatever values the repository already had.
	 */
	private void loadRepository(Repository repository) {
		Connection conn = null;
		try {
			conn = createConnection(repository.getLocalDir());
			if (conn == null)
				return;
			Statement stat = conn.createStatement();
			ResultSet rs = stat.executeQuery("SELECT database_version FROM version");
			rs.next();
			int version = rs.getInt("database_version");
			rs.close();
			if (version != 28 && version < 40) {
				stat.close();
			} else {
				rs = stat.executeQuery("SELECT id, name FROM repository");
				rs.next();
				repository.setId(rs.getLong("id"));
				rs.close();
				rs = stat.executeQuery("SELECT config FROM snapshot WHERE locked = 0");
				if (rs.next()) {
					String config = rs.getString("config");
					// A NULL config column keeps any config the repository already holds.
					if (!rs.wasNull()) {
						repository.setConfig(config);
					}
				}
				rs.close();
				stat.close();
			}
		} catch (Exception ex) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
		} finally {
			if (conn != null)
				shutDownDB(conn);
		}
	}

	/**
	 * Builds the URL from the folder's absolute path and the database base name. Returns null when
	 * the folder is null or does not hold exactly one h2.db file.
	 */
	private Connection createConnection(File repoDir)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException {
		if (repoDir != null) {
			String repoName = findDbName(repoDir);
			if (repoName != null) {
				String connString = H2_CONN_STRING + repoDir.getAbsolutePath() + "/" + repoName;
				return DriverManager.getConnection(connString, "pelrabex", "pelrabex");
			}
		}
		return null;
	}

	private String findDbName(File repoDir) {
		File[] children = repoDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith("h2.db");
			}
		});
		if (children.length == 1) {
			// Strips the six characters of ".h2.db", so "store.h2.db" gives "store" for the
			// connection URL.
			return children[0].getName().substring(0, children[0].getName().length() - ".h2.db".length());
		}
		return null;
	}

	private void shutDownDB(Connection conn) {
		// SHUTDOWN closes the database before the connection is closed. An SQLException at any
		// step is logged and stops the remaining steps.
		try {
			Statement s = conn.createStatement();
			s.execute("SHUTDOWN;");
			s.close();
			conn.close();
		} catch (SQLException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	protected String getCreateTemplateString() {
		return "createLocalTemplate";
	}
}
