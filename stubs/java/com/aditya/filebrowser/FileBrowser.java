// Stand-in for the file browser library: lists the files of external storage, and a tap on a
// folder opens another FileBrowser on that folder, so Back returns to the one before.
package com.aditya.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

public class FileBrowser extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        File dir = path != null ? new File(path) : Environment.getExternalStorageDirectory();
        setTitle(dir.getPath());

        File[] listed = dir.listFiles();
        final File[] files = listed != null ? listed : new File[0];
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (files[position].isDirectory()) {
                startActivity(new Intent(this, FileBrowser.class).putExtra("path", files[position].getPath()));
            }
        });
        setContentView(listView);
    }
}
