/*
 * Resolves a string resource id through the given Context.
 */
package utils;

import android.content.Context;

public class ResourceUtils {
    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }
}
