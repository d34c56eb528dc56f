/*
 * TextView whose font and text size come from the integer attribute myTextStyle. Constructors that
 * receive XML attributes read the style, resolve the matching asset font and size, and apply both.
 * The view built from a Context alone keeps TextView's default font and size.
 */
package in.garnezo.whitelabel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import in.garnezo.rrb.R;

public class MyTextView extends TextView {

    /**
     * Shared by all instances and keyed by style number; cachedTypeface stores each resolved
     * typeface here.
     */
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>(7);
    /**
     * Overwritten by resolveTypeface before readAttributes applies it, so 14 only remains as the
     * initial value.
     */
    private float textSize = 14;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * The typeface must be resolved before setTextSize, because resolveTypeface is what sets
     * textSize. For example, style 2 gives OpenSans-Semibold at 19 sp.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MyTextView);


        // A missing attribute reads as 0, which maps to OpenSans-Light at 22 sp.
        int style = attributeArray.getInt(R.styleable.MyTextView_myTextStyle, 0);//default
        // The style integer is already copied out, so the TypedArray can be recycled before it is
        // used.
        attributeArray.recycle();
        setTypeface(cachedTypeface(context, style));
        setTextSize(textSize);
    }

    // Always resolves the typeface so that the text size for the style is set as well
    private Typeface cachedTypeface(Context context, int style) throws IllegalArgumentException {
        Typeface typeface = resolveTypeface(context, style);
        typefaceCache.put(style, typeface);
        return typeface;
    }

    /**
     * Maps styles 0 to 7 to an OpenSans face and a size from 22 down to 10 sp. Any other number
     * falls to Roboto-Light at 14 sp.
     */
    private Typeface resolveTypeface(Context context, int style) throws IllegalArgumentException {
        switch (style) {
            case 0: {
                textSize = 22;
                return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
            }
            case 1: {
                textSize = 19;
                return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
            }
            case 2: {
                textSize = 19;
                return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
            }
            case 3: {
                textSize = 17;
                return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
            }
            case 4: {
                textSize = 16;
                return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
            }
            case 5: {
                textSize = 14;
                return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
            }
            case 6: {
                textSize = 12;
                return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
            }
            case 7: {
                textSize = 10;
                return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
            }
            default: {
                textSize = 14;
                return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            }
        }
    }
}
