/*
 * Holds one slice's label, value and colour. PieChart reads only value and color, and none of the
 * fields can change.
 */
package module.Chart;

/** One slice of a PieChart: a label, a value and its colour. */
public class PieModel {
    final String label;
    final float value;
    final int color;

    public PieModel(String label, float value, int color) {
        this.label = label;
        this.value = value;
        this.color = color;
    }
}
