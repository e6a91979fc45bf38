/*
 * Shows a full-screen preview of an image file and, on Apply, makes it the wallpaper. onCreate
 * decodes the file named by the "back" extra and scales it to the display size. It then styles the
 * toolbar and buttons from theme files and colours in Repository or with plain black and white.
 * onClick either closes the screen or sets the kept bitmap through the shared wallpaperManager and
 * also puts it into the main activity's background view. Repository's wallpaperManager,
 * mainActivity, Theme and colour strings must be assigned before this activity runs.
 */
package launcher.s10.galaxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import static launcher.s10.galaxy.Repository.*;

public class ChangeBackDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Theme icon directory; detail_backspace.png is loaded from here when Theme is 1.
     */
    private File folder;
    private Bitmap back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves to the public external "Themes" directory plus "/Icons/", the same folder
        // MainFrag reads its search icon from.
        String folderPath = Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/";
        folder = new File(folderPath);
        setContentView(R.layout.activity_choose_background_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The display size becomes the target size for the decoded image, so the preview matches
        // the screen.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Button backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        Button apply = findViewById(R.id.btn_apply);
        apply.setOnClickListener(this);
        // The "back" extra is a file path. If no file is there, or it can't be decoded, back stays
        // unset, the preview stays empty and Apply does nothing.
        String filePath = getIntent().getStringExtra("back");
        File file = new File(filePath);
        if (file.exists()) {
            // RGB_565 keeps 2 bytes per pixel instead of 4, so a 1080x2220 image takes about 4.8
            // MB rather than 9.6 MB; dithering softens the banding that 16-bit colour causes.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            back = BitmapFactory.decodeFile(filePath, options);
            // The decoded bitmap is passed with the display width and height to
            // Utils.getResizedBitmap, and the returned bitmap replaces back, so Apply uses this
            // resized copy.
            back = Utils.getResizedBitmap(back, width, height);
            ImageView backgroundDetail = findViewById(R.id.backgroundDetail);
            backgroundDetail.setImageBitmap(back);
        }
        // Theme 1 takes colours from Repository strings, which Color.parseColor must accept or it
        // throws; any other value uses built-in black and white.
        if (Theme == 1) {
            toolbar.setBackgroundColor(Color.parseColor(detailsToolbarColor));
            backButton.setBackground(Drawable.createFromPath(new File(folder, "detail_backspace.png").getAbsolutePath()));
            apply.setTextColor(Color.parseColor(btnApplyTextColor));
            apply.setBackgroundColor(Color.parseColor(detailsToolbarColor));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(android.R.color.black));
            backButton.setBackgroundResource(R.drawable.ic_backspace);
            apply.setTextColor(getResources().getColor(android.R.color.white));
            apply.setBackgroundColor(getResources().getColor(android.R.color.black));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_apply:
                // Guards the case where onCreate decoded nothing.
                if (back == null) break;
                try {
                    // setBitmap can throw IOException; the stack trace is printed, the screen
                    // stays open and the home background is left as it was.
                    wallpaperManager.setBitmap(back);
                    // Updating the main activity's view directly lets the home screen show the new
                    // image at once; mainActivity must still be set.
                    ImageView background = mainActivity.findViewById(R.id.background2);
                    background.setImageBitmap(back);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
