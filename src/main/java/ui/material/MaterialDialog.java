/*
 * Builds a custom-styled dialog on top of AlertDialog. Setters store title, message, button and
 * cancel settings, and the first show creates the AlertDialog, inflates layout_material_dialog
 * into its window and applies whatever was stored. Later show calls just re-show that same
 * AlertDialog. Title, message and cancelable changes made after the first show are pushed into the
 * live views through the DialogViews instance, but button text and listeners are read only while
 * it is built, so they must be set before the first show. dismiss needs the AlertDialog, so it
 * must follow a show.
 */
package ui.material;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MaterialDialog {

    private Context context;

    private DialogViews views;
    private boolean shown = false;

    private CharSequence title;
    private View messageContentView;
    private CharSequence message;
    private String positiveText;
    private String negativeText;
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;
    /**
     * Defaults to false, so the dialog ignores back presses and outside touches unless
     * setCancelable(true) is called.
     */
    private boolean cancelable;
    private AlertDialog dialog;

    /**
     * Resource fields use 0 (title, message, content layout) or -1 (background, button texts) to
     * mean unset; DialogViews applies each only when it differs from that value.
     */
    private int titleRes;
    private int messageRes;
    private int contentLayoutRes;
    private int backgroundRes = -1;
    private int positiveTextRes = -1;
    private int negativeTextRes = -1;

    private Drawable background;
    private View customView;

    private DialogInterface.OnDismissListener dismissListener;

    private Button positiveButton;
    private Button negativeButton;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    private static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void show() {

        // Building DialogViews also shows the dialog, so the first call needs no separate
        // dialog.show.
        if (!shown) {
            views = new DialogViews();
        }
        else {
            dialog.show();
        }
        shown = true;

    }

    public void dismiss() {

        // dialog is created by the first show; calling dismiss before then throws a
        // NullPointerException.
        dialog.dismiss();
    }

    public MaterialDialog setTitle(CharSequence title) {

        this.title = title;
        if (views != null) {
            views.setTitleText(title);
        }
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        this.message = message;
        if (views != null) {
            views.setMessageText(message);
        }
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public MaterialDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (views != null) {
            views.setDialogCancelable(this.cancelable);
        }
        return this;
    }


    /**
     * Inflates the material layout into the dialog window and applies the stored settings. Built
     * once per MaterialDialog.
     */
    private class DialogViews {

        private TextView titleView;
        private TextView messageView;
        private ViewGroup messageContentRoot;
        private LinearLayout buttonLayout;
        private Window dialogWindow;

        private DialogViews() {
            dialog = new AlertDialog.Builder(context).create();
            // The AlertDialog is shown before its content is replaced, since AlertDialog installs
            // its own layout when first shown and would otherwise overwrite the inflated one.
            dialog.show();
            // Clearing these flags lets fields in the inflated layout take focus and bring up the
            // soft keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);

            dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View contentView = LayoutInflater.from(context).inflate(LayoutRes.layout_material_dialog, null);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            dialogWindow.setBackgroundDrawableResource(DrawableRes.material_dialog_window);
            dialogWindow.setContentView(contentView);

            titleView = (TextView) dialogWindow.findViewById(IdRes.title);

            messageView = (TextView) dialogWindow.findViewById(IdRes.message);
            buttonLayout = (LinearLayout) dialogWindow.findViewById(IdRes.buttonLayout);
            // The button fields belong to MaterialDialog itself and are filled here on the first
            // show.
            positiveButton = (Button) buttonLayout.findViewById(IdRes.btn_p);
            negativeButton = (Button) buttonLayout.findViewById(IdRes.btn_n);
            messageContentRoot = (ViewGroup) dialogWindow.findViewById(IdRes.message_content_root);

            // customView fills the contentView container, a different container from the one
            // setCustomView uses for messageContentView.
            if (customView != null) {
                LinearLayout messageContentLayout = (LinearLayout) dialogWindow.findViewById(IdRes.contentView);
                messageContentLayout.removeAllViews();
                messageContentLayout.addView(customView);
            }

            // The resource title is applied first, so a text title set as well replaces it; with
            // neither, the title view is hidden.
            if (titleRes != 0) {
                setTitleRes(titleRes);
            }

            if (title != null) {
                setTitleText(title);
            }

            if (title == null && titleRes == 0) {
                titleView.setVisibility(View.GONE);
            }

            // The message follows the same order, with stored text winning over the resource, but
            // the message view stays visible when both are unset.
            if (messageRes != 0) {
                setMessageRes(messageRes);
            }

            if (message != null) {
                setMessageText(message);
            }

            // Buttons follow the same order: resource label first, then a non-blank string label
            // replaces it; both paths attach the same stored listener.
            if (positiveTextRes != -1) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveTextRes);
                positiveButton.setOnClickListener(positiveListener);
                // View.setElevation exists only from API 21, hence the version check.
                if (isLollipop()) {
                    positiveButton.setElevation(0);
                }
            }

            if (negativeTextRes != -1) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeTextRes);
                negativeButton.setOnClickListener(negativeListener);
                if (isLollipop()) {
                    negativeButton.setElevation(0);
                }
            }

            if (!isBlankText(positiveText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(positiveListener);
                if (isLollipop()) {
                    positiveButton.setElevation(0);
                }
            }

            if (!isBlankText(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(negativeListener);
                if (isLollipop()) {
                    negativeButton.setElevation(0);
                }
            }

            // A button is hidden only when it has neither a non-blank string nor a resource label;
            // for example positiveText OK with negativeText null and negativeTextRes -1 leaves
            // only the positive button.
            if (isBlankText(positiveText) && positiveTextRes == -1) {
                positiveButton.setVisibility(View.GONE);
            }

            if (isBlankText(negativeText) && negativeTextRes == -1) {
                negativeButton.setVisibility(View.GONE);
            }

            if (backgroundRes != -1) {
                LinearLayout mainLayout = (LinearLayout) dialogWindow.findViewById(IdRes.material_background);
                mainLayout.setBackgroundResource(backgroundRes);
            }

            // A Drawable background is applied after the resource one, so it wins when both are
            // set.
            if (background != null) {
                LinearLayout mainLayout = (LinearLayout) dialogWindow.findViewById(IdRes.material_background);
                mainLayout.setBackground(background);
            }

            // messageContentView takes precedence; contentLayoutRes is inflated only when no view
            // is stored.
            if (messageContentView != null) {
                setCustomView(messageContentView);
            } else if (contentLayoutRes != 0) {
                setContentLayout(contentLayoutRes);
            }

            // The same flag governs both back presses and touches outside the window.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }

        /**
         * Also re-shows a title view that the build step hid.
         */
        public void setTitleText(CharSequence text) {
            this.titleView.setText(text);
            this.titleView.setVisibility(View.VISIBLE);
        }

        public void setTitleRes(int resId) {
            this.titleView.setText(resId);
            this.titleView.setVisibility(View.VISIBLE);
        }

        public void setMessageText(CharSequence text) {
            // Unlike the title view, a message view missing from the layout is tolerated.
            if (messageView != null) {
                messageView.setText(text);
            }
        }

        public void setMessageRes(int resId) {
            if (messageView != null) {
                messageView.setText(resId);
            }
        }

        public void setCustomView(View view) {
            // Setting params here also guarantees fitListHeight finds non-null layout params to
            // resize.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (view instanceof ListView) {
                fitListHeight((ListView) view);
            }
            LinearLayout messageContentLayout = (LinearLayout) dialogWindow.findViewById(IdRes.message_content_view);
            if (messageContentLayout != null) {
                messageContentLayout.removeAllViews();
                messageContentLayout.addView(view);
            }

            // After the removeAllViews and addView above, the container holds only the new view,
            // so this loop checks just that view and not its descendants.
            int nChildCount = (messageContentLayout != null) ? messageContentLayout.getChildCount() : 0;

            for (int i = 0; i < nChildCount; ++i) {
                if (messageContentLayout.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView autoTextView = (AutoCompleteTextView) messageContentLayout.getChildAt(i);
                    autoTextView.setFocusable(true);
                    autoTextView.requestFocus();
                    autoTextView.setFocusableInTouchMode(true);
                }
            }
        }

        public void setContentLayout(int layoutResId) {
            // inflate with a root attaches the new views to messageContentRoot, replacing whatever
            // it held.
            messageContentRoot.removeAllViews();
            LayoutInflater.from(messageContentRoot.getContext()).
                    inflate(layoutResId, messageContentRoot);
        }

        public void setDialogCancelable(boolean cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Whitespace-only text such as a single space counts as not blank and still shows a button.
     */
    private boolean isBlankText(String text) {
        return text == null || text.isEmpty();
    }

    private void fitListHeight(ListView listViewCompleteList) {

        ListAdapter adapter = listViewCompleteList.getAdapter();

        int totalHeight = 0;

        // Without an adapter the list keeps the MATCH_PARENT height that setCustomView just set.
        if (adapter == null) {
            return;
        }
        for (int index = 0; index < adapter.getCount(); index++) {
            // Passing null as convertView makes the adapter build a fresh row for each
            // measurement.
            View listItem = adapter.getView(index, null, listViewCompleteList);
            // Measure specs of 0 mean UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listViewCompleteList.getLayoutParams();
        // The list is sized to all rows plus the dividers between them: three rows of 48 px with a
        // 2 px divider give 144 + 2 × 2 = 148.
        params.height = totalHeight + (listViewCompleteList.getDividerHeight() * (adapter.getCount() - 1));
        listViewCompleteList.setLayoutParams(params);
    }

}
