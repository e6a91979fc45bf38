/*
 * Backs the launcher's app drawer grid: a BaseAdapter whose list of AppInfo entries is filled by a
 * background scan of launcher activities and drawn as one cell per entry. LoadTask and UpdateTask
 * each build a new list off the main thread, leave out package names stored in the hidden table,
 * and put a file explorer entry and a phone entry at the front. They then copy that list into mas
 * on the main thread and refresh the grid. Tapping a cell launches its app, and a long press opens
 * a popup menu. Its items hide the app, ask the main activity to delete it, open its settings
 * page, or copy it into the first empty slot of the home grid or bottom bar adapter held in
 * Repository.
 */
package launcher.s10.galaxy.gridAdapter;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aditya.filebrowser.FileBrowser;

import java.util.ArrayList;
import java.util.List;

import launcher.s10.galaxy.AppInfo;
import launcher.s10.galaxy.R;
import launcher.s10.galaxy.Repository;
import launcher.s10.galaxy.RepositoryService;
import launcher.s10.galaxy.Utils;

public class AppsAdapter extends BaseAdapter implements RepositoryService.Listener {
    Context context;
    /**
     * Entries shown in the grid, indexed by cell position; getCount, getItem and getView all read
     * it, and it starts as the same list as Repository.mas.
     */
    public List<AppInfo> mas;
    LayoutInflater inflater;
    /**
     * Package manager passed in by the caller, used for launcher queries, labels, icons and launch
     * intents. The camera and installed-package lookups use the context's own manager instead.
     */
    private PackageManager manager;

    /**
     * The objects argument is not stored: the grid starts empty and is filled only when LoadTask
     * finishes.
     */
    public AppsAdapter(Context context, PackageManager manager, List<AppInfo> objects) {
        this.inflater = LayoutInflater.from(context);
        this.manager = manager;
        this.context = context;
        // A fresh list replaces Repository.mas on every construction, and mas aliases it.
        // LoadTask and UpdateTask refill mas, which reaches Repository.mas only while both names
        // point at this one list. changeMas breaks that link.
        Repository.mas = new ArrayList();
        this.mas = Repository.mas;
        // Starts the first scan; getCount returns 0 until that task's onPostExecute runs.
        load();
    }

    /**
     * Each call starts a new LoadTask, which reads the whole hidden table into memory before
     * scanning.
     */
    public void load() {
        new LoadTask().execute();
    }

    /**
     * Starts an UpdateTask, which checks each app against the hidden table with its own count
     * query instead of loading the table first.
     */
    public void update() {
        new UpdateTask().execute();
    }


    @Override
    public int getCount() {
        return mas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the hide action removes an entry.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mas.get(position);
    }

