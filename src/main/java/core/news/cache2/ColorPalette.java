/*
 * Hands out colors by position from a fixed list of ARGB values, cycling so that every
 * non-negative position gets one.
 */
package core.news.cache2;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette {

    private List<Integer> colors = new ArrayList<>();

    private static ColorPalette INSTANCE = new ColorPalette();

    private ColorPalette() {
        colors.add(0xFF2980B9);
        colors.add(0xFFD35400);
        colors.add(0xFF16A085);
        colors.add(0xFF27AE60);
        colors.add(0xFF8E44AD);
        colors.add(0xFF2C3E50);
        colors.add(0xFFE74C3C);
        colors.add(0xFF7F8C8D);
        colors.add(0xFFF1C40F);
        colors.add(0xFF2980B9);
        colors.add(0xFF018000);
        colors.add(0xFF29F090);
        colors.add(0xFF28ACB9);
        colors.add(0xFFAAB1B1);

    }

    public static ColorPalette getInstance(){
        return INSTANCE;
    }

    /**
     * Positions wrap modulo the list size, so with 14 colors position 15 gives index 1; negative
     * positions return black because their remainder would be a negative index.
     */
    public int colorAt(int position){
        if(position < 0) {
            return Color.BLACK;
        }
        int index = position % colors.size();
        return colors.get(index);
    }

}
