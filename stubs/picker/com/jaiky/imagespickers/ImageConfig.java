// Stand-in for the image-picker library com.jaiky.imagespickers, which no registry serves: only the members the app calls.
package com.jaiky.imagespickers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageConfig {
    ImageLoader imageLoader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    boolean mutiSelect;
    int maxSize = 1;
    ArrayList<String> pathList = new ArrayList<>();
    String filePath = "/temp";
    boolean showCamera;
    int requestCode;
    ContainerAdapter containerAdapter;

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ContainerAdapter getContainerAdapter() {
        return containerAdapter;
    }

    public static class Builder {
        private final ImageConfig config = new ImageConfig();

        public Builder(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setContainer(ViewGroup container, int rowImageCount, boolean isDelete) {
            config.containerAdapter = new ContainerAdapter(container, rowImageCount, isDelete);
            return this;
        }

        /*已选图片，选择器打开时预先选中*/
        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = pathList;
            return this;
        }

        /*拍照存储目录，相对外部存储根目录*/
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder showCamera() {
            config.showCamera = true;
            return this;
        }

        public Builder requestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }

    /*在容器中按每行rowImageCount张显示已选图片；isDelete时点击图片将其移除*/
    public static class ContainerAdapter {
        private final ViewGroup container;
        private final int rowImageCount;
        private final boolean isDelete;

        ContainerAdapter(ViewGroup container, int rowImageCount, boolean isDelete) {
            this.container = container;
            this.rowImageCount = rowImageCount;
            this.isDelete = isDelete;
        }

        public void refreshData(final List<String> paths, final ImageLoader imageLoader) {
            container.removeAllViews();
            int size = (int) (96 * container.getResources().getDisplayMetrics().density);
            LinearLayout row = null;
            for (int i = 0; i < paths.size(); i++) {
                if (i % rowImageCount == 0) {
                    row = new LinearLayout(container.getContext());
                    row.setWeightSum(rowImageCount);
                    container.addView(row);
                }
                final String path = paths.get(i);
                ImageView image = new ImageView(container.getContext());
                image.setLayoutParams(new LinearLayout.LayoutParams(0, size, 1));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(container.getContext(), path, image);
                if (isDelete) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            paths.remove(path);
                            refreshData(paths, imageLoader);
                        }
                    });
                }
                row.addView(image);
            }
        }
    }
}
