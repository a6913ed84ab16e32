package agi.foundation.compatibility;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class DirectoryHelper
{
    private static final String ___$$$CONT$$$___ = "A";

    private DirectoryHelper()
    {
    }

    /**
     * Determines whether the given path refers to an existing directory on disk.
     *
     * @param path The path to test.
     * @return true if path refers to an existing directory; false otherwise.
     */
    public static boolean exists(@Nullable String path)
    {
        return FileHelper.exists(path);
    }

    /**
     * Creates a directory.
     *
     * @param path The directory to create.
     * @return An object that represents the directory at the specified path.
     * This object is returned regardless of whether a directory at the specified path already exists.
     * @throws ArgumentNullException     path is null.
     * @throws UncheckedIOException      The directory could not be created.
     */
    @Nonnull
    public static DirectoryInfo createDirectory(@Nonnull String path)
    {
        ArgumentNullException.assertNonNull(path, "path");

        File dirFile = new File(path);
        // mkdirs() also creates missing parents and returns false when the directory already
        // exists. For that reason, failure is reported only if nothing exists at path afterwards.
        boolean success = dirFile.mkdirs();

        if (!success)
        {
            if (!dirFile.exists())
            {
                throw new UncheckedIOException(new IOException("unable to create directory"));
            }
        }

        return new DirectoryInfo(PathHelper.getFullPath(path));
    }

    /**
     * Retrieves the parent directory of the specified path, including both absolute and relative paths.
     * @param path The path for which to retrieve the parent directory.
     * @return The parent directory, or null if path is the root directory.
     * @throws ArgumentNullException      path is null.
     * @throws UncheckedIOException       The canonical form of path could not be determined.
     */
    @Nullable
    public static DirectoryInfo getParent(@Nonnull String path)
    {
        ArgumentNullException.assertNonNull(path, "path");
        File pathFile = new File(path);

        try
        {
            // Canonicalizing first gives relative paths a parent. new File("a").getParent() is
            // null, while the canonical form resolves against the working directory and drops .
            // and .. segments.
            pathFile = pathFile.getCanonicalFile();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }

        String parent = pathFile.getParent();
        // Only a root has no parent, so only a root gives null.
        return parent == null ? null : new DirectoryInfo(parent);
    }

    /**
     * Gets the current working directory of the application.
     * @return A string containing the path from which the application was invoked.
     */
    public static String getCurrentDirectory()
    {
        // user.dir is set when the JVM starts.
        return System.getProperty("user.dir");
    }

    /**
     * Returns the names of files (including their paths) in the specified
     * directory.
     * @param path The relative or absolute path to the directory to search.
     * @return An array of file names. The array is empty if no
     * files are found in path.
     * @exception ArgumentNullException Path is null.
     */
    @Nonnull
    public static String[] getFiles(@Nonnull String path)
    {
        return getFiles(path, "*", SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns the names of files (including their paths) that match the specified
     * search pattern in the specified directory.
     *
     * @param path          The relative or absolute path to the directory to search.
     * @param searchPattern The search string to match against the names of files
     *                      in path, ignoring case. This parameter can contain a combination
     *                      of literal and wildcard (* and ?) characters,
     *                      but doesn't support regular expressions.
     * @return An array of file names. The array is empty if no
     * files are found in path.
     * @throws ArgumentNullException      path or searchPattern is null.
     */
    @Nonnull
    public static String[] getFiles(@Nonnull String path, @Nonnull String searchPattern)
    {
        return getFiles(path, searchPattern, SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns the names of files (including their paths) in the specified directory that 
     * match the specified search pattern and option.
     *
     * @param path The path to search.
     * @param searchPattern The search string to match against file names in path, ignoring case.
     *                      This parameter can contain a combination of literal and
     *                      wildcard (* and ?) characters, but doesn't support regular expressions.
     * @param searchOption Whether to search only the top directory or all subdirectories.
     * @return An array of file names. The array is empty if no
     * files are found in path.
     * @throws ArgumentNullException Path or searchPattern is null.
     */
    @Nonnull
    public static String[] getFiles(@Nonnull String path, @Nonnull String searchPattern, @Nonnull SearchOption searchOption)
    {
        return findFiles(path, searchPattern, searchOption, true, false);
    }

    /**
     * Returns the names of the directories (including their paths) in the specified
     * path.
     *
     * @param path The relative or absolute path to the directory whose directories
     *             you want to return.
     * @return An array of type <i>String</i> containing the names of the directories
     * in a specified directory. The array is empty if there are no child
     * directories in the current directory.
     * @exception ArgumentNullException path is null.
     */
    @Nonnull
    public static  String[] getDirectories(@Nonnull String path)
    {
        return getDirectories(path, "*", SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns the names of directories (including their paths) in the specified path
     * using the specified search pattern.
     *
     * @param path          The relative or absolute path to the directory whose directories
     *                      you want to return.
     * @param searchPattern The search string, matched ignoring case. This parameter can contain a combination
     *                      of literal and wildcard (* and ?) characters, but doesn't
     *                      support regular expressions.
     * @return An array of names of directories matching searchPattern
     * in the directory specified by path. The array is empty if no directories
     * matching the pattern are found in the specified directory.
     * @exception ArgumentNullException            path or searchPattern is null.
     */
    @Nonnull
    public static String[] getDirectories(@Nonnull String path, @Nonnull String searchPattern)
    {
        return getDirectories(path, searchPattern, SearchOption.TOP_DIRECTORY_ONLY);
    }

    /**
     * Returns the names of directories (including their paths) in the specified path
     * using the specified search pattern and subdirectory option.
     *
     * @param path          The path to search for directories.
     * @param searchPattern The search string, matched ignoring case. This parameter can contain a combination
     *                      of literal and wildcard (* and ?) characters, but doesn't
     *                      support regular expressions.
     * @param searchOption  Whether to search only the top directory or all subdirectories.
     * @return An array of names of directories matching searchPattern
     * in the directory specified by path. The array is empty if no directories
     * matching the pattern are found in the specified directory.
     * @exception ArgumentNullException            path or searchPattern is null.
     */
    @Nonnull
    public static String[] getDirectories(@Nonnull String path, @Nonnull String searchPattern, @Nonnull SearchOption searchOption)
    {
        return findFiles(path, searchPattern, searchOption, false, true);
    }

    @Nonnull
    private static String[] findFiles(@Nonnull String path, @Nonnull String searchPattern, @Nonnull SearchOption searchOption,
                               boolean includeFiles, boolean includeDirs)
    {
        List<String> filesList = new ArrayList<>();
        // Matches are collected in traversal order. No match gives an empty array, never null.
        findFiles(path, searchPattern, searchOption, includeFiles, includeDirs, (f) -> filesList.add(f.toString()));

        return filesList.toArray(StringHelper.emptyStringArray);
    }

    /* package */
    static void findFiles(@Nonnull String path, @Nonnull String searchPattern, @Nonnull SearchOption searchOption,
                          boolean includeFiles, boolean includeDirs, @Nonnull Consumer<File> matchingFileHandler)
    {
        // Checked here because new File(null) would otherwise throw NullPointerException.
        ArgumentNullException.assertNonNull(path, "path");

        findFiles(new File(path), searchPattern, searchOption, includeFiles, includeDirs, matchingFileHandler);
    }

    /**
     * Internal overload of the String path findFiles method.
     * @param path A File instance representing the path to recurse looking for files matching some search pattern.
     * @param patternString The wildcard pattern, which is converted to a regular expression.
     * @param searchOption The option indicating whether to recurse the subdirectories.
     * @param matchingFileHandler A lambda that consumes matching File objects.
     */
    /* package */
    static void findFiles(@Nonnull File path, @Nonnull String patternString, @Nonnull SearchOption searchOption,
                          boolean includeFiles, boolean includeDirs, @Nonnull Consumer<File> matchingFileHandler)
    {
        // This check must come before patternString.equals, which would throw NullPointerException
        // on null.
        ArgumentNullException.assertNonNull(patternString, "patternString");

        // Create a regular expression pattern matcher for the file names
        // by prepending ^\Q and appending \E$
        // and replacing all * with \E.*\Q
        // and replacing all ? with \E.\Q
        Pattern pattern;
        // A lone * skips the regex, so every name matches, including names without a dot.
        // Otherwise the whole name must match: *.txt becomes ^\Q\E.*\Q.txt\E$, which matches A.TXT
        // but not a.txt.bak. Each ? stands for exactly one character.
        if (!patternString.equals("*"))
        {
            String regex = patternString.replace("*", "\\E.*\\Q");
            regex = regex.replace("?", "\\E.\\Q");
            regex = "^\\Q" + regex + "\\E$";
            // the pattern is case-insensitive
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        }
        else
            pattern = null;

        // Only ALL_DIRECTORIES recurses. Any other option, including null, searches the top level
        // only.
        boolean recurse = searchOption == SearchOption.ALL_DIRECTORIES;

        // Use a structure to carry the search state around from method to method
        FindFilesState state = new FindFilesState(matchingFileHandler, path, pattern, recurse, includeFiles, includeDirs);

        // The root itself is never passed to the handler. A root that is missing or not a
        // directory gives no matches and no error, because listFiles returns null.
        addMatchingFiles(state.rootDir, state);
    }

    /**
     * This struct is the means by which the state of the current directory search
     * is maintained from call to {@link DirectoryHelper#addMatchingFiles(File, FindFilesState)} call.
     */
    private static class FindFilesState
    {
        @Nonnull
        public final Consumer<File> matchingFileHandler;
        @Nonnull
        public final File rootDir;
        @Nullable
        public final Pattern pattern;
        public final boolean includeFiles;
        public final boolean includeDirs;
        public final boolean recurse;

        /**
         * The argument order is recurse, then includeFiles, then includeDirs, which differs from
         * findFiles. Swapping them still compiles, since all three are boolean.
         */
        public FindFilesState(@Nonnull Consumer<File> matchingFileHandler,
                              @Nonnull File rootDir,
                              @Nullable Pattern pattern,
                              boolean recurse,
                              boolean includeFiles,
                              boolean includeDirs)
        {
            this.matchingFileHandler = matchingFileHandler;
            this.rootDir = rootDir;
            this.pattern = pattern;
            this.includeFiles = includeFiles;
            this.includeDirs = includeDirs;
            this.recurse = recurse;
        }
    }

    /**
     * Internal recursive method for finding files.
     * @param root The directory to list.
     * @param state The state of the recursive search.
     */
    private static void addMatchingFiles(@Nonnull File root, @Nonnull FindFilesState state)
    {
        // Look in the current path for matching entries.
        // If the search option is ALL DIRECTORIES, the method is recursive
        File[] allFiles = root.listFiles();

        // listFiles() function returns null if the file is not a directory so return immediately
        if (allFiles == null)
            return;

        // For each file found...
        for (File entry : allFiles)
        {
            // If the item is a directory, try to recurse it and note
            // whether the file state is eligible to return the directory
            // based on the includeDirs state variable.
            boolean isDir = entry.isDirectory();
            // The pattern does not limit recursion, so every subdirectory is searched whether or
            // not its own name matches. Because recursion happens before the report, a
            // subdirectory's matches reach the handler before the subdirectory itself.
            if (isDir && state.recurse)
            {
                addMatchingFiles(entry, state);
            }

            // The potential candidate for the file list is a boolean value
            // that represents whether the file should be included in the list.
            boolean include = isDir ? state.includeDirs : state.includeFiles;

            // The include pattern only gets applied if there is a pattern
            // and there's a good result prior to running the match
            Pattern includePattern = state.pattern;
            // Only the entry's name is matched, never its path.
            if (include && includePattern != null)
            {
                // score is initially the result of the include flag so mask the
                // pattern test with that value to combine the results.
                include &= includePattern.matcher(entry.getName()).matches();
            }

            // Run the lambda if the file is to be included and proceed.
            if (include)
            {
                // Order within a directory follows listFiles, which guarantees none, so callers
                // that need an order must sort.
                state.matchingFileHandler.accept(entry);
            }
        }
    }

    /**
     * Deletes an empty directory.
     *
     * @param path The name of the directory to remove.
     * @throws UncheckedIOException        The path does not exist or it could not be deleted.
     */
    public static void delete(String path)
    {
        // Non-recursive: a directory that still has entries cannot be deleted, so the call throws.
        delete(new File(path), false);
    }

    /**
     * Deletes the specified directory and, if indicated, any subdirectories and
     * files in the directory.
     *
     * @param path      The name of the directory to remove.
     * @param recursive true to remove directories, subdirectories, and files
     *                  in path; otherwise, false.
     * @throws UncheckedIOException        A file or directory specified by path does not exist
     *                            or could not be deleted.
     */
    public static void delete(String path, boolean recursive)
    {
        delete(new File(path), recursive);
    }

    /**
     * Recursive internal delete method.
     * @param path The File representation of the path being deleted.
     * @param recursive Whether to delete the contents recursively.
     * @throws UncheckedIOException A file or directory could not be deleted.
     */
    private static void delete(File path, boolean recursive)
    {
        // Contents are deleted first because File.delete() refuses a non-empty directory. A
        // failure stops the walk at once, and entries already removed stay removed.
        if (recursive && path.isDirectory())
        {
            File[] directoryContents = path.listFiles();

            // A null listing skips the contents. The delete below still runs and throws if the
            // directory is not empty.
            if (directoryContents != null)
            {
                for (File content : directoryContents)
                {
                    delete(content, recursive);
                }
            }
        }

        // This also removes a plain file at path. A missing path returns false and throws.
        boolean deleted = path.delete();
        if (!deleted)
        {
            throw new UncheckedIOException(new IOException("Failed to delete directory: " + path));
        }
    }
}
