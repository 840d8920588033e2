package adhar.tool.xxvideodownloader.splashexit.global;

import android.content.Context;

/**
 * String preferences of one context, kept in the same file as Globals' String helpers.
 */
public class PreferencesUtils {

    private Context context;

    private PreferencesUtils(Context context) {
        this.context = context;
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public String getPrefString(String key) {
        return Globals.getPrefString(context, key);
    }

    public void setPrefString(String key, String value) {
        Globals.setPrefString(context, key, value);
    }
}
