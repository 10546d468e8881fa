/*
 * Points at the tools and jdbc properties files under the home directory's java/src/config folder
 * and reads or writes Properties files. The config folder is created when the class loads, so a
 * later store has a directory to write into. getProperties creates an empty file when the one
 * asked for is missing.
 */
package com.enterprise.support.utility.generator.pub;

import com.enterprise.support.utility.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class GeneratorConfig {

	public static final File homeDirectory = new File(Configuration.LibDirectory);

	public static final File toolsProperties = new File(homeDirectory,
			"/java/src/config/tools.properties");

	public static final File jdbcProperties = new File(homeDirectory,
			"/java/src/config/jdbc.properties");

	static {

		// Both properties files share this parent, so one mkdirs covers them.
		if (!toolsProperties.getParentFile().exists()) {
			toolsProperties.getParentFile().mkdirs();
		}
	}

	/**
	 * Never returns null: a missing or unreadable file gives an empty Properties, and only a
	 * missing one is then written out empty.
	 */
	public static Properties getProperties(final File file) {

		final Properties result = new Properties();
		FileInputStream properties = null;

		try {

			properties = new FileInputStream(file);

			result.load(properties);

		} catch (final Exception ex) {
			// A missing file is created empty; an existing one that cannot be read is kept.
			if (!file.exists()) {
				store(file, result);
			}
		} finally {
			if (null != properties) {
				try {
					properties.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Replaces the whole file with the given properties, headed by the comment line and a
	 * timestamp; write errors are printed, not thrown.
	 */
	public static void store(final File file, final Properties p) {

		FileOutputStream output = null;

		try {
			output = new FileOutputStream(file);
			output.flush();
			p.store(output, "Enterprise Tools GeneratorConfig");
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != output) {
				try {
					output.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void main(final String[] args) {
		System.out.println(jdbcProperties);
	}
}
