/*
 * Deferred startup posted by checkLayoutMeasured 500 ms after all six probe heights are known, on
 * the main thread. It first resets the app-wide singletons (ride controller, spinner, sensor
 * store, account, settings, cache) and points them at this activity. It then creates the logger
 * and uploader connections and the BLE device and hands them to every connector. Next it
 * initialises the map backend chosen by MapFlags and builds MainController and the slide panel,
 * laid out with the measured heights. The last steps attach the three layout listeners that lead
 * into checkLocationService and register the activity's event receiver.
 */
package com.fenmeno.cycling;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenmeno.cycling.ble.BluetoothSmartDevice;
import com.fenmeno.cycling.ble.SensorStore;
import com.fenmeno.cycling.constants.BroadcastActions;
import com.fenmeno.cycling.constants.LogEvents;
import com.fenmeno.cycling.constants.MapFlags;
import com.fenmeno.cycling.dialog.DialogServices;
import com.fenmeno.cycling.etc.XmlParser;
import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.mail.MailAccountStore;
import com.fenmeno.cycling.mail.MailSender;
import com.fenmeno.cycling.model.AccountStore;
import com.fenmeno.cycling.model.AppSettings;
import com.fenmeno.cycling.model.CacheStore;
import com.fenmeno.cycling.model.DataSync;
import com.fenmeno.cycling.model.MapDataConnector;
import com.fenmeno.cycling.model.NetworkHelper;
import com.fenmeno.cycling.model.ProgressSpinner;
import com.fenmeno.cycling.model.RideController;
import com.fenmeno.cycling.model.SensorConnector;
import com.fenmeno.cycling.model.SessionConnector;
import com.fenmeno.cycling.model.StatsConnector;
import com.fenmeno.cycling.service.LoggerConnection;
import com.fenmeno.cycling.service.UploaderConnection;
import com.fenmeno.cycling.social.AccountLoader;
import com.fenmeno.cycling.view.AltMapInitializer;
import com.fenmeno.cycling.view.AltitudePresetListView;
import com.fenmeno.cycling.view.FilterView;
import com.fenmeno.cycling.view.FunctionListView;
import com.fenmeno.cycling.view.FunctionView;
import com.fenmeno.cycling.view.LoadingView;
import com.fenmeno.cycling.view.MainController;
import com.fenmeno.cycling.view.MapController;
import com.fenmeno.cycling.view.OperationView;
import com.fenmeno.cycling.view.RootView;
import com.fenmeno.cycling.view.SlideView;
import com.fenmeno.cycling.view.StartupHints;
import com.fenmeno.cycling.view.TitleEditView;
import com.fenmeno.cycling.view.TripGraphMemory;
import com.google.android.gms.maps.MapsInitializer;

import java.util.concurrent.TimeUnit;

/**
 * レイアウト計測後の初期化
 */
final class MainActivity$4 implements Runnable {
    /**
     * Everything created here is stored back on this activity, so onDestroy can find it and
     * release it.
     */
    final MainActivity activity;

