/*
 * An empty activity that declares no behaviour of its own.
 */
package pe.lanlara;

import android.app.Activity;

public class MainActivity extends Activity {
}
