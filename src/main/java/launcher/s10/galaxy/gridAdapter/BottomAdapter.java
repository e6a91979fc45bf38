/*
 * Backs a dock row of up to six app slots whose contents live in the bottom table of the app.db
 * SQLite database. update() reads every row into AppInfo items and picks an icon for each by its
 * name: themed PNGs from public external storage when Repository.Theme is 1, bundled drawables
 * otherwise, and the PackageManager icon for other packages. It then replaces the contents of the
 * list given to the constructor, which the caller shares. getView draws each slot, launches its
 * target on a tap, and on a long press opens either an icon menu or a desktop menu. Menu actions
 * start other screens, or call updateRecord to rewrite one row and the matching list entry in
 * place.
 */
package launcher.s10.galaxy.gridAdapter;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aditya.filebrowser.FileBrowser;

import java.util.ArrayList;
import java.util.List;

import launcher.s10.galaxy.AppInfo;
import launcher.s10.galaxy.ChangeApp;
import launcher.s10.galaxy.GridImageView.ChooseBackgroundActivity;
import launcher.s10.galaxy.R;
import launcher.s10.galaxy.Repository;
import launcher.s10.galaxy.RepositoryService;
import launcher.s10.galaxy.Utils;

public class BottomAdapter extends ArrayAdapter<AppInfo> implements RepositoryService.Listener {
    LayoutInflater mInflater;
    PackageManager manager;
    /**
     * The list the adapter shows. It is the caller's own list object, so update() and updateRecord
     * change what the caller sees too. Each entry carries id (the row ID in bottom), name (a
     * package name, or a keyword such as explorer or com.android.phone) and label.
     */
    public List<AppInfo> cash;
    public List<AppInfo> apps;
    /**
     * Both popups are rebuilt on every long press. The menu listeners read these fields at click
     * time, so they always dismiss the popup that is currently shown.
     */
    PopupWindow desktopPopup;
    PopupWindow iconPopup;
    Context context;
    public BottomAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    /**
     * Caps getCount, so only the first six rows of the table are drawn, which matches the six
     * blank rows update() seeds.
     */
    int columns = 6;

    /**
     * Fills cash from the database at once. The inflater and package manager set here are needed
     * by getView and by the icon lookup inside update().
     */
    public BottomAdapter (@NonNull Context context, List<AppInfo> b) {
        super(context,0);
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.manager = context.getPackageManager();
        this.cash = b;
        update();
    }

