/*
 * Shows one of three metro map images at full pixel size inside a horizontal scroll view, titled
 * from the intent's station name. zoomIn and zoomOut step an index through the image array, clamp
 * it at both ends, and decode and lay out the new image only when the index actually changes. The
 * last decoded bitmap is recycled in onDestroy.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 地铁全景图
 */
public class MetroAllLinesActivity extends BaseActivity {
    private ImageView mMetroView;
    private HorizontalScrollView horizontalScrollView;
    private Bitmap bitmap;
    private Context context;
    /**
     * Screen height minus 49, used only to decide whether the image is centred.
     */
    private int mScreenHeight;
    /**
     * Highest valid index into metroImageIDs, which is 2 for three images.
     */
    private int size;

    /**
     * Ordered from smallest to largest, so a higher index means a larger map.
     */
    private int[] metroImageIDs = {
            R.drawable.metro_middle_map,
            R.drawable.metro_large_map,
            R.drawable.metro_super_map};

    /**
     * Starts at 0, so the middle map is shown first.
     */
    private int currentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metroalllines_layout);
        mMetroView = (ImageView) findViewById(R.id.metro_imageview);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        context = this;

        /** **************
         * 初始化头部*
         **************** */
        TextView title = (TextView) findViewById(R.id.common_titlebar_tv_left);
        title.setVisibility(View.VISIBLE);
        title.setText(getIntent().getStringExtra("metroStationName"));
        findViewById(R.id.common_titlebar_iv_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mScreenHeight = SysUtils.computerScreenHeight(context) - 49;
        size = metroImageIDs.length - 1;

        changeImage();
    }

    private void changeImage() {
        // The bitmap field always holds the latest decoded image.
        bitmap = BitmapFactory.decodeResource(getResources(), metroImageIDs[currentPosition]);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Sizing the view to the bitmap's pixel size lets a wide map overflow the screen and
        // scroll.
        mMetroView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        mMetroView.setImageBitmap(bitmap);


        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);


        // An image shorter than mScreenHeight is centred; a taller one is pinned top-left. For
        // example, h = 800 against mScreenHeight = 1871 centres it.
        if (h < mScreenHeight) {
            ll.gravity = Gravity.CENTER;
        } else {
            ll.gravity = Gravity.LEFT | Gravity.TOP;
        }

        horizontalScrollView.setLayoutParams(ll);
    }

    public void zoomIn(View view) {
        // At index 2, the increment gives 3, which is above size, so it clamps back to 2 and skips
        // decoding again.
        currentPosition++;
        if (currentPosition > size) currentPosition = size;
        else changeImage();
    }

    public void zoomOut(View view) {
        // At index 0, the decrement gives -1, which clamps back to 0 with no redecode.
        currentPosition--;
        if (currentPosition < 0) currentPosition = 0;
        else changeImage();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles only when it is not already recycled.
        if (!bitmap.isRecycled()) bitmap.recycle();
    }
}
