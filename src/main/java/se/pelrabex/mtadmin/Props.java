/*
 * Keeps the administrator's settings in one Properties map, keyed by the public constants, behind
 * typed getters and setters that return the caller's default for a missing key and remove the key
 * when given null. load() first reads app.properties from the settings folder named by a system
 * property, then merges actualValues.properties, and finally makes sure a local repositories path
 * is set. store() writes the whole map back to app.properties. Callers are expected to construct,
 * load, read and change values, then store; values changed but not stored are lost on exit.
 */
package se.pelrabex.mtadmin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Props {
	
	public static final String PROFILE_SAVE_PATH = "profileSavePath";
	public static final String PROFILE_LOAD_PATH = "profileLoadPath";
	public static final String TEMPLATE_LOAD_PATH = "templateLoadPath";
	public static final String TEMPLATE_SAVE_PATH = "templateSavePath";
	public static final String EXPORT_DATA_LOAD_PATH = "exportDataLoadPath";
	public static final String EXPORT_DATA_SAVE_PATH = "exportDataSavePath";
	public static final String LOCAL_REPOSITORIES_PATH = "localRepositoriesPath";
	public static final String SERVER_ADDRESS = "serverAddress";
	public static final String SERVER_ORB_PORT = "serverORBPort";
	public static final String SERVER_HTTP_PORT = "serverHTTPPort";
	public static final String SERVER_SSL = "serverSSL";
	public static final String SERVER_USER = "serverUser";
	public static final String SERVER_PASSWORD = "serverPassword";
	public static final String SERVER_REMEMBER_PASSWORD = "serverRememberPassword";
	public static final String PROXY_ENABLED = "proxy.enabled";
	public static final String PROXY_HOST = "proxy.host";
	public static final String PROXY_PORT = "proxy.port";
	public static final String PROXY_USER = "proxy.user";
	public static final String PROXY_PASSWORD = "proxy.password";
	public static final String NON_PROXY_HOSTS = "proxy.nonProxyHosts";

	private File propsFile;
	private File mtFile;
	private File defaultRepDir;
	private File repPathFile;
	
	/**
	 * Every value is held as a string: the typed accessors parse on read and format on write, so a
	 * key set with setInt can be read back with getString.
	 */
	private Properties props = new Properties();
	
	Props() {
		propsFile = new File(System.getProperty("2c8.appdata.settings") + "/administrator/app.properties");
		mtFile = new File(System.getProperty("2c8.appdata.settings") + "/actualValues.properties");
		repPathFile = new File(System.getProperty("2c8.appdata.settings"), "/repPath");
		defaultRepDir = new File(System.getProperty("user.home"), "/.2conciliate/repos");
		
		// Creates the administrator folder up front so that store(), which only writes when that
		// folder exists, can save on first use.
		propsFile.getParentFile().mkdirs();
	}
	
	public String remove(String key) {
		return (String)props.remove(key);
	}
	
	public String getString(String key, String defaultValue) {
		String value = props.getProperty(key);
		return value == null ? defaultValue : value;
	}
	
	public void setString(String key, String value) {
		if(value == null) {
			props.remove(key);
		}
		else {
			props.setProperty(key, value);
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = props.getProperty(key);
		// Only the text "true", in any letter case, reads as true; "yes" or "1" read as false, not
		// as the default.
		return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
	}
	
	public void setBoolean(String key, Boolean value) {
		if(value == null) {
			props.remove(key);
		}
		else {
			props.setProperty(key, value.toString());
		}
	}
	
	public int getInt(String key, int defaultValue) {
		String value = props.getProperty(key);
		// A stored value that is not a decimal integer, such as "80a", throws
		// NumberFormatException instead of returning the default.
		return value == null ? defaultValue : new Integer(value).intValue();
	}
	
	public void setInt(String key, Integer value) {
		if(value == null) {
			props.remove(key);
		}
		else {
			props.setProperty(key, value.toString());
		}
	}
	
	public File getFile(String key, File defaultValue) {
		String value = props.getProperty(key);
		return value == null ? defaultValue : new File(value);
	}

	public void setFile(String key, File value) {
		if(value == null) {
			props.remove(key);
		}
		else {
			// Stores the absolute path, so a relative File such as "repos" is saved resolved
			// against the current working directory.
			props.setProperty(key, value.getAbsolutePath());
		}
	}

	
	
	/**
	 * A missing app.properties is not an error, and the merge from actualValues.properties still
	 * runs. Any IOException is logged and leaves whatever was read so far in the map.
	 */
	void load() {
		try {
			if(propsFile.exists()) {
				try(FileReader reader = new FileReader(propsFile)) {
					props.load(reader);
				}
			}
			readMTProperties();
		}
		catch(IOException ex) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Failed to load properties", ex);
		}
	}

	void store() {
		try {
			if(propsFile.getParentFile().exists()) {
				try(FileWriter writer = new FileWriter(propsFile)) {
					props.store(writer, "Properties for 2c8 Modeling Tool Administrator");
				}
			}
		}
		catch(IOException ex) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Failed to load properties", ex);
		}
	}

	/**
	 * Order matters because this runs after app.properties is loaded. The repositories path and
	 * the proxy keys taken from actualValues.properties overwrite stored values, while the four
	 * server keys are copied only when app.properties had none. For example, a stored
	 * serverAddress survives even if remoteServerName differs.
	 */
	private void readMTProperties() throws FileNotFoundException, IOException {
		if(mtFile.exists()) {
			Properties mtProps = new Properties();
			try(FileReader reader = new FileReader(mtFile)) {
				mtProps.load(reader);
			}
			if(mtProps.containsKey("repositoriesPath")) {
				// The key name differs between the two files: repositoriesPath here becomes
				// localRepositoriesPath.
				props.setProperty(LOCAL_REPOSITORIES_PATH, mtProps.getProperty("repositoriesPath"));
			}
			if(mtProps.containsKey(PROXY_ENABLED)) {
				props.setProperty(PROXY_ENABLED, mtProps.getProperty(PROXY_ENABLED));
			}
			if(mtProps.containsKey(PROXY_HOST)) {
				props.setProperty(PROXY_HOST, mtProps.getProperty(PROXY_HOST));
			}
			if(mtProps.containsKey(PROXY_PASSWORD)) {
				props.setProperty(PROXY_PASSWORD, mtProps.getProperty(PROXY_PASSWORD));
			}
			if(mtProps.containsKey(PROXY_PORT)) {
				props.setProperty(PROXY_PORT, mtProps.getProperty(PROXY_PORT));
			}
			if(mtProps.containsKey(PROXY_USER)) {
				props.setProperty(PROXY_USER, mtProps.getProperty(PROXY_USER));
			}
			if(mtProps.containsKey(NON_PROXY_HOSTS)) {
				props.setProperty(NON_PROXY_HOSTS, mtProps.getProperty(NON_PROXY_HOSTS));
			}
			if(!props.containsKey(SERVER_ADDRESS) && mtProps.containsKey("remoteServerName")) {
				props.setProperty(SERVER_ADDRESS, mtProps.getProperty("remoteServerName"));
			}
			if(!props.containsKey(SERVER_ORB_PORT) && mtProps.containsKey("remoteServerPort")) {
				props.setProperty(SERVER_ORB_PORT, mtProps.getProperty("remoteServerPort"));
			}
			if(!props.containsKey(SERVER_HTTP_PORT) && mtProps.containsKey("remoteHTTPPort")) {
				props.setProperty(SERVER_HTTP_PORT, mtProps.getProperty("remoteHTTPPort"));
			}
			if(!props.containsKey(SERVER_SSL) && mtProps.containsKey("remoteSSL")) {
				props.setProperty(SERVER_SSL, mtProps.getProperty("remoteSSL"));
			}
		}
		// Runs whether or not actualValues.properties exists, so after load() this key is set
		// unless an exception ended loading first. getCanonicalPath can throw IOException, which
		// reaches load()'s handler.
		if(!props.containsKey(LOCAL_REPOSITORIES_PATH)) {
			props.setProperty(LOCAL_REPOSITORIES_PATH, getDefaultRepPath().getCanonicalPath());
		}
	}

	/**
	 * Uses the first line of the repPath file when it has one. An empty or unreadable file falls
	 * back to the default folder in the user's home, which is created if it is not yet a
	 * directory.
	 */
	private File getDefaultRepPath() {
		if(repPathFile.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(repPathFile));
				String path = reader.readLine();
				reader.close();
				if(path != null) {
					return new File(path);
				}
			}
			catch(Exception ex) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
			}
		}
		if(!defaultRepDir.isDirectory()) {
			defaultRepDir.mkdirs();
		}
		return defaultRepDir;
	}
}
