/*
 * Shows a paged grid of selectable apps and switches, loads its items off the main thread, and
 * stores the selection when the screen closes. GetDataThread reads the stored sliders (app-drawer
 * type only), builds and sorts the items, then posts PULL_DATA_FINISH_MSG to mHandler, which fills
 * the grid and sets mIsDateLoad. finish() saves the selection through refreshList unless the back
 * key set mIsBack first; onPause also calls finish(). Page changes drive the dot indicator, the
 * two tab indicators and an upgrade overlay for unpaid users. onDestroy sets mIsDestroy, which the
 * loader thread checks between its steps.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytadex.go.touchhelperex.touchPoint.data.APPsDataHandler;
import com.sytadex.go.touchhelperex.touchPoint.data.ItemCheckedComparator;
import com.sytadex.go.touchhelperex.touchPoint.data.TPAPPsDataHandler;
import com.sytadex.go.utils.LogUtils;
import com.sytadex.utils.components.DotIndicator;
import com.sytadex.utils.components.scroller.OnScreenChangeListener;
import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.activity.AdvertisingActivity;
import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.bean.SwipeTypes;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;
import com.evrotia.goscreenlock.plugin.side.switcher.view.BaseItem;
import com.evrotia.goscreenlock.plugin.side.switcher.view.SwitchItem;
import com.evrotia.goscreenlock.plugin.side.util.DefaultValues;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用选择界面
 *
 */
public class ChoiceAPPsActivity extends Activity implements OnScreenChangeListener, View.OnClickListener {
	
	private static final String TAG = "ChoiceAPPsActivity";

	/**
	 * 触点系统最低版本要求
	 */
	private static final int MINSDK_CANUSE_ONEKEYLOCK = 11;
	
	/** 获取应用数据线程句柄消息 **/
	private static final int PULL_DATA_FINISH_MSG = 1;
	/** 保存数据线程句柄消息 **/
	private static final int SAVE_DATA_FINISH_MSG = 2;
	
	/** 选择开关程序类型 **/
	public static final String CHOICE_TYPE = "choice_type";
	/** 触点页面  **/
	public static final int TYPE_TH_CHOICE_APP = 1;
	/** 应用抽屉  **/
	public static final int TYPE_CHOICE_APP = 2;
	
	/** 选择类型  **/
	private int mType;
	/** 可选择模块  **/
	private SelectableGridView mContentView;
	/** 数据加载状态条  **/
	private ProgressView mLoadingBar;
	/** 页面索引指示部件  **/
	private DotIndicator mIndicator;

	/** 应用页按钮  **/
	private Button mAppsButton;
	/** 应用页指示标志  **/
	private View mAppsIndicator;
	/** 开关页按钮  **/
	private Button mSwitchesButton;
	/** 开关页指示标志  **/
	private View mSwitchIndicator;
	/** 完成按钮  **/
	private Button mFinishButton;
	/** 它的索引值  **/
	private int mIndex = -1;
	/** 效果升级模块  **/
	private FrameLayout mUpgradeLayout;
	/** 效果升级提示内容  **/
	private TextView mUpgradeText;
	/** 效果升级图片  **/
	private ImageView mUpgradeImage;
	/** 效果升级按钮  **/
	private Button mUpgradeButton;
	/** 效果升级返回键  **/
	private TextView mUpgradeBackButton;
	
	/** 出现动画  **/
	private Animation mShowAnimation;
	/** 隐藏动画  **/
	private Animation mHideAnimation;
	
	/** 获取数据线程句柄  **/
	private Handler mHandler = null;
	/** 数据操作模型类  **/
	private APPsDataHandler mDataHandler;
	/** 触点图标操作模型类 **/
	private TPAPPsDataHandler mTPDataHandler;
	/** 数据是否加载完毕  **/
	private boolean mIsDateLoad = false;
	/** 已显示的应用集合  **/
	private ArrayList<BaseApp> mExistsApps = null;
	/** 已显示的开关集合  **/
	private ArrayList<BaseApp> mExistsSwitchs = null;
	
	/** 是否被销毁  **/
	private boolean mIsDestroy;
	
	/** 是否被触发返回键  **/
	private boolean mIsBack = false;
	
