// Stand-in for the e-bike's Bluetooth LE controller: advertises its name and answers the GATT
// protocol BlueToothManager speaks, through Robolectric's Bluetooth shadows.
package standin.bike;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenmeno.cycling.giant.Params;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One bike: {@code new BikeDevice("GT-123456", "123456").install(context)}. App writes are ASCII
 * commands or binary OTA frames; answers are binary notifications (big-endian), posted on the main
 * looper so a paused looper delivers them when the test idles it.
 */
public class BikeDevice
{
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String[] DETECTION = {"RESULT", "LTE", "GPS", "FLASH", "LIBAT", "ECU", "BMS", "IC"};

    private final String name;
    private final String password;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;

    // the link to the app: the latest GATT client and its callback
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic chara;
    private boolean verified;

    // the bike's own state
    private boolean locked = true;
    private int energyLeft = 8000, energyTotal = 10000, mileLeft = 45, speed;
    private int odometer = 1260, maxSpeed = 32, ridingSeconds = 75 * 3600 + 5 * 60 + 9;
    private int temperature = 26, voltage = 482, currentVoltage = 47, cycleCount = 37;
    private int[] hardware = {1, 0}, mcu = {1, 2}, ecu = {2, 1}, ble = {3, 0}, ic = {1, 1};
    private int[] nextMcu = {1, 3};
    private final Map<String, Integer> detection = new LinkedHashMap<>();
    private boolean rejectOta;

    // OTA in progress
    private int otaModel, otaLines, otaCrc, otaNext;
    private ByteArrayOutputStream otaImage;

    public BikeDevice(String name, String password)
    {
        this.name = name;
        this.password = password;
        for (String field : DETECTION)
        {
            detection.put(field, 0);
        }
        detection.put("RESULT", 1);
    }

