/*
 * Builds a ten-badge honor wall in a grid, in lv1 to lv10 order. Badges below `level` use the
 * coloured drawables and the rest use the black ones. The drawable ids are collected into a list
 * and handed to HonorWallAdapter. The header back button finishes the activity, and Umeng
 * analytics sessions are opened and closed in onResume and onPause.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.personal.HonorWallAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HonorWallActivity extends BaseActivity implements View.OnClickListener{

    private GridView gv;
    private HonorWallAdapter adapter;
    private TextView titelView;
    //lv1-lv10
    private int level = 8;
    /**
     * Index i holds the badge for level i+1. blackLogos must have at least as many entries as
     * logos, because the second loop indexes it up to logos.length - 1.
     */
    private int[] logos = new int[]{R.drawable.lv1_logo, R.drawable.lv2_logo, R.drawable.lv3_logo, R.drawable.lv4_logo, R.drawable.lv5_logo,
                                    R.drawable.lv6_logo, R.drawable.lv7_logo, R.drawable.lv8_logo, R.drawable.lv9_logo, R.drawable.lv10_logo};
    private int[] blackLogos = new int[]{R.drawable.lv1_black_logo, R.drawable.lv2_black_logo, R.drawable.lv3_black_logo, R.drawable.lv4_black_logo,
                                         R.drawable.lv5_black_logo, R.drawable.lv6_black_logo, R.drawable.lv7_black_logo, R.drawable.lv8_black_logo,
                                         R.drawable.lv9_black_logo, R.drawable.lv10_black_logo};
    private ArrayList<Integer> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.honor_wall_main);
        initView();
    }
    private void initView(){
        titelView = (TextView) findViewById(R.id.word_header_titleTv);
        titelView.setText(getResources().getString(R.string.honor_wall));
        findViewById(R.id.word_header_backLayout).setOnClickListener(this);
        gv = (GridView)findViewById(R.id.honor_wall_gv);
        list = new ArrayList<Integer>();
        // With level 8, indices 0 to 7 take coloured logos and indices 8 and 9 take black ones,
        // giving a ten-item list. level must stay between 0 and logos.length, or the first loop
        // overruns the array.
        for(int i = 0; i < level; i++){
            list.add(logos[i]);
        }
        for(int j=level; j < logos.length; j++){
            list.add(blackLogos[j]);
        }
        adapter = new HonorWallAdapter(HonorWallActivity.this, list);
        gv.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so that each visible period is reported as one analytics
        // session.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.word_header_backLayout:
                finish();
                break;

            default:
                break;
        }
    }
}
