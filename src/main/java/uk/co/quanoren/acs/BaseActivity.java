/*
 * Empty abstract base over AppCompatActivity; it adds no behaviour.
 */
package uk.co.quanoren.acs;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

}
