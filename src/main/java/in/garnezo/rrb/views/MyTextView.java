/*
 * Custom TextView whose font file and text size both come from one integer attribute, myTextStyle.
 * The layout constructors read that attribute in applyAttributes. createTypeface maps the value to
 * a font asset and sets textSize as a side effect, so the typeface has to be loaded before
 * setTextSize applies the size.
 */
package in.garnezo.rrb.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import in.garnezo.rrb.R;

/**
 * TextView that applies one of the bundled fonts and a matching
 * text size, chosen by its typeface attribute.
 */
public class MyTextView extends TextView {

    /**
     * Created from code with no attribute set, so applyAttributes is not called and the view keeps
     * TextView's default typeface and size.
     */
    public MyTextView( Context context ) {
        super( context );
    }

    private static final SparseArray<Typeface> FONT_CACHE = new SparseArray<Typeface>( 7 );
    private float textSize;
    private static String TAG = MyTextView.class.getName();

    public MyTextView( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
        textSize = 14;
        applyAttributes( context, attrs );
    }

    /**
     * textSize is not preset here, but every switch branch in createTypeface assigns it, so the
     * result matches the two-argument constructor.
     */
    public MyTextView( final Context context, final AttributeSet attrs, final int defStyle ) {
        super( context, attrs, defStyle );
        applyAttributes( context, attrs );
    }

    private void applyAttributes( final Context context, final AttributeSet attrs ) {
        final TypedArray values =
                context.obtainStyledAttributes( attrs, R.styleable.MyTextView );
        // The myTextStyle attribute is the typeface value; a missing attribute gives 0, which
        // selects OpenSans-Light at 22.
        final int typefaceValue = values.getInt( R.styleable.MyTextView_myTextStyle, 0 );
        // A TypedArray must not be read after recycle, so the value is taken out first.
        values.recycle();
        this.setTypeface( this.loadTypeface( context, typefaceValue ) );
        // TextView.setTextSize(float) uses sp units; for example, typeface value 5 gives 14sp.
        setTextSize( textSize );
    }

    private Typeface loadTypeface( final Context context, final int typefaceValue )
            throws IllegalArgumentException {
        Typeface typeface = this.createTypeface( context, typefaceValue );
        // Each call creates the typeface from the asset again and stores it under its value,
        // replacing any earlier entry.
        MyTextView.FONT_CACHE.put( typefaceValue, typeface );
        return typeface;
    }

    private Typeface createTypeface( final Context context, final int typefaceValue )
            throws IllegalArgumentException {
        Typeface typeface;
        // Example: value 2 gives OpenSans-Semibold at 19, while any value outside 0 to 7, such as
        // 9, falls to Roboto-Light at 14.
        switch (typefaceValue) {
            case 0:// OpenSans-Light 22
                typeface = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Light.ttf" );
                textSize =  22;
                break;
            case 1:// OpenSans-Light 19
                typeface = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Light.ttf" );
                textSize = 19;
                break;
            case 2:// OpenSans-SemiBold 19
                typeface = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Semibold.ttf" );
                textSize = 19;
                break;
            case 3:// OpenSans-Light 17
                typeface = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Light.ttf" );
                textSize = 17;
                break;
            case 4:// "fonts/OpenSans-Regular.ttf" 16
                typeface = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Regular.ttf" );
                textSize = 16;
                break;
            case 5:// "fonts/OpenSans-Regular.ttf" 14
                typeface = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Regular.ttf" );
                textSize = 14;
                break;
            case 6:// "fonts/OpenSans-Regular.ttf" 12
                typeface = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Regular.ttf" );
                textSize = 12;
                break;
            case 7:// "fonts/OpenSans-Regular.ttf" 10
                typeface = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Regular.ttf" );
                textSize = 10;
                break;
            default:
                typeface = Typeface.createFromAsset( context.getAssets(), "fonts/Roboto-Light.ttf" );
                textSize = 14;
                break;

        }

        return typeface;
    }
}
