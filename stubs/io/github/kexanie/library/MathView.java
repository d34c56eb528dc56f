// Stand-in for kexanie's MathView (library not served by any registry): a WebView that shows the HTML
// given to setText as it is, without typesetting the TeX inside it.
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        loadDataWithBaseURL("about:blank", text == null ? "" : text, "text/html", "utf-8", null);
    }
}