	/** 已选择的应用类名 **/
	private List<String> mSelectedPkgs;
	/** 显示的图标 **/
	private List<APPItem> mShowAppItems;
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_apps_layout);
		Intent extraIntent = getIntent();
		// A missing extra falls back to the app-drawer type, so a bare launch behaves as the
		// drawer picker.
		mType = extraIntent.getIntExtra(CHOICE_TYPE, TYPE_CHOICE_APP);
		if (mType == TYPE_TH_CHOICE_APP) {
			// Only the touch-point type reads a view index; for the drawer type mIndex stays -1.
			mIndex = extraIntent.getIntExtra("th_app_view_index", -1);
		}
		int sdkVersion = Build.VERSION.SDK_INT;
		init();
	}

	/**
	 * 界面初始化
	 */
	@SuppressLint("HandlerLeak")
	private void init() {
		// Created in init() from onCreate, so this handler is bound to the main thread, and the
		// grid and views are only touched here, never from GetDataThread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PULL_DATA_FINISH_MSG:
					if (mFinishButton != null) {
						mFinishButton.setEnabled(true);
					}
					if (mContentView != null) {
						mContentView.setScreenChangeListener(ChoiceAPPsActivity.this);
						mContentView.setAPPItems((List<BaseItem>) msg.obj);
						// The grid now has the list, so the message stops holding a reference to
						// it.
						msg.obj = null;
						mContentView.setVisibility(View.VISIBLE);
					}
					if (mLoadingBar != null) {
						mLoadingBar.stopLoading();
						mLoadingBar.setVisibility(View.INVISIBLE);
					}
					// finish() saves only once this flag is set, so leaving before loading ends
					// stores nothing.
					mIsDateLoad = true;
					break;
				case SAVE_DATA_FINISH_MSG:
					SliderSettings.getInstence(getApplicationContext()).stateChange(DefaultValues.M_APP_CHANGES);
					break;
				default:
					break;
				}
			}
		};
		
		// Reset before the loader thread starts, because the thread stops at each check that finds
		// it true.
		mIsDestroy = false;
		
		mContentView = (SelectableGridView) findViewById(R.id.multi_check_viewgroup);
		mIndicator = (DotIndicator) findViewById(R.id.indicator);
		
		mAppsButton = (Button) findViewById(R.id.apps_btn);
		mAppsIndicator = findViewById(R.id.apps_indicator);
		mSwitchesButton = (Button) findViewById(R.id.switches_btn);
		mSwitchIndicator = findViewById(R.id.switch_indicator);
		mAppsButton.setOnClickListener(this);
		mSwitchesButton.setOnClickListener(this);
		
		mFinishButton = (Button) findViewById(R.id.finish_btn);
		// Kept disabled until the handler receives the loaded items, so Finish cannot save an
		// empty grid.
		mFinishButton.setEnabled(false);
		
		mUpgradeLayout = (FrameLayout) findViewById(R.id.upgrade_layout);
		//防止穿透
		mUpgradeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mUpgradeText = (TextView) findViewById(R.id.upgrade_text);
		mUpgradeImage = (ImageView) findViewById(R.id.upgrade_image);
		mUpgradeButton = (Button) findViewById(R.id.upgrade_btn);
		mUpgradeButton.setOnClickListener(this);
		mUpgradeBackButton = (TextView) findViewById(R.id.upgrade_back_btn);
		mUpgradeBackButton.setOnClickListener(this);
		mShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_enter);
		mHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_exit);
		// The overlay becomes GONE only when the exit animation ends, so it stays VISIBLE while it
		// animates out.
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mUpgradeLayout.setVisibility(View.GONE);
			}
		});
		
		mLoadingBar = (ProgressView) findViewById(R.id.loading);
		mFinishButton.setOnClickListener(this);
		mDataHandler = new APPsDataHandler(getApplicationContext());
		mTPDataHandler = new TPAPPsDataHandler(getApplicationContext());
		
		// The spinner runs and the grid stays hidden until PULL_DATA_FINISH_MSG swaps them.
		mLoadingBar.setVisibility(View.VISIBLE);
		mLoadingBar.startLoding();
		mContentView.setVisibility(View.INVISIBLE);
		
		// The touch-point type has no Finish button and gives the grid select type 0; the drawer
		// type shows Finish and uses type 1.
		if (mType == TYPE_TH_CHOICE_APP) {
			mFinishButton.setVisibility(View.GONE);
			mContentView.setSelectType(0, null);
		} else if (mType == TYPE_CHOICE_APP) {
			mFinishButton.setVisibility(View.VISIBLE);
			mContentView.setSelectType(1, null);
		}
		// The thread gets the handler and the data handler through soft references and reports
		// back through PULL_DATA_FINISH_MSG.
		new GetDataThread(mHandler, mDataHandler).start();
	}


	
	@Override
	protected void onPause() {
		super.onPause();
		// Any pause ends the screen, and finish() then saves the selection; opening
		// AdvertisingActivity from the upgrade button also pauses and so finishes it.
		finish();
	}

	/**
	 * 当屏数变化
	 * @param oldCount 原先的屏数
	 * @param newCount 新的屏数
	 */
	public void onScreenCountChange(int oldCount, int newCount) {
		if (mIndicator != null) {
			mIndicator.setMaxCount(newCount);
		}
	}

	/**
	 * Three cases follow, based on the indicator's max count. Example with 3 app pages: 0 to 2
	 * marks the apps tab and hides the overlay; -1 shows the number-limit overlay; 3 marks the
	 * switches tab and shows the switch overlay. Both overlays appear only for unpaid users.
	 */
	@Override
	public void onCurrentScreenChange(int oldScreen, int newScreen) {
		if (mIndicator != null) {
			mIndicator.setCurrentIndex(newScreen);
			if (newScreen >= 0 && newScreen < mIndicator.getMaxCount()) {
				if (mAppsIndicator != null) {
					mAppsIndicator.setVisibility(View.VISIBLE);
				}
				if (mSwitchIndicator != null) {
					mSwitchIndicator.setVisibility(View.INVISIBLE);
				}
				// Hidden only when it is showing, so the exit animation does not play on a view
				// that is already gone.
				if (mUpgradeLayout != null && mUpgradeLayout.getVisibility() == View.VISIBLE) {
					mUpgradeLayout.startAnimation(mHideAnimation);
				}
			} else if (newScreen < 0) {
				if (mUpgradeLayout != null) {
                    if(!SliderSettings.getInstence(this).getIsPaidUser()) {
	                    mUpgradeText.setText(R.string.upgrade_numberlimit);
	                    mUpgradeImage.setImageResource(R.drawable.slider_upgrade_number);
	                    if (mUpgradeBackButton != null) {
	                        mUpgradeBackButton.setVisibility(View.VISIBLE);
	                    }
	                    mUpgradeLayout.setVisibility(View.VISIBLE);
	                    mUpgradeLayout.startAnimation(mShowAnimation);
                    }
				}
			} else {
				if (mAppsIndicator != null) {
					mAppsIndicator.setVisibility(View.INVISIBLE);
				}
				if (mSwitchIndicator != null) {
					mSwitchIndicator.setVisibility(View.VISIBLE);
				}
				if (mUpgradeBackButton != null) {
					// The switch overlay has no back button; only the number-limit overlay offers
					// one, and it returns to the first page.
					mUpgradeBackButton.setVisibility(View.GONE);
				}
				if (mUpgradeLayout != null && !SliderSettings.getInstence(this).getIsPaidUser()) {
					mUpgradeText.setText(R.string.upgrade_switch);
					mUpgradeImage.setImageResource(R.drawable.slider_upgrade_switch);
					mUpgradeLayout.setVisibility(View.VISIBLE);
					mUpgradeLayout.startAnimation(mShowAnimation);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apps_btn:
		    toFirst();
			break;
		case R.id.switches_btn:
			if (mContentView != null) {
				mContentView.toLast();
			}
			break;
		case R.id.upgrade_btn:
			Intent intent = new Intent(ChoiceAPPsActivity.this, AdvertisingActivity.class);
            // NEW_TASK starts the advertising screen in its own task; this activity then pauses
            // and finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
			break;
		case R.id.upgrade_back_btn:
            toFirst();
            break;
		case R.id.finish_btn:
			// Goes through the overridden finish(), which saves the selection.
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
     * 回到应用选择页
     */
	private void toFirst(){
	    // Scrolls the grid to its first page and hides the upgrade overlay if it is showing.
	    if (mContentView != null) {
            mContentView.toFirst();
            if (mUpgradeLayout != null && mUpgradeLayout.getVisibility() == View.VISIBLE) {
                mUpgradeLayout.startAnimation(mHideAnimation);
            }
        }
	}
	
	/**
	 * 保存选择的应用
	 */
	private void saveSelected() {
		if (mContentView != null) {
			// The items come in the grid's selection order; refreshList turns them into stored
			// entries.
			List<BaseItem> baseItems = mContentView.getSelectedItems();
			List<String> pkgs = new ArrayList<String>();
			for (BaseItem item : baseItems) {
				if (item.mItemType == BaseItem.ItemType.APP) {
					APPItem appItem = (APPItem) item;
					pkgs.add(appItem.mMainClassName);
				} else if (item.mItemType == BaseItem.ItemType.SWITCH) {
					SwitchItem switchItem = (SwitchItem) item;
				}
			}
			refreshList(baseItems);
		}
	}
	
	/**
	 * Wraps each APP item in a SliderApp and each SWITCH item in a SliderSwitch, keeping the list
	 * order; other item types are dropped.
	 */
	private void refreshList(List<BaseItem> baseItems) {
		ArrayList<BaseApp> apps = new ArrayList<BaseApp>();
        for (BaseItem item : baseItems) {
            if (item.mItemType == BaseItem.ItemType.APP) {
                APPItem appItem = (APPItem) item;
                apps.add(new SliderApp(appItem));
            } else if (item.mItemType == BaseItem.ItemType.SWITCH) {
                SwitchItem switchItem = (SwitchItem) item;
                apps.add(new SliderSwitch(switchItem));
            }
        }
        // Only the app drawer's picker owns the stored list; the touch-point type leaves it.
        if (mType == TYPE_CHOICE_APP) {
            SliderSettings.getInstence(getApplicationContext()).updateList(apps);
        }
	}
	
	@Override
	public void finish() {
		if (!mIsBack) {
			if (mIsDateLoad) {
				saveSelected();
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Teardown order matters: mIsDestroy stops the loader, and removing pending messages keeps
		// the handler from filling views after destroy.
		super.onDestroy();
		try {
			if (mContentView != null) {
				mContentView.onDestory();
			}
		} catch (Exception e) {
			LogUtils.log(TAG, e);
		}
		mIsDestroy = true;
		mDataHandler = null;
		mTPDataHandler = null;
		if (mHandler != null) {
			// A null token removes every pending message and callback on this handler.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		// Icon references are dropped before the lists are cleared, so the lists no longer hold
		// the drawables.
		if (mExistsApps != null) {
			destroyItems1(mExistsApps);
			mExistsApps = null;
		}
		if (mExistsSwitchs != null) {
			destroyItems1(mExistsSwitchs);
			mExistsSwitchs = null;
		}
		if (mShowAppItems != null) {
			destroyItems(mShowAppItems);
			mShowAppItems = null;
		}
		if (mSelectedPkgs != null) {
			mSelectedPkgs.clear();
			mSelectedPkgs = null;
		}
	}
	
	/**
	 * Returns the package names in list order; gives an empty list for a null or empty input.
	 */
	private ArrayList<String> getSelectedPkgs(List<APPItem> apps) {
		ArrayList<String> pkgs = new ArrayList<String>();
		if (apps != null && apps.size() > 0) {
			for (APPItem app : apps) {
				pkgs.add(app.mPkgName);
			}
		}
		return pkgs;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Set before finish() so this exit does not save the selection.
			mIsBack = true;
			Intent intent = new Intent();
			if (mType == TYPE_CHOICE_APP) {
				// Both types give RESULT_CANCELED with an empty intent.
				setResult(RESULT_CANCELED, intent);
			} else {
				setResult(RESULT_CANCELED, intent);
			}
			finish();
			break;
		default:
			break;
		}
		// super also runs, so the platform's own back handling still applies.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The loader runs off the main thread and writes mSelectedPkgs, mExistsApps and mShowAppItems
	 * directly into the activity.
	 */
	@SuppressWarnings("unused")
    class GetDataThread extends Thread {
		private final static String GET_DATA_THREAD = "get_data_thread";
		/** 数据句柄软引用 **/
		private SoftReference<Handler> mHandlerRef;
		/** 应用数据处理类软引用 **/
		private SoftReference<APPsDataHandler> mAppDataRef;
		
		public GetDataThread(Handler handler, APPsDataHandler dataHandler) {
			setName(GET_DATA_THREAD);
			mHandlerRef = new SoftReference<Handler>(handler);
			mAppDataRef = new SoftReference<APPsDataHandler>(dataHandler);
		}
		
		@Override
		public void run() {
			// The drawer type reads stored APP_TYPE sliders and records their class names. The
			// touch-point type starts an empty name list and leaves mExistsApps null.
			if (mAppDataRef != null) {
				APPsDataHandler dataHandler = mAppDataRef.get();
				if (dataHandler != null) {
					if (mType == TYPE_CHOICE_APP) {
						mSelectedPkgs = new ArrayList<String>();
						mExistsApps = (ArrayList<BaseApp>) SliderDBHandler.getInstance(getApplicationContext())
								.querySliders(SwipeTypes.APP_TYPE);
			            if (mExistsApps != null) {
			                for (BaseApp item : mExistsApps) {
			                    if (item instanceof SliderApp) {
			                        mSelectedPkgs.add(((SliderApp) item).getClassName());
			                    }
			                }
			            }
					} else if (mType == TYPE_TH_CHOICE_APP) {
						mSelectedPkgs = new ArrayList<String>();
					}
					if (mIsDestroy) {
						return;
					}
					// Each mIsDestroy check from here on drops the icons of the items built so far
					// and returns without posting.
					mShowAppItems = dataHandler.getAllAppItems(mExistsApps, true);
					if (mIsDestroy) {
                        destroyItems(mShowAppItems);
						return;
					}
					// Copies each stored slider's position onto shown items whose package matches,
					// ignoring case. For example, a stored "com.a.b" at position 2 gives position
					// 2 to a shown item "COM.A.B". The loop does not stop at the first match, so
					// every matching item gets it.
					if (mExistsApps != null) {
						for (BaseApp existItem : mExistsApps) {
							if (existItem instanceof SliderApp) {
								for (APPItem showItem : mShowAppItems) {
									if (showItem.mPkgName.equalsIgnoreCase(((SliderApp)existItem).getPkgName())) {
										showItem.mPosition = existItem.getPosition();
									}
								}
							}
						}
					}
					if (mIsDestroy) {
                        destroyItems(mShowAppItems);
                        return;
                    }
					// The sort runs after the positions are copied, so ItemCheckedComparator can
					// use them.
					Collections.sort(mShowAppItems, new ItemCheckedComparator());
					if (mIsDestroy) {
                        destroyItems(mShowAppItems);
                        return;
                    }
					// Nothing is posted if the handler has been collected, and the screen then
					// stays in its loading state.
					Handler sendHandler = mHandlerRef.get();
					if (sendHandler != null) {
						Message msg = sendHandler.obtainMessage();
						msg.obj = mShowAppItems;
						msg.what = PULL_DATA_FINISH_MSG;
						sendHandler.sendMessage(msg);
					}
				}
				super.run();
			}
		}
		
	}
	
	/**
	 * Drops each item's icon and empties the list; a null list is ignored.
	 */
	public void destroyItems(List<APPItem> apps) {
		if (apps != null) {
			for (APPItem item : apps) {
				item.mIcon = null;
			}
			apps.clear();
		}
	}
	
	/**
	 * Only SliderApp entries lose their icons; other entries are removed from the list when it is
	 * cleared.
	 */
	public void destroyItems1(List<BaseApp> apps) {
		if (apps != null) {
			for (BaseApp item : apps) {
				if (item instanceof SliderApp) {
					item.mIcon = null;
				}
			}
			apps.clear();
		}
	}
	
}