    /** Turns the phone's Bluetooth on and starts advertising: the next LE scan finds this bike. */
    public BikeDevice install(Context context)
    {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        int h = name.hashCode();  // one address per bike name
        device = adapter.getRemoteDevice(String.format("C0:FF:EE:%02X:%02X:%02X", h >> 16 & 0xFF, h >> 8 & 0xFF, h & 0xFF));
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        long uuid16 = Params.UUID_SERVICE.getMostSignificantBits() >>> 32;
        record.write(new byte[]{3, 0x03, (byte) uuid16, (byte) (uuid16 >> 8)}, 0, 4);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), -60, System.nanoTime());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);  // found by every scan started from now on
        for (ScanCallback callback : scanner.getScanCallbacks())
        {
            handler.post(() -> callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
        }
        return this;
    }

    /** A new GATT client: offer the service, then report the link up (after connectGatt returns). */
    private void accept(BluetoothGatt newGatt)
    {
        BluetoothGattService service = new BluetoothGattService(Params.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(Params.UUID_GATT,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(characteristic);
        BluetoothGattCallback appCallback = shadowOf(newGatt).getGattCallback();
        shadowOf(newGatt).setGattCallback(new BluetoothGattCallback()
        {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState)
            {
                if (newState == BluetoothProfile.STATE_CONNECTED)
                {
                    appCallback.onConnectionStateChange(g, status, newState);
                }
                else if (g == gatt)
                {
                    // the app's own disconnect(); it closes the GATT at once, so no callback reaches it
                    gatt = null;
                    verified = false;
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status)
            {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status)
            {
                appCallback.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status)
            {
                byte[] value = c.getValue();
                appCallback.onCharacteristicWrite(g, c, status);
                if (g == gatt && value != null && value.length > 0)
                {
                    receive(value.clone());
                }
            }
        });
        handler.post(() ->
        {
            gatt = newGatt;
            app = appCallback;
            chara = characteristic;
            verified = false;
            shadowOf(newGatt).notifyConnection(device.getAddress());
        });
    }

    private void receive(byte[] value)
    {
        if (value[0] == 0x07 && value.length >= 6)
        {
            otaModel = value[1];
            otaLines = u16(value, 2);
            otaCrc = u16(value, 4);
            otaNext = 0;
            otaImage = new ByteArrayOutputStream();
            requestLine();
            return;
        }
        if (value[0] == 0x08 && value.length >= 20)
        {
            if (otaImage != null && u16(value, 2) == otaNext)
            {
                otaImage.write(value, 4, 16);
                otaNext++;
                requestLine();
            }
            return;
        }
        String command = new String(value, StandardCharsets.US_ASCII);
        if (command.equals("JAT+Connected"))
        {
            notify(0x01, 0x01);
        }
        else if (command.startsWith("JAT+Password+"))
        {
            verified = command.substring("JAT+Password+".length()).equals(password);
            if (verified)
            {
                notify(0x10, energyTotal >> 24, energyTotal >> 16, energyTotal >> 8, energyTotal,
                        hardware[0], hardware[1], mcu[0], mcu[1], ecu[0], ecu[1], ble[0], ble[1], ic[0], ic[1]);
            }
            else
            {
                notify(0xE0, 0x02);
            }
        }
        else if (!verified)
        {
            return;
        }
        else if (command.equals("JAT+VehicleInfo"))
        {
            notify(0x02, locked ? 0 : 1, mileLeft, energyLeft >> 24, energyLeft >> 16, energyLeft >> 8, energyLeft, speed);
        }
        else if (command.equals("JAT+Lock"))
        {
            locked = true;
            notify(0x03, 1);
        }
        else if (command.equals("JAT+UnLock"))
        {
            locked = false;
            notify(0x04, 1);
        }
        else if (command.equals("JAT+History"))
        {
            int hours = ridingSeconds / 3600;
            notify(0x21, odometer >> 24, odometer >> 16, odometer >> 8, odometer, maxSpeed,
                    hours >> 8, hours, ridingSeconds / 60 % 60, ridingSeconds % 60);
        }
        else if (command.equals("JAT+BatteryInfo"))
        {
            notify(0x12, temperature, voltage / 10, voltage % 10, currentVoltage, cycleCount >> 8, cycleCount);
        }
        else if (command.equals("JAT+Detection"))
        {
            int[] frame = new int[DETECTION.length + 1];
            frame[0] = 0x06;
            for (int i = 0; i < DETECTION.length; i++)
            {
                frame[i + 1] = detection.get(DETECTION[i]);
            }
            notify(frame);
        }
    }

    /** Asks for the next 16-byte line of the image, or checks the whole image once all lines are in. */
    private void requestLine()
    {
        if (otaNext < otaLines)
        {
            notify(0x08, otaModel, otaNext >> 8, otaNext);
            return;
        }
        byte[] image = otaImage.toByteArray();
        otaImage = null;
        boolean ok = !rejectOta && crc16(image) == otaCrc;
        if (ok)
        {
            mcu = nextMcu.clone();
        }
        notify(0x09, otaModel, ok ? 1 : 0);
    }

    /** CRC-16/MODBUS, computed bit by bit (the app's CRCUtils uses a table for the same variant). */
    static int crc16(byte[] data)
    {
        int crc = 0xFFFF;
        for (byte b : data)
        {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++)
            {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private static int u16(byte[] value, int offset)
    {
        return (value[offset] & 0xFF) << 8 | (value[offset + 1] & 0xFF);
    }

    /** Sends one notification on the main looper, as the Bluetooth stack would. */
    private void notify(int... frame)
    {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++)
        {
            bytes[i] = (byte) frame[i];
        }
        BluetoothGatt target = gatt;
        handler.post(() ->
        {
            if (target != null && target == gatt)
            {
                chara.setValue(bytes);
                app.onCharacteristicChanged(target, chara, bytes);
            }
        });
    }

    /** True while an app holds a link on which the right password was given. */
    public boolean isVerified()
    {
        return verified;
    }

    public boolean isLocked()
    {
        return locked;
    }

    /** Current speed; while verified the bike also sends a heartbeat [05, energy left, speed]. */
    public void setSpeed(int kmh)
    {
        speed = kmh;
        if (verified)
        {
            notify(0x05, energyLeft >> 24, energyLeft >> 16, energyLeft >> 8, energyLeft, speed);
        }
    }

    /** A version "major.minor" of HARDWARE, MCU, ECU, BLE or IC. */
    public void setVersion(String part, int major, int minor)
    {
        int[] version = {major, minor};
        switch (part)
        {
            case "HARDWARE": hardware = version; break;
            case "MCU": mcu = version; break;
            case "ECU": ecu = version; break;
            case "BLE": ble = version; break;
            default: ic = version;
        }
    }

    public String getMcuVersion()
    {
        return mcu[0] + "." + mcu[1];
    }

    /** The MCU version a successful OTA installs. */
    public void setNextMcuVersion(int major, int minor)
    {
        nextMcu = new int[]{major, minor};
    }

    /** Self-check result: field RESULT, LTE, GPS, FLASH, LIBAT, ECU, BMS or IC; default RESULT 1, the rest 0. */
    public void setDetection(String field, int value)
    {
        detection.put(field, value);
    }

    public void setRejectOta(boolean reject)
    {
        rejectOta = reject;
    }
}