    MainActivity$4(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // RideController is a singleton that outlives the activity; onDestroy only clears its
        // context and receiver. Each startup therefore resets its device, counters, state and
        // queue here, before its receiver is registered again.
        RideController rideController = RideController.getInstance();
        rideController.context = activity;
        rideController.preferences = activity.getSharedPreferences("app", Context.MODE_PRIVATE);
        rideController.currentDevice = null;
        rideController.sampleCount = 0;
        rideController.state = RideController.RideState.Ready;
        rideController.connectionState = RideController.ConnectionState.DISCONNECT_READY;
        rideController.queue.clear();
        rideController.ready = true;
        rideController.autoLogPaused = false;
        rideController.autoLogDelay = 0;

        // 気圧センサーの有無
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // True when the sensor list for TYPE_PRESSURE has at least one entry.
        rideController.hasPressureSensor = !manager.getSensorList(Sensor.TYPE_PRESSURE).isEmpty();
        new StringBuilder("Pressure ").append(rideController.hasPressureSensor);

        // The last position is stored as strings. Missing keys fall back to "0", so a first run
        // starts at latitude 0, longitude 0. A stored value that is not a number makes parseDouble
        // throw NumberFormatException here.
        rideController.lastLocation[0] = Double.parseDouble(rideController.preferences.getString("last_location_latitude", "0"));
        rideController.lastLocation[1] = Double.parseDouble(rideController.preferences.getString("last_location_longitude", "0"));

        // This receiver is registered through rideController.context, which was set above.
        // onDestroy unregisters it through the same context and skips that step when the context
        // is null.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.RIDE_PAUSED);
        intentFilter.addAction(BroadcastActions.RIDE_RESUMED);
        intentFilter.addAction(BroadcastActions.RIDE_READY);
        intentFilter.addAction(BroadcastActions.SENSOR_PAUSED);
        intentFilter.addAction(BroadcastActions.SENSOR_RESUMED);
        intentFilter.addAction(BroadcastActions.SENSOR_READY);
        intentFilter.addAction(BroadcastActions.PAUSE_RESULT);
        intentFilter.addAction(BroadcastActions.PAUSE_RESULT_ALT);
        intentFilter.addAction(BroadcastActions.LOG_PREPARED);
        intentFilter.addAction(BroadcastActions.LOG_STARTED);
        intentFilter.addAction(BroadcastActions.SERVICE_STARTED);
        intentFilter.addAction(BroadcastActions.LOGGER_BOUND);
        LocalBroadcastManager.getInstance(rideController.context).registerReceiver(rideController.receiver, intentFilter);

        ProgressSpinner progressSpinner = ProgressSpinner.getInstance();
        ProgressSpinner.reset();

        // The spinner drawable is looked up by resource name. If the name is not found,
        // getIdentifier returns 0 and getDrawable(0) throws Resources.NotFoundException.
        int identifier = activity.getResources().getIdentifier("@*android:drawable/progress_large_holo", null, null);
        progressSpinner.drawable = activity.getResources().getDrawable(identifier);
        // The rotation task is scheduled only when the drawable is a LayerDrawable whose first two
        // layers are RotateDrawables. It starts at once and repeats every 10 ms.
        if (progressSpinner.drawable instanceof LayerDrawable) {
            LayerDrawable loadingLayer = (LayerDrawable) progressSpinner.drawable;
            if (loadingLayer.getDrawable(0) instanceof RotateDrawable && loadingLayer.getDrawable(1) instanceof RotateDrawable) {
                ProgressSpinner.scheduler.schedule(LogEvents.Progress.SPIN, new ProgressSpinner.RotateTask(progressSpinner),
                    0L, 10L, TimeUnit.MILLISECONDS);
            }
        }

        // The sensor and pairing lists are emptied first, so afterwards they hold only what
        // loadSensors and loadPairings read now. restore runs after both loads.
        SensorStore sensorStore = SensorStore.getInstance();
        sensorStore.context = activity;
        sensorStore.preferences = activity.getSharedPreferences("bluetooth_smart", Context.MODE_PRIVATE);
        sensorStore.sensors.clear();
        sensorStore.pairings.clear();
        sensorStore.loadSensors();
        sensorStore.loadPairings();
        sensorStore.restore();

        new StringBuilder("sensors ").append(sensorStore.sensors.size());

        // Credentials start empty on each startup. Tags 0 to 6 are read back from XmlParser, which
        // onCreate has already set up (including tags 7 and 8), so this code depends on onCreate
        // having run first.
        AccountStore accountStore = AccountStore.getInstance();
        accountStore.preferences = activity.getSharedPreferences("account", Context.MODE_PRIVATE);
        accountStore.account = null;
        accountStore.token = null;
        accountStore.secret = null;
        accountStore.tag0 = XmlParser.getTag(0);
        accountStore.tag1 = XmlParser.getTag(1);
        accountStore.tag2 = XmlParser.getTag(2);
        accountStore.tag3 = XmlParser.getTag(3);
        accountStore.tag4 = XmlParser.getTag(4);
        accountStore.tag5 = XmlParser.getTag(5);
        accountStore.tag6 = XmlParser.getTag(6);

        AppSettings appSettings = AppSettings.getInstance();
        appSettings.context = activity;
        appSettings.preferences = activity.getSharedPreferences("general", Context.MODE_PRIVATE);
        // Settings are read from the "general" preferences here; the upload and sync checks
        // further down use what this load produced.
        appSettings.load(false);

        MailAccountStore.getInstance().context = activity;
        MailSender.getInstance().context = activity;
        // Both caches and the request queue are emptied before a new loader thread starts on this
        // cache; onDestroy later posts "quit" to the same cache.
        CacheStore cache = CacheStore.getInstance();
        cache.context = activity;
        cache.primaryCache.evictAll();
        cache.secondaryCache.evictAll();
        cache.queue.clear();
        new Thread(cache.new LoaderTask()).start();

        AccountLoader.bind(activity, activity.getLoaderManager());

        // The onConnected callbacks ($5 and $6) broadcast LOGGER_CONNECTED or UPLOADER_CONNECTED
        // when a service becomes available. onDestroy sets both callbacks and contexts to null.
        activity.loggerService = new LoggerConnection(activity);
        activity.loggerService.onConnected = new MainActivity$5(activity);

        DialogServices.setLoggerConnection(activity.loggerService);

        activity.uploaderService = new UploaderConnection(activity);
        activity.uploaderService.onConnected = new MainActivity$6(activity);

        // The BLE device shares the logger connection. SensorConnector and MainController below
        // receive this same device instance.
        activity.bluetoothSmartDevice = new BluetoothSmartDevice(activity, activity.loggerService);

        // Each connector is a singleton pointed at this activity and the two connections.
        // onDestroy sets their context (and loaderManager where one is set) back to null.
        DataSync dataSync = DataSync.getInstance();
        dataSync.context = activity;
        dataSync.loaderManager = activity.getLoaderManager();
        dataSync.loggerConnection = activity.loggerService;
        dataSync.uploaderConnection = activity.uploaderService;

        SessionConnector sessionConnector = SessionConnector.getInstance();
        sessionConnector.context = activity;
        sessionConnector.loggerConnection = activity.loggerService;

        StatsConnector statsConnector = StatsConnector.getInstance();
        statsConnector.context = activity;
        statsConnector.loggerConnection = activity.loggerService;

        SensorConnector sensorConnector = SensorConnector.getInstance();
        sensorConnector.context = activity;
        sensorConnector.device = activity.bluetoothSmartDevice;

        MapDataConnector mapDataConnector = MapDataConnector.getInstance();
        mapDataConnector.context = activity;
        mapDataConnector.loaderManager = activity.getLoaderManager();
        mapDataConnector.loggerConnection = activity.loggerService;

        // 地図の初期化
        if (!MapFlags.googleMapsDisabled) {
            // At most one map backend is initialised: Google Maps unless it is disabled, otherwise
            // the alternative unless that is disabled too. requestPermissions has already set
            // googleMapsDisabled to true and altMapsDisabled to false, so on that path the
            // alternative backend is the one used.
            MapsInitializer.initialize(activity);
        } else if (!MapFlags.altMapsDisabled) {
            AltMapInitializer.initialize(activity);
        }

        activity.mapController = new MapController(activity, activity.getFragmentManager());
        activity.mapController.start();

        activity.tripGraphMemory = new TripGraphMemory(activity);
        TripGraphMemory tripGraphHelper = activity.tripGraphMemory;

        // A second filter is built because the trip-graph receiver listens to its own action set,
        // which includes RECORD_START, RECORD_STOP and RECORD_UPDATE. onDestroy unregisters it
        // through tripGraphMemory.context.
        intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.RECORD_START);
        intentFilter.addAction(BroadcastActions.RECORD_STOP);
        intentFilter.addAction(BroadcastActions.RIDE_PAUSED);
        intentFilter.addAction(BroadcastActions.RIDE_RESUMED);
        intentFilter.addAction(BroadcastActions.PAUSE_RESULT_ALT);
        intentFilter.addAction(BroadcastActions.PAUSE_RESULT);
        intentFilter.addAction(BroadcastActions.RECORD_UPDATE);

