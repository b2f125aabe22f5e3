// Stand-in for the PictureSelector library's gallery screen (see PictureSelector): it lists the
// image files of the pictures folder (the system property picture.dir points elsewhere) as check
// boxes; OK returns the checked ones, at most the given number, as file paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PictureSelectorActivity extends Activity {

    private final ArrayList<CheckBox> boxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        String dir = System.getProperty("picture.dir",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
        File[] files = new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)")) {
                    CheckBox box = new CheckBox(this);
                    box.setText(file.getName());
                    box.setTag(file.getPath());
                    boxes.add(box);
                    list.addView(box);
                }
            }
        }
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                int max = getIntent().getIntExtra(PictureSelector.EXTRA_MAX, 9);
                for (CheckBox box : boxes) {
                    // Boxes checked past the maximum are dropped silently, in list order;
                    // PictureSelector itself stops the user from selecting more than the maximum.
                    if (box.isChecked() && paths.size() < max) {
                        paths.add((String) box.getTag());
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PictureSelector.EXTRA_PATHS, paths));
                finish();
            }
        });
        list.addView(ok);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
