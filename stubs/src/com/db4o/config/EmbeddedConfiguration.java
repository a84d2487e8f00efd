// Stand-in for db4o (com.db4o.config.EmbeddedConfiguration): settings handed to Db4oEmbedded.openFile.
package com.db4o.config;

/**
 * Settings for an embedded store. The app uses the defaults, so there is nothing to set.
 */
public interface EmbeddedConfiguration {
}
