package ui.material;

/**
 * Holds the layout id MaterialDialog inflates as its window content.
 */
public final class LayoutRes {
    public static final int layout_material_dialog = R.layout.layout_material_dialog;
}
