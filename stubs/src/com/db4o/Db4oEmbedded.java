// Stand-in for db4o (com.db4o.Db4oEmbedded): opens an object store kept in a local file.
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

/**
 * Entry point for opening a store in a file.
 */
public class Db4oEmbedded {

	/** A configuration with the default settings. */
	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration() {
		};
	}

	/**
	 * Opens the store in the file, reading back what an earlier session committed there. The file
	 * (and its folder) is created on the first commit.
	 */
	public static ObjectContainer openFile(EmbeddedConfiguration config, String databaseFileName) {
		return new FileObjectContainer(databaseFileName);
	}
}
