package ui.material;

/**
 * Re-exports drawable ids from the generated R class as constants; MaterialDialog takes its window
 * background, material_dialog_window, from here.
 */
public final class DrawableRes {
    public static final int bg_button_normal = R.drawable.bg_button_normal;
    public static final int bg_button_pressed = R.drawable.bg_button_pressed;
    public static final int button = R.drawable.button;
    public static final int material_card = R.drawable.material_card;
    public static final int material_dialog_window = R.drawable.material_dialog_window;
}
