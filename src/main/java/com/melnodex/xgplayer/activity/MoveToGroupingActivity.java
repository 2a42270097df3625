/*
 * Lets the user pick a group to move a favourite into or add it to, and to create new groups. The
 * intent supplies the favourite, the mode (TYPE_MOVE or TYPE_ADD) and, for a move, the source
 * group. The group list loads on a single background thread, which marks each group that already
 * holds the item's vid and then sends message 1001 to a handler that feeds the list to the adapter
 * on the main thread. Selecting a group writes the favourite, adjusts the groups' stored size
 * totals, returns result 1001 and closes.
 */
package com.melnodex.xgplayer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.MoveToGroupingAdapter;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.CreateFilesDialog;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoveToGroupingActivity extends BaseActivity implements IData,
		View.OnClickListener, CreateFilesDialog.CreateFilesDialogListener, MoveToGroupingAdapter.GroupingListener {
	private RecyclerView recyclerGrouping;

	/**
	 * A single worker thread makes successive reloads run one at a time in submission order.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private DBHelper dbHelper;
	private MoveToGroupingAdapter groupingAdapter;
	private List<GroupingBean> groupingBeanList = new ArrayList<>();

	private FavoriteBean favoriteBean;
	private String handlerType;
	private MyHandler uiHandler;
	private GroupingBean previousGroupingBean;

	@Override
	protected int layoutId() {
		return R.layout.activity_move_to_grouping;
	}

	@Override
	protected void initView() {
		recyclerGrouping = findViewById(R.id.recyclerGrouping);

		findViewById(R.id.ivCreateFile).setOnClickListener(this);
		findViewById(R.id.tvCancel).setOnClickListener(this);
		groupingAdapter = new MoveToGroupingAdapter(context, this);
		recyclerGrouping.setAdapter(groupingAdapter);
		recyclerGrouping.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new MyHandler(this);

		initData();
	}

	private void initData() {
		favoriteBean = (FavoriteBean) getIntent().getSerializableExtra("EXTRA_DATA");
		handlerType = getIntent().getStringExtra("EXTRA_TYPE");
		previousGroupingBean = (GroupingBean) getIntent().getSerializableExtra("EXTRA_PREVIOUS");
		dbHelper = DBHelper.getInstance(context);

		// handlerType must not be null because equals is called on it; any other value leaves the
		// title unchanged.
		if (handlerType.equals("TYPE_MOVE"))
			setTitle("移动到");
		else if (handlerType.equals("TYPE_ADD"))
			setTitle("加入到");
		getGroupingData();
	}

	@Override
	public void onSelect(GroupingBean groupingBean) {
		// The group id is set before the write, so both update and insert store the new group.
		favoriteBean.setGroupId(groupingBean.get_id());
		boolean isSuccess = setFavoriteBean();
		ToastUtil.show(context, isSuccess ? "成功":"失败");

		if (isSuccess){
			// For example, a target of 100 plus an item of 30 becomes 130. On a move the source
			// group drops from 200 to 170, so previousGroupingBean must be present in that mode.
			groupingBean.setFileSize(groupingBean.getFileSize() + favoriteBean.getFileSize());
			dbHelper.updateGroupingBean(groupingBean);

			if (handlerType.equals("TYPE_MOVE")){
				long currentFileSize = previousGroupingBean.getFileSize() - favoriteBean.getFileSize();
				previousGroupingBean.setFileSize(currentFileSize);
				dbHelper.updateGroupingBean(previousGroupingBean);
			}
			setResult(1001);
			finish();
		}
	}

	private boolean setFavoriteBean(){
		// A move updates the existing row; every other mode inserts a new one.
		if (handlerType.equals("TYPE_MOVE"))
			return dbHelper.updateFavoriteBean(favoriteBean);
		else
			return dbHelper.insertFavoriteBean(favoriteBean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivCreateFile:
				createFilesDialog();
				break;
			case R.id.tvCancel:
				finish();
				break;
		}
	}

	private void createFilesDialog() {
		new CreateFilesDialog(context).setListener(this).show();
	}

	@Override
	public void onConfirm(String fileName, CreateFilesDialog dialog) {
		GroupingBean groupingBean = new GroupingBean(fileName, 0L);
		// On a duplicate name the dialog stays open so the user can type another name.
		boolean isExist = dbHelper.queryIsExistGroupingBean(groupingBean);
		if (isExist) {
			ToastUtil.show(context, "该名称的文件夹已存在");
			return;
		}
		boolean isSuccess = dbHelper.insertGroupingBean(groupingBean);
		ToastUtil.show(context, isSuccess ? "创建成功" : "创建失败");
		dialog.dismiss();
		// Reloading shows the new group in the list.
		getGroupingData();
	}

	private void getGroupingData() {
		executorService.execute(() -> {
			// The same list instance is refilled here and then handed to the adapter by the
			// handler.
			groupingBeanList.clear();
			List<GroupingBean> list = dbHelper.queryGroupingBeans();
			if (list != null){
				for (GroupingBean group : list){
					boolean isExist = dbHelper.queryFavoriteBeanIsExistFromVidAndGroupId(favoriteBean.getVid(), group.get_id());
					group.setExist(isExist);
				}
				groupingBeanList.addAll(list);
			}
			// The message code must match the case in MyHandler.handleMessage, otherwise the
			// adapter never receives the data.
			uiHandler.sendEmptyMessage(1001);
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		adControl.showAd(findViewById(R.id.ad_layout), this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// shutdown accepts no new loads but lets a queued load finish. Its message then hits the
		// handler, whose weak reference may already be empty.
		executorService.shutdown();
	}

	/**
	 * The weak reference keeps a pending message from holding a finished activity. A cleared
	 * reference makes handleMessage return without doing anything.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MoveToGroupingActivity> weakReference;

		private MyHandler(MoveToGroupingActivity activity) {
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MoveToGroupingActivity activity = weakReference.get();
			if (activity == null)
				return;
			switch (msg.what) {
				case 1001:
					if (activity.groupingAdapter != null)
						activity.groupingAdapter.setDatas(activity.groupingBeanList);
					break;
			}
		}
	}
}
