/*
 * Factory interface that creates directory and file objects, both subtypes of one file-system
 * type, from strings.
 */
package agi.foundation.compatibility;

interface ObjectCreator<TFileSystemInfo, TDirectoryInfo extends TFileSystemInfo, TFileInfo extends TFileSystemInfo>
{

	public TDirectoryInfo createDirectoryInfo(String dir);

	public TFileInfo createFileInfo(String file);

}
