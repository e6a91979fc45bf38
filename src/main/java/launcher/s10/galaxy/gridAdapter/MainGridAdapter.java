/*
 * Drives the launcher's home-screen grid from a fixed set of slots stored in the private SQLite
 * table "main" (ID, name, label). The constructor calls load, which reads the rows into the shared
 * list Repository.mainGridMas and picks each icon from a theme file, a bundled drawable or the
 * package manager. On first run, load seeds 60 empty rows. getCount shows only as many slots as
 * fit the measured height, and getView builds each cell, with a tap that launches and a long press
 * that opens one of three popups. Popup actions write name and label back to the row by ID through
 * updateRecord, then refresh the grid.
 */
package launcher.s10.galaxy.gridAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aditya.filebrowser.FileBrowser;

import java.util.List;

import launcher.s10.galaxy.AppInfo;
import launcher.s10.galaxy.ChangeApp;
import launcher.s10.galaxy.GridImageView.ChooseBackgroundActivity;
import launcher.s10.galaxy.R;
import launcher.s10.galaxy.Repository;
import launcher.s10.galaxy.Utils;

/**
 * Each list position is one grid slot. A slot whose name is empty or null is shown as a blank cell
 * that still answers long presses.
 */
public class MainGridAdapter extends ArrayAdapter<AppInfo>{
    private int height = 0;
    /**
     * This is the same list object as Repository.mainGridMas, so entries that load appends and
     * updateRecord replaces are visible to every other holder of that list.
     */
    public List<AppInfo> mas;
    Context context;
    LayoutInflater inflater;
    PackageManager manager;
    /**
     * Selects both the cell layout in getView and the row height and column count in getCount.
     * setSize changes it and refreshes the grid.
     */
    MainGridSize size;

    /**
     * Each field holds the popup most recently built by its set...PopUpWindow method. The popup's
     * own listener dismisses it through this field.
     */
    PopupWindow iconPopup, desktopPopup, themePopup;

