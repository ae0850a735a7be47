/*
 * Manages one Bluetooth LE link to a device found by its advertised name, then sends it commands
 * and decodes its replies. initBlueTooth resets state, makes sure the adapter is on and starts a
 * scan; the first matching device gets connectGatt, and a 25-second timer drops the attempt if the
 * handshake is not done by then. After service discovery, notifications are enabled on one
 * characteristic and "JAT+Connected" is written. The device answers with a 0x01 frame, the
 * password goes out, and a 0x10 frame marks the link ready (isReady 2). Command methods write
 * frames on the handler's thread, and replies reach decodeResult, which hands parsed JSON to the
 * single current listener or sends package-scoped broadcasts. isReady, mGatt and chara are the
 * shared state that every path checks.
 */
package com.fenmeno.cycling.giant.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.fenmeno.cycling.giant.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BlueToothManager {
	private final String BLUETOOTH_TAG="bluetooth";
	public BluetoothAdapter bluetoothAdapter;
	private BluetoothGatt mGatt;
	private BluetoothLeScanner mBLEScanner;
	private OnBlueToothReceiveListener listener;
	private BluetoothGattCharacteristic chara;
	/**
	 * initBlueTooth sets this to 1 before scanning. onConnectionStateChange only starts service
	 * discovery while it is 1, and only a 0x10 reply moves it to 2, through postBleConnect.
	 */
	public int isReady=0;//判断链接状态  0-未初始化链接状态,1-初始化设备验证中 2-链接完毕验证完毕
	public Context context;
	private String bluetoothName,psw;
	/**
	 * Filled from the 4-byte charge field of 0x02 and 0x05 frames; clearConnect puts it back to
	 * -1.
	 */
	public int elePecent=-1;//剩余电量
	/**
	 * Filled only from a 0x10 frame; clearConnect does not reset it.
	 */
	public int eleTotal=-1;//总电量
    /**
     * Static, so it is shared by every instance. A 0x02 status frame and successful 0x03/0x04
     * replies update it, and an unknown 0x02 status counts as locked.
     */
    public static Boolean bleLock=true;
	private Timer mTimer;//25秒后检查是否链接蓝牙,无则断开这次链接
	private TimerTask mTimerTask;
	private Handler mHandler;
	/**
	 * Static and replaced, not cleared, by each 0x10 frame, so a reference taken earlier keeps
	 * showing the older values.
	 */
	public static HashMap<String,String> HARDWARE_MESSAGE;
	/**
	 * The handler runs every command write and the timer's expiry work on the given looper.
	 * context is a public field not set here: it must be assigned before initBlueTooth, and it
	 * must be an Activity because openBle and the 0xE0 case cast it. The five keys start out empty
	 * so that readers find each key before any handshake.
	 */
	public BlueToothManager(Looper mainLooper) {
		mHandler = new Handler(mainLooper);
		HARDWARE_MESSAGE =new HashMap<>();
		HARDWARE_MESSAGE.put("HARDWARE", "");
		HARDWARE_MESSAGE.put("MCU", "");
		HARDWARE_MESSAGE.put("ECU", "");
		HARDWARE_MESSAGE.put("BLE","");
		HARDWARE_MESSAGE.put("IC", "");
	}

	@SuppressLint("MissingPermission")
	public void initBlueTooth(String bluetoothName,String psw) {
		// Drops any earlier GATT link, scan, timer and listener before a new attempt.
		clearConnect();
		BluetoothManager blueManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		this.bluetoothName  = bluetoothName;this.psw = psw;
		// Set before the empty-input check so that disConnect sees a non-zero state and broadcasts
		// a false connect result when the name or password is empty.
		isReady = 1;
		if(bluetoothName.equals("")||psw.equals("")){
			disConnect();
			return;
		}
		// When the adapter is disabled or missing, only the enable request is shown, and no scan
		// is started on that path.
		if (blueManager!=null){
			bluetoothAdapter = blueManager.getAdapter();
			if (bluetoothAdapter!=null){
				if (!bluetoothAdapter.isEnabled()){
					openBle();
				}else {
					scanLeDevice();
				}
			}else {
				openBle();
			}
		}else {
			disConnect();
		}

	}

	//强制打开蓝牙
	private void openBle(){
		// Asks the user to switch Bluetooth on; the answer goes to the hosting Activity's
		// onActivityResult with request code 0x60.
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		((Activity)context).startActivityForResult(intent, 0x60);
	}

	/**
	 * The only place isReady reaches 2. Both outcomes are broadcast with setPackage, so only
	 * components in this app's own package receive the result.
	 */
	private void postBleConnect(boolean result){
		if (result){
			isReady = 2;//连接
            Log.e(BLUETOOTH_TAG,"postBleConnect true");
		}else {
			isReady = 0;//未连接
            Log.e(BLUETOOTH_TAG,"postBleConnect false");
		}
        Intent intent = new Intent();
        intent.setPackage("com.fenmeno.cycling.giant");
        intent.setAction("com.fenmeno.cycling.giant.bluetooth_connected_result");
        intent.putExtra("result",result);
        context.sendBroadcast(intent);
	}
	//开始搜索
	@SuppressLint("MissingPermission")
	public void scanLeDevice(){
		// The timer starts first, so even the shortcut through checkBleIsConnected is bound by the
		// 25-second limit. mGatt is cleared so that the scan callbacks' mGatt == null check lets
		// exactly one connectGatt through.
		startTimer();
		mGatt = null;
		if (checkBleIsConnected())return;
		//21以上搜索
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			mBLEScanner = bluetoothAdapter.getBluetoothLeScanner();
			mBLEScanner.startScan(mScanCallback);
			Log.e("sss","startScan");
		}else {
			bluetoothAdapter.startLeScan(null,mLeScanCallback);
		}
	}
	//停止搜索设备
	@SuppressLint("MissingPermission")
	public void stopScanDevice(){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			if (null != mBLEScanner){
				// If stopScan throws, for example while the adapter is turning off, the scanner
				// reference is still dropped, so a later call does not retry it.
				try {
					mBLEScanner.stopScan(mScanCallback);
					mBLEScanner = null;
				}catch (Exception e){
					mBLEScanner = null;
				}
			}
		}else {
			if (bluetoothAdapter!=null){
				bluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}
	//蓝牙25秒内搜索
	private void startTimer(){
		// Cancels any earlier timer first, so repeated scans leave only one timeout pending.
		stopTimer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the work is posted to mHandler to
				// keep scan and GATT teardown on the same thread as the writes. When it fires, the
				// scan always stops, but the link is only torn down if isReady is not 2.
				mHandler.postDelayed(() -> {
					stopScanDevice();
					if (!isConnect()){
						disConnect();
					}
					Log.e("isConnect",""+isConnect());
					stopTimer();
				},0);
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 25000);

	}
	private void stopTimer(){
		if (mTimerTask!=null){mTimerTask.cancel();mTimerTask=null;}
		if (mTimer!=null){mTimer.cancel();mTimer=null;}
	}
	/**
	 * 获取车辆信息
	 */
	public void getBikeStatus(OnBlueToothReceiveListener listener){
		// Only one listener is kept: each request replaces the previous one, so a late reply to an
		// earlier request goes to the newest listener. The reply to this command is a 0x02 frame.
		// If mGatt or chara is null, the write is dropped without notice.
		this.listener=null;
		this.listener = listener;
		writeCmdWithoutResponse("JAT+VehicleInfo".getBytes());
	}
	/**
	 * 获取车辆历史
	 */
	public void getBikeHistory(OnBlueToothReceiveListener listener){
		this.listener=null;
		this.listener = listener;
		writeCmdWithoutResponse("JAT+History".getBytes());
	}
	//上锁
	public void lockBlueTooth(){
		// No listener is involved; the outcome comes back as a 0x03 frame and is broadcast.
		writeCmdWithoutResponse("JAT+Lock".getBytes());
	}
	//解锁
	public void unlockBlueTooth(){
		// The outcome comes back as a 0x04 frame and is broadcast.
		writeCmdWithoutResponse("JAT+UnLock".getBytes());
	}
	//获取电池信息
	public void getBatteryInfo(OnBlueToothReceiveListener listener){
		this.listener=null;
		this.listener = listener;
		// The reply is a 0x12 frame, parsed in one of two layouts by length.
		writeCmdWithoutResponse("JAT+BatteryInfo".getBytes());
	}
	/**
	 * 请求硬件自检
	 */
	public void requestCheck(OnBlueToothReceiveListener listener){
		this.listener=null;
		this.listener = listener;
		// The reply is a 0x06 frame with one status byte per module.
		writeCmdWithoutResponse("JAT+Detection".getBytes());
	}

	/**
	 * 进行升级的指令：
	 * @param model 升级模块
	 * @param sequence 总共有多少行
	 * @param binData 计算CRC校验的数据
	 * @param listener 返回
	 */
	public void sendUpdate(int model,int sequence,byte binData[],OnBlueToothReceiveListener listener){
		// Builds a 6-byte frame: 0x07, the low byte of model, sequence big-endian at 2–3, and a
		// CRC-16 of the whole binData big-endian at 4–5. For example, sequence 300 becomes 0x01
		// 0x2C. The listener set here also receives the later 0x08 line acknowledgements, because
		// updateAllData does not replace it.
		this.listener=null;
		this.listener = listener;
		byte[] data = new byte[6];
		data[0]=0x07;
		data[1]=(byte) model;
		byte buffer[]=short2byte(sequence);
		data[2]=(byte)((sequence>>8)&0xFF);
		for (int i=0;i<buffer.length;i++){
			data[i+2]=buffer[i];
		}
		// CRCUtils.getCrc16 runs over every byte of binData with CRCUtils.table, and short2byte
		// keeps only the low 16 bits of the result.
		byte crc[]=short2byte(CRCUtils.getCrc16(binData, 0, binData.length, CRCUtils.table));
		for (int i=0;i<crc.length;i++){
			data[i+4]=crc[i];
		}
		writeCmdWithoutResponse(data);
	}

	/**
	 * 每行数据发送指令
	 * @param model 升级模块
	 * @param sequence 循环次数
	 * @param data 数据
	 */
	public void updateAllData(int model,int sequence,byte data[]){
		// Always sends 20 bytes: 0x08, model, a 2-byte big-endian sequence, then the payload from
		// offset 4. data must be at most 16 bytes, or the copy goes past the array; shorter data
		// leaves zero padding.
		byte value[] = new byte[20];
		value[0]=0x08;
		value[1]=(byte) model;
		byte bufferSequence[] = short2byte(sequence);
		for (int i=0;i<bufferSequence.length;i++){
			value[i+2]=bufferSequence[i];
		}
		for (int i=0;i<data.length;i++){
			value[i+4]=data[i];
		}
		writeCmdWithoutResponse(value);
	}

	/**
	 * Dispatches on the first byte. Each case checks a minimum length and silently ignores shorter
	 * frames, and opcodes with no case are dropped. Listeners are called directly on the thread
	 * that delivered the GATT callback; only the 0xE0 case switches to the UI thread.
	 */
	private void decodeResult(byte[] value) {
		if (value == null || value.length == 0) {
			return;
		}
		JSONObject object = new JSONObject();
		switch (value[0]) {
			// Step two of the handshake: value[1] == 1 is answered with "JAT+Password+" and the
			// stored password, and any other value ends the link.
			case (byte)0x01://连接蓝牙
				if (value.length < 2) break;
				Log.e(BLUETOOTH_TAG,"连接命令");
                if (value[1]==0x01){
                    writeCmdWithoutResponse(("JAT+Password+"+psw).getBytes());
                }else {
                    disConnect();
                }
				break;
			// The disconnect and Toast run via runOnUiThread. value[1] picks the message, and
			// values other than 1 and 2 get the generic text.
			case (byte)0xE0:
				if (value.length < 2) break;
				((Activity)context).runOnUiThread(() -> {
					disConnect();
					switch (value[1]){
						case 0x01:
							Toast.makeText(context,"硬件已复位,请重新连接",Toast.LENGTH_SHORT).show();
							break;
						case 0x02:
							Toast.makeText(context,"蓝牙连接密码错误，请联系客服",Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(context,"未知错误，请重新尝试连接蓝牙",Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case (byte)0x02://查询实时车辆状态信息
				// Layout: [1] lock status, [2] remaining mileage, [3..6] remaining charge as a
				// big-endian int, [7] speed. Mileage and speed are Java signed bytes, so 0xC8 is
				// put into the JSON as -56.
				if (value.length < 8) break;
				byte[] eleBuffer = new byte[4];
				byte srtatus = value[1];
				byte milLeft = value[2];
				for (int i = 0; i < eleBuffer.length; i++) {
					eleBuffer[i] = value[i + 3];
				}
				byte speed = value[7];
				Log.e(BLUETOOTH_TAG, "SRTATUS:" + srtatus);//0x00:上锁, 0x01:解锁,其他:错误
				Log.e(BLUETOOTH_TAG, "MILELEFT:" + milLeft);//剩余里程数
				Log.e(BLUETOOTH_TAG, "ELELEFT:" + byteArrayToInt(eleBuffer));//剩余电量
				Log.e(BLUETOOTH_TAG, "SPEED:" + speed);//当前速度
				try {
					if (srtatus == (byte) 0x00) {
						object.put("SRTATUS", "lock");
                        bleLock = true;
					} else if (srtatus == (byte) 0x01) {
						object.put("SRTATUS", "unlock");
                        bleLock = false;
					} else {
						object.put("SRTATUS", "error");
                        bleLock = true;
					}
					object.put("MILELEFT", milLeft);
					object.put("ELELEFT", byteArrayToInt(eleBuffer));
					elePecent = byteArrayToInt(eleBuffer);
					object.put("SPEED", speed);
					if (listener!=null) {
						Log.e(BLUETOOTH_TAG, "查询实时车辆状态");
						listener.onBlueToothReceive(object);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
				break;
			// value[1] == 1 gives an empty result string, which marks success; 2 gives its own
			// message; anything else gives the generic failure text.
			case (byte)0x04://解锁
				if (value.length < 2) break;
				byte[] unlockMessage = null;
				Log.e(BLUETOOTH_TAG,"解锁");
				Log.e(BLUETOOTH_TAG,"UNLOCK:"+value[1]);//1-成功
				if (value[1]==1){
					unlockMessage = "".getBytes();
                    bleLock = false;
				}else{
					unlockMessage = "解锁失败".getBytes();
					if (value[1]==0x02){
						unlockMessage = "线路故障".getBytes();
					}
				}
				Intent intentUnlock = new Intent();
                intentUnlock.setPackage("com.fenmeno.cycling.giant");
				intentUnlock.setAction("com.fenmeno.cycling.giant.bluetooth_unlock");
				intentUnlock.putExtra("result", new String(unlockMessage));
				context.sendBroadcast(intentUnlock);
				break;
			case (byte)0x03://上锁
				if (value.length < 2) break;
				byte[] lockMessage=null;
				Log.e(BLUETOOTH_TAG,"上锁");
				//是否上锁成功  1则成功  2拔出钥匙 3线路故障
				if(value[1]==1){
					lockMessage = "".getBytes();
                    bleLock = true;
				}else{
					if(value[1]==0x02){
						lockMessage = "蓝牙上锁失败,请检查钥匙是否拔出".getBytes();
					}else{
						if(value[1]==0x03){
							lockMessage = "蓝牙上锁失败,线路故障".getBytes();
						}else{
							lockMessage = "蓝牙上锁失败".getBytes();
						}
					}
				}
				Intent intentLock = new Intent();
                intentLock.setPackage("com.fenmeno.cycling.giant");
				intentLock.setAction("com.fenmeno.cycling.giant.bluetooth_lock");
				intentLock.putExtra("result", new String(lockMessage));
				context.sendBroadcast(intentLock);
				break;
			case (byte)0x21://车辆历史状态
				// Layout: [1..4] mileage, [5] top speed, [6..7] hours big-endian, [8] minutes, [9]
				// seconds. For example, bytes 6–9 of 0x00 0x02 0x0F 0x1E give "2h15m30s"; the
				// 4-byte ridingTime value is only logged.
				if (value.length < 10) break;
				Log.e(BLUETOOTH_TAG,"查询车辆历史");
				byte[] mile = new byte[4];
				for (int i = 0; i < mile.length; i++) {
					mile[i] = value[i+1];
				}
				byte highestSpeed = value[5];
				byte[] ridingTime = new byte[4];
				byte[] ridingTimeBottomForHour = new byte[2];
				for (int i = 0; i < ridingTime.length; i++) {
					ridingTime[i] = value[i+6];
				}
				for (int i = 0; i < ridingTimeBottomForHour.length; i++) {
					ridingTimeBottomForHour[i]  = value[i+6];
				}
				Log.e(BLUETOOTH_TAG,"MILE:"+byteArrayToInt(mile));
				Log.e(BLUETOOTH_TAG,"HIGHESTSPEED:"+highestSpeed);
				Log.e(BLUETOOTH_TAG,"RIDINGTIME:"+byteArrayToInt(ridingTime));
				try {
					object.put("MILE",byteArrayToInt(mile));
					object.put("HIGHESTSPEED",highestSpeed);
					object.put("RIDINGTIME",byteToInt(ridingTimeBottomForHour)+"h"+value[8]+"m"+value[9]+"s");
					if (listener!=null) {
						listener.onBlueToothReceive(object);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case (byte)0x05://心跳包
				// Heartbeat: [1..4] updates elePecent and [5] is the speed, sent as a JSON
				// broadcast. This case never uses the listener, so speed updates arrive whatever
				// request is pending.
				if (value.length < 6) break;
				Log.e(BLUETOOTH_TAG,"心跳包");
				byte[] pingInt = new byte[4];
				for (int i = 0; i < pingInt.length; i++) {
					pingInt[i] = value[i + 1];
				}
				elePecent = byteArrayToInt(pingInt);
				JSONObject json = new JSONObject();
				byte speedValue = value[5];
				try {
					json.put("SPEED",speedValue);
				}catch (JSONException e){
					e.printStackTrace();
				}
				Intent intent = new Intent();
                intent.setPackage("com.fenmeno.cycling.giant");
				intent.putExtra("enable",true);
				intent.setAction("com.fenmeno.cycling.giant.bluetooth_speed");
				intent.putExtra("data",json.toString());
				context.sendBroadcast(intent);
				break;
			case (byte)0x10://密码
				// Final handshake step: [1..4] is stored in eleTotal and five byte pairs become
				// unsigned "major.minor" strings, for example 0x01 0x0A becomes "1.10". Only this
				// frame calls postBleConnect(true).
				if (value.length < 15) break;
				Log.e(BLUETOOTH_TAG,"密码");
				byte[] singleTotalEle = new byte[4];
				for (int i = 0; i < singleTotalEle.length; i++) {
					singleTotalEle[i] = value[i + 1];
				}
				String hardwareVersion = (value[5] & 0xFF)+"."+(value[6] & 0xFF);
				String mcuVersion = (value[7] & 0xFF)+"."+(value[8] & 0xFF);
				String ecuVersion = (value[9] & 0xFF)+"."+(value[10] & 0xFF);
				String bleVersion = (value[11] & 0xFF)+"."+(value[12] & 0xFF);
				String icVersion = (value[13] & 0xFF)+"."+(value[14] & 0xFF);
				eleTotal = byteArrayToInt(singleTotalEle);
				HARDWARE_MESSAGE = new HashMap<>();
				HARDWARE_MESSAGE.put("HARDWARE", hardwareVersion);
				HARDWARE_MESSAGE.put("MCU", mcuVersion);
				HARDWARE_MESSAGE.put("ECU", ecuVersion);
				HARDWARE_MESSAGE.put("BLE", bleVersion);
				HARDWARE_MESSAGE.put("IC", icVersion);
				postBleConnect(true);
				break;
			case (byte)0x11://速度控制
				// Result and status are only logged; nothing is forwarded.
				if (value.length < 3) break;
				Log.e(BLUETOOTH_TAG,"速度控制");
				byte RESULT_CONTROL = value[1];
				byte STATUS_CONTROL = value[2];
				Log.e(BLUETOOTH_TAG,"RESULT_CONTROL:"+RESULT_CONTROL);
				Log.e(BLUETOOTH_TAG,"STATUS_CONTROL:"+STATUS_CONTROL);
				break;
			case (byte)0x12://查询电池信息
				// A frame of exactly 6 bytes carries one voltage byte at [2], the current voltage
				// at [3] and the cycle count at [4..5]. A longer frame carries voltage at [2..3]
				// as "a.b" (0x30 0x05 gives "48.5"), then [4] and [5..6]. A temperature of 0xFF
				// and a cycle count of 0xFFFF are reported as -1.
				if (value.length < 6) break;
				Log.e(BLUETOOTH_TAG,"查询电池信息");
				byte temperature = value[1];
				byte[] voltage = new byte[2];
				byte currentVoltage = 0;
				byte[] cycleCount = new byte[2];
				if (value.length>6){
					for (int i = 0; i < voltage.length; i++) {
						voltage[i] = value[i + 2];
					}
					currentVoltage = value[4];
					for (int i = 0; i < cycleCount.length; i++) {
						cycleCount[i] = value[i + 5];
					}
				}else {
					voltage =new byte[1];
					voltage[0]= value[2];
					currentVoltage = value[3];
					for (int i = 0; i < cycleCount.length; i++) {
						cycleCount[i] = value[i + 4];
					}
				}
				try {
					if ((byte)0xFF==temperature){
						object.put("TEMPERATURE",-1);
					}else {
						object.put("TEMPERATURE",temperature);
					}
					object.put("VOL1",voltage.length==2?(voltage[0]& 0xFF)+"."+(voltage[1]& 0xFF):voltage[0] & 0xFF);
					object.put("VOL2",currentVoltage & 0xFF);
					if ((byte)0xFF==cycleCount[0]&&(byte)0xFF==cycleCount[1]){
						object.put("COUNT",-1);
					}else {
						object.put("COUNT",byteToInt(cycleCount));
					}
					if (listener!=null) {
						listener.onBlueToothReceive(object);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case (byte)0x31://进入学码模式
				// Replies 0x31, 0x32 and 0x33 are only logged and never reach a listener or
				// broadcast.
				if (value.length < 2) break;
				Log.e(BLUETOOTH_TAG,"进入学码模式");
				Log.e(BLUETOOTH_TAG,"RESULT_LEARN:"+value[1]);
				break;
			case (byte)0x33://功能选配
				if (value.length < 2) break;
				Log.e(BLUETOOTH_TAG,"功能选配");
				Log.e(BLUETOOTH_TAG,"RESULT_FUNCTION:"+value[1]);
				break;
			case (byte)0x32://删除钥匙
				if (value.length < 2) break;
				Log.e(BLUETOOTH_TAG,"删除钥匙");
				Log.e(BLUETOOTH_TAG,"RESULT_DELETE:"+value[1]);
				break;
			case (byte)0x06://智能体检
				// RESULT stays a signed byte, while each module byte [2..8] is masked to an
				// unsigned 0–255 value.
				if (value.length < 9) break;
				Log.e(BLUETOOTH_TAG,"智能体检");
				byte RESULT = value[1];
				byte LTE = value[2];
				byte GPS = value[3];
				byte FLASH = value[4];
				byte LIBAT = value[5];
				byte ECU = value[6];
				byte BMS = value[7];
				byte IC = value[8];
				Log.e(BLUETOOTH_TAG,"RESULT:"+RESULT);
				Log.e(BLUETOOTH_TAG,"LTE:"+LTE);
				Log.e(BLUETOOTH_TAG,"GPS:"+GPS);
				Log.e(BLUETOOTH_TAG,"FLASH:"+FLASH);
				Log.e(BLUETOOTH_TAG,"LIBAT:"+LIBAT);
				Log.e(BLUETOOTH_TAG,"ECU:"+ECU);
				Log.e(BLUETOOTH_TAG,"BMS:"+BMS);
				Log.e(BLUETOOTH_TAG,"IC:"+IC);
				try {
					object.put("RESULT",RESULT);
					object.put("LTE", LTE & 0xFF);
					object.put("GPS",GPS & 0xFF);
					object.put("FLASH", FLASH & 0xFF);
					object.put("LIBAT",LIBAT & 0xFF);
					object.put("ECU",ECU & 0xFF);
					object.put("BMS",BMS & 0xFF);
					object.put("IC",IC & 0xFF);
					if (listener!=null) {
						listener.onBlueToothReceive(object);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case (byte)0x08://每行数据发送
				// Acknowledges one updateAllData line: the model byte and the big-endian line
				// number go to the listener set by sendUpdate.
				if (value.length < 4) break;
				Log.e(BLUETOOTH_TAG,"OTA  写入bin文件每行数据指令");
				byte MODEL = value[1];//返回型号
				byte[] LINE = new byte[2];
				for (int i = 0; i < LINE.length; i++) {
					LINE[i] = value[i+2];
				}
				try {
					object.put("MODEL_WRITE",MODEL);
					object.put("LINE",byteToInt(LINE));
					if (listener!=null){
						listener.onBlueToothReceive(object);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case (byte)0x09://ota完成
				// The OTA completion goes out as a broadcast with the JSON as a string, not to the
				// listener.
				if (value.length < 3) break;
				Log.e(BLUETOOTH_TAG,"OTA完成指令");
				byte MODEL_FINISH = value[1];
				byte RESULT_FINISH = value[2];
				Log.e(BLUETOOTH_TAG,"MODEL_FINISH:"+MODEL_FINISH);
				Log.e(BLUETOOTH_TAG,"RESULT_FINISH:"+RESULT_FINISH);
				try {
					object.put("MODEL_FINISH",MODEL_FINISH);
					object.put("RESULT_FINISH",RESULT_FINISH);
					Intent otaFinishIntent = new Intent();
                    otaFinishIntent.setPackage("com.fenmeno.cycling.giant");
					otaFinishIntent.putExtra("enable",true);
					otaFinishIntent.setAction("com.fenmeno.cycling.giant.bluetooth_ota_finish");
					otaFinishIntent.putExtra("data",object.toString());
					context.sendBroadcast(otaFinishIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Reads the first four bytes as a big-endian int, so the array needs at least four elements.
	 * For example, {0,0,0x01,0x2C} gives 300, and a first byte of 0x80 or more gives a negative
	 * result.
	 */
	public static int byteArrayToInt(byte[] bytes) {
		int value0 = bytes[3] & 0xFF;
		int base1 = bytes[2] & 0xFF;
		int value1 = (base1 << 8) | value0;
		int base2 = bytes[1] & 0xFF;
		int value2 = (base2 << 16) | value1;
		int value3 = bytes[0] & 0xFF;
		return (value3 << 24) | value2;
	}
	/**
	 * Reads two bytes as a big-endian unsigned value from 0 to 65535, for example {0xFF,0xFF}
	 * gives 65535.
	 */
	public static int byteToInt(byte[] value){
		int value1 = value[0] & 0xFF;
		int base2 = value1 << 8;
		int value2 = value[1] & 0xFF;
		return value2 | base2;
	}

	public void writeCmdWithoutResponse(final byte[] data) {
        // mGatt and chara are checked again inside the runnable because clearConnect may null them
        // between posting and running. Each write overwrites chara's value before sending.
        if (mGatt!=null && chara!=null) {
            mHandler.postDelayed(() -> {
                if (chara != null && mGatt != null) {
                    chara.setValue(data);
                    mGatt.writeCharacteristic(chara);
                }
            },0);
        }
	}

	/**
	 * Same write as writeCmdWithoutResponse but 200 ms later. It is only used for "JAT+Connected",
	 * right after the descriptor writes in onServicesDiscovered.
	 */
	private void writeDelayBle(byte[] data) {
		if (mGatt!=null && chara!=null){
			mHandler.postDelayed(() -> {
				if (chara!=null&&mGatt!=null){
					chara.setValue(data);
					mGatt.writeCharacteristic(chara);
				}
			},200);
		}
	}

	
	/**
	 * Uses the system device name, or the name parsed from the scan record when the system name is
	 * null. The mGatt == null check stops repeated advertisements from opening a second
	 * connection.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback(){
		@SuppressLint("MissingPermission")
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			BleAdvertisedData bleAdvertisedData = BlueToothUtils.parseAdertisedData(scanRecord);
			String deviceName = device.getName();
			Log.e("mLeScanCallback","1111////"+deviceName);
			if (deviceName==null)deviceName=bleAdvertisedData.getName();
			if (deviceName!=null&&deviceName.equals(bluetoothName)){
				if(mGatt==null){
					mGatt = device.connectGatt(context,false,bluetoothGattCallback);
				}
			}
		}
	};

	/**
	 * Unlike the pre-21 callback, it matches only on device.getName(), so a device with no cached
	 * name is skipped.
	 */
	private ScanCallback mScanCallback = new ScanCallback() {
		@SuppressLint("MissingPermission")
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);
			BluetoothDevice device=result.getDevice();
			String deviceName = device.getName();
			Log.e("mScanCallback","11////"+deviceName);
			if (deviceName!=null&&deviceName.equals(bluetoothName)){
				if (mGatt==null){
					Log.e("connectGatt","22："+bluetoothName);
					mGatt = device.connectGatt(context,false, bluetoothGattCallback);
				}
			}
		}
	};



	private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
		@RequiresApi(api = Build.VERSION_CODES.O)
		@SuppressLint("MissingPermission")
		@Override
		public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {//版本API <26则不实现
			super.onPhyUpdate(gatt, txPhy, rxPhy, status);
		}
		@Override
		@RequiresApi(api = Build.VERSION_CODES.O)
		public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
			super.onPhyRead(gatt, txPhy, rxPhy, status);
		}

		@SuppressLint("MissingPermission")
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			Log.e(BLUETOOTH_TAG,"新状态"+newState);
			// A connection is acted on only while isReady is 1, so connections arriving after a
			// teardown are ignored; the scan stops once this one is accepted.
			if (newState == BluetoothProfile.STATE_CONNECTED && isReady==1) {
				Log.e(BLUETOOTH_TAG,"onConnectionStateChange 蓝牙连接");
				gatt.discoverServices();
				stopScanDevice();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.e(BLUETOOTH_TAG,"onConnectionStateChange 蓝牙断连");
				gatt.close();
				if (isReady==2){disConnect();}
			}
		}
		@SuppressLint("MissingPermission")
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e(BLUETOOTH_TAG,"onServicesDiscovered 蓝牙连接正常");
				if (mGatt!=null){
					// Looks up the service and characteristic by the UUIDs in Params. Each
					// descriptor gets the notify or indicate value that matches the
					// characteristic's properties before being written.
					BluetoothGattService service = gatt.getService(Params.UUID_SERVICE);
					chara = service.getCharacteristic(Params.UUID_GATT);
					//判断是否开启通知才能接受蓝牙消息
					for (BluetoothGattDescriptor descriptor:chara.getDescriptors()){
						if (descriptor!=null){
							if ((chara.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
								descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							} else if ((chara.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
								descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
							}
							gatt.writeDescriptor(descriptor);
						}
					}
					// setCharacteristicNotification enables local delivery to
					// onCharacteristicChanged, and the handshake starts only if it returns true.
					if (gatt.setCharacteristicNotification(chara,true)) {
                        Log.e(BLUETOOTH_TAG," 蓝牙连接指令");
						writeDelayBle(("JAT+Connected").getBytes());
					}
				}
			} else {
				Log.e(BLUETOOTH_TAG,"onServicesDiscovered 蓝牙连接失败");
				disConnect();
			}
		}
		@SuppressLint("MissingPermission")
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			// Read results go through the same decoder as notifications.
			if(status == BluetoothGatt.GATT_SUCCESS){
				byte[] value = characteristic.getValue();//读取数据
				decodeResult(value);
			}
		}

		@SuppressLint("MissingPermission")
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			// Logs each command once its write completes, with the password text replaced by
			// asterisks.
			if (characteristic.getValue()!=null){
				String command = new String(characteristic.getValue());//写入成功的蓝牙命令
				//密码不写入日志
				if (command.startsWith("JAT+Password+")){
					command = "JAT+Password+***";
				}
				Log.e(BLUETOOTH_TAG,"write value: "+command);
			}else {
                Log.e(BLUETOOTH_TAG,"无写入数据");

            }
		}

		@SuppressLint("MissingPermission")
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			byte[] value = characteristic.getValue();//接受到的数据
			decodeResult(value);
		}
	};

	/**
	 * Implementations may throw JSONException, which the decodeResult cases catch and print.
	 */
	public interface OnBlueToothReceiveListener {
		void onBlueToothReceive(JSONObject json) throws JSONException;//车车状态
	}




	public boolean isConnect(){
		return isReady==2;
	}

	@SuppressLint("MissingPermission")
	public void disConnect(){
		// The false result is broadcast only when the state was not already 0, so repeated calls
		// do not repeat it, while clearConnect runs every time.
		if (isReady!=0){
			isReady=0;
			clearConnect();
			postBleConnect(false);
		}else {
			isReady=0;
			clearConnect();
		}
	}

	@SuppressLint("MissingPermission")
	public void clearConnect(){
		if (mGatt!=null){
			mGatt.disconnect();
			mGatt.close();
			mGatt=null;
		}
		if (bluetoothAdapter!=null){
			bluetoothAdapter.cancelDiscovery();
			stopScanDevice();
			bluetoothAdapter=null;
		}
		mBLEScanner=null;
		chara=null;
		listener=null;
		elePecent = -1;
        stopTimer();
	}

	//判断蓝牙是否连接
	@SuppressLint("MissingPermission")
	public boolean checkBleIsConnected(){
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		boolean isConnect = false;
		try {
			List<BluetoothDevice> bluetoothDevices =  manager.getConnectedDevices(BluetoothProfile.GATT);
			for (BluetoothDevice bluetoothDevice:bluetoothDevices){
				String deviceName = bluetoothDevice.getName();
				Log.e("checkBleIsConnected"," name ="+deviceName+" address"+bluetoothDevice.getAddress());
				if (deviceName!=null&&deviceName.equals(bluetoothName)){
					mGatt = bluetoothDevice.connectGatt(context,false, bluetoothGattCallback);
					isConnect = true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return isConnect;
	}

	/**
	 * Keeps the low 16 bits in big-endian order, for example 70000 (0x11170) gives {0x11, 0x70}.
	 */
	public static byte[] short2byte(int value){
		byte[] bytes = new byte[2];
		bytes[0]=(byte) ((value>>8)&0xFF);
		bytes[1]=(byte) (value&0xFF);
		return bytes;
	}


}
