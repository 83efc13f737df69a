/*
 * Hosts the main screen, where a top tab bar is kept in step with a ViewPager. Page 0 is a
 * HomeFragment and each later page is an ArticleListFragment for one loaded MenuInfo.
 * onActivityCreated runs the statement task, wires the views, and loads footer library info into
 * the "footerLibraries" preferences, falling back to three built-in entries; it also registers a
 * receiver that asks child pages to refresh by area. Menus load from onResume while the pager has
 * fewer than two pages, or on pull-to-refresh. The task fills menuInfos, which the adapter reads
 * directly, and onPostExecute rebuilds the tabs. The wait overlay is hidden only once both the
 * menus and the home data (onDataReady) are ready.
 */
package com.gartetor.henanwenhuatong.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartetor.henanwenhuatong.R;
import com.gartetor.henanwenhuatong.widget.ArticleListFragment;
import com.gartetor.henanwenhuatong.widget.ForbidenScrollViewPager;
import com.gartetor.henanwenhuatong.widget.HomeFragment;
import com.gartetor.henanwenhuatong.widget.ImageScrollFragment;
import com.gartetor.henanwenhuatong.widget.PullToRefreshScrollView;
import com.gartetor.henanwenhuatong.widget.SelectBar4Menu;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.util.L;
import com.gartetor.util.ToastManager;
import com.gartetor.wenhuatong.document.FooterCorpInfo;
import com.gartetor.wenhuatong.document.MenuInfo;
import com.gartetor.wenhuatong.document.SaveCultureInfo;
import com.gartetor.wenhuatong.logic.FooterInfoLoadTask;
import com.gartetor.wenhuatong.logic.MenuInfoLoadTask;
import com.gartetor.wenhuatong.logic.WHTStatementTask;
import com.gartetor.wenhuatong.util.onDataReadyCallBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainFragment extends Fragment implements View.OnClickListener,
		AsyncTaskListener, ViewPager.OnPageChangeListener,
		SelectBar4Menu.SelectedViewOnClickCallBack, ImageScrollFragment.ForbiddenScrollCallBack,
		PullToRefreshScrollView.OnRefreshListener, onDataReadyCallBack, RadioGroup.OnCheckedChangeListener {

	public static final int LOGIN = 1;
	public static final int REQUESTFUCUS = 909;

	public static MainFragment fragment;

	private static final String TAG = MainFragment.class.getSimpleName();

	private Activity mActivity;

	/**
	 * Shared by the menu task callbacks and the pager adapter: the page count and every
	 * ArticleListFragment page are derived from this list.
	 */
	private ArrayList<MenuInfo> menuInfos = new ArrayList<MenuInfo>();// 菜单信息列表
	/**
	 * Guard so a second load request is ignored while one is running; it is reset at the end of
	 * onPostExecute.
	 */
	private boolean isLoadingMenuInfo = false;

	/**
	 * Set by onDataReady; hideWait needs this flag and a non-empty menu list together.
	 */
	private boolean imageViewsLoadReady = false;

	/**
	 * Refilled by the footer task: cleared in its onPreExecute, then one entry appended per
	 * progress update.
	 */
	private ArrayList<FooterCorpInfo> footerInfos = new ArrayList<FooterCorpInfo>();

	public static final int BOWU_LIBRARY = 1;// 博物馆
	public static final int BOOK_LIBRARY = 2;// 图书馆
	public static final int WENHUA_LIBRARY = 3;// 文化馆

	private boolean isLoadingFooterInfo = false;

	private ImageView ivPersonCenter;// 个人中心按钮
	private ImageView ivSelectLibrary;// 选择馆按钮
	private ImageView btnSearch;// 查询按钮
	private ImageView btnCarlader;// carlader按钮

	private SelectBar4Menu topMenu;// 顶部菜单条
	private ForbidenScrollViewPager vpContent;// MainFragment的ViewPager
	private PullToRefreshScrollView scrollView;
	private View rlPbWait;
	private ImageView ivLoad;// 加载状态图片
	private TextView tvLoad;

	private MyViewPagerFragmentAdapter myAdapter;

	private MenuInfoLoadTask menuInfoLoadTask;
	private FooterInfoLoadTask footerInfoLoadTask;

	private boolean isPaused;


	/**
	 * Registered in onActivityCreated and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private AreaChangedReceiver areaChangedReceiver;

	public static MainFragment newInstance() {
		return new MainFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wht_main, container, false);
		injectView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// injectView has already run in onCreateView, so initView can attach listeners and create
		// the adapter; the menu callbacks call myAdapter.notifyDataSetChanged, so the adapter must
		// exist before any menu load starts.
		statement();
		initView();
		loadFooterInfos();

		areaChangedReceiver = new AreaChangedReceiver();
		// The same action literal is checked again in AreaChangedReceiver.onReceive.
		IntentFilter intentFilter = new IntentFilter("areaaction");
		mActivity.registerReceiver(areaChangedReceiver, intentFilter);
	}

	/**
	 * 显示使用声明
	 */
	private void statement() {
		final SharedPreferences statement = mActivity.getSharedPreferences(
				"wht_statement", Activity.MODE_PRIVATE);
		// The flag defaults to true, so the first launch runs the task with 1 and clears the flag
		// only after that task completes; every later launch passes 2.
		boolean isFirstOpen = statement.getBoolean("isFirstOpen", true);
		WHTStatementTask task = new WHTStatementTask();
		if (isFirstOpen) {
			task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
				@Override
				public void onPostExecute(Object result) {
					super.onPostExecute(result);
					statement.edit().putBoolean("isFirstOpen", false).commit();
				}
			});
			task.execute(1);
		} else {
			task.execute(2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// With n menus the adapter reports n + 1 pages, or 0 pages when the list is empty, so a
		// count below 2 means no menus are loaded yet; the wait overlay is then shown again and a
		// load is started.
		if (vpContent.getAdapter() != null
				&& vpContent.getAdapter().getCount() < 2) {
			scrollView.setVisibility(View.VISIBLE);
			rlPbWait.setVisibility(View.VISIBLE);
			tvLoad.setText(R.string.isloading);
			ivLoad.setImageResource(R.drawable.loading);
			loadMenuInfos();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射清除子FragmentManager的引用
		try {
			// Uses reflection to set the support Fragment's private child FragmentManager field to
			// null on detach; if that field is missing or not accessible, the exception is
			// rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void loadFooterInfos() {
		if (!isLoadingFooterInfo) {
			isLoadingFooterInfo = true;
			footerInfoLoadTask = new FooterInfoLoadTask();
			footerInfoLoadTask.setAsyncTaskListener(new AsyncTaskListener() {

				@Override
				public void onUpdateProgress(Object result) {
					footerInfos.add((FooterCorpInfo) result);
				}

				@Override
				public void onPreExecute() {
					// Clearing first stops a repeated load from appending to the entries of an
					// earlier run.
					footerInfos.clear();
				}

				@Override
				public void onPostExecute(Object result) {
					boolean flag = (Boolean) result;
					SharedPreferences footerLibraries = mActivity
							.getSharedPreferences("footerLibraries",
									Activity.MODE_PRIVATE);
					// Saving needs both a successful result and at least one entry; a failed or
					// empty load writes the built-in defaults instead.
					if (flag && footerInfos.size( ) > 0) {
						saveLibraryInfos(footerLibraries);
					} else {
						initial(footerLibraries);
					}
					isLoadingFooterInfo = false;
				}
			});
			footerInfoLoadTask.execute();
		}
	}

	/**
	 * 保存将信息存储起来
	 * 
	 * @param footerLibraries
	 */
	private void saveLibraryInfos(SharedPreferences footerLibraries) {
		L.i(TAG, "saveLibraryInfos SharedPreferences");
		// Wipes all old keys first so entries from an earlier, longer list do not remain; keys are
		// 1-based, so the second entry is stored under "第2个元素id" and "第2个元素名称", each committed
		// separately.
		footerLibraries.edit().clear().commit();
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterCorpInfo footerCorpInfo = footerInfos.get(i);
			footerLibraries.edit()
					.putInt("第" + (i + 1) + "个元素id", footerCorpInfo.getId())
					.commit();
			footerLibraries
					.edit()
					.putString("第" + (i + 1) + "个元素名称",
							footerCorpInfo.getName()).commit();
		}
	}

	
	/**
	 * Writes fixed entries 1 to 3 using the museum, library and culture-hall ids and names,
	 * without clearing the file first.
	 */
	private void initial(SharedPreferences footerLibraries){
		L.i(TAG, "initial SharedPreferences");
		footerLibraries.edit()
		.putInt("第1个元素id", BOWU_LIBRARY)
		.commit();
footerLibraries
		.edit()
		.putString("第1个元素名称",
				"博物馆").commit();
footerLibraries.edit()
.putInt("第2个元素id", BOOK_LIBRARY)
.commit();
footerLibraries
.edit()
.putString("第2个元素名称",
		"图书馆").commit();
footerLibraries.edit()
.putInt("第3个元素id", WENHUA_LIBRARY)
.commit();
footerLibraries
.edit()
.putString("第3个元素名称",
		"文化馆").commit();
	}

	private void loadMenuInfos() {
		if (!isLoadingMenuInfo) {
			isLoadingMenuInfo = true;
			menuInfoLoadTask = new MenuInfoLoadTask();
			// This fragment is its own listener, so onPreExecute, onUpdateProgress and
			// onPostExecute below receive this task's callbacks.
			menuInfoLoadTask.setAsyncTaskListener(this);
			menuInfoLoadTask.execute();
		}
	}

	@Override
	public void onPreExecute() {
		menuInfos.clear();
		// An empty list makes getCount return 0, so the pager drops every page until the first
		// menu arrives.
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdateProgress(Object result) {
		menuInfos.add((MenuInfo) result);
		// Each item grows the page count by one; the first item takes it from 0 to 2, the home
		// page plus one list.
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPostExecute(Object result) {
		// The tab bar is made visible whatever the outcome; only the overlay content differs.
		topMenu.setVisibility(View.VISIBLE);
		boolean success = (Boolean) result;
		if (success) {
			if (menuInfos.size() > 0) {
				hideWait();
				// 首页
				topMenu.getContainer().removeAllViews();// 首先清空容器，避免重复添加menu
				// Tab 0 is the home tab, matching adapter position 0.
				topMenu.addChild(0, "首页", this);
				// Tabs follow list order, as the pages do: tab i + 1 shows menuInfos.get(i).
				for (MenuInfo menuInfo : menuInfos) {
					int count = topMenu.getContainer().getChildCount();
					// Inserting at the current child count appends, so tab order follows list
					// order.
					topMenu.addChild(count, menuInfo.getName(), this);
				}

				topMenu.changeSelectedView(topMenu.getContainer().getChildAt(0));
				topMenu.resetImage();
			} else {
				// A successful load with no menus shows the same no-information state as a
				// failure.
				ivLoad.setImageResource(R.drawable.no_information);
				tvLoad.setText(R.string.no_infomation);
			}
		} else {
			ivLoad.setImageResource(R.drawable.no_information);
			tvLoad.setText(R.string.no_infomation);
		}
		myAdapter.notifyDataSetChanged();
		// Ends the pull-to-refresh indicator when this load came from onRefresh.
		if (scrollView.isRefreshing()) {// 刷新结束
			scrollView.onRefreshComplete();
		}
		isLoadingMenuInfo = false;
	}

	private void hideWait() {
		// Whichever of the two loads finishes last hides the overlay; the earlier call does
		// nothing.
		if (imageViewsLoadReady && menuInfos.size() > 0) {
			rlPbWait.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
		}
	}

	private void initView() {
		ivPersonCenter.setOnClickListener(this);// 个人中心按钮
		ivSelectLibrary.setOnClickListener(this);// 切换馆种类按钮
		btnSearch.setOnClickListener(this);// 查询按钮
		btnCarlader.setOnClickListener(this);// carlader按钮
		// The child FragmentManager nests the pager's pages inside this fragment;
		// AreaChangedReceiver later reads the pages from that same manager.
		myAdapter = new MyViewPagerFragmentAdapter(getChildFragmentManager());
		vpContent.setAdapter(myAdapter);// 设置viewpage的Adapter
		vpContent.setOnPageChangeListener(this);
	}

	/**
	 * @param view
	 */
	private void injectView(View view) {
		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pullToRefreshScrollView);
		scrollView.addRefreshHeaderView();
		scrollView.setOnRefreshListener(this);

		vpContent = (ForbidenScrollViewPager) view
				.findViewById(R.id.myContentContainer);

		ivPersonCenter = (ImageView) view.findViewById(R.id.btnUserInfo);// 个人中心
		ivSelectLibrary = (ImageView) view.findViewById(R.id.ivSelectLibrary);// 选择馆图标
		btnCarlader = (ImageView) view.findViewById(R.id.btnCarlader);// carlader按钮
		// 类似SearchView
		btnSearch = (ImageView) view.findViewById(R.id.btnSearch);// 查询按钮

		topMenu = (SelectBar4Menu) view.findViewById(R.id.topMenu);// 顶部menu
		rlPbWait = view.findViewById(R.id.rlPbWait);// 等待页面
		ivLoad = (ImageView) rlPbWait.findViewById(R.id.ivLoad);// 加载图片
		tvLoad = (TextView) rlPbWait.findViewById(R.id.tvLoad);// 加载文字
	}

	@Override
	public void onDestroy() {
		if (menuInfoLoadTask != null) {
			if (!menuInfoLoadTask.isCancelled()) {
				// Cancels a load that is still running, and the listener is cleared below, so late
				// callbacks no longer reach this fragment's views.
				menuInfoLoadTask.cancel(true);
			}
			menuInfoLoadTask.setAsyncTaskListener(null);
		}
		mActivity.unregisterReceiver(areaChangedReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnUserInfo:
			intent = new Intent(mActivity, PersonCenterActivity.class);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_bottom,R.anim.hold);
			break;
		case R.id.ivSelectLibrary:
			intent = new Intent(mActivity, HNSelectLibraryActivity.class);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_bottom,R.anim.hold);
			break;
		case R.id.btnSearch:
			intent = new Intent(mActivity, WhtSearchActivity.class);
			intent.putExtra("channel", 91);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.alpha_in,R.anim.hold);
			break;
		case R.id.btnCarlader:
			intent = new Intent(mActivity,
					CarladerCultureActivity.class);
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_bottom,R.anim.hold);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Forwards the scroll offset so the tab bar indicator follows a swipe in progress.
		topMenu.onScrollTo(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		// Tab index equals page index, so the tab at the selected position becomes selected.
		topMenu.changeSelectedView(topMenu.getContainer().getChildAt(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClickCallBack(View v) {
		// Finds the clicked tab's index and moves the pager to the same index, relying on tabs and
		// pages sharing order.
		for (int i = 0; i < topMenu.getContainer().getChildCount(); i++) {
			if (topMenu.getContainer().getChildAt(i).equals(v)) {
				topMenu.changeSelectedView(topMenu.getContainer().getChildAt(i));
				vpContent.setCurrentItem(i);
				break;
			}
		}
	}

	/**
	 * 变化禁止滑动状态
	 */
	public void changeForbiddenScrollState(boolean isForbidden) {
		// Toggles swiping on the content pager.
		vpContent.setForbidenScroll(isForbidden);
	}

	/**
	 * viewpager的Adapter
	 */
	class MyViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
		public MyViewPagerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		// 首页存在的情况下，position=0为首页，其余的从position=1开始，所以需要减一
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				// The home page and every list page get the area id current at creation time.
				fragment = HomeFragment.newInstance(SaveCultureInfo.getAreaId(mActivity));
			} else {
				// Pages after the home page are offset by one: position 1 shows menuInfos.get(0)
				// and position 3 shows menuInfos.get(2).
				MenuInfo menuInfo = menuInfos.get(position - 1);
				String title = menuInfo.getName();
				String corpID = menuInfo.getId();
				
				fragment = ArticleListFragment.newInstance(title, corpID,
						0, 10, SaveCultureInfo.getAreaId(mActivity));
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// With 3 menus this returns 4; with none it returns 0, so the home page only appears
			// once at least one menu has loaded.
			return menuInfos.size() == 0 ? 0 : menuInfos.size() + 1;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the overlay text and image, then reloads; the loading guard ignores the request
		// if a load is already running.
		ivLoad.setImageResource(R.drawable.loading);
		tvLoad.setText(R.string.isloading);
		loadMenuInfos();
	}

	@Override
	public void onDataReady(boolean isSuccess) {
		// Marks the home data as ready even on failure, so the overlay can still be hidden.
		imageViewsLoadReady = true;
		hideWait();
		if (!isSuccess) {
			// 网络出错提示
			ToastManager.showTextToast(mActivity, "信息获取失败");
		}
	}

	class AreaChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("areaaction") && !isPaused) {
				// Only fragments currently held by the child manager are refreshed; pages created
				// later read the area id themselves in getItem.
				List<Fragment> fragments = getChildFragmentManager().getFragments();
				for (Fragment fragment : fragments) {
					if (!isPaused) {
						if (fragment instanceof HomeFragment) {
							((HomeFragment) fragment).refreshByArea();
						} else if (fragment instanceof ArticleListFragment) {
							((ArticleListFragment) fragment).refreshByArea();
						}
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checks the button whose id matches checkedId and unchecks all others, colouring the
		// checked one light blue and the rest rbColor.
		for (int i = 0,children = group.getChildCount(); i < children; i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.getId() == checkedId) {
                rb.setChecked(true);
                rb.setTextColor(getResources().getColor(R.color.light_blue));
            }else {
                rb.setChecked(false);
                rb.setTextColor(getResources().getColor(R.color.rbColor));
            }
        }
	}
}
