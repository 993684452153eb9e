/*
 * Hosts the app's bottom-tab screen. Four LinearLayout tab buttons switch among four fragments
 * that share one container, and only one is shown at a time. Clicks and onResume both go through
 * setTabSelection. It resets every tab's look via resetBtn and hides every fragment via
 * hideFragments. Then it highlights the chosen tab and shows or adds its fragment in a single
 * transaction. Fragments are cached in fields and also looked up by tag, so an instance the
 * FragmentManager already holds is reused. Stored flags ("logout", "orderManage", "FROMWHERE") let
 * other screens decide which tab onResume shows, and the current tab index is also written to
 * config.properties.
 */
package com.bradavo.cqtordermeal.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavo.cqtordermeal.app.CqtOrderMealApplication;
import com.bradavo.cqtordermeal.fragment.DiningCarFragment;
import com.bradavo.cqtordermeal.fragment.FindFragment;
import com.bradavo.cqtordermeal.fragment.HomeFragment;
import com.bradavo.cqtordermeal.fragment.PersonalManagementFragment;
import com.bradavo.cqtordermeal.handler.CrashHandler;
import com.bradavo.cqtordermeal.jpush.JpushReceiver;
import com.bradavo.cqtordermeal.jpush.JpushShow;
import com.bradavo.cqtordermeal.jpush.JpushUtils;
import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.util.GsonUtil;
import com.bradavo.cqtordermeal.util.PropertiesUtil;
import com.bradavo.cqtordermeal.util.Utils;
import com.bradavo.order.meal.R;

import java.util.Properties;

