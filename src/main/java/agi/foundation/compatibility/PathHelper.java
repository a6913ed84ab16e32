package agi.foundation.compatibility;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides static (shared in .NET) methods for the {@link Path} class that are missing in Java.
 */
public final class PathHelper {
  /**
   * Matches the whole string as a bare drive root, such as "C:" or "C:\".
   */
  @Nonnull private static final Pattern rootDirectoryPattern = Pattern.compile("\\p{Alpha}:\\\\?");

  private PathHelper() {
    // Hidden.
  }

  /** Combines two file path strings into one. */
  @Nonnull
  public static String combine(@Nonnull String path1, @Nonnull String path2) {
    ArgumentNullException.assertNonNull(path1, "path1");
    ArgumentNullException.assertNonNull(path2, "path2");
    // An empty second part leaves path1 unchanged; e.g. combine("a", "") is "a".
    if (path2.length() == 0) {
      return path1;
    }
    // An absolute path2 replaces path1 entirely, and so does an empty path1. File.isAbsolute
    // follows the running platform's rules.
    if (new File(path2).isAbsolute() || path1.length() == 0) {
      return path2;
    }
    // java.io.File drops a trailing separator, so the one from path2 is added back; e.g. ("a",
    // "b/") gives "a/b/" on a slash platform.
    String path = new File(path1, path2).getPath();
    if (path2.endsWith("/")) {
      path += "/";
    }
    if (path2.endsWith("\\")) {
      path += "\\";
    }
    return path;
  }

  /** Gets the directory path of the specified file. */
  @Nullable
  public static String getDirectoryName(@Nullable String path) {
    if (path == null || path.length() == 0) {
      return null;
    }
    // A drive root has no directory name.
    if (rootDirectoryPattern.matcher(path).matches()) {
      return null;
    }
    // With a trailing separator the path itself, minus that separator, is the directory; e.g.
    // "a/b/" gives "a/b" where the separator is "/".
    if (path.endsWith(File.separator)) {
      return path.substring(0, path.length() - 1);
    }
    String parent = new File(path).getParent();
    // A path with no parent part, such as "file.txt", gives "" rather than null.
    return parent == null ? "" : parent;
  }

  /** Gets the file name and extension of the specified file path. */
  @Nullable
  public static String getFileName(@Nullable String path) {
    if (path == null || path.length() == 0) {
      return path;
    }
    // A trailing slash or backslash means there is no file name part, on any platform.
    if (isSlash(lastChar(path))) {
      return "";
    }
    return new File(path).getName();
  }

  /** Gets the file name without the extension of the specified file path. */
  @Nullable
  public static String getFileNameWithoutExtension(@Nullable String path) {
    String fileName = getFileName(path);
    if (fileName == null) {
      return null;
    }
    // Only the last dot counts: "a.tar.gz" gives "a.tar", and a name with no dot is returned
    // whole.
    int index = fileName.lastIndexOf('.');
    return index < 0 ? fileName : fileName.substring(0, index);
  }

  /** Gets the extension, if any, from the specified file path. */
  @Nullable
  public static String getExtension(@Nullable String path) {
    if (path == null) {
      return null;
    }
    int index = path.lastIndexOf('.');
    // The result keeps the dot; e.g. "b.txt" gives ".txt", and no dot gives "".
    return index > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) ? path.substring(index) : "";
  }

  /**
   * Replaces the extension, if any, from the specified file path, or appends the specified
   * extension if none.
   */
  @Nullable
  public static String changeExtension(@Nullable String path, @Nullable String extension) {
    if (path == null || path.length() == 0) {
      return path;
    }
    String newPath = path;
    int index;
    loop: {
      // Scans backwards and stops at the first dot, or at a separator or drive colon. Dots in
      // directory names are therefore never taken as the extension.
      for (index = path.length() - 1; index >= 0; index--) {
        char c = path.charAt(index);
        if (c == '.') {
          newPath = path.substring(0, index);
          break loop;
        }
        if (isSlash(c) || c == ':') {
          break loop;
        }
      }
    }
    // A null extension only strips the existing one.
    if (extension == null) {
      return newPath;
    }
    // Adds the dot when it is missing; e.g. ("a.txt", "md") gives "a.md", and "" gives "a.".
    if (extension.length() == 0 || !extension.startsWith(".")) {
      newPath += ".";
    }
    newPath += extension;
    return newPath;
  }

  /** Gets the path to the current user's temporary directory. */
  public static String getTempPath() {
    return System.getProperty("java.io.tmpdir");
  }

  /**
   * Returns a uniquely named zero-byte temporary file on disk and returns the full path of that
   * file.
   */
  @Nonnull
  public static String getTempFileName() {
    try {
      // createTempFile really creates the empty file in java.io.tmpdir; a null suffix makes Java
      // use ".tmp".
      return File.createTempFile("tmp", null).getAbsolutePath();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Returns a random file name made of an 8 character name and a 3 character extension,
   * separated by ".".
   */
  @Nonnull
  public static String getRandomFileName() {
    // Format of 8 character file name and 3 character extension.
    String fileName = generateRandomString(8);
    String extension = generateRandomString(3);
    return fileName + "." + extension;
  }

  /**
   * Generates a random string containing the given number of characters.
   * @see Long#toString(long, int)
   * @see Math#random()
   */
  @Nonnull
  private static String generateRandomString(int length) {
    // We can only use 64 bits = 12 base 36 digits.
    int charCount12 = 12;
    int digitBase = 36;

    StringBuilder sb = new StringBuilder(length);
    // Builds the string in chunks of at most 12 base-36 digits, since 36^12 still fits in a long.
    // Length 8 needs one chunk scaled by 36^8.
    for (int i = length; i > 0; i -= charCount12) {
      int charCount = Math.min(charCount12, Math.abs(i));
      double maxValue = Math.pow(digitBase, charCount);
      long value = Math.min((long) (Math.random() * maxValue), (long) maxValue - 1);
      String fileName = Long.toString(value, digitBase);
      for (int j = fileName.length(); j < charCount; j++) {
        sb.append('0');
      }
      sb.append(fileName);
    }
    return sb.toString();
  }

  /** Gets a value indicating whether the specified path string contains a root. */
  public static boolean isPathRooted(@Nullable String path) {
    if (path == null) {
      return false;
    }
    int length = path.length();
    // Rooted means a leading slash or backslash, or a colon as the second character; e.g. "/x",
    // "\x" and "C:x".
    return (length >= 1 && isSlash(path.charAt(0))) ||
        (length >= 2 && (path.charAt(1) == ':'));
  }

  /** Gets the absolute path of the specified path string. */
  @Nonnull
  public static String getFullPath(@Nonnull String path) {
    ArgumentNullException.assertNonNull(path, "path");

    File file = new File(path);
    String fullPath = getFullPath(file);
    // Canonical paths drop a trailing separator, so one is restored when the input ended with one.
    if (isSlash(lastChar(path)) && !isSlash(lastChar(fullPath))) {
      fullPath += File.separator;
    }
    return fullPath;
  }

  /**
   * Precondition: path is non-empty, or charAt throws StringIndexOutOfBoundsException.
   */
  private static char lastChar(@Nonnull String path) {
    return path.charAt(path.length() - 1);
  }

  private static boolean isSlash(char ch) {
    return ch == '\\' || ch == '/';
  }

  /**
   * Get the qualified path name for a path string.
   */
  @Nonnull
  static String getFullPath(@Nonnull File file) {
    try {
      // getCanonicalPath resolves "." and ".." and may query the file system. Its IOException is
      // rethrown unchecked.
      return file.getCanonicalPath();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
