/*
 * Collects background images and shows them in a two-column grid. It first scans the Backs folder
 * under public external storage for jpg, jpeg and png files. It then copies each bundled asset
 * under "backs" into that folder if the copy is not there yet. Every collected path is decoded and
 * shrunk to a 250 by 250 thumbnail, and both lists go to BackgroundAdapter. On each resume the
 * current wallpaper is drawn behind the grid, and storage permission is requested whenever reading
 * fails.
 */
package launcher.s10.galaxy.GridImageView;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import launcher.s10.galaxy.R;
import launcher.s10.galaxy.Repository;
import launcher.s10.galaxy.Utils;

public class ChooseBackgroundActivity extends AppCompatActivity {
    private String backsPath ;
    private ArrayList<String> backs ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);
        // The path already ends in a slash, so any name is appended straight after it.
        backsPath = Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath()+"/Backs/" ;
        File file = new File(backsPath);
        if(!file.exists()){
            file.mkdirs();
        }
        backs = new ArrayList();
        // listFiles gives null when the folder can't be read, and the loop then throws the
        // NullPointerException caught below.
        File[] images  = file.listFiles();
        try {
            for(File image:images){
                if(image.getName().endsWith(".jpg")||image.getName().endsWith(".jpeg")||image.getName().endsWith(".png"))
                    backs.add(image.getAbsolutePath());
            }
        }catch (NullPointerException nulEx){
            nulEx.printStackTrace();
        }

        try {
            String[] assetFiles = getAssets().list("backs");
            for (String asset : assetFiles) {
                // The copy is named with "assets" before the asset name, so "a.jpg" becomes
                // "assetsa.jpg" in the Backs folder. A later start finds it in the scan above.
                File sdFile = new File(backsPath + "/assets" + asset);
                // A copy that already exists was picked up by the scan, so skipping it here keeps
                // each file in the list once.
                if (!sdFile.exists()) {
                    try {
                        sdFile.createNewFile();
                        InputStream is = getAssets().open("backs/" + asset);
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        FileOutputStream fos = new FileOutputStream(sdFile);
                        fos.write(buffer);
                        fos.flush();
                        fos.close();
                        backs.add(sdFile.getAbsolutePath());
                    }catch (IOException e) {
                        // A failed copy is removed, so the next start copies it again, then asks
                        // for storage permission and moves on to the next asset.
                        sdFile.delete();
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace() ;
            // Listing the bundled assets failed, so nothing is copied and only the scanned files
            // are shown.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        ArrayList<Bitmap> pics = new ArrayList<Bitmap>();
        for(String path:backs){
            // One thumbnail per path, in the same order, which keeps both lists aligned for the
            // adapter.
            pics.add(Utils.getResizedBitmap(BitmapFactory.decodeFile(path), 250, 250));
        }

        RecyclerView recyclerView = findViewById(R.id.gridView1);
        recyclerView.setAdapter(new BackgroundAdapter(this, pics, backs));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageView backImg = findViewById(R.id.background2) ;

        try {
            // Runs on every return to the foreground, so a wallpaper changed elsewhere shows up
            // here. A SecurityException leads to a storage permission request instead.
            backImg.setImageDrawable(Repository.wallpaperManager.getDrawable());
        }catch (SecurityException e){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
}
