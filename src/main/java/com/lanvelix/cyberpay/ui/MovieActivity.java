/*
 * Shows a list of movie images built from string-array resources, with a back button. onCreate
 * reads R.array.movies, where each entry names another array holding a title, a drawable name and
 * a subtitle. It turns each entry into a MovieItem and then calls initViews, which binds those
 * items to the list through MovieAdapter. Each row shows only the movie image.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvelix.cyberpay.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影列表界面
 */
public class MovieActivity extends BaseActivity implements View.OnClickListener
{
    private MovieAdapter adapter;
    Context      context = MovieActivity.this;
    private ListView     listView;
    private ImageView    backButton;

    /**
     * 电影信息类
     */
    final class MovieItem
    {
        String title     = null;
        int    imageResId = 0;
        String subtitle  = null;

        public MovieItem()
        {
        }
    }

    /**
     * 电影列表适配器
     */
    final class MovieAdapter extends BaseAdapter
    {
        /**
         * A raw List, so every item is cast to MovieItem when it is read.
         */
        List items = null;

        public MovieAdapter(List items)
        {
            this.items = items;
        }

        @Override
        public final int getCount()
        {
            return items.size();
        }

        @Override
        public final Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position)
        {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // Rows are reused: a new row is inflated and gets a ViewHolder as its tag, while a
            // recycled row hands back its existing holder.
            MovieItem item = (MovieItem) items.get(position);

            // 加载布局
            if (null == convertView)
            {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.movie_single, null);
                // 缓存控件
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 初始化控件
            viewHolder.image = (ImageView) convertView.findViewById(R.id.id_img_movie);
            // The image view is looked up again on every call, and its background is set to the
            // item's drawable. Title and subtitle are not displayed.
            viewHolder.image.setBackgroundResource(item.imageResId);

            return convertView;
        }
    }

    /**
     * 列表滑动优化
     */
    static final class ViewHolder
    {
        public ImageView image;
    }

    /**
     * Filled in onCreate before initViews builds the adapter, so the adapter sees all the loaded
     * items.
     */
    List<MovieItem> items = new ArrayList<MovieItem>();

    /**
     * init all View
     */
    @Override
    protected final void initViews()
    {
        super.initViews();

        // backButton
        backButton = (ImageView) this.findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.id_life_list);
        // 设置适配器
        adapter = new MovieAdapter(items);
        listView.setAdapter(adapter);
        // Row clicks are handled by a MovieItemClickListener built around this activity.
        listView.setOnItemClickListener(new MovieItemClickListener(this));
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // back
            case R.id.id_common_footer_img_back :
                // The back image behaves like the system back key.
                this.onBackPressed();
                break;
        }
    }

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_layout);

        try
        {
            // 获取所有电影的key
            String[] movies = getResources().getStringArray(R.array.movies);
            // An empty or missing movies array leaves the list empty.
            if (null != movies && movies.length > 0)
            {
                for (int i = 0; i < movies.length; i++)
                {
                    // 构造电影数据
                    String movie = movies[i];
                    MovieItem item = new MovieItem();
                    // Each key is resolved by name as an "array" resource. Its values[0] is the
                    // title, values[1] is the drawable name, resolved by name as a "drawable", and
                    // values[2] is the subtitle.
                    String[] values = getResources().getStringArray(
                            StringUtils.getResourceId(MovieActivity.this, movie, "array"));
                    item.title = values[0];
                    item.imageResId = StringUtils.getResourceId(MovieActivity.this, values[1],
                            "drawable");
                    item.subtitle = values[2];

                    items.add(item);
                }
            }
        }
        catch (Exception e)
        {
        }

        // 初始化View
        initViews();
    }

}
