/*
 * Main screen activity that runs the app's startup and shutdown. onCreate prepares directories,
 * global settings, the crash handler, the Wi-Fi receiver and a one-second TICK broadcast, then
 * checks the API level and permissions. measureLayoutHeights lays out six invisible probe views,
 * and checkLayoutMeasured posts $4 once their heights are known. After the main views are laid
 * out, checkLocationService runs the GPS, Bluetooth, units and Wi-Fi prompts in turn and ends in
 * showMainView. Each prompt waits for a DIALOG_RESULT through a one-shot BroadcastHub. finish
 * first restores Wi-Fi, then asks the logger to disconnect sensors before forceFinish, and
 * onDestroy detaches every singleton and can relaunch the activity.
 */
package com.fenmeno.cycling;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenmeno.cycling.ble.BluetoothChecker;
import com.fenmeno.cycling.ble.BluetoothSmartDevice;
import com.fenmeno.cycling.ble.SensorStore;
import com.fenmeno.cycling.config.ParserKeys;
import com.fenmeno.cycling.constants.BroadcastActions;
import com.fenmeno.cycling.constants.Channels;
import com.fenmeno.cycling.constants.Codes;
import com.fenmeno.cycling.constants.Directories;
import com.fenmeno.cycling.constants.LoaderIds;
import com.fenmeno.cycling.constants.LogEvents;
import com.fenmeno.cycling.constants.MapFlags;
import com.fenmeno.cycling.constants.StoredValues;
import com.fenmeno.cycling.debug.CrashHandler;
import com.fenmeno.cycling.debug.DebugViews;
import com.fenmeno.cycling.dialog.AlertDialogFragment;
import com.fenmeno.cycling.dialog.DialogManager;
import com.fenmeno.cycling.dialog.DialogServices;
import com.fenmeno.cycling.dialog.ProgressDialogFragment;
import com.fenmeno.cycling.etc.XmlParser;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.mail.MailAccountStore;
import com.fenmeno.cycling.mail.MailSender;
import com.fenmeno.cycling.model.ActiveModel;
import com.fenmeno.cycling.model.AppSettings;
import com.fenmeno.cycling.model.CacheStore;
import com.fenmeno.cycling.model.DataSync;
import com.fenmeno.cycling.model.DebugSettings;
import com.fenmeno.cycling.model.DeviceAddress;
import com.fenmeno.cycling.model.FileStore;
import com.fenmeno.cycling.model.MapDataConnector;
import com.fenmeno.cycling.model.NetworkHelper;
import com.fenmeno.cycling.model.ProgressSpinner;
import com.fenmeno.cycling.model.RideController;
import com.fenmeno.cycling.model.SensorConnector;
import com.fenmeno.cycling.model.SessionConnector;
import com.fenmeno.cycling.model.StatsConnector;
import com.fenmeno.cycling.model.WifiController;
import com.fenmeno.cycling.service.ILoggerService;
import com.fenmeno.cycling.service.LoggerConnection;
import com.fenmeno.cycling.service.UploaderConnection;
import com.fenmeno.cycling.social.AccountLoader;
import com.fenmeno.cycling.social.SocialLogin;
import com.fenmeno.cycling.type.Notifications;
import com.fenmeno.cycling.util.BroadcastHub;
import com.fenmeno.cycling.util.Scheduler;
import com.fenmeno.cycling.util.ServiceUtils;
import com.fenmeno.cycling.util.ViewHelper;
import com.fenmeno.cycling.view.ErrorView;
import com.fenmeno.cycling.view.FirmwareUpdate;
import com.fenmeno.cycling.view.ForegroundState;
import com.fenmeno.cycling.view.FunctionView;
import com.fenmeno.cycling.view.IndicatorView;
import com.fenmeno.cycling.view.LoadingView;
import com.fenmeno.cycling.view.MainController;
import com.fenmeno.cycling.view.MapController;
import com.fenmeno.cycling.view.OperationView;
import com.fenmeno.cycling.view.SlideView;
import com.fenmeno.cycling.view.TripGraphMemory;
import com.facebook.CallbackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {
    private static final String TAG = MainActivity.class.getSimpleName();
    static {
        // The native library loads when the class is initialised, before any instance exists; if
        // it is missing, UnsatisfiedLinkError is thrown at that point.
        System.loadLibrary("cycling");
    }
    /**
     * Set in onCreate and cleared in onDestroy after super.onDestroy, so getInstance returns null
     * before creation and after destruction.
     */
    private static MainActivity instance;
    /**
     * Static, so it is shared across activity instances. onCreate cancels all its jobs before
     * scheduling TICK again, which keeps a recreated activity from running two clock jobs.
     */
    private static final Scheduler scheduler = new Scheduler(LogEvents.Main.NAME);

    /**
     * When doneCallback is set, finish calls onDone instead of disconnectAndFinish, so the holder
     * of the callback decides how the activity closes. onCreate resets it to null.
     */
    public interface DoneCallback {
        void onDone();
    }
    public DoneCallback doneCallback;

    /**
     * Continuation given to enableWifi. It runs after the Wi-Fi switch completes, when the switch
     * fails, or when no switch is needed.
     */
    interface ActionCallback {
        void onAction();
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Changes the process default locale and this activity's resource configuration. onCreate and
     * onStart call it with US English when the locale string resource reads "default".
     */
    private void setLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, null);
    }

    /**
     * Turned on in onResume and off in onPause, and also set from KEEP_SCREEN_ON broadcasts.
     */
    private void setScreenOn(boolean flag) {
        if (flag) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Mainコントローラ
    MainController mainController = null;
    // スライドするビュー
    SlideView slideView = null;
    // 機能ビュー
    FunctionView functionView = null;
    // 操作メインビュー
    OperationView operationView = null;
    // 機能タブアクティブビュー
    ActiveModel activeView = null;
    private int pendingRequestCode = -1;

    // 終了用タイマー
    CountDownTimer quitTimer = null;
    /**
     * Static so that the timer created in $14 can clear it. A true value means one Back press is
     * waiting inside the 3-second window.
     */
    public static boolean backPressed = false;

    /**
     * Counts onStart calls. From the second start on, a logger service that is not running causes
     * a restart.
     */
    private int startCount = 0;
    /**
     * Follows the ON_FOREGROUND and ON_BACKGROUND broadcasts that onStart and onStop send. While
     * it is true, onRevision shows no firmware prompt.
     */
    private boolean inBackground = false;
    /**
     * When it is true at onDestroy, a fresh instance of this activity is started.
     */
    private boolean restartPending = false;
    /**
     * Set by forceFinish. When it is set, onStop tells the logger service to terminate instead of
     * only unbinding.
     */
    public static boolean finishing = false;

    private Notifications notifications = new Notifications();

    // View
    LoadingView loadingView;
    ErrorView errorView;
    /**
     * These six heights are filled in by the probe listeners in measureLayoutHeights and stay 0
     * until each probe has been laid out.
     */
    int titleHeight;
    int titleDividerHeight;
    int sensorsHeight;
    int tabHeight;
    int indicatorHeight;
    int operationHeight;
    // 主部品
    private SocialLogin socialLogin;
    WifiController wifiController;
    MapController mapController;
    TripGraphMemory tripGraphMemory;
    LoggerConnection loggerService;
    UploaderConnection uploaderService;
    BluetoothSmartDevice bluetoothSmartDevice;
    private boolean firstRun = true;
    // レイアウトサイズが不明なので計測する
    private boolean layoutMeasured;
    private boolean gpsEnabled;
    private boolean bluetoothMissing;
    // WakeLock
    private PowerManager.WakeLock wakeLock;
    // 各種設定
    final AppSettings generalSettings = AppSettings.getInstance();
    // 記録状態確認
    RideController recordingState = RideController.getInstance();
    /**
     * Posts $4. onDestroy removes every pending callback on it, so a $4 still waiting its 500 ms
     * never runs on a destroyed activity.
     */
    Handler mainHandler = new Handler();

    private Handler delayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Handles the actions that $4 registers for this activity. The first three alert actions are
     * separate if statements; the rest form one else-if chain that starts at START_ACTIVITY, so an
     * alert action is also tested against that chain and matches nothing there.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadcastActions.SECURITY_ALERT)) {
                // Each alert gets its own BroadcastHub on Channels.MAIN. The hub is registered for
                // DIALOG_RESULT and started before the dialog is shown, and it stops itself after
                // the first answer.
                final BroadcastHub eventBroadcastHub = new BroadcastHub(MainActivity.this, Channels.MAIN);
                eventBroadcastHub.register(BroadcastActions.DIALOG_RESULT, new BroadcastHub.IntentListener() {
                    @Override
                    public void onReceive(final Context context1, final Intent intent1) {
                        // This alert has only an OK button, so the answer changes nothing and the
                        // hub simply stops.
                        intent1.getIntExtra(BroadcastActions.Extras.RESULT, -1);
                        eventBroadcastHub.stop();
                    }
                });
                eventBroadcastHub.start();
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                    MainActivity.this.getString(R.string.mes_security_alert2),
                    MainActivity.this.getString(R.string.dialog_ok),
                    null);
                dialog.setCancelable(true);
                dialog.show(context, MainActivity.this.getFragmentManager());
            }
            if (action.equals(BroadcastActions.EMERGENCY_CANCELED)) {
                final BroadcastHub eventBroadcastHub = new BroadcastHub(MainActivity.this, Channels.MAIN);
                eventBroadcastHub.register(BroadcastActions.DIALOG_RESULT, new BroadcastHub.IntentListener() {
                    @Override
                    public void onReceive(final Context context1, final Intent intent1) {
                        // Only result 1 sends EMERGENCY_CANCEL_CONFIRMED and clears the emergency.
                        // Any other result, including -1 when the extra is missing, just stops the
                        // hub.
                        if (intent1.getIntExtra(BroadcastActions.Extras.RESULT, -1) == 1) {
                            Intent confirmIntent = new Intent(BroadcastActions.EMERGENCY_CANCEL_CONFIRMED);
                            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(confirmIntent);
                            clearEmergency(context1);
                        }
                        eventBroadcastHub.stop();
                    }
                });
                eventBroadcastHub.start();
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                    MainActivity.this.getString(R.string.Emergency_notification_canceled),
                    MainActivity.this.getString(R.string.yes),
                    MainActivity.this.getString(R.string.no));
                dialog.setCancelable(true);
                dialog.show(context, MainActivity.this.getFragmentManager());
            }
            if (action.equals(BroadcastActions.EMERGENCY_ALERT)) {
                final BroadcastHub eventBroadcastHub = new BroadcastHub(MainActivity.this, Channels.MAIN);
                eventBroadcastHub.register(BroadcastActions.DIALOG_RESULT, new BroadcastHub.IntentListener() {
                    @Override
                    public void onReceive(final Context context1, final Intent intent1) {
                        // Only result 0 clears the emergency; every answer stops the hub.
                        if (intent1.getIntExtra(BroadcastActions.Extras.RESULT, -1) == 0) {
                            clearEmergency(context1);
                        }
                        eventBroadcastHub.stop();
                    }
                });
                eventBroadcastHub.start();
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                    MainActivity.this.getString(R.string.mes_emergency_alert_body),
                    MainActivity.this.getString(R.string.yes),
                    null);
                // Unlike the other alerts, this one cannot be cancelled, and
                // AlertDialogFragment.dismissAll runs before it is shown.
                dialog.setCancelable(false);
                AlertDialogFragment.dismissAll(context, MainActivity.this.getFragmentManager());
                dialog.show(context, MainActivity.this.getFragmentManager());
            }
            // Builds an Intent from the broadcast's extras. An "activity" class name takes
            // precedence; otherwise "action" is used, with "uri" as data when present. "bundle"
            // extras and a "type" are applied afterwards, and the request code comes from
            // "requestCode" (default 0).
            if (action.equals(BroadcastActions.START_ACTIVITY)) {
                // 指定されたアクティビティを結果待ちで起動
                String activityName = intent.getStringExtra("activity");
                Intent startIntent;
                if (activityName != null) {
                    startIntent = new Intent();
                    try {
                        // If the class cannot be loaded, the stack trace is printed and the empty
                        // Intent is still passed to startActivityForResult below.
                        startIntent.setClass(context, Class.forName(activityName));
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Uri uri = intent.getParcelableExtra("uri");
                    if (uri != null) {
                        startIntent = new Intent(intent.getStringExtra("action"), uri);
                    } else {
                        startIntent = new Intent(intent.getStringExtra("action"));
                    }
                }
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle != null) {
                    startIntent.putExtras(bundle);
                }
                String type = intent.getStringExtra("type");
                // setDataAndType keeps the data URI already on the intent.
                if (type != null) {
                    startIntent.setDataAndType(startIntent.getData(), type);
                }
                // The started activity's result comes back through onActivityResult, which turns
                // known request codes into broadcasts.
                MainActivity.this.startActivityForResult(startIntent, intent.getIntExtra("requestCode", 0));
            } else if (action.equals(BroadcastActions.ON_FOREGROUND)) {
                inBackground = false;
            } else if (action.equals(BroadcastActions.ON_BACKGROUND)) {
                inBackground = true;
            } else if (action.equals(BroadcastActions.CC_CONNECTED)) {
                // The list extras are read as raw ArrayLists. ccSensors only acts as a guard and
                // is not passed on; only the three difference lists go to onDeviceConnected.
                String address = intent.getStringExtra("address");
                int units = intent.getIntExtra("units", -1);
                int fileCount = intent.getIntExtra("fileCount", 0);
                boolean dialog = intent.getBooleanExtra("dialog", false);
                int characteristics = intent.getIntExtra("CEDSCharacteristics", 0);
                ArrayList ccSensors = intent.getParcelableArrayListExtra("ccSensors");
                ArrayList diffSensors = intent.getParcelableArrayListExtra("diffSensors");
                ArrayList appOnlySensors = intent.getParcelableArrayListExtra("appOnlySensors");
                ArrayList ccOnlySensors = intent.getParcelableArrayListExtra("ccOnlySensors");
                // A missing "units" extra defaults to -1, so the connection is ignored unless
                // units is 0 or more and ccSensors is present.
                if (units >= 0 && ccSensors != null) {
                    onDeviceConnected(address, units, fileCount, characteristics, dialog,
                        diffSensors, appOnlySensors, ccOnlySensors);
                }
            } else if (action.equals(BroadcastActions.CC_CHARACTERISTICS)) {
                applyCharacteristics(intent.getStringExtra("address"),
                    intent.getIntExtra("CEDSCharacteristics", 0));
            } else if (action.equals(BroadcastActions.CC_REVISION)) {
                String address = intent.getStringExtra("address");
                onRevision(address, intent.getStringExtra("revision"));
                // The selected sensor is looked up from the same address after onRevision has
                // recorded the revision.
                bluetoothSmartDevice.selectedSensor = BluetoothSmartDevice.findSensor(address);
            } else if (action.equals(BroadcastActions.SENSOR_SELECTED)) {
                // The controller's sensor is replaced and the controller refreshed; mainController
                // exists because this receiver is registered at the end of $4.
                mainController.sensorState.sensor = BluetoothSmartDevice.findSensor(intent.getStringExtra("address"));
                mainController.refresh();
            } else if (action.equals(BroadcastActions.KEEP_SCREEN_ON)) {
                setScreenOn(intent.getBooleanExtra("flag", false));
            } else if (action.equals(BroadcastActions.FINISH)) {
                MainActivity.this.finish();
            } else if (action.equals(BroadcastActions.DIAGNOSTIC_ON)) {
                // 何もしない
            } else if (action.equals(BroadcastActions.DIAGNOSTIC_OFF)) {
                // 何もしない
            } else if (action.equals(BroadcastActions.SYSTEM_ERROR)) {
                // The error code defaults to 1 and is formatted as at least two lowercase hex
                // digits: 26 becomes "1a" and 5 becomes "05". This branch reads functionView,
                // which is set only after $9 has run.
                int errorCode = intent.getIntExtra("GEV_SYSTEM_ERROR", 1);
                String code = String.format("%02x", errorCode);
                AlertDialogFragment.newInstance(
                    functionView.getContext().getString(R.string.mes_system_error_alert) + code,
                    functionView.getContext().getString(R.string.dialog_ok),
                    null).show(functionView.getContext(), functionView.fragmentManager);
            }
        }
    };

    /**
     * Static so that dialog listeners can call it with their own context; it broadcasts
     * EMERGENCY_CLEAR with "clear" set to true.
     */
    static void clearEmergency(Context context) {
        Intent intent = new Intent(BroadcastActions.EMERGENCY_CLEAR);
        intent.putExtra("clear", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A null address is ignored; otherwise the address is wrapped in a DeviceAddress and the
     * characteristics go to the logger through DeviceSync.
     */
    private void applyCharacteristics(String address, int characteristics) {
        if (address != null) {
            DeviceAddress deviceAddress = new DeviceAddress(address);
            DeviceSync.applyCharacteristics(loggerService, deviceAddress, characteristics);
        }
    }

    /**
     * Before syncing, resolves an auto-paused ride. A paused recording gets $19 and a running
     * recording gets $20. With no recording, a PAUSE_RESULT "OK" from caller "CC" is broadcast, or
     * PAUSE_RESULT_ALT when Google Maps is disabled and the alternative is not; if both map
     * backends are disabled, nothing is sent. DeviceSync.sync then runs whatever the ride state
     * is.
     */
    private void onDeviceConnected(String address, int units, int fileCount, int characteristics, boolean dialog,
            ArrayList diffSensors, ArrayList appOnlySensors, ArrayList ccOnlySensors) {
        RideController rideController = RideController.getInstance();
        if (rideController.state == RideController.RideState.AutoPause) {
            boolean recording = rideController.recording;
            boolean paused = rideController.paused;
            if (recording) {
                if (paused) {
                    loggerService.execute(BroadcastActions.LOGGER_CONNECTED, new MainActivity$19(this));
                } else {
                    loggerService.execute(BroadcastActions.LOGGER_CONNECTED, new MainActivity$20(this));
                }
            } else if (!MapFlags.googleMapsDisabled) {
                Intent intent = new Intent(BroadcastActions.PAUSE_RESULT);
                intent.putExtra("result", "OK");
                intent.putExtra("caller", "CC");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (!MapFlags.altMapsDisabled) {
                Intent intent = new Intent(BroadcastActions.PAUSE_RESULT_ALT);
                intent.putExtra("result", "OK");
                intent.putExtra("caller", "CC");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
        DeviceSync.sync(this, loggerService, bluetoothSmartDevice, address, units, fileCount, characteristics,
            dialog, diffSensors, appOnlySensors, ccOnlySensors);
    }

    /**
     * The revision is always stored. The firmware prompt appears only when the app is in the
     * foreground, updates are not suppressed, FirmwareUpdate.isAvailable accepts this revision,
     * and the address is known.
     */
    private void onRevision(String address, String revision) {
        RideController rideController = RideController.getInstance();
        rideController.revision = revision;
        boolean updateSuppressed = rideController.updateSuppressed;
        if (!inBackground && !updateSuppressed && FirmwareUpdate.isAvailable(revision) && address != null) {
            FirmwareUpdate.show(this, getFragmentManager(), address, true);
        }
    }

    /**
     * Sends message code 1 to delayHandler after 1000 ms; onResume calls this.
     */
    public final void postDelayedMessage() {
        delayHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 権限の確認
     */
    private void requestPermissions() {
        // Startup gate that runs from onCreate on API 18 and above. Measurement, and through it
        // $4, starts only when both storage write and fine location are granted.
        PermissionHelper permissionHelper = PermissionHelper.getInstance();

        // ストレージとロケーション権限を取得
        boolean write = permissionHelper.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean location = permissionHelper.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (write && location) {
            // 許可済みならば初期化へ
            measureLayoutHeights();
        } else {
            // If shouldShowRationale is true for either permission, both are requested again under
            // STARTUP_PERMISSIONS and onRequestPermissionsResult continues the startup. If it is
            // false for both, only the settings dialog is offered.
            boolean writeAgain = permissionHelper.shouldShowRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean locationAgain = permissionHelper.shouldShowRationale(android.Manifest.permission.ACCESS_FINE_LOCATION);

            if (writeAgain || locationAgain) {
                permissionHelper.requestPermissions(
                    new String[] {
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                    },
                    Codes.Request.STARTUP_PERMISSIONS);
            } else {
                // 設定アプリへ
                showPermissionDeniedDialog();
            }
        }

        // These flags are set on every call, whichever branch ran, and before $4 reads them.
        MapFlags.googleMapsDisabled = true;
        MapFlags.altMapsDisabled = false;
    }

    /**
     * 権限付与の拒絶
     */
    private void showPermissionDeniedDialog() {
        // Shown when startup permissions are missing. Choice 0 opens this app's details page in
        // system settings under APP_SETTINGS, and onActivityResult then restarts the activity. Any
        // other answer, including -1, calls forceFinish at once.
        final BroadcastHub eventBroadcastHub = new BroadcastHub(this, Channels.MAIN);
        eventBroadcastHub.register(BroadcastActions.DIALOG_RESULT, new BroadcastHub.IntentListener() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                int choice = intent.getIntExtra(BroadcastActions.Extras.RESULT, -1);

                if (choice == 0) {
                    // 設定アプリへ
                    AlertDialogFragment.find(MainActivity.this, MainActivity.this.getFragmentManager());
                    AlertDialogFragment.dismiss(MainActivity.this, MainActivity.this.getFragmentManager());

                    Intent intent2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent2.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                    MainActivity.this.startActivityForResult(intent2, Codes.Request.APP_SETTINGS);
                } else {
                    // アプリを終了
                    forceFinish();
                }

                eventBroadcastHub.stop();
            }
        });
        eventBroadcastHub.start();

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(
            getString(
                R.string.mes_required_permissions_alert,
                getString(R.string.app_name),
                getString(R.string.storage),
                getString(R.string.location)
            ),
            getString(R.string.dialog_setting),
            getString(R.string.dialog_cancel)
        );
        dialog.show(this, getFragmentManager());
    }

    /**
     * 全ビューの高さが揃ったら初期化を始める
     */
    private void checkLayoutMeasured() {
        // Called by each of the six probe listeners. The synchronized block makes the height check
        // and the layoutMeasured test-and-set one step, so at most one caller posts $4. Each probe
        // reports only once, so if any probe measures 0 the check keeps failing and startup stops
        // at this stage.
        boolean isDone = true;
        synchronized (this) {
            if (titleHeight <= 0 || titleDividerHeight <= 0 || sensorsHeight <= 0 || tabHeight <= 0
                    || indicatorHeight <= 0 || operationHeight <= 0) {
                isDone = false;
            }
            if (isDone && !layoutMeasured) {
                layoutMeasured = true;
            } else {
                isDone = false;
            }
        }

        if (isDone) {
            // $4 is posted on mainHandler, and onDestroy clears that handler's pending callbacks.
            mainHandler.postDelayed(new MainActivity$4(this), 500L);
        }
    }

    /**
     * レイアウトサイズの計測
     */
    private void measureLayoutHeights() {
        // Measures the real heights of the title, title-with-divider, sensors and tab FunctionView
        // types, the indicator and the operation bar. Each probe is a real view; its listener
        // stores the height, removes the probe and itself, and then calls checkLayoutMeasured.
        final FrameLayout layout = (FrameLayout) findViewById(R.id.main_layout);

        // サイズ測定用ビュー
        final FunctionView titleView = new FunctionView(this, null);
        titleView.setType(FunctionView.Type.Title);
        titleView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The height is written under the same lock that checkLayoutMeasured reads
                    // with.
                    synchronized (MainActivity.this) {
                        MainActivity.this.titleHeight = titleView.getHeight();
                    }

                    // 配置解除
                    layout.removeView(titleView);
                    checkLayoutMeasured();

                    // Removing the listener here keeps a later layout pass from overwriting the
                    // height or calling checkLayoutMeasured again; the other five probes follow
                    // the same pattern.
                    ViewHelper.removeOnGlobalLayoutListener(titleView.getViewTreeObserver(), this);
                }
            });

        // サイズ測定用ビュー
        final FunctionView titleDividerView = new FunctionView(this, null);
        titleDividerView.setType(FunctionView.Type.TitleAndDivider);
        titleDividerView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    synchronized (MainActivity.this) {
                        MainActivity.this.titleDividerHeight = titleDividerView.getHeight();
                    }

                    // 配置解除
                    layout.removeView(titleDividerView);
                    checkLayoutMeasured();

                    ViewHelper.removeOnGlobalLayoutListener(titleDividerView.getViewTreeObserver(), this);
                }
            });

        // サイズ測定用ビュー
        final FunctionView sensorsView = new FunctionView(this, null);
        sensorsView.setType(FunctionView.Type.Sensors);
        sensorsView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    synchronized (MainActivity.this) {
                        MainActivity.this.sensorsHeight = sensorsView.getHeight();
                    }

                    // 配置解除
                    layout.removeView(sensorsView);
                    checkLayoutMeasured();

                    ViewHelper.removeOnGlobalLayoutListener(sensorsView.getViewTreeObserver(), this);
                }
            });

        // サイズ測定用ビュー
        final FunctionView tabView = new FunctionView(this, null);
        tabView.setType(FunctionView.Type.Tab);
        tabView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    synchronized (MainActivity.this) {
                        MainActivity.this.tabHeight = tabView.getHeight();
                    }

                    // 配置解除
                    layout.removeView(tabView);
                    checkLayoutMeasured();

                    ViewHelper.removeOnGlobalLayoutListener(tabView.getViewTreeObserver(), this);
                }
            });

        // サイズ測定用ビュー
        final IndicatorView indicatorView = new IndicatorView(this);
        indicatorView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    synchronized (MainActivity.this) {
                        MainActivity.this.indicatorHeight = indicatorView.getHeight();
                    }

                    // 配置解除
                    layout.removeView(indicatorView);
                    checkLayoutMeasured();

                    ViewHelper.removeOnGlobalLayoutListener(indicatorView.getViewTreeObserver(), this);
                }
            });

        // サイズ測定用ビュー
        final OperationView operationMeasureView = new OperationView(this);
        operationMeasureView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    synchronized (MainActivity.this) {
                        MainActivity.this.operationHeight = operationMeasureView.getHeight();
                    }

                    // 配置解除
                    layout.removeView(operationMeasureView);
                    checkLayoutMeasured();

                    ViewHelper.removeOnGlobalLayoutListener(operationMeasureView.getViewTreeObserver(), this);
                }
            });

        // INVISIBLE, unlike GONE, still takes part in measurement and layout, so getHeight returns
        // the real size while the probe is never drawn.
        titleView.setVisibility(View.INVISIBLE);
        titleDividerView.setVisibility(View.INVISIBLE);
        sensorsView.setVisibility(View.INVISIBLE);
        tabView.setVisibility(View.INVISIBLE);
        indicatorView.setVisibility(View.INVISIBLE);
        operationMeasureView.setVisibility(View.INVISIBLE);

        // The listeners are attached before the probes join the layout, so the first layout pass
        // is already observed.
        layout.addView(titleView);
        layout.addView(titleDividerView);
        layout.addView(sensorsView);
        layout.addView(tabView);
        layout.addView(indicatorView);
        layout.addView(operationMeasureView);
    }

    /**
     * Bluetoothの確認
     */
    final boolean isBluetoothMissing() {
        // Returns true when BluetoothChecker gives no enable intent. Callers then go straight to
        // the units check; otherwise they show the Bluetooth prompt with that intent.
        Intent enableIntent = BluetoothChecker.getEnableIntent(this);
        bluetoothMissing = enableIntent == null;
        return bluetoothMissing;
    }

    /**
     * GPSの確認
     */
    final void checkLocationService() {
        // First step of the startup prompt chain: GPS, then Bluetooth, then units, then Wi-Fi,
        // then showMainView. With GPS on, it moves straight to the Bluetooth step. Otherwise a
        // dialog either opens location settings, after which onActivityResult runs this check
        // again, or skips to the Bluetooth step.
        LocationManager locationManager =
            (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            if (isBluetoothMissing()) {
                checkUnitsSelected();
            } else {
                // getEnableIntent is called again to obtain the intent itself, because
                // isBluetoothMissing keeps only whether it was null.
                startBluetoothActivity(BluetoothChecker.getEnableIntent(this));
            }
        } else {
            final Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            final BroadcastHub eventBroadcastHub = new BroadcastHub(this, Channels.MAIN);
            eventBroadcastHub.register(BroadcastActions.DIALOG_RESULT, new BroadcastHub.IntentListener() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    int choice = intent.getIntExtra(BroadcastActions.Extras.RESULT, -1);

                    if (choice == 0) {
                        AlertDialogFragment.find(MainActivity.this, MainActivity.this.getFragmentManager());
                        AlertDialogFragment.dismiss(MainActivity.this, MainActivity.this.getFragmentManager());

                        MainActivity.this.startActivityForResult(settingsIntent, Codes.Request.LOCATION_SETTINGS);
                    } else {
                        if (isBluetoothMissing()) {
                            checkUnitsSelected();
                        } else {
                            startBluetoothActivity(BluetoothChecker.getEnableIntent(MainActivity.this));
                        }
                    }

                    eventBroadcastHub.stop();
                }
            });
            eventBroadcastHub.start();

            AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                getString(R.string.mes_location_alert, getString(R.string.app_name)),
                getString(R.string.dialog_setting),
                getString(R.string.dialog_cancel)
            );

            dialog.show(this, getFragmentManager());
        }
    }

    /**
     * 単位選択の確認
     */
    final void checkUnitsSelected() {
        // A negative stored value means no unit system has been chosen yet. The dialog cannot be
        // cancelled; it stores 0 when the result is 0 and 1 for any other result. The Wi-Fi step
        // follows after the answer, or at once when units were already set.
        int unitsSelected = AppSettings.getInstance().getUnits();
        if (unitsSelected < 0) {
            final BroadcastHub eventBroadcastHub = new BroadcastHub(this, Channels.MAIN);
            eventBroadcastHub.register(BroadcastActions.DIALOG_RESULT, new BroadcastHub.IntentListener() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    int choice = intent.getIntExtra(BroadcastActions.Extras.RESULT, -1);

                    if (choice == 0) {
                        AppSettings.getInstance().setUnits(0);
                    } else {
                        AppSettings.getInstance().setUnits(1);
                    }

                    checkWifiSettings();

                    eventBroadcastHub.stop();
                }
            });
            eventBroadcastHub.start();

            AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                getString(R.string.mes_units_alert),
                getString(R.string.kmh_km_m),
                getString(R.string.mph_mile_feet));
            dialog.setCancelable(false);
            dialog.show(this, getFragmentManager());
        } else {
            checkWifiSettings();
        }
    }

    /**
     * WiFi接続の確認
     */
    final void checkWifiSettings() {
        // WiFi操作許可
        int allowedWifi = AppSettings.getInstance().getWifiControl();
        // Permission to control Wi-Fi is asked for only on API 18 or lower, and only while no
        // choice is stored (negative). Choice 0 stores 1, which enableWifi treats as allowed, and
        // anything else stores 0. Every path ends in enableWifi(false, ...) followed by
        // showMainView.
        if (Build.VERSION.SDK_INT <= 18 && allowedWifi < 0) {
            final BroadcastHub eventBroadcastHub = new BroadcastHub(this, Channels.MAIN);
            eventBroadcastHub.register(BroadcastActions.DIALOG_RESULT, new BroadcastHub.IntentListener() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    int choice = intent.getIntExtra(BroadcastActions.Extras.RESULT, -1);

                    if (choice == 0) {
                        AppSettings.getInstance().setWifiControl(1);
                    } else {
                        AppSettings.getInstance().setWifiControl(0);
                    }

                    enableWifi(false, new ActionCallback() {
                        @Override
                        public void onAction() {
                            showMainView();
                        }
                    });

                    eventBroadcastHub.stop();
                }
            });
            eventBroadcastHub.start();

            AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                getString(R.string.mes_wifi_control),
                getString(R.string.dialog_ok),
                getString(R.string.dialog_cancel));
            dialog.setCancelable(false);
            dialog.show(this, getFragmentManager());
        } else {
            enableWifi(false, new ActionCallback() {
                @Override
                public void onAction() {
                    showMainView();
                }
            });
        }
    }

    /**
     * 起動準備の完了後にメイン画面を表示
     */
    private void showMainView() {
        // Last step of the startup chain, reached only after checkLocationService, so functionView
        // is already set. If a sensor is active, the BLE device is disabled first. The ride
        // controller then goes to standby, any pending map task is dropped, the controller goes
        // offline, and $14 swaps the loading screen one second later.
        boolean sensorActive = RideController.getInstance().isSensorActive();
        if (sensorActive) {
            bluetoothSmartDevice.setEnabled(false);
        }

        functionView.setEnabledBluetoothIcon(sensorActive);

        RideController.getInstance().standby();
        mapController.pendingTask = null;
        mainController.setOnline(false);
        new Handler().postDelayed(new MainActivity$14(this), 1000L);
    }

    /**
     * Switches Wi-Fi only on API 18 or lower when control is allowed (stored value 1). In that
     * case a progress dialog that cannot be cancelled stays up until WIFI_SWITCHED arrives. In
     * every other case the callback runs at once.
     */
    final void enableWifi(boolean enable, final ActionCallback callback) {
        int allowedWifi = AppSettings.getInstance().getWifiControl();
        if (Build.VERSION.SDK_INT <= 18 && allowedWifi == 1) {
            // The hub is started before setWifiEnabled is called, so the switch broadcast is
            // already being listened for.
            final BroadcastHub wifiBroadcastHub = new BroadcastHub(this, Channels.MAIN);
            wifiBroadcastHub.register(BroadcastActions.WIFI_SWITCHED, new BroadcastHub.IntentListener() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    ProgressDialogFragment wifiDialog =
                        ProgressDialogFragment.find(MainActivity.this, getFragmentManager());
                    if (wifiDialog != null) {
                        ProgressDialogFragment.dismiss(MainActivity.this, getFragmentManager());
                    }
                    if (callback != null) {
                        callback.onAction();
                    }
                    wifiBroadcastHub.stop();
                }
            });
            wifiBroadcastHub.start();

            ProgressDialogFragment wifiDialog = ProgressDialogFragment.newInstance(
                getString(enable ? R.string.mes_enable_wifi : R.string.mes_disable_wifi), null);
            wifiDialog.setCancelable(false);
            wifiDialog.show(this, getFragmentManager());

            // When setWifiEnabled returns false, the dialog and the hub are torn down and the
            // callback runs directly instead of waiting for WIFI_SWITCHED.
            boolean success = NetworkHelper.setWifiEnabled(enable);
            if (!success) {
                ProgressDialogFragment.dismiss(MainActivity.this, getFragmentManager());
                wifiBroadcastHub.stop();

                if (callback != null) {
                    callback.onAction();
                }
            }
        } else {
            if (callback != null) {
                callback.onAction();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll lifts every StrictMode check for this thread, so disk and network calls on the
        // main thread are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // UncaughtExceptionHandler
        final Thread.UncaughtExceptionHandler uncaughtHandler =
            Thread.getDefaultUncaughtExceptionHandler();
        final Context context = getApplicationContext();
        // CrashHandler receives the previous default handler together with the application
        // context.
        Thread.setDefaultUncaughtExceptionHandler(
            new CrashHandler(context, uncaughtHandler)
        );

        String rawLn = this.getString(R.string.locale);
        if ("default".equals(rawLn)) {
            // 英語に設定
            this.setLocale(Locale.US);
        }

        // パーミッション許可のヘルパークラス
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        // PermissionHelper is given this activity before requestPermissions uses it; onDestroy
        // clears the reference after super.onDestroy.
        permissionHelper.activity = this;

        // Static fields survive in the process when the activity is recreated, so the instance,
        // callback and flags are reset for this instance.
        instance = this;
        doneCallback = null;
        finishing = false;
        restartPending = false;
        startCount = 0;

        setContentView(R.layout.activity_main);

        // Cancels jobs that an earlier instance left on the static scheduler before the TICK job
        // is scheduled again below.
        scheduler.cancelAll();

        BroadcastHub.reset(this, Channels.MAIN, false);

        DialogManager.attach(this);
        DialogManager.restore(getFragmentManager(),
            StoredValues.get(this, StoredValues.DIALOG_STATE));

        // migrateRecordFiles below lists files through this store, so its context has to be set
        // before that call.
        final FileStore fileHelper = FileStore.getInstance();
        fileHelper.context = this;
        fileHelper.names = new String[0];

        final File baseDir = getFilesDir();
        File dir;

        // Each required directory under getFilesDir is created if missing; mkdirs also creates
        // parent directories, and its result is ignored.
        dir = new File(baseDir.getPath() + Directories.BASE);
        if (!dir.exists()) {
            new StringBuilder("ディレクトリ無いので作成 ").append(dir.getPath());
            dir.mkdirs();
        }

        dir = new File(baseDir.getPath() + Directories.DATA);
        if (!dir.exists()) {
            new StringBuilder("ディレクトリ無いので作成 ").append(dir.getPath());
            dir.mkdirs();
        }

        dir = new File(baseDir.getPath() + Directories.RECORDS);
        if (!dir.exists()) {
            new StringBuilder("ディレクトリ無いので作成 ").append(dir.getPath());
            dir.mkdirs();
        }

        dir = new File(baseDir.getPath() + Directories.WORK);
        if (!dir.exists()) {
            new StringBuilder("ディレクトリ無いので作成 ").append(dir.getPath());
            dir.mkdirs();
        }

        // エラーログ用
        dir = new File(baseDir.getPath() + "/errors");
        if (!dir.exists()) {
            new StringBuilder("ディレクトリ無いので作成 ").append(dir.getPath());
            dir.mkdirs();
        }

        // ペアリング履歴用
        dir = new File(baseDir.getPath() + "/pairings");
        if (!dir.exists()) {
            new StringBuilder("ディレクトリ無いので作成 ").append(dir.getPath());
            dir.mkdirs();
        }

        // Runs after the records directory has been created, so renames into it have a
        // destination.
        migrateRecordFiles();
        // デバッグ設定
        DebugSettings debugHelper = DebugSettings.getInstance();
        debugHelper.context = this;
        debugHelper.preferences = getSharedPreferences("debug", Context.MODE_PRIVATE);

        // Process-wide system properties that list two ECDHE-RSA AES-CBC suites and the TLS 1.2
        // and 1.1 protocols, for any HTTPS code that reads them.
        System.setProperty("https.cipherSuites",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA");
        System.setProperty("https.protocols","TLSv1.2,TLSv1.1");

        // XmlParser
        XmlParser.setup(ParserKeys.setupKey, (int) System.currentTimeMillis());
        // setup on the line above takes ParserKeys.setupKey and the current time cut to an int.
        // Tags 7 and 8 are set here, while $4 later reads tags 0 to 6.
        XmlParser.setTag(7, ParserKeys.seventhTag);
        XmlParser.setTag(8, ParserKeys.eighthTag);

        AccountLoader.prepare();

        // wifi switch
        wifiController = new WifiController(this);
        WifiController wifi = wifiController;
        IntentFilter wifiFilter = new IntentFilter();
        // On API 18 or lower, the Wi-Fi manager and its current state are captured and
        // WIFI_STATE_CHANGED_ACTION is added. On newer versions the receiver is registered with a
        // filter that has no actions.
        if (Build.VERSION.SDK_INT <= 18) {
            wifi.wifiManager = (WifiManager) wifi.context.getSystemService(Context.WIFI_SERVICE);
            wifi.wifiState = wifi.wifiManager.getWifiState();
            wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        }
        wifi.context.registerReceiver(wifi.receiver, wifiFilter);

        // Created here so that $14 can later place it in the main layout.
        errorView = new ErrorView(this);
        DebugViews.attach(errorView);

        // SNS
        socialLogin = SocialLogin.getInstance();
        SocialLogin login = socialLogin;
        login.activity = this;
        // This callback manager receives every activity result at the end of onActivityResult,
        // except results for SILENT.
        login.callbackManager = CallbackManager.Factory.create();
        SocialLogin.activate();
        socialLogin.refresh(false, null);

        // 1秒ごとに通知
        scheduler.schedule(LogEvents.Main.CLOCK, new Runnable() {
            @Override
            public void run() {
                // Scheduled with no initial delay and a 1000 ms period on the static scheduler; it
                // runs until cancelAll in onDestroy or in the next onCreate.
                Intent intent = new Intent(BroadcastActions.TICK);
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            }
        }, 0L, 1000L, TimeUnit.MILLISECONDS);

        // バージョン確認
        if (Build.VERSION.SDK_INT < 18) {
            // Below API 18, the only path is this alert. Any answer stops the hub and calls
            // forceFinish, so the permission and measurement steps never run.
            final BroadcastHub eventBroadcastHub = new BroadcastHub(this, Channels.MAIN);
            eventBroadcastHub.register(BroadcastActions.DIALOG_RESULT, new BroadcastHub.IntentListener() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    intent.getIntExtra(BroadcastActions.Extras.RESULT, -1);

                    // アラートを削除
                    eventBroadcastHub.stop();

                    // アプリを終了させる
                    MainActivity.this.forceFinish();
                }
            });
            eventBroadcastHub.start();

            AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                MainActivity.this.getString(R.string.mes_android_version_alert),
                MainActivity.this.getString(R.string.dialog_ok),
                null
            );

            dialog.show(this, getFragmentManager());
        } else {
            requestPermissions();
        }

        // 通知
        String alertSubject = getResources().getString(R.string.mes_emergency_alert_subject);
        // The emergency texts are read after setLocale may have changed the resources, and they
        // are stored in the settings on every create.
        String alertBody = getResources().getString(R.string.mes_emergency_alert2);
        generalSettings.setAlertSubject(alertSubject);
        generalSettings.setAlertBody(alertBody);
    }

    /**
     * Double-Back to quit, active only once $14 has created quitTimer. While backPressed is false,
     * a Back key event restarts the 3000 ms timer, shows the quit toast, sets backPressed and is
     * not passed to super. While backPressed is true, Back goes to default handling until the
     * timer's onFinish clears the flag.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (quitTimer != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!backPressed) {
                quitTimer.cancel();
                quitTimer.start();

                Toast.makeText(MainActivity.this, getString(R.string.mes_app_quit), Toast.LENGTH_SHORT).show();
                backPressed = true;
                return false;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Every finish request goes through here, including the FINISH broadcast. Wi-Fi is switched
     * back on first; then doneCallback takes over if set, otherwise disconnectAndFinish runs. The
     * real Activity.finish is called only in forceFinish.
     */
    @Override
    public void finish() {
        enableWifi(true, new ActionCallback() {
            @Override
            public void onAction() {
                new StringBuilder("doFinish ").append(doneCallback);
                if (doneCallback != null) {
                    doneCallback.onDone();
                } else {
                    disconnectAndFinish();
                }
            }
        });
    }

    /**
     * Sets finishing so that onStop terminates the logger service, then calls Activity.finish
     * directly, skipping the override above.
     */
    final void forceFinish() {
        finishing = true;
        super.finish();
    }

    /**
     * restartPending makes onDestroy relaunch this activity. The FINISH broadcast reaches
     * actionReceiver, which calls finish().
     */
    private void requestRestart() {
        restartPending = true;

        Intent stopIntent = new Intent(BroadcastActions.FINISH);
        LocalBroadcastManager.getInstance(this).sendBroadcast(stopIntent);
    }

    /**
     * サービスが実行中か否かを判断
     */
    private boolean isLoggerRunning() {
        // Compares each running service of this package with the logger service's fully qualified
        // class name as a literal string.
        for (ActivityManager.RunningServiceInfo info : ServiceUtils.getRunningServices(this, getPackageName())) {
            if ("com.fenmeno.cycling.service.LoggerService".equals(info.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    // 停止動作
    private boolean stopLogger() {
        // Returns true only when disconnectAll was sent to a bound service. A null connection, a
        // null service or a RemoteException returns false, so the caller finishes without waiting.
        if (loggerService != null) {
            try {
                ILoggerService service = loggerService.getService();
                if (service != null) {
                    service.disconnectAll();
                    return true;
                }
            } catch (RemoteException e) {
                Log.e(TAG, ".", e);
            }
        }

        return false;
    }

    /**
     * Waits for a COMMAND_DONE whose "name" is "disconnectAll" before calling forceFinish;
     * COMMAND_DONE with any other name is ignored and the hub stays open. The hub starts before
     * the request is sent.
     */
    public final void disconnectAndFinish() {
        final BroadcastHub eventBroadcastHub = new BroadcastHub(this, Channels.MAIN);
        eventBroadcastHub.register(BroadcastActions.COMMAND_DONE, new BroadcastHub.IntentListener() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // センサーの接続切断が完了した場合
                String disconnect = intent.getStringExtra("name");
                if ("disconnectAll".equals(disconnect)) {
                    eventBroadcastHub.stop();
                    forceFinish();
                }
            }
        });
        eventBroadcastHub.start();

        // If the request could not be sent, no reply will come, so the hub is stopped and the
        // activity finishes at once.
        boolean requested = stopLogger();
        if (!requested) {
            eventBroadcastHub.stop();
            forceFinish();
        }
    }

    @Override
    protected void onStart() {
        new StringBuilder("onStart ").append(startCount);
        super.onStart();

        if ("default".equals(getString(R.string.locale))) {
            setLocale(Locale.US);
        }

        // The service check runs before the bind calls below, and its result is used at the end of
        // this method.
        boolean loggerRunning = isLoggerRunning();

        // The connections are created only in $4, so on the first start, which comes before $4 is
        // posted, these binds are skipped.
        if (loggerService != null) {
            loggerService.bind(false);
        }

        if (uploaderService != null) {
            uploaderService.bind(false);
        }

        // Restarts the model that onStop stopped.
        if (activeView != null) {
            activeView.start();
        }

        ForegroundState.set(true);
        DialogManager.setVisible(true);

        Intent intent = new Intent(BroadcastActions.ON_FOREGROUND);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Skipped on the first start (startCount 0). On any later start, for example startCount 1
        // after returning from the background with the logger service not running, the activity
        // restarts itself.
        if (startCount > 0 && !loggerRunning) {
            requestRestart();
        }
        startCount++;
    }

    @Override
    protected void onStop() {
        // ON_BACKGROUND is sent before super.onStop, and the model is stopped afterwards.
        DialogManager.setVisible(false);
        ForegroundState.set(false);

        Intent intent = new Intent(BroadcastActions.ON_BACKGROUND);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onStop();

        if (activeView != null) {
            activeView.stop();
        }

        // The logger service is terminated only after a forced finish; an ordinary stop only
        // unbinds.
        if (finishing && loggerService != null) {
            try {
                ILoggerService service = loggerService.getService();
                if (service != null) {
                    service.terminate();
                }
            } catch (RemoteException e) {
                Log.e(TAG, ".", e);
            }
        }

        if (loggerService != null) {
            LoggerConnection connection = loggerService;
            try {
                // unbindService throws IllegalArgumentException when nothing is bound. In both
                // cases the stored service is cleared, so getService returns null until onStart
                // binds again.
                connection.context.unbindService(connection.connection);
            } catch (IllegalArgumentException e) {
                // 未接続
            }
            connection.setService(null);
        }

        if (uploaderService != null) {
            UploaderConnection connection = uploaderService;
            try {
                connection.context.unbindService(connection.connection);
            } catch (IllegalArgumentException e) {
                // 未接続
            }
            connection.setService(null);
        }

        // WakeLockの解除
        if (wakeLock != null && wakeLock.isHeld()) {
            // Releases the wake lock taken in onResume if it is still held.
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // STARTUP_PERMISSIONS continues startup only when exactly two results come back and both
        // are granted. An empty result array, as after a cancelled request, counts as denied.
        if (requestCode == Codes.Request.STARTUP_PERMISSIONS) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                measureLayoutHeights();
            } else {
                showPermissionDeniedDialog();
            }
        } else if (requestCode == Codes.Request.FEATURE_PERMISSIONS) {
            // パーミッション許可状況チェック
            boolean result = (
                (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            );

            // For FEATURE_PERMISSIONS, a one-permission request with that permission granted, or
            // two results that are both granted, counts as success; the outcome is broadcast as
            // PERMISSION_RESULT with the boolean "granted".
            Intent intent = new Intent(BroadcastActions.PERMISSION_RESULT);
            intent.putExtra("granted", result);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Asks before launching the given enable intent under ENABLE_BLUETOOTH. Declining goes
     * straight to the units step, while accepting continues in onActivityResult after the system
     * screen returns.
     */
    public final void startBluetoothActivity(final Intent intent) {
        final BroadcastHub eventBroadcastHub = new BroadcastHub(this, Channels.MAIN);
        eventBroadcastHub.register(BroadcastActions.DIALOG_RESULT, new BroadcastHub.IntentListener() {
            @Override
            public void onReceive(final Context context, final Intent intent1) {
                int choice = intent1.getIntExtra(BroadcastActions.Extras.RESULT, -1);

                if (choice == 0) {
                    AlertDialogFragment.find(MainActivity.this, MainActivity.this.getFragmentManager());
                    AlertDialogFragment.dismiss(MainActivity.this, MainActivity.this.getFragmentManager());

                    MainActivity.this.startActivityForResult(intent, Codes.Request.ENABLE_BLUETOOTH);
                } else {
                    checkUnitsSelected();
                }

                eventBroadcastHub.stop();
            }
        });
        eventBroadcastHub.start();

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(
            getString(R.string.mes_bluetooth_alert, getString(R.string.app_name)),
            getString(R.string.dialog_setting),
            getString(R.string.dialog_cancel)
        );

        dialog.show(this, getFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each request code. Every code except SILENT then reaches super and the
        // social-login callback manager. granted is read only for ENABLE_BLUETOOTH.
        final boolean granted = resultCode == Activity.RESULT_OK;

        // GPS許可
        if (requestCode == Codes.Request.LOCATION_SETTINGS) {
            // Runs the GPS check again after the user returns from location settings, whether or
            // not GPS was turned on.
            checkLocationService();
        }

        // Bluetooth許可
        else if (requestCode == Codes.Request.ENABLE_BLUETOOTH) {
            // Bluetooth is enabled in the app and the connect switch is set only for RESULT_OK;
            // the units step follows either way.
            if (granted) {
                bluetoothSmartDevice.setEnabled(true);
                mainController.setConnectSwitch(true);
            }

            checkUnitsSelected();
        } else if (requestCode == Codes.Request.PASS_THROUGH) {
            // そのまま下へ
        } else if (requestCode == Codes.Request.APP_SETTINGS) {
            // Returning from the app settings page restarts the activity: restartPending makes
            // onDestroy launch a fresh instance, whose onCreate checks the permissions again.
            requestRestart();
            forceFinish();
        } else if (requestCode == Codes.Request.PERMISSION_RETRY) {
            requestPermissions();
        } else if (requestCode == Codes.Request.RETURN_NOTICE) {
            Intent intent = new Intent(BroadcastActions.ACTIVITY_RETURNED);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (requestCode == Codes.Request.PICK_FILE) {
            Intent intent = new Intent(BroadcastActions.FILE_RESULT);

            if (resultCode == Activity.RESULT_OK) {
                // data is read only for RESULT_OK; if the Uri is null, receivers get FILE_RESULT
                // without the "data" extra. The image branch below works the same way.
                Uri uri = data.getData();
                if (uri != null) {
                    intent.putExtra("data", uri);
                }
            }

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (requestCode == Codes.Request.PICK_IMAGE) {
            Intent intent = new Intent(BroadcastActions.IMAGE_RESULT);

            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    intent.putExtra("data", uri);
                }
            }

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (requestCode == Codes.Request.SILENT) {
            // Returns early, so neither super nor the callback manager sees this result.
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        socialLogin.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        SocialLogin.saveState();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The logger is told through execute with LOGGER_CONNECTED, the same way onResume does it.
        SocialLogin.pause();

        if (loggerService != null) {
            loggerService.execute(BroadcastActions.LOGGER_CONNECTED, new LoggerConnection.Task() {
                @Override
                public void run(ILoggerService service) throws RemoteException {
                    service.onActivityPaused();
                }
            });
        }

        // Keep-screen-on is cleared while paused and set again in onResume.
        setScreenOn(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any wake lock still held is released before a new one is made, so at most one is held by
        // this activity; onStop releases it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        PowerManager powerManager =
            (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while it is held, and it is
        // tagged with this class's canonical name.
        wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
        wakeLock.acquire();
        postDelayedMessage();

        if (loggerService != null) {
            loggerService.execute(BroadcastActions.LOGGER_CONNECTED, new LoggerConnection.Task() {
                @Override
                public void run(ILoggerService service) throws RemoteException {
                    service.onActivityResumed();
                }
            });
        }

        setScreenOn(true);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: ON_DESTROY is broadcast while receivers still exist. Then every
        // singleton wired in $4 and onCreate drops its reference to this activity, receivers are
        // unregistered, and the connections lose their callbacks. The static instance is cleared
        // only after super.onDestroy.
        Intent intent = new Intent(BroadcastActions.ON_DESTROY);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (activeView != null) {
            activeView.destroy();
        }

        // アカウント関連
        MailAccountStore.getInstance().context = null;
        MailSender.getInstance().context = null;

        StatsConnector.getInstance().context = null;
        SessionConnector.getInstance().context = null;
        SensorConnector.getInstance().context = null;
        MapDataConnector mapDataConnector = MapDataConnector.getInstance();
        mapDataConnector.loaderManager = null;
        mapDataConnector.context = null;

        DebugSettings.getInstance().context = null;

        FileStore.getInstance().context = null;

        DataSync dataSync = DataSync.getInstance();
        dataSync.loaderManager = null;
        dataSync.context = null;

        SensorStore.getInstance().context = null;

        AppSettings.getInstance().context = null;

        // Ride記録
        RideController rideController = RideController.getInstance();
        // context is null if $4 never ran; in that case the receiver was never registered, and
        // unregistering is skipped.
        if (rideController.context != null) {
            LocalBroadcastManager.getInstance(rideController.context).unregisterReceiver(rideController.receiver);
        }
        rideController.context = null;

        ProgressSpinner.getInstance();
        ProgressSpinner.reset();

        // Posts "quit" to the cache whose loader thread $4 started.
        CacheStore.getInstance().post("quit");

        // BLEセンサー
        if (bluetoothSmartDevice != null) {
            // bluetoothSmartDevice, the connections, mapController and tripGraphMemory are created
            // only in $4, which is why each one is checked for null.
            bluetoothSmartDevice.close();
        }

        // SNS
        if (socialLogin != null) {
            socialLogin.activity = null;
        }

        // イベント通知を解除
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);

        // Clears the logger connection that $4 gave to the dialog services.
        DialogServices.setLoggerConnection(null);

        if (loggerService != null) {
            loggerService.onConnected = null;
            loggerService.context = null;
        }

        if (uploaderService != null) {
            uploaderService.onConnected = null;
            uploaderService.context = null;
        }

        if (mapController != null) {
            mapController.engine.shutdown();
            mapController.removeListener(mapController.listener);
        }

        if (tripGraphMemory != null) {
            LocalBroadcastManager.getInstance(tripGraphMemory.context).unregisterReceiver(tripGraphMemory.receiver);
            tripGraphMemory.context = null;
        }

        // Destroys the loader registered under LoaderIds.MAIN.
        getLoaderManager().destroyLoader(LoaderIds.MAIN);

        scheduler.cancelAll();

        BroadcastHub.reset(this, Channels.MAIN, false);
        DebugViews.detach();

        WifiController wifi = wifiController;
        // wifiController is created in onCreate, so it is not checked for null; its receiver is
        // unregistered on the same context it was registered with.
        wifi.context.unregisterReceiver(wifi.receiver);
        if (Build.VERSION.SDK_INT <= 18) {
            wifi.wifiManager.getWifiState();
            wifi.wifiManager = null;
        }
        wifiController = null;

        DialogManager.attach(null);

        super.onDestroy();

        // Cleared after super.onDestroy, so the helper keeps its activity until the framework
        // teardown has run.
        PermissionHelper.getInstance().activity = null;

        instance = null;

        // 遅延メッセージを削除
        mainHandler.removeCallbacksAndMessages(null);

        // The relaunch comes last, after all static state and pending posts are cleared. The new
        // instance's onCreate then runs the whole startup again.
        if (restartPending) {
            restartPending = false;

            Intent restartIntent = new Intent();
            restartIntent.setClass(this, this.getClass());
            startActivity(restartIntent);
        }
    }

    /**
     * If a legacy "rec" file exists, it is deleted and nothing else happens on this launch.
     * Otherwise each .tad without a matching .trk in the records directory is deleted, and then
     * each .tmp is renamed to .tad. Because of that order, a freshly renamed .tmp is not checked
     * for a .trk until the next launch.
     */
    private void migrateRecordFiles() {
        final File dir = getFilesDir();
        final File legacyRecFile = new File(dir, "rec");

        if (legacyRecFile.exists()) {
            legacyRecFile.delete();
        } else {
            final File recordDir = new File(dir.getPath() + Directories.RECORDS);

            // 対応する.trkが無い.tadを削除
            for (String name : FileStore.getInstance().listFiles(false, ".tad")) {
                // Only the extension at the end is replaced, e.g. "tad.ride.tad" gives "tad.ride.trk".
                String trkName = name.replaceFirst("\\.tad$", ".trk");
                if (!new File(recordDir, trkName).exists()) {
                    new File(recordDir, name).delete();
                }
            }

            // .tmpを.tadへ移行
            for (String name : FileStore.getInstance().listFiles(false, ".tmp")) {
                // For example, "a.tmp" becomes "a.tad". renameTo's result is ignored, so a rename
                // that fails leaves the .tmp to be tried again on a later launch.
                String tadName = name.replaceFirst("\\.tmp$", ".tad");
                new File(recordDir, name).renameTo(new File(recordDir, tadName));
            }
        }
    }

    /**
     * Returns the package's versionName, which can be null when the package does not set one. If
     * the package is not found, the stack trace is printed and an empty string is returned.
     */
    final String getAppVersion() {
        PackageManager packageManager = getPackageManager();
        String version = "";
        try {
            version = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
