/*
 * Stores unlock flags as booleans in the private "EyesPay" preferences, written synchronously with
 * commit. isOpenEye combines the global all flag, a per-point flag whose key is x and y joined by
 * an underscore (so (3,5) becomes "3_5"), and fixed coordinate rules. It reads none of the robots,
 * zombie or animals flags.
 */
package quarivo.neweyes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

public class EyesPay {
    private static final String PAY = "EyesPay";

    private static final String ROBOTS = "robots";
    private static final String ZOMBIE = "zombie";
    private static final String ANIMALS = "animals";
    private static final String ALL = "all";

    public static void setRobots(Context con, boolean all){
        SharedPreferences sp = con.getSharedPreferences(PAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(ROBOTS, all);
        ed.commit();
    }

    public static void setZombie(Context con, boolean all){
        SharedPreferences sp = con.getSharedPreferences(PAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(ZOMBIE, all);
        ed.commit();
    }

    public static void setAnimals(Context con, boolean all){
        SharedPreferences sp = con.getSharedPreferences(PAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(ANIMALS, all);
        ed.commit();
    }

    public static boolean isAll(Context con){
        SharedPreferences sp = con.getSharedPreferences(PAY, Context.MODE_PRIVATE);
        return sp.getBoolean(ALL, false);
    }

    public static void setAll(Context con, boolean all){
        SharedPreferences sp = con.getSharedPreferences(PAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(ALL, all);
        ed.commit();
    }

    public static void setFree(Context con, Point p){
        SharedPreferences sp = con.getSharedPreferences(PAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(p.x + "_" + p.y, true);
        ed.commit();
    }

    public static boolean isFree(Context con, Point p){
        SharedPreferences sp = con.getSharedPreferences(PAY, Context.MODE_PRIVATE);
        return sp.getBoolean(p.x+ "_" + p.y, false);
    }

    public static boolean isOpenEye(Context con, Point p){
        // For example, (3,2) is open because y<4, (9,7) is open because x is 9, and (10,2) is open
        // only through the all flag or its own free key.
        return isAll(con) || isFree(con,p) || p.x==9 || (p.x!=10 && p.y<4);
    }

}
