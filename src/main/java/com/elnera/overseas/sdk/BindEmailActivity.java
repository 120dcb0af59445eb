/*
 * An activity with nothing of its own beyond what Activity gives.
 */
package com.elnera.overseas.sdk;

import android.app.Activity;

public class BindEmailActivity extends Activity {
}
