package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.activities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.R;

import java.io.File;

/**
 * Shows one saved picture, whose path comes in the extra "ImgUrl". Delete removes the file and
 * finishes with RESULT_OK, so MySavedImages reloads its list.
 */
public class ShowingImageDetail extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showing_image_detail);
        final String path = getIntent().getStringExtra("ImgUrl");
        ((ImageView) findViewById(R.id.detailImage)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.deleteBtn).setOnClickListener(v -> {
            new File(path).delete();
            setResult(RESULT_OK);
            finish();
        });
    }
}
