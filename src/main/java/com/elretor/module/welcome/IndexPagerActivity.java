package com.elretor.module.welcome;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.module.IndexCallback;
import com.elretor.module.join.IndexViewPager;

/**
 * The first-run guide: a few pages to swipe through; the button on the last page goes to login.
 */
public class IndexPagerActivity extends Activity implements IndexCallback {

    private static final int[] PAGES = {
            R.drawable.index_page_1,
            R.drawable.index_page_2,
            R.drawable.index_page_3
    };

    private IndexViewPager viewPager;
    private View startButton;
    private final List<View> pageViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_pager);
        viewPager = (IndexViewPager) findViewById(R.id.vp_index);
        startButton = findViewById(R.id.btn_index_start);
        for (int res : PAGES) {
            ImageView page = new ImageView(this);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setImageResource(res);
            pageViews.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onIndex(position);
            }
        });
        startButton.setOnClickListener(new IndexClickListener(this));
        onIndex(0);
    }

    /**
     * The start button shows on the last page only.
     */
    @Override
    public void onIndex(int index) {
        startButton.setVisibility(index == PAGES.length - 1 ? View.VISIBLE : View.GONE);
    }
}
