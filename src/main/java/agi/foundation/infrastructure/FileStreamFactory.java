package agi.foundation.infrastructure;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.FileAccess;
import agi.foundation.compatibility.FileMode;
import agi.foundation.compatibility.FileStream;
import agi.foundation.compatibility.Func1;

import java.io.InputStream;

import javax.annotation.Nonnull;

/** 
 A stream factory that opens file streams.
*/
public class FileStreamFactory extends StreamFactory{  
	@Nonnull
	private final Func1<FileStream> m_func;

	/**
	 * Create a new file stream factory object.
	 * @param path
	 * @param mode specifies how the file is opened.
	 */
	public FileStreamFactory(@Nonnull String path, @Nonnull FileMode mode) {
		if(path == null) {
			throw new ArgumentNullException("path");
		}

		// The file is not opened here. Every openFileStream call opens a new FileStream, and
		// errors opening the file surface at that call.
		m_func = new Func1<FileStream>(){
			@Override
			public FileStream invoke() {
				return new FileStream(path, mode);
			}
		};
	}

	/**
	 * Create a new file stream factory object.
	 * @param path
	 * @param mode specifies how the file is opened.
	 * @param access
	 */
	public FileStreamFactory(@Nonnull String path, @Nonnull FileMode mode, @Nonnull FileAccess access) {
		if(path == null) {
			throw new ArgumentNullException("path");
		}

		m_func = new Func1<FileStream>(){
			@Override
			public FileStream invoke() {
				return new FileStream(path, mode, access);
			}
		};
	}
	
	/**
	 * Create a new file stream factory object using a function that creates the FileStream returned from open calls.
	 * @param func 
	 */
	public FileStreamFactory(@Nonnull Func1<FileStream> func)
	{
		if(func == null) {
			throw new ArgumentNullException("func");
		}

		m_func = func;
	}

	/**
	 * This method actually gets the stream object.
	 * @return a Stream corresponding to the object.
	 */
	@Override
	public InputStream openStream() {
		// Same stream as openFileStream, returned through its InputStream type.
		return this.openFileStream();
	}

	/**
	 * This method actually returns the <see cref="FileStream"/>.
	 * @return 
	 */
	@Nonnull
	public FileStream openFileStream() {
		// Each call yields a fresh stream that the factory keeps no reference to. The caller must
		// close it.
		return m_func.invoke();
	}
}
