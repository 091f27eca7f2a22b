// Stand-in for the support library's ColorUtils (obfuscated name as the code uses it): WCAG contrast from framework Color.luminance.
package android.support.v4.c;

import android.graphics.Color;

public class a_2 {
    /** calculateContrast(foreground, background), 1 to 21. */
    public static double b(int foreground, int background) {
        double first = Color.luminance(foreground) + 0.05;
        double second = Color.luminance(background) + 0.05;
        return Math.max(first, second) / Math.min(first, second);
    }
}
