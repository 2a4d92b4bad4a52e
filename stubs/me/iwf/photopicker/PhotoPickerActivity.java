// Stand-in for the PhotoPicker library's picker screen: lists the .jpg/.jpeg/.png files
// under the public DCIM and Pictures folders and returns the tapped one's absolute path
// as a one-item list under PhotoPicker.KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

    private final ArrayList<String> paths = new ArrayList<String>();
    private final ArrayList<String> names = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scans only these two folders, recursively; the real picker reads images from the media
        // store.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> selected = new ArrayList<String>();
                // Returns on the first tap with one path; the real picker lets the user select up
                // to the set count.
                selected.add(paths.get(position));
                Intent data = new Intent();
                data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(list);
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getAbsolutePath());
                names.add(file.getName());
            }
        }
    }
}
