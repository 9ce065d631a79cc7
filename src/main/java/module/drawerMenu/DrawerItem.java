/*
 * Pairs a drawer row's title with the drawable resource id of its icon; both are fixed when the
 * item is built.
 */
package module.drawerMenu;

/** One row of the slider menu's drawer. */
public class DrawerItem {

    public final String title;
    public final int icon;

    public DrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