    public MainGridAdapter(Context context, MainGridSize size) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.size = size;
        mas = Repository.mainGridMas;
        manager = context.getPackageManager();
        // load fills the list synchronously, so the adapter has its data before any view asks for
        // it.
        load();
    }

    /**
     * The result is always capped by mas.size(), so positions passed to getView index the list
     * directly.
     */
    @Override
    public int getCount() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Before the grid height is measured, fixed caps apply instead: 30, 25 or 16 slots for
        // SMALL, MEDIUM or LARGE.
        if(Repository.mainHeight == 0){
            switch (size){
                case SMALL:
                    if(mas.size()<30) return mas.size();
                    else return 30;
                case MEDIUM:
                    if(mas.size()<25) return mas.size();
                    else return 25;
                case LARGE:
                    if(mas.size()<16) return mas.size();
                    else return 16;
            }
            return 0;
        }
        switch (size){
            case SMALL:
                // Cell height in px is dp * densityDpi / 160, so the count is whole rows times
                // columns, using integer division. At 480 dpi a SMALL cell is 480*65/160 = 195 px,
                // and a 1950 px area gives 10 rows * 5 = 50 slots, or fewer if fewer are loaded.
                return Math.min(mas.size(), Repository.mainHeight / (dm.densityDpi*65/DisplayMetrics.DENSITY_DEFAULT) * 5);
            case MEDIUM:
                // MEDIUM uses 75 dp cells and 5 columns. At 480 dpi a cell is 480*75/160 = 225 px,
                // so a 1950 px area gives 8 rows * 5 = 40 slots.
                return Math.min(mas.size(), Repository.mainHeight / (dm.densityDpi*75/DisplayMetrics.DENSITY_DEFAULT) * 5);
            case LARGE:
                // LARGE uses 90 dp cells and only 4 columns. At 480 dpi a cell is 270 px, so a
                // 1950 px area gives 7 rows * 4 = 28 slots.
                return Math.min(mas.size(), Repository.mainHeight / (dm.densityDpi*90/DisplayMetrics.DENSITY_DEFAULT) * 4);
        }
        return 0;
    }

    /**
     * Appends one AppInfo per stored row to mas without clearing it first, so anything already in
     * the list stays ahead of the loaded slots. Rows are read in the order the query returns them,
     * and the grid position is the list index.
     */
    void load(){
        // The camera and SMS packages are resolved once per load, because they differ between
        // devices and cannot be matched against fixed names.
        String cameraPackageName = Utils.getPackageForIntent(context, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        String smsPackageName = Utils.getDefaultSmsAppPackageName(context);

        // "app.db" is also opened by updateRecord, and both refer to slots by the table's ID
        // column. Each method opens and closes its own handle.
        SQLiteDatabase db = context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);

        db.execSQL("CREATE TABLE IF NOT EXISTS main (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT, label TEXT);");
        // Columns are read by index: 0 is ID, 1 is name and 2 is label, matching the CREATE TABLE
        // order above.
        Cursor c = db.rawQuery("SELECT * FROM main;", new String[]{});
        Log.d("load", "start");
        // A non-empty table means slots were already seeded, so they are loaded as stored. An
        // empty table takes the seeding branch below.
        if (c.moveToFirst()) {
            do {
                AppInfo appInfo = new AppInfo();
                appInfo.label = c.getString(2);
                appInfo.id = c.getInt(0);
                appInfo.name = c.getString(1);
                // Rows with a null name are not added to mas at all, so list positions can shift
                // away from row order. Updates therefore find a row by the entry's stored id,
                // never by its index.
                if(appInfo.name!=null) {
                    if (appInfo.name.equals("com.android.chrome")) {
                        // With Theme 1, each special icon is loaded from the public "Themes/Icons"
                        // folder on external storage. Otherwise the bundled drawable is used.
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_chrome.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.chrome);
                        }
                    } else if (appInfo.name.equals("themes")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_theme_main.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.iconfinder_theme);
                        }
                    } else if (appInfo.name.equals("com.whatsapp")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/ic_whatsapp.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.whatsapps);
                        }
                    } else if (appInfo.name.equals("com.google.android.googlequicksearchbox")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_googlesearch.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.google_icon);
                        }
                    } else if (appInfo.name.equals("com.google.android.youtube")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_youtube.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.youtube_icon);
                        }
                    } else if (appInfo.name.equals(cameraPackageName)) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_camera.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.camera);
                        }
                    } else if (appInfo.name.equals(smsPackageName)) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_messages.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.messages);
                        }
                    } else if (appInfo.name.equals("com.facebook.katana")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_facebook.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.ic_facebook);
                        }
                    } else if (appInfo.name.equals("explorer")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_filemanager.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.file_manager);
                        }
                    } else if (appInfo.name.equals("com.android.vending")) {
                        if (Repository.Theme == 1) {
                            appInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_playstore.png");
                        } else {
                            appInfo.icon = context.getResources().getDrawable(R.drawable.play_store);
                        }
                    } else if (!appInfo.name.equals("")) {
                        try {
                            appInfo.icon = manager.getApplicationIcon(appInfo.name);
                        } catch (Exception e) {
                            Log.e("icon_app", e.toString());
                            appInfo.icon = null;
                        }
                    } else {
                        appInfo.icon = null;
                    }
                    mas.add(appInfo);
                }
            } while (c.moveToNext());
            c.close();
            db.close();
        }else {
            c.close();
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");
            db.execSQL("INSERT INTO main(name,label) VALUES ('', '');");

            Cursor c1 = db.rawQuery("SELECT * FROM main;", new String[] {});
            if (c1.moveToFirst()) {
                do {
                    AppInfo appInfo = new AppInfo();
                    appInfo.label = c1.getString(2);
                    appInfo.id = c1.getInt(0);
                    appInfo.name = c1.getString(1);
                    // Seeded rows all have the empty name, so every icon here ends up null. The
                    // package lookup only runs if a non-empty name is present.
                    if(!appInfo.name.equals("")) {
                        try {
                            appInfo.icon = manager.getApplicationIcon(appInfo.name);
                        }catch (Exception e){
                            Log.e("icon_app", e.toString());
                            appInfo.icon = null;
                        }
                    }else{
                        appInfo.icon = null;
                    }
                    mas.add(appInfo);
                } while (c1.moveToNext());
            }
            c1.close();
            db.close();
        }

        // Tells the grid to re-query getCount and getView for the newly appended entries.
        notifyDataSetChanged();
    }

    public void setSize(MainGridSize mainGridSize) {
        size = mainGridSize;
        notifyDataSetChanged();
    }

    /**
     * A fresh cell is inflated on every call and the recycled view is ignored, so a size change is
     * picked up on the next refresh.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        switch (size){
            case SMALL:
                view = inflater.inflate(R.layout.main_grid_item_small, null);
                break;
            case MEDIUM:
                view = inflater.inflate(R.layout.main_grid_item_medium, null);
                break;
            case LARGE:
                view = inflater.inflate(R.layout.main_grid_item_large, null);
                break;
        }

        // The phone entry's icon is chosen here, on every bind, rather than in load, so it follows
        // the current Theme value.
        ImageView iv = view.findViewById(R.id.icon);
        // A null name leaves the image view as inflated. An empty name sets a null drawable, which
        // clears the image.
        if(mas.get(position).name!=null) {
            if (mas.get(position).name.equals("com.android.phone")) {
                if (Repository.Theme == 1) {
                    iv.setImageDrawable(Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png"));
                } else {
                    iv.setImageResource(R.drawable.phone);
                }
            } else {
                iv.setImageDrawable(mas.get(position).icon);
            }
        }
        LinearLayout gen = view.findViewById(R.id.general);

        TextView label = view.findViewById(R.id.label);
        label.setText(mas.get(position).label);
        // With Theme 1 the label colour comes from Repository.iconLabelColor. Color.parseColor
        // throws if that string is not a valid colour.
        if(Repository.Theme == 1){
            label.setTextColor(Color.parseColor(Repository.iconLabelColor));
        }else {
            label.setTextColor(context.getResources().getColor(android.R.color.white));
        }

        // A tap dispatches on the stored name: "themes" opens the themes dialog, the phone entry
        // opens the dialer, and "explorer" opens the file browser. Any other non-empty name is
        // launched as a package. Empty slots do nothing on tap.
        gen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mas.get(position).name!=null) {
                    if (mas.get(position).name.equals("themes")) {
                        Repository.mainActivity.showThemesDialog();
                    } else if (mas.get(position).name.equals("com.android.phone")) {
                        Intent i = new Intent(Intent.ACTION_DIAL, null);
                        context.startActivity(i);
                    } else if (mas.get(position).name.equals("explorer")) {
                        Intent i = new Intent(context, FileBrowser.class);
                        context.startActivity(i);
                    } else if (!mas.get(position).name.equals("")) {
                        final String packageName = mas.get(position).name;
                        // Any exception from getting or starting the package's launch intent falls
                        // back to the store listing for that package.
                        try {
                            Intent intent = manager.getLaunchIntentForPackage(mas.get(position).name);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // The market URI is tried first. If no activity handles it, the same
                            // listing is opened as a web URL.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        }
                    }
                }
            }
        });

        // A long press on a filled slot opens the themes or icon popup. On an empty or null slot
        // it opens the desktop popup. Each popup is rebuilt for this position before it is shown.
        gen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if((mas.get(position).name!=null) && (!mas.get(position).name.equals(""))){
                    if(mas.get(position).name.equals("themes")){
                        setThemePopUpWindow(position);
                        themePopup.showAsDropDown(view,-153,0);
                    }else {
                        setIconPopUpWindow(position);
                        iconPopup.showAsDropDown(view,-153,0);
                    }
                }else{
                    setDesktopPopUpWindow(position);
                    desktopPopup.showAsDropDown(view,-153,0);
                }
                // Returning true consumes the long press, so the tap listener does not also fire
                // when the finger lifts.
                return true;
            }
        });

        return view;
    }

    /**
     * Builds the desktop popup for an empty slot. Its actions add an app to this position, change
     * the background, open settings or open themes.
     */
    private void setDesktopPopUpWindow(final int pos) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

// inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.popup_desktop, null,
                false);

        View.OnClickListener opClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves every row of the popup and branches on the clicked view's
                // id. info_item has no case, so tapping it only dismisses the popup.
                switch (view.getId()) {
                    case R.id.add_item:
                        // ChangeApp receives the "comma" flag 1 and the slot position through its
                        // arguments. The chosen app is expected to come back for this same
                        // position.
                        DialogFragment df = new ChangeApp();
                        Bundle b = new Bundle();
                        b.putInt("comma", 1);
                        b.putInt("pos", pos);
                        df.setArguments(b);
                        df.show(Repository.fragmentManager, "");
                        break;
                    case R.id.background_item:
                        // On target SDK M or later, storage read permission is needed before the
                        // background picker opens. If it is missing, the permission is requested
                        // with code 1, the popup closes, and the user must choose the item again
                        // once it is granted.
                        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                try {
                                    // The cast requires the adapter's context to be an Activity.
                                    // If it is not, the exception is caught and only printed.
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                desktopPopup.dismiss();
                                return;
                            }
                        }
                        Intent intent = new Intent(context, ChooseBackgroundActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.settings_item:
                        Repository.mainActivity.showFragment(1);
                        break;
                    case R.id.themes_item:
                        Repository.mainActivity.showThemesDialog();
                        break;
                }
                // Reached by every case except the early return above, so the popup closes after
                // any handled item.
                desktopPopup.dismiss();
            }
        };
        LinearLayout infoItem = inflatedView.findViewById(R.id.info_item);
        LinearLayout themesItem = inflatedView.findViewById(R.id.themes_item);
        LinearLayout backgroundItem = inflatedView.findViewById(R.id.background_item);
        LinearLayout settingsItem = inflatedView.findViewById(R.id.settings_item);
        LinearLayout addItem = inflatedView.findViewById(R.id.add_item);

        infoItem.setOnClickListener(opClick);

        themesItem.setOnClickListener(opClick);

        backgroundItem.setOnClickListener(opClick);

        settingsItem.setOnClickListener(opClick);

        addItem.setOnClickListener(opClick);

        TextView textView = inflatedView.findViewById(R.id.info_title);
        textView.setText(R.string.desktop);

        // The final true makes the popup focusable, so it takes input and can be dismissed by
        // touching outside it.
        desktopPopup = new PopupWindow(inflatedView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Builds the popup for a filled, non-themes slot. The title shows the slot's label.
     */
    private void setIconPopUpWindow(final int pos) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

// inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.popup_icon, null,
                false);

        View.OnClickListener opClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.open_item:
                        // Open repeats the tap behaviour except for "themes", which never reaches
                        // this popup because it gets the themes popup.
                        if(mas.get(pos).name!=null) {
                            if (mas.get(pos).name.equals("com.android.phone")) {
                                Intent i = new Intent(Intent.ACTION_DIAL, null);
                                context.startActivity(i);
                            } else if (mas.get(pos).name.equals("explorer")) {
                                Intent i = new Intent(context, FileBrowser.class);
                                context.startActivity(i);
                            } else if (!mas.get(pos).name.equals("")) {
                                final String packageName = mas.get(pos).name;
                                try {
                                    Intent intent = manager.getLaunchIntentForPackage(mas.get(pos).name);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    try {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                    }
                                }
                            }
                        }
                        break;
                    case R.id.change_item:
                        DialogFragment df = new ChangeApp();
                        Bundle b = new Bundle();
                        b.putInt("comma", 1);
                        b.putInt("pos", pos);
                        df.setArguments(b);
                        df.show(Repository.fragmentManager, "");
                        break;
                    // Uninstalling goes through the main activity. This slot's row is not changed
                    // here.
                    case R.id.delApp_item:
                        Repository.mainActivity.deletePackage(mas.get(pos));
                        break;
                    // The replacement entry carries only the old ID, so updateRecord stores an
                    // empty name and label and the slot becomes empty while keeping its row.
                    case R.id.delShortcut_item:
                        AppInfo appInfo = new AppInfo();
                        appInfo.id = mas.get(pos).id;
                        updateRecord(appInfo, pos);
                        break;
                    case R.id.info_item:
                        // Every name except "explorer" is passed to the app-details settings
                        // screen as a "package:" URI.
                        if(!mas.get(pos).name.equals("explorer")) {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.parse("package:" + mas.get(pos).name));
                            i.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                            context.startActivity(i);
                        }
                        break;
                }
                // The popup closes after every item, including the ones that have no effect.
                iconPopup.dismiss();
            }
        };
        LinearLayout infoItem = inflatedView.findViewById(R.id.info_item);
        LinearLayout openItem = inflatedView.findViewById(R.id.open_item);
        LinearLayout delShortcutItem = inflatedView.findViewById(R.id.delShortcut_item);
        LinearLayout delAppItem = inflatedView.findViewById(R.id.delApp_item);
        LinearLayout changeItem = inflatedView.findViewById(R.id.change_item);

        infoItem.setOnClickListener(opClick);

        openItem.setOnClickListener(opClick);

        delShortcutItem.setOnClickListener(opClick);

        delAppItem.setOnClickListener(opClick);

        changeItem.setOnClickListener(opClick);

        TextView textView = inflatedView.findViewById(R.id.info_title);
        textView.setText(mas.get(pos).label);

        iconPopup = new PopupWindow(inflatedView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Builds the popup for the "themes" slot, which has open, remove and change actions. info_item
     * is wired but has no case, so it only closes the popup.
     */
    private void setThemePopUpWindow(final int pos) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

// inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.popup_themes, null,
                false);

        View.OnClickListener opClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.open_item:
                        Repository.mainActivity.showThemesDialog();
                        break;
                    case R.id.delShortcut_item:
                        AppInfo appInfo = new AppInfo();
                        appInfo.id = mas.get(pos).id;
                        updateRecord(appInfo, pos);
                        break;
                    case R.id.change_item:
                        DialogFragment df = new ChangeApp();
                        Bundle b = new Bundle();
                        b.putInt("comma", 1);
                        b.putInt("pos", pos);
                        df.setArguments(b);
                        df.show(Repository.fragmentManager, "");
                        break;
                }
                themePopup.dismiss();
            }
        };
        LinearLayout infoItem = inflatedView.findViewById(R.id.info_item);
        LinearLayout openItem = inflatedView.findViewById(R.id.open_item);
        LinearLayout delShortcutItem = inflatedView.findViewById(R.id.delShortcut_item);
        LinearLayout changeItem = inflatedView.findViewById(R.id.change_item);

        infoItem.setOnClickListener(opClick);

        openItem.setOnClickListener(opClick);

        delShortcutItem.setOnClickListener(opClick);

        changeItem.setOnClickListener(opClick);

        TextView textView = inflatedView.findViewById(R.id.info_title);
        textView.setText(mas.get(pos).label);

        themePopup = new PopupWindow(inflatedView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
    }

    /*
     * Обновление позиции в БД
     */
    public void updateRecord(AppInfo appInfo, int position) {
        // Writes the new name and label to the row whose ID is the one held by the current entry
        // at position, and only then replaces that entry. A null name or label is stored as an
        // empty string. Example: if position 3 holds id 4 and appInfo has name "x", row 4 is
        // updated and mas[3] becomes appInfo.
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);

            String strSQL = "UPDATE main SET name=\"" + (appInfo.name == null ? "" : appInfo.name) +
                    "\",label=\"" + (appInfo.label == null ? "" : appInfo.label) +
                    "\" WHERE ID=" + mas.get(position).id + ";";
            // ContentValues with a "?" argument for the ID carries the values to the database, so
            // quotes inside a label cannot break the statement.
            ContentValues args = new ContentValues();
            args.put("name", appInfo.name == null ? "" : appInfo.name);
            args.put("label", appInfo.label == null ? "" : appInfo.label);
            // The ID is read from the old entry, which is why this update must run before mas.set
            // below.
            db.update("main", args, "ID=?", new String[]{"" + mas.get(position).id});
            db.close();

            // The list keeps the new entry as is, though, so it must carry the slot's ID for the
            // slot's later updates.
            mas.set(position, appInfo);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Показываем меню для элемента
     */
    private void showPopupMenu(View v, final int pos) {
        // Shows the menu from R.menu.popupmenu in the popupMenuStyle theme, anchored above the
        // view. Its change item opens ChangeApp for pos, and its clear item passes a new AppInfo
        // to updateRecord.
        ContextThemeWrapper ctw = new ContextThemeWrapper(context,
                R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(ctw, v, Gravity.TOP);
        popup.inflate(R.menu.popupmenu);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            DialogFragment df;

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bottomPopupChange:
                        df = new ChangeApp();
                        Bundle b = new Bundle();
                        b.putInt("comma", 1);
                        b.putInt("pos", pos);
                        df.setArguments(b);
                        df.show(Repository.fragmentManager, "");
                        return true;
                    // The new AppInfo is passed without copying the old ID. updateRecord still
                    // finds the row through the entry currently at pos.
                    case R.id.bottomPopupClear:
                        AppInfo appInfo = new AppInfo();
                        updateRecord(appInfo, pos);
                        return true;
                }

                return false;
            }
        });
        popup.show();
    }

    /**
     * The position itself serves as the item id, so ids follow grid positions rather than the
     * table's IDs.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
