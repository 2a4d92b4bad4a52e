/*
 * Declares a single permission name string constant, C2D_MESSAGE.
 */
package quarivo.neweyes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "quarivo.neweyes.permission.C2D_MESSAGE";
    }
}
