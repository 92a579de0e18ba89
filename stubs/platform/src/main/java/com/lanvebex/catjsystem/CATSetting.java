// Stand-in for the portal platform's class CATSetting: persistent settings repositories.
// Each repository is one properties file "<repository>.CATSetting" in the folder named by the
// environment's CATUserSettingPath; a relative path is taken under the environment's
// CATSettingRoot (the host's folder of settings folders). A key that is not stored falls back to
// the product's shipped defaults (class path resource "CATSettings/<repository>.CATSetting"), then
// to the caller's default.
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CATSetting {

    private final File folder;
    private final Map<String, Properties> repositories = new HashMap<>();

    public CATSetting(CATEnvironment env, boolean create) {
        File path = new File(env.getValue("CATUserSettingPath", ""));
        folder = path.isAbsolute() ? path : new File(env.getValue("CATSettingRoot", "."), path.getPath());
    }

    public String getString(String repository, String key, String defaultValue) throws CATSettingException {
        return repository(repository).getProperty(key, defaultValue);
    }

    public int getInt(String repository, String key, int defaultValue) throws CATSettingException {
        String value = getString(repository, key, null);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new CATSettingException(repository + "/" + key + " is not a number: " + value, e);
        }
    }

    public boolean getBoolean(String repository, String key, boolean defaultValue) throws CATSettingException {
        String value = getString(repository, key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public void setInt(String repository, String key, int value) throws CATSettingException {
        repository(repository).setProperty(key, Integer.toString(value));
    }

    /** The four-argument setters store the repository at once. */
    public void setInt(String repository, String key, int value, int flags) throws CATSettingException {
        setInt(repository, key, value);
        saveRepo(repository);
    }

    public void setString(String repository, String key, String value, int flags) throws CATSettingException {
        repository(repository).setProperty(key, value == null ? "" : value);
        saveRepo(repository);
    }

    public void setBoolean(String repository, String key, boolean value, int flags) throws CATSettingException {
        repository(repository).setProperty(key, Boolean.toString(value));
        saveRepo(repository);
    }

    public void saveRepo(String repository) throws CATSettingException {
        Properties stored = new Properties();
        stored.putAll(repository(repository)); // the values set here, not the shipped defaults
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file(repository))) {
            stored.store(out, repository);
        } catch (IOException e) {
            throw new CATSettingException("cannot save " + repository, e);
        }
    }

    private File file(String repository) {
        return new File(folder, repository + ".CATSetting");
    }

    private Properties repository(String repository) throws CATSettingException {
        Properties values = repositories.get(repository);
        if (values == null) {
            Properties defaults = new Properties();
            try (InputStream in = CATSetting.class.getClassLoader().getResourceAsStream("CATSettings/" + repository + ".CATSetting")) {
                if (in != null) {
                    defaults.load(in);
                }
                values = new Properties(defaults);
                if (file(repository).isFile()) {
                    try (InputStream stored = new FileInputStream(file(repository))) {
                        values.load(stored);
                    }
                }
            } catch (IOException e) {
                throw new CATSettingException("cannot read " + repository, e);
            }
            repositories.put(repository, values);
        }
        return values;
    }
}
