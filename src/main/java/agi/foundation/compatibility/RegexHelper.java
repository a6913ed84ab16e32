package agi.foundation.compatibility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * Provides static (shared in .NET) methods for the {@link Regex} class that are missing in Java.
 * <p>A {@link Match} object contains information about the success or failure of a match attempt
 * and it contains any additional information supplied by both capturing groups and noncapturing
 * groups in the course of the match.
 */
public final class RegexHelper {
  /**
   * Private constructor, because the class only holds static helpers.
   */
  private RegexHelper() {
    // Hidden.
  }

  /**
   * Create a compiled regular expression {@link Pattern}.
   * Methods of the returned pattern can reused with different inputs in a more efficient than using
   * an expression directly.
   */
  @Nonnull
  public static Pattern create(@Nonnull String expression) {
    ArgumentNullException.assertNonNull(expression, "pattern");
    // Pattern.compile throws PatternSyntaxException for an invalid expression.
    return Pattern.compile(expression);
  }

  /**
   * Create a compiled regular expression {@link Pattern}.
   * Methods of the returned pattern can reused with different inputs in a more efficient than using
   * an expression directly.
   */
  @Nonnull
  public static Pattern create(@Nonnull String expression, @Nonnull RegexOptions options) {
    ArgumentNullException.assertNonNull(expression, "pattern");
    ArgumentNullException.assertNonNull(options, "options");

    // Maps each supported option to its java.util.regex flag. Options not tested below add no
    // flag.
    int patternFlags = 0;
    if (options.contains(RegexOptions.IGNORE_CASE)) {
      patternFlags |= java.util.regex.Pattern.CASE_INSENSITIVE;
    }
    if (options.contains(RegexOptions.MULTILINE)) {
      patternFlags |= java.util.regex.Pattern.MULTILINE;
    }
    if (options.contains(RegexOptions.SINGLELINE)) {
      patternFlags |= java.util.regex.Pattern.DOTALL; // DotNet uses RegexOptions.Singleline for
                                                      // DOTALL.
    }
    if (options.contains(RegexOptions.IGNORE_PATTERN_WHITESPACE)) {
      // COMMENTS makes the compiler ignore unescaped whitespace and # comments in the expression.
      patternFlags |= java.util.regex.Pattern.COMMENTS;
    }
    return java.util.regex.Pattern.compile(expression, patternFlags);
  }

  /**
   * Indicates whether the regular expression finds a match in a specified input string.
   * @param input The string to search for a match.
   * @param expression The regular expression to match.
   * @return true if the regular expression finds a match; otherwise, false.
   */
  public static boolean isMatch(@Nonnull String input, @Nonnull String expression) {
    // Compiles the expression on every call; for repeated matching, reuse a Pattern from create.
    return isMatch(create(expression), input);
  }
  /** Indicates whether the regular expression specified in the Pattern constructor finds a match */
  public static boolean isMatch(
      @Nonnull String input,
      @Nonnull String expression,
      @Nonnull RegexOptions options) {
    return isMatch(create(expression, options), input);
  }
  /** Indicates whether the regular expression specified in the Pattern constructor finds a match */
  public static boolean isMatch(@Nonnull Pattern expression, @Nonnull String input) {
    ArgumentNullException.assertNonNull(expression, "pattern");
    ArgumentNullException.assertNonNull(input, "input");
    Matcher matcher = expression.matcher(input);
    // find accepts a match anywhere in the input, unlike Matcher.matches, which needs the whole
    // input; e.g. "b" is found in "abc".
    return matcher.find();
  }

  /**
   * Searches the input string for the first occurrence of a regular expression.
   * @param input The string to search for a match.
   * @param expression The regular expression to match.
   * @return An object that represents the first match found by the regular expression search, or
   * Empty if no match is successful.
   */
  @Nonnull
  public static Match match(@Nonnull String input, @Nonnull String expression) {
    // Compiles the expression on every call before searching.
    return match(create(expression), input);
  }
  /** Searches for the first occurrence of a regular expression. */
  @Nonnull
  public static Match match(
      @Nonnull String input,
      @Nonnull String expression,
      @Nonnull RegexOptions options) {
    return match(create(expression, options), input);
  }
  /** Searches for the first occurrence of a regular expression. */
  @Nonnull
  public static Match match(@Nonnull Pattern pattern, @Nonnull String input) {
    ArgumentNullException.assertNonNull(pattern, "pattern");
    ArgumentNullException.assertNonNull(input, "input");
    // The Match wraps this matcher whether or not find succeeds.
    Matcher matcher = pattern.matcher(input);
    matcher.find(); // Calling find() makes matcher.group() reflect the first match.
    return new Match(matcher);
  }

  /**
   * Searches the input string for all occurrences of a regular expression.
   * @param input The string to search for a match.
   * @param expression A regular expression to match.
   * @return a collection of the {@link Match} objects found by the search. If no matches are
   * found, the method returns an empty collection object.
   */
  public static MatchCollection matches(@Nonnull String input, @Nonnull String expression) {
    return matches(create(expression), input);
  }
  /** Searches for all occurrences of a regular expression. */
  public static MatchCollection matches(
      @Nonnull String input,
      @Nonnull String expression,
      @Nonnull RegexOptions options) {
    return matches(create(expression, options), input);
  }
  /** Searches for all occurrences of a regular expression. */
  @Nonnull
  public static MatchCollection matches(@Nonnull Pattern pattern, @Nonnull String input) {
    ArgumentNullException.assertNonNull(pattern, "pattern");
    ArgumentNullException.assertNonNull(input, "input");
    // Hands over a new matcher that has not searched yet.
    return new MatchCollection(pattern.matcher(input));
  }
}