        LocalBroadcastManager.getInstance(tripGraphHelper.context)
            .registerReceiver(tripGraphHelper.receiver, intentFilter);

        FrameLayout layout = (FrameLayout) activity.findViewById(R.id.main_layout);
        // MainController is itself a view and is added to the main layout further down. Its model
        // listener ($7) stores each active tab model on the activity and starts it.
        MainController mainController = new MainController(activity, activity.getFragmentManager(), activity.getLoaderManager());
        activity.mainController = mainController;
        mainController.setModelListener(new MainActivity$7(activity));
        mainController.setLoggerServiceConnection(activity.loggerService);
        mainController.setUploaderServiceConnection(activity.uploaderService);
        mainController.setBluetoothSmartDevice(activity.bluetoothSmartDevice);
        // wifiController was created in onCreate, so it is already set when this runs.
        mainController.setWifiController(activity.wifiController);

        // ＭＡＩＮ画面 設定
        RootView view = (RootView) activity.findViewById(R.id.main_layout);

        // The loading view is added to the layout last, so it covers everything until $14, posted
        // from showMainView, removes it and shows the error view.
        LoadingView loadingView = new LoadingView(activity);
        SlideView slideView = new SlideView(activity);
        FunctionView functionView = new FunctionView(activity, activity.getFragmentManager());
        OperationView operationView = new OperationView(activity);
        FilterView filterView = new FilterView(activity);
        TitleEditView titleEditView = new TitleEditView(activity);
        FunctionListView functionListView = new FunctionListView(activity, FunctionListView.Mode.NORMAL);
        FunctionListView functionLapListView = new FunctionListView(activity, FunctionListView.Mode.LAP);
        AltitudePresetListView altitudePresetListView = new AltitudePresetListView(activity);
        // The overlay panels start GONE, so only the function view and the operation bar take part
        // in the slide view's first layout.
        filterView.setVisibility(View.GONE);
        titleEditView.setVisibility(View.GONE);
        functionListView.setVisibility(View.GONE);
        functionLapListView.setVisibility(View.GONE);
        altitudePresetListView.setVisibility(View.GONE);

