/*
 * Holds the eight opaque ARGB colors, indexed by list position in ColorSpinnerAdapter.
 */
package app.calendar;

public abstract class ColorPalette
{
    public static final int[] colors = { 0xFFFF3030, 0xFF222222,
                                         0xFF4B98F9, 0xFFA952F9,
                                         0xFFFFA500, 0xFF69B344,
                                         0xFF6D4C41, 0xFF546E7A };
}
