/*
 * Follows a wallpaper choice end to end. Two images are written to the Themes/Backs folder, and a
 * long press on a grid cell opens a popup whose background item starts the picker. Each picker
 * thumbnail is tapped to collect the file it previews, and the last preview is built and applied.
 * The test then checks that the same Bitmap object reaches the preview, the system wallpaper and
 * the home background.
 */
package launcher.s10.galaxy;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import launcher.s10.galaxy.GridImageView.ChooseBackgroundActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperTest {

    /**
     * Assumes the view holds a BitmapDrawable; the cast throws otherwise.
     */
    static Bitmap bitmap(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void pickedBackgroundIsPreviewedAndAppliedToWallpaperAndHome() throws Exception {
        File backs = new File(Environment.getExternalStoragePublicDirectory("Themes"), "Backs");
        backs.mkdirs();
        File sea = new File(backs, "sea.png"), sky = new File(backs, "sky.jpg");
        // Sizes 40x30 and 30x40 in two formats give one landscape PNG and one portrait JPEG with
        // blank content.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", sea);
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", sky);
        LauncherHost.setUpDevice();
        MainActivity home = LauncherHost.startLauncher();

        // The popup is read through the application shadow's latest popup window, and its
        // background item starts the picker.
        home.mainFrag.gridView.getChildAt(1).findViewById(R.id.general).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.background_item).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseBackgroundActivity.class.getName(), open.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ChooseBackgroundActivity.class, open).setup().get();
        LauncherHost.settle();

        RecyclerView grid = picker.findViewById(R.id.gridView1);
        Set<String> tapped = new HashSet<>();
        Intent preview = null;
        // Only children the RecyclerView has laid out are tapped, so all three entries must be on
        // screen at once for the set check to pass.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).findViewById(R.id.imageView3).performClick();
            preview = shadowOf(picker).getNextStartedActivity();
            assertEquals(ChangeBackDetailsActivity.class.getName(), preview.getComponent().getClassName());
            // Canonical paths make the comparison independent of how the picker spells the path,
            // and the set ignores tap order.
            tapped.add(new File(preview.getStringExtra("back")).getCanonicalPath());
        }
        // Besides the two written files, the picker must list assetsback1.png in the same folder,
        // a file this test does not write.
        assertEquals(new HashSet<>(Arrays.asList(sea.getCanonicalPath(), sky.getCanonicalPath(),
                new File(backs, "assetsback1.png").getCanonicalPath())), tapped);

        // preview holds the intent from the last thumbnail tapped.
        Activity details = Robolectric.buildActivity(ChangeBackDetailsActivity.class, preview).setup().get();
        Bitmap shown = bitmap(details, R.id.backgroundDetail);
        details.findViewById(R.id.btn_apply).performClick();
        WallpaperManager wallpaper = WallpaperManager.getInstance(home);
        // assertSame demands the identical Bitmap object, not an equal copy, in both the wallpaper
        // and the home background.
        assertSame(shown, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertSame(shown, bitmap(home, R.id.background2));
        assertTrue(details.isFinishing());
    }
}
