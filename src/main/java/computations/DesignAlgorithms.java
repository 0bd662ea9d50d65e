/*
 * Collects display helpers that need a Context: custom fonts from assets, screen size in dp, dp-px
 * conversion, initials for a name, and colors from a fixed sixteen-entry palette. getRandomColor
 * joins generateRandomNumber, which yields 0 to 15, with getPaletteColor, so the two stay in step
 * only while the palette holds sixteen entries.
 */
package computations;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.bitech.beryl.R;

import java.util.Random;

public class DesignAlgorithms {
    Context     context;

    int[] paletteColors = {R.color.palette_1,R.color.palette_2,R.color.palette_3,
            R.color.palette_4,R.color.palette_5,R.color.palette_6,R.color.palette_7,
            R.color.palette_8,R.color.palette_9,R.color.palette_10,R.color.palette_11,
            R.color.palette_12,R.color.palette_13,R.color.palette_14,R.color.palette_15,
            R.color.palette_16};
    public  DesignAlgorithms(Context context){
        this.context    = context;
    }

    /**
     * Each call creates a new Typeface from the asset file; the font must exist under the assets
     * fonts folder, or createFromAsset throws.
     */
    public Typeface getOpenSansFontRegular(){
        Typeface    customFont;
        customFont  = Typeface.createFromAsset(this.context.getAssets()
                ,"fonts/open_sans_regular.ttf");
        return customFont;
    }

    public Typeface getOpenSansFontBold(){
        Typeface    customFont;
        customFont  = Typeface.createFromAsset(this.context.getAssets()
                ,"fonts/open_sans_bold.ttf");
        return customFont;
    }

    public int getScreenWidth(){
        int           width;
        DisplayMetrics displayMetrics = context.getResources()
                                            .getDisplayMetrics();
        // Divides pixels by density to give the width in dp, truncated; 1080 pixels at density 3.0
        // gives 360.
        width   = (int)(Integer.valueOf(displayMetrics.widthPixels)/displayMetrics.density);
        return  width;
    }

    public int getScreenHeight(){
        int               height;
        DisplayMetrics   displayMetrics = context.getResources()
                                            .getDisplayMetrics();
        height  = (int)(Integer.valueOf(displayMetrics.heightPixels)/displayMetrics.density);
        return  height;
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest value: 16 dp at density 2.625 is
        // 42.0, plus 0.5, so the result is 42 px.
        int px = (int) (dp * displayMetrics.density + 0.5);
        return px;
    }

    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = (int) (px / displayMetrics.density + 0.5);
        return dp;
    }

    /**
     * Takes the first letter of the first two space-separated words, or the first letter of a
     * single word, upper-cased, so "red blue green" gives "RB". An empty word makes substring
     * throw, and the catch then returns an empty string.
     */
    public String getInitials(String word){
        String          initials,word_bits[];
        try {
            word_bits   = word.split(" ");
            if(word_bits.length<2){
                initials    = word.substring(0,1);
            }else{
                initials    = word_bits[0].substring(0,1)+word_bits[1].substring(0,1);
            }

        }catch (Exception e){
            initials    = word.substring(0,Math.min(1,word.length()));
        }
        return initials.toUpperCase();
    }

    /**
     * colorPosition must be 0 to 15; other values throw ArrayIndexOutOfBoundsException.
     */
    public int getPaletteColor(int colorPosition){
        int color  = this.context.getResources().getColor(paletteColors[colorPosition]);
        return color;
    }

    public int getPaletteColorSize(){
        int colorSize  = this.paletteColors.length;
        return colorSize;
    }

    public static int generateRandomNumber(){
        Random random   = new Random();
        int min         = 0;
        int max         = 16;
        int randomNo    = Math.abs(random.nextInt(max- min)) + Math.abs(min);
        return randomNo;
    }

    public void setDrawable(LinearLayout layout, Drawable drawable) {
        int sdk = Build.VERSION.SDK_INT;
        // setBackground exists only from Jelly Bean on, so older versions use
        // setBackgroundDrawable.
        if(sdk < Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackgroundDrawable(drawable);
        } else {
            layout.setBackground(drawable);
        }
    }

    public Drawable createCircleDrawable(int color){
        Drawable    circle      = this.context.getResources().getDrawable(R.drawable.circle);
        circle.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return circle;
    }

    public int getRandomColor(){
        int randomNumber    = generateRandomNumber();
        int color           = getPaletteColor(randomNumber);
        return color;
    }
}
