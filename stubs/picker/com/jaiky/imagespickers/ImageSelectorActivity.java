// Stand-in for the image-picker library com.jaiky.imagespickers, which no registry serves: its picker screen.
// Lists the image files on the device's storage, up to the configured count, with a camera entry first.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    static final int CAMERA_REQUEST = 100;

    private ImageConfig config;
    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private File photo;
    private Button submit;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = ImageSelector.config;
        selected.addAll(config.pathList);
        findImages(Environment.getExternalStorageDirectory());
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(config.steepToolBarColor);
        }
        int bar = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setBackgroundColor(config.titleBgColor);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextColor(config.titleTextColor);
        title.setTextSize(18);
        title.setPadding(bar / 3, bar / 4, 0, 0);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, bar, 1));
        submit = new Button(this);
        submit.setTextColor(config.titleSubmitTextColor);
        submit.setBackgroundColor(Color.TRANSPARENT);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
        titleBar.addView(submit);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (config.showCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (config.showCamera && position == 0) {
                    TextView camera = new TextView(ImageSelectorActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setBackgroundColor(Color.LTGRAY);
                    camera.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar * 2));
                    return camera;
                }
                String path = images.get(position - (config.showCamera ? 1 : 0));
                ImageView image = new ImageView(ImageSelectorActivity.this);
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar * 2));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(6, 6, 6, 6);
                image.setBackgroundColor(selected.contains(path) ? config.titleBgColor : Color.TRANSPARENT);
                config.imageLoader.displayImage(ImageSelectorActivity.this, path, image);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (config.showCamera && position == 0) {
                    openCamera();
                } else {
                    toggle(images.get(position - (config.showCamera ? 1 : 0)));
                }
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar);
        root.addView(grid);
        setContentView(root);
        refresh();
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory() && !file.isHidden()) {
                findImages(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)")) {
                images.add(file.getPath());
            }
        }
    }

    private int max() {
        return config.mutiSelect ? config.maxSize : 1;
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (!config.mutiSelect) {
            selected.clear();
            selected.add(path);
        } else if (selected.size() < max()) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + max() + "张", Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    private void refresh() {
        submit.setText("完成(" + selected.size() + "/" + max() + ")");
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        if (config.mutiSelect && selected.size() >= max()) {
            Toast.makeText(this, "最多选择" + max() + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), config.filePath);
        dir.mkdirs();
        photo = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && photo.length() > 0) {
            if (!config.mutiSelect) {
                selected.clear();
            }
            selected.add(photo.getPath());
            done();
        }
    }

    private void done() {
        if (config.containerAdapter != null) {
            config.containerAdapter.refreshData(selected, config.imageLoader);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
        finish();
    }
}
