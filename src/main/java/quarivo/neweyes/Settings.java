/*
 * Mutable holder for photo paths, scale and per-eye zoom values, eye centres and two pairs of Eye
 * point sets. Only eye1 and eye2 have accessors; the other fields are read and written directly.
 */
package quarivo.neweyes;

import android.graphics.PointF;

public class Settings {

    public static final String SETTINGS = "settings";

    public float scaleCof = 1;

    /**
     * Both zoom values start at -1 until something sets them.
     */
    public float e1zoom = -1;
    public float e2zoom = -1;

    public int model = 1;

    public String originalPhotoPath;

    public String newPhotoPath;

    public String photoProviderUrl;

    public PointF e1center;
    public PointF e2center;

    public Eye e1posPoints;
    public Eye e2posPoints;

    public Eye eye1;
    public Eye eye2;

    public void setEye1(Eye eye1) {
        this.eye1 = eye1;
    }

    public void setEye2(Eye eye2) {
        this.eye2 = eye2;
    }

    public Eye getEye1() {
        return this.eye1;
    }

    public Eye getEye2() {
        return this.eye2;
    }

    public Settings(){}

}
