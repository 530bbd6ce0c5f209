/*
 * Builds a tappable list of the saved videos. On create it reads the creation folder that
 * TrimActivity writes to and keeps the .mp4 files sorted by name, showing their names while a
 * parallel list holds their full paths. A tap looks up the path at the same position and hands it
 * to ShareActivity as "save". Back always opens a new MainActivity and finishes this screen.
 */
package com.velralio.videopephoto.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velralio.videopephoto.R;
import com.velralio.videopephoto.Utils.MyFont;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the .mp4 files in the creation folder by name; a tap opens one in ShareActivity.
 */
public class ActVideoCreation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_creation);
        // Runs after setContentView, so the inflated TextViews exist to receive the font.
        MyFont.FONT_SUB.overrideFonts(getApplicationContext(), findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // paths and names are filled in the same order, so one list position indexes both; paths
        // is final because the click listener reads it later.
        final List<String> paths = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // listFiles gives null while the folder does not exist yet, which leaves both lists empty
        // so the empty view shows.
        File[] files = TrimActivity.creationFolder(this).listFiles();
        if (files != null) {
            // Files sort by pathname, so names from TrimActivity come oldest first as long as
            // their millisecond stamps have the same number of digits.
            Arrays.sort(files);
            for (File file : files) {
                // The suffix check is case-sensitive, so a .MP4 file is left out.
                if (file.getName().endsWith(".mp4")) {
                    paths.add(file.getAbsolutePath());
                    names.add(file.getName());
                }
            }
        }
        ListView mVideoList = findViewById(R.id.mVideoList);
        mVideoList.setEmptyView(findViewById(R.id.mNoVideo));
        mVideoList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        mVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                intent.putExtra("save", paths.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ActVideoCreation.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