        // RootView is given the slide and function views before they are attached to any parent.
        view.setSlideView(slideView);
        view.setFunctionView(functionView);

        // 計測したサイズを保持
        functionView.setTypeHeight(FunctionView.Type.Title, activity.titleHeight);
        // This group of setTypeHeight calls passes on the heights measured by
        // measureLayoutHeights. Each height is above zero, because checkLayoutMeasured posts this
        // task only when every height is positive.
        functionView.setTypeHeight(FunctionView.Type.TitleAndDivider, activity.titleDividerHeight);
        functionView.setTypeHeight(FunctionView.Type.Sensors, activity.sensorsHeight);
        functionView.setTypeHeight(FunctionView.Type.Tab, activity.tabHeight);

        mainController.setMapController(activity.mapController);
        mainController.setTripGraphMemory(activity.tripGraphMemory);

        mainController.setSlideView(slideView);
        mainController.setFunctionView(functionView);
        mainController.setOperationView(operationView);
        mainController.setFilterView(filterView);
        mainController.setTitleEditView(titleEditView);
        mainController.setFunctionListView(functionListView);
        mainController.setFunctionLapListView(functionLapListView);
        mainController.setAltitudePresetListView(altitudePresetListView);
        mainController.setIndicatorHeight(activity.indicatorHeight);

        // If the package lookup fails, getAppVersion returns an empty string and the label reads "
        // ver ".
        mainController.setVersion(" ver " + activity.getAppVersion());

