package base;

import androidx.activity.ComponentActivity;

/** The activity base: ComponentActivity's saved state, context listeners, result launchers and back. */
public class CompatActivity extends ComponentActivity {
}
