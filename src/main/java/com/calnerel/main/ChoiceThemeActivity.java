/*
 * Shows the themes in a grid of 2 columns, or 4 on tablets, and starts a ThemeRequest that reports
 * back through this activity's ResultCallback methods. When the request succeeds, the list is
 * wrapped as synchronized, shuffled, given native ads, and passed to the adapter. When it fails, a
 * short toast is shown.
 */
package com.calnerel.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.api.ThemeRequest;
import app.network.ResultCallback;
import app.theme.ThemeAdapter;

import com.minyue.dixiaoqu3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoiceThemeActivity extends Activity implements ResultCallback {

    private RecyclerView recyclerView;
    private ThemeAdapter adapter;
    private ThemeRequest themeLoader;
    private List<Object> themes;
    AppState appState = AppState.getInstance();

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Holds the indexes where ads were placed; it is cleared and rebuilt on each insertNativeAds
     * call.
     */
    private List<Integer> adPositions = new ArrayList<>();
    int spanCount = 2;

    // Inserts an extra item from NativeAdLoader's ads after every few themes.
    void insertNativeAds()  {
        adPositions.clear();
        for (int k = 0; k < NativeAdLoader.Companion.getNativeAds().size(); k++) {
            int step = Helper.isTablet(this) ? (k + 1) * 6 : (k + 1) * 4;
            // On phones ad k goes at 4(k+1)+k, giving 4, 9, 14. The +k counts the ads already
            // inserted, so each ad follows four more themes. Tablets use steps of six.
            int index = step + k;
            if (index < themes.size()) {
                themes.add(index, NativeAdLoader.Companion.randomNativeAd());
            }
            // The index is recorded even when it is past the end of the list and no ad was
            // inserted.
            adPositions.add(index);
        }
        if (spanCount == 0) spanCount = 1;
    }

    @Override
    public void onFailure(Object reason) {
        Toast.makeText(this, "加载主题失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_theme);

        recyclerView = findViewById(R.id.rv_theme);
        findViewById(R.id.tv_back).setOnClickListener(this::onBackClicked);

        // This is set before the GridLayoutManager is built because the manager takes the span
        // count at construction.
        if (Helper.isTablet(this)) spanCount = 4;
        GridLayoutManager gridLayout = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayout);
        adapter = new ThemeAdapter(this);
        recyclerView.setAdapter(adapter);

        themeLoader = new ThemeRequest(this, this);
        themeLoader.fetchTheme();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(Object response) {
        themes = Collections.synchronizedList((List<Object>) response);
        // The list is shuffled before the ads go in, so the ads keep their computed positions.
        Collections.shuffle(themes);
        insertNativeAds();
        adapter.setThemes(themes);
    }
}
