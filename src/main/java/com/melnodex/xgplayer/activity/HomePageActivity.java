/*
 * Shows the home tab, with a media entry that opens MediaLocalActivity and a list of groups read
 * from DBHelper. The list is queried again in onResume, so groups changed on other screens appear
 * when the user comes back. Tapping a group opens FavoriteActivity with that group's bean as the
 * extra.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.MoveToGroupingAdapter;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.db.DBHelper;

/**
 * 首页: the media library entry and the groups, reloaded whenever the tab shows again.
 */
public class HomePageActivity extends BaseActivity implements MoveToGroupingAdapter.GroupingListener {

    private MoveToGroupingAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void initView() {
        setTitle("首页");
        findViewById(R.id.llReturn).setVisibility(View.GONE);
        findViewById(R.id.llMedia).setOnClickListener(v -> startActivity(new Intent(context, MediaLocalActivity.class)));
        RecyclerView recycler = findViewById(R.id.recyclerGrouping);
        adapter = new MoveToGroupingAdapter(context, this);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, and setDatas copies the result, so the list matches
        // the database as it is at that moment.
        adapter.setDatas(DBHelper.getInstance(context).queryGroupingBeans());
    }

    @Override
    public void onSelect(GroupingBean groupingBean) {
        Intent intent = new Intent(context, FavoriteActivity.class);
        intent.putExtra("EXTRA_DATA", groupingBean);
        startActivity(intent);
    }
}