    /**
     * Points the adapter at another list and redraws. Later task results then refill that list
     * rather than Repository.mas.
     */
    public void changeMas(List<AppInfo> arr) {
        mas = arr;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is never reused, so each bind
        // builds fresh views.
        View rowView = inflater.inflate(R.layout.main_grid_item, null);

        ImageView icon = rowView.findViewById(R.id.icon);
        // Entries with a null name keep the layout's default icon. The phone entry is drawn from
        // the theme folder or a bundled image, and every other entry uses the icon stored during
        // the scan.
        if (mas.get(position).name != null) {
            if (mas.get(position).name.equals("com.android.phone")) {
                // Theme 1 reads PNG files from the public Themes/Icons folder on external storage,
                // and any other value uses bundled drawables. The same switch picks icons
                // throughout both scan tasks.
                if (Repository.Theme == 1)
                    icon.setImageDrawable(Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png"));
                else
                    icon.setImageResource(R.drawable.phone);
            } else {
                icon.setImageDrawable(mas.get(position).icon);
            }
        }

        TextView text = rowView.findViewById(R.id.label);
        String title = mas.get(position).label;
        // Labels longer than 8 characters are cut to their first 5 plus two dots. A 10-character
        // label shows as 7 characters, while one of exactly 8 is shown whole.
        if (title.length() > 8)
            text.setText(new StringBuilder(title.substring(0, 5)).append("..").toString());
        else
            text.setText(title);
        if (Repository.Theme == 1) {
            // In theme 1 the label colour is the string in Repository.iconLabelColor parsed by
            // Color.parseColor; otherwise it is white.
            text.setTextColor(Color.parseColor(Repository.iconLabelColor));
        } else {
            text.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        LinearLayout general = rowView.findViewById(R.id.general);
        // The launch intent is looked up once, when the cell is built, and captured for the tap
        // handler. The phone and explorer branches start their own intents instead.
        final Intent i = manager.getLaunchIntentForPackage(mas.get(position).name);
        general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read again by position at tap time, so it reflects mas as it is
                // then.
                String name = mas.get(position).name;
                if (name != null) {
                    if (name.equals("com.android.phone")) {
                        // The phone entry opens the dialler through ACTION_DIAL with no number,
                        // rather than using the package's launch intent.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, null));
                    } else if (mas.get(position).name.equals("explorer")) {
                        // The explorer entry has no real package, so it starts the file browser
                        // library's activity directly.
                        Intent browserIntent = new Intent(context, FileBrowser.class);
                        context.startActivity(browserIntent);
                    } else
                        context.startActivity(i);
                }
            }
        });
        general.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupMenu(view, position);
                // Returning true consumes the long press, so no click fires after the menu opens.
                return true;
            }
        });
        return rowView;
    }

    /**
     * Callback from RepositoryService. Only type 1 redraws the grid, and only while
     * Repository.mBound is set; other types are ignored.
     */
    @Override
    public void listen(int type) {

        if (Repository.mBound) {
            if (type == 1) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Walks the home grid adapter's entries in order and fills the first slot whose icon is null,
     * keeping that slot's id. If every slot has an icon, nothing happens.
     */
    private void makeShortcut(AppInfo appInfo) {
        for (int i = 0; i < Repository.mainGridAdapter.getCount(); i++) {
            if (Repository.mainGridAdapter.mas.get(i).icon == null) {
                Repository.mainGridAdapter.updateRecord(forSlot(appInfo, Repository.mainGridAdapter.mas.get(i).id), i);
                break;
            }
        }
    }

    /**
     * Same search as makeShortcut, but over the bottom adapter's cash list. With slots 0 and 1
     * filled and slot 2 empty, the app goes to index 2 with slot 2's id.
     */
    private void makeBottomShortCut(AppInfo appInfo) {
        for (int i = 0; i < Repository.bottomAdapter.getCount(); i++) {
            if (Repository.bottomAdapter.cash.get(i).icon == null) {
                Repository.bottomAdapter.updateRecord(forSlot(appInfo, Repository.bottomAdapter.cash.get(i).id), i);
                break;
            }
        }
    }

    /**
     * A fresh entry with the app's name, label and icon and the slot's id, as ChangeAppRecycler
     * builds it; the drawer's own entry is shared and stays as it is.
     */
    private static AppInfo forSlot(AppInfo app, int id) {
        // Only these four fields are copied; any other AppInfo fields keep their defaults.
        AppInfo entry = new AppInfo();
        entry.name = app.name;
        entry.label = app.label;
        entry.icon = app.icon;
        entry.id = id;
        return entry;
    }

    private void showInfo(AppInfo app) {
        // The explorer entry has no package to show, so this does nothing for it. Others open the
        // system app details screen through a package: URI such as package:com.example.app.
        if (!app.name.equals("explorer")) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + app.name));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            context.startActivity(intent);
        }
    }

    private void addHidden(AppInfo applicationInfo) {
        SQLiteDatabase database = Repository.database;
        // The table is created on demand here and in LoadTask, whichever runs first. Rows hold
        // only a name, and hiding the same app twice inserts two rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS hidden (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT);");
        ContentValues cv = new ContentValues();
        cv.put("name", applicationInfo.name);
        database.insert("hidden", null, cv);
    }

    private void showPopupMenu(View view, final int position) {
        // Wrapping the context in popupMenuStyle themes the menu without changing the activity's
        // theme.
        Context themedContext = new ContextThemeWrapper(context, R.style.popupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(themedContext, view, Gravity.TOP);
        popupMenu.inflate(R.menu.popupmenu_all);
        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.appHide:
                                // The name is stored before the entry is removed, so later scans
                                // keep the app out. Removing by position then shifts every later
                                // cell down by one.
                                addHidden(mas.get(position));
                                mas.remove(position);
                                notifyDataSetChanged();
                                break;
                            case R.id.appPopupDelete: {
                                // Deletion is handed to the main activity and the list is not
                                // changed here, so the entry stays until a later scan drops it.
                                Repository.mainActivity.deletePackage(mas.get(position));
                                break;
                            }
                            case R.id.appProperties: {
                                showInfo(mas.get(position));
                                break;
                            }
                            case R.id.appCreateLink: {
                                makeShortcut(mas.get(position));
                                break;
                            }
                            case R.id.appCreateBottomLink: {
                                makeBottomShortCut(mas.get(position));
                                break;
                            }
                            default:
                                // Unknown items return false, so the menu reports the click as
                                // unhandled.
                                return false;
                        }

                        return true;
                    }
                });
        popupMenu.show();
    }

    /**
     * Full scan. It reads the hidden names into a list and queries all activities in the launcher
     * category. It then gives themed or bundled icons to a fixed set of packages and to the
     * default camera and SMS apps, and prepends the explorer and phone entries.
     */
    public class LoadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Built on the background thread and copied into mas only in onPostExecute, so the grid
         * never shows a half-filled list.
         */
        ArrayList<AppInfo> m = new ArrayList();

        LoadTask() {
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            PackageManager packageManager = context.getPackageManager();
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ComponentName cameraActivity = intentCamera.resolveActivity(packageManager);
            // No camera app resolved means cameraPackageName is null. equals(null) is false, so no
            // app gets the camera icon.
            String cameraPackageName = cameraActivity != null ? cameraActivity.getPackageName() : null;
            // Default SMS package from Utils; a scanned app matching it gets the messages icon.
            String smsPackageName = Utils.getDefaultSmsAppPackageName(context);
            try {
                SQLiteDatabase ldb = Repository.database;
                List<String> packageNames = new ArrayList();
                ldb.execSQL("CREATE TABLE IF NOT EXISTS hidden (ID INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT);");
                // Column 1 is name, because column 0 is ID in the table created above.
                Cursor cursor = ldb.rawQuery("SELECT * FROM hidden;", new String[0]);
                if (cursor.moveToFirst()) {
                    do {
                        packageNames.add(cursor.getString(1));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> list = manager.queryIntentActivities(mainIntent, 0);
                AppInfo applicationInfo;
                // One entry per launcher activity, so a package with several launcher activities
                // appears more than once.
                for (ResolveInfo info : list) {
                    applicationInfo = new AppInfo();
                    applicationInfo.label = info.loadLabel(manager).toString();
                    // The package name is both the key matched against hidden rows and what
                    // getView passes to getLaunchIntentForPackage.
                    applicationInfo.name = info.activityInfo.applicationInfo.packageName;
                    // The icon tests run in order and the first match wins. Because the camera and
                    // SMS tests come after the fixed names, a fixed package that is also the
                    // default camera keeps its fixed icon.
                    if (applicationInfo.name.equals("com.android.chrome")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_chrome.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.chrome);
                    } else if (applicationInfo.name.equals("com.whatsapp")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/ic_whatsapp.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.whatsapps);
                    } else if (applicationInfo.name.equals("com.google.android.googlequicksearchbox")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_googlesearch.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.google_icon);
                    } else if (applicationInfo.name.equals("com.google.android.youtube")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_youtube.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.youtube_icon);
                    } else if (applicationInfo.name.equals(cameraPackageName)) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_camera.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.camera);
                    } else if (applicationInfo.name.equals(smsPackageName)) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_messages.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.messages);
                    } else if (applicationInfo.name.equals("com.android.vending")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_playstore.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.play_store);
                    } else {
                        // Apps with no override use the activity's own icon from the package
                        // manager.
                        applicationInfo.icon = info.loadIcon(manager);
                    }
                    // skip apps the user has hidden
                    boolean hidden = false;
                    // Each app is compared with every stored name, so 40 apps and 3 hidden names
                    // mean 120 comparisons.
                    for (int i = 0; i < packageNames.size(); i++) {
                        if (applicationInfo.name.equalsIgnoreCase(packageNames.get(i)))
                            hidden = true;
                    }
                    if (!hidden) {
                        m.add(applicationInfo);
                    }
                }
                AppInfo fileApplication = new AppInfo();
                fileApplication.name = "explorer";
                fileApplication.label = context.getString(R.string.explorer);
                if (Repository.Theme == 1)
                    fileApplication.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_filemanager.png");
                else
                    fileApplication.icon = context.getResources().getDrawable(R.drawable.file_manager);
                // With 30 apps kept after filtering, explorer becomes index 0 of 31 entries. If
                // the phone package is installed, it then takes index 0 and explorer moves to
                // index 1.
                m.add(0, fileApplication);
                // The phone entry is found by walking installed packages rather than through the
                // launcher query, and this path does not consult the hidden names.
                for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
                    if (p.packageName.equals("com.android.phone")) {
                        applicationInfo = new AppInfo();
                        applicationInfo.label = p.applicationInfo.loadLabel(manager).toString();
                        applicationInfo.name = p.packageName;
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.phone);
                        m.add(0, applicationInfo);
                    }
                }
            } catch (Exception e) {
                // Any exception stops the scan with false, and m keeps whatever was added before
                // it. onPostExecute ignores the flag and copies m anyway.
                System.err.print(e.fillInStackTrace());
                return false;
            }
            return true;
        }

        protected void onPostExecute(final Boolean success) {
            try {
                // Clearing and refilling in place keeps mas the same list object, so whatever list
                // it points to sees the new entries.
                mas.clear();
                mas.addAll(m);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        /**
         * A cancelled AsyncTask does not run onPostExecute, so mas stays as it was.
         */
        protected void onCancelled() {
        }
    }

    /**
     * Rebuilds the drawer list from a fresh scan. As in LoadTask, the scan fills m off the main
     * thread and mas is only refilled on the main thread in onPostExecute.
     */
    public class UpdateTask extends AsyncTask<Void, Void, Boolean> {

        ArrayList<AppInfo> m = new ArrayList();

        UpdateTask() {
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            PackageManager packageManager = context.getPackageManager();
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ComponentName cameraActivity = intentCamera.resolveActivity(packageManager);
            String cameraPackageName = cameraActivity != null ? cameraActivity.getPackageName() : null;
            String smsPackageName = Utils.getDefaultSmsAppPackageName(context);
            try {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> list = manager.queryIntentActivities(mainIntent, 0);
                AppInfo applicationInfo;
                for (ResolveInfo info : list) {
                    applicationInfo = new AppInfo();
                    applicationInfo.label = info.loadLabel(manager).toString();
                    // Reads activityInfo.packageName directly, where LoadTask goes through the
                    // activity's applicationInfo.
                    applicationInfo.name = info.activityInfo.packageName;
                    // The fixed-name tests run in a different order from LoadTask. That does not
                    // change results because each tests a distinct name; only the later camera and
                    // SMS tests depend on order.
                    if (applicationInfo.name.equals("com.android.chrome")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_chrome.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.chrome);
                    } else if (applicationInfo.name.equals("com.google.android.youtube")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_youtube.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.youtube_icon);
                    } else if (applicationInfo.name.equals("com.whatsapp")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/ic_whatsapp.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.whatsapps);
                    } else if (applicationInfo.name.equals("com.google.android.googlequicksearchbox")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_googlesearch.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.google_icon);
                    } else if (applicationInfo.name.equals(cameraPackageName)) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_camera.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.camera);
                    } else if (applicationInfo.name.equals(smsPackageName)) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_messages.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.messages);
                    } else if (applicationInfo.name.equals("com.android.vending")) {
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_playstore.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.play_store);
                    } else {
                        applicationInfo.icon = info.loadIcon(manager);
                    }
                    // Apps the user has hidden are left out, their names matched ignoring case.
                    if (DatabaseUtils.queryNumEntries(Repository.database, "hidden", "name=? COLLATE NOCASE",
                            new String[]{applicationInfo.name}) == 0)
                        m.add(applicationInfo);
                }
                AppInfo fileApplication = new AppInfo();
                fileApplication.name = "explorer";
                fileApplication.label = context.getString(R.string.explorer);
                if (Repository.Theme == 1)
                    fileApplication.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_filemanager.png");
                else
                    fileApplication.icon = context.getResources().getDrawable(R.drawable.file_manager);
                // Explorer is prepended, and phone below ends up ahead of it.
                m.add(0, fileApplication);
                // Same phone lookup as LoadTask, again without any hidden check.
                for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) {
                    if (p.packageName.equals("com.android.phone")) {
                        applicationInfo = new AppInfo();
                        applicationInfo.label = p.applicationInfo.loadLabel(manager).toString();
                        applicationInfo.name = p.packageName;
                        if (Repository.Theme == 1)
                            applicationInfo.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png");
                        else
                            applicationInfo.icon = context.getResources().getDrawable(R.drawable.phone);

                        m.add(0, applicationInfo);
                    }
                }
            } catch (Exception e) {
                // On failure the flag is false, but onPostExecute still replaces mas with the
                // partial m.
                System.err.print(e.fillInStackTrace());
                return false;
            }
            return true;
        }

        protected void onPostExecute(final Boolean success) {
            try {
                // Same in-place refill as LoadTask. If a LoadTask and an UpdateTask overlap,
                // whichever finishes last decides the contents.
                mas.clear();
                mas.addAll(m);
                notifyDataSetChanged();
            } catch (
                    Exception e
                    )

            {
            }
        }

        protected void onCancelled () {
        }
    }
}
