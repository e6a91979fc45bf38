package launcher.s10.galaxy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Picks the standard theme (0) or the theme from the Themes folder (1).
 */
public class ThemesDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] themes = {getString(R.string.theme_standard), getString(R.string.theme_folder)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(themes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // iconLabelColor is set when onStart loaded the folder theme's colours.
                if (which == 0 || Repository.iconLabelColor != null) {
                    Repository.mainActivity.setThemeState(which);
                    Repository.mainActivity.onResume();
                } else {
                    // No theme in the folder: the settings page's themes row opens the
                    // developer's store page, where themes are got.
                    Repository.mainActivity.settingsFrag.getView().findViewById(R.id.themes_layout).performClick();
                }
            }
        });
        return builder.create();
    }
}