public class IndexActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * tab页面索引
     */
    private final int INDEX_HOME = 0;// 首页
    /**
     * These indices are the values setTabSelection switches on and currTab stores; onResume
     * compares a parsed FROMWHERE value against INDEX_PERSONAL_MENAGEMENT.
     */
    private final int INDEX_DINING_CAR = 1;// 餐车
    private final int INDEX_FIND = 2;// 发现
    private final int INDEX_PERSONAL_MENAGEMENT = 3;// 个人管理

    /**
     * tab按钮
     */
    private LinearLayout mTabHome; // 首页
    private LinearLayout mTabDiningCar;// 餐车
    private LinearLayout mTabPersonalManagement; // 个人管理
    private LinearLayout mTabFind;// 发现

    /**
     * tab fragment
     */
    private HomeFragment homeFragment;// 首页
    /**
     * Each stays null until its tab is first selected or a fragment is found under its tag;
     * hideFragments and setTabSelection check for null before using it.
     */
    private DiningCarFragment diningCarFragment;// 餐车
    private PersonalManagementFragment personalManagementFragment;// 个人管理
    private FindFragment findFragment;// 发现

    /**
     * 退出时间
     */
    private long mExitTime;

    /**
     * fragment manager
     */
    private FragmentManager fragmentManager;
    /**
     * 定义Tab切换索引
     */
    private int currTab = 0;// 默认为首页
    /**
     * 配置文件类
     */
    Properties properties = null;

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // app must be set before setTabSelection runs below, because it logs through app.getLog().
        // The activity joins the shared activityList here and leaves it in onDestroy.
        CrashHandler.getInstance().init(this);
        CqtOrderMealApplication.activityList.add(IndexActivity.this);
        app = (CqtOrderMealApplication) this.getApplication();

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_home);
        // 初始化各控件
        initViews();

        // fragmentManager must be assigned before setTabSelection, which uses it for the
        // transaction and for the tag lookups in hideFragments.
        fragmentManager = getSupportFragmentManager();
        // 第一次启动时选中第0个tab
        setTabSelection(INDEX_HOME);

        // When the activity is launched with a "jpush" bundle extra, that bundle is passed on to
        // JpushShow, which opens on top of the home tab with FLAG_ACTIVITY_NEW_TASK.
        if (getIntent().getBundleExtra("jpush") != null) {
            Intent i = new Intent(IndexActivity.this, JpushShow.class);
            i.putExtras(getIntent().getBundleExtra("jpush"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newer intent so later getIntent calls see it. The jpush check in onCreate
        // does not run for it, because onNewIntent does not call onCreate.
        setIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The checks run in order and only the first match acts. A logout flag of "1" forces the
        // home tab. Otherwise an open dining-car tab is refreshed. Otherwise an "orderManage"
        // value of "yes" forces home and clears that flag. Otherwise FROMWHERE is checked. The
        // logout flag itself is cleared in setTabSelection's home case, not here.
        String logout = Utils.getData("logout", this);
        if ("1".equals(logout)) {
            setTabSelection(INDEX_HOME);
            app.getLog().error("onResume-exe:1");
        } else if (currTab == INDEX_DINING_CAR && diningCarFragment != null) { // 如果现在显示的是餐车，则更新列表界面
            diningCarFragment.refresh();
            app.getLog().error("onResume-exe:2");
        } else if ("yes".equals(Utils.getData("orderManage", this))) {
            setTabSelection(INDEX_HOME);
            Utils.savaData("", "orderManage", this);
            app.getLog().error("onResume-exe:3");
        } else {
            String fromWhere = Utils.getData("FROMWHERE", this);
            // Example: FROMWHERE "3" parses to 3, equal to INDEX_PERSONAL_MENAGEMENT, so home is
            // shown and the flag is emptied. FROMWHERE "2" leaves the tab and the flag as they
            // are. An unparsable value falls back to currTab, so it matches only when personal
            // management is already showing.
            if (!TextUtils.isEmpty(fromWhere) && INDEX_PERSONAL_MENAGEMENT == getTabFrom(fromWhere)) {// 返回到首页
                setTabSelection(INDEX_HOME);
                Utils.savaData("", "FROMWHERE", this);
            }
        }
    }
    /**
     * Parses tfrom as a tab index. On any parse failure it prints the stack trace and returns
     * currTab instead.
     */
    private int getTabFrom(String tfrom) {
    	int from = currTab;
    	try {
    		from = Integer.parseInt(tfrom);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return from;
	}

	@Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate so the shared activityList does not keep a destroyed
        // instance.
        CqtOrderMealApplication.activityList.remove(IndexActivity.this);
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {

        // 首页
        mTabHome = (LinearLayout) findViewById(R.id.id_tab_bottom_home);
        // 餐车
        mTabDiningCar = (LinearLayout) findViewById(R.id.id_tab_bottom_dining_car);
        // 个人管理
        mTabPersonalManagement = (LinearLayout) findViewById(R.id.id_tab_bottom_personal_management);
        // 发现
        mTabFind = (LinearLayout) findViewById(R.id.id_tab_bottom_find);

        // 设置监听
        mTabHome.setOnClickListener(this);
        mTabDiningCar.setOnClickListener(this);
        mTabPersonalManagement.setOnClickListener(this);
        mTabFind.setOnClickListener(this);

        // If the stored "users" JSON gives a User with a non-empty getTele value, that value
        // becomes the push alias. Otherwise no alias is set here.
        String userString = Utils.getData("users", this);
        User user = GsonUtil.getInstance().strToObj(userString, User.class);
        if (user != null && !TextUtils.isEmpty(user.getTele())) {
            JpushUtils.newInstance(IndexActivity.this).setAlias(user.getTele()); //设置jpush别名
        }
        // Resets the flag that onKeyDown sets to true on a double-back exit.
        JpushReceiver.isExitApp = false;//重置退出app标记

    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     * 
     * @param index
     *            每个tab页对应的下标。0表示首页，1表示餐车，2表示发现，3表示个人管理。
     */
    private void setTabSelection(int index) {
        // Logged at error level, like the other trace messages in this class.
        app.getLog().error("setTabSelection-index:" + index);
        // 每次选中之前先清楚掉上次的选中状态
        resetBtn();
        // One transaction carries the hides and the show or add, so they all take effect together
        // at the commit at the end.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 先隐藏所有的fragment，防止有多个fragment显示在界面上的情况
        hideFragments(transaction);
        // 记录本次tab的下标
        currTab = index;
        
        // Saves currTab into config.properties. Any failure to load or save is printed and
        // ignored, so the tab switch still goes ahead.
        try {
        	//将当前tab值存入配置文件
			properties = PropertiesUtil.getInstance().load(IndexActivity.this,
					"config.properties");
			properties
					.setProperty("currTab", String.valueOf(currTab));
			PropertiesUtil.getInstance().save(IndexActivity.this,
					properties, "config.properties");
		} catch (Exception e) {
			e.printStackTrace();
		}        
        switch (index) {
        // Selecting home also clears the logout flag, so onResume forces home only once after a
        // logout.
        case INDEX_HOME:
            // 清除退出登录标记
            Utils.savaData("", "logout", this);
            // 当前tab被选中时变成选中状态
            ImageButton imageHome = (ImageButton) mTabHome.findViewById(R.id.btn_tab_bottom_home);
            imageHome.setImageResource(R.drawable.tab_home_pressed);
            TextView textHome = (TextView) mTabHome.findViewById(R.id.txt_tab_bottom_home);
            textHome.setTextColor(getResources().getColor(R.color.make_yellow));
            // Lookup order is the cached field first, then a fragment already registered under the
            // tag, and only when both are missing is a new instance added under that tag. Because
            // of this, selecting the tab again never adds a second copy.
            if (homeFragment == null) {
                homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("TABINDEXHOME");
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.id_content, homeFragment, "TABINDEXHOME");
                } else {
                    transaction.show(homeFragment);
                }
            } else {
                // 如果已经单例了，就显示
                transaction.show(homeFragment);
            }
            break;
        case INDEX_DINING_CAR:
            ImageButton imageDC = (ImageButton) mTabDiningCar.findViewById(R.id.btn_tab_bottom_dining_car);
            imageDC.setImageResource(R.drawable.tab_dining_car_pressed);
            TextView textDC = (TextView) mTabDiningCar.findViewById(R.id.txt_tab_bottom_dining_car);
            textDC.setTextColor(getResources().getColor(R.color.make_yellow));
            // Unlike the other tabs, the dining car calls refresh whenever an existing instance is
            // shown. A newly added instance gets no refresh call here.
            if (diningCarFragment == null) {
                diningCarFragment = (DiningCarFragment) fragmentManager.findFragmentByTag("TABINDEXDC");
                if (diningCarFragment == null) {
                    diningCarFragment = new DiningCarFragment();
                    transaction.add(R.id.id_content, diningCarFragment, "TABINDEXDC");
                } else {
                    transaction.show(diningCarFragment);
                    diningCarFragment.refresh(); // 加载数据
                }
            } else {
                transaction.show(diningCarFragment);
                diningCarFragment.refresh(); // 加载数据
            }
            break;
        case INDEX_PERSONAL_MENAGEMENT:
            ImageButton imageView = (ImageButton) mTabPersonalManagement.findViewById(R.id.btn_tab_bottom_personal_management);
            imageView.setImageResource(R.drawable.tab_personal_management_pressed);
            TextView textView = (TextView) mTabPersonalManagement.findViewById(R.id.txt_tab_bottom_personal_management);
            textView.setTextColor(getResources().getColor(R.color.make_yellow));
            if (personalManagementFragment == null) {
                personalManagementFragment = (PersonalManagementFragment) fragmentManager.findFragmentByTag("TABINDEXPM");
                if (personalManagementFragment == null) {
                    personalManagementFragment = new PersonalManagementFragment();
                    transaction.add(R.id.id_content, personalManagementFragment, "TABINDEXPM");
                } else {
                    // 如果已经单例了，就显示
                    transaction.show(personalManagementFragment);
                }
            } else {
                // 如果已经单例了，就显示
                transaction.show(personalManagementFragment);
            }
            break;
        case INDEX_FIND:
            ImageButton imageFind = (ImageButton) mTabFind.findViewById(R.id.btn_tab_bottom_find);
            imageFind.setImageResource(R.drawable.tab_find_pressed);
            TextView textFind = (TextView) mTabFind.findViewById(R.id.txt_tab_bottom_find);
            textFind.setTextColor(getResources().getColor(R.color.make_yellow));
            if (findFragment == null) {
                findFragment = (FindFragment) fragmentManager.findFragmentByTag("TABINDEXFIND");
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.id_content, findFragment, "TABINDEXFIND");
                } else {
                    // 如果已经单例了，就显示
                    transaction.show(findFragment);
                }
            } else {
                // 如果已经单例了，就显示
                transaction.show(findFragment);
            }
            break;

        // An index outside 0–3 leaves all tabs reset and all fragments hidden, yet currTab and
        // config.properties still record it.
        default:
            break;
        }

        // The commit is scheduled rather than run at once, so a fragment added here is not yet
        // attached when this method returns.
        transaction.commitAllowingStateLoss(); // 此处解决 java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState 异常
    }

    @Override
    public void onClick(View v) {

        // The saved user is read again on every click. A null User, meaning nothing stored or JSON
        // that does not parse, sends the protected destinations to LoginOrRegisterActivity.
        String userString = Utils.getData("users", this);
        User user = GsonUtil.getInstance().strToObj(userString, User.class);
        switch (v.getId()) {
        // Besides the bottom tabs, this switch handles order, favourites, refund and address ids.
        // Each opens its list screen only when a user is present.
        case R.id.order_textview:
            if (user == null) {
                Intent loginOrRegisterIntent = new Intent(IndexActivity.this, LoginOrRegisterActivity.class);
                startActivity(loginOrRegisterIntent);
            } else {
                Intent intent = new Intent(IndexActivity.this, OrderListActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.login_or_register_textview:
            Intent loginOrRegisterIntent = new Intent(IndexActivity.this, LoginOrRegisterActivity.class);
            startActivity(loginOrRegisterIntent);
            break;
        case R.id.order_my_fav:
            if (user == null) {
                Intent loginOrRegisterIntent1 = new Intent(IndexActivity.this, LoginOrRegisterActivity.class);
                startActivity(loginOrRegisterIntent1);
            } else {
                Intent intent = new Intent(IndexActivity.this, FavoritesListActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.drawback_textview:
            if (user == null) {
                Intent loginOrRegisterIntent4 = new Intent(IndexActivity.this, LoginOrRegisterActivity.class);
                startActivity(loginOrRegisterIntent4);
            } else {
                Intent drawbackIntent = new Intent(IndexActivity.this, RefundListActivity.class);
                startActivity(drawbackIntent);
            }
            break;
        case R.id.address_textview:
            if (user == null) {
                Intent loginOrRegisterIntent2 = new Intent(IndexActivity.this, LoginOrRegisterActivity.class);
                startActivity(loginOrRegisterIntent2);
            } else {
                Intent addressIntent = new Intent(IndexActivity.this, AddressManageActivity.class);
                startActivity(addressIntent);
            }
            break;
        case R.id.id_tab_bottom_home:
            setTabSelection(INDEX_HOME);
            break;
        case R.id.id_tab_bottom_dining_car:
            setTabSelection(INDEX_DINING_CAR);
            break;
        case R.id.id_tab_bottom_find:
            setTabSelection(INDEX_FIND);
            break;

        // Personal management is the only tab that needs a user. Without one, the current tab
        // stays and the login screen opens instead.
        case R.id.id_tab_bottom_personal_management:
            if (user == null) {
                Intent loginOrRegisterIntent3 = new Intent(IndexActivity.this, LoginOrRegisterActivity.class);
                startActivity(loginOrRegisterIntent3);
            } else {
                setTabSelection(INDEX_PERSONAL_MENAGEMENT);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 清楚掉所有的选中状态。
     */
    private void resetBtn() {
        // 首页
        ImageButton imageFM = (ImageButton) mTabHome.findViewById(R.id.btn_tab_bottom_home);
        // Puts every tab back to its normal icon and the text_color_tab colour, so setTabSelection
        // only has to highlight the chosen one.
        imageFM.setImageResource(R.drawable.tab_home_normal);
        ImageButton imageDC = (ImageButton) mTabDiningCar.findViewById(R.id.btn_tab_bottom_dining_car);
        imageDC.setImageResource(R.drawable.tab_dining_car_normal);
        ImageButton imagePM = (ImageButton) mTabPersonalManagement.findViewById(R.id.btn_tab_bottom_personal_management);
        imagePM.setImageResource(R.drawable.tab_personal_management_normal);
        // 发现
        ImageButton imageFI = (ImageButton) mTabFind.findViewById(R.id.btn_tab_bottom_find);
        imageFI.setImageResource(R.drawable.tab_find_normal);

        // 首页
        TextView textFM = (TextView) mTabHome.findViewById(R.id.txt_tab_bottom_home);
        textFM.setTextColor(getResources().getColor(R.color.text_color_tab));
        // 餐车
        TextView textDC = (TextView) mTabDiningCar.findViewById(R.id.txt_tab_bottom_dining_car);
        textDC.setTextColor(getResources().getColor(R.color.text_color_tab));
        // 个人管理
        TextView textPM = (TextView) mTabPersonalManagement.findViewById(R.id.txt_tab_bottom_personal_management);
        textPM.setTextColor(getResources().getColor(R.color.text_color_tab));
        // 发现
        TextView textFI = (TextView) mTabFind.findViewById(R.id.txt_tab_bottom_find);
        textFI.setTextColor(getResources().getColor(R.color.text_color_tab));
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     * 
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // For each tab, hides the cached field if it is set, otherwise any fragment found under
        // its tag. This covers instances the FragmentManager holds before the fields are filled. A
        // fragment that exists under neither is skipped.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        } else {
            // 按tag查找已存在的HomeFragment并隐藏
            if (fragmentManager.findFragmentByTag("TABINDEXHOME") != null) {
                transaction.hide(fragmentManager.findFragmentByTag("TABINDEXHOME"));
            }
        }
        if (diningCarFragment != null) {
            transaction.hide(diningCarFragment);
        } else {
            // 按tag查找已存在的DiningCarFragment并隐藏
            if (fragmentManager.findFragmentByTag("TABINDEXDC") != null) {
                transaction.hide(fragmentManager.findFragmentByTag("TABINDEXDC"));
            }
        }

        if (personalManagementFragment != null) {
            transaction.hide(personalManagementFragment);
        } else {
            // 按tag查找已存在的PersonalManagementFragment并隐藏
            if (fragmentManager.findFragmentByTag("TABINDEXPM") != null) {
                transaction.hide(fragmentManager.findFragmentByTag("TABINDEXPM"));
            }
        }

        if (findFragment != null) {
            transaction.hide(findFragment);
        } else {
            // 按tag查找已存在的FindFragment并隐藏
            if (fragmentManager.findFragmentByTag("TABINDEXFIND") != null) {
                transaction.hide(fragmentManager.findFragmentByTag("TABINDEXFIND"));
            }
        }
    }

    /**
     * 处理返回键，两秒内连按两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at time t shows the toast and stores t. A second press within
            // 2000 ms finishes, sets JpushReceiver.isExitApp and calls System.exit(0). A press
            // after more than 2000 ms only shows the toast again and stores the new time.
            // mExitTime starts at 0, so the very first press always shows the toast.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(IndexActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                finish();
                JpushReceiver.isExitApp = true;//退出app标记
                System.exit(0);
            }
            // Back is always consumed here, so the default back handling never runs for this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Assigned in onCreate before super.onCreate and used by onResume and setTabSelection for
     * logging.
     */
    CqtOrderMealApplication app;
}
