/*
 * Stand-in for the support library's activity under its shrunk name, which no registry here
 * serves. The screens call only Activity's own members, so it adds nothing.
 */
package android.support.v7.a;

import android.app.Activity;

public class d extends Activity {
}
