/*
 * Shows details of one recommended game. onCreate reads a RecommendGameBean from the
 * recommendGameBean intent extra, finds the views, wires the back button, and then fills the icon,
 * name, file size and introduction from the bean.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.utils.Utils;

/**
 * FileName: RecommendInfoActivity.java
 * Profile: 推荐页 - 游戏信息页
 */
public class RecommendInfoActivity extends XTBaseActivity {

    private static String TAG = "RecommendInfoActivity";
    private TextView tvBack;
    private ImageView ivGameIcon;
    private TextView tvGameName;
    private TextView tvGameSize;
    private TextView tvGameSynopsis;
    private TextView tvDownload;
    private RecommendGameBean recommendGameBean;
    private GameActivity gameActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_recommend_info"));
        // Both extras are read with getSerializableExtra and cast; initData needs the
        // recommendGameBean extra to be present.
        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        recommendGameBean = (RecommendGameBean) getIntent().getSerializableExtra("recommendGameBean");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tvBack = findViewById(getId("xt_tv_back"));
        ivGameIcon = findViewById(getId("xt_iv_icon"));
        tvGameName = findViewById(getId("xt_tv_game_name"));
        tvGameSize = findViewById(getId("xt_tv_game_size"));
        tvGameSynopsis = findViewById(getId("xt_tv_game_synopsis"));
        tvDownload = findViewById(getId("xt_tv_to_info"));
    }

    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back calls a static GameActivity method and does not call finish() here.
                GameActivity.hideFrameLayoutFull();
            }
        });
    }

    private void initData() {
        // Runs after initView because it writes into the views found there.
        Utils.fillImage(ivGameIcon, recommendGameBean.getIcon());
        tvGameName.setText(recommendGameBean.getName());
        tvGameSize.setText(recommendGameBean.getFilesize());
        tvGameSynopsis.setText(recommendGameBean.getIntroduction());
    }

}
