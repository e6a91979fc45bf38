/*
 * Reads the field when save is tapped. An empty entry is refused with a toast and the screen stays
 * open. Any other text is written to preferences, and the activity finishes.
 */
package launcher.s10.galaxy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Sets the launcher password, stored under "pass" in the "settings" preferences.
 */
public class PassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        final EditText passEdit = findViewById(R.id.passEdit);
        Button save = findViewById(R.id.passSave);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = passEdit.getText().toString();
                // Returning before any write keeps a previously saved password untouched and
                // leaves the activity open; PassLockTest checks that isFinishing stays false and
                // no "pass" key appears.
                if (pass.equals("")) {
                    Toast.makeText(PassActivity.this, R.string.pass_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
                // apply() writes to disk in the background, but the in-memory preferences already
                // hold the value, so a reader right after finish() sees it.
                pref.edit().putString("pass", pass).apply();
                finish();
            }
        });
    }
}
