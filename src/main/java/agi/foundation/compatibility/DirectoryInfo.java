package agi.foundation.compatibility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Represents a directory on disk.
 *
 */
public final class DirectoryInfo extends FileSystemInfo
{
    private static final String ___$$$CONT$$$___ = "A";

    /**
     * Initializes a new instance of the DirectoryInfo class on the specified path.
     *
     * @param path The directory path.
     * @throws ArgumentException path is the empty string ("").
     */
    public DirectoryInfo(@Nonnull String path)
    {
        // Java requires the super call first, so the empty-path check runs only after the base
        // class has taken path.
        super(path);
        if (path.length() == 0)
            throw new ArgumentException("The path is not of a legal form.");
    }

    /**
     * Returns an array of strongly typed FileSystemInfo objects representing all
     * the files and subdirectories in the current directory.
     *
     * @return An array of strongly typed FileSystemInfo objects representing all
     *         the files and subdirectories in the current directory.
     */
    @Nonnull
    public FileSystemInfo[] getFileSystemInfos()
    {
        return getFileSystemInfos("*", SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns an array of strongly typed FileSystemInfo objects representing all
     * the files and subdirectories matching the specified search criteria.
     *
     * @param searchPattern The search string, with no support for regular expressions.
     * @return An array of strongly typed FileSystemInfo objects matching the search
     * criteria.
     * @throws ArgumentNullException  searchPattern is null.
     */
    @Nonnull
    public FileSystemInfo[] getFileSystemInfos(@Nonnull String searchPattern)
    {
        return getFileSystemInfos(searchPattern, SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns an array of strongly typed FileSystemInfo objects representing all
     * the files and subdirectories matching the specified search criteria.
     *
     * @param searchPattern The search string, with no support for regular expressions.
     * @param searchOption One of the SearchOption values that specifies whether
     *                     the search operation should include all subdirectories or only the current
     *                     directory.
     * @return An array of strongly typed FileSystemInfo objects matching the search
     * criteria.
     * @throws ArgumentNullException      searchPattern is null.
     */
    @Nonnull
    public FileSystemInfo[] getFileSystemInfos(@Nonnull String searchPattern, @Nonnull SearchOption searchOption)
    {
        List<FileSystemInfo> matchingSystemInfos = new ArrayList<FileSystemInfo>();
        // Files and directories are both included. With ALL_DIRECTORIES, a subdirectory's contents
        // come before the subdirectory itself, and the pattern is tested against names only.
        DirectoryHelper.findFiles(file, searchPattern, searchOption, true, true,
                                  (f) -> matchingSystemInfos.add(createFileSystemInfo(f)));

        // No match gives a zero-length array, never null.
        return matchingSystemInfos.toArray(new FileSystemInfo[0]);
    }

    @Nonnull
    private static final FileSystemInfo createFileSystemInfo(File path)
    {
        // The type is decided by isDirectory() at conversion time. An entry removed since listing
        // reports false and becomes a FileInfo.
        return path.isDirectory() ? createDirectoryInfo(path) : createFileInfo(path);
    }

    @Nonnull
    private static final FileInfo createFileInfo(File file)
    {
        return new FileInfo(file.getPath());
    }

    @Nonnull
    private static final DirectoryInfo createDirectoryInfo(File file)
    {
        // Listed paths are the parent plus a name, so they are never empty and the constructor's
        // empty-path check cannot fire here.
        return new DirectoryInfo(file.getPath());
    }

    /**
     * Returns the subdirectories of the current directory.
     *
     * @return An array of DirectoryInfo objects.
     */
    @Nonnull
    public DirectoryInfo[] getDirectories()
    {
        return getDirectories("*", SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns an array of directories in the current directory matching the given
     * search criteria.
     *
     * @param searchPattern The search string to match against the names of directories
     *                      in path.
     * @return An array of type DirectoryInfo matching searchPattern.
     * @throws ArgumentNullException  searchPattern is null.
     */
    @Nonnull
    public DirectoryInfo[] getDirectories(@Nonnull String searchPattern)
    {
        return getDirectories(searchPattern, SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns an array of directories in the current directory matching the given
     * search criteria and using a value to determine whether to search subdirectories.
     *
     * @param searchPattern The search string to match against the names of directories
     *                      in path.
     * @param searchOption  One of the SearchOption values that specifies whether
     *                      the search operation should include all subdirectories or only the current
     *                      directory.
     * @return An array of type DirectoryInfo matching searchPattern.
     * @throws ArgumentNullException  searchPattern is null.
     */
    @Nonnull
    public DirectoryInfo[] getDirectories(@Nonnull String searchPattern, @Nonnull SearchOption searchOption)
    {
        List<DirectoryInfo> matchingSystemInfos = new ArrayList<DirectoryInfo>();
        // Only directories reach the handler, so every match becomes a DirectoryInfo. The pattern
        // still does not stop recursion into directories whose names do not match.
        DirectoryHelper.findFiles(file, searchPattern, searchOption, false, true,
                                  (f) -> matchingSystemInfos.add(createDirectoryInfo(f)));

        return matchingSystemInfos.toArray(new DirectoryInfo[0]);
    }

    /**
     * Returns a file list from the current directory.
     *
     * @return A list of FileInfo objects.
     */
    @Nonnull
    public FileInfo[] getFiles()
    {
        return getFiles("*", SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns a file list from the current directory matching the given search
     * pattern.
     *
     * @param searchPattern The search string to match against the names of files.
     *                      This parameter can contain a combination of valid literal path and wildcard
     *                      (* and ?) characters, but doesn't support regular expressions.
     * @return An array of type FileInfo.
     * @throws ArgumentNullException        searchPattern is null.
     */
    @Nonnull
    public FileInfo[] getFiles(@Nonnull String searchPattern)
    {
        return getFiles(searchPattern, SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns a file list from the current directory matching the given search
     * pattern and using a value to determine whether to search subdirectories.
     *
     * @param searchPattern The search string to match against the names of files.
     *                      This parameter can contain a combination of valid literal path and wildcard
     *                      (* and ?) characters, but doesn't support regular expressions.
     * @param searchOption  One of the SearchOption values that specifies whether
     *                      the search operation should include all subdirectories or only the current
     *                      directory.
     * @return An array of type FileInfo.
     * @throws ArgumentNullException          searchPattern is null.
     */
    @Nonnull
    public FileInfo[] getFiles(@Nonnull String searchPattern, @Nonnull SearchOption searchOption)
    {
        List<FileInfo> matchingSystemInfos = new ArrayList<FileInfo>();
        // Only non-directories reach the handler. With ALL_DIRECTORIES, files inside
        // subdirectories are included even though the subdirectories themselves are not.
        DirectoryHelper.findFiles(file, searchPattern, searchOption, true, false,
                                  (f) -> matchingSystemInfos.add(createFileInfo(f)));

        return matchingSystemInfos.toArray(new FileInfo[0]);
    }

    /**
     * Creates a directory.
     *
     * @throws UncheckedIOException        The directory could not be created.
     */
    public void create()
    {
        // The DirectoryInfo returned by createDirectory is discarded. An existing directory is not
        // an error.
        DirectoryHelper.createDirectory(path);
    }

    /**
     * Deletes the current DirectoryInfo instance if it is empty.
     *
     * @throws UncheckedIOException        The directory does not exist or could not be deleted.
     */
    public void delete()
    {
        // Non-recursive: this throws if the directory still has entries or does not exist.
        DirectoryHelper.delete(path);
    }

    /**
     * Deletes this directory and, if indicated, its contents.
     *
     * @param recursive true to delete this directory, its subdirectories,
     *                  and all contents of the directories; otherwise, false.
     * @throws UncheckedIOException        A file or directory could not be deleted.
     */
    public void delete(boolean recursive)
    {
        // With recursive set to true, contents are removed first. A failure part way through
        // leaves earlier deletions in place.
        DirectoryHelper.delete(path, recursive);
    }
}
