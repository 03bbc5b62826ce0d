/*
 * Looks up app resources by name instead of by generated id. Each method resolves the name with
 * Resources.getIdentifier under the context's package and one resource type, then loads that
 * value. getIdentifier returns 0 for an unknown name. Methods that return the id pass that 0 back;
 * the Resources getters such as getString and getBoolean throw Resources.NotFoundException for it.
 */
package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import java.io.InputStream;

public class ResourceUtil {

    public static String getPackageName(Context context) {
        // A null context yields an empty package name; the other methods call
        // context.getResources() first, so this check covers only calls to this method.
        return context != null ? context.getPackageName() : "";
    }

    public static int getAnimId(Context context, String name) {
        // Returns 0 when no anim of that name exists in the package.
        return context.getResources().getIdentifier(name, "anim", getPackageName(context));
    }

    public static Bitmap loadBitmap(Context context, String name) {
        Resources r = context.getResources();
        // The bitmap is decoded from a drawable resource, so this suits bitmap files rather than
        // XML drawables.
        return BitmapFactory.decodeResource(r, r.getIdentifier(name, "drawable", getPackageName(context)));
    }

    public static boolean getBoolResource(Context context, String name) {
        Resources r = context.getResources();
        return r.getBoolean(r.getIdentifier(name, "bool", getPackageName(context)));
    }

    public static int getColorResource(Context context, String name) {
        Resources r = context.getResources();
        // Uses the single-argument Resources.getColor, which resolves the color without a theme.
        return r.getColor(r.getIdentifier(name, "color", getPackageName(context)));
    }

    public static ColorStateList getColorStateList(Context context, String name) {
        Resources r = context.getResources();
        // Also looks in the "color" type, where a color state list XML is stored.
        return r.getColorStateList(r.getIdentifier(name, "color", getPackageName(context)));
    }

    public static float getDimension(Context context, String name) {
        Resources r = context.getResources();
        // Resources.getDimension returns the value converted to pixels for the current display
        // metrics.
        return r.getDimension(r.getIdentifier(name, "dimen", getPackageName(context)));
    }

    public static Drawable getDrawable(Context context, String name) {
        Resources r = context.getResources();
        // Uses the single-argument Resources.getDrawable, which loads the drawable without a
        // theme.
        return r.getDrawable(r.getIdentifier(name, "drawable", getPackageName(context)));
    }

    public static int getId(Context context, String name) {
        // Resolves the same "id" type that findView and findViewGeneric look up.
        return getResourceId(context, "id", name);
    }

    public static int getIntegerResource(Context context, String name) {
        Resources r = context.getResources();
        return r.getInteger(r.getIdentifier(name, "integer", getPackageName(context)));
    }

    public static XmlResourceParser getLayout(Context context, String name) {
        Resources r = context.getResources();
        return r.getLayout(r.getIdentifier(name, "layout", getPackageName(context)));
    }

    public static String getString(Context context, String name) {
        Resources r = context.getResources();
        return r.getString(r.getIdentifier(name, "string", getPackageName(context)));
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", getPackageName(context));
    }

    public static XmlResourceParser getXml(Context context, String name) {
        Resources r = context.getResources();
        return r.getXml(r.getIdentifier(name, "xml", getPackageName(context)));
    }

    public static View inflateLayout(Context context, String name) {
        // The parser is closed in finally, even if inflation throws.
        XmlResourceParser parser = getLayout(context, name);
        try {
            // Inflating with a null root ignores the layout_ parameters on the XML root element.
            return LayoutInflater.from(context).inflate(parser, null);
        } finally {
            parser.close();
        }
    }

    public static InputStream openRawResource(Context context, String name) {
        Resources r = context.getResources();
        // The caller owns the returned stream and must close it.
        return r.openRawResource(r.getIdentifier(name, "raw", getPackageName(context)));
    }

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, ResourceUtil.getPackageName(context));
    }
    public static XmlResourceParser getAnimation(Context context, String name) {
        Resources r = context.getResources();
        return r.getAnimation(r.getIdentifier(name, "anim", getPackageName(context)));
    }

    /**
     * The cast is unchecked, so a wrong view type shows up as a ClassCastException where the
     * result is assigned; the result is null when no child has that id.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewGeneric(View view, String name) {
        Context context = view.getContext();
       return (T) view.findViewById(context.getResources().getIdentifier(name, "id", getPackageName(context)));
    }

    /**
     * Same lookup as findViewGeneric, but returns a plain View with no cast.
     */
    public static View findView(View view, String name) {
        Context context = view.getContext();
       return view.findViewById(context.getResources().getIdentifier(name, "id", getPackageName(context)));
    }

}
