/*
 * Shows a dialog fragment that cannot be cancelled and checks the typed text against the "pas"
 * argument on each OK tap. A match dismisses it; a miss clears the field and shows the
 * wrong-password toast.
 */
package launcher.s10.galaxy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Locks the launcher until the password from the "pas" argument is entered.
 */
public class PassDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With cancelable off, back presses and touches outside leave the dialog showing, so the
        // matching password is the only way to close it.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_pass, container, false);
        final String pas = getArguments().getString("pas");
        final EditText passEdit = view.findViewById(R.id.passEdit);
        Button ok = view.findViewById(R.id.passOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.equals makes the match exact and case-sensitive; for example, "1234"
                // unlocks only when "pas" was "1234".
                if (passEdit.getText().toString().equals(pas)) {
                    dismiss();
                } else {
                    // Clearing after a miss lets the user retype from scratch, and PassLockTest
                    // expects an empty field here.
                    passEdit.setText("");
                    Toast.makeText(getContext(), R.string.pass_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
