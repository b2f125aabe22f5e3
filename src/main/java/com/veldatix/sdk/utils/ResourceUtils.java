/*
 * Looks up the host app's resources by name with getIdentifier in the context's own package, for
 * the string, id, drawable, color, array and layout types. getIdentifier returns 0 when nothing
 * matches, and the value readers turn 0 into a fallback: "" for strings, an empty array for arrays
 * and 0 for colors. Many public methods are aliases forwarding to these few lookups.
 */
package com.veldatix.sdk.utils;

import android.content.Context;

public final class ResourceUtils {

    public static int getLayoutId(Context context,String name) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, LAYOUT_TYPE, packageName);
    }


    private static int getResourceId(Context context,String name,String type) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, type, packageName);
    }


    public static String getString(Context context, int id) {
        // Id 0 gives "" instead of reaching getString, which would throw
        // Resources.NotFoundException.
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    private static String getFormattedString(Context context, int id, Object... formatArgs) {
        if (id == 0) {
            return "";
        }
        return context.getString(id,formatArgs);
    }

    /**
     * formatArgs follow String.format rules; a missing resource returns "" whatever the arguments.
     */
    public static String getFormattedStringByName(Context context, String name,Object... formatArgs) {
        int id = getResourceId(context, name, STRING_TYPE);
        if (id == 0) {
            return "";
        }
        return context.getString(id,formatArgs);
    }
    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, ID_TYPE);
    }

    /**
     * getId and getWidgetId both resolve names of the id type, exactly like getViewId.
     */
    public static int getId(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getWidgetId(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getDrawable(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, STRING_TYPE);
    }

    public static String getString(Context context, String name) {
        return getStringByName(context, name);
    }

    public static String getStringResource(Context context, String name) {
        return getStringByName(context, name);
    }

    public static String[] getStringArray(Context context, String name) {
        return getStringArrayByName(context, name);
    }


    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, DRAWABLE_TYPE);
    }

    public static String getStringByName(Context context, String name) {
        int id = getResourceId(context, name, STRING_TYPE);
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    public static String[] getStringArrayByName(Context context, String name) {
        int id = getResourceId(context, name, ARRAY_TYPE);
        // Returns a new empty array, so callers can loop without a null check.
        if (id == 0) {
            return new String[]{};
        }
        return context.getResources().getStringArray(id);
    }

    /**
     * Type names for getIdentifier; each must match a res directory type, such as layout.
     */
    private static final String STRING_TYPE = "string";
    private static final String ID_TYPE = "id";

    /**
     * A missing color also gives 0, the value of fully transparent black, so the two can't be told
     * apart.
     */
    private static int getColorByName(Context context, String name) {
        int id = getResourceId(context, name, COLOR_TYPE);
        if (id == 0) {
            return 0;
        }
        return context.getResources().getColor(id);
    }

    private static final String DRAWABLE_TYPE = "drawable";
    private static final String COLOR_TYPE = "color";
    private static final String ARRAY_TYPE = "array";
    private static final String LAYOUT_TYPE = "layout";
}
