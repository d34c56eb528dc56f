package ui.material;

/**
 * View ids inside the material dialog layout. The lookups in MaterialDialog expect these views in
 * layout_material_dialog.
 */
public final class IdRes {
    public static final int btn_n = R.id.btn_n;
    public static final int btn_p = R.id.btn_p;
    public static final int buttonLayout = R.id.buttonLayout;
    public static final int contentView = R.id.contentView;
    public static final int material_background = R.id.material_background;
    public static final int message = R.id.message;
    public static final int message_content_root = R.id.message_content_root;
    public static final int message_content_view = R.id.message_content_view;
    public static final int title = R.id.title;
}
