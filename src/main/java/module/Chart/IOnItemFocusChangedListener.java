/*
 * Single-method callback interface whose one method receives an int item index.
 */
package module.Chart;

public interface IOnItemFocusChangedListener {
    void onItemFocusChanged(int itemIndex);
}