        // NetworkHelper shares the controller's context, fragment and loader managers, sensor
        // state and handler. Upload and sync start only when the settings loaded above enable
        // them.
        NetworkHelper networkHelper =
            new NetworkHelper(
                mainController.getContext(),
                mainController.fragmentManager,
                mainController.loaderManager,
                mainController.sensorState,
                mainController.handler
            );

        if (appSettings.isUploadEnabled()) {
            networkHelper.startUpload();
        }

        if (appSettings.isSyncEnabled()) {
            networkHelper.startSync();
        }

        // In a ViewGroup, children added later draw over earlier ones by default. The function
        // view therefore sits at the bottom, with the operation bar, filter, title editor and the
        // three list panels stacked above it.
        slideView.addView(functionView);

        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        // The operation bar fills the width, is only as tall as its content, and is pinned to the
        // bottom.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        slideView.addView(operationView, layoutParams);

        slideView.addView(filterView);

        layoutParams =
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        // The title editor fills the space between the title row and the operation bar. For
        // example, with titleHeight 120 and operationHeight 150 on a slide view 1920 pixels tall,
        // it gets 1920 - 120 - 150 = 1650 pixels.
        layoutParams.topMargin = activity.titleHeight;
        layoutParams.bottomMargin = activity.operationHeight;
        slideView.addView(titleEditView, layoutParams);

        layoutParams =
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        slideView.addView(functionListView, layoutParams);

        layoutParams =
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        slideView.addView(functionLapListView, layoutParams);

        layoutParams =
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        slideView.addView(altitudePresetListView, layoutParams);

        // The order of these calls sets the stacking in the main layout: controller at the back,
        // slide panel above it, loading view on top.
        layout.addView(mainController);
        layout.addView(slideView);
        layout.addView(loadingView);

        activity.loadingView = loadingView;

        StartupHints.show(activity);

        // Each listener stores its view on the activity after that view's first layout. The last
        // of the three to fire calls checkLocationService, so the GPS, Bluetooth, units and Wi-Fi
        // prompts wait until all three views have been laid out.
        slideView.getViewTreeObserver().addOnGlobalLayoutListener(new MainActivity$8(activity, slideView));
        functionView.getViewTreeObserver().addOnGlobalLayoutListener(new MainActivity$9(activity, functionView));
        operationView.getViewTreeObserver().addOnGlobalLayoutListener(new MainActivity$10(activity, operationView));

        // The activity's receiver is registered only here, after mainController and
        // bluetoothSmartDevice exist, because some of its handlers use them.
        IntentFilter eventFilter = new IntentFilter();
        eventFilter.addAction(BroadcastActions.SECURITY_ALERT);
        eventFilter.addAction(BroadcastActions.EMERGENCY_CANCELED);
        eventFilter.addAction(BroadcastActions.EMERGENCY_ALERT);
        eventFilter.addAction(BroadcastActions.START_ACTIVITY);
        eventFilter.addAction(BroadcastActions.ON_FOREGROUND);
        eventFilter.addAction(BroadcastActions.ON_BACKGROUND);
        eventFilter.addAction(BroadcastActions.CC_CONNECTED);
        eventFilter.addAction(BroadcastActions.CC_CHARACTERISTICS);
        eventFilter.addAction(BroadcastActions.CC_REVISION);
        eventFilter.addAction(BroadcastActions.SENSOR_SELECTED);
        eventFilter.addAction(BroadcastActions.DIAGNOSTIC_OFF);
        eventFilter.addAction(BroadcastActions.DIAGNOSTIC_ON);
        eventFilter.addAction(BroadcastActions.SYSTEM_ERROR);
        eventFilter.addAction(BroadcastActions.KEEP_SCREEN_ON);
        eventFilter.addAction(BroadcastActions.FINISH);
        LocalBroadcastManager.getInstance(activity).registerReceiver(activity.actionReceiver, eventFilter);
    }
}
