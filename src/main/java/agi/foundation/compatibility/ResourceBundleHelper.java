/*
 * Loads a ResourceBundle after running the package part of baseName through
 * StringHelper.toLowerInvariant, while the last dotted segment keeps its case.
 */
package agi.foundation.compatibility;

import java.util.ResourceBundle;

import javax.annotation.Nonnull;

public final class ResourceBundleHelper {
    private ResourceBundleHelper() {
    }

    public static ResourceBundle getBundle(@Nonnull String baseName)
    {
        ArgumentNullException.assertNonNull(baseName, "baseName");
        // With no dot, lastIndexOf gives -1, which is clamped to 0, so the whole name becomes the
        // class part.
        int dot = Math.max(baseName.lastIndexOf("."), 0);
        String classNamePart = baseName.substring(dot);

        String packagePart = baseName.substring(0, dot);
        String classNameWithoutDots = StringHelper.toLowerInvariant(packagePart);
        return ResourceBundle.getBundle(classNameWithoutDots + classNamePart);
    }
}