    @Override
    public int getCount () {
        // For example, 8 rows give 6 visible slots and 4 rows give 4. Rows past the sixth stay in
        // cash but are never drawn.
        return cash.size() < columns ? cash.size(): columns;
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    /**
     * Rereads the bottom table, swaps the new items into cash and redraws. Callers run it again
     * after the table changes elsewhere.
     */
    public void update() {
        List<AppInfo> apps = new ArrayList<>();
      Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      String cameraPackageName = Utils.getPackageForIntent(context, cameraIntent);
      String smsPackageName = Utils.getDefaultSmsAppPackageName(context);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Utils.getPackageForIntent(context, intent);
        Utils.getPackageForExplorer(context);


      try {
          // The table is created on first use. Its ID column is the row key that later reaches
          // updateRecord through AppInfo.id.
          SQLiteDatabase db = context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS bottom (" +
                  "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                  "name TEXT, " +
                  "label TEXT);");

          Cursor res = db.rawQuery("SELECT * FROM bottom;", new String[0]);
            // On an empty table, six blank rows are inserted and the method returns without
            // touching cash. The rows from the database therefore appear only on the next update()
            // call.
            if (!res.moveToFirst()) {
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
                db.execSQL("INSERT INTO bottom(name,label) VALUES ('', '');");
              res.close();
              db.close();
              return;
          }
          do {
              AppInfo item = new AppInfo();
                  // Columns are read by position, following the order of the CREATE TABLE
                  // statement: 0 is ID, 1 is name and 2 is label.
                  item.label = res.getString(2);
                  item.id = res.getInt(0);
                  item.name = res.getString(1);

              // Known names get fixed artwork. With Repository.Theme at 1 the icon is loaded from
              // Themes/Icons in public external storage, otherwise from the app's drawables.
              // Camera and SMS entries are matched against the packages resolved above, not
              // against a fixed name.
              if (item.name.equals("com.android.chrome")) {
                if(Repository.Theme == 1){
                  item.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_chrome.png");
                                                } else{
                  item.icon = context.getResources().getDrawable(R.drawable.chrome);
                        }

              } else
                  if (item.name.equals("com.whatsapp")) {
                      if(Repository.Theme == 1){
                          item.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/ic_whatsapp.png");
                          } else{
                      item.icon = context.getResources().getDrawable(R.drawable.whatsapps);
                        }
                  } else if (item.name.equals("com.google.android.googlequicksearchbox")) {
                        if(Repository.Theme == 1) {
                            item.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_googlesearch.png");
                        } else{
                          item.icon = context.getResources().getDrawable(R.drawable.google_icon);
                        }

              } else if (item.name.equals("com.google.android.youtube")) {
                  if(Repository.Theme == 1){
                      item.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_youtube.png");
                      } else{
                  item.icon = context.getResources().getDrawable(R.drawable.youtube_icon);
                         }

                  } else if (item.name.equals(cameraPackageName)) {
                      if(Repository.Theme == 1){
                          item.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_camera.png");
                            } else{
                  item.icon = context.getResources().getDrawable(R.drawable.camera);
                  }

              } else if (item.name.equals(smsPackageName)) {
                  if(Repository.Theme == 1){
                      item.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_messages.png");
                  } else {
                      item.icon = context.getResources().getDrawable(R.drawable.messages);
                  }
              }else
                  if (item.name.equals("explorer")) {
                      if (Repository.Theme == 1){
                          item.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_filemanager.png");
                      } else{
                  item.icon = context.getResources().getDrawable(R.drawable.file_manager);
                  }

               }else
                      if (item.name.equals("com.android.vending")) {
                          if (Repository.Theme == 1 ) {
                              item.icon = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_playstore.png");
                      } else{
                  item.icon = context.getResources().getDrawable(R.drawable.play_store);
                      }
                      }else if (item.name.equals("com.android.phone")) {
                      if (Repository.Theme == 1){

                          item.icon  = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png");
                          } else{
                              item.icon = context.getResources().getDrawable(R.drawable.phone);
                          }
                      } else if(!item.name.equals("")){
                          try {

                              item.icon = manager.getApplicationIcon(item.name);

                          } catch(Exception e){
                              Log.e("TAG", "initApps: BOTTOM ADAPTER EXCEPTION: " + e.getMessage());
                          }
                    }else{
                  item.icon = null;
              }

                  apps.add(item);
          } while (res.moveToNext());
          res.close();
          db.close();

          // Clearing and refilling, instead of reassigning the field, keeps the caller's list
          // object in step with the adapter.
          this.cash.clear();
          this.cash.addAll(apps);
          this.notifyDataSetChanged();
      } catch (Exception e){
          System.err.print(e.fillInStackTrace());
      }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, so convertView is never reused and the listeners
        // below are bound to this position each time.
        convertView = mInflater.inflate(R.layout.main_grid_item_small, null);

        final ImageView imageView = convertView.findViewById(R.id.icon);
        TextView label = convertView.findViewById(R.id.label);
        label.setText(this.cash.get(position).label);
        // With the theme on, the label color comes from Repository.iconLabelColor, which must be a
        // string that Color.parseColor accepts.
        if(Repository.Theme == 1){
            label.setTextColor(Color.parseColor(Repository.iconLabelColor));
        } else{
            label.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        // A null name skips icon setup, which leaves the layout's default image in place.
        if (this.cash.get(position).name != null) {
            // The phone entry is drawn here directly, not from its stored icon.
            if (this.cash.get(position).name.equals("com.android.phone")) {
                if(Repository.Theme == 1){
                    Drawable drawable = Drawable.createFromPath(Environment.getExternalStoragePublicDirectory("Themes").getAbsolutePath() + "/Icons/icon_contacts.png");
                    imageView.setImageDrawable(drawable);
                } else {
                    imageView.setImageResource(R.drawable.phone);
                }
            } else {

                // The literal string null hides the slot's icon and label, but the view still
                // takes taps.
                if (this.cash.get(position).name.equals("null")) {
                   label.setVisibility(View.INVISIBLE);
                   imageView.setVisibility(View.INVISIBLE);
                } else {
                    // Empty names carry a null icon from update(), so the image is cleared while
                    // the slot stays visible.
                    imageView.setImageDrawable(this.cash.get(position).icon);
                }

            }

        }

        LinearLayout linearLayout = convertView.findViewById(R.id.general);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
          public void onClick (View v) {
                if(cash.get(position).name != null) {
                    // The phone entry opens the dialer and "explorer" opens the bundled file
                    // browser. Any other name is treated as a package to launch, and empty or
                    // "null" names, or a package that is gone, do nothing.
                    if(cash.get(position).name.equals("com.android.phone")){
                        Intent intent = new Intent(Intent.ACTION_DIAL, null);
                        context.startActivity(intent);
                    }
                    else
                        if (cash.get(position).name.equals("explorer")) {
                            Intent localIntent = new Intent(context, FileBrowser.class);
                            context.startActivity(localIntent);
                            } else {
                            if (!cash.get(position).name.equals("") && !cash.get(position).name.equals("null") ) {
                            Intent intent = manager.getLaunchIntentForPackage(cash.get(position).name);
                        if (intent != null) context.startActivity(intent);
            }
                    }
                }
          }
      });

        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The cast requires the adapter's context to be an Activity.
                Activity activity = (Activity) context;
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int x = size.x;
                int y = size.y;
                // Named slots get the icon menu, and null or empty slots get the desktop menu.
                // Both popups are placed at the screen's full height and left of center. On a
                // 1080-pixel-wide screen, x is 540 - 200 = 340.
                if(cash.get(position).name != null && !cash.get(position).name.equals("")){
                    setIconPopUpWindow(position);
                    iconPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, (x / 2) - 200, y);        }else{
                    setDesktopPopUpWindow(position);
                    desktopPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, (x / 2) - 200, y);
                }

                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Builds the menu for an empty slot. Every item closes the popup after its action.
     */
    private void setDesktopPopUpWindow(final int pos){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View inflatedView = inflater.inflate(R.layout.popup_desktop, null);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.themes_item:
                        Repository.mainActivity.showThemesDialog();
                        break;
                    case R.id.add_item:
                          // ChangeApp receives comma 0 here (desktop menu) and from the
                          // icon menu, plus the slot position.
                          DialogFragment changeFragment = new ChangeApp();
                          Bundle bundle = new Bundle();
                          bundle.putInt("comma", 0);
                          bundle.putInt("pos", pos);
                          changeFragment.setArguments(bundle);
                          changeFragment.show(Repository.fragmentManager, "");
                          break;
                    case R.id.settings_item:
                        Repository.mainActivity.showFragment(1);
                        break;
                    case R.id.background_item:
                        // The background picker needs storage read access when the app targets API
                        // 23 or later. If access is missing, the permission is requested with
                        // request code 1 and the menu closes without starting the picker, so the
                        // user has to pick the item again after granting it.
                        if ((context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            try {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            desktopPopup.dismiss();
                            return;
                        }

                        Intent intent = new Intent(context, ChooseBackgroundActivity.class);
                        context.startActivity(intent);

                        break;
                }
                desktopPopup.dismiss();
            }
        };
        // The info item shares the listener but has no case in the switch, so tapping it only
        // closes the popup.
        LinearLayout infoItem = inflatedView.findViewById(R.id.info_item);
        LinearLayout themesItem = inflatedView.findViewById(R.id.themes_item);
        LinearLayout backgroundItem = inflatedView.findViewById(R.id.background_item);
        LinearLayout settingsItem = inflatedView.findViewById(R.id.settings_item);
        LinearLayout addItem = inflatedView.findViewById(R.id.add_item);

        infoItem.setOnClickListener(listener);
        themesItem.setOnClickListener(listener);
        backgroundItem.setOnClickListener(listener);
        settingsItem.setOnClickListener(listener);
        addItem.setOnClickListener(listener);

        TextView title = inflatedView.findViewById(R.id.info_title);
        title.setText(R.string.desktop);


        // The true argument makes the popup focusable.
        desktopPopup = new PopupWindow(
                inflatedView,
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                true
        );

    }
    /**
     * Builds the menu for an occupied slot, titled with the slot's label.
     */
    private void setIconPopUpWindow(final int pos){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View inflatedView = inflater.inflate(R.layout.popup_icon, null);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // Open repeats the tap behavior, except that only the empty name is skipped
                    // before the package launch.
                    case R.id.open_item:
                        if(cash.get(pos).name != null) {
                            if(cash.get(pos).name.equals("com.android.phone")){
                                Intent intent = new Intent(Intent.ACTION_DIAL, null);
                                context.startActivity(intent);
                            } else if(cash.get(pos).name.equals("explorer")) {
                                Intent localIntent = new Intent(context, FileBrowser.class);
                                context.startActivity(localIntent);
                                } else {
                                if(!cash.get(pos).name.equals("")){
                                    Intent intent = manager.getLaunchIntentForPackage(cash.get(pos).name);
                                    if (intent != null) context.startActivity(intent);
                                }
                            }
                        }
                        break;
                    case R.id.info_item:
                        // Opens the system app details page for the slot's package. Explorer is
                        // skipped because it is not a package.
                        if(!cash.get(pos).name.equals("explorer")) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + cash.get(pos).name));
                            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                            context.startActivity(intent);
                        }
                        break;
                    case R.id.change_item:
                        // Change opens the same ChangeApp dialog as the desktop menu's add item,
                        // with the same arguments.
                        DialogFragment changeFragment = new ChangeApp();
                        Bundle bundle = new Bundle();
                        bundle.putInt("comma", 0);
                        bundle.putInt("pos", pos);
                        changeFragment.setArguments(bundle);
                        changeFragment.show(Repository.fragmentManager, "");
                        break;
                    case R.id.delShortcut_item:
                        // Removing the shortcut passes a new AppInfo that carries only the old
                        // row's ID. updateRecord then stores empty name and label for this row and
                        // puts that object into the slot.
                        AppInfo app = new AppInfo();
                        app.id = cash.get(pos).id;

                        updateRecord(app,pos);
                        break;
                    case R.id.delApp_item:
                        // This is the last case, so no break is needed before the dismiss.
                        Repository.mainActivity.deletePackage(cash.get(pos));
                }
                iconPopup.dismiss();
            }
        };
        LinearLayout infoItem = inflatedView.findViewById(R.id.info_item);
        LinearLayout openItem = inflatedView.findViewById(R.id.open_item);
        LinearLayout delShortcutItem = inflatedView.findViewById(R.id.delShortcut_item);
        LinearLayout delAppItem = inflatedView.findViewById(R.id.delApp_item);
        LinearLayout changeItem = inflatedView.findViewById(R.id.change_item);

        infoItem.setOnClickListener(listener);
        openItem.setOnClickListener(listener);
        delShortcutItem.setOnClickListener(listener);
        delAppItem.setOnClickListener(listener);
        changeItem.setOnClickListener(listener);

        TextView title = inflatedView.findViewById(R.id.info_title);
        title.setText(cash.get(pos).label);


        iconPopup = new PopupWindow(
                inflatedView,
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                true
        );

    }

    /**
     * Writes app's name and label into the row whose ID belongs to the entry at index ps, then
     * puts app itself at that index and redraws. A null name or label is stored as an empty
     * string. For example, if slot 2 holds ID 3 and app is named com.whatsapp with label WhatsApp,
     * row 3 gets those two values and cash[2] becomes app. The icon is not looked up again, so the
     * slot shows whatever icon the caller set on app.
     */
    public void updateRecord(final AppInfo app, final int  ps){
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);

            String Query = new StringBuilder()
                    .append("UPDATE bottom SET name=\"")
                    .append(app.name!=null ? app.name : "")
                    .append("\",")
                    .append("label=\"")
                    .append(app.label != null ? app.name : "")
                    .append("\"")
                    .append(" WHERE ID=")
                    .append(this.cash.get(ps).id)
                    .append(";")
                    .toString();
            ContentValues cv = new ContentValues();
            cv.put("name", app.name != null? app.name: "");
            cv.put("label",app.label != null? app.label: "");
            // The ID is taken from the entry already at ps, not from app.id, so a caller need not
            // fill in the ID. ps must be a valid index into cash: an out-of-range index throws
            // here, before anything is written, and the catch below handles it.
            db.update("bottom", cv, "ID=?", new String[]{this.cash.get(ps).id + ""});
            db.close();
            this.cash.set(ps, app);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            System.err.print(e.fillInStackTrace());
        }
    }
    @Override
    public void listen(int stateL) {
        if (stateL == 2 && Repository.mBound) {

        }
    }
}
