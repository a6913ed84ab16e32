package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;

import java.io.InputStream;

import javax.annotation.Nonnull;

public abstract class StreamFactory {
	/**
	 * Runs before any subclass constructor body, so every factory instance passes the license
	 * check first.
	 */
	protected StreamFactory() {
		ComponentLibrary.getCore().validateLicense();
	}

	//
	//	Methods
	//

	/**
	 * Opens a stream to the data source indicated by the {@link StreamFactory}.
	 * @return Opened stream.
	 */
	@Nonnull
	public abstract InputStream openStream();
}
