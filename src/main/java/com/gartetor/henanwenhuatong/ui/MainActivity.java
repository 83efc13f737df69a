/*
 * Hosts the app's main screen, where a radio-button bar swaps one of four fragments into a single
 * container and keeps each under a tag so that a reselected tab reuses its existing instance.
 * onCreate binds LoginService, checks for an update if configured, starts push, and passes any
 * scanned code in the launch intent to startISBNLoading. startISBNLoading routes a scan by its
 * content: device codes go to CaptureISBNLoading for a result, URLs open in a viewer, and ISBN
 * launches wait in tempIntent until login allows them. onActivityResult dispatches by request code
 * and forwards everything else to the current fragment. Back presses first walk the web fragment's
 * history, then need two presses within two seconds to exit.
 */
package com.gartetor.henanwenhuatong.ui;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.chaoxing.bookshelf.BookShelf;
import com.chaoxing.core.widget.CustomerDialog;
import com.chaoxing.util.ConstantModule;
import com.gartetor.ApplicationConfig;
import com.gartetor.BaseRoboApplication;
import com.gartetor.document.WebViewerParams;
import com.gartetor.henanwenhuatong.R;
import com.gartetor.henanwenhuatong.WenHuaTongApplication;
import com.gartetor.henanwenhuatong.widget.WHTDefaultFragmentActivity;
import com.gartetor.message.push.PushMessageListener;
import com.gartetor.push.PushProxy;
import com.gartetor.school.LoginService;
import com.gartetor.school.LoginStateListener;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.ActivityIntent;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.MainHandler;
import com.gartetor.ui.SubscriptionFragment;
import com.gartetor.ui.UpdateVersionHandler;
import com.gartetor.ui.WebAppViewerFragment;
import com.gartetor.util.L;
import com.gartetor.util.RegexUtils;
import com.gartetor.util.StatWrapper;
import com.gartetor.util.ToastManager;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends WHTDefaultFragmentActivity {
    /**
     * Fragment last placed in the container by the tab listener; exit() checks it for web history
     * and onActivityResult forwards unmatched results to it.
     */
    public Fragment mfragment;
    private RadioGroup radioGroup;

    /**
     * Back presses counted toward exit; set back to 0 by the timer task two seconds after a first
     * press, or right after exiting.
     */
    private int mCloseCount = 0;// 关闭App的次数
    /**
     * Holds the single pending task that resets mCloseCount; it is cancelled in onDestroy.
     */
    private Timer mTimer;

    private BaseRoboApplication app;
    private LoginServiceConnection loginServiceConn;
    /**
     * Null until onServiceConnected runs, which is why startISBNLoading checks it before asking
     * whether login is needed.
     */
    protected LoginService.LoginServiceBinder loginServiceBinder;

    private MainHandler mShareHandler;
    private UpdateVersionHandler updateVersionHandler;
    private boolean isPaused;

    /**
     * Login request code; onActivityResult starts the pending tempIntent only when this request
     * returns RESULT_OK.
     */
    public static final int LOGIN_REQUEST_CODE_MAIN = 888;
    /**
     * Scan launch waiting on login; it is cleared once started or once the login result comes
     * back.
     */
    protected ActivityIntent tempIntent = null;

    /**
     * The tag values only need to differ from each other; each tab case looks up and commits with
     * its own tag.
     */
    public static final String TAG_STATIC_FRAGMENT_HOME = "home";
    public static final String TAG_STATIC_FRAGMENT_NEWS = "service";
    public static final String TAG_STATIC_FRAGMENT_SETTINGS = "settings";

    public static final String TAG_STATIC_FRAGMENT_SERVICE = "carlader";

    /**
     * Assigned in onCreate before the first tab is checked, because the listener uses it right
     * away.
     */
    FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_henan);
        app = (BaseRoboApplication) getApplication();
        app.addService(LoginService.ACTION);
        mTimer = new Timer();
        loginServiceConn = new LoginServiceConnection();
        mShareHandler = new WHTMainHandler(this);
        fm = getSupportFragmentManager();
        mShareHandler.getIntentData();
        // Binding completes asynchronously, so the startISBNLoading call below usually still sees
        // a null binder and relies on onServiceConnected to start any ISBN launch left in
        // tempIntent.
        bindService(new Intent(this, LoginService.class), loginServiceConn,
                BIND_AUTO_CREATE);
        // Without the flag updateVersionHandler stays null, hence the null checks in onPause and
        // onResume.
        if (ApplicationConfig.isUpdateVersion) {
            updateVersionHandler = new UpdateVersionHandler(this);
            updateVersionHandler.checkVersion();
        }
        PushProxy.getInstance().initPushService(getApplicationContext(),
                new PushMessageListener());
        startISBNLoading(getIntent());
        radioGroup = (RadioGroup) findViewById(R.id.main_rg);
        // The listener is attached before the first button is checked, so checking it fires the
        // listener and loads the first tab.
        radioGroup.setOnCheckedChangeListener(occl);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }


    /**
     * Each case looks its fragment up by tag, creating it only if absent, then replaces whatever
     * is in the container. commitAllowingStateLoss keeps a switch after state is saved from
     * throwing, though that switch can be lost on restore.
     */
    private RadioGroup.OnCheckedChangeListener occl = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.main_rb_home:
                    if (fm.findFragmentByTag(TAG_STATIC_FRAGMENT_HOME) == null) {
                        mfragment = MainFragment.newInstance();
                        fm.beginTransaction().replace(R.id.main_fragment_container, mfragment, TAG_STATIC_FRAGMENT_HOME).commitAllowingStateLoss();
                    } else {
                        mfragment = fm.findFragmentByTag(TAG_STATIC_FRAGMENT_HOME);
                        fm.beginTransaction().replace(R.id.main_fragment_container, mfragment, TAG_STATIC_FRAGMENT_HOME).commitAllowingStateLoss();
                    }

                    break;
                case R.id.main_rb_news:
                    if (fm.findFragmentByTag(TAG_STATIC_FRAGMENT_NEWS) == null) {
                        mfragment = SubscriptionFragment.getInstance();
                        fm.beginTransaction().replace(R.id.main_fragment_container, mfragment, TAG_STATIC_FRAGMENT_NEWS).commitAllowingStateLoss();
                    } else {
                        mfragment = fm.findFragmentByTag(TAG_STATIC_FRAGMENT_NEWS);
                        fm.beginTransaction().replace(R.id.main_fragment_container, mfragment, TAG_STATIC_FRAGMENT_NEWS).commitAllowingStateLoss();
                    }
                    break;

                case R.id.main_rb_service:
                    if (fm.findFragmentByTag(TAG_STATIC_FRAGMENT_SERVICE) == null) {
                        mfragment = HNSelectLibraryFragment.newInstance();
                        fm.beginTransaction().replace(R.id.main_fragment_container, mfragment, TAG_STATIC_FRAGMENT_SERVICE).commitAllowingStateLoss();
                    } else {
                        mfragment = fm.findFragmentByTag(TAG_STATIC_FRAGMENT_SERVICE);
                        fm.beginTransaction().replace(R.id.main_fragment_container, mfragment, TAG_STATIC_FRAGMENT_SERVICE).commitAllowingStateLoss();
                    }
                    break;

                case R.id.main_rb_settings:
                    if (fm.findFragmentByTag(TAG_STATIC_FRAGMENT_SETTINGS) == null) {
                        // The settings tab is a web page built from ApplicationConfig.serverUrl
                        // plus a fixed path, created once and then found again by tag.
                        WebViewerParams webViewerParams = new WebViewerParams();
                        webViewerParams.setUseClientTool(1);
                        webViewerParams.setTitle("文化河南");
                        webViewerParams.setUrl(ApplicationConfig.serverUrl + "/wht/sms/opac/user/search.action");
                        mfragment = WebAppViewerFragment.newInstance(webViewerParams);
                        fm.beginTransaction().replace(R.id.main_fragment_container, mfragment, TAG_STATIC_FRAGMENT_SETTINGS).commitAllowingStateLoss();
                    } else {
                        mfragment = fm.findFragmentByTag(TAG_STATIC_FRAGMENT_SETTINGS);
                        fm.beginTransaction().replace(R.id.main_fragment_container, mfragment, TAG_STATIC_FRAGMENT_SETTINGS).commitAllowingStateLoss();
                    }
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        sureToExit();
    }


    /**
     * Back handling is delegated entirely to exit().
     */
    private void sureToExit() {
        exit();
    }

    /**
     * 兩次退出，如果間隔超過兩秒，退出取消
     */
    private void exit() {
        // A web fragment that can go back consumes the press, and the exit count is left
        // untouched.
        if (mfragment instanceof WebAppViewerFragment && (((WebAppViewerFragment) mfragment).canGoBack())) {
            ((WebAppViewerFragment) mfragment).onBackPressed();
        } else {
            // Example: a first press makes the count 1, shows the hint and schedules a reset for
            // 2000 ms later; a second press before then makes it 2 and exits. After 2000 ms the
            // count is back to 0, so the next press counts as a first one again.
            mCloseCount++;
            if (mCloseCount >= 2) {
                ((WenHuaTongApplication) getApplication()).exit();
                this.mCloseCount = 0;
                clearNotification();
            } else {
                Toast.makeText(this, R.string.hint_app_exit, Toast.LENGTH_SHORT)
                        .show();
                // The old task is cancelled so that it cannot reset the count early, and a new
                // Timer is created because a cancelled Timer rejects further tasks.
                mTimer.cancel();
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Runs on the Timer's background thread, not the UI thread.
                        mCloseCount = 0;
                    }
                }, 2000);
            }
        }
    }

    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under the id R.drawable.video_view_play.
        notificationManager.cancel(R.drawable.video_view_play);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause state is passed to the update handler so it knows whether this screen is in
        // the foreground.
        isPaused = true;
        if (updateVersionHandler != null)
            updateVersionHandler.setPaused(isPaused);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (updateVersionHandler != null)
            updateVersionHandler.setPaused(isPaused);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService in onCreate; cancelling the timer ends its thread and any
        // pending reset.
        unbindService(loginServiceConn);
        mTimer.cancel();
    }

    /**
     * Applies the ActivityIntent's animations and clears tempIntent, so a pending launch runs only
     * once.
     */
    protected void startActivity(ActivityIntent activityIntent) {
        startActivity(activityIntent.getIntent());
        overridePendingTransition(activityIntent.getEnterAnim(), activityIntent.getExitAnim());
        tempIntent = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 991 carries a scan result in the same "CaptureIsbn" extra that the launch intent
        // uses.
        if (requestCode == 991 && data != null) {
            startISBNLoading(data);
        } else if (requestCode == LOGIN_REQUEST_CODE_MAIN) {
            if (tempIntent != null && resultCode == RESULT_OK) {
                startActivity(tempIntent);
                tempIntent = null;
            } else {
                tempIntent = null;
            }
        } else if (requestCode == 993 && resultCode == RESULT_FIRST_USER) {
            showDialog();
        } else {
            // Any other result goes to the current tab's fragment.
            mfragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    protected void gotoBookShelf() {
        Intent bookShelf;
        // A configured action string takes precedence over the BookShelf class; CLEAR_TOP reuses
        // an existing bookshelf instance on the task.
        if (ConstantModule.BookShelfAction != null) {
            bookShelf = new Intent(ConstantModule.BookShelfAction);
        } else {
            bookShelf = new Intent(this, BookShelf.class);
        }
        bookShelf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(bookShelf);
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    private void showDialog() {
        // The negative button opens the bookshelf and the positive one only dismisses.
        new CustomerDialog(this).setMessage(R.string.already_add_to_bookshelf).setNegativeButton(
                R.string.goto_bookshelf, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoBookShelf();
                    }
                }).setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    protected void startISBNLoading(Intent data) {
        // An intent without the "CaptureIsbn" extra does nothing here.
        String url = data.getStringExtra("CaptureIsbn");
        if (url != null) {
            L.i("CaptureIsbn : " + url);
            StatWrapper.onScanBarcode(this);
            Intent intent = new Intent(this, CaptureISBNLoading.class);
            intent.putExtra("CaptureIsbn", url);
            // Device prefixes are checked before the URL test, so a code holding one of them goes
            // to CaptureISBNLoading even if it also looks like a URL.
            if (url.contains("BORROWMACHINE:")) {
                startActivityForResult(intent, 993);
            } else if (url.contains("GEDE:")) {
                startActivityForResult(intent, 993);
            } else if (RegexUtils.checkUrl(url)) {
                intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            } else if (RegexUtils.getISBN(url) != null) {
                // The ISBN intent is kept in tempIntent so onActivityResult can start it after the
                // login started by checkNeedLogin. It starts at once if the binder is bound and no
                // login is needed; a binder not bound yet checks it in onServiceConnected.
                ActivityIntent activityIntent = new ActivityIntent(intent, 0, 0);
                tempIntent = activityIntent;
                if (loginServiceBinder != null
                        && !loginServiceBinder.checkNeedLogin(this, LOGIN_REQUEST_CODE_MAIN)) {
                    startActivity(activityIntent);
                }
            } else {
                // A code that matches none of the cases above only gets a toast.
                ToastManager.showTextToast(this, R.string.scan_result_cannot_process);
            }
        }
    }

    /**
     * Receives the LoginService binder, registers for login events and resumes any scan launch
     * waiting in tempIntent.
     */
    class LoginServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            loginServiceBinder = (LoginService.LoginServiceBinder) service;
            loginServiceBinder.addLogoinStateListener(loginStateListener);
            // In offline mode the login check runs without a request code, so no pending launch
            // depends on it.
            if (SaveLoginInfo.getMode(MainActivity.this) == SaveLoginInfo.LOGIN_OFFLINE) {
                loginServiceBinder.checkNeedLogin(MainActivity.this, false);
            }
            // Starts a launch queued by startISBNLoading before the binder arrived, unless a login
            // must happen first.
            if (tempIntent != null
                    && !loginServiceBinder.checkNeedLogin(MainActivity.this, LOGIN_REQUEST_CODE_MAIN)) {
                startActivity(tempIntent);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    private LoginStateListener loginStateListener = new LoginStateListener() {
        @Override
        public void loginStart(int accountId) {
        }

        @Override
        public void loginFinish(int accountId) {
            // After a login finishes, this activity is registered with the push proxy.
            PushProxy.getInstance().addClient(MainActivity.this);
        }

        @Override
        public void updateUI(int accountId) {
        }

        @Override
        public void onCompeleteInfoDialogDismiss(int accountId) {

        }

        @Override
        public void loginError(int accountId, String msg) {
        }
    };
}
